/*
 * Shows a fixed routine of fifteen stretches as a portrait list and runs a short start countdown
 * before handing over to ActivityFrags. Each row has a name, an animated preview loaded by Glide
 * and a seconds label. onCreate fills public static fields with the routine's resources, binds
 * them to the views and wires the buttons; tapping a row opens DetailActCls with that slot's
 * title, description, gif and video. start() builds a CountDownTimer from timeRemaining, and the
 * flags isPaused and isCanceled, set by the pause, info, settings, row and back actions, make the
 * next tick cancel it. onStop and onStart pause a running countdown and later resume it, and the
 * finish whistles, announces the first exercise, opens ActivityFrags and calls finishAffinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.exercisetimer.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.PainAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Countdown state lives in instance fields and routine content in static ones, so the static
 * values stay set after this instance is gone and are overwritten each time onCreate runs.
 */
public class PainEnt03 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate. Every spoken cue (pause, start, first exercise) goes
     * through it, and each one is gated by the "voz" preference, which counts as on when absent.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info dialog, the settings button, the row taps and onStop. The
     * running timer only sees it on its next tick, where it cancels itself, so a pause takes
     * effect up to one tick late.
     */
    private boolean isPaused = false;
    /**
     * Set by the row taps and onBackPressed, and it stops the timer at the next tick the same way
     * isPaused does. Only start() clears both flags.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Records in onStop that the countdown was really running, so onStart restarts it only in that
     * case and not after a pause the user chose.
     */
    private boolean resumeOnStart = false;
    /**
     * Filled from remaining time divided by 100 ms on each live tick and set to 0 when the
     * countdown finishes.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 holds the start label until the first live
     * tick blanks it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Milliseconds left on the start countdown, 10 seconds at first. Each live tick copies the
     * timer's remaining time here, so a timer built by start() after a pause continues from where
     * the old one stopped. For example, a pause at 6400 ms resumes with 6400 ms, not 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Default shared preferences, read for "voz" (spoken cues) and "pito" (whistle), both treated
     * as true when missing. It is assigned in onCreate before any listener that reads it can fire.
     */
    private SharedPreferences sharedPref;

    /**
     * Resource ids for the background image, title, routine description and coach label;
     * DialogInfo reads the last three again.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Exercise and rest seconds, kept as strings so they go straight into setText. The countdown
     * in start() does not use them; it runs from timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Names of the fifteen exercises in list order. ejercicio01 is also spoken when the countdown
     * finishes.
     */
    public static String ejercicio01;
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
    /**
     * One description per slot, sent to DetailActCls when the matching row is tapped.
     */
    public static String desc01;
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
    /**
     * Gif values taken from Gifs, loaded into the list previews and sent as the detail screen's
     * "gif" extra.
     */
    public static String gif01;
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
    /**
     * Video values taken from Videos, used only as the "video" extra for the detail screen.
     */
    public static String video01;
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

    /**
     * Builds the whole screen in one pass: assigns the static routine content, fills the fifteen
     * rows, attaches listeners and prepares the countdown views and TTS. The countdown does not
     * start here; it waits for the continue button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        //-------------------------------------------------------------- CAMBIAR EN CADA RUTINA -----------------------------------------------------------------

        imagenFondo = R.drawable.est_pain_03; //imagen fondo pantalla
        textTitulo = R.string.est_pain_03; //titulo
        textDesc = R.string.Desc_estiramientoa; //breve descripcion rutina
        textCoach = R.string.est_reliefPain; //etiqueta coach

        ImageView imageView = findViewById(R.id.image);
        // The routine's background image, taken from imagenFondo set just above.
        imageView.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView tv2 = findViewById(R.id.desc);
        tv2.setText(textDesc);

        //------------------------------------------------------------------- TIEMPOS ------------------------------------------------------------------------

        timeSerie = "30"; //tiempo ejercicio por defecto
        timePause = "15"; //tiempo pausa entre ejercicio y ejercicio

        //-------------------------------------------------------------------------------- EJERCICIOS + GIFS ----------------------------------------------------------------------------

        ejercicio01 = getResources().getString(R.string.est_32);
        desc01 = getResources().getString(R.string.Desc_est_32);
        gif01 = Gifs.est_32;
        video01 = Videos.est_32;

        ejercicio02 = getResources().getString(R.string.est_45);
        desc02 = getResources().getString(R.string.Desc_est_45);
        gif02 = Gifs.est_45;
        video02 = Videos.est_45;

        ejercicio03 = getResources().getString(R.string.est_46);
        desc03 = getResources().getString(R.string.Desc_est_46);
        gif03 = Gifs.est_46;
        video03 = Videos.est_46;

        ejercicio04 = getResources().getString(R.string.est_06);
        desc04 = getResources().getString(R.string.Desc_est_06);
        gif04 = Gifs.est_06;
        video04 = Videos.est_06;

        ejercicio05 = getResources().getString(R.string.est_73);
        desc05 = getResources().getString(R.string.Desc_est_73);
        gif05 = Gifs.est_73;
        video05 = Videos.est_73;

        ejercicio06 = getResources().getString(R.string.est_74);
        desc06 = getResources().getString(R.string.Desc_est_74);
        gif06 = Gifs.est_74;
        video06 = Videos.est_74;

        ejercicio07 = getResources().getString(R.string.est_03);
        desc07 = getResources().getString(R.string.Desc_est_03);
        gif07 = Gifs.est_03;
        video07 = Videos.est_03;

        ejercicio08 = getResources().getString(R.string.est_32);
        desc08 = getResources().getString(R.string.Desc_est_32);
        gif08 = Gifs.est_32;
        video08 = Videos.est_32;

        ejercicio09 = getResources().getString(R.string.est_70);
        desc09 = getResources().getString(R.string.Desc_est_70);
        gif09 = Gifs.est_70;
        video09 = Videos.est_70;

        ejercicio10 = getResources().getString(R.string.est_71);
        desc10 = getResources().getString(R.string.Desc_est_71);
        gif10 = Gifs.est_71;
        video10 = Videos.est_71;

        ejercicio11 = getResources().getString(R.string.est_72);
        desc11 = getResources().getString(R.string.Desc_est_72);
        gif11 = Gifs.est_72;
        video11 = Videos.est_72;

        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = Gifs.est_27;
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_06);
        desc14 = getResources().getString(R.string.Desc_est_06);
        gif14 = Gifs.est_06;
        video14 = Videos.est_06;

        ejercicio15 = getResources().getString(R.string.est_70);
        desc15 = getResources().getString(R.string.Desc_est_70);
        gif15 = Gifs.est_70;
        video15 = Videos.est_70;

        //-------------------------------------------------------------------------------- NOMBRE EJERCICIOS ----------------------------------------------------------------------------

        TextView ej01 = findViewById(R.id.text01);
        // Rows are bound by matching suffix, text01 to ejercicio01 and so on up to 15. The layout
        // must contain each id; otherwise findViewById returns null and setText throws.
        ej01.setText(ejercicio01);
        TextView ej02 = findViewById(R.id.text02);
        ej02.setText(ejercicio02);
        TextView ej03 = findViewById(R.id.text03);
        ej03.setText(ejercicio03);
        TextView ej04 = findViewById(R.id.text04);
        ej04.setText(ejercicio04);
        TextView ej05 = findViewById(R.id.text05);
        ej05.setText(ejercicio05);
        TextView ej06 = findViewById(R.id.text06);
        ej06.setText(ejercicio06);
        TextView ej07 = findViewById(R.id.text07);
        ej07.setText(ejercicio07);
        TextView ej08 = findViewById(R.id.text08);
        ej08.setText(ejercicio08);
        TextView ej09 = findViewById(R.id.text09);
        ej09.setText(ejercicio09);
        TextView ej10 = findViewById(R.id.text10);
        ej10.setText(ejercicio10);
        TextView ej11 = findViewById(R.id.text11);
        ej11.setText(ejercicio11);
        TextView ej12 = findViewById(R.id.text12);
        ej12.setText(ejercicio12);
        TextView ej13 = findViewById(R.id.text13);
        ej13.setText(ejercicio13);
        TextView ej14 = findViewById(R.id.text14);
        ej14.setText(ejercicio14);
        TextView ej15 = findViewById(R.id.text15);
        ej15.setText(ejercicio15);

        //-------------------------------------------------------------------------------- GIFS EJERCICIOS ----------------------------------------------------------------------------

        GifImageView gif01 = findViewById(R.id.gif01);
        // The locals gif01 to gif15 shadow the static strings of the same names, so the load
        // source has to be written as PainEnt03.gifNN. An unqualified name here would refer to the
        // view, not the gif value.
        Glide.with(this).load(PainEnt03.gif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(PainEnt03.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(PainEnt03.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(PainEnt03.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(PainEnt03.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(PainEnt03.gif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(PainEnt03.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(PainEnt03.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(PainEnt03.gif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(PainEnt03.gif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(PainEnt03.gif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(PainEnt03.gif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(PainEnt03.gif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(PainEnt03.gif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(PainEnt03.gif15).into(gif15);

        //-------------------------------------------------------------------------------- TEXTCONTROLES ----------------------------------------------------------------------------

        TextView textControl01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, "30", because this routine gives all exercises
        // one duration.
        textControl01.setText(timeSerie);
        TextView textControl02 = findViewById(R.id.secs02);
        textControl02.setText(timeSerie);
        TextView textControl03 = findViewById(R.id.secs03);
        textControl03.setText(timeSerie);
        TextView textControl04 = findViewById(R.id.secs04);
        textControl04.setText(timeSerie);
        TextView textControl05 = findViewById(R.id.secs05);
        textControl05.setText(timeSerie);
        TextView textControl06 = findViewById(R.id.secs06);
        textControl06.setText(timeSerie);
        TextView textControl07 = findViewById(R.id.secs07);
        textControl07.setText(timeSerie);
        TextView textControl08 = findViewById(R.id.secs08);
        textControl08.setText(timeSerie);
        TextView textControl09 = findViewById(R.id.secs09);
        textControl09.setText(timeSerie);
        TextView textControl10 = findViewById(R.id.secs10);
        textControl10.setText(timeSerie);
        TextView textControl11 = findViewById(R.id.secs11);
        textControl11.setText(timeSerie);
        TextView textControl12 = findViewById(R.id.secs12);
        textControl12.setText(timeSerie);
        TextView textControl13 = findViewById(R.id.secs13);
        textControl13.setText(timeSerie);
        TextView textControl14 = findViewById(R.id.secs14);
        textControl14.setText(timeSerie);
        TextView textControl15 = findViewById(R.id.secs15);
        textControl15.setText(timeSerie);

        //-------------------------------------------------------------------------------- OVERLAY GIFS ----------------------------------------------------------------------------

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Whole rows serve as tap targets for opening the detail screen.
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

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running countdown on its next tick. Because onStop
                // then finds them set, resumeOnStart stays false, so coming back from the detail
                // screen leaves the countdown stopped until continue is pressed.
                isPaused = true;
                isCanceled = true;
                // The four extras carry this slot's values under the keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", PainEnt03.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Rows 2 to 15 repeat the first row's pattern, each passing only its own slot's four
        // values.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", PainEnt03.gif02);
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
                intent.putExtra("gif", PainEnt03.gif03);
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
                intent.putExtra("gif", PainEnt03.gif04);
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
                intent.putExtra("gif", PainEnt03.gif05);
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
                intent.putExtra("gif", PainEnt03.gif06);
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
                intent.putExtra("gif", PainEnt03.gif07);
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
                intent.putExtra("gif", PainEnt03.gif08);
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
                intent.putExtra("gif", PainEnt03.gif09);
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
                intent.putExtra("gif", PainEnt03.gif10);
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
                intent.putExtra("gif", PainEnt03.gif11);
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
                intent.putExtra("gif", PainEnt03.gif12);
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
                intent.putExtra("gif", PainEnt03.gif13);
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
                intent.putExtra("gif", PainEnt03.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", PainEnt03.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //-------------------------------------------------------------------------------- COUNTDOWN ----------------------------------------------------------------------------

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite end. Progress starts at
        // 100 for 10000 ms and drops to 50 at 5000 ms.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label stays until the first live tick clears it, so it shows both before the
        // first run and during a pause that happens before any live tick.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Prepared here so the pause and start cues can be spoken as soon as the buttons are
        // pressed.
        ttsManager.init(this);

        //--------------------------------------------------------------- BUTTONS ------------------------------------------------------------

        ImageView buttonDismissInfo = findViewById(R.id.buttonClose);
        buttonDismissInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reuses onBackPressed, so both routes cancel the countdown and
                // open PainAct.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built with this activity and no flag changes, so a running countdown
                // keeps going underneath it.
                new DialogMenu(PainEnt03.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before leaving matters: onStop then finds isPaused set, resumeOnStart
                // stays false, and returning from settings does not restart the countdown.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //---------------------------------------------------------------------------------------- ASIGNACION SONIDOS --------------------------------------------------------------------------------------------------------

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's OK button only dismisses it, so after closing it the countdown
                // stays stopped until continue is pressed.
                isPaused = true;
                new DialogInfo(PainEnt03.this);
            }
        });

        //------------------------------------------------------------------------- BOTONES COUNTDOWN--------------------------------------------------------

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a fresh timer from timeRemaining, so after a pause the
                // countdown resumes from the saved value rather than restarting at 10 seconds.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken only when "voz" is on. Then the flag is set; the timer
                // cancels on its next tick, and timeRemaining keeps the last value shown.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Builds and shows the routine summary as soon as it is constructed, so callers just create it
     * and keep no reference.
     */
    public class DialogInfo {
        DialogInfo(final Context context){
            final Dialog dialogerror = new Dialog(context);
            // requestWindowFeature has to come before setContentView, or Android rejects the call.
            dialogerror.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside closes it the same way OK does.
            dialogerror.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible; the
            // later calls make it full width, anchored at the bottom, and animated with
            // DialogAnimation.
            dialogerror.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogerror.setContentView(R.layout.dialog_info);
            dialogerror.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogerror.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogerror.getWindow().setGravity(Gravity.BOTTOM);

            TextView tituloRutina = dialogerror.findViewById(R.id.textRutina);
            tituloRutina.setText(textTitulo);
            TextView textDescRutina = dialogerror.findViewById(R.id.textDesc);
            textDescRutina.setText(textDesc);
            TextView textTimeEx = dialogerror.findViewById(R.id.textTimeEx);
            // Shows the static timeSerie and timePause values, 30 and 15 seconds for this routine.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialogerror.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textInfoCoach = dialogerror.findViewById(R.id.textCoach);
            textInfoCoach.setText(textCoach);

            Button buttonOk = dialogerror.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogerror.dismiss();
                }
            });
            dialogerror.show();
        }
    }

    /**
     * Clears both flags first, so the new timer's ticks count as live; then it starts a timer for
     * whatever timeRemaining holds and, if "voz" is on, speaks the start cue.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // A 100 ms interval lets the text and progress bar update several times per second.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division rounds down: 9999 ms shows "9" and 850 ms shows "0", so the
                    // label reads 0 during the final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Remaining time in tenths of a second: 10000 ms gives 100 and 4500 ms gives
                    // 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only while the countdown is live, so the value kept at a pause is the
                    // one from the last tick before the pause.
                    timeRemaining = millisUntilFinished;
                } else {
                    // A pause or cancel takes effect only here: the timer stops itself from its
                    // own callback, leaving timeRemaining at its last live value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when "pito" is on, and the first exercise's name is announced
                // when "voz" is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // ActivityFrags opens with no extras. overridePendingTransition(0, 0) removes the
                // switch animation, and finishAffinity finishes this activity along with the
                // activities below it in the task that share its affinity.
                Intent intent = new Intent(PainEnt03.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start cue is queued after the timer has started, only when "voz" is on.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before restarting, so the next onStop decides afresh whether to resume.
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
            // This check has to run before isPaused is set below. In the other order it would
            // never see a running countdown, and returning would never resume.
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels at once instead of waiting for a tick to see the flag. The guard covers a
            // stop that happens before start() has ever run.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag stops the timer on its next tick. PainAct is then opened explicitly, and the
        // default back behaviour is not called.
        isCanceled = true;
        finish();
        Intent intent = new Intent(PainEnt03.this, PainAct.class);
        startActivity(intent);
    }

}
