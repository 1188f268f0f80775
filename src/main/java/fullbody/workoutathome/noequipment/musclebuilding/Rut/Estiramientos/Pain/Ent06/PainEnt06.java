/*
 * Shows one stretching routine screen. It fills the public static routine fields with a background
 * image, title, description, two time labels and fifteen exercises, then draws each exercise's
 * name, gif and seconds in its own row. Tapping a row raises the countdown flags and opens
 * DetailActCls with that exercise's name, description, gif and video. The start button runs a
 * countdown from timeRemaining. The pause button, the row taps and the lifecycle callbacks share
 * isPaused, isCanceled and timeRemaining, so a later start() resumes from the last saved tick.
 * When the countdown finishes, it can whistle and speak, then opens ActivityFrags and finishes
 * this screen along with the activities below it that share its affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.PainAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Countdown state lives in instance fields, while the routine content lives in static fields that
 * both the screen and the inner info dialog read.
 */
public class PainEnt06 extends AppCompatActivity {

    /**
     * Rotated 180 degrees in onCreate, so it is drawn mirrored; each unpaused tick writes the
     * remaining tenths of a second into it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate before any button can speak; every spoken phrase goes
     * through initQueue and only when the voz preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, row, edit and info buttons and by onStop, and cleared only in start();
     * it is read in onTick, so a running countdown reacts at its next tick, not at the moment the
     * flag is set.
     */
    private boolean isPaused = false;
    /**
     * Raised by the row taps and by back handling; like isPaused, it is read only in onTick and
     * onStop, and start() clears it.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop found a timer that was still counting, so onStart restarts it; a
     * countdown that was already paused before leaving stays paused on return.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at 10000 and overwritten on every unpaused tick, so start()
     * after a pause continues from the saved value: pausing at 4350 ms makes the next timer run
     * from 4350, not 10000. Nothing here resets it after onFinish.
     */
    private long timeRemaining = 10000;

    /**
     * Resource ids set in onCreate and read again by DialogInfo; being static, they are 0 until
     * onCreate runs and keep the last values written across instances.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Exercise and rest lengths kept as display strings; they only fill labels, while the
     * countdown itself runs from timeRemaining.
     */
    public static String timeSerie, timePause;

    /**
     * Name, description, gif and video for each of the fifteen slots; public and static, so they
     * are null until onCreate fills them, and any class can read the last values written.
     */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before the findViewById calls below, because they look views up
        // in it.
        setContentView(R.layout.activity_clase);

        // Routine-specific image and texts; the info dialog later shows these same ids again.
        imagenFondo = R.drawable.est_pain_06;
        textTitulo = R.string.est_pain_06;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_reliefPain;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView textView0 = findViewById(R.id.titulo);
        textView0.setText(textTitulo);
        TextView textView00 = findViewById(R.id.desc);
        textView00.setText(textDesc);

        //ELEMENTOS PARA CREAR LAS RUTINAS//
        timeSerie = "30";
        // Both are strings because they go straight into setText; 30 appears on every exercise
        // row, and 15 appears only in the info dialog.
        timePause = "15";

        // The fifteen slots hold seven distinct stretches in a fixed cycle: slots 01 to 07 are
        // est_04, est_40, est_03, est_14, est_37, est_38 and est_39, slots 08 to 14 repeat that
        // order, and slot 15 is est_04 again. Each slot sets four parallel fields that must stay
        // in step, since a row tap sends all four.
        ejercicio01 = getResources().getString(R.string.est_04);
        desc01 = getResources().getString(R.string.Desc_est_04);
        gif01 = Gifs.est_04;
        video01 = Videos.est_04;

        ejercicio02 = getResources().getString(R.string.est_40);
        desc02 = getResources().getString(R.string.Desc_est_40);
        gif02 = Gifs.est_40;
        video02 = Videos.est_40;

        ejercicio03 = getResources().getString(R.string.est_03);
        desc03 = getResources().getString(R.string.Desc_est_03);
        gif03 = Gifs.est_03;
        video03 = Videos.est_03;

        ejercicio04 = getResources().getString(R.string.est_14);
        desc04 = getResources().getString(R.string.Desc_est_14);
        gif04 = Gifs.est_14;
        video04 = Videos.est_14;

        ejercicio05 = getResources().getString(R.string.est_37);
        desc05 = getResources().getString(R.string.Desc_est_37);
        gif05 = Gifs.est_37;
        video05 = Videos.est_37;

        ejercicio06 = getResources().getString(R.string.est_38);
        desc06 = getResources().getString(R.string.Desc_est_38);
        gif06 = Gifs.est_38;
        video06 = Videos.est_38;

        ejercicio07 = getResources().getString(R.string.est_39);
        desc07 = getResources().getString(R.string.Desc_est_39);
        gif07 = Gifs.est_39;
        video07 = Videos.est_39;

        // Second pass through the same seven stretches; these are separate fields, so changing
        // slot 08 does not change slot 01.
        ejercicio08 = getResources().getString(R.string.est_04);
        desc08 = getResources().getString(R.string.Desc_est_04);
        gif08 = Gifs.est_04;
        video08 = Videos.est_04;

        ejercicio09 = getResources().getString(R.string.est_40);
        desc09 = getResources().getString(R.string.Desc_est_40);
        gif09 = Gifs.est_40;
        video09 = Videos.est_40;

        ejercicio10 = getResources().getString(R.string.est_03);
        desc10 = getResources().getString(R.string.Desc_est_03);
        gif10 = Gifs.est_03;
        video10 = Videos.est_03;

        ejercicio11 = getResources().getString(R.string.est_14);
        desc11 = getResources().getString(R.string.Desc_est_14);
        gif11 = Gifs.est_14;
        video11 = Videos.est_14;

        ejercicio12 = getResources().getString(R.string.est_37);
        desc12 = getResources().getString(R.string.Desc_est_37);
        gif12 = Gifs.est_37;
        video12 = Videos.est_37;

        ejercicio13 = getResources().getString(R.string.est_38);
        desc13 = getResources().getString(R.string.Desc_est_38);
        gif13 = Gifs.est_38;
        video13 = Videos.est_38;

        ejercicio14 = getResources().getString(R.string.est_39);
        desc14 = getResources().getString(R.string.Desc_est_39);
        gif14 = Gifs.est_39;
        video14 = Videos.est_39;

        // Slot 15 restarts the cycle with est_04; note that onFinish speaks ejercicio01, not this
        // slot's name.
        ejercicio15 = getResources().getString(R.string.est_04);
        desc15 = getResources().getString(R.string.Desc_est_04);
        gif15 = Gifs.est_04;
        video15 = Videos.est_04;

        // Each textNN view gets the name from slot NN; the view id and the field number must
        // match, or a row would show one exercise and open another when tapped.
        TextView textEj01 = findViewById(R.id.text01);
        textEj01.setText(ejercicio01);
        TextView textEj02 = findViewById(R.id.text02);
        textEj02.setText(ejercicio02);
        TextView textEj03 = findViewById(R.id.text03);
        textEj03.setText(ejercicio03);
        TextView textEj04 = findViewById(R.id.text04);
        textEj04.setText(ejercicio04);
        TextView textEj05 = findViewById(R.id.text05);
        textEj05.setText(ejercicio05);
        TextView textEj06 = findViewById(R.id.text06);
        textEj06.setText(ejercicio06);
        TextView textEj07 = findViewById(R.id.text07);
        textEj07.setText(ejercicio07);
        TextView textEj08 = findViewById(R.id.text08);
        textEj08.setText(ejercicio08);
        TextView textEj09 = findViewById(R.id.text09);
        textEj09.setText(ejercicio09);
        TextView textEj10 = findViewById(R.id.text10);
        textEj10.setText(ejercicio10);
        TextView textEj11 = findViewById(R.id.text11);
        textEj11.setText(ejercicio11);
        TextView textEj12 = findViewById(R.id.text12);
        textEj12.setText(ejercicio12);
        TextView textEj13 = findViewById(R.id.text13);
        textEj13.setText(ejercicio13);
        TextView textEj14 = findViewById(R.id.text14);
        textEj14.setText(ejercicio14);
        TextView textEj15 = findViewById(R.id.text15);
        textEj15.setText(ejercicio15);

        // Glide loads each slot's gif reference into the matching row's GifImageView;
        // Glide.with(this) ties these loads to this activity's lifecycle.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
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

        // Every row shows the same timeSerie value, 30, whatever length the countdown actually
        // runs.
        TextView textView01 = findViewById(R.id.secs01);
        textView01.setText(timeSerie);
        TextView textView02 = findViewById(R.id.secs02);
        textView02.setText(timeSerie);
        TextView textView03 = findViewById(R.id.secs03);
        textView03.setText(timeSerie);
        TextView textView04 = findViewById(R.id.secs04);
        textView04.setText(timeSerie);
        TextView textView05 = findViewById(R.id.secs05);
        textView05.setText(timeSerie);
        TextView textView06 = findViewById(R.id.secs06);
        textView06.setText(timeSerie);
        TextView textView07 = findViewById(R.id.secs07);
        textView07.setText(timeSerie);
        TextView textView08 = findViewById(R.id.secs08);
        textView08.setText(timeSerie);
        TextView textView09 = findViewById(R.id.secs09);
        textView09.setText(timeSerie);
        TextView textView10 = findViewById(R.id.secs10);
        textView10.setText(timeSerie);
        TextView textView11 = findViewById(R.id.secs11);
        textView11.setText(timeSerie);
        TextView textView12 = findViewById(R.id.secs12);
        textView12.setText(timeSerie);
        TextView textView13 = findViewById(R.id.secs13);
        textView13.setText(timeSerie);
        TextView textView14 = findViewById(R.id.secs14);
        textView14.setText(timeSerie);
        TextView textView15 = findViewById(R.id.secs15);
        textView15.setText(timeSerie);

        // The fifteen tappable row containers; the first is named layout01 and the rest listNN,
        // but all get the same kind of listener.
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        LinearLayout list02 = findViewById(R.id.layoutEjer02);
        LinearLayout list03 = findViewById(R.id.layoutEjer03);
        LinearLayout list04 = findViewById(R.id.layoutEjer04);
        LinearLayout list05 = findViewById(R.id.layoutEjer05);
        LinearLayout list06 = findViewById(R.id.layoutEjer06);
        LinearLayout list07 = findViewById(R.id.layoutEjer07);
        LinearLayout list08 = findViewById(R.id.layoutEjer08);
        LinearLayout list09 = findViewById(R.id.layoutEjer09);
        LinearLayout list10 = findViewById(R.id.layoutEjer10);
        LinearLayout list11 = findViewById(R.id.layoutEjer11);
        LinearLayout list12 = findViewById(R.id.layoutEjer12);
        LinearLayout list13 = findViewById(R.id.layoutEjer13);
        LinearLayout list14 = findViewById(R.id.layoutEjer14);
        LinearLayout list15 = findViewById(R.id.layoutEjer15);

        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before leaving, so a running countdown calls cancel() at
                // its next tick, and onStop does not mark it for resuming; after returning, the
                // user has to press start again.
                isPaused = true;
                isCanceled = true;
                // Iniciar la actividad para mostrar datos detallados
                Intent detailedIntent = new Intent(getApplicationContext(), DetailActCls.class);
                // The extras keyed titulo, desc, gif and video carry slot 01's four strings; they
                // are the only data passed to DetailActCls.
                detailedIntent.putExtra("titulo", ejercicio01);
                detailedIntent.putExtra("desc", desc01);
                detailedIntent.putExtra("gif", gif01);
                detailedIntent.putExtra("video", video01);

                startActivity(detailedIntent);
            }
        });

        // Same pattern as row 01, for slot 02; each listener reads its slot's static fields when
        // clicked, so it sends whatever onCreate last stored there.
        list02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Iniciar la actividad para mostrar datos detallados
                Intent detailedIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailedIntent.putExtra("titulo", ejercicio02);
                detailedIntent.putExtra("desc", desc02);
                detailedIntent.putExtra("gif", gif02);
                detailedIntent.putExtra("video", video02);

                startActivity(detailedIntent);
            }
        });

        list03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Iniciar la actividad para mostrar datos detallados
                Intent detailedIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailedIntent.putExtra("titulo", ejercicio03);
                detailedIntent.putExtra("desc", desc03);
                detailedIntent.putExtra("gif", gif03);
                detailedIntent.putExtra("video", video03);

                startActivity(detailedIntent);
            }
        });

        list04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Iniciar la actividad para mostrar datos detallados
                Intent detailedIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailedIntent.putExtra("titulo", ejercicio04);
                detailedIntent.putExtra("desc", desc04);
                detailedIntent.putExtra("gif", gif04);
                detailedIntent.putExtra("video", video04);

                startActivity(detailedIntent);
            }
        });

        list05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Iniciar la actividad para mostrar datos detallados
                Intent detailedIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailedIntent.putExtra("titulo", ejercicio05);
                detailedIntent.putExtra("desc", desc05);
                detailedIntent.putExtra("gif", gif05);
                detailedIntent.putExtra("video", video05);

                startActivity(detailedIntent);
            }
        });

        list06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Iniciar la actividad para mostrar datos detallados
                Intent detailedIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailedIntent.putExtra("titulo", ejercicio06);
                detailedIntent.putExtra("desc", desc06);
                detailedIntent.putExtra("gif", gif06);
                detailedIntent.putExtra("video", video06);

                startActivity(detailedIntent);
            }
        });

        list07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Iniciar la actividad para mostrar datos detallados
                Intent detailedIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailedIntent.putExtra("titulo", ejercicio07);
                detailedIntent.putExtra("desc", desc07);
                detailedIntent.putExtra("gif", gif07);
                detailedIntent.putExtra("video", video07);

                startActivity(detailedIntent);
            }
        });

        // Slot 08 sends est_04's data, identical to what row 01 sends.
        list08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Iniciar la actividad para mostrar datos detallados
                Intent detailedIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailedIntent.putExtra("titulo", ejercicio08);
                detailedIntent.putExtra("desc", desc08);
                detailedIntent.putExtra("gif", gif08);
                detailedIntent.putExtra("video", video08);

                startActivity(detailedIntent);
            }
        });

        list09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Iniciar la actividad para mostrar datos detallados
                Intent detailedIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailedIntent.putExtra("titulo", ejercicio09);
                detailedIntent.putExtra("desc", desc09);
                detailedIntent.putExtra("gif", gif09);
                detailedIntent.putExtra("video", video09);

                startActivity(detailedIntent);
            }
        });

        list10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Iniciar la actividad para mostrar datos detallados
                Intent detailedIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailedIntent.putExtra("titulo", ejercicio10);
                detailedIntent.putExtra("desc", desc10);
                detailedIntent.putExtra("gif", gif10);
                detailedIntent.putExtra("video", video10);

                startActivity(detailedIntent);
            }
        });

        list11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Iniciar la actividad para mostrar datos detallados
                Intent detailedIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailedIntent.putExtra("titulo", ejercicio11);
                detailedIntent.putExtra("desc", desc11);
                detailedIntent.putExtra("gif", gif11);
                detailedIntent.putExtra("video", video11);

                startActivity(detailedIntent);
            }
        });

        list12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Iniciar la actividad para mostrar datos detallados
                Intent detailedIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailedIntent.putExtra("titulo", ejercicio12);
                detailedIntent.putExtra("desc", desc12);
                detailedIntent.putExtra("gif", gif12);
                detailedIntent.putExtra("video", video12);

                startActivity(detailedIntent);
            }
        });

        list13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Iniciar la actividad para mostrar datos detallados
                Intent detailedIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailedIntent.putExtra("titulo", ejercicio13);
                detailedIntent.putExtra("desc", desc13);
                detailedIntent.putExtra("gif", gif13);
                detailedIntent.putExtra("video", video13);

                startActivity(detailedIntent);
            }
        });

        list14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Iniciar la actividad para mostrar datos detallados
                Intent detailedIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailedIntent.putExtra("titulo", ejercicio14);
                detailedIntent.putExtra("desc", desc14);
                detailedIntent.putExtra("gif", gif14);
                detailedIntent.putExtra("video", video14);

                startActivity(detailedIntent);
            }
        });

        // Last row, slot 15, which again sends est_04's data.
        list15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Iniciar la actividad para mostrar datos detallados
                Intent detailedIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailedIntent.putExtra("titulo", ejercicio15);
                detailedIntent.putExtra("desc", desc15);
                detailedIntent.putExtra("gif", gif15);
                detailedIntent.putExtra("video", video15);

                startActivity(detailedIntent);
            }
        });

        // The mirrored bar is driven only by onTick and reset to 0 in onFinish; nothing else
        // writes its progress.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // textView shows whole seconds left; textView2 shows the start prompt until the first
        // unpaused tick clears it.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        // The speech helper is set up here, before any listener that calls initQueue can run.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close reuses the back handling, so it also raises isCanceled, finishes this screen and
        // opens PainAct.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogMenu instance is not kept; its constructor only receives this activity
                // as context.
                DialogMenu dialogMenu = new DialogMenu(PainEnt06.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses without cancelling before opening settings; onStop then sees isPaused and
                // does not mark the countdown for resuming.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Default shared preferences, read with default true for voz and pito, so speech and
        // whistle stay on unless a stored false says otherwise. It is assigned before onCreate
        // returns, and clicks only arrive after that, so the listeners above can rely on it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only pauses: the dialog stays inside this activity, so onStop is not reached and
                // the countdown will not resume by itself after dismissal.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(PainEnt06.this);
            }
        });

        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh timer from timeRemaining and clears both flags.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When voz is on, the pause phrase is queued first; then isPaused is raised, and
                // the timer stops at its next tick, keeping the last saved timeRemaining.
                if (sharedPref.getBoolean("voz", true)) {
                    String initQueueBack = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(initQueueBack);
                }
                isPaused = true;
            }
        });
        // This class does not override onNewIntent, so the launch intent goes to the inherited
        // handler.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, creates a countdown from the saved timeRemaining with a 100 interval,
     * starts it, and then speaks the start phrase when voz is on. Resuming after a pause works
     * because the earlier timer's onTick called cancel() and timeRemaining kept its last value.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Anonymous subclass of the helper CountDownTimer; the 100 interval matches the tenths of
        // a second written to the progress bar.
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Both flags are checked on every tick, so a pause or cancel set elsewhere takes
                // effect here, and the saved time is not updated once either is raised.
                if (!isPaused && !isCanceled) {

                    // Actualizar el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Actualizar la posición de la barra de progreso
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador ha sido pausado o cancelado, cancelar el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached when the countdown runs out; it plays the whistle if pito is on, speaks
                // slot 01's name if voz is on, zeroes the bar and then opens ActivityFrags.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String initQueue = ejercicio01;
                    ttsManager.initQueue(initQueue);
                }

                progressBar.setProgress(0);
                // ActivityFrags opens with no transition animation; finishAffinity then finishes
                // this activity and the ones below it in the task that share its affinity, so back
                // from ActivityFrags cannot return here.
                Intent Act = new Intent(PainEnt06.this, ActivityFrags.class);
                startActivity(Act);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // Queued right after the timer is started, so the start phrase plays while the first ticks
        // run.
        if (sharedPref.getBoolean("voz", true)) {
            String initQueueSt = getResources().getString(R.string.start2);
            ttsManager.initQueue(initQueueSt);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart without a new onStop does not restart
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
            resumeOnStart = true;
        }
        // Paused and cancelled unconditionally, so even an already paused timer is stopped; the
        // time left stays in timeRemaining for the next start().
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Replaces the default back behaviour without calling super: it raises isCanceled, finishes
     * this screen and opens PainAct instead.
     */
    @Override
    public void onBackPressed() {
        // Raised first so that the running timer's next tick calls cancel(); onStop also cancels
        // it once this screen stops.
        isCanceled = true;
        finish();
        startActivity(new Intent(PainEnt06.this, PainAct.class));
    }

    /**
     * Building one shows the dialog at once, and nothing keeps the instance; it reads the static
     * routine fields, so onCreate must have filled them first.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside also dismisses it, besides the OK button.
            dialog.setCancelable(true);

            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info);
            // Window settings are applied after setContentView: full width, height wrapping the
            // content, the DialogAnimation style and placement at the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tvRutina = dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are string resource ids, so setText(int) resolves
            // them, while timeSerie and timePause are plain strings.
            tvRutina.setText(textTitulo);
            TextView tvDesc = dialog.findViewById(R.id.textDesc);
            tvDesc.setText(textDesc);
            TextView tvTime01 = dialog.findViewById(R.id.textTimeEx);
            tvTime01.setText(timeSerie);
            TextView tvTime02 = dialog.findViewById(R.id.textTimeRest);
            tvTime02.setText(timePause);
            TextView tvCoach = dialog.findViewById(R.id.textCoach);
            tvCoach.setText(textCoach);

            // OK only dismisses; it does not touch the countdown flags, so a countdown paused by
            // the info button stays paused.
            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown last, after every view in the dialog has been filled.
            dialog.show();
        }
    }
}
