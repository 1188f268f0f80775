/*
 * Displays day 15 of a stretching plan: a list of fifteen timed exercises, each of which opens a
 * detail screen, plus a countdown that starts the routine itself. onCreate fills the public static
 * fields with the day's strings, resource ids and media references, then binds them to the layout
 * and wires every button. The countdown runs through start() and reads the shared flags isPaused
 * and isCanceled on each tick. onStop and onStart use resumeOnStart to suspend the countdown while
 * the screen is hidden and restart it when the screen returns. When the countdown finishes, the
 * exercise screen (ActivityFrags) opens and this task's activities close.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;

/**
 * Only one countdown field exists, but every call to start() creates a new timer, so the flags
 * rather than the field are what stop a timer that is already running.
 */
public class Dia15 extends AppCompatActivity {

    //CONFIG DIA
    public static String nDia,ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15,
            gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15, video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15,
            timePause,timeSerie, desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15;
    /**
     * Together with the String fields above, these are static, so they outlive this instance and
     * are shared by every reader of the class; each onCreate overwrites them. The int fields hold
     * resource ids, not display values.
     */
    public static int textDia,textRutina,imagenFondo,textCoach,textDesc,textPlanes;

    /**
     * Set by pause, info, settings, detail clicks and onStop; a running timer checks it on its
     * next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set by detail clicks and back; unlike isPaused, it also stops onStop from marking the
     * countdown for resume.
     */
    private boolean isCanceled = false;
    /**
     * Stays null until start() runs for the first time, which is why onStop checks it before
     * reading or cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onStop that interrupted a live countdown and the next onStart, which
     * clears it and restarts.
     */
    private boolean resumeOnStart = false;

    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Milliseconds left in the lead-in countdown, 10 s at first. Each live tick overwrites it, so
     * start() resumes from the last value seen instead of starting over.
     */
    private long timeRemaining = 10000;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shown only in portrait, so a rotation cannot recreate the activity in the
        // middle of a countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //CARGAR CONFIG DEL DIA
        nDia = "15";
        // These are R ids; the views below resolve them through setText(int), so replacing one
        // with a plain number would make that lookup fail.
        textDia = R.string.dia15;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView textoTitulo = (TextView) findViewById(R.id.titulo);
        textoTitulo.setText(textRutina);

        TextView textoDesc = (TextView) findViewById(R.id.desc);
        textoDesc.setText(textDesc);

        TextView textoDia = (TextView) findViewById(R.id.textDia);
        // nDia is a String, so here setText shows "15" literally rather than looking up a
        // resource.
        textoDia.setText(nDia);

        //CARGAR CONFIG EJERCICIOS
        timeSerie = "30";
        // These are display strings only, shown in the rows and the info dialog; the countdown
        // here ignores them and runs from timeRemaining.
        timePause = "15";

        //EJERCICIO 01
        ejercicio01 = getResources().getString(R.string.est_24);
        desc01 = getResources().getString(R.string.Desc_est_24);
        // Each exercise pairs a localized name and description with the gif and video values taken
        // from the app's Gifs and Videos holders; all four go to the detail screen on a click.
        gif01 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.est_24;
        video01 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_24;

        //EJERCICIO 02
        ejercicio02 = getResources().getString(R.string.est_25);
        desc02 = getResources().getString(R.string.Desc_est_25);
        gif02 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.est_25;
        video02 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_25;

        //EJERCICIO 03
        ejercicio03 = getResources().getString(R.string.est_41);
        desc03 = getResources().getString(R.string.Desc_est_41);
        gif03 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.est_41;
        video03 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_41;

        //EJERCICIO 04
        ejercicio04 = getResources().getString(R.string.est_42);
        desc04 = getResources().getString(R.string.Desc_est_42);
        gif04 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.est_42;
        video04 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_42;

        //EJERCICIO 05
        ejercicio05 = getResources().getString(R.string.est_43);
        desc05 = getResources().getString(R.string.Desc_est_43);
        gif05 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.est_43;
        video05 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_43;

        //EJERCICIO 06
        ejercicio06 = getResources().getString(R.string.est_44);
        desc06 = getResources().getString(R.string.Desc_est_44);
        gif06 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.est_44;
        video06 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_44;

        //EJERCICIO 07
        ejercicio07 = getResources().getString(R.string.est_47);
        desc07 = getResources().getString(R.string.Desc_est_47);
        gif07 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.est_47;
        video07 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_47;

        //EJERCICIO 08
        ejercicio08 = getResources().getString(R.string.est_48);
        desc08 = getResources().getString(R.string.Desc_est_48);
        gif08 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.est_48;
        video08 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_48;

        //EJERCICIO 09
        ejercicio09 = getResources().getString(R.string.est_49);
        desc09 = getResources().getString(R.string.Desc_est_49);
        gif09 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.est_49;
        video09 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_49;

        //EJERCICIO 10
        ejercicio10 = getResources().getString(R.string.est_52);
        desc10 = getResources().getString(R.string.Desc_est_52);
        gif10 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.est_52;
        video10 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_52;

        //EJERCICIO 11
        ejercicio11 = getResources().getString(R.string.est_53);
        desc11 = getResources().getString(R.string.Desc_est_53);
        gif11 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.est_53;
        video11 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_53;

        //EJERCICIO 12
        ejercicio12 = getResources().getString(R.string.est_54);
        desc12 = getResources().getString(R.string.Desc_est_54);
        gif12 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.est_54;
        video12 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_54;

        //EJERCICIO 13
        ejercicio13 = getResources().getString(R.string.est_58);
        desc13 = getResources().getString(R.string.Desc_est_58);
        gif13 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.est_58;
        video13 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_58;

        //EJERCICIO 14
        ejercicio14 = getResources().getString(R.string.est_59);
        desc14 = getResources().getString(R.string.Desc_est_59);
        gif14 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.est_59;
        video14 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_59;

        //EJERCICIO 15
        ejercicio15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gif15 = fullbody.workoutathome.noequipment.musclebuilding.Gifs.est_30;
        video15 = fullbody.workoutathome.noequipment.musclebuilding.Videos.est_30;

        // The fifteen rows in the layout are matched by number: text01 shows ejercicio01, and so
        // on through text15.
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

        //GIFS
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);

        // Glide loads each gif value asynchronously into its view, and the request is tied to this
        // activity's lifecycle.
        Glide.with(this).load(gif01).into(gifView01);
        Glide.with(this).load(gif02).into(gifView02);
        Glide.with(this).load(gif03).into(gifView03);
        Glide.with(this).load(gif04).into(gifView04);
        Glide.with(this).load(gif05).into(gifView05);
        Glide.with(this).load(gif06).into(gifView06);
        Glide.with(this).load(gif07).into(gifView07);
        Glide.with(this).load(gif08).into(gifView08);
        Glide.with(this).load(gif09).into(gifView09);
        Glide.with(this).load(gif10).into(gifView10);
        Glide.with(this).load(gif11).into(gifView11);
        Glide.with(this).load(gif12).into(gifView12);
        Glide.with(this).load(gif13).into(gifView13);
        Glide.with(this).load(gif14).into(gifView14);
        Glide.with(this).load(gif15).into(gifView15);

        //SETS
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        // Every row shows the same per-exercise time string, "30".
        secs01.setText(timeSerie);

        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(timeSerie);

        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(timeSerie);

        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(timeSerie);

        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(timeSerie);

        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(timeSerie);

        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(timeSerie);

        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(timeSerie);

        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(timeSerie);

        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(timeSerie);

        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(timeSerie);

        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(timeSerie);

        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(timeSerie);

        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(timeSerie);

        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        //ONCLICK DETALLE DE EJERCICIO
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Each row click opens the detail screen with that exercise's four values under the keys
        // titulo, desc, gif and video. Rows 02 to 15 repeat this handler with their own fields.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so a running countdown cancels on its next tick. Because
                // isCanceled is true, onStop will not arm resumeOnStart, so after returning from
                // the detail screen the countdown stays stopped until continuar is pressed.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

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

        // This is the last row and follows the same pattern; a new row needs its own layout id,
        // fields and handler.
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


        //COUNTER
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so its filled part shrinks from the opposite side as the
        // progress value falls with each tick.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The timer2 label shows the start prompt until the first live tick clears it.
        textView2.setText(R.string.start);

        //INICIAR VOZ
        ttsManager = new TTSManager();
        // The speech manager is set up once here and reused for the pause, start and
        // first-exercise announcements.
        ttsManager.init(this);

        //ONCLICK CLOSE
        ImageView close = (ImageView) findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it also cancels the countdown and returns
                // to the plan screen.
                onBackPressed();
            }
        });

        //ONCLICK MENU
        ImageView menu = (ImageView) findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is built and shown by DialogMenu; this handler does not change
                // the countdown flags.
                new DialogMenu(Dia15.this);
            }
        });

        //ONCLICK CONFIG USER
        ImageView configUser = (ImageView) findViewById(R.id.buttonEditar);
        configUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the countdown stops. When onStop then runs,
                // resumeOnStart is not armed because isPaused is already true, and continuar is
                // needed on return.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
                return;
            }
        });

        //CONFIG SOUND
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //ONCLICK INFO
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown pauses while the info dialog is open. Dismissing the dialog does
                // not resume it; continuar does.
                isPaused = true;
                new DialogInfo(Dia15.this);
                return;
            }
        });

        //ONCLICK CONTINUAR
        ImageView buttonContinuar = (ImageView) findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start() clears both flags and builds a new timer from the remaining time, so
                // this button both starts and resumes.
                start();
                return;
            }
        });

        //ONCLICK PAUSA
        ImageView buttonPausa = (ImageView) findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice prompts are on unless the voz preference has been saved as false;
                // getBoolean returns the default true when the key is missing.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                // Pausing only raises the flag; the timer itself is cancelled inside its own next
                // tick.
                isPaused = true;
                return;
            }
        });

        // Hands the launching intent to onNewIntent, which this class does not override, so the
        // inherited handler receives it.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the lead-in countdown from timeRemaining, clearing both stop flags first
     * so the new timer's ticks run.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        //Countdown

        long millisInFuture = timeRemaining;
        // With 100 ms ticks, the progress value below moves one step per tick.
        long countDownInterval = 100; //decrement by every 100 millisecond (0.1 second)

        // The timer is stored in the field so that onStop can cancel it directly rather than
        // waiting for a tick.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A stopped timer cancels itself here and leaves timeRemaining at its last live
                // value, which is what makes resume work.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the seconds: 9999 ms shows 9 and 999 ms shows 0, so
                    // the label reads 9 as soon as the countdown starts.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second: 10000 ms gives 100 and 7350 ms gives 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // The remaining time is saved on every live tick so that a pause at any moment
                    // loses less than one tick.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                //pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless the pito preference is saved as false; its default
                    // is also true.
                    SoundPool.playWhistle(getApplicationContext());
                }
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name of the first exercise, the one the routine begins with.
                    String msg = ejercicio01;
                    ttsManager.initQueue(msg);
                }
                // Clears the bar, since the last tick it received may not have reached zero.
                progressBar.setProgress(0);
                //ejecuto actividad
                Intent intent = new Intent(Dia15.this, ActivityFrags.class);
                // The routine screen reads no extras from this intent.
                startActivity(intent);
                // Zero animation ids turn off the transition, so the routine appears at once.
                overridePendingTransition(0, 0);
                // Closes this activity and the activities beneath it with the same affinity, so
                // back from the routine does not return here.
                finishAffinity();
            }
        }.start();
        //voz inicio

        if (sharedPref.getBoolean("voz", true)) {
            // This announcement is queued right after the timer starts, on every start and resume
            // alike.
            String msg = getResources().getString(R.string.start2);
            ttsManager.initQueue(msg);
        }
    }

    /**
     * Restarts only a countdown that onStop interrupted. One paused by the user stays paused,
     * because resumeOnStart was never armed for it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() runs, so one return to the screen restarts the
            // countdown once.
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Runs when the screen is hidden, for example when another activity opens or the app goes to
     * the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // The flag is armed only for a timer that was actually counting, meaning it exists and
            // neither stop flag was set.
            resumeOnStart = true;
        }
        // Raised unconditionally, so any timer that is still alive cancels itself even if the
        // direct cancel below were skipped.
        isPaused = true;
        // Cancelling here stops the countdown at once, so onFinish cannot open the routine while
        // the screen is hidden.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Replaces the default back behaviour, which is not called, with finishing this screen and
     * opening the plan overview.
     */
    @Override
    public void onBackPressed() {
        // Marks the countdown as cancelled so a running timer stops on its next tick and onStop
        // does not arm a resume.
        isCanceled = true;
        finish();
        // A new plan screen is started; this code does not look for an existing one to reuse.
        Intent intent = new Intent(this, Plan2Est.class);
        startActivity(intent);
    }

    //DIALOG INFO
    public class DialogInfo {

        /**
         * Builds and shows a bottom-anchored info dialog from the day's static fields. The inner
         * class needs an enclosing Dia15 instance, as the info button supplies.
         */
        DialogInfo(Context con){

            final Dialog dialog = new Dialog(con);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside dismisses the dialog, just as OK does.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape and edges show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height; together with BOTTOM gravity this gives a sheet along
            // the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            // The same day string as the header, "15".
            textDia.setText(nDia);

            TextView textPlan = (TextView) dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids, so these calls go
            // through the setText(int) lookup.
            textPlan.setText(textPlanes);

            TextView textRut = (TextView) dialog.findViewById(R.id.textRutina);
            textRut.setText(textRutina);

            TextView textDe = (TextView) dialog.findViewById(R.id.textDesc);
            textDe.setText(textDesc);

            TextView textTime = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Shows the exercise time "30" and rest time "15" as plain text; these are not the
            // countdown's values.
            textTime.setText(timeSerie);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach01 = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach01.setText(textCoach);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; it leaves isPaused set, so the countdown needs
            // continuar.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The dialog is shown from the constructor, so creating the object is all a caller
            // needs to do.
            dialog.show();
        }
    }
}
