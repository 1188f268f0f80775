/*
 * Shows one day of a stretching plan as a list of fifteen exercises, each with a name, an animated
 * image and a per-exercise time, and runs a short countdown that then hands off to the exercise
 * screens. onCreate fills the public static fields with resource ids and strings, binds them to
 * the layout, and wires each row, toolbar button and the pause and continue controls. start()
 * builds a CountDownTimer that ticks every 100 ms, mirrors the remaining time into the text, the
 * progress bar and the timeRemaining field, and on finish opens ActivityFrags. The isPaused and
 * isCanceled flags are shared by the click handlers, the timer callbacks and onStop/onStart;
 * setting either one stops the running timer on its next tick, while timeRemaining keeps the point
 * to resume from.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for day 27 of plan 5; its public static fields hold the values set by the latest
 * onCreate and stay readable by class name after this instance is gone.
 */
public class Dia27 extends AppCompatActivity {


    /**
     * Resource ids, not text: the string and drawable ids are later passed to setText(int) and
     * setImageResource, which resolve them against the current resources.
     */
    public static int imagenFondo;
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    /**
     * Day label shown as plain text on the screen and in the info dialog, unlike the id-valued
     * fields above it.
     */
    public static String nDia;


    /**
     * Exercise time in seconds, kept as text because it is only ever shown, in every row's seconds
     * label and in the info dialog.
     */
    public static String timeSerie;
    /**
     * Localized names for the fifteen rows, in display order; slot 01 is also the phrase spoken
     * when the countdown ends.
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
     * Descriptions paired by number with the names above; each row passes its own one to the
     * detail screen under the "desc" key.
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
     * Image sources taken from Gifs, loaded by Glide into the matching gif view and also passed to
     * the detail screen under "gif".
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
     * Video sources taken from Videos; they are not shown here, only passed to the detail screen
     * under the "video" key.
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
     * Rest time in seconds, shown as text only in the info dialog.
     */
    public static String timePause;

    /**
     * Shows whole seconds left, refreshed on each tick.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first tick clears it.
     */
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialized in onCreate; every spoken cue goes through its initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, settings, row taps and onStop; a running timer cancels itself on the
     * next tick once this is true, and start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Like isPaused it stops the timer on its next tick; set when leaving for the detail screen or
     * going back, cleared by start().
     */
    private boolean isCanceled = false;
    /**
     * Null until start() first runs, which is why onStop checks it before reading or cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a timer was actually running, and read and cleared by onStart so a
     * return to the screen restarts it once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds the next start() counts from: 10000 at first, then the last ticked value, so a
     * pause and continue resumes rather than restarting.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences; "voz" gates speech and "pito" gates the whistle, both treated as on
     * when missing.
     */
    private SharedPreferences sharedPref;


    /**
     * Builds the whole screen in one pass: sets the day data, fills the fifteen rows, wires all
     * listeners, then prepares the timer views and speech; the countdown itself does not start
     * until the continue button is pressed or onStart resumes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait before the layout is set, so the list and timer layout are only laid
        // out upright.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These assignments must run before the views below read them and before DialogInfo, which
        // reads the same static fields when opened.
        nDia = "27";
        textDia = (R.string.dia27);
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;
        ImageView imagenfondo = findViewById(R.id.image);
        imagenfondo.setImageResource(imagenFondo);
        TextView txtTitulo = findViewById(R.id.titulo);
        txtTitulo.setText(textRutina);
        TextView txtDesc = findViewById(R.id.desc);
        txtDesc.setText(textDesc);
        TextView txtDia = findViewById(R.id.textDia);
        txtDia.setText(nDia);

        // Both values are display text; the countdown below does not use them and runs from
        // timeRemaining instead.
        timeSerie = "20";
        timePause = "15";

        // Each block of four fills one numbered slot: name and description from string resources,
        // image and video from the Gifs and Videos tables.
        ejercicio01 = getResources().getString(R.string.est_27);
        desc01 = getResources().getString(R.string.Desc_est_27);
        gif01 = Gifs.est_27;
        video01 = Videos.est_27;

        ejercicio02 = getResources().getString(R.string.est_26);
        desc02 = getResources().getString(R.string.Desc_est_26);
        gif02 = Gifs.est_26;
        video02 = Videos.est_26;

        ejercicio03 = getResources().getString(R.string.est_20);
        desc03 = getResources().getString(R.string.Desc_est_20);
        gif03 = Gifs.est_20;
        video03 = Videos.est_20;

        ejercicio04 = getResources().getString(R.string.est_19);
        desc04 = getResources().getString(R.string.Desc_est_19);
        gif04 = Gifs.est_19;
        video04 = Videos.est_19;

        ejercicio05 = getResources().getString(R.string.est_11);
        desc05 = getResources().getString(R.string.Desc_est_11);
        gif05 = Gifs.est_11;
        video05 = Videos.est_11;

        ejercicio06 = getResources().getString(R.string.est_10);
        desc06 = getResources().getString(R.string.Desc_est_10);
        gif06 = Gifs.est_10;
        video06 = Videos.est_10;

        ejercicio07 = getResources().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 = Gifs.est_46;
        video07 = Videos.est_46;

        ejercicio08 = getResources().getString(R.string.est_45);
        desc08 = getResources().getString(R.string.Desc_est_45);
        gif08 = Gifs.est_45;
        video08 = Videos.est_45;

        ejercicio09 = getResources().getString(R.string.est_30);
        desc09 = getResources().getString(R.string.Desc_est_30);
        gif09 = Gifs.est_30;
        video09 = Videos.est_30;

        // Slots 10 to 15 repeat the exercises of slots 01 to 06 in the same order, so the day runs
        // that six-exercise set twice with 07 to 09 between.
        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = Gifs.est_27;
        video10 = Videos.est_27;

        ejercicio11 = getResources().getString(R.string.est_26);
        desc11 = getResources().getString(R.string.Desc_est_26);
        gif11 = Gifs.est_26;
        video11 = Videos.est_26;

        ejercicio12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = Gifs.est_20;
        video12 = Videos.est_20;

        ejercicio13 = getResources().getString(R.string.est_19);
        desc13 = getResources().getString(R.string.Desc_est_19);
        gif13 = Gifs.est_19;
        video13 = Videos.est_19;

        ejercicio14 = getResources().getString(R.string.est_11);
        desc14 = getResources().getString(R.string.Desc_est_11);
        gif14 = Gifs.est_11;
        video14 = Videos.est_11;

        ejercicio15 = getResources().getString(R.string.est_10);
        desc15 = getResources().getString(R.string.Desc_est_10);
        gif15 = Gifs.est_10;
        video15 = Videos.est_10;

        // Row labels are matched to slots by id number, text01 to ejercicio01 and so on up to 15.
        TextView txtEjer01 = findViewById(R.id.text01);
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


        // Glide loads each image source asynchronously into its gif view, tied to this activity's
        // lifecycle through with(this).
        GifImageView gifImageView = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView);
        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);
        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);
        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);
        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);
        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);
        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);
        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);
        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView9);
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

        // Every row gets the same seconds label, the 20 from timeSerie.
        TextView txtSegs01 = findViewById(R.id.secs01);
        txtSegs01.setText(timeSerie);
        TextView txtSegs02 = findViewById(R.id.secs02);
        txtSegs02.setText(timeSerie);
        TextView txtSegs03 = findViewById(R.id.secs03);
        txtSegs03.setText(timeSerie);
        TextView txtSegs04 = findViewById(R.id.secs04);
        txtSegs04.setText(timeSerie);
        TextView txtSegs05 = findViewById(R.id.secs05);
        txtSegs05.setText(timeSerie);
        TextView txtSegs06 = findViewById(R.id.secs06);
        txtSegs06.setText(timeSerie);
        TextView txtSegs07 = findViewById(R.id.secs07);
        txtSegs07.setText(timeSerie);
        TextView txtSegs08 = findViewById(R.id.secs08);
        txtSegs08.setText(timeSerie);
        TextView txtSegs09 = findViewById(R.id.secs09);
        txtSegs09.setText(timeSerie);
        TextView txtSegs10 = findViewById(R.id.secs10);
        txtSegs10.setText(timeSerie);
        TextView txtSegs11 = findViewById(R.id.secs11);
        txtSegs11.setText(timeSerie);
        TextView txtSegs12 = findViewById(R.id.secs12);
        txtSegs12.setText(timeSerie);
        TextView txtSegs13 = findViewById(R.id.secs13);
        txtSegs13.setText(timeSerie);
        TextView txtSegs14 = findViewById(R.id.secs14);
        txtSegs14.setText(timeSerie);
        TextView txtSegs15 = findViewById(R.id.secs15);
        txtSegs15.setText(timeSerie);

        // The fifteen row containers act as the tap targets for opening an exercise's details.
        LinearLayout layoutEjercicio01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjercicio15 = findViewById(R.id.layoutEjer15);

        // Each of the fifteen row listeners does the same thing with its own slot's four values.
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the detail screen opens, so the timer stops on its
                // next tick and onStop then sees it as already paused and does not arrange an
                // automatic resume; the user must press continue on return.
                isPaused = true;
                isCanceled = true;
                // The detail screen receives the slot's data under the keys "titulo", "desc",
                // "gif" and "video".
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio01);
                detail.putExtra("desc", desc01);
                detail.putExtra("gif", gif01);
                detail.putExtra("video", video01);
                startActivity(detail);

            }
        });
        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio02);
                detail.putExtra("desc", desc02);
                detail.putExtra("gif", gif02);
                detail.putExtra("video", video02);
                startActivity(detail);

            }
        });
        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio03);
                detail.putExtra("desc", desc03);
                detail.putExtra("gif", gif03);
                detail.putExtra("video", video03);
                startActivity(detail);

            }
        });
        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio04);
                detail.putExtra("desc", desc04);
                detail.putExtra("gif", gif04);
                detail.putExtra("video", video04);
                startActivity(detail);

            }
        });
        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio05);
                detail.putExtra("desc", desc05);
                detail.putExtra("gif", gif05);
                detail.putExtra("video", video05);
                startActivity(detail);

            }
        });
        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio06);
                detail.putExtra("desc", desc06);
                detail.putExtra("gif", gif06);
                detail.putExtra("video", video06);
                startActivity(detail);

            }
        });
        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio07);
                detail.putExtra("desc", desc07);
                detail.putExtra("gif", gif07);
                detail.putExtra("video", video07);
                startActivity(detail);

            }
        });
        layoutEjercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio08);
                detail.putExtra("desc", desc08);
                detail.putExtra("gif", gif08);
                detail.putExtra("video", video08);
                startActivity(detail);

            }
        });
        layoutEjercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio09);
                detail.putExtra("desc", desc09);
                detail.putExtra("gif", gif09);
                detail.putExtra("video", video09);
                startActivity(detail);

            }
        });
        layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio10);
                detail.putExtra("desc", desc10);
                detail.putExtra("gif", gif10);
                detail.putExtra("video", video10);
                startActivity(detail);

            }
        });
        layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio11);
                detail.putExtra("desc", desc11);
                detail.putExtra("gif", gif11);
                detail.putExtra("video", video11);
                startActivity(detail);

            }
        });
        layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio12);
                detail.putExtra("desc", desc12);
                detail.putExtra("gif", gif12);
                detail.putExtra("video", video12);
                startActivity(detail);

            }
        });
        layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio13);
                detail.putExtra("desc", desc13);
                detail.putExtra("gif", gif13);
                detail.putExtra("video", video13);
                startActivity(detail);

            }
        });
        layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio14);
                detail.putExtra("desc", desc14);
                detail.putExtra("gif", gif14);
                detail.putExtra("video", video14);
                startActivity(detail);

            }
        });
        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio15);
                detail.putExtra("desc", desc15);
                detail.putExtra("gif", gif15);
                detail.putExtra("video", video15);
                startActivity(detail);

            }
        });

        // Rotated by 180 degrees, so the draining bar is drawn from the opposite side; with
        // progress set to millis / 100, a full 10000 ms shows as 100.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Starting prompt; the first timer tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Speech is set up here, before any button can queue a phrase.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView btnClose =(ImageView) findViewById(R.id.buttonClose);
        // The close icon goes through onBackPressed so it also cancels the timer and returns to
        // the plan screen.
        btnClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView btnGoMenu = (ImageView) findViewById(R.id.buttonMenu);
        // Opens the shared menu dialog; the timer flags are not touched here.
        btnGoMenu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia27.this);
            }
        });

        ImageView btnEditar =(ImageView) findViewById(R.id.buttonEditar);
        // Pauses before opening settings so the timer stops, and because isPaused is already true,
        // onStop will not set resumeOnStart for the return.
        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned here, after the settings listener is wired but before any callback that reads
        // it can run, since those only fire after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView btnInfo =(ImageView) findViewById(R.id.buttonInfo);
        // The info dialog pauses the countdown; dismissing it does not resume, the continue button
        // must be used.
        btnInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                new DialogInfo(Dia27.this);
            }
        });

        ImageView btnContinuar =(ImageView) findViewById(R.id.continuar);
        // Each press calls start(), which builds a new timer from the current timeRemaining.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        ImageView btnPause =(ImageView) findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer cancels itself on its next tick, at most about 100
        // ms later, and timeRemaining keeps the last ticked value.
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken only when the "voz" preference is on or has never
                // been set.
                if(sharedPref.getBoolean("voz",true)){
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });
        // Passes the launching intent to the inherited onNewIntent, which this class does not
        // override.
        onNewIntent(getIntent());

    }

    /**
     * Clears both stop flags, starts a 100 ms-interval countdown from timeRemaining, and queues
     * the spoken start cue after the timer is already running.
     */
    private void start(){
        isPaused = false;
        isCanceled = false;

        // Read once into a local so the timer is built from the value at this moment, while the
        // ticks keep updating the field.
        long timeRemaining = this.timeRemaining;

        // Interval of 100 ms keeps timeRemaining within about a tenth of a second of the true
        // remaining time, which is what a later continue resumes from.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stopping is done from inside the tick rather than by the callers; the timer that
                // sees a set flag cancels itself and leaves timeRemaining at its previous tick.
                if (isPaused || isCanceled) {
                    cancel();

                } else {
                    // Integer division floors the seconds shown: 9950 ms shows 9, and the last
                    // ticks below 1000 ms show 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress step per 100 ms tick, so 10000 ms maps to 100 and 4300 ms to
                    // 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Qualified with Dia27.this so the activity's field, not start()'s local copy,
                    // stores the value a later continue resumes from.
                    Dia27.this.timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Whistle plays unless the "pito" preference is set to false.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    // Announces the first exercise's name, the one the next screen begins with.
                    String texto = ejercicio01;
                    ttsManager.initQueue(texto);
                }
                // Cleared explicitly because the last tick can leave a small nonzero progress
                // value.
                progressBar.setProgress(0);

                // Opened with no transition animation, so the switch to the exercise screens is
                // immediate.
                Intent intent = new Intent(Dia27.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from the exercise screens does not return here.
                finishAffinity();

            }
        }.start();

        // Queued only after the timer is started, so the countdown is running while the start
        // phrase is spoken.
        if(sharedPref.getBoolean("voz",true)){
            String texto=getResources().getString(R.string.start2);
            ttsManager.initQueue(texto);
        }
    }
    /**
     * Paired with onStop: resumeOnStart is true only when onStop found a live, unpaused,
     * uncancelled timer.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // Restarts from the timeRemaining saved by the last tick before onStop cancelled the
            // timer.
            start();
        }
    }

    /**
     * Runs whenever the screen is no longer visible, including when this activity opens the
     * detail, settings or exercise screens; those paths set their flags first, so they never set
     * resumeOnStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Recorded before isPaused is forced true below, since that line would otherwise hide
            // that the timer was running.
            resumeOnStart = true;
        }
        // Forced even when no timer exists, so a late tick from any timer cancels it.
        isPaused = true;
        // Cancelled directly as well as by flag, so no tick or finish fires while stopped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Back always leaves to the plan 5 screen rather than to whatever screen was below this one.
     */
    @Override
    public void onBackPressed() {
        // Stops a running timer at its next tick so it cannot finish and open the exercise screens
        // after the user has left.
        isCanceled = true;
        finish();
        // Opens the plan 5 overview after finishing this screen; finish only takes effect once
        // this method returns, so both calls run.
        startActivity(new Intent(this, Plan5Est.class));
    }

    /**
     * Inner class whose constructor alone builds, fills and shows the dialog; the created object
     * holds nothing and is not kept.
     */
    public class DialogInfo{
        /**
         * Takes any context for the dialog; the texts come from the outer class's static fields,
         * so they reflect the values set in onCreate.
         */
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent window background and no title, so the dialog layout's own shapes are
            // all that is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, content height, pinned to the bottom with the DialogAnimation style, all
            // set on the window before show().
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final TextView txtTitulo = dialog.findViewById(R.id.textDia);
            // The day number is set as text, while textPlanes, textRutina, textDesc and textCoach
            // are resource ids resolved by setText(int).
            txtTitulo.setText(nDia);
            final TextView txtDesc = dialog.findViewById(R.id.textPlanes);
            txtDesc.setText(textPlanes);
            final TextView textRutin = dialog.findViewById(R.id.textRutina);
            textRutin.setText(textRutina);
            final TextView textdesc = dialog.findViewById(R.id.textDesc);
            textdesc.setText(textDesc);
            final TextView txtTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the same 20 and 15 seconds as the row labels and rest time, read from
            // timeSerie and timePause.
            txtTimeEx.setText(timeSerie);
            final TextView txtTimeRest = dialog.findViewById(R.id.textTimeRest);
            txtTimeRest.setText(timePause);
            final TextView text = dialog.findViewById(R.id.textCoach);
            text.setText(textCoach);


            // OK only dismisses the dialog; it does not restart the countdown that opening the
            // info paused.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown last, after all texts and the listener are set; because the dialog is
            // cancelable, back or an outside tap also closes it.
            dialog.show();
        }
    }

}
