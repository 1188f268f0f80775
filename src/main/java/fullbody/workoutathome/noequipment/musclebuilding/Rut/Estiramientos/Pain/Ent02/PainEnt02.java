/*
 * Shows the introduction screen of one stretching routine and runs a short countdown that then
 * hands over to ActivityFrags. onCreate fills fifteen exercise rows from string resources and the
 * Gifs and Videos constants, keeps each name, description, gif and video in public static fields,
 * and wires each row to open DetailActCls. The countdown state in timeRemaining, isPaused,
 * isCanceled and resumeOnStart is shared by start(), the buttons and the onStart/onStop pair.
 * Setting either flag makes the running timer cancel itself at its next tick, and start() clears
 * both flags and resumes from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.PainAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class PainEnt02 extends AppCompatActivity {

    /**
     * Default preferences. The "voz" and "pito" booleans are always read with true as the default,
     * so spoken cues and the finishing whistle stay on until a setting turns them off.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left, and textView2 shows the start prompt until the first
     * running tick blanks it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate, before any button handler or start() can call initQueue
     * on it.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are checked by the countdown on each tick, and either one being true
     * makes it cancel itself. start() is the only place that sets them back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Rebuilt by each start() and null until the first one, which is why onStop checks it before
     * cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Armed by onStop only when a countdown was still running, and consumed once by onStart to
     * restart it.
     */
    private boolean resumeOnStart = false;

    /**
     * Holds what the countdown still has to run, so a paused or stopped timer restarts from here
     * rather than from the beginning. For example, 10000 gives a progress of 10000/100 = 100 and a
     * label of 10000/1000 = 10.
     */
    private long timeRemaining = 10000; // tiempo inicial en milisegundos

    /**
     * Screen-wide values set in onCreate and read back by DialogInfo. timeSerie and timePause are
     * only display text and never feed the countdown, which runs from timeRemaining.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc; //Descripcion en menu informativo
    public static int textCoach;
    public static String timeSerie;
    public static String timePause;
    /**
     * These are fifteen parallel slots: exercise N's name, description, gif and video sit in the
     * fields with the same number, and each row's click handler relies on that pairing.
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
     * Builds the screen in a fixed order: routine values, views, row handlers, timer views and
     * ttsManager, then the buttons. The countdown is not started here. It waits for the continuar
     * button, or for onStart after a stop that interrupted it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Routine-level values are assigned before the views just below read them. The two times
        // are strings because they only ever go into TextViews.
        imagenFondo = R.drawable.est_pain_02;
        textTitulo = R.string.est_pain_02;
        textDesc = R.string.Desc_estiramientoa; //Descripcion en menu informativo
        textCoach = R.string.est_reliefPain;
        timeSerie = "30";
        timePause = "15";

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        //----------------------------------------- INICIO --------------------------------------//

        //Ejercicios y descripciones de rutina.
        ejercicio01 = getResources().getString(R.string.est_21);
        // Each exercise takes its localized name and description from resources, and its media
        // reference from the Gifs and Videos constants with the same suffix.
        desc01 = getResources().getString(R.string.Desc_est_21);
        gif01 = Gifs.est_21;
        video01 = Videos.est_21;

        ejercicio02 = getResources().getString(R.string.est_12);
        desc02 = getResources().getString(R.string.Desc_est_12);
        gif02 = Gifs.est_12;
        video02 = Videos.est_12;

        ejercicio03 = getResources().getString(R.string.est_13);
        desc03 = getResources().getString(R.string.Desc_est_13);
        gif03 = Gifs.est_13;
        video03 = Videos.est_13;

        ejercicio04 = getResources().getString(R.string.est_60);
        desc04 = getResources().getString(R.string.Desc_est_60);
        gif04 = Gifs.est_60;
        video04 = Videos.est_60;

        ejercicio05 = getResources().getString(R.string.est_53);
        desc05 = getResources().getString(R.string.Desc_est_53);
        gif05 = Gifs.est_53;
        video05 = Videos.est_53;

        ejercicio06 = getResources().getString(R.string.est_54);
        desc06 = getResources().getString(R.string.Desc_est_54);
        gif06 = Gifs.est_54;
        video06 = Videos.est_54;

        ejercicio07 = getResources().getString(R.string.est_41);
        desc07 = getResources().getString(R.string.Desc_est_41);
        gif07 = Gifs.est_41;
        video07 = Videos.est_41;

        ejercicio08 = getResources().getString(R.string.est_42);
        desc08 = getResources().getString(R.string.Desc_est_42);
        gif08 = Gifs.est_42;
        video08 = Videos.est_42;

        ejercicio09 = getResources().getString(R.string.est_23);
        desc09 = getResources().getString(R.string.Desc_est_23);
        gif09 = Gifs.est_23;
        video09 = Videos.est_23;

        ejercicio10 = getResources().getString(R.string.est_15);
        desc10 = getResources().getString(R.string.Desc_est_15);
        gif10 = Gifs.est_15;
        video10 = Videos.est_15;

        ejercicio11 = getResources().getString(R.string.est_16);
        desc11 = getResources().getString(R.string.Desc_est_16);
        gif11 = Gifs.est_16;
        video11 = Videos.est_16;

        ejercicio12 = getResources().getString(R.string.est_65);
        desc12 = getResources().getString(R.string.Desc_est_65);
        gif12 = Gifs.est_65;
        video12 = Videos.est_65;

        ejercicio13 = getResources().getString(R.string.est_66);
        desc13 = getResources().getString(R.string.Desc_est_66);
        gif13 = Gifs.est_66;
        video13 = Videos.est_66;

        ejercicio14 = getResources().getString(R.string.est_02);
        desc14 = getResources().getString(R.string.Desc_est_02);
        gif14 = Gifs.est_02;
        video14 = Videos.est_02;

        // Slot 15 uses est_21, the same resources as slot 01, so the first exercise appears again
        // as the last row.
        ejercicio15 = getResources().getString(R.string.est_21);
        desc15 = getResources().getString(R.string.Desc_est_21);
        gif15 = Gifs.est_21;
        video15 = Videos.est_21;


        //Ponemos los nombres de ejercicios.
        TextView text01 = findViewById(R.id.text01);
        // Row labels are filled in slot order. Each text id must exist in activity_clase, or
        // findViewById returns null and setText fails.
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


        //Ponemos los gif de los ejercicios.
        GifImageView gifImage01 = findViewById(R.id.gif01);
        // Glide loads each gif string into its GifImageView with this activity as the owner, which
        // ties each load to this activity's lifecycle.
        Glide.with(this).load(gif01).into(gifImage01);

        GifImageView gifImage02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImage02);

        GifImageView gifImage03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImage03);

        GifImageView gifImage04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImage04);

        GifImageView gifImage05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImage05);

        GifImageView gifImage06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImage06);

        GifImageView gifImage07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImage07);

        GifImageView gifImage08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImage08);

        GifImageView gifImage09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImage09);

        GifImageView gifImage10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImage10);

        GifImageView gifImage11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImage11);

        GifImageView gifImage12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImage12);

        GifImageView gifImage13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImage13);

        GifImageView gifImage14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImage14);

        GifImageView gifImage15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImage15);


        //Ponemos los seg en ejercicios.
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie text, because no per-exercise duration is kept.
        secs01.setText(timeSerie);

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


        //Para hacer click en los ejercicios.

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

        // Each row handler sets both flags before leaving. A running countdown then cancels at its
        // next tick, and onStop sees isPaused and does not arm resumeOnStart. Coming back from the
        // detail screen therefore leaves the timer stopped until continuar is pressed. The extra
        // keys here are the names DetailActCls has to read.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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

        // Opens the detail for slot 15, which carries the same est_21 values as slot 01.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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

        //----------------------------------------- FIN --------------------------------------//

       //Primer intervalo.
        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it is drawn from the opposite end. Progress values
        // fall from 100 toward 0 as time runs out.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This prompt stays until the first running tick of a countdown replaces it with an empty
        // string.
        textView2.setText(R.string.start);

        // Must come before the pause button or start() can queue speech, since both use ttsManager
        // without a null check.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //Botones menu
        ImageView botonCerrar = findViewById(R.id.buttonClose);
        botonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as the system back key: it cancels the countdown and returns
                // to PainAct.
                onBackPressed();
            }
        });

        ImageView botonMenu = findViewById(R.id.buttonMenu);
        botonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the info and edit buttons, the menu leaves isPaused unchanged, so a
                // running countdown keeps going behind it.
                new DialogMenu(PainEnt02.this);
            }
        });

        ImageView botonEditar = findViewById(R.id.buttonEditar);
        botonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before leaving keeps onStop from arming resumeOnStart, so returning from
                // settings does not restart the countdown.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the handlers are created but before any of them can run, because clicks
        // are only delivered after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(PainEnt02.this);

        ImageView botonInfo = findViewById(R.id.buttonInfo);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog does not stop the activity, so this flag is the only thing that halts
                // the timer here. Dismissing the dialog does not clear it.
                isPaused = true;
                new DialogInfo(PainEnt02.this);
            }
        });

        //Botones cuadnro
        ImageView botonContinuar = findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(v -> {
            // Starts a new countdown from timeRemaining: 10 seconds on first use, or whatever was
            // left when it was paused or stopped.
            start();
        });

        ImageView botonPausa = findViewById(R.id.pausa);
        botonPausa.setOnClickListener(v -> {
            // The announcement depends on "voz", but the pause does not. The flag is set either
            // way, and the timer acts on it at its next tick.
            if (sharedPref.getBoolean("voz", true)) {
                String texto = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(texto);
            }
            isPaused = true;
        });

        // PainEnt02 does not override onNewIntent, so the launching intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());
    }

    //Cuenta atras.
    private void start() {
        // Clearing both flags first matters, because the new timer's first tick would otherwise
        // see a stale flag and cancel itself at once. A fresh CountDownTimer is built on every
        // call, from the current timeRemaining.
        isPaused = false;
        isCanceled = false;
        long timeCurrentInfo = timeRemaining;

        countDownTimer = new CountDownTimer(timeCurrentInfo, 100) {
            // For example, with 6400 ms left the progress is 6400/100 = 64 and the label shows
            // 6400/1000 = 6. Because of integer division, 9999 ms still reads 9.
            public void onTick(long millisUntilFinished) {
                int progress =
                        (int) (millisUntilFinished / 100);
                // Time is saved only on running ticks, so the value kept in timeRemaining is
                // always the last one shown to the user.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else{
                    // Stopping from inside the tick callback means a pause or cancel takes effect
                    // within one tick, with timeRemaining frozen at the last running value.
                    cancel();
                }
            }

            // Runs when the countdown ends. It plays an optional whistle and speaks the first
            // exercise's name, then resets the bar and moves on to ActivityFrags.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken cue is the first exercise's name, read from the static slot that
                    // onCreate filled.
                    String texto = ejercicio01;
                    ttsManager.initQueue(texto);
                }

                //Resetea la bara de progreso.
                progressBar.setProgress(0);

                //Va a la siguiente Act.
                Intent i = new Intent(PainEnt02.this, ActivityFrags.class);
                startActivity(i);
                // Passing zero for both animations makes the switch instant. finishAffinity then
                // closes this activity, together with those below it in the task that share its
                // affinity, so back from ActivityFrags does not return here.
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Anuncia por voz el inicio.
        if (sharedPref.getBoolean("voz", true)) {
            // The start announcement is queued right after the timer starts, on every call,
            // including resumes triggered from onStart.
            String texto = getResources().getString(R.string.start2);
            ttsManager.initQueue(texto);
        }
    }

    // Método onBackPressed
    @Override
    protected void onStart() {
        // On first launch resumeOnStart is false, so the countdown does not begin on its own.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Runs both when the app is left and when a screen of this app covers this one. Every handler
     * here that opens another screen sets a flag first, so resumeOnStart is armed only when the
     * screen is left some other way during a running count.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        // Cancelling directly stops the timer now, instead of waiting for the next tick to notice
        // isPaused.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * isCanceled stops the countdown and also keeps the following onStop from arming
     * resumeOnStart. PainAct is then opened explicitly with a new intent, not reached through the
     * back stack.
     */
    @Override
    public void onBackPressed() {
        // Acciones a realizar cuando el usuario presiona el botón "Atrás"
        isCanceled = true;
        finish();
        // Mostrar el Activity anterior
        Intent intent = new Intent(this, PainAct.class);
        startActivity(intent);
    }

    /**
     * An inner class whose constructor builds and shows the routine info dialog. It keeps no
     * reference to the dialog, so constructing it is its whole use.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets only the layout's own drawing show. The sheet
            // fills the screen width and wraps its content height.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Uses the DialogAnimation style for its window animation and anchors the sheet to the
            // bottom edge.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView nombreRut = dialog.findViewById(R.id.textRutina);
            // These values come from the statics set in onCreate. textTitulo, textDesc and
            // textCoach are resource ids, while the two times are plain strings.
            nombreRut.setText(textTitulo);

            TextView descRut = dialog.findViewById(R.id.textDesc);
            descRut.setText(textDesc);

            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);

            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            TextView textCoach2 = dialog.findViewById(R.id.textCoach);
            textCoach2.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog. The isPaused flag set by the info button
                    // stays set, so the countdown waits for continuar.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
