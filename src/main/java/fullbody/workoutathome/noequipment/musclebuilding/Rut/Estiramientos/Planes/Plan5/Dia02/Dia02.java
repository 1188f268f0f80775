/*
 * Shows day two of a stretching plan: fifteen exercise rows, each with a name, an animated GIF and
 * a duration, plus a ten-second countdown before the routine starts. onCreate fills public static
 * fields with the day's texts, resource ids and GIF and video references, then binds them to the
 * layout and sets tap handlers. The countdown runs through start(), which builds a new
 * CountDownTimer from timeRemaining. The isPaused and isCanceled flags are set by buttons, rows
 * and lifecycle callbacks, and each tick checks them and cancels the timer when either is set;
 * onStop and onStart use resumeOnStart to pause and resume when the user leaves the screen. When
 * the countdown ends, the screen plays its cues and is replaced by ActivityFrags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia02 extends AppCompatActivity {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Stays null until onCreate creates it and calls init, which runs before any handler or timer
     * callback can pass text to initQueue.
     */
    private TTSManager ttsManager = null;
    private TextView timerText;
    private TextView startText;

    /**
     * Set by the pause, edit and info buttons, by the exercise rows and by onStop; only start()
     * clears it. Each timer tick reads it together with isCanceled and cancels the timer when
     * either is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by onBackPressed, and cleared only in start(). It has the same
     * effect on a tick as isPaused, but pressing back sets only this flag.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a timer exists and is actually counting. onStart reads it and clears
     * it before calling start(), so each trip away from the screen resumes at most once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown. onTick overwrites it on every active tick, so a later
     * start() builds its new timer from the point where the last one stopped and does not begin
     * again at ten seconds.
     */
    private long timeRemaining = 10000; // 10 sec


    /**
     * These are public static fields, so they hold the values written by the most recent onCreate
     * of any Dia02 instance. The int fields hold resource ids, not text.
     */
    public static int imagenFondo;
    public static int textDia;
    public static int textPlanes;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    /**
     * These are Strings because they go to setText(CharSequence) as literal text, unlike the int
     * fields above, which setText(int) resolves as resources.
     */
    public static String nDia;
    public static String timeSerie;
    public static String timePause;
    /**
     * Each numbered group (ejercicioNN, descNN, gifNN, videoNN) describes row NN of the list. The
     * name and description are resolved strings, and the GIF and video values are copied from the
     * Gifs and Videos constants.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Forzar orientación vertical
        setContentView(R.layout.activity_clase_est_planes);


        /** Detalles Rutina **/
        nDia = "2";
        // Only resource ids are stored here; the text is looked up when setText(int) runs, both
        // below and again in DialogInfo.
        textDia = R.string.dia2;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);


        /** Detalles Plan Día 2 **/
        timeSerie = "20";
        // Both values are only shown as text in the rows and the info dialog; the countdown on
        // this screen starts from timeRemaining, not from these.
        timePause = "15";
        // Rows appear in the order of these assignments, not in resource-number order: row 15 gets
        // est_06 although it has the lowest number of the set.
        ejercicio01 = getResources().getString(R.string.est_08);
        desc01 = getResources().getString(R.string.Desc_est_08);
        gif01 = Gifs.est_08;
        video01 = Videos.est_08;
        ejercicio02 = getResources().getString(R.string.est_09);
        desc02 = getResources().getString(R.string.Desc_est_09);
        gif02 = Gifs.est_09;
        video02 = Videos.est_09;
        ejercicio03 = getResources().getString(R.string.est_22);
        desc03 = getResources().getString(R.string.Desc_est_22);
        gif03 = Gifs.est_22;
        video03 = Videos.est_22;
        ejercicio04 = getResources().getString(R.string.est_26);
        desc04 = getResources().getString(R.string.Desc_est_26);
        gif04 = Gifs.est_26;
        video04 = Videos.est_26;
        ejercicio05 = getResources().getString(R.string.est_27);
        desc05 = getResources().getString(R.string.Desc_est_27);
        gif05 = Gifs.est_27;
        video05 = Videos.est_27;
        ejercicio06 = getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gif06 = Gifs.est_28;
        video06 = Videos.est_28;
        ejercicio07 = getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gif07 = Gifs.est_29;
        video07 = Videos.est_29;
        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = Gifs.est_30;
        video08 = Videos.est_30;
        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = Gifs.est_32;
        video09 = Videos.est_32;
        ejercicio10 = getResources().getString(R.string.est_52);
        desc10 = getResources().getString(R.string.Desc_est_52);
        gif10 = Gifs.est_52;
        video10 = Videos.est_52;
        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = Gifs.est_63;
        video11 = Videos.est_63;
        ejercicio12 = getResources().getString(R.string.est_70);
        desc12 = getResources().getString(R.string.Desc_est_70);
        gif12 = Gifs.est_70;
        video12 = Videos.est_70;
        ejercicio13 = getResources().getString(R.string.est_71);
        desc13 = getResources().getString(R.string.Desc_est_71);
        gif13 = Gifs.est_71;
        video13 = Videos.est_71;
        ejercicio14 = getResources().getString(R.string.est_72);
        desc14 = getResources().getString(R.string.Desc_est_72);
        gif14 = Gifs.est_72;
        video14 = Videos.est_72;
        ejercicio15 = getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = Gifs.est_06;
        video15 = Videos.est_06;


        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Glide.with(activity) ties each load to this activity's lifecycle, so the fifteen
        // requests stop when the screen is destroyed.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(Dia02.this)
                .load(gif01)
                .into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(Dia02.this)
                .load(gif02)
                .into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(Dia02.this)
                .load(gif03)
                .into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(Dia02.this)
                .load(gif04)
                .into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(Dia02.this)
                .load(gif05)
                .into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(Dia02.this)
                .load(gif06)
                .into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(Dia02.this)
                .load(gif07)
                .into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(Dia02.this)
                .load(gif08)
                .into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(Dia02.this)
                .load(gif09)
                .into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(Dia02.this)
                .load(gif10)
                .into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(Dia02.this)
                .load(gif11)
                .into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(Dia02.this)
                .load(gif12)
                .into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(Dia02.this)
                .load(gif13)
                .into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(Dia02.this)
                .load(gif14)
                .into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(Dia02.this)
                .load(gif15)
                .into(gifView15);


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


        // These containers are the tap targets; each opens the detail screen for its own group of
        // static fields.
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


        /** Ir al detalle de cada Ej **/
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the new screen opens. The next tick therefore cancels
                // the timer, and because isPaused is already true when onStop runs, resumeOnStart
                // is not set. Coming back from the detail screen leaves the countdown stopped
                // until continue is tapped.
                isPaused = true;
                isCanceled = true;
                // Every row sends the same four extra keys, "titulo", "desc", "gif" and "video";
                // only the numbered fields behind them differ.
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                Dia02.this.startActivity(i);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                Dia02.this.startActivity(i);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                Dia02.this.startActivity(i);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                Dia02.this.startActivity(i);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                Dia02.this.startActivity(i);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                Dia02.this.startActivity(i);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                Dia02.this.startActivity(i);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                Dia02.this.startActivity(i);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                Dia02.this.startActivity(i);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                Dia02.this.startActivity(i);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                Dia02.this.startActivity(i);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                Dia02.this.startActivity(i);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                Dia02.this.startActivity(i);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                Dia02.this.startActivity(i);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                Dia02.this.startActivity(i);
            }
        });



        /** Counter **/
        progressBar = findViewById(R.id.progressBar);
        // The bar is turned half a turn, so as the progress value falls during the countdown the
        // bar is drawn mirrored.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        // The start prompt stays visible until the first active tick replaces it with an empty
        // string.
        startText = findViewById(R.id.timer2);
        startText.setText(R.string.start);
        ttsManager = new TTSManager();
        ttsManager.init(this);


        /** Botones **/
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so both routes set isCanceled and return to
                // Plan5Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu touches neither flag, so a running countdown keeps going behind
                // it.
                new DialogMenu(Dia02.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, which is enough to stop the timer on the next tick and to
                // keep onStop from setting resumeOnStart.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // This runs inside onCreate, before any click or timer callback can happen, so every later
        // read of sharedPref finds it set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The dialog pauses the countdown, and closing it does not restart it; the user
                // has to tap continue.
                new DialogInfo(Dia02.this); // Mostrar el diálogo de información
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from the saved timeRemaining. For example, pausing at 6400 ms and
                // tapping here starts a new 6400 ms countdown.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice cues are on unless the "voz" preference has been saved as false.
                if (sharedPref.getBoolean("voz",true)) {
                    String queue = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(queue);
                }
                // The pause takes effect at the next tick, so at most about 100 ms later.
                isPaused = true; // Pausar el contador
            }
        });

        // The launch intent is passed to onNewIntent here, the same callback a re-delivered intent
        // goes through.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, starts a fresh timer from timeRemaining with a 100 ms tick, and then
     * announces the start by voice. The timer and its callbacks share timeRemaining, the flags,
     * progressBar and the two text views with the rest of the activity.
     */
    private void start() {
        isPaused=false;
        isCanceled=false;
        // A new timer object is built on every call. The cancelled one cannot be restarted, so
        // resuming always depends on timeRemaining.
        countDownTimer = new CountDownTimer(timeRemaining, 100) { // Cuenta regresiva desde el tiempo restante, con ticks cada 100 ms

            public void onTick(long millisUntilFinished) {
                // The flags are checked inside each tick, not when they are set. That lets the
                // click handlers and onStop simply set a boolean, and the running timer stops
                // itself.
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division: 7350 ms shows "7", and in the same tick
                    // progress becomes 7350 / 100 = 73, so ten seconds maps to values up to 100.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Seteo el tiempo restante
                    startText.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // This is the only place timeRemaining is written. A cancelled tick leaves it
                    // at the last active value.
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // Cancelling from inside the tick ends this timer for good; start() has to
                    // build a new one.
                    cancel(); // Cancelar el contador si está pausado o cancelado
                }
            }
            // Runs once the countdown reaches zero. It plays the cues, resets the bar and hands
            // control to the exercise screen.
            public void onFinish() {
                // Suena pito de cambio de ejercicio
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    // The voice announces the name in row 1, the first exercise of the list.
                    String queue = ejercicio01;
                    ttsManager.initQueue(queue);
                }
                progressBar.setProgress(0);

                Intent i = new Intent(Dia02.this, ActivityFrags.class);
                startActivity(i);
                // Passing zero for both animations switches to the next screen with no transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so pressing back on the exercise screen does not come back here.
                finishAffinity();
            }
        }.start();

        // The start phrase is queued on every call, including resumes from continue and from
        // onStart.
        if (sharedPref.getBoolean("voz",true)) {
            String queue = getResources().getString(R.string.start2);
            ttsManager.initQueue(queue);
        }
    }


    @Override
    protected void onStart() {
        // onStart also runs on the first display, but resumeOnStart is still false then, so
        // nothing starts on its own.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // The flag is cleared before start() runs, so a later onStart will not resume again
            // unless onStop sets it once more.
            start();
        }
    }

    @Override
    protected void onStop() {
        // resumeOnStart is set only for a countdown that is actually running. Then isPaused is set
        // and the timer cancelled in every case, so no tick or onFinish can open ActivityFrags
        // while the screen is hidden.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // This is set after the check above, so the check still sees whether the countdown was
        // running before the screen was left.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled makes any tick that still arrives cancel the timer and not update the
        // views. The default back handling is replaced by closing this screen and opening Plan5Est
        // explicitly.
        isCanceled = true;
        this.finish();
        Dia02.this.startActivity(new Intent(this, Plan5Est.class));
    }

    /**
     * Building an instance is enough to show the dialog; the constructor assembles it, fills it
     * from the outer class's static fields and shows it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog can be cancelled, so the back key closes it just as the OK button does.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show, and the width
            // is set to match the parent so the panel spans the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the bottom gravity and the DialogAnimation style, this makes the panel
            // appear at the bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These locals have the same names as the static fields, so the statics below are
            // reached as Dia02.textPlanes and so on; inside this constructor the bare name means
            // the TextView.
            TextView textDia = dialog.findViewById(R.id.textDia);
            TextView textPlanes= dialog.findViewById(R.id.textPlanes);
            TextView textRutina= dialog.findViewById(R.id.textRutina);
            TextView textDesc= dialog.findViewById(R.id.textDesc);
            TextView textTimeEx= dialog.findViewById(R.id.textTimeEx);
            TextView textTimeRest= dialog.findViewById(R.id.textTimeRest);
            TextView textCoach= dialog.findViewById(R.id.textCoach);
            // nDia, timeSerie and timePause are shown as literal text, while the Dia02 int fields
            // are resource ids that setText(int) resolves.
            textDia.setText(nDia);
            textPlanes.setText(Dia02.textPlanes);
            textRutina.setText(Dia02.textRutina);
            textDesc.setText(Dia02.textDesc);
            textTimeEx.setText(timeSerie);
            textTimeRest.setText(timePause);
            textCoach.setText(Dia02.textCoach);

            Button botonSiguiente = dialog.findViewById(R.id.buttonOk);

            botonSiguiente.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog; a countdown paused by the info button stays
                    // paused.
                    dialog.dismiss(); // Cerrar el diálogo
                }
            });
            // Shown from the constructor, so callers never need to keep the DialogInfo instance.
            dialog.show();
        }
    }

}
