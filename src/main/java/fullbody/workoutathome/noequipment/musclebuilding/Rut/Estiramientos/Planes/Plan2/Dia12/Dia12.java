/*
 * Shows day 12 of the second stretching plan: a list of fifteen timed stretches and a ten-second
 * countdown that opens the routine screen when it runs out. onCreate writes the day's texts, times
 * and each exercise's name, description, GIF and video into public static fields, then fills the
 * list rows from them and wires the buttons. Tapping a row opens a detail screen with that
 * exercise's four values as extras, and the continue and pause buttons drive start() and the
 * isPaused flag. The countdown, the lifecycle callbacks and the dialogs share isPaused,
 * isCanceled, resumeOnStart and timeRemaining, so a pause keeps the time left and the next start()
 * continues from it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for one plan day; the countdown it runs is the only path forward to ActivityFrags, and
 * back or close return to Plan2Est.
 */
public class Dia12 extends AppCompatActivity {

    /**
     * Day label shown in the header and in the info dialog; onCreate sets it to the plain text
     * "12" each time the activity is created.
     */
    public static String nDia;
    public static int textDia;
    /**
     * Countdown bar, rotated in onCreate and set on each tick to the tenths of a second left.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Speech helper, created and initialised in onCreate before any button can queue text; every
     * spoken line is gated by the "voz" preference, which counts as on when the key is unset.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, settings, row taps and onStop, and cleared only by start(); a running
     * timer reads it on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back navigation, and cleared by start(); onStop arms resumeOnStart only
     * when both this and isPaused are false.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * True only between an onStop that interrupted a running countdown and the next onStart, which
     * consumes it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left before the routine opens, starting at 10000 and rewritten on every tick,
     * so a restart continues from the last saved value, e.g. 6400 after pausing at 6.4 s; only
     * onTick writes it.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences, fetched in onCreate before any listener that reads them can fire; the
     * keys "voz" and "pito" gate speech and the whistle.
     */
    private SharedPreferences sharedPref;
    /**
     * Resource ids for the coach text, routine title, description and plan name, plus the
     * background image; they are static so DialogInfo can show them again.
     */
    public static int textCoach;
    public static int textRutina;
    public static int textDesc;
    /**
     * Work and rest seconds kept as display text; the countdown itself runs on timeRemaining, not
     * on these values.
     */
    public static String timeSerie;
    public static String timePause;
    public static int textPlanes;
    public static int imagenFondo;

    /**
     * Fifteen slots of name, description, GIF and video, numbered in list order; onCreate
     * overwrites all sixty fields on each creation, and each row's listener reads its own slot
     * when it is clicked.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String video01;
    public static String gif01;
    public static String ejercicio02;
    public static String desc02;
    public static String video02;
    public static String gif02;
    public static String ejercicio03;
    public static String desc03;
    public static String video03;
    public static String gif03;
    public static String ejercicio04;
    public static String desc04;
    public static String video04;
    public static String gif04;
    public static String ejercicio05;
    public static String desc05;
    public static String video05;
    public static String gif05;
    public static String ejercicio06;
    public static String desc06;
    public static String video06;
    public static String gif06;
    public static String ejercicio07;
    public static String desc07;
    public static String video07;
    public static String gif07;
    public static String ejercicio08;
    public static String desc08;
    public static String video08;
    public static String gif08;
    public static String ejercicio09;
    public static String desc09;
    public static String video09;
    public static String gif09;
    public static String ejercicio10;
    public static String desc10;
    public static String video10;
    public static String gif10;
    public static String ejercicio11;
    public static String desc11;
    public static String video11;
    public static String gif11;
    public static String ejercicio12;
    public static String desc12;
    public static String video12;
    public static String gif12;
    public static String ejercicio13;
    public static String desc13;
    public static String video13;
    public static String gif13;
    public static String ejercicio14;
    public static String desc14;
    public static String video14;
    public static String gif14;
    public static String ejercicio15;
    public static String desc15;
    public static String video15;
    public static String gif15;

    /**
     * Builds the screen in a fixed order: header texts, exercise data, list rows, row listeners,
     * timer views, speech, then the toolbar and playback buttons. The exercise fields must be set
     * before the rows and GIFs are filled, because those steps read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait keeps rotation from recreating the activity, which would lose the
        // countdown state held in instance fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // The header shows nDia, the plain text "12", not the textDia resource.
        nDia = "12";
        textDia = R.string.dia12;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;
        ImageView fondo = (ImageView) findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView diaText = (TextView) findViewById(R.id.textDia);
        diaText.setText(nDia);

        // Both are strings because they go straight into TextViews: every row shows 30, and the
        // info dialog shows 30 and 15.
        timeSerie = "30";
        timePause = "15";

        // Slot order here sets list order. Slots 1 and 2 take est_65 and est_66, slots 3 to 13
        // take est_02 to est_12, and slots 14 and 15 take est_14 and est_15. Each slot pulls its
        // name and description from resources and its GIF and video from the Gifs and Videos
        // constants under the same key.
        ejercicio01 = getResources().getString(R.string.est_65);
        desc01 = getResources().getString(R.string.Desc_est_65);
        gif01 = Gifs.est_65;
        video01 = Videos.est_65;
        ejercicio02 = getResources().getString(R.string.est_66);
        desc02 = getResources().getString(R.string.Desc_est_66);
        gif02 = Gifs.est_66;
        video02 = Videos.est_66;
        ejercicio03 = getResources().getString(R.string.est_02);
        desc03 = getResources().getString(R.string.Desc_est_02);
        gif03 = Gifs.est_02;
        video03 = Videos.est_02;
        ejercicio04 = getResources().getString(R.string.est_03);
        desc04 = getResources().getString(R.string.Desc_est_03);
        gif04 = Gifs.est_03;
        video04 = Videos.est_03;
        ejercicio05 = getResources().getString(R.string.est_04);
        desc05 = getResources().getString(R.string.Desc_est_04);
        gif05 = Gifs.est_04;
        video05 = Videos.est_04;
        ejercicio06 = getResources().getString(R.string.est_05);
        desc06 = getResources().getString(R.string.Desc_est_05);
        gif06 = Gifs.est_05;
        video06 = Videos.est_05;
        ejercicio07 = getResources().getString(R.string.est_06);
        desc07 = getResources().getString(R.string.Desc_est_06);
        gif07 = Gifs.est_06;
        video07 = Videos.est_06;
        ejercicio08 = getResources().getString(R.string.est_07);
        desc08 = getResources().getString(R.string.Desc_est_07);
        gif08 = Gifs.est_07;
        video08 = Videos.est_07;
        ejercicio09 = getResources().getString(R.string.est_08);
        desc09 = getResources().getString(R.string.Desc_est_08);
        gif09 = Gifs.est_08;
        video09 = Videos.est_08;
        ejercicio10 = getResources().getString(R.string.est_09);
        desc10 = getResources().getString(R.string.Desc_est_09);
        gif10 = Gifs.est_09;
        video10 = Videos.est_09;
        ejercicio11 = getResources().getString(R.string.est_10);
        desc11 = getResources().getString(R.string.Desc_est_10);
        gif11 = Gifs.est_10;
        video11 = Videos.est_10;
        ejercicio12 = getResources().getString(R.string.est_11);
        desc12 = getResources().getString(R.string.Desc_est_11);
        gif12 = Gifs.est_11;
        video12 = Videos.est_11;
        ejercicio13 = getResources().getString(R.string.est_12);
        desc13 = getResources().getString(R.string.Desc_est_12);
        gif13 = Gifs.est_12;
        video13 = Videos.est_12;
        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = Gifs.est_14;
        video14 = Videos.est_14;
        ejercicio15 = getResources().getString(R.string.est_15);
        desc15 = getResources().getString(R.string.Desc_est_15);
        gif15 = Gifs.est_15;
        video15 = Videos.est_15;

        // Each text01 to text15 view must exist in activity_clase_est_planes, or findViewById
        // returns null and setText throws.
        TextView nombreEjer01 = (TextView) findViewById(R.id.text01);
        nombreEjer01.setText(ejercicio01);
        TextView nombreEjer02 = (TextView) findViewById(R.id.text02);
        nombreEjer02.setText(ejercicio02);
        TextView nombreEjer03 = (TextView) findViewById(R.id.text03);
        nombreEjer03.setText(ejercicio03);
        TextView nombreEjer04 = (TextView) findViewById(R.id.text04);
        nombreEjer04.setText(ejercicio04);
        TextView nombreEjer05 = (TextView) findViewById(R.id.text05);
        nombreEjer05.setText(ejercicio05);
        TextView nombreEjer06 = (TextView) findViewById(R.id.text06);
        nombreEjer06.setText(ejercicio06);
        TextView nombreEjer07 = (TextView) findViewById(R.id.text07);
        nombreEjer07.setText(ejercicio07);
        TextView nombreEjer08 = (TextView) findViewById(R.id.text08);
        nombreEjer08.setText(ejercicio08);
        TextView nombreEjer09 = (TextView) findViewById(R.id.text09);
        nombreEjer09.setText(ejercicio09);
        TextView nombreEjer10 = (TextView) findViewById(R.id.text10);
        nombreEjer10.setText(ejercicio10);
        TextView nombreEjer11 = (TextView) findViewById(R.id.text11);
        nombreEjer11.setText(ejercicio11);
        TextView nombreEjer12 = (TextView) findViewById(R.id.text12);
        nombreEjer12.setText(ejercicio12);
        TextView nombreEjer13 = (TextView) findViewById(R.id.text13);
        nombreEjer13.setText(ejercicio13);
        TextView nombreEjer14 = (TextView) findViewById(R.id.text14);
        nombreEjer14.setText(ejercicio14);
        TextView nombreEjer15 = (TextView) findViewById(R.id.text15);
        nombreEjer15.setText(ejercicio15);

        // Glide loads each slot's GIF value into its view asynchronously and ties the request to
        // this activity's lifecycle, so pending loads stop when it is destroyed.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);

        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);

        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);

        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);

        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // All fifteen rows show the same work time, timeSerie.
        TextView secs01 = (TextView) findViewById(R.id.secs01);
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

        final LinearLayout linear01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        final LinearLayout linear02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout linear03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout linear04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout linear05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout linear06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout linear07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout linear08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout linear09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout linear10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout linear11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout linear12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout linear13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout linear14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout linear15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Setting both flags stops the countdown on its next tick, and it also keeps onStop from
        // arming resumeOnStart. As a result, returning from the detail screen leaves the countdown
        // paused until continue is tapped.
        linear01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives this slot's four values under the keys titulo, desc, gif
                // and video; the application context only names the target class, and
                // startActivity is still called on this activity.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same pattern as row one, reading slot 2; the rows below differ only in the slot they
        // read.
        linear02.setOnClickListener(new View.OnClickListener() {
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

        linear03.setOnClickListener(new View.OnClickListener() {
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

        linear04.setOnClickListener(new View.OnClickListener() {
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

        linear05.setOnClickListener(new View.OnClickListener() {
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

        linear06.setOnClickListener(new View.OnClickListener() {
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

        linear07.setOnClickListener(new View.OnClickListener() {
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

        linear08.setOnClickListener(new View.OnClickListener() {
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

        linear09.setOnClickListener(new View.OnClickListener() {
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

        linear10.setOnClickListener(new View.OnClickListener() {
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

        linear11.setOnClickListener(new View.OnClickListener() {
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

        linear12.setOnClickListener(new View.OnClickListener() {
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

        linear13.setOnClickListener(new View.OnClickListener() {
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

        linear14.setOnClickListener(new View.OnClickListener() {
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

        // The last row reads slot 15; another row would need its own slot fields, layout ids and a
        // listener like these.
        linear15.setOnClickListener(new View.OnClickListener() {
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

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar draws from its opposite end; progress is set in tenths of a
        // second left, so 10000 ms maps to 100.
        progressBar.setRotation((float) 180);

        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Before the first tick the lower timer text shows the start prompt, and the first tick
        // clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // init has to run before any initQueue call from the pause button or start().
        ttsManager.init(this);

        ImageView cerrar = (ImageView) findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Close behaves exactly like back: it cancels the countdown and returns to the
                // plan screen.
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The instance is not stored, so whatever the menu does happens in its
                // constructor, which receives this activity.
                DialogMenu dialogMenu = new DialogMenu(Dia12.this);
            }
        });

        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the timer stops on its next tick. onStop then sees the
                // flag and does not arm resumeOnStart, so coming back from settings needs
                // continue.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The countdown stays paused while the info sheet is open, and dismissing it does
                // not resume.
                DialogInfo dialogInfo = new DialogInfo(Dia12.this);
            }
        });

        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each tap builds a fresh timer from timeRemaining; a timer paused earlier has
                // already cancelled itself on the tick that saw the flag.
                start();
            }
        });

        ImageView pausar = (ImageView) findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Announces the pause only when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String t = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(t);
                }
                // Setting the flag is all a pause does: the timer notices within 100 ms and
                // cancels itself, which leaves timeRemaining at its last tick value.
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the call reaches the inherited handler with
        // the launch intent.
        onNewIntent(getIntent());
    }

    // Resumes the countdown before the first exercise, ticking every 100 ms
    private void start() {
        // Both flags must be cleared first, or the new timer's first tick would see a leftover
        // flag and cancel itself at once.
        isPaused = false;
        isCanceled = false;

        // The local copy shadows the field, which is why onTick writes through Dia12.this.
        long timeRemaining = this.timeRemaining;
        // Ticking every 100 ms gives the progress bar one step per tick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9950 ms shows 9, and the last second before
                    // finishing shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second remaining; for example, 4500 ms gives 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving each tick's value is what lets a pause followed by start() continue
                    // from the same point.
                    Dia12.this.timeRemaining = millisUntilFinished;
                } else {
                    // A raised flag ends this timer from inside its own tick; the time left stays
                    // at the last value saved above.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and speech each follow their own preference, and both default to on;
                // the spoken text is the first exercise's name.
                if (sharedPref.getBoolean("pito", true )) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String t = ejercicio01;
                    ttsManager.initQueue(t);
                }
                progressBar.setProgress(0);
                // Opens the routine with no transition animation. finishAffinity then closes this
                // activity and the activities below it in the task that share its affinity, so
                // back from the routine does not land here.
                Intent siguiente = new Intent(Dia12.this, ActivityFrags.class);
                startActivity(siguiente);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start prompt is queued right after the timer starts, so it plays on every start,
        // including a resume after a pause.
        if (sharedPref.getBoolean("voz", true)) {
            String t = getResources().getString(R.string.start2);
            ttsManager.initQueue(t);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start(), so each interruption by onStop leads to one
            // automatic resume at most.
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
            // Armed only when a timer exists and nothing had stopped it, so a countdown the user
            // paused stays paused after returning.
            resumeOnStart = true;
        }
        // Raising the flag also makes any tick that still arrives cancel instead of updating the
        // views or timeRemaining.
        isPaused = true;
        if (countDownTimer != null) {
            // cancel stops the timer right away instead of waiting for a tick to see the flag.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }

    /**
     * Inner class, so it can read the day's static texts and times; constructing it builds and
     * shows the bottom sheet at once, and callers need not keep the instance.
     */
    public class DialogInfo {
        DialogInfo(Context activity) {
            final Dialog dialog = new Dialog(activity);
            // This must run before setContentView, because Android rejects window features
            // requested after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key dismisses the sheet as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, anchored to the bottom and animated with the
            // DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView diaTexto = (TextView) dialog.findViewById(R.id.textDia);
            // Each text comes from the static fields set in onCreate, so the sheet shows this
            // day's values: day 12, 30 s of work and 15 s of rest.
            diaTexto.setText(nDia);

            TextView planesTexto = (TextView) dialog.findViewById(R.id.textPlanes);
            planesTexto.setText(textPlanes);

            TextView rutinaTexto = (TextView) dialog.findViewById(R.id.textRutina);
            rutinaTexto.setText(textRutina);

            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            
            TextView time = (TextView) dialog.findViewById(R.id.textTimeEx);
            time.setText(timeSerie);

            TextView timeDesc = (TextView) dialog.findViewById(R.id.textTimeRest);
            timeDesc.setText(timePause);

            TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button botonOk = (Button) dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the sheet; it does not restart the countdown that the info button
            // paused.
            botonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
