/*
 * Builds one stretching-routine screen with fifteen exercises, then runs a short countdown that
 * leads into the exercise flow. onCreate fills public static fields with the day's labels,
 * resource ids and fifteen name/description/gif/video sets, and binds them to the rows; tapping a
 * row opens DetailActCls with that row's set. The start button runs a countdown whose remaining
 * time lives in timeRemaining, so stopping it through isPaused or isCanceled and pressing start
 * again resumes from the last tick. onStop pauses a running countdown and onStart resumes it. When
 * the countdown ends, the screen may whistle and speak, opens ActivityFrags and finishes every
 * activity in the task.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Holds its state in two places: instance fields for the timer and views, and public static fields
 * for the routine content, which stay after this activity is destroyed and are overwritten each
 * time onCreate runs.
 */
public class Dia26 extends AppCompatActivity {

    /**
     * Set only in onCreate; timeSerie and timePause hold seconds as text ("30" and "15"), so they
     * go straight into TextViews without formatting.
     */
    public static String    nDia, ejercicio01, desc01, gif01, timeSerie, timePause;
    /**
     * These hold resource ids, not text; setText(int) on a TextView resolves them to the string at
     * display time.
     */
    public static int textDia, textRutina, textCoach, textDesc, imagenFondo, textPlanes;
    private SharedPreferences sharedPref;
    private TextView textView, textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate; start(), onFinish and the pause button queue speech
     * through it only when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked on every timer tick, and either one makes the timer cancel itself;
     * isCanceled is also set when a row opens its detail screen and on back, and start() is the
     * only place that clears them.
     */
    private boolean isPaused = false, isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop caught the countdown mid-run; onStart reads it once and clears it so a
     * single return resumes only once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, updated on each tick so a restart continues from there; 10000 gives a
     * 10-second countdown the first time start() runs.
     */
    private long timeRemaining = 10000;

    /**
     * Exercise sets 02 to 15 follow the same pattern as 01: a display name and description read
     * from string resources, plus a gif path from Gifs.
     */
    public static String ejercicio02, desc02, gif02;
    public static String ejercicio03, desc03, gif03;
    public static String ejercicio04, desc04, gif04;
    public static String ejercicio05, desc05, gif05;
    public static String ejercicio06, desc06, gif06;
    public static String ejercicio07, desc07, gif07;
    public static String ejercicio08, desc08, gif08;
    public static String ejercicio09, desc09, gif09;
    public static String ejercicio10, desc10, gif10;
    public static String ejercicio11, desc11, gif11;
    public static String ejercicio12, desc12, gif12;
    public static String ejercicio13, desc13, gif13;
    public static String ejercicio14, desc14, gif14;
    public static String ejercicio15, desc15, gif15;
    /**
     * One video value per exercise, passed as the "video" extra when its row is tapped.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //FORZAR VERTICAL
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before any findViewById below, or every lookup returns null and
        // the setText calls throw.
        setContentView(R.layout.activity_clase_est_planes);

        // Shown as the day number on screen and again in the info dialog.
        nDia = "26";
        textDia = R.string.dia26;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;


        ImageView imageFondo = findViewById(R.id.image);
        imageFondo.setImageResource(imagenFondo);

        TextView txtRut = findViewById(R.id.titulo);
        txtRut.setText(textRutina);

        TextView txtDesc = findViewById(R.id.desc);
        txtDesc.setText(textDesc);

        TextView txtDia = findViewById(R.id.textDia);
        txtDia.setText(nDia);

        // Every row shows the same exercise time; timePause appears only in the info dialog.
        timeSerie = "30";
        timePause = "15";

        /* ejercicio 1*/
        ejercicio01 = getResources().getString(R.string.est_54);
        desc01 = getResources().getString(R.string.Desc_est_54);
        // The gif values are Strings that Glide loads as a model below and that are passed on as
        // the "gif" extra.
        gif01 = Gifs.est_54;
        video01 = Videos.est_54;

        /* ejercicio 2*/
        ejercicio02 = getResources().getString(R.string.est_58);
        desc02 = getResources().getString(R.string.Desc_est_58);
        gif02 = Gifs.est_58;
        video02 = Videos.est_58;

        /* ejercicio 3*/
        ejercicio03 = getResources().getString(R.string.est_59);
        desc03 = getResources().getString(R.string.Desc_est_59);
        gif03 = Gifs.est_59;
        video03 = Videos.est_59;

        /* ejercicio 4*/
        ejercicio04 = getResources().getString(R.string.est_30);
        desc04 = getResources().getString(R.string.Desc_est_30);
        gif04 = Gifs.est_30;
        video04 = Videos.est_30;

        /* ejercicio 5*/
        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = Gifs.est_61;
        video05 = Videos.est_61;

        /* ejercicio 6*/
        ejercicio06 = getResources().getString(R.string.est_62);
        desc06 = getResources().getString(R.string.Desc_est_62);
        gif06 = Gifs.est_62;
        video06 = Videos.est_62;

        /* ejercicio 7*/
        ejercicio07 = getResources().getString(R.string.est_64);
        desc07 = getResources().getString(R.string.Desc_est_64);
        gif07 = Gifs.est_64;
        video07 = Videos.est_64;

        /* ejercicio 8*/
        ejercicio08 = getResources().getString(R.string.est_65);
        desc08 = getResources().getString(R.string.Desc_est_65);
        gif08 = Gifs.est_65;
        video08 = Videos.est_65;

        /* ejercicio 9*/
        ejercicio09 = getResources().getString(R.string.est_66);
        desc09 = getResources().getString(R.string.Desc_est_66);
        gif09 = Gifs.est_66;
        video09 = Videos.est_66;

        /* ejercicio 10*/
        ejercicio10 = getResources().getString(R.string.est_69);
        desc10 = getResources().getString(R.string.Desc_est_69);
        gif10 = Gifs.est_69;
        video10 = Videos.est_69;

        /* ejercicio 11*/
        ejercicio11 = getResources().getString(R.string.est_75);
        desc11 = getResources().getString(R.string.Desc_est_75);
        gif11 = Gifs.est_75;
        video11 = Videos.est_75;

        /* ejercicio 12*/
        ejercicio12 = getResources().getString(R.string.est_76);
        desc12 = getResources().getString(R.string.Desc_est_76);
        gif12 = Gifs.est_76;
        video12 = Videos.est_76;

        /* ejercicio 13*/
        ejercicio13 = getResources().getString(R.string.est_77);
        desc13 = getResources().getString(R.string.Desc_est_77);
        gif13 = Gifs.est_77;
        video13 = Videos.est_77;

        /* ejercicio 14*/
        ejercicio14 = getResources().getString(R.string.est_78);
        desc14 = getResources().getString(R.string.Desc_est_78);
        gif14 = Gifs.est_78;
        video14 = Videos.est_78;

        /* ejercicio 15*/
        ejercicio15 = getResources().getString(R.string.est_79);
        desc15 = getResources().getString(R.string.Desc_est_79);
        gif15 = Gifs.est_79;
        video15 = Videos.est_79;

        // Rows text01 to text15 show exercises 01 to 15 in order; an id and an exercise number
        // must stay matched, or a row shows one exercise and opens another.
        TextView txtEj01 = findViewById(R.id.text01);
        txtEj01.setText(ejercicio01);

        TextView txtEj02 = findViewById(R.id.text02);
        txtEj02.setText(ejercicio02);

        TextView txtEj03 = findViewById(R.id.text03);
        txtEj03.setText(ejercicio03);

        TextView txtEj04 = findViewById(R.id.text04);
        txtEj04.setText(ejercicio04);

        TextView txtEj05 = findViewById(R.id.text05);
        txtEj05.setText(ejercicio05);

        TextView txtEj06 = findViewById(R.id.text06);
        txtEj06.setText(ejercicio06);

        TextView txtEj07 = findViewById(R.id.text07);
        txtEj07.setText(ejercicio07);

        TextView txtEj08 = findViewById(R.id.text08);
        txtEj08.setText(ejercicio08);

        TextView txtEj09 = findViewById(R.id.text09);
        txtEj09.setText(ejercicio09);

        TextView txtEj10 = findViewById(R.id.text10);
        txtEj10.setText(ejercicio10);

        TextView txtEj11 = findViewById(R.id.text11);
        txtEj11.setText(ejercicio11);

        TextView txtEj12 = findViewById(R.id.text12);
        txtEj12.setText(ejercicio12);

        TextView txtEj13 = findViewById(R.id.text13);
        txtEj13.setText(ejercicio13);

        TextView txtEj14 = findViewById(R.id.text14);
        txtEj14.setText(ejercicio14);

        TextView txtEj15 = findViewById(R.id.text15);
        txtEj15.setText(ejercicio15);

        // Glide.with(this) ties each load to this activity's lifecycle, so loads in progress stop
        // when the activity is destroyed.
        GifImageView img01 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(img01);

        GifImageView img02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(img02);

        GifImageView img03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(img03);

        GifImageView img04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(img04);

        GifImageView img05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(img05);

        GifImageView img06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(img06);

        GifImageView img07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(img07);

        GifImageView img08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(img08);

        GifImageView img09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(img09);

        GifImageView img10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(img10);

        GifImageView img11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(img11);

        GifImageView img12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(img12);

        GifImageView img13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(img13);

        GifImageView img14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(img14);

        GifImageView img15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(img15);

        // All fifteen duration labels show the shared timeSerie value.
        TextView txts01 = findViewById(R.id.secs01);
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

        // Each row layout is the tap target that opens that exercise's detail screen.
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

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags makes a running countdown cancel on its next tick, within
                // about 100 ms; because isPaused is already true when onStop runs, resumeOnStart
                // stays false and coming back does not restart it.
                isPaused = true;
                isCanceled = true;

                // DetailActCls reads the keys "titulo", "desc", "gif" and "video"; rows 02 to 15
                // send the same keys with their own set.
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

        //ProgressBar
        progressBar = findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar draws mirrored, so it empties from the opposite end as
        // the progress value drops.
        progressBar.setRotation(180);
        // timer shows the whole seconds left, and timer2 shows a label that the first tick clears.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        //TTS
        ttsManager = new TTSManager();
        // Must run before start() or the pause button can queue speech.
        ttsManager.init(this);

        //BTNS
        ImageView btnClose = findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Routes the close icon through the same path as the back key, which cancels the
                // countdown and opens Plan2Est.
                onBackPressed();

            }
        });

        ImageView btnMenu = findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is built by the constructor call itself; no reference is kept.
                new DialogMenu(Dia26.this);

            }
        });

        ImageView btnEditar = findViewById(R.id.buttonEditar);
        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only pauses, without cancelling; onStop then leaves resumeOnStart false, so the
                // countdown waits for the start button after returning from settings.
                isPaused = true;

                startActivity(new Intent(getApplication(), UserSettingsActivity.class));

            }
        });

        // Assigned after the listeners are set, which is fine because they read sharedPref only
        // when clicked, after onCreate has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView btnInfo = findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pauses the countdown so it does not run out behind the info dialog; dismissing
                // it does not restart the timer.
                isPaused = true;
                new DialogInfo(Dia26.this);

            }
        });

        ImageView btnStart = findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts a fresh timer from timeRemaining, so after a pause it resumes instead of
                // restarting from 10 seconds.
                start();

            }
        });

        ImageView btnPause = findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getBoolean defaults to true, so speech is on until the "voz" key is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }

                // The timer is not cancelled here; the next onTick sees the flag and cancels
                // itself, and timeRemaining keeps the value from the last tick.
                isPaused = true;

            }
        });

        onNewIntent(getIntent());

    }

    //START
    private void start() {

        // Clears both flags first, or the new timer would cancel itself on its first tick.
        isPaused = false;
        isCanceled = false;

        // Example: paused with 6430 ms left, a restart builds a 6430 ms timer that ticks every 100
        // ms.
        long timeToRun = timeRemaining;
        countDownTimer = new CountDownTimer(timeToRun, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Checking the flags on each tick is how pause, cancel and row taps stop the
                // timer, since those handlers do not hold the timer themselves.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9950 ms shows "9" and the last partial second
                    // shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Converts ms to tenths of a second: 10000 ms gives 100, 6430 gives 64, so the
                    // bar's scale matches a 10-second full run.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on ticks that are not cancelled, so a pause keeps the last value
                    // that was shown.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Like "voz", the "pito" whistle is on unless it is stored as false.
                if (sharedPref.getBoolean( "pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the first exercise as the routine begins.
                    String toSpeak = ejercicio01;
                    ttsManager.initQueue(toSpeak);
                }

                // Empties the bar, since the last tick can leave up to a tenth of the range
                // showing.
                progressBar.setProgress(0);

                // overridePendingTransition(0, 0) right after startActivity turns off the switch
                // animation, and finishAffinity then closes this activity and the ones below it in
                // the task, so back from ActivityFrags does not return here.
                Intent intent = new Intent(Dia26.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }

        }.start();

        //Mensaje TTS
        if (sharedPref.getBoolean("voz", true)) {
            // Queued after the timer starts, so the start prompt plays as the countdown begins and
            // on each resume.
            String toSpeak = getResources().getString(R.string.start2);
            ttsManager.initQueue(toSpeak);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before calling start(), so a later onStart without a new onStop does not
            // start a second timer.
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
            // Marks a resume only when a timer exists and neither flag shows it was stopped on
            // purpose.
            resumeOnStart = true;
        }
        // Pausing and cancelling the timer directly here stops it at once, not on the next tick,
        // because onFinish would otherwise open ActivityFrags while the screen is hidden.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    //BTNBack
    @Override
    public void onBackPressed() {

        // Makes any running timer cancel itself on its next tick before the screen closes.
        isCanceled = true;
        finish();
        // Opens Plan2Est after finish(), so back leads to the plan screen whatever activity is
        // below this one.
        startActivity(new Intent(this, Plan2Est.class));

    }

    /**
     * Inner class, so it can read the activity's static labels; creating it shows the dialog at
     * once and keeps no reference.
     */
    public class DialogInfo {
        DialogInfo(Context mContext) {
            // Styles the window before setting its content: no title, a transparent background so
            // the layout draws its own shape, and cancelable, so a tap outside or back also closes
            // it.
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and only as tall as its content, docked at the bottom with the
            // DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //TEXTOS
            TextView txtDia = dialog.findViewById(R.id.textDia);
            // nDia, timeSerie and timePause are Strings and the other labels are resource ids;
            // both forms go to setText.
            txtDia.setText(nDia);

            TextView txtRutina = dialog.findViewById(R.id.textPlanes);
            txtRutina.setText(textPlanes);

            TextView textRut = dialog.findViewById(R.id.textRutina);
            textRut.setText(textRutina);

            TextView textdesc = dialog.findViewById(R.id.textDesc);
            textdesc.setText(textDesc);

            TextView textTimeEj = dialog.findViewById(R.id.textTimeEx);
            textTimeEj.setText(timeSerie);

            TextView textTimeD = dialog.findViewById(R.id.textTimeRest);
            textTimeD.setText(timePause);


            TextView textCoache = dialog.findViewById(R.id.textCoach);
            textCoache.setText(textCoach);

            // The OK button only dismisses the dialog; the countdown stays paused until start is
            // pressed.
            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();

                }
            });

            // Shown last, once every text and listener is in place.
            dialog.show();

        }
    }

}
