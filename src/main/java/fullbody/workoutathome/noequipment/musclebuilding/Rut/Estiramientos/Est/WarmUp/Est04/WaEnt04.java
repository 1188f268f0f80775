/*
 * Shows one warm-up routine of fifteen stretches and runs a short start countdown before handing
 * off to ActivityFrags. onCreate fills public static fields with each exercise's name,
 * description, gif and video reference, binds them to the list rows, and makes each row open a
 * detail screen. The countdown is driven by start(), which builds a fresh timer from
 * timeRemaining. The isPaused and isCanceled flags are shared by the click handlers, the lifecycle
 * callbacks and the timer, and a set flag stops the timer on its next tick. onStop and onStart
 * together remember and resume a countdown that was cut off by leaving the screen, and a finished
 * countdown opens ActivityFrags and closes this task's stack.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04;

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
import android.widget.RelativeLayout;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.WarmUpAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class WaEnt04 extends AppCompatActivity {

    /**
     * Default shared preferences, read for the "voz" flag (gates every spoken cue) and the "pito"
     * flag (gates the whistle), both treated as on when never set. It is assigned late in onCreate
     * but read only by click handlers and the timer, which run after onCreate returns.
     */
    private SharedPreferences sharedPref;

    /**
     * Speech helper created and initialised in onCreate; every spoken cue goes through its
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and settings buttons, by every exercise row and by onStop. The
     * running timer checks it on each tick and cancels itself once it is true, so a pause takes
     * effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by back, and cleared only by start(). Like isPaused, it stops
     * the timer on its next tick and keeps onStop from scheduling a resume.
     */
    private boolean isCanceled = false;
    /**
     * Most recently started timer. It is null until start() first runs, which is why onStop checks
     * it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * True when onStop cut off a countdown that was running live; onStart consumes it once and
     * restarts from timeRemaining.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, starting at 10000 (10 s). Each live tick overwrites it,
     * so a stopped countdown resumes from the last tick's value rather than from the beginning; a
     * stored 6400 restarts as a 6.4 s timer.
     */
    private long timeRemaining = 10000;
    /**
     * Set from millisUntilFinished / 100, so 10000 ms shows as 100 and the end shows as 0.
     */
    private ProgressBar progressBar;
    /**
     * Whole seconds remaining.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first live tick clears it.
     */
    private TextView textView2;

    /**
     * Names of the fifteen exercises, filled from string resources on each onCreate. Being static,
     * the values outlive this activity and hold whatever the most recent onCreate wrote.
     * ejercicio01 is also the phrase spoken when the countdown ends.
     */
    public static String
            ejercicio01,
            ejercicio02,
            ejercicio03,
            ejercicio04,
            ejercicio05,
            ejercicio06,
            ejercicio07,
            ejercicio08,
            ejercicio09,
            ejercicio10,
            ejercicio11,
            ejercicio12,
            ejercicio13,
            ejercicio14,
            ejercicio15;

    /**
     * Descriptions matching ejercicio01 to ejercicio15 by number, passed as the "desc" extra to
     * the detail screen.
     */
    public static String
            desc01,
            desc02,
            desc03,
            desc04,
            desc05,
            desc06,
            desc07,
            desc08,
            desc09,
            desc10,
            desc11,
            desc12,
            desc13,
            desc14,
            desc15;

    /**
     * Gif references taken from Gifs, loaded into the list rows by Glide and passed as the "gif"
     * extra.
     */
    public static String
            gif01,
            gif02,
            gif03,
            gif04,
            gif05,
            gif06,
            gif07,
            gif08,
            gif09,
            gif10,
            gif11,
            gif12,
            gif13,
            gif14,
            gif15;

    /**
     * Exercise and rest times, held as display text only and shown in every row and in the info
     * dialog. The countdown in this class runs from timeRemaining and does not read them.
     */
    public static String timeSerie, timePause;

    /**
     * Video references taken from Videos, passed as the "video" extra to the detail screen.
     */
    public static String
            video01,
            video02,
            video03,
            video04,
            video05,
            video06,
            video07,
            video08,
            video09,
            video10,
            video11,
            video12,
            video13,
            video14,
            video15;

    /**
     * Resource IDs, not text: the background drawable and the string resources for the title,
     * description and coach line. They are resolved by setImageResource or setText(int) here and
     * in DialogInfo.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;


    /**
     * Builds the whole screen in one pass: static data first, then the views filled from it, then
     * the listeners. The order matters because the rows, gifs and times read the static fields set
     * just above them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the activity to portrait, so turning the device does not change the layout's
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // activity_clase must contain every view ID looked up below, from the header views to the
        // fifteen row sets, the timer views and the buttons. findViewById returns null for an ID
        // that is absent, and the call that follows would then throw.
        setContentView(R.layout.activity_clase);

        // Imagen de Fondo
        imagenFondo = R.drawable.est_pain_06;

        // 3 Titulo y Descripción para ventana de Info
        textTitulo = R.string.est_preWorkout_04;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;
        // 3 Titulo y Descripción para ventana de Info

        // Actualiza la imagen
        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        // 4 Rutinas, ejercicios, Gifs y Timmers.



        timeSerie = "30";
        // Both values are strings because they are only ever handed to setText.
        timePause = "15";

        // Each block of four fills one numbered slot: the name and description come from string
        // resources, and the gif and video come from the Gifs and Videos constants with the same
        // suffix. The slot number ties the block to its row views textNN, gifNN, secsNN and
        // layoutEjerNN.
        ejercicio01 = getResources().getString(R.string.est_19);
        desc01 = getResources().getString(R.string.Desc_est_19);
        gif01 = Gifs.est_19;
        video01 = Videos.est_19;

        ejercicio02 = getResources().getString(R.string.est_20);
        desc02 = getResources().getString(R.string.Desc_est_20);
        gif02 = Gifs.est_20;
        video02 = Videos.est_20;

        ejercicio03 = getResources().getString(R.string.est_26);
        desc03 = getResources().getString(R.string.Desc_est_26);
        gif03 = Gifs.est_26;
        video03 = Videos.est_26;

        ejercicio04 = getResources().getString(R.string.est_27);
        desc04 = getResources().getString(R.string.Desc_est_27);
        gif04 = Gifs.est_27;
        video04 = Videos.est_27;

        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = Gifs.est_32;
        video05 = Videos.est_32;

        ejercicio06 = getResources().getString(R.string.est_49);
        desc06 = getResources().getString(R.string.Desc_est_49);
        gif06 = Gifs.est_49;
        video06 = Videos.est_49;

        ejercicio07 = getResources().getString(R.string.est_61);
        desc07 = getResources().getString(R.string.Desc_est_61);
        gif07 = Gifs.est_61;
        video07 = Videos.est_61;

        ejercicio08 = getResources().getString(R.string.est_47);
        desc08 = getResources().getString(R.string.Desc_est_47);
        gif08 = Gifs.est_47;
        video08 = Videos.est_47;

        ejercicio09 = getResources().getString(R.string.est_63);
        desc09 = getResources().getString(R.string.Desc_est_63);
        gif09 = Gifs.est_63;
        video09 = Videos.est_63;

        ejercicio10 = getResources().getString(R.string.z02);
        desc10 = getResources().getString(R.string.Desc_z02);
        gif10 = Gifs.z02;
        video10 = Videos.z02;

        ejercicio11 = getResources().getString(R.string.z03);
        desc11 = getResources().getString(R.string.Desc_z03);
        gif11 = Gifs.z03;
        video11 = Videos.z03;

        ejercicio12 = getResources().getString(R.string.z04);
        desc12 = getResources().getString(R.string.Desc_z04);
        gif12 = Gifs.z04;
        video12 = Videos.z04;

        // Slots 13 to 15 reuse the resources of slots 10 to 12, so the last three entries repeat
        // z02, z03 and z04 in the same order.
        ejercicio13 = getResources().getString(R.string.z02);
        desc13 = getResources().getString(R.string.Desc_z02);
        gif13 = Gifs.z02;
        video13 = Videos.z02;

        ejercicio14 = getResources().getString(R.string.z03);
        desc14 = getResources().getString(R.string.Desc_z03);
        gif14 = Gifs.z03;
        video14 = Videos.z03;

        ejercicio15 = getResources().getString(R.string.z04);
        desc15 = getResources().getString(R.string.Desc_z04);
        gif15 = Gifs.z04;
        video15 = Videos.z04;





        // Funciones con los selectores de ejercicios:

        TextView text01 = (TextView) findViewById(R.id.text01);
        // The names are already resolved strings here, so setText takes them as text rather than
        // as resource IDs.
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

        // Funciones con los Gifs:

        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each gif reference asynchronously and is bound to this activity, so loads
        // still pending follow its lifecycle.
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Funcion para actualizar los tiempos
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, "30".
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


        // Funciones con los links a los ejercicios:
        final LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        //FUNCIONALIDAD AL SELECCIONAR EJERCICIO
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving. The timer cancels itself on its next tick,
                // and onStop then sees isCanceled and schedules no resume. After returning from
                // the detail screen, the countdown therefore stays stopped at timeRemaining until
                // start is tapped again.
                isPaused = true;
                isCanceled = true;
                // The detail screen receives the slot's four values under the keys "titulo",
                // "desc", "gif" and "video"; the listeners below differ only in slot number.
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
        // Slots 13 to 15 open the same detail content as slots 10 to 12, since their fields hold
        // the same resources.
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




        // Temporizador
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees so the filled part of the bar is anchored at the opposite end while
        // the progress falls toward 0.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Start prompt, shown until the first live tick blanks this view.
        textView2.setText(R.string.start);
        // Created before any listener can run, so every initQueue call below has a helper to use.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Botón cerrar
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Close takes the same path as the back key: cancel the countdown and return to
                // WarmUpAct.
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the info button, this handler sets no flag, so a running countdown keeps
                // going.
                new DialogMenu(WaEnt04.this);
            }
        });



        // Abre los ajustes de usuario:
        ImageView buttonEditar =  findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pauses before opening settings. onStop then finds isPaused set and schedules no
                // resume, so the countdown waits for start after returning.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });



        // LLamamos al sharePref de AJUSTES:
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Ventana de Información
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A dialog does not stop the activity, so onStop does not run here. The flag alone
                // halts the timer, and closing the dialog leaves it halted until start is tapped.
                isPaused = true;
                new DialogInfo(WaEnt04.this);
            }
        });



        ImageView inicio = (ImageView) findViewById(R.id.continuar);
        inicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the countdown or resumes it from timeRemaining; each tap builds a new
                // timer.
                start();
            }
        });

        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The spoken pause cue is queued first. The timer itself stops on its next tick
                // and keeps the last stored timeRemaining.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });







        Intent intent = getIntent();
        onNewIntent(intent);

    }


    //Temporizador


    private void start() {
        // Both flags are cleared first so that the new timer's ticks count as live.
        isPaused = false;
        isCanceled = false;

        // Counts down from timeRemaining in 100 ms steps. For example, after a pause at 6400 ms
        // the new timer runs 6.4 s, and its first tick shows about 6 and progress about 64.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick rather than when a button is tapped, so
                // stopping takes up to one interval. The else branch cancels this timer from
                // inside its own callback.
                if (!isPaused && !isCanceled) {
                    // Integer division floors the value: 9950 ms shows as 9, and anything under
                    // 1000 ms shows as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved only on live ticks, so the value kept after a pause is the one from
                    // the last tick before it.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Runs when the countdown reaches zero and hands control to ActivityFrags.
            public void onFinish() {
                // Whistle and voice are separate preferences, and each is on when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name.
                    String desc01_Voz = ejercicio01;
                    ttsManager.initQueue(desc01_Voz);
                }

                // Empties the bar before leaving.
                progressBar.setProgress(0);
                Intent intent = new Intent(WaEnt04.this, ActivityFrags.class);
                WaEnt04.this.startActivity(intent);
                // Zero resource IDs turn off the transition animation into ActivityFrags.
                overridePendingTransition(0, 0);
                // Finishes this activity and the ones below it in the task that share its
                // affinity, so back from ActivityFrags cannot return to this list.
                finishAffinity();
            }
        };
        countDownTimer.start();


        // The spoken start cue is queued on every call, including resumes after a pause or from
        // onStart.
        if (sharedPref.getBoolean("voz", true)) {

            String desc01_Voz2 = getResources().getString
                    (R.string.start2);
            ttsManager.initQueue(desc01_Voz2);
        }
    }



    /**
     * onStart also runs on first launch, when resumeOnStart is still false, so the countdown never
     * begins without a tap on start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart without an onStop in between does not
            // restart the countdown again.
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Runs whenever the activity leaves the screen, including after finish() and after opening
     * another activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Pauses in every case, including a timer that was already paused, and cancels directly
        // rather than waiting for a tick to see the flag.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // Marks the countdown cancelled before finishing; the onStop that follows cancels the
        // timer and, with isCanceled set, schedules no resume.
        isCanceled = true;
        finish();
        // Back and close lead to WarmUpAct explicitly rather than to whatever lies below in the
        // stack.
        startActivity(new Intent(this, WarmUpAct.class));

    }

    /**
     * Info panel for this routine, built and shown entirely in its constructor. It reads the
     * static title, description, time and coach fields, so it shows whatever the last onCreate
     * set.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog2 = new Dialog(context);
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside also dismisses it. That has the same result as
            // OK: nothing resumes the countdown.
            dialog2.setCancelable(true);
            // The transparent window background lets the layout's own shape show. The width fills
            // the screen, the height wraps the content, and the window sits at the bottom using
            // the DialogAnimation style.
            dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog2.setContentView(R.layout.dialog_info);
            dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog2.getWindow().setGravity(Gravity.BOTTOM);
            TextView textRutina = (TextView) dialog2.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are resource IDs and go through setText(int),
            // while timeSerie and timePause are plain text.
            textRutina.setText(textTitulo);
            TextView textDescView = (TextView) dialog2.findViewById(R.id.textDesc);
            textDescView.setText(textDesc);
            TextView textTimeEx = (TextView) dialog2.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = (TextView) dialog2.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoachView = (TextView) dialog2.findViewById(R.id.textCoach);
            textCoachView.setText(textCoach);
            Button buttonAceptar = (Button) dialog2.findViewById((R.id.buttonOk));
            // OK only dismisses the dialog; the countdown stays as the info button left it.
            buttonAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                }
            });
            dialog2.show();
        }
    }
}
