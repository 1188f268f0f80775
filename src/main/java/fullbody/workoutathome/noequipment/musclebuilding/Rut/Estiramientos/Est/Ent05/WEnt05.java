/*
 * Shows a fixed routine of fifteen exercise rows and runs a countdown before the routine begins.
 * onCreate fills static fields with each exercise's name, description, gif and video, writes them
 * into the rows, and wires each row to a detail screen, plus close, menu, settings, info, start
 * and pause buttons. The start button calls start(), which counts down from timeRemaining and
 * saves the remainder on each tick, so a later start() carries on from where a pause stopped it.
 * At the end it whistles and speaks, depending on the "pito" and "voz" preferences, then opens
 * ActivityFrags and calls finishAffinity(). The isPaused and isCanceled flags are shared by the
 * buttons, the lifecycle callbacks and the timer; onStop halts a running countdown and onStart
 * restarts it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for one routine screen. Its data lives in static fields, so DetailActCls extras, the
 * DialogInfo inner class and the timer callbacks all read the same values that onCreate set. Its
 * countdown state lives in instance fields that survive a pause while the activity is alive.
 */
public class WEnt05 extends AppCompatActivity {

    /**
     * Resource ids for the header image, title, description and coach text. They are set in
     * onCreate and read again by DialogInfo, so a dialog opened later shows the same title,
     * description and coach as the header.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    //timer
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    //tag name values
    public static String timeSerie;
    public static String timePause;
    /**
     * Each of the fifteen groups holds a name, description, gif source and video source for one
     * list row. The row listeners send the group to DetailActCls as extras. ejercicio01 is also
     * spoken when the countdown ends.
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

    //variables
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate, and used only to queue spoken prompts when the "voz"
     * preference is on (default true).
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are read on every tick. If either is true, the running timer cancels
     * itself on its next tick, so a pause takes effect one tick after the flag is set, not at
     * once. start() clears both before it builds a new timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Stays null until the first start(). onStop checks for null, so leaving the screen before any
     * countdown has begun neither sets resumeOnStart nor cancels anything.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onStop only when a countdown was really running, then cleared and acted on in
     * onStart. Screens opened through the settings button or a row set isPaused first, so
     * returning from them does not restart the count.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, 10 seconds at first. Each tick overwrites it, so after a
     * pause a new start() builds its timer from the last saved value, not from 10000 again.
     */
    private long timeRemaining = 10000L; //countdown time

    /**
     * Builds the whole screen in one pass: static data, then row texts, gifs and times, then the
     * row listeners, then the timer views, TTS and buttons. The listeners only read the statics
     * when clicked, but the row views are filled straight from them, so the data assignments have
     * to come first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate must run before setContentView and any findViewById call below.
        super.onCreate(savedInstanceState);
        // Orientacion pantalla vertical.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        // Datos principales
        imagenFondo = R.drawable.est_warm_05;
        // These ids are stored statically as well as applied here, because DialogInfo reads
        // textTitulo, textDesc and textCoach rather than the views.
        textTitulo = R.string.est_warm_05;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // Ejercicios de la rutina.
        timeSerie = "30";
        // Both lengths are in seconds as written. timeSerie "30" appears as the time of every row.
        timePause = "15";
        // The routine repeats entries: rows 1 and 8 both use est_19, and rows 5, 7, 12 and 14 all
        // use est_61. Each row still gets its own static group, so the per-row wiring below stays
        // uniform.
        ejercicio01 = getResources().getString(R.string.est_19);
        desc01 = getResources().getString(R.string.Desc_est_19);
        gif01 = Gifs.est_19;
        video01 = Videos.est_19;
        ejercicio02 = getResources().getString(R.string.est_20);
        desc02 = getResources().getString(R.string.Desc_est_20);
        gif02 = Gifs.est_20;
        video02 = Videos.est_20;
        ejercicio03 = getResources().getString(R.string.est_21);
        desc03 = getResources().getString(R.string.Desc_est_21);
        gif03 = Gifs.est_21;
        video03 = Videos.est_21;
        ejercicio04 = getResources().getString(R.string.est_22);
        desc04 = getResources().getString(R.string.Desc_est_22);
        gif04 = Gifs.est_22;
        video04 = Videos.est_22;
        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = Gifs.est_61;
        video05 = Videos.est_61;
        ejercicio06 = getResources().getString(R.string.est_49);
        desc06 = getResources().getString(R.string.Desc_est_49);
        gif06 = Gifs.est_49;
        video06 = Videos.est_49;
        ejercicio07 = getResources().getString(R.string.est_61);
        desc07 = getResources().getString(R.string.Desc_est_61);
        gif07 = Gifs.est_61;
        video07 = Videos.est_61;
        ejercicio08 = getResources().getString(R.string.est_19);
        desc08 = getResources().getString(R.string.Desc_est_19);
        gif08 = Gifs.est_19;
        video08 = Videos.est_19;
        ejercicio09 = getResources().getString(R.string.est_20);
        desc09 = getResources().getString(R.string.Desc_est_20);
        gif09 = Gifs.est_20;
        video09 = Videos.est_20;
        ejercicio10 = getResources().getString(R.string.est_21);
        desc10 = getResources().getString(R.string.Desc_est_21);
        gif10 = Gifs.est_21;
        video10 = Videos.est_21;
        ejercicio11 = getResources().getString(R.string.est_22);
        desc11 = getResources().getString(R.string.Desc_est_22);
        gif11 = Gifs.est_22;
        video11 = Videos.est_22;
        ejercicio12 = getResources().getString(R.string.est_61);
        desc12 = getResources().getString(R.string.Desc_est_61);
        gif12 = Gifs.est_61;
        video12 = Videos.est_61;
        ejercicio13 = getResources().getString(R.string.est_49);
        desc13 = getResources().getString(R.string.Desc_est_49);
        gif13 = Gifs.est_49;
        video13 = Videos.est_49;
        ejercicio14 = getResources().getString(R.string.est_61);
        desc14 = getResources().getString(R.string.Desc_est_61);
        gif14 = Gifs.est_61;
        video14 = Videos.est_61;
        ejercicio15 = getResources().getString(R.string.est_63);
        desc15 = getResources().getString(R.string.Desc_est_63);
        gif15 = Gifs.est_63;
        video15 = Videos.est_63;

        // Nombre de los ejercicios.
        TextView nombre01 = findViewById(R.id.text01);
        // Row n shows ejercicioNn in the view with id textNn. The ids and fields must stay in
        // step, or a row would show another exercise's name.
        nombre01.setText(ejercicio01);
        TextView nombre02 = findViewById(R.id.text02);
        nombre02.setText(ejercicio02);
        TextView nombre03 = findViewById(R.id.text03);
        nombre03.setText(ejercicio03);
        TextView nombre04 = findViewById(R.id.text04);
        nombre04.setText(ejercicio04);
        TextView nombre05 = findViewById(R.id.text05);
        nombre05.setText(ejercicio05);
        TextView nombre06 = findViewById(R.id.text06);
        nombre06.setText(ejercicio06);
        TextView nombre07 = findViewById(R.id.text07);
        nombre07.setText(ejercicio07);
        TextView nombre08 = findViewById(R.id.text08);
        nombre08.setText(ejercicio08);
        TextView nombre09 = findViewById(R.id.text09);
        nombre09.setText(ejercicio09);
        TextView nombre10 = findViewById(R.id.text10);
        nombre10.setText(ejercicio10);
        TextView nombre11 = findViewById(R.id.text11);
        nombre11.setText(ejercicio11);
        TextView nombre12 = findViewById(R.id.text12);
        nombre12.setText(ejercicio12);
        TextView nombre13 = findViewById(R.id.text13);
        nombre13.setText(ejercicio13);
        TextView nombre14 = findViewById(R.id.text14);
        nombre14.setText(ejercicio14);
        TextView nombre15 = findViewById(R.id.text15);
        nombre15.setText(ejercicio15);

        // Gif (Ejercicios)
        GifImageView gifFromUrl01 = findViewById(R.id.gif01);
        // Glide loads each gif source into its row's GifImageView, tied to this activity's
        // lifecycle by with(this).
        Glide.with(this).load(gif01).into(gifFromUrl01);
        GifImageView gifFromUrl02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifFromUrl02);
        GifImageView gifFromUrl03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifFromUrl03);
        GifImageView gifFromUrl04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifFromUrl04);
        GifImageView gifFromUrl05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifFromUrl05);
        GifImageView gifFromUrl06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifFromUrl06);
        GifImageView gifFromUrl07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifFromUrl07);
        GifImageView gifFromUrl08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifFromUrl08);
        GifImageView gifFromUrl09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifFromUrl09);
        GifImageView gifFromUrl10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifFromUrl10);
        GifImageView gifFromUrl11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifFromUrl11);
        GifImageView gifFromUrl12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifFromUrl12);
        GifImageView gifFromUrl13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifFromUrl13);
        GifImageView gifFromUrl14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifFromUrl14);
        GifImageView gifFromUrl15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifFromUrl15);

        // Tiempo de los ejercicios.
        TextView time01 = findViewById(R.id.secs01);
        // All fifteen rows show the same timeSerie. No row has its own length, so changing the
        // routine's exercise time means changing timeSerie only.
        time01.setText(timeSerie);
        TextView time02 = findViewById(R.id.secs02);
        time02.setText(timeSerie);
        TextView time03 = findViewById(R.id.secs03);
        time03.setText(timeSerie);
        TextView time04 = findViewById(R.id.secs04);
        time04.setText(timeSerie);
        TextView time05 = findViewById(R.id.secs05);
        time05.setText(timeSerie);
        TextView time06 = findViewById(R.id.secs06);
        time06.setText(timeSerie);
        TextView time07 = findViewById(R.id.secs07);
        time07.setText(timeSerie);
        TextView time08 = findViewById(R.id.secs08);
        time08.setText(timeSerie);
        TextView time09 = findViewById(R.id.secs09);
        time09.setText(timeSerie);
        TextView time10 = findViewById(R.id.secs10);
        time10.setText(timeSerie);
        TextView time11 = findViewById(R.id.secs11);
        time11.setText(timeSerie);
        TextView time12 = findViewById(R.id.secs12);
        time12.setText(timeSerie);
        TextView time13 = findViewById(R.id.secs13);
        time13.setText(timeSerie);
        TextView time14 = findViewById(R.id.secs14);
        time14.setText(timeSerie);
        TextView time15 = findViewById(R.id.secs15);
        time15.setText(timeSerie);

        // Lanza la pantalla de detalle del ejercicio seleccionado.
        LinearLayout ejercicio01 = findViewById(R.id.layoutEjer01);
        // These locals reuse the names ejercicio01 to ejercicio15 and hide the static String
        // fields for the rest of onCreate. That is why the listeners reach the exercise name
        // through WEnt05.ejercicioNN, while descNN, gifNN and videoNN, which are not hidden, are
        // used bare.
        LinearLayout ejercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejercicio15 = findViewById(R.id.layoutEjer15);

        // Setting both flags before startActivity stops a running countdown on its next tick. It
        // also leaves onStop finding the count already stopped, so coming back from the detail
        // screen does not restart it.
        ejercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailAct = new Intent(getApplicationContext(), DetailActCls.class);
                // Qualified with the class name because the local LinearLayout ejercicio01 hides
                // the static String. A bare ejercicio01 here would refer to the view.
                detailAct.putExtra("titulo", WEnt05.ejercicio01);
                detailAct.putExtra("desc", desc01);
                detailAct.putExtra("gif", gif01);
                detailAct.putExtra("video", video01);
                startActivity(detailAct);
            }
        });

        // The same pattern repeats for rows 2 to 15: flag the count as stopped, then send that
        // row's name, description, gif and video to DetailActCls under the keys "titulo", "desc",
        // "gif" and "video".
        ejercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailAct.putExtra("titulo", WEnt05.ejercicio02);
                detailAct.putExtra("desc", desc02);
                detailAct.putExtra("gif", gif02);
                detailAct.putExtra("video", video02);
                startActivity(detailAct);
            }
        });
        ejercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailAct.putExtra("titulo", WEnt05.ejercicio03);
                detailAct.putExtra("desc", desc03);
                detailAct.putExtra("gif", gif03);
                detailAct.putExtra("video", video03);
                startActivity(detailAct);
            }
        });
        ejercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailAct.putExtra("titulo", WEnt05.ejercicio04);
                detailAct.putExtra("desc", desc04);
                detailAct.putExtra("gif", gif04);
                detailAct.putExtra("video", video04);
                startActivity(detailAct);
            }
        });
        ejercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailAct.putExtra("titulo", WEnt05.ejercicio05);
                detailAct.putExtra("desc", desc05);
                detailAct.putExtra("gif", gif05);
                detailAct.putExtra("video", video05);
                startActivity(detailAct);
            }
        });
        ejercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailAct.putExtra("titulo", WEnt05.ejercicio06);
                detailAct.putExtra("desc", desc06);
                detailAct.putExtra("gif", gif06);
                detailAct.putExtra("video", video06);
                startActivity(detailAct);
            }
        });
        ejercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailAct.putExtra("titulo", WEnt05.ejercicio07);
                detailAct.putExtra("desc", desc07);
                detailAct.putExtra("gif", gif07);
                detailAct.putExtra("video", video07);
                startActivity(detailAct);
            }
        });ejercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailAct.putExtra("titulo", WEnt05.ejercicio08);
                detailAct.putExtra("desc", desc08);
                detailAct.putExtra("gif", gif08);
                detailAct.putExtra("video", video08);
                startActivity(detailAct);
            }
        });ejercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailAct.putExtra("titulo", WEnt05.ejercicio09);
                detailAct.putExtra("desc", desc09);
                detailAct.putExtra("gif", gif09);
                detailAct.putExtra("video", video09);
                startActivity(detailAct);
            }
        });ejercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailAct.putExtra("titulo", WEnt05.ejercicio10);
                detailAct.putExtra("desc", desc10);
                detailAct.putExtra("gif", gif10);
                detailAct.putExtra("video", video10);
                startActivity(detailAct);
            }
        });ejercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailAct.putExtra("titulo", WEnt05.ejercicio11);
                detailAct.putExtra("desc", desc11);
                detailAct.putExtra("gif", gif11);
                detailAct.putExtra("video", video11);
                startActivity(detailAct);
            }
        });ejercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailAct.putExtra("titulo", WEnt05.ejercicio12);
                detailAct.putExtra("desc", desc12);
                detailAct.putExtra("gif", gif12);
                detailAct.putExtra("video", video12);
                startActivity(detailAct);
            }
        });ejercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailAct.putExtra("titulo", WEnt05.ejercicio13);
                detailAct.putExtra("desc", desc13);
                detailAct.putExtra("gif", gif13);
                detailAct.putExtra("video", video13);
                startActivity(detailAct);
            }
        });ejercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailAct.putExtra("titulo", WEnt05.ejercicio14);
                detailAct.putExtra("desc", desc14);
                detailAct.putExtra("gif", gif14);
                detailAct.putExtra("video", video14);
                startActivity(detailAct);
            }
        });ejercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent detailAct = new Intent(getApplicationContext(), DetailActCls.class);
                detailAct.putExtra("titulo", WEnt05.ejercicio15);
                detailAct.putExtra("desc", desc15);
                detailAct.putExtra("gif", gif15);
                detailAct.putExtra("video", video15);
                startActivity(detailAct);
            }
        });

        //TIMER
        progressBar = findViewById(R.id.progressBar);
        // The view is rotated by 180 degrees, so the bar is drawn turned around while its value
        // drops on each tick.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Prompt shown until the first tick. onTick clears it as soon as the count runs.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // init receives this activity, so TTSManager is ready before any start, pause or finish
        // prompt is queued.
        ttsManager.init(this);

        ImageView btnClose = findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the close button through onBackPressed, so closing and the back key take
                // the same path: cancel, finish, and open MainActivity.
                onBackPressed();
            }
        });
        ImageView btnMen = findViewById(R.id.buttonMenu);
        btnMen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is created with this activity as its context. Nothing here keeps
                // the returned object.
                new DialogMenu(WEnt05.this);
            }
        });
        ImageView btnEditar = findViewById(R.id.buttonEditar);
        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lanza Settings.
                isPaused = true;
                // isPaused is set first, so a running countdown stops and onStop sees it as
                // paused. Returning from settings then leaves the count stopped until start is
                // pressed again.
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        //SHARED
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView btnInfo = findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lanza INFO
                isPaused = true;
                // Like the settings button, opening the info dialog pauses a running countdown,
                // and the countdown stays paused after the dialog is dismissed.
                new DialogInfo(WEnt05.this);
            }
        });
        ImageView btnStart = findViewById(R.id.continuar);
        // Each press calls start(), which clears both flags and builds a new timer from
        // timeRemaining.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inicia timer
                start();
            }
        });
        ImageView btnPause = findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spoken pause prompt depends on "voz", which counts as on when the preference
                // has never been set. The flag is set in either case.
                if (sharedPref.getBoolean("voz", true)) {
                    String inicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(inicio);
                }
                // Pausa timer
                isPaused = true;
            }
        });
        // Called last, once every view and listener above is ready, with the intent that launched
        // the activity.
        onNewIntent(getIntent());
    }
    /**
     * Begins or resumes the countdown. Both flags are cleared first; otherwise the first tick
     * would see a stale pause and cancel at once. The timer is built from timeRemaining with 100
     * as its second argument, and the "start2" prompt is queued only after the timer is started.
     */
    private void start() {
        //timer
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // While running, each tick updates the text and progress and saves the remainder.
                // After a pause or cancel, the next tick stops this timer instead, and
                // timeRemaining keeps the last value saved before the flag was set.
                if (!isPaused && !isCanceled) {
                    // Integer division gives whole seconds rounded down: 7350 ms shows "7", and
                    // anything under 1000 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Progress is counted in tenths of a second left: 10000 ms gives 100 and 7350
                    // ms gives 73.
                    int progressInt = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressInt);

                    // Saved on each running tick so that the next start() can carry on from here.
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancel() here stops this timer object. A new start() builds a fresh one
                    // rather than reusing it.
                    cancel(); // Pausa el cuenta localmente.
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays and the first exercise's name is spoken only when the "pito"
                // and "voz" preferences are on, each counting as on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Here ejercicio01 is the static String, because the LinearLayout local that
                    // hides it belongs to onCreate only.
                    String listo = ejercicio01;
                    ttsManager.initQueue(listo);
                }
                // Progress is cleared before leaving, so the bar shows no time left at the end.
                progressBar.setProgress(0);
                Intent i = new Intent(WEnt05.this, ActivityFrags.class);
                startActivity(i);
                // overridePendingTransition(0, 0) turns off the switch animation, and
                // finishAffinity() then closes this activity and those below it in the task with
                // the same affinity. Back from ActivityFrags therefore does not return to this
                // countdown.
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start prompt is queued after the timer has begun, so the count does not wait for the
        // speech.
        if (sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
        }
    }
    /**
     * Builds and shows a bottom sheet style dialog in its constructor, so creating one is enough
     * to display it. Its texts come from the static ids and times set in onCreate.
     */
    public class DialogInfo {
        DialogInfo(Context m_Context) {
            final Dialog dialog = new Dialog(m_Context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background, full width, wrapped height, bottom gravity and the
            // DialogAnimation style together make the dialog slide in from the bottom edge.
            // setCancelable(true) also lets back or an outside tap close it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView rutinaInfo = dialog.findViewById(R.id.textRutina);
            // Reads the statics, not the header views, so the dialog matches whatever onCreate
            // last stored.
            rutinaInfo.setText(textTitulo);
            TextView descInfo = dialog.findViewById(R.id.textDesc);
            descInfo.setText(textDesc);
            TextView timeExInfo = dialog.findViewById(R.id.textTimeEx);
            timeExInfo.setText(timeSerie);
            TextView timeRestInfo = dialog.findViewById(R.id.textTimeRest);
            timeRestInfo.setText(timePause);
            TextView coachInfo = dialog.findViewById(R.id.textCoach);
            coachInfo.setText(textCoach);
            Button btnInfo = dialog.findViewById(R.id.buttonOk);
            btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Dismissing does not clear isPaused, so a countdown paused by opening the
                    // dialog stays paused.
                    dialog.dismiss();
                }
            });
            // show() comes last, after every view in the dialog has been filled.
            dialog.show();
        }
    }

    /**
     * Restarts the countdown only when onStop found it running. The flag is cleared before start()
     * so that a second onStart cannot start it twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // start() resumes from the timeRemaining saved on the last tick before the stop.
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Records whether a countdown was really running, then always stops it. Without this the timer
     * could finish while the screen is hidden and open ActivityFrags from the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Set regardless, so any tick still due sees the pause even if cancel() below has no
        // effect on it.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels the timer directly instead of waiting for the next tick to notice isPaused.
            countDownTimer.cancel();
        }
    }

    /**
     * Back and the close button both end this screen and open MainActivity in its place, instead
     * of returning to whatever screen opened this one.
     */
    @Override
    public void onBackPressed() {
        // Setting the flag first means a tick still pending after finish() stops the timer instead
        // of updating views or reaching onFinish.
        isCanceled = true; // Cancela temporizador al salir.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
