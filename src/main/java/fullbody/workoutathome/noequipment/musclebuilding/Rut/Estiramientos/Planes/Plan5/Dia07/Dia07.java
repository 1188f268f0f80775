/*
 * Drives one day of a stretching plan: the screen lists fifteen exercises and runs a short
 * countdown, then hands off to the exercise flow. onCreate fills public static fields with this
 * day's text, GIF and video references. It then shows them in the layout and wires each row to a
 * detail screen. The continue button calls start(), which builds a timer from timeRemaining;
 * pausing, leaving or opening another screen sets isPaused or isCanceled, and the next tick stops
 * that timer. onStop and onStart pause and resume it across visibility changes. When the countdown
 * finishes, the timer launches ActivityFrags and closes this task's activities with
 * finishAffinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.exerciseui.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia07 extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate, then used by start() and the pause button to speak
     * prompts when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, edit, info, detail-row clicks and onStop; onTick reads it on every tick and
     * cancels the timer once it is true. start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set before leaving for a detail screen or going back. Unlike isPaused, it also keeps onStop
     * from arranging an automatic resume.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a countdown was actually running, and consumed once by onStart, so
     * returning to the screen restarts the timer only if the user had not paused it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count, starting at 10000. onTick overwrites it with each tick's
     * remaining time, so a fresh timer built by start() after a pause continues from about where
     * the last one stopped.
     */
    private long timeRemaining = 10000;
    /**
     * Assigned partway through onCreate, before any click can reach start() or the pause handler,
     * which both read it.
     */
    private SharedPreferences sharedPref;

    // General
    public static String nDia, timeSerie, timePause;
    /**
     * Static, so these values and the exercise slots below belong to the class rather than this
     * instance. They stay readable by any class after onCreate has set them, and each new onCreate
     * overwrites them.
     */
    public static int imagenFondo, textDia, textRutina, textDesc, textCoach, textPlanes;

    // 0. Ejercicio
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    /**
     * Does all setup in one pass: fixes portrait orientation, loads the layout, fills the static
     * day and exercise fields and copies them into the views. It then attaches click handlers and
     * prepares the timer views and speech helper. The final onNewIntent call hands over the
     * launching intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locked to portrait, so rotation never recreates the activity and never resets the
        // countdown state held in instance fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is stored as text because it is passed straight to setText. An int here
        // would be read as a resource id.
        nDia = "7";
        textDia = R.string.dia7;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        // The header picture, title, description and day label are set from these same static
        // fields. The info dialog later reads the same fields, so both always show matching
        // values.
        imagenFondo = R.drawable.est_plans_05;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // General
        timeSerie = "20"; timePause = "15";

        // 0. Ejercicio
        ejercicio01 = getResources().getString(R.string.est_27); desc01 = getResources().getString(R.string.Desc_est_27); gif01 = Gifs.est_27; video01 = Videos.est_27;
        // Each slot holds four parallel values: the localized name and description resolved now,
        // and the Gifs and Videos constants for the same exercise. The row handlers forward all
        // four to the detail screen.
        ejercicio02 = getResources().getString(R.string.est_26); desc02 = getResources().getString(R.string.Desc_est_26); gif02 = Gifs.est_26; video02 = Videos.est_26;
        ejercicio03 = getResources().getString(R.string.est_20); desc03 = getResources().getString(R.string.Desc_est_20); gif03 = Gifs.est_20; video03 = Videos.est_20;
        ejercicio04 = getResources().getString(R.string.est_19); desc04 = getResources().getString(R.string.Desc_est_19); gif04 = Gifs.est_19; video04 = Videos.est_19;
        ejercicio05 = getResources().getString(R.string.est_11); desc05 = getResources().getString(R.string.Desc_est_11); gif05 = Gifs.est_11; video05 = Videos.est_11;
        ejercicio06 = getResources().getString(R.string.est_10); desc06 = getResources().getString(R.string.Desc_est_10); gif06 = Gifs.est_10; video06 = Videos.est_10;
        ejercicio07 = getResources().getString(R.string.est_46); desc07 = getResources().getString(R.string.Desc_est_46); gif07 = Gifs.est_46; video07 = Videos.est_46;
        ejercicio08 = getResources().getString(R.string.est_45); desc08 = getResources().getString(R.string.Desc_est_45); gif08 = Gifs.est_45; video08 = Videos.est_45;
        // Slot 09 is the last exercise of the first side. Slots 07 to 09 appear only once, while
        // the next block starts over at the first exercise.
        ejercicio09 = getResources().getString(R.string.est_30); desc09 = getResources().getString(R.string.Desc_est_30); gif09 = Gifs.est_30; video09 = Videos.est_30;
        // side 2
        ejercicio10 = getResources().getString(R.string.est_27); desc10 = getResources().getString(R.string.Desc_est_27); gif10 = Gifs.est_27; video10 = Videos.est_27;
        // Slots 10 to 15 reuse exactly the resources of slots 01 to 06, in the same order.
        // Changing an exercise on one side therefore needs the matching change on the other.
        ejercicio11 = getResources().getString(R.string.est_26); desc11 = getResources().getString(R.string.Desc_est_26); gif11 = Gifs.est_26; video11 = Videos.est_26;
        ejercicio12 = getResources().getString(R.string.est_20); desc12 = getResources().getString(R.string.Desc_est_20); gif12 = Gifs.est_20; video12 = Videos.est_20;
        ejercicio13 = getResources().getString(R.string.est_19); desc13 = getResources().getString(R.string.Desc_est_19); gif13 = Gifs.est_19; video13 = Videos.est_19;
        ejercicio14 = getResources().getString(R.string.est_11); desc14 = getResources().getString(R.string.Desc_est_11); gif14 = Gifs.est_11; video14 = Videos.est_11;
        ejercicio15 = getResources().getString(R.string.est_10); desc15 = getResources().getString(R.string.Desc_est_10); gif15 = Gifs.est_10; video15 = Videos.est_10;

        // Muestra los ejercicios personalizados
        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        // side 2
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Muestra el gif personalizado
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each slot's gif value into the GifImageView with the same id number. Slot 01
        // to gif01, and so on through 15, so slot order and view ids must stay aligned.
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

        // side 2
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

        // Tiempos del Circuito
        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        // side 2
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);

        // Layout
        LinearLayout exerciseLayout01 = findViewById(R.id.layoutEjer01);
        // Each row layout is looked up once and gets its own click handler below. A missing id in
        // the layout would make the setOnClickListener call fail with a null reference.
        LinearLayout exerciseLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout exerciseLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout exerciseLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout exerciseLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout exerciseLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout exerciseLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout exerciseLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout exerciseLayout09 = findViewById(R.id.layoutEjer09);
        // side 2
        LinearLayout exerciseLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout exerciseLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout exerciseLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout exerciseLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout exerciseLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout exerciseLayout15 = findViewById(R.id.layoutEjer15);

        // Abre el detalle de cada ejercicio
        exerciseLayout01.setOnClickListener(new View.OnClickListener() {
            // Every row handler follows this same pattern and differs only in which slot's four
            // values it sends.
            @Override
            public void onClick(View v) {
                // Intent para pasar a la siguiente actividad
                isPaused = true;
                // Setting both flags before launching the detail screen stops a running countdown
                // on its next tick. Because isCanceled is true, the onStop that follows sees no
                // running countdown and leaves resumeOnStart false. The user must tap continue
                // again after returning.
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The extra keys "titulo", "desc", "gif" and "video" must match whatever
                // DetailActCls reads; every row uses the same four keys.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same as the slot 01 handler, with slot 02 values.
        exerciseLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent para pasar a la siguiente actividad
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

        // Same pattern for slot 03; the remaining handlers down to slot 15 repeat it.
        exerciseLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent para pasar a la siguiente actividad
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

        exerciseLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent para pasar a la siguiente actividad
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

        exerciseLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent para pasar a la siguiente actividad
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

        exerciseLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent para pasar a la siguiente actividad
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

        exerciseLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent para pasar a la siguiente actividad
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

        exerciseLayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent para pasar a la siguiente actividad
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

        exerciseLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent para pasar a la siguiente actividad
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

        // side 2
        exerciseLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent para pasar a la siguiente actividad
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

        exerciseLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent para pasar a la siguiente actividad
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

        exerciseLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent para pasar a la siguiente actividad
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

        exerciseLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent para pasar a la siguiente actividad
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

        exerciseLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent para pasar a la siguiente actividad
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

        exerciseLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent para pasar a la siguiente actividad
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

        // Progress is set from remaining tenths of a second. For example, 10000 ms gives 100 and
        // 4300 ms gives 43, so the bar's value falls from 100 to 0 over the countdown.
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so the remaining portion shrinks from the
        // opposite end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer); //timer
        textView2 = findViewById(R.id.timer2); //timer
        // Shows the start prompt until the first tick clears this view and begins writing seconds
        // into the other one.
        textView2.setText(R.string.start);

        // The speech helper is created once per activity instance and initialised with this
        // activity as its context, before any handler can ask it to speak.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon shares the back-button path, so both cancel the countdown and
                // return to the plan screen the same way.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // btn Menu
                new DialogMenu(Dia07.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only isPaused is set, so a countdown running when settings open stops at the
                // next tick. onStop then sees isPaused true and does not schedule a resume.
                isPaused = true;
                Intent i = new Intent(getApplication(), UserSettingsActivity.class );
                startActivity(i);
            }
        });

        // The default shared preferences hold the "voz" and "pito" switches. Both are read with a
        // default of true, so voice and whistle are on until the user turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // The dialog is built and shown inside the constructor, so no reference is kept.
                // Setting isPaused first halts the countdown while the info is open.
                new DialogInfo(Dia07.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap runs start(), which creates a new timer from the current timeRemaining.
                start();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pause announcement is spoken only when the "voz" preference is on or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The timer is not cancelled directly here; the next onTick sees the flag,
                // cancels, and leaves timeRemaining at the last ticked value for a later start().
                isPaused = true;
            }
        });
        // Passes the launch intent to onNewIntent; this class does not override it, so the
        // inherited handling runs.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then builds and starts a timer for timeRemaining with a 100 ms tick. When
     * voice is enabled, it queues the start prompt. Clearing the flags must come first, or the new
     * timer's first tick would see a stale flag and cancel itself.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        // The first argument is the total length in milliseconds and the second is the tick
        // interval. With timeRemaining at 10000, this gives roughly a hundred ticks before
        // onFinish.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The flags are checked on every tick instead of cancelling the timer through its
                // field. Any code that sets either flag therefore stops the countdown within one
                // tick.
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown by integer division: 9850 ms shows 9 and 999 ms
                    // shows 0. The display therefore reads 0 during the last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saving each tick's remaining time is what lets a paused countdown resume. If
                    // the pause came at 6300 ms, the next start() counts down from 6300.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once either flag is set, the timer stops from inside its own tick. The saved
                    // timeRemaining and the display keep the values from the previous tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays only while the "pito" preference is on, which is the default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's name as the next one, since the routine that
                    // opens next begins with slot 01.
                    String nextEx = ejercicio01;
                    ttsManager.initQueue(nextEx);
                }
                // Progress is reset to 0 explicitly, because the last tick can leave a small
                // non-zero value before the finish callback runs.
                progressBar.setProgress(0);

                // ActivityFrags is opened with no extras; this day's data travels only through the
                // static fields filled in onCreate.
                Intent intent = new Intent(Dia07.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to ActivityFrags happen without a
                // transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so back from the routine cannot return to this countdown.
                finishAffinity();
            }
        }.start();
        // The start prompt is queued after the timer has begun, so it plays while the first
        // seconds count down.
        if (sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
        }
    }

    /**
     * Paired with onStop: a countdown that was running when the screen was hidden restarts from
     * the saved timeRemaining when the screen becomes visible again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so that one stop and start pair resumes only
            // once.
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Runs whenever the screen stops being visible, including after a detail, settings or
     * ActivityFrags launch. It decides whether the countdown should resume on return, then halts
     * any timer.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Set only when a timer exists and neither flag was set. For example, pressing Home at
            // 6.3 s marks a resume, while pausing first and then pressing Home does not.
            resumeOnStart = true;
        }
        // Marks the countdown paused even when no timer was created yet; start() clears this flag
        // whenever it runs.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling here, rather than waiting for the next tick, stops the timer at once
            // while the screen is hidden.
            countDownTimer.cancel();
        }
    }

    /**
     * Overrides the system back action: it cancels the countdown, closes this day and always opens
     * the Plan5Est screen, whatever screen came before.
     */
    @Override
    public void onBackPressed() {

        // isCanceled makes any tick that still arrives cancel the timer, and it keeps the
        // following onStop from scheduling a resume.
        isCanceled = true;
        finish();
        Intent intent = new Intent(Dia07.this, Plan5Est.class);
        startActivity(intent);
    }

    /**
     * An inner class that builds and shows the day's info sheet from the static fields filled in
     * onCreate. It must be created only after onCreate has set them, as the info button does.
     */
    public class DialogInfo {// Dialog Info

        /**
         * The whole job happens in this constructor: it configures the window, fills seven text
         * views and wires the OK button. It then shows the dialog.
         */
        DialogInfo(Context actividad) {

            // Dialog
            final Dialog dialog = new Dialog(actividad);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own drawable show without
            // the default frame behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and only as tall as its content. Combined with bottom gravity, this makes
            // the dialog appear as a sheet anchored to the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not restart the countdown; isPaused stays true until
                    // continue is tapped.
                    dialog.dismiss();// cerrar dlog
                }
            });
            // The dialog is cancelable, so it can also be closed without the OK button, with the
            // same effect on the timer.
            dialog.show();
        }
    }
}
