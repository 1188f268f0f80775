/*
 * Shows day 7 of a stretching plan: onCreate fills the public static fields with the day's labels
 * and fifteen exercise slots (name, description, gif and video reference), binds them to the
 * layout's rows and loads each gif with Glide. Tapping a row opens DetailActCls for that slot,
 * while the play, pause, info, edit, menu and close buttons drive a short start countdown. The
 * countdown is a CountDownTimer ticking every 100 ms from timeRemaining; isPaused and isCanceled
 * stop it, and a later start() builds a fresh timer from whatever time was left. When it runs out,
 * it plays a whistle and speaks the first exercise name if the preferences allow, then opens
 * ActivityFrags and closes this task's activities. onStop pauses a running countdown and onStart
 * resumes it. The static fields get their values only in onCreate, so they hold this day's data
 * only once this activity has been created.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia07 extends AppCompatActivity {


    /**
     * nDia is the day number as plain text, shown directly; timeSerie and timePause are seconds as
     * strings, only displayed and never used for timing.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Resource ids, not text: they are passed to setText or setImageResource, which resolve them
     * at display time.
     */
    public static int   imagenFondo, textPlanes, textRutina, textDesc, textCoach;

    /**
     * Slots 01 to 15 line up across these four field groups, so gif05, ejercicio05, desc05 and
     * video05 all describe the fifth row and are sent together to DetailActCls.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,desc11, desc12,desc13,desc14,desc15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11,video12, video13,video14,video15;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, edit and every row tap; the running timer checks it on each tick and
     * cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back; it has the same effect on the timer as isPaused, and start()
     * clears both.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, so onStart restarts only
     * countdowns the user had not paused.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the start countdown, beginning at 10 seconds; each live tick overwrites
     * it, so a restart continues from the last shown value, not from 10000.
     */
    private long timeRemaining = 10000;
    private TextView textView, textView2;
    private ProgressBar progressBar;
    public static int textDia;

    /**
     * Read for the "voz" (spoken cues) and "pito" (whistle) switches, both treated as on when the
     * key has never been saved.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day labels for the header and the info dialog; textDia keeps the resource form of the
        // day while nDia holds the literal shown on screen.
        nDia = "7";
        textDia = R.string.dia7;
        textRutina=R.string.est_warm_01;
        textCoach=R.string.est_plans_03_desc;
        textDesc=R.string.Desc_estiramientoa;
        textPlanes=R.string.est_plans_03;
        imagenFondo=R.drawable.est_plans_03;
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        //desriptores
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDia2 = findViewById(R.id.textDia);
        textDia2.setText(nDia);

        //ejercicios
        timeSerie = "30";
        timePause = "15";

        //01
        ejercicio01 = getResources().getString(R.string.est_19);
        desc01 = getResources().getString(R.string.Desc_est_19);
        gif01 = Gifs.est_19;
        video01 = Videos.est_19;
        //02
        ejercicio02 = getResources().getString(R.string.est_20);
        desc02 = getResources().getString(R.string.Desc_est_20);
        gif02 = Gifs.est_20;
        video02 = Videos.est_20;

        //03
        ejercicio03 = getResources().getString(R.string.est_26);
        desc03 = getResources().getString(R.string.Desc_est_26);
        gif03 = Gifs.est_26;
        video03 = Videos.est_26;

        //04
        ejercicio04 = getResources().getString(R.string.est_27);
        desc04 = getResources().getString(R.string.Desc_est_27);
        gif04 = Gifs.est_27;
        video04 = Videos.est_27;

        //05
        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = Gifs.est_32;
        video05 = Videos.est_32;

        //06
        ejercicio06 = getResources().getString(R.string.est_49);
        desc06 = getResources().getString(R.string.Desc_est_49);
        gif06 = Gifs.est_49;
        video06 = Videos.est_49;

        //07
        ejercicio07 = getResources().getString(R.string.est_61);
        desc07 = getResources().getString(R.string.Desc_est_61);
        gif07 = Gifs.est_61;
        video07 = Videos.est_61;

        //08
        ejercicio08 = getResources().getString(R.string.est_47);
        desc08 = getResources().getString(R.string.Desc_est_47);
        gif08 = Gifs.est_47;
        video08 = Videos.est_47;

        //09
        ejercicio09 = getResources().getString(R.string.est_63);
        desc09 = getResources().getString(R.string.Desc_est_63);
        gif09 = Gifs.est_63;
        video09 = Videos.est_63;

        //10
        ejercicio10 = getResources().getString(R.string.z02);
        desc10 = getResources().getString(R.string.Desc_z02);
        gif10 = Gifs.z02;
        video10 = Videos.z02;

        //11
        ejercicio11 = getResources().getString(R.string.z03);
        desc11 = getResources().getString(R.string.Desc_z03);
        gif11 = Gifs.z03;
        video11 = Videos.z03;

        //12
        ejercicio12 = getResources().getString(R.string.z04);
        desc12 = getResources().getString(R.string.Desc_z04);
        gif12 = Gifs.z04;
        video12 = Videos.z04;

        //13
        ejercicio13 = getResources().getString(R.string.z02);
        desc13 = getResources().getString(R.string.Desc_z02);
        gif13 = Gifs.z02;
        video13 = Videos.z02;

        //14
        ejercicio14 = getResources().getString(R.string.z03);
        desc14 = getResources().getString(R.string.Desc_z03);
        gif14 = Gifs.z03;
        video14 = Videos.z03;

        //15
        ejercicio15 = getResources().getString(R.string.z04);
        desc15 = getResources().getString(R.string.Desc_z04);
        gif15 = Gifs.z04;
        video15 = Videos.z04;

        //Nombres de los ejercicios
        TextView textV1 = findViewById(R.id.text01);
        textV1.setText(ejercicio01);

        TextView textV2 = findViewById(R.id.text02);
        textV2.setText(ejercicio02);

        TextView textV3 = findViewById(R.id.text03);
        textV3.setText(ejercicio03);

        TextView textV4 = findViewById(R.id.text04);
        textV4.setText(ejercicio04);

        TextView textV5 = findViewById(R.id.text05);
        textV5.setText(ejercicio05);

        TextView textV6 = findViewById(R.id.text06);
        textV6.setText(ejercicio06);

        TextView textV7 = findViewById(R.id.text07);
        textV7.setText(ejercicio07);

        TextView textV8 = findViewById(R.id.text08);
        textV8.setText(ejercicio08);

        TextView textV9 = findViewById(R.id.text09);
        textV9.setText(ejercicio09);

        TextView textV10 = findViewById(R.id.text10);
        textV10.setText(ejercicio10);

        TextView textV11 = findViewById(R.id.text11);
        textV11.setText(ejercicio11);

        TextView textV12 = findViewById(R.id.text12);
        textV12.setText(ejercicio12);

        TextView textV13 = findViewById(R.id.text13);
        textV13.setText(ejercicio13);

        TextView textV14 = findViewById(R.id.text14);
        textV14.setText(ejercicio14);

        TextView textV15 = findViewById(R.id.text15);
        textV15.setText(ejercicio15);

        //GIFs de los ejercicios
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each gif in the background and ties the request to this activity's
        // lifecycle, so loads for a finished screen are dropped.
        Glide.with(this)
                .load(gif01)
                .into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifView07);

        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifView09);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifView15);

        //tiempos
        TextView text01 = findViewById(R.id.secs01);
        // The secs01 to secs15 labels all show timeSerie, so changing that one value relabels
        // every row.
        text01.setText(timeSerie);
        TextView text02 = findViewById(R.id.secs02);
        text02.setText(timeSerie);
        TextView text03 = findViewById(R.id.secs03);
        text03.setText(timeSerie);
        TextView text04 = findViewById(R.id.secs04);
        text04.setText(timeSerie);
        TextView text05 = findViewById(R.id.secs05);
        text05.setText(timeSerie);
        TextView text06 = findViewById(R.id.secs06);
        text06.setText(timeSerie);
        TextView text07 = findViewById(R.id.secs07);
        text07.setText(timeSerie);
        TextView text08 = findViewById(R.id.secs08);
        text08.setText(timeSerie);
        TextView text09 = findViewById(R.id.secs09);
        text09.setText(timeSerie);
        TextView text10 = findViewById(R.id.secs10);
        text10.setText(timeSerie);
        TextView text11 = findViewById(R.id.secs11);
        text11.setText(timeSerie);
        TextView text12 = findViewById(R.id.secs12);
        text12.setText(timeSerie);
        TextView text13 = findViewById(R.id.secs13);
        text13.setText(timeSerie);
        TextView text14 = findViewById(R.id.secs14);
        text14.setText(timeSerie);
        TextView text15 = findViewById(R.id.secs15);
        text15.setText(timeSerie);

        //ejercicios click
        final LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Each row listener flags the countdown as paused and canceled before opening details, so
        // a running timer stops at its next tick; because isPaused is then true, onStop will not
        // mark it for resume and the user must press play again on return.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the tick check stops the timer whichever one it sees.
                isPaused = true;
                isCanceled = true;
                // The four extras carry only this slot's fields; keys "titulo", "desc", "gif" and
                // "video" are what the detail screen receives.
                Intent appInfo = new Intent(getApplicationContext(), DetailActCls.class);
                appInfo.putExtra("titulo", ejercicio01);
                appInfo.putExtra("desc", desc01);
                appInfo.putExtra("gif", gif01);
                appInfo.putExtra("video", video01);
                startActivity(appInfo);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent appInfo = new Intent(getApplicationContext(), DetailActCls.class);
                appInfo.putExtra("titulo", ejercicio02);
                appInfo.putExtra("desc", desc02);
                appInfo.putExtra("gif", gif02);
                appInfo.putExtra("video", video02);
                startActivity(appInfo);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent appInfo = new Intent(getApplicationContext(), DetailActCls.class);
                appInfo.putExtra("titulo", ejercicio03);
                appInfo.putExtra("desc", desc03);
                appInfo.putExtra("gif", gif03);
                appInfo.putExtra("video", video03);
                startActivity(appInfo);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent appInfo = new Intent(getApplicationContext(), DetailActCls.class);
                appInfo.putExtra("titulo", ejercicio04);
                appInfo.putExtra("desc", desc04);
                appInfo.putExtra("gif", gif04);
                appInfo.putExtra("video", video04);
                startActivity(appInfo);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent appInfo = new Intent(getApplicationContext(), DetailActCls.class);
                appInfo.putExtra("titulo", ejercicio05);
                appInfo.putExtra("desc", desc05);
                appInfo.putExtra("gif", gif05);
                appInfo.putExtra("video", video05);
                startActivity(appInfo);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent appInfo = new Intent(getApplicationContext(), DetailActCls.class);
                appInfo.putExtra("titulo", ejercicio06);
                appInfo.putExtra("desc", desc06);
                appInfo.putExtra("gif", gif06);
                appInfo.putExtra("video", video06);
                startActivity(appInfo);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent appInfo = new Intent(getApplicationContext(), DetailActCls.class);
                appInfo.putExtra("titulo", ejercicio07);
                appInfo.putExtra("desc", desc07);
                appInfo.putExtra("gif", gif07);
                appInfo.putExtra("video", video07);
                startActivity(appInfo);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent appInfo = new Intent(getApplicationContext(), DetailActCls.class);
                appInfo.putExtra("titulo", ejercicio08);
                appInfo.putExtra("desc", desc08);
                appInfo.putExtra("gif", gif08);
                appInfo.putExtra("video", video08);
                startActivity(appInfo);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent appInfo = new Intent(getApplicationContext(), DetailActCls.class);
                appInfo.putExtra("titulo", ejercicio09);
                appInfo.putExtra("desc", desc09);
                appInfo.putExtra("gif", gif09);
                appInfo.putExtra("video", video09);
                startActivity(appInfo);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent appInfo = new Intent(getApplicationContext(), DetailActCls.class);
                appInfo.putExtra("titulo", ejercicio10);
                appInfo.putExtra("desc", desc10);
                appInfo.putExtra("gif", gif10);
                appInfo.putExtra("video", video10);
                startActivity(appInfo);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent appInfo = new Intent(getApplicationContext(), DetailActCls.class);
                appInfo.putExtra("titulo", ejercicio11);
                appInfo.putExtra("desc", desc11);
                appInfo.putExtra("gif", gif11);
                appInfo.putExtra("video", video11);
                startActivity(appInfo);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent appInfo = new Intent(getApplicationContext(), DetailActCls.class);
                appInfo.putExtra("titulo", ejercicio12);
                appInfo.putExtra("desc", desc12);
                appInfo.putExtra("gif", gif12);
                appInfo.putExtra("video", video12);
                startActivity(appInfo);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent appInfo = new Intent(getApplicationContext(), DetailActCls.class);
                appInfo.putExtra("titulo", ejercicio13);
                appInfo.putExtra("desc", desc13);
                appInfo.putExtra("gif", gif13);
                appInfo.putExtra("video", video13);
                startActivity(appInfo);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent appInfo = new Intent(getApplicationContext(), DetailActCls.class);
                appInfo.putExtra("titulo", ejercicio14);
                appInfo.putExtra("desc", desc14);
                appInfo.putExtra("gif", gif14);
                appInfo.putExtra("video", video14);
                startActivity(appInfo);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent appInfo = new Intent(getApplicationContext(), DetailActCls.class);
                appInfo.putExtra("titulo", ejercicio15);
                appInfo.putExtra("desc", desc15);
                appInfo.putExtra("gif", gif15);
                appInfo.putExtra("video", video15);
                startActivity(appInfo);
            }
        });

        // Progress is written in tenths of a second (millisUntilFinished / 100): for example 7,400
        // ms left gives 74.
        progressBar = findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties toward the opposite side as the countdown drops.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);

        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first live tick blanks it.
        textView2.setText(R.string.start);

        // One speech helper for this screen, used for the pause, start and finish announcements.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Routes the close icon through onBackPressed, so both ways out cancel the
                // countdown and open Plan3Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the dialog object is created; the reference is not kept.
                DialogMenu menu = new DialogMenu(Dia07.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pauses without canceling; the countdown stays stopped after returning from
                // settings until play is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Loaded before any listener can run, since the pause, start and finish paths all read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // DialogInfo builds and shows its dialog in its constructor, so creating it is
                // enough; dismissing it does not resume the countdown.
                DialogInfo dialogInfo = new DialogInfo(Dia07.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Play both starts and resumes: start() always rebuilds the timer from
                // timeRemaining.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause phrase is spoken only when "voz" is on; the pause itself happens
                // either way.
                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(frase);
                }
                // The timer is not canceled here; its next tick, at most 100 ms later, sees the
                // flag and cancels, leaving timeRemaining at the last value shown.
                isPaused = true;
            }
        });

        // Passes the launch intent to onNewIntent; this class does not override that method.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags, starts a new 100 ms timer for the remaining time, then queues the
     * spoken "start" cue if "voz" is on.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;
        // A first press counts 10,000 ms; after a pause at 6,300 ms left, the next press counts
        // 6,300.
        long cuentaAtras = timeRemaining;
        countDownTimer = new CountDownTimer(cuentaAtras, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks update the screen only while neither flag is set; otherwise the timer
                // cancels itself and stops writing timeRemaining.
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division: 4,950 ms left shows "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name, the one the next screen begins with.
                    String frase = ejercicio01;
                    ttsManager.initQueue(frase);
                }

                // Empties the bar, since the last tick may land just above zero.
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia07.this, ActivityFrags.class);
                startActivity(intent);
                // Zero animations make the switch to ActivityFrags immediate.
                overridePendingTransition(0, 0);
                // Closes this activity and those below it in the task, so back from ActivityFrags
                // does not return to this countdown.
                finishAffinity();

            }

        }.start();

        // Queued after the timer starts, so speech does not delay the countdown.
        if (sharedPref.getBoolean("voz", true)) {
            String frase = getResources().getString(R.string.start2);
            ttsManager.initQueue(frase);
        }
    }

    @Override
    protected void onStart() {
        // Runs on every return to the foreground, including the first launch, when resumeOnStart
        // is still false.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so a later onStart does not restart a countdown the user has
            // since paused.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // Only a live countdown (timer built and neither flag set) is marked for resume; a paused
        // or canceled one stays stopped.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Set on every stop so any timer still ticking cancels itself too.
        isPaused = true;
        if (countDownTimer != null) {
            // Stops the timer right away instead of waiting for its next tick to read the flag.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        isCanceled = true;
        finish();

        Intent intent = new Intent(this, Plan3Est.class);
        startActivity(intent);
    }

    /**
     * Builds and shows the plan info dialog in its constructor from this screen's static fields;
     * the caller keeps no reference.
     */
    public class DialogInfo {
        DialogInfo(Context contextt) {
            final Dialog dialog = new Dialog(contextt);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Lets the back key close the dialog as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show without the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Width and height are set after setContentView, so the full-width, wrap-height size
            // replaces the default dialog size.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchored to the bottom edge, where the DialogAnimation style animates it in and out.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia2 = dialog.findViewById(R.id.textDia);
            textDia2.setText(nDia);

            TextView textPlan = dialog.findViewById(R.id.textPlanes);
            textPlan.setText(textPlanes);

            TextView textRut = dialog.findViewById(R.id.textRutina);
            textRut.setText(textRutina);

            TextView textDesc2 = dialog.findViewById(R.id.textDesc);
            textDesc2.setText(textDesc);

            TextView textTime = dialog.findViewById(R.id.textTimeEx);
            // Work and rest times come from the same strings as the rows, so timeSerie "30" and
            // timePause "15" show here as given.
            textTime.setText(timeSerie);

            TextView textTime2 = dialog.findViewById(R.id.textTimeRest);
            textTime2.setText(timePause);

            TextView textObj = dialog.findViewById(R.id.textCoach);
            textObj.setText(textCoach);

            Button boton = dialog.findViewById(R.id.buttonOk);
            boton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown paused by the info button
                    // stays paused.
                    dialog.dismiss();
                }
            });

            // Shown as the last step, after every view is filled, so the dialog appears complete.
            dialog.show();
        }
    }
}
