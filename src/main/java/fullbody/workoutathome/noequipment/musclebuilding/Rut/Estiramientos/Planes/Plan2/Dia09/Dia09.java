/*
 * Shows a fixed list of fifteen exercises for one day and runs a ten-second countdown that then
 * opens ActivityFrags. onCreate first writes the day details and every exercise's title,
 * description, GIF and video into public static fields. It then fills the list from those fields
 * and wires each row to DetailActCls, passing that row's values as extras. The countdown built in
 * start() shares isPaused, isCanceled and timeRemaining with the click handlers and lifecycle
 * callbacks: handlers only raise the flags, the running timer sees them on its next tick and
 * cancels itself, and a later start() continues from the saved time. Voice prompts through
 * TTSManager and the whistle through SoundPool are each gated by a boolean in the default
 * SharedPreferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.exercisefragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Every value that the list, the detail screen and the info dialog need is written into static
 * fields in onCreate. Anything that reads them must run after this activity has been created at
 * least once, and each new onCreate overwrites them with the same values.
 */
public class Dia09 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate, then used for queued voice prompts: pause, start, and
     * the first slot's title. Each prompt is queued only when the "voz" preference is true or
     * unset.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private TextView textView2;
    /**
     * The pause flag is not enforced directly. Click handlers and lifecycle callbacks set it, and
     * the running timer's onTick checks it and cancels itself, so a stop takes effect at the next
     * tick (ticks are requested every 100 ms).
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by row clicks, and alone by onBackPressed. start() clears both
     * flags before building a new timer.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a timer was running neither paused nor cancelled. onStart consumes
     * it once, so a pause the user asked for stays paused after returning.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown, starting at 10 * 1000 = 10000. Each running tick
     * overwrites it, so a new start() continues from the last tick rather than from ten seconds;
     * nothing in this class resets it to 10000.
     */
    private long timeRemaining = (long) (10 * 1000);
    private ProgressBar progressBar;
    /**
     * Holds the "voz" key, which gates speech, and the "pito" key, which gates the whistle, both
     * defaulting to true when unset. It is assigned part-way through onCreate, but the listeners
     * that read it run only after onCreate returns, by which time it is set.
     */
    private SharedPreferences sharedPref;

    //Variables generales
    public static int textDia;
    /**
     * The int fields hold string resource ids and reach setText(int), which resolves them to text.
     * DialogInfo reads them too, so they must be set before the info button can be used.
     */
    public static int textRutina;
    /**
     * Plain text rather than a resource id, so the day label shows the literal "9".
     */
    public static String nDia;
    /**
     * timeSerie and timePause are display text only: they are shown beside each exercise and in
     * the info dialog. The countdown length comes from timeRemaining, never from these.
     */
    public static String timeSerie;
    public static String timePause;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;

    //Variables Titulo
    public static String ejercicio01;
    /**
     * The ejercicio, desc, gif and video fields form fifteen parallel slots. Slot N feeds row N's
     * title, GIF and detail-screen extras, and onFinish speaks slot 01's title.
     */
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;

    //Variables Media
    public static String gif01;
    /**
     * GIF sources are the Gifs constants, handed as strings to Glide.load for both the list and
     * the detail screen extras.
     */
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;

    //Variables Video
    public static String video01;
    /**
     * Video values are not displayed on this screen; they only travel to DetailActCls as the
     * "video" extra.
     */
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    //Variables Desc
    public static String desc01;
    /**
     * Descriptions are likewise passed on only as the "desc" extra; the list itself shows titles,
     * GIFs and times.
     */
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //Información de la clase
        nDia = "9";
        // The day details are assigned before any view is filled, because the views below and
        // DialogInfo read these static fields.
        textDia = R.string.dia9;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        //Ubicación de la imagen de fondo. SI fuese un video usar VideoView y hacer una configuración similar
        ImageView background = findViewById(R.id.image);
        // imagenFondo holds a drawable resource id, so setImageResource loads it directly.
        background.setImageResource(imagenFondo);

        //Colocar título de la rutina y descripción
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView nday = findViewById(R.id.textDia);
        // nDia is a String, so this calls setText(CharSequence) and shows it verbatim. The two
        // calls above pass ints, which are looked up as string resources.
        nday.setText(nDia);

        //Información de la rutina y ejercicios
        timeSerie = "30";
        // Both values are strings shown as is: "30" beside every exercise, and both values in the
        // info dialog.
        timePause = "15";

        //01
        ejercicio01 = getResources().getString(R.string.est_06);
        // Titles and descriptions are resolved to text through getResources() at creation time,
        // while the GIF and video values are taken straight from the Gifs and Videos constants.
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = Gifs.est_06;
        video01 = Videos.est_06;

        //02
        ejercicio02 = getResources().getString(R.string.est_26);
        desc02 = getResources().getString(R.string.Desc_est_26);
        gif02 = Gifs.est_26;
        video02 = Videos.est_26;

        //03
        ejercicio03 = getResources().getString(R.string.est_27);
        desc03 = getResources().getString(R.string.Desc_est_27);
        gif03 = Gifs.est_27;
        video03 = Videos.est_27;

        //04
        ejercicio04 = getResources().getString(R.string.est_31);
        desc04 = getResources().getString(R.string.Desc_est_31);
        gif04 = Gifs.est_31;
        video04 = Videos.est_31;

        //05
        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = Gifs.est_32;
        video05 = Videos.est_32;

        //06
        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = Gifs.est_39;
        video06 = Videos.est_39;

        //07
        ejercicio07 = getResources().getString(R.string.est_45);
        desc07 = getResources().getString(R.string.Desc_est_45);
        gif07 = Gifs.est_45;
        video07 = Videos.est_45;

        //08
        ejercicio08 = getResources().getString(R.string.est_46);
        desc08 = getResources().getString(R.string.Desc_est_46);
        gif08 = Gifs.est_46;
        video08 = Videos.est_46;

        //09
        ejercicio09 = getResources().getString(R.string.est_58);
        desc09 = getResources().getString(R.string.Desc_est_58);
        gif09 = Gifs.est_58;
        video09 = Videos.est_58;

        //10
        ejercicio10 = getResources().getString(R.string.est_64);
        desc10 = getResources().getString(R.string.Desc_est_64);
        gif10 = Gifs.est_64;
        video10 = Videos.est_64;

        //11
        ejercicio11 = getResources().getString(R.string.est_06);
        // Slots 11 to 15 repeat the resources of slots 01 to 05 in the same order, so the list
        // shows those five exercises twice.
        desc11 = getResources().getString(R.string.Desc_est_06);
        gif11 = Gifs.est_06;
        video11 = Videos.est_06;

        //12
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;

        //13
        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = Gifs.est_27;
        video13 = Videos.est_27;

        //14
        ejercicio14 = getResources().getString(R.string.est_31);
        desc14 = getResources().getString(R.string.Desc_est_31);
        gif14 = Gifs.est_31;
        video14 = Videos.est_31;

        //15
        ejercicio15 = getResources().getString(R.string.est_32);
        desc15 = getResources().getString(R.string.Desc_est_32);
        gif15 = Gifs.est_32;
        video15 = Videos.est_32;

        //Colocar el título de cada ejercicio
        TextView txtEjer01 = findViewById(R.id.text01);
        // Titles are read from the slot fields just filled, so this block must stay after the slot
        // assignments.
        txtEjer01.setText(ejercicio01);
        TextView txtEjer02 = findViewById(R.id.text02);
        txtEjer02.setText(ejercicio02);
        TextView txtEjer03 = findViewById(R.id.text03);
        txtEjer03.setText(ejercicio03);
        TextView txtEjer04 = findViewById(R.id.text04);
        txtEjer04.setText(ejercicio04);
        TextView txtEjer05 = findViewById(R.id.text05);
        txtEjer05.setText(ejercicio05);
        TextView txtEjer06 = findViewById(R.id.text06);
        txtEjer06.setText(ejercicio06);
        TextView txtEjer07 = findViewById(R.id.text07);
        txtEjer07.setText(ejercicio07);
        TextView txtEjer08 = findViewById(R.id.text08);
        txtEjer08.setText(ejercicio08);
        TextView txtEjer09 = findViewById(R.id.text09);
        txtEjer09.setText(ejercicio09);
        TextView txtEjer10 = findViewById(R.id.text10);
        txtEjer10.setText(ejercicio10);
        TextView txtEjer11 = findViewById(R.id.text11);
        txtEjer11.setText(ejercicio11);
        TextView txtEjer12 = findViewById(R.id.text12);
        txtEjer12.setText(ejercicio12);
        TextView txtEjer13 = findViewById(R.id.text13);
        txtEjer13.setText(ejercicio13);
        TextView txtEjer14 = findViewById(R.id.text14);
        txtEjer14.setText(ejercicio14);
        TextView txtEjer15 = findViewById(R.id.text15);
        txtEjer15.setText(ejercicio15);

        //Colocar GIF de cada ejercicio
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle. The GIF string from the
        // matching slot is the load source.
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        //Colocar el tiempo de cada ejercicio
        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);

        //Ir a DetailAct
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Row containers are looked up once, and each gets a listener that opens the detail screen
        // for its own slot.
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

        //Ir a cada ejercicio con DetailAct
        //01
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised, so a running countdown cancels itself on its next tick.
                // Because isPaused is already true when onStop runs, resumeOnStart stays false,
                // and after returning the countdown waits for the continue button.
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the slot's values under the keys "titulo", "desc", "gif"
                // and "video". Rows 02 to 15 below use the same keys with their own slot fields.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        //02
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //03
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //04
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //05
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //06
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //07
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //08
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //09
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //10
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //11
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //12
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //13
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //14
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //15
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills from the opposite side. onTick sets its progress
        // to tenths of a second left: 10000 ms gives 100, 2500 ms gives 25.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first running tick clears it with an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // init receives this activity as its context before any prompt can be queued, since
        // prompts come only from callbacks that run after onCreate.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close reuses onBackPressed, so it cancels the countdown and opens Plan2Est the same way
        // the back action does.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Detener hilo cronometro
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the info and settings buttons, this leaves isPaused and isCanceled
                // untouched, so nothing here stops a running countdown.
                new DialogMenu(Dia09.this);
            }
        });

        ImageView buttonOpcs = findViewById(R.id.buttonEditar);
        buttonOpcs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is raised, so the countdown stops at its next tick. Since onStop
                // then sees isPaused, returning from the settings screen does not resume it.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //Shared Preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // The info dialog pauses the countdown, and dismissing it restarts nothing, so the user
        // resumes with the continue button.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                new DialogInfo(Dia09.this);
            }
        });

        ImageView buttonSkip = findViewById(R.id.continuar);
        buttonSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts or resumes the countdown from timeRemaining. After a pause it is the only
                // way to resume, because pause, info and settings just raise isPaused and that
                // keeps onStop from marking a resume.
                start();
            }
        });

        ImageView buttonStop = findViewById(R.id.pausa);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is queued before the flag is set. The timer then stops at its
                // next tick and keeps the remaining time from its last running tick.
                if (sharedPref.getBoolean("voz", true)){
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }

                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override that method, so
        // the inherited handling applies.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags first, so the new timer's ticks are not cancelled by an earlier pause or
     * row click. It then builds a timer for the current timeRemaining that ticks every 100 ms.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Apart from onStop, a running timer is not stopped from outside, so the flags are
                // checked here instead. Once cancelled, this timer is dead, and a later start()
                // creates a fresh one.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Example: a tick at 7450 ms left shows "7" (integer division by 1000), clears
                    // the start prompt, and sets progress to 74 (7450 / 100).
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on running ticks. After a pause, timeRemaining holds the value
                    // from the last tick before the flags were seen, and the next start()
                    // continues from there.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                //SonidoPitido
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when "pito" is true or missing from the preferences.
                    SoundPool.playWhistle(getApplicationContext());
                }

                //VozAvanzar
                if (sharedPref.getBoolean("voz", true)) {
                    // Slot 01's title is spoken as the countdown ends, just before ActivityFrags
                    // opens.
                    String toSpeak = ejercicio01;
                    ttsManager.initQueue(toSpeak);
                }

                // Progress is zeroed, and ActivityFrags opens with no transition animation.
                // finishAffinity then finishes this activity together with the activities beneath
                // it that share its affinity, so this list is not left below ActivityFrags.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia09.this, ActivityFrags.class);
                Dia09.this.startActivity(intent);
                Dia09.this.overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start prompt is queued after the timer has started, and on every call, including
        // resumes triggered from onStart.
        if (sharedPref.getBoolean("voz", true)){
            String toSpeak = getResources().getString(R.string.start2);
            ttsManager.initQueue(toSpeak);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start(), so each stop leads to at most one automatic
            // resume. start() continues from timeRemaining.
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
            // Only a countdown that was actively running is marked for resume; one the user
            // already paused or cancelled stays stopped.
            resumeOnStart = true;
        }
        // The timer is cancelled directly here instead of waiting for a tick. isPaused is raised
        // too, so the flags match the stopped timer until start() clears them.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed. It raises isCanceled, finishes this activity and
        // opens Plan2Est explicitly, and because the flag is set, onStop will not mark the
        // countdown for resume.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }

    /**
     * Builds and shows the dialog entirely in its constructor, so callers only create an instance.
     * All its text comes from the outer class's static fields, which onCreate must already have
     * set.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background show.
            // MATCH_PARENT width, WRAP_CONTENT height and bottom gravity make the dialog span the
            // full width at the bottom edge, opened with the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Colocar los cambios
            TextView textDiaa = dialog.findViewById(R.id.textDia);
            // The two setText forms are mixed here: nDia, timeSerie and timePause are strings
            // shown as is, while textPlanes, textRutina, textDesc and textCoach are resource ids
            // resolved to text.
            textDiaa.setText(nDia);
            TextView textPlans = dialog.findViewById(R.id.textPlanes);
            textPlans.setText(textPlanes);
            TextView textRut = dialog.findViewById(R.id.textRutina);
            textRut.setText(textRutina);
            TextView textDe = dialog.findViewById(R.id.textDesc);
            textDe.setText(textDesc);
            TextView textEx = dialog.findViewById(R.id.textTimeEx);
            textEx.setText(timeSerie);
            TextView textResta = dialog.findViewById(R.id.textTimeRest);
            textResta.setText(timePause);
            TextView textCoachh = dialog.findViewById(R.id.textCoach);
            textCoachh.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; a countdown paused by the info button stays paused.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // setCancelable(true) above also lets back dismiss the dialog, with the same effect as
            // OK.
            dialog.show();
        }
    }
}
