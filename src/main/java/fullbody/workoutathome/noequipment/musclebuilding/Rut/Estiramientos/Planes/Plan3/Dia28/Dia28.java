/*
 * Shows the plan screen for day 28 of a stretching plan: a list of fifteen exercises, each with
 * its name, an animated image and its length in seconds. A ten-second countdown runs before the
 * routine. When it ends, a whistle plays, the first exercise is spoken, ActivityFrags opens and
 * this screen closes. The routine data lives in public static fields that onCreate fills and
 * DialogInfo reads. The private flags isPaused and isCanceled are shared by the buttons, the
 * lifecycle callbacks and the timer's ticks, and that is how a running countdown gets stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia28 extends AppCompatActivity {

    /**
     * Rotated 180 degrees in onCreate and set from the remaining time on each tick, so it empties
     * as the countdown runs down.
     */
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView, textView2;
    private SharedPreferences sharedPref;
    /**
     * Neither flag stops the timer directly. The next onTick checks them and cancels the timer, so
     * a countdown stops within about 100 ms of either flag being set. isPaused comes from the
     * pause, settings and info buttons and from onStop; isCanceled comes from the exercise rows
     * and from back navigation.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Null until start() is first called, which is why onStop checks it. Each call to start()
     * replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onStop only when a countdown was actually running, and cleared in onStart before
     * start() is called again, so one trip away from the screen resumes the countdown at most
     * once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown. It starts at the full ten seconds and is updated on
     * every tick that is not paused, so start() after a pause resumes from the last tick's value
     * instead of starting again from ten seconds.
     */
    private long timeRemaining = 10000;

    /**
     * Static, so the values outlive this instance and are overwritten on every onCreate. Slot n
     * holds the exercise's display name, its description, and the strings from Videos and Gifs.
     * DialogInfo and the row click handlers read these fields directly.
     */
    public static String ejercicio01, desc01, video01, gif01;
    public static String ejercicio02, desc02, video02, gif02;
    public static String ejercicio03, desc03, video03, gif03;
    public static String ejercicio04, desc04, video04, gif04;
    public static String ejercicio05, desc05, video05, gif05;
    public static String ejercicio06, desc06, video06, gif06;
    public static String ejercicio07, desc07, video07, gif07;
    public static String ejercicio08, desc08, video08, gif08;
    public static String ejercicio09, desc09, video09, gif09;
    public static String ejercicio10, desc10, video10, gif10;
    public static String ejercicio11, desc11, video11, gif11;
    public static String ejercicio12, desc12, video12, gif12;
    public static String ejercicio13, desc13, video13, gif13;
    public static String ejercicio14, desc14, video14, gif14;
    public static String ejercicio15, desc15, video15, gif15;

    /**
     * Kept as strings because they go straight into TextViews as seconds: timeSerie into every row
     * and the info dialog, timePause only into the info dialog.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * These hold resource ids, not text. They are passed to setText(int), which looks up the
     * string when the view is filled.
     */
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;
    public static String nDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, so rotation never recreates the activity and restarts
        // the countdown's state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is a plain string shown as-is in two places. textDia stores the resource id for the
        // day label, but neither this screen nor the dialog shows it.
        nDia = "28";
        textDia = R.string.dia28;
        //RUTINA
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;

        imagenFondo = R.drawable.est_plans_03;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc2 = findViewById(R.id.desc);
        desc2.setText(textDesc);
        TextView textDia2 = findViewById(R.id.textDia);
        textDia2.setText(nDia);
        //tiempo de serie
        timeSerie = "30";
        //tiempo de descanso entre ejercicios
        timePause = "15";

        //EDITAR CADA ASIGNACION DE EJERCICIO, NOMBRES GIFS ETC.

        ejercicio01 = this.getResources().getString(R.string.z02);
        // Each exercise uses one resource key for both its name and its description (R.string.zNN
        // and R.string.Desc_zNN), and uses the same key name in Gifs and Videos.
        desc01 = this.getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = this.getResources().getString(R.string.z03);
        desc02 = this.getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;

        ejercicio03 = this.getResources().getString(R.string.z04);
        desc03 = this.getResources().getString(R.string.Desc_z04);
        gif03 = Gifs.z04;
        video03 = Videos.z04;

        ejercicio04 = this.getResources().getString(R.string.z78);
        desc04 = this.getResources().getString(R.string.Desc_z78);
        gif04 = Gifs.z78;
        video04 = Videos.z78;

        ejercicio05 = this.getResources().getString(R.string.z15);
        desc05 = this.getResources().getString(R.string.Desc_z15);
        gif05 = Gifs.z15;
        video05 = Videos.z15;

        ejercicio06 = this.getResources().getString(R.string.z33);
        desc06 = this.getResources().getString(R.string.Desc_z33);
        gif06 = Gifs.z33;
        video06 = Videos.z33;


        //SEGUNDA PARTE
        ejercicio07 = this.getResources().getString(R.string.z02);
        // Slots 7 to 12 repeat slots 1 to 6 exactly, so the sequence z02, z03, z04, z78, z15, z33
        // runs twice.
        desc07 = this.getResources().getString(R.string.Desc_z02);
        gif07 = Gifs.z02;
        video07 = Videos.z02;

        ejercicio08 = this.getResources().getString(R.string.z03);
        desc08 = this.getResources().getString(R.string.Desc_z03);
        gif08 = Gifs.z03;
        video08 = Videos.z03;

        ejercicio09 = this.getResources().getString(R.string.z04);
        desc09 = this.getResources().getString(R.string.Desc_z04);
        gif09 = Gifs.z04;
        video09 = Videos.z04;

        ejercicio10 = this.getResources().getString(R.string.z78);
        desc10 = this.getResources().getString(R.string.Desc_z78);
        gif10 = Gifs.z78;
        video10 = Videos.z78;

        ejercicio11 = this.getResources().getString(R.string.z15);
        desc11 = this.getResources().getString(R.string.Desc_z15);
        gif11 = Gifs.z15;
        video11 = Videos.z15;

        ejercicio12 = this.getResources().getString(R.string.z33);
        desc12 = this.getResources().getString(R.string.Desc_z33);
        gif12 = Gifs.z33;
        video12 = Videos.z33;


        // Slots 13 to 15 repeat only the last three exercises (z78, z15, z33). The list therefore
        // has fifteen entries built from six distinct exercises.
        ejercicio13 = this.getResources().getString(R.string.z78);
        desc13 = this.getResources().getString(R.string.Desc_z78);
        gif13 = Gifs.z78;
        video13 = Videos.z78;

        ejercicio14 = this.getResources().getString(R.string.z15);
        desc14 = this.getResources().getString(R.string.Desc_z15);
        gif14 = Gifs.z15;
        video14 = Videos.z15;

        ejercicio15 = this.getResources().getString(R.string.z33);
        desc15 = this.getResources().getString(R.string.Desc_z33);
        gif15 = Gifs.z33;
        video15 = Videos.z33;

        // Each row's label shows the name of its slot. The view ids text01 to text15 must exist in
        // activity_clase_est_planes or findViewById returns null.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);

        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);

        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);

        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);

        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);

        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);

        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);

        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);

        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);

        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);

        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);

        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);

        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);

        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);

        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each animation from its string in Gifs and ties the request to this
        // activity, so loading stops when the activity is destroyed.
        GifImageView gifImageView1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView1);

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

        // Every row shows the same exercise length, so changing timeSerie changes all fifteen rows
        // and the info dialog together.
        TextView secs = findViewById(R.id.secs01);
        secs.setText(timeSerie);

        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);

        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);

        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);

        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);

        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);

        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);

        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);

        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);

        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);

        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);

        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);

        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);

        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // Each row layout is the tap target that opens the detail screen for its slot.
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

        // All fifteen listeners are identical apart from the slot they read. Each sets both flags
        // before leaving, so onStop sees a stopped countdown and does not mark it for resuming;
        // the user has to press start again after coming back.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // The extra keys "titulo", "desc", "gif" and "video" are what DetailActCls
                // receives. The fifteen handlers use the same keys, so a rename must be made in
                // all of them.
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicio01);
                detail.putExtra("desc", desc01);
                detail.putExtra("gif", gif01);
                detail.putExtra("video", video01);
                startActivity(detail);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        progressBar = findViewById(R.id.progressBar);
        // The rotation flips the bar's direction, so the filled part shrinks toward the opposite
        // side as the progress value falls.
        progressBar.setRotation(180f);
        textView = findViewById(R.id.timer);

        textView2 = findViewById(R.id.timer2);
        // Before the first tick the large timer is empty and the second label shows the start
        // prompt. The first running tick clears that prompt.
        textView2.setText(R.string.start);

        // The speech engine is created once per activity. Every spoken cue (start, pause, first
        // exercise) is queued through this instance.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through onBackPressed, so it also cancels the countdown and returns
                // to Plan3Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets neither flag, so opening the menu dialog leaves a running countdown
                // running.
                new DialogMenu(Dia28.this);
            }
        });

        ImageView buttonOptionsRutina = findViewById(R.id.buttonEditar);
        buttonOptionsRutina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set. onStop then finds the countdown paused and leaves
                // resumeOnStart false, so the countdown does not restart on its own after
                // settings.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }

        });

        //shared preferences de ajustes de voz

        sharedPref = PreferenceManager.getDefaultSharedPreferences(Dia28.this);
        // Opening the info dialog pauses the countdown. Dismissing the dialog does not resume it;
        // the start button does.
        ImageView infoRutina = findViewById(R.id.buttonInfo);
        infoRutina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                new DialogInfo(Dia28.this);
            }
        });

        ImageView btStart = findViewById(R.id.continuar);
        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer that begins at the current timeRemaining.
                start();
            }
        });

        ImageView btPause = findViewById(R.id.pausa);
        btPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" preference, true by default, controls every spoken cue on this screen.
                // Here it only decides whether "pause" is spoken; the pause itself happens
                // regardless.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                // The next tick sees this flag and cancels the timer, leaving timeRemaining at the
                // last value it displayed.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and starts a fresh countdown from timeRemaining. Clearing the flags first
     * matters because the first tick checks them, and a flag left set would cancel the new timer
     * at once.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;
        // The duration is copied at this point; later ticks update timeRemaining but do not change
        // this timer's length.
        long duration = timeRemaining;

        // Ticks every 100 ms, which matches the tenths-of-a-second steps used for the progress
        // value below.
        countDownTimer = new CountDownTimer(duration, 100) {
            public void onTick(long millisUntilFinished) {
                // A paused or canceled countdown stops here, on its next tick, and does not update
                // the views or timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division rounds down to whole seconds. For example, 7350 ms left
                    // shows "7", and anything under 1000 ms shows "0".
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");

                    // Progress counts tenths of a second left: 10000 ms gives 100 at the start and
                    // 7350 ms gives 73, falling toward 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved on every running tick so a later start() can continue from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs only if the timer was not canceled first. The "pito" preference, true by
            // default, controls the whistle; the "voz" preference controls speaking the first
            // exercise.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Only slot 1 is announced, because the routine opened next begins with that
                    // exercise.
                    String msg = Dia28.ejercicio01;
                    ttsManager.initQueue(msg);
                }
                progressBar.setProgress(0);

                // The transition animation is turned off, and finishAffinity closes this activity
                // along with those below it in the task that share its affinity, so Back from the
                // routine does not come back to this countdown.
                Intent intent = new Intent(Dia28.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        // The "start2" cue is queued after the timer starts. Queuing it earlier would delay the
        // countdown by nothing, but it would be spoken even if the timer failed to start.
        countDownTimer.start();
        if (sharedPref.getBoolean("voz", true)) {
            String go = getResources().getString(R.string.start2);
            ttsManager.initQueue(go);
        }
    }

    /**
     * Runs on the first start as well, but resumeOnStart is false then, so a countdown only starts
     * here after onStop marked one as running.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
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
            // This has to be checked before isPaused is forced true below; in the other order
            // every stop would look like a countdown that was already paused.
            resumeOnStart = true;
        }
        // The timer is paused and canceled right away instead of waiting for a tick, and
        // timeRemaining keeps the last displayed value for the later resume.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The base implementation is not called. Instead the countdown is canceled, this activity
     * finishes and Plan3Est is started explicitly, so Back always leads to the plan overview
     * whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        Intent ventana2 = new Intent(Dia28.this, Plan3Est.class);
        startActivity(ventana2);
    }

    /**
     * An inner class whose constructor builds, fills and shows the dialog in a single call.
     * Creating an instance is all a caller needs to do; nothing else is done with the object.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background is made transparent so that only the drawing in
            // dialog_info_planes_rutina shows, with no default dialog frame around it.
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(colorDrawable);

            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // The layout, animation and gravity are set after setContentView so they apply to the
            // window that now holds that content: full width, bottom edge, animated by
            // DialogAnimation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);

            // The local TextView variables share names with the static resource-id fields, so the
            // class-qualified Dia28.textPlanes and the others are needed here to reach the ids.
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia28.textPlanes);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia28.textRutina);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia28.textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The seconds strings go through setText(CharSequence), while the qualified int fields
            // around them go through setText(int) as resource lookups.
            textTimeEx.setText(Dia28.timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(Dia28.timePause);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia28.textCoach);

            // Tapping outside the dialog or pressing Back also closes it, because
            // setCancelable(true) was set above.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
