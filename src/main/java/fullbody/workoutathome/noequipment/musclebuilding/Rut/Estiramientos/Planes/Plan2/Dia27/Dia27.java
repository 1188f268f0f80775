/*
 * Shows day 27 of a stretching plan as a list of fifteen exercises and runs a ten-second start
 * countdown. When the countdown ends it may play a whistle and speak the first exercise, depending
 * on preferences, and then opens ActivityFrags. onCreate fills public static fields with the day's
 * texts, times and, for each exercise, a name, description, GIF and video, then binds them to the
 * layout; DialogInfo later reads the same fields. Tapping an exercise row passes its four values
 * to DetailActCls, and other buttons go back, open settings, a menu or the info dialog. The
 * countdown is steered by the flags isPaused and isCanceled, which every timer checks on each
 * tick, and by timeRemaining, which carries the time left from one timer to the next so continuing
 * picks up where a pause stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27;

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
import android.view.View.OnClickListener;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The day data lives in static fields that each onCreate overwrites, while the countdown state is
 * held per instance.
 */
public class Dia27 extends AppCompatActivity {

    // Variables
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, while textView2 shows the start prompt until the first active
     * tick clears it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate and null until then; the pause button and start() both
     * queue speech on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, by taps on settings, info and exercise rows, and by onStop. A
     * running timer cancels itself on its next tick when this flag or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise-row taps and by onBackPressed. Along with isPaused, it keeps onStop from
     * scheduling a resume.
     */
    private boolean isCanceled = false;
    /**
     * Replaced by a new instance on each start(). It stays null until the countdown first starts,
     * which onStop checks before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was running, and cleared by onStart before it restarts
     * one, so each stop leads to at most one resume.
     */
    private boolean resumeOnStart = false;
    /**
     * Holds the milliseconds left and is updated by each active tick, so a timer built after a
     * pause starts from where the last one stopped. With the initial 10000, the first tick shows
     * 10 and sets the bar to 100.
     */
    private long timeRemaining = 10000; // 10 segundos
    /**
     * The default shared preferences, read for the keys "voz" (speech) and "pito" (whistle); both
     * count as on when the key is absent.
     */
    private SharedPreferences sharedPref;

    // Info
    public static int imagenFondo;
    /**
     * Resource ids set in onCreate. DialogInfo reads them by class name, so onCreate must run
     * before the dialog opens.
     */
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textPlanes;
    public static int textCoach;
    /**
     * Day number and the exercise and rest times, kept as strings so setText shows them as text;
     * an int passed to setText would be taken as a resource id.
     */
    public static String nDia;
    public static String timeSerie;
    public static String timePause;

    // Ejercicios
    public static String ejercicio01;
    /**
     * Exercise N has four fields: a localized name, a description, a GIF reference from Gifs and a
     * video reference from Videos. All four are filled in onCreate and passed together to
     * DetailActCls when row N is tapped.
     */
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
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set Orientacion
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every id looked up below must exist in this layout. findViewById returns null for a
        // missing id, and the following set call would then throw.
        setContentView(R.layout.activity_clase_est_planes);

        // Set Días
        nDia = "27";
        // Rewrites the shared static day fields on each creation, before any view or the info
        // dialog reads them.
        textDia = R.string.dia27;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        // Set Images
        ImageView imagen = findViewById(R.id.image);
        // The header image, title, description and day number are taken from the statics set just
        // above.
        imagen.setImageResource(imagenFondo);
        TextView header = findViewById(R.id.titulo);
        header.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        // Set Times
        timeSerie = "30";
        // Only timeSerie is shown on the rows, and timePause appears only in the info dialog.
        // Neither sets the countdown length, which comes from timeRemaining.
        timePause = "15";

        // Set Ejercicios
        // Ejercicio 1
        ejercicio01 = getResources().getString(R.string.est_69);
        // getString resolves against the current configuration, so names and descriptions are
        // stored in the device language in use when the screen is created.
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = Gifs.est_69;
        video01 = Videos.est_69;
        // Ejercicio 2
        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = Gifs.est_63;
        video02 = Videos.est_63;
        // Ejercicio 3
        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = Gifs.est_75;
        video03 = Videos.est_75;
        // Ejercicio 4
        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = Gifs.est_76;
        video04 = Videos.est_76;
        // Ejercicio 5
        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = Gifs.est_19;
        video05 = Videos.est_19;
        // Ejercicio 6
        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = Gifs.est_20;
        video06 = Videos.est_20;
        // Ejercicio 7
        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = Gifs.est_10;
        video07 = Videos.est_10;
        // Ejercicio 8
        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = Gifs.est_11;
        video08 = Videos.est_11;
        // Ejercicio 9
        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = Gifs.est_26;
        video09 = Videos.est_26;
        // Ejercicio 10
        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = Gifs.est_27;
        video10 = Videos.est_27;
        // Ejercicio 11
        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = Gifs.est_02;
        video11 = Videos.est_02;
        // Ejercicio 12
        ejercicio12 = getResources().getString(R.string.est_26);
        // Exercises 12 and 13 use the same resources as exercises 9 and 10, so those rows show and
        // open identical content.
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;
        // Ejercicio 13
        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = Gifs.est_27;
        video13 = Videos.est_27;
        // Ejercicio 14
        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = Gifs.est_14;
        video14 = Videos.est_14;
        // Ejercicio 15
        ejercicio15 = getResources().getString(R.string.est_69);
        // Exercise 15 reuses the resources of exercise 1.
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = Gifs.est_69;
        video15 = Videos.est_69;

        // Ejercicios
        TextView txt01 = findViewById(R.id.text01);
        // Ids text01 to text15 map one to one onto ejercicio01 to ejercicio15, in list order.
        txt01.setText(ejercicio01);
        TextView txt02 = findViewById(R.id.text02);
        txt02.setText(ejercicio02);
        TextView txt03 = findViewById(R.id.text03);
        txt03.setText(ejercicio03);
        TextView txt04 = findViewById(R.id.text04);
        txt04.setText(ejercicio04);
        TextView txt05 = findViewById(R.id.text05);
        txt05.setText(ejercicio05);
        TextView txt06 = findViewById(R.id.text06);
        txt06.setText(ejercicio06);
        TextView txt07 = findViewById(R.id.text07);
        txt07.setText(ejercicio07);
        TextView txt08 = findViewById(R.id.text08);
        txt08.setText(ejercicio08);
        TextView txt09 = findViewById(R.id.text09);
        txt09.setText(ejercicio09);
        TextView txt10 = findViewById(R.id.text10);
        txt10.setText(ejercicio10);
        TextView txt11 = findViewById(R.id.text11);
        txt11.setText(ejercicio11);
        TextView txt12 = findViewById(R.id.text12);
        txt12.setText(ejercicio12);
        TextView txt13 = findViewById(R.id.text13);
        txt13.setText(ejercicio13);
        TextView txt14 = findViewById(R.id.text14);
        txt14.setText(ejercicio14);
        TextView txt15 = findViewById(R.id.text15);
        txt15.setText(ejercicio15);

        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads each GIF reference into its view asynchronously, with the request tied to
        // this activity's lifecycle.
        Glide.with(this)
                .load(gif01)
                .into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView09);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);

        // Seconds
        TextView txts01 = findViewById(R.id.secs01);
        // Every row shows the same exercise time, timeSerie, whatever the exercise.
        txts01.setText(timeSerie);
        TextView txts02 = findViewById(R.id.secs02);
        txts02.setText(timeSerie);
        TextView txts03 = findViewById(R.id.secs03);
        txts03.setText(timeSerie);
        TextView txts04 = findViewById(R.id.secs04);
        txts04.setText(timeSerie);
        TextView txts05 = findViewById(R.id.secs05);
        txts05.setText(timeSerie);
        TextView txts06 = findViewById(R.id.secs06);
        txts06.setText(timeSerie);
        TextView txts07 = findViewById(R.id.secs07);
        txts07.setText(timeSerie);
        TextView txts08 = findViewById(R.id.secs08);
        txts08.setText(timeSerie);
        TextView txts09 = findViewById(R.id.secs09);
        txts09.setText(timeSerie);
        TextView txts10 = findViewById(R.id.secs10);
        txts10.setText(timeSerie);
        TextView txts11 = findViewById(R.id.secs11);
        txts11.setText(timeSerie);
        TextView txts12 = findViewById(R.id.secs12);
        txts12.setText(timeSerie);
        TextView txts13 = findViewById(R.id.secs13);
        txts13.setText(timeSerie);
        TextView txts14 = findViewById(R.id.secs14);
        txts14.setText(timeSerie);
        TextView txts15 = findViewById(R.id.secs15);
        txts15.setText(timeSerie);

// Ejercicios
         LinearLayout Layout01 = findViewById(R.id.layoutEjer01);
        // The whole row layout for each exercise is the touch target, not just its text or GIF.
        LinearLayout Layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout Layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout Layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout Layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout Layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout Layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout Layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout Layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout Layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout Layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout Layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout Layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout Layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout Layout15 = findViewById(R.id.layoutEjer15);

        // Each of the fifteen row listeners follows the same pattern, differing only in which
        // exercise's four fields it sends.
        Layout01.setOnClickListener(new OnClickListener() {            // 1                    1
            @Override
            public void onClick(View v) {
                // Both flags are set so that a running countdown stops on its next tick, and so
                // that onStop, if this screen then stops, does not schedule a resume. The user
                // restarts the countdown with the continue button.
                isPaused = true;
                isCanceled = true;
                // The extras keys titulo, desc, gif and video are the same for every row; only the
                // values differ.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        Layout02.setOnClickListener(new OnClickListener() {            // 2                    2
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
        Layout03.setOnClickListener(new OnClickListener() {            // 3                    3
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
        Layout04.setOnClickListener(new OnClickListener() {             // 4                   4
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
        Layout05.setOnClickListener(new OnClickListener() {             // 5                   5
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
        Layout06.setOnClickListener(new OnClickListener() {             // 6                   6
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
        Layout07.setOnClickListener(new OnClickListener() {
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
        Layout08.setOnClickListener(new OnClickListener() {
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
        Layout09.setOnClickListener(new OnClickListener() {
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
        Layout10.setOnClickListener(new OnClickListener() {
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
        Layout11.setOnClickListener(new OnClickListener() {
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
        Layout12.setOnClickListener(new OnClickListener() {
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
        Layout13.setOnClickListener(new OnClickListener() {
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
        Layout14.setOnClickListener(new OnClickListener() {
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
        Layout15.setOnClickListener(new OnClickListener() {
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

        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn. onTick sets its progress to the tenths of a second left, which is
        // 100 at ten seconds and falls toward 0.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This prompt stays until the first active tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Inicializar el motor de texto a voz
        ttsManager = new TTSManager();
        // Initialised before any listener can run, since both pause and start() queue text on it.
        ttsManager.init(Dia27.this);

        // Detener el Progressbar al pulsar atrás
        ImageView botonre1 = findViewById(R.id.buttonClose);
        botonre1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so that the close button and the back key both cancel
                // the countdown and return to Plan2Est.
                onBackPressed();
            }
        });

        // Dialog Menu
        ImageView menu1 = findViewById(R.id.buttonMenu);
        // Opens the shared menu dialog with this activity as its context; the countdown flags are
        // left untouched.
        menu1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new DialogMenu(Dia27.this);
            }
        });

        // Ir a configuración
        ImageView configBtn = findViewById(R.id.buttonEditar);
        configBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set. The countdown stops on its next tick, and because it is
                // then paused, onStop does not schedule a resume when settings covers this screen.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Assigned after the listeners are registered but still inside onCreate, before any click
        // can be handled, so the listeners that read it never see null.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Dialog info
        ImageView botonre2 = findViewById(R.id.buttonInfo);
        botonre2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Pausing first means opening the info dialog also stops the countdown. Dismissing
                // the dialog does not restart it.
                new DialogInfo(Dia27.this);
            }
        });

        // Continuar
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new timer from timeRemaining. For example, a pause at 6300 ms continues
                // from about 6 seconds rather than 10.
                start();
            }
        });

        // Pausa
        ImageView pausa = findViewById(R.id.pausa);
        // Pausing is deferred: the flag set here is seen by the running timer on its next tick.
        pausa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause message only when "voz" is on or unset.
                if (sharedPref.getBoolean("voz", true)){
                    String text2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text2);
                }
                // The timer is not cancelled here. Its next tick sees this flag, cancels the timer
                // and does not update timeRemaining.
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    private void start() {
        // Both flags must be cleared first, because the new timer's ticks cancel it as soon as
        // either flag is true.
        isPaused = false;
        isCanceled = false;

        // A new timer is built from timeRemaining on every start, so its length is whatever time
        // is left, not always ten seconds.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Si no está pausado ni cancelado
                    // Integer division truncates: 4530 ms left shows 4, and 999 ms shows 0 before
                    // the finish.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Tenths of a second left: 10000 ms gives 100, and 4530 ms gives 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved only on an active tick, so the next start() resumes from the last time
                    // shown.
                    timeRemaining = millisUntilFinished;
                } else { // Si está pausado o cancelado, cancelamos el temporizador actual
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only when "pito" is on or unset.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    // Speaks the first exercise's name when "voz" is on or unset, as the screen
                    // hands over to ActivityFrags.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                // Empties the bar before the screen changes.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia27.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches screens with no transition.
                overridePendingTransition(0, 0);
                finishAffinity(); // Cierra todas las actividades
            }
        };

        // The timer is started before the start message is queued, so counting and speech run
        // together.
        countDownTimer.start();
        // The start message is spoken on every start(), including each resume after a pause or
        // after onStart.
        if(sharedPref.getBoolean("voz", true)){
            String text2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(text2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() runs, so a later onStart without a new stop does not restart
            // the countdown again.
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
            // Only a timer that exists and is still running counts. A countdown that is paused,
            // cancelled or never started stays stopped when the screen returns.
            resumeOnStart = true;
        }
        // isPaused is set even when no timer exists, and cancel is called here directly rather
        // than waiting for the next tick's check.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the countdown as cancelled, so a running timer stops on its next tick.
        isCanceled = true;
        finish();
        // The plan screen is started explicitly after finish, rather than reached by popping back
        // to an earlier screen.
        startActivity (new Intent(this, Plan2Est.class));
    }

    // Dialog Info
    public class DialogInfo {
        /**
         * Builds, fills and shows the info dialog in its constructor, so creating an instance is
         * the only call needed, as the info button does.
         */
        DialogInfo(Context context) {
            // Uses the context passed in, which is this activity when called from the info button.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show. Full width,
            // content height and bottom gravity, with the DialogAnimation style, make it slide up
            // as a bottom panel.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            // Every value here comes from the static fields set in onCreate.
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            // Qualified with Dia27 because the local TextViews in this constructor share names
            // with the static fields.
            textPlanes.setText(Dia27.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia27.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia27.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the exercise and rest times set in onCreate, 30 and 15 seconds.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach1 = dialog.findViewById(R.id.textCoach);
            // textCoach is not shadowed by a local here, so the unqualified name reads the static
            // field.
            textCoach1.setText(textCoach);

            // OK only dismisses the dialog; the countdown stays paused until continue is tapped.
            Button positiveButton = dialog.findViewById(R.id.buttonOk);
            positiveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown last, after every view has been filled, so the dialog appears complete.
            dialog.show();
        }
    }
}
