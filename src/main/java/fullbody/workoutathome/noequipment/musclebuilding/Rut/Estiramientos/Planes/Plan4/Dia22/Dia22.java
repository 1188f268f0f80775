/*
 * Builds the preview screen for one day of an exercise routine and runs a short countdown before
 * the routine starts. onCreate fills public static fields with the day's labels and fifteen
 * exercise slots (name, description, gif and video). It binds them to the layout's rows and wires
 * the buttons; tapping a row opens DetailActCls with that slot's data. The start button runs a
 * countdown whose ticks update two labels and a progress bar. When it finishes, it can play a
 * whistle and speech, depending on preferences, then opens ActivityFrags and closes the task's
 * earlier activities. Pausing is cooperative: handlers only set isPaused or isCanceled, the next
 * tick cancels the timer, and timeRemaining keeps the point to resume from.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Every onCreate overwrites the static fields below, so they hold the data of the most recently
 * created instance of this screen, not of a particular one.
 */
public class Dia22 extends AppCompatActivity {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Kept as text rather than a number because it is only placed into TextViews: each row's
     * seconds label and the info dialog. The countdown's length comes from timeRemaining instead.
     */
    public static String timeSerie;
    /**
     * These int fields are resource ids, not text. TextView.setText(int) resolves them when the
     * screen or the info dialog shows them.
     */
    public static int textCoach;
    public static int textRutina;
    /**
     * The day label is a String so that setText takes it as text; an int passed to setText would
     * be read as a resource id.
     */
    public static String nDia;
    public static String timePause;
    public static int textDia;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;
    /**
     * Each slot N, from 01 to 15, is four parallel fields: a name and a description resolved from
     * string resources, plus gif and video values copied from Gifs and Videos. A row's click
     * handler sends all four fields of its own slot.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;
    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;
    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;
    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;
    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;
    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;
    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;
    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video08;
    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video09;
    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video10;
    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video11;
    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video12;
    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video13;
    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video14;
    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;
    /**
     * textView shows whole seconds left, and textView2 shows the start prompt until the first live
     * tick clears it.
     */
    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    private boolean isPaused = false;//variables necesarias para el temporizador
    private boolean isCanceled = false;//del descanso inicial de todas las
    /**
     * Holds the timer most recently built by start(). It stays null until the first start, which
     * is why onStop checks it before marking a resume or cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop for a countdown that was running when the screen was left, and consumed
     * by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Overwritten on every live tick, so after a pause it holds the last reported remaining time
     * and the next start() builds a fresh timer from there. For example, paused at 6300 ms, the
     * new timer runs for 6300 ms.
     */
    private long timeRemaining = 10000;//rutinas (10 segundos)

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so the layout never has to handle a landscape arrangement.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These header values must be assigned before the setImageResource and setText calls
        // below, which read them back from the static fields.
        nDia = "22";
        textDia = R.string.dia22;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView dia = (TextView) findViewById(R.id.textDia);
        dia.setText(nDia);

        // Both values are display text only. Nothing in this class times a series or a pause with
        // them.
        timeSerie = "30";
        timePause = "15";
        // Slots are filled in routine order. Slot 01 is also the name spoken when the countdown
        // finishes.
        ejercicio01 = getResources().getString(R.string.est_12);
        desc01 = getResources().getString(R.string.Desc_est_12);
        gif01 = Gifs.est_12;
        video01 = Videos.est_12;
        ejercicio02 = getResources().getString(R.string.est_13);
        desc02 = getResources().getString(R.string.Desc_est_13);
        gif02 = Gifs.est_13;
        video02 = Videos.est_13;
        ejercicio03 = getResources().getString(R.string.est_15);
        desc03 = getResources().getString(R.string.Desc_est_15);
        gif03 = Gifs.est_15;
        video03 = Videos.est_15;
        ejercicio04 = getResources().getString(R.string.est_16);
        desc04 = getResources().getString(R.string.Desc_est_16);
        gif04 = Gifs.est_16;
        video04 = Videos.est_16;
        ejercicio05 = getResources().getString(R.string.est_17);
        desc05 = getResources().getString(R.string.Desc_est_17);
        gif05 = Gifs.est_17;
        video05 = Videos.est_17;
        ejercicio06 = getResources().getString(R.string.est_18);
        desc06 = getResources().getString(R.string.Desc_est_18);
        gif06 = Gifs.est_18;
        video06 = Videos.est_18;
        ejercicio07 = getResources().getString(R.string.est_65);
        desc07 = getResources().getString(R.string.Desc_est_65);
        gif07 = Gifs.est_65;
        video07 = Videos.est_65;
        ejercicio08 = getResources().getString(R.string.est_66);
        desc08 = getResources().getString(R.string.Desc_est_66);
        gif08 = Gifs.est_66;
        video08 = Videos.est_66;
        ejercicio09 = getResources().getString(R.string.est_22);
        desc09 = getResources().getString(R.string.Desc_est_22);
        gif09 = Gifs.est_22;
        video09 = Videos.est_22;
        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30;
        video10 = Videos.est_30;
        ejercicio11 = getResources().getString(R.string.est_52);
        desc11 = getResources().getString(R.string.Desc_est_52);
        gif11 = Gifs.est_52;
        video11 = Videos.est_52;
        ejercicio12 = getResources().getString(R.string.est_02);
        desc12 = getResources().getString(R.string.Desc_est_02);
        gif12 = Gifs.est_02;
        video12 = Videos.est_02;
        ejercicio13 = getResources().getString(R.string.est_47);
        desc13 = getResources().getString(R.string.Desc_est_47);
        gif13 = Gifs.est_47;
        video13 = Videos.est_47;
        ejercicio14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 = Gifs.est_41;
        video14 = Videos.est_41;
        ejercicio15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 = Gifs.est_42;
        video15 = Videos.est_42;

        // Each row's title view receives the name of the slot with the same number.
        TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each slot's gif value into its view. The load happens asynchronously, so
        // onCreate does not wait for the images.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Every row shows the same seconds value, because all fifteen labels read the single
        // timeSerie field.
        TextView sec01 = (TextView) findViewById(R.id.secs01);
        sec01.setText(timeSerie);
        TextView sec02 = (TextView) findViewById(R.id.secs02);
        sec02.setText(timeSerie);
        TextView sec03 = (TextView) findViewById(R.id.secs03);
        sec03.setText(timeSerie);
        TextView sec04 = (TextView) findViewById(R.id.secs04);
        sec04.setText(timeSerie);
        TextView sec05 = (TextView) findViewById(R.id.secs05);
        sec05.setText(timeSerie);
        TextView sec06 = (TextView) findViewById(R.id.secs06);
        sec06.setText(timeSerie);
        TextView sec07 = (TextView) findViewById(R.id.secs07);
        sec07.setText(timeSerie);
        TextView sec08 = (TextView) findViewById(R.id.secs08);
        sec08.setText(timeSerie);
        TextView sec09 = (TextView) findViewById(R.id.secs09);
        sec09.setText(timeSerie);
        TextView sec10 = (TextView) findViewById(R.id.secs10);
        sec10.setText(timeSerie);
        TextView sec11 = (TextView) findViewById(R.id.secs11);
        sec11.setText(timeSerie);
        TextView sec12 = (TextView) findViewById(R.id.secs12);
        sec12.setText(timeSerie);
        TextView sec13 = (TextView) findViewById(R.id.secs13);
        sec13.setText(timeSerie);
        TextView sec14 = (TextView) findViewById(R.id.secs14);
        sec14.setText(timeSerie);
        TextView sec15 = (TextView) findViewById(R.id.secs15);
        sec15.setText(timeSerie);

        // These are the clickable containers of the fifteen rows; the listeners below are attached
        // to these rather than to the title views.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Sets both flags before leaving, so the next tick cancels the countdown. onStop then sees
        // isPaused and does not mark an auto-resume, so after returning the user must press start
        // again.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The context only names the package for this explicit intent. startActivity is
                // this activity's own method, so the detail screen opens on top of this one.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Rows 02 to 15 repeat row 01, each sending its own slot's four fields under the same
        // extra keys.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // The last row follows the same pattern with slot 15. Any new slot would need its fields,
        // its view ids and a listener like this one.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //el tiempo se actualiza tiene un ancho de 100 milisegundos
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes its fill run from the opposite side. Its level is set
        // from the remaining time, so it shrinks as the countdown advances.
        progressBar.setRotation(180);

        //se le añade un 2° temporizador para que nos cuente descendente en segundos, para
        textView = (TextView) findViewById(R.id.timer);//que el usuario sea consciente del
        textView2 = (TextView) findViewById(R.id.timer2);//timepo real que queda es el mismo caso
        // The prompt stays visible until the first live tick replaces it with an empty string.
        textView2.setText(R.string.start);//del primer descanso inicial

        // The speech engine is set up here, before any button can queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed, so closing also cancels the countdown and opens
                // Plan4Est.
                onBackPressed();
            }
        });
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler does not set isPaused, so a running countdown keeps going while the
                // menu is shown.
                new DialogMenu(Dia22.this);
            }
        });
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. That is enough for the next tick to cancel the timer and
                // for onStop to skip the auto-resume.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned here, before any handler or start() can read it, since those only run after
        // onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The dialog is not a separate activity, so onStop is not involved. The countdown
                // stays paused after the dialog is dismissed until start is pressed.
                new DialogInfo(Dia22.this);
            }
        });

        ImageView buttonStart = (ImageView) findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press calls start(), which clears both flags and builds a new timer from
                // the current timeRemaining.
                start();//inicia el temporizador
            }
        });

        ImageView buttonPause = (ImageView) findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" preference defaults to true when it has never been saved, so speech is
                // on for a fresh install.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // isCanceled stays false here, yet onStop still skips the auto-resume, because
                // isPaused is now true.
                isPaused = true;//el timer cada 100ms va comprobando si se ha puesto en pausa
            }
        });

        // Passes the launching intent through onNewIntent; this class does not override that
        // method.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown. The flags are cleared before the timer is built, because
     * its first tick would otherwise cancel it straight away.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        // A new timer object is built on every call. Its length is whatever timeRemaining holds:
        // 10000 ms on the first start, or the last ticked value after a pause.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that finds either flag set stops the timer and leaves timeRemaining at
                // the previous tick's value.
                if (!isPaused && !isCanceled) {
                    //0,1 segundo es el TIEMPO TOTAL entre LOS TICKS, los milisegundos bajan 100 en 0,1 segs
                    // (100 es el POR COMO DE TICKS)
                    textView.setText(String.valueOf(millisUntilFinished / 1000));//actualiza el otro temp.
                    textView2.setText("");
                    // One progress unit is 100 ms. For example, 7350 ms gives 73, and a full 10000
                    // ms gives 100.
                    progressBar.setProgress((int) (millisUntilFinished / 100));//tambien actualiza
                    timeRemaining = millisUntilFinished;//el timepo restante a una variable
                } else {
                    // Inside the anonymous subclass this calls the timer's own cancel(), not
                    // anything on the activity.
                    cancel();//la cancelacion de temporizador va con los booleanos pausa y cancelar
                }
            }

            @Override
            public void onFinish() {
                // The "pito" preference also defaults to true when it is unset.
                if (sharedPref.getBoolean("pito", true)) {//si queremos que un pitido suene al terminar
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {//y un tts indique el nuevo ejercicio a realizar
                    // Only the first slot's name is announced, since it is the exercise the next
                    // screen opens with.
                    String textToSpeak = ejercicio01;
                    ttsManager.initQueue(textToSpeak);
                }
                progressBar.setProgress(0);//se resetea el óvalo en vez de dejarlo desaparecer.
                // The next screen is opened before finishAffinity runs, so this task's activities
                // are closed only once ActivityFrags has been started.
                Intent intent = new Intent(Dia22.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 and 0 suppresses the open and close animations for this switch.
                overridePendingTransition(0, 0);//sin animación de transición entre
                finishAffinity();//las rutinas y a continuación se cierran todas las actividades previas
            }
        }.start();

        // The start phrase is queued on every call, including an automatic resume from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.start2);
            ttsManager.initQueue(textToSpeak);
        }
    }

    /**
     * An inner, non-static class, so it needs an enclosing Dia22 instance. Its constructor builds
     * and shows the dialog at once, and the object itself is never kept.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background shapes show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The window width is set to match the screen and the height to wrap content. Together
            // with the bottom gravity below, this makes the dialog a full-width sheet at the foot
            // of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textView;
            // One local variable is reused for each field. nDia, timeSerie and timePause use the
            // text overload of setText, while the int fields are resolved as resource ids.
            textView = (TextView) dialog.findViewById(R.id.textDia);
            textView.setText(nDia);
            textView = (TextView) dialog.findViewById(R.id.textPlanes);
            textView.setText(textPlanes);
            textView = (TextView) dialog.findViewById(R.id.textRutina);
            textView.setText(textRutina);
            textView = (TextView) dialog.findViewById(R.id.textDesc);
            textView.setText(textDesc);
            textView = (TextView) dialog.findViewById(R.id.textTimeEx);
            textView.setText(timeSerie);
            textView = (TextView) dialog.findViewById(R.id.textTimeRest);
            textView.setText(timePause);
            textView = (TextView) dialog.findViewById(R.id.textCoach);
            textView.setText(textCoach);

            // OK only dismisses the dialog; it does not restart the countdown paused by the info
            // button.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before restarting, so a later onStart without a new onStop does
            // not start a second timer.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // The flag is set even when nothing was running, so any tick still delivered from an older
        // timer cancels it.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels at once rather than waiting for a tick to notice isPaused.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marking the countdown cancelled keeps a pending tick from updating views while the
        // screen closes.
        isCanceled = true;
        finish();
        // Plan4Est is started after finish() has been requested. It still opens, because finishing
        // only takes effect once this handler returns.
        startActivity(new Intent(this, Plan4Est.class));
    }
}
