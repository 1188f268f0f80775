/*
 * Builds the screen for day 6 of a timed full-body routine and runs a short countdown before the
 * workout opens. onCreate fills the static fields with the day, title texts, series and rest times
 * chosen from the level flags in the "Plan3" preferences, and fifteen exercise names,
 * descriptions, gif and video references, then binds them to views. Each exercise row opens
 * DetailActCls with that exercise's extras. The continue button calls start(), which runs a
 * 10-second countdown; when it finishes, it opens ActivityFrags and finishes the task. The
 * isPaused and isCanceled flags are shared by the click handlers, the lifecycle callbacks and the
 * timer's onTick, which cancels itself on its next tick once either flag is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.Plan3Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6.Plan6Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9.Plan9Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia06ActTime extends AppCompatActivity {

    //LEER PREFERENCIAS
    SharedPreferences sp;

    /**
     * Default app preferences, read for the "voz" (speech) and "pito" (whistle) switches, both of
     * which count as on when never saved.
     */
    private SharedPreferences sharedPref;

    //Lógica de tiempo - TTS
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, settings and info buttons, by every exercise row, and by onStop; start()
     * clears it. The timer only stops itself when it sees this flag on a tick.
     */
    private boolean isPaused = false;
    /**
     * Set by every exercise row and by onBackPressed, and cleared only by start(); it has the same
     * effect on the running timer as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Holds the latest timer made by start(); it stays null until continue is first pressed, so
     * onStop checks for null before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, then used and cleared by the next
     * onStart, so that only a countdown interrupted by leaving the screen restarts by itself.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, starting at 10 s. Each tick stores its value here, so a
     * later start() continues from the last tick seen. For example, a pause noticed at the tick
     * after 6 300 ms resumes from 6 300 ms, not from 10 000.
     */
    private long timeRemaining = 10000;

    private TextView textView, textView2;
    /**
     * Shows the remaining time in tenths of a second, so a full 10 000 ms maps to 100.
     */
    private ProgressBar progressBar;

    //TITULO Y DESCRIPCIÓN
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    public static String nDia;

    //EJERCICIO
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Series and rest durations in seconds, kept as text. They are only displayed; the countdown
     * length comes from timeRemaining instead.
     */
    public static String timeSerie, timePause;

    //DESCRIPCIÓN EJERCICIO
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;

    //GIF
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;

    //VIDEO
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;

    /**************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // The static fields are reassigned on every onCreate, so DialogInfo always reads this
        // day's values.
        nDia = "6";
        textDia = R.string.dia6;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_03;
        imagenFondo = R.drawable.workoutstime_05;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView textViewTitulo = findViewById(R.id.titulo);
        textViewTitulo.setText(textRutina);
        TextView textViewDescripcion = findViewById(R.id.desc);
        textViewDescripcion.setText(textDesc);

        // This local TextView shadows the static int textDia for the rest of onCreate, so any
        // later use of the resource id there would need Dia06ActTime.textDia.
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        ////////////////////////////////////////////////////////////////////////////////////////////

        //PREFERENCIAS

        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        // Each flag is read once into a one-element array. The checks run in order, so level1 wins
        // if more than one flag is true. With nothing saved, level1 defaults to true, which gives
        // 40 s of work and 80 s of rest.
        boolean [] level1 = new boolean[]{sp.getBoolean("level1", true)};
        boolean [] level2 = new boolean[]{sp.getBoolean("level2", false)};
        boolean [] level3 = new boolean[]{sp.getBoolean("level3", false)};

        if(level1[0]) {
            timeSerie = "40";
            timePause = "80";
        } else if(level2[0]) {
            timeSerie = "50";
            timePause = "70";

        } else if(level3[0]) {
            timeSerie = "60";
            timePause = "60";
        }

        /**************************************************************************************************/

        //EJERCICIOS
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z33);
        desc03 = getResources().getString(R.string.Desc_z33);
        gif03 = Gifs.z33;
        video03 = Videos.z33;

        ejercicio04 = getResources().getString(R.string.z32);
        desc04 = getResources().getString(R.string.Desc_z32);
        gif04 = Gifs.z32;
        video04 = Videos.z32;

        ejercicio05 = getResources().getString(R.string.z38);
        desc05 = getResources().getString(R.string.Desc_z38);
        gif05 = Gifs.z38;
        video05 = Videos.z38;

        ejercicio06 = getResources().getString(R.string.z39);
        desc06 = getResources().getString(R.string.Desc_z39);
        gif06 = Gifs.z39;
        video06 = Videos.z39;

        ejercicio07 = getResources().getString(R.string.z43);
        desc07 = getResources().getString(R.string.Desc_z43);
        gif07 = Gifs.z43;
        video07 = Videos.z43;

        ejercicio08 = getResources().getString(R.string.z45);
        desc08 = getResources().getString(R.string.Desc_z45);
        gif08 = Gifs.z45;
        video08 = Videos.z45;

        ejercicio09 = getResources().getString(R.string.z49);
        desc09 = getResources().getString(R.string.Desc_z49);
        gif09 = Gifs.z49;
        video09 = Videos.z49;

        ejercicio10 = getResources().getString(R.string.z52);
        desc10 = getResources().getString(R.string.Desc_z52);
        gif10 = Gifs.z52;
        video10 = Videos.z52;

        ejercicio11 = getResources().getString(R.string.z55);
        desc11 = getResources().getString(R.string.Desc_z55);
        gif11 = Gifs.z55;
        video11 = Videos.z55;

        ejercicio12 = getResources().getString(R.string.z64);
        desc12 = getResources().getString(R.string.Desc_z64);
        gif12 = Gifs.z64;
        video12 = Videos.z64;

        ejercicio13 = getResources().getString(R.string.z73);
        desc13 = getResources().getString(R.string.Desc_z73);
        gif13 = Gifs.z73;
        video13 = Videos.z73;

        ejercicio14 = getResources().getString(R.string.z78);
        desc14 = getResources().getString(R.string.Desc_z78);
        gif14 = Gifs.z78;
        video14 = Videos.z78;

        ejercicio15 = getResources().getString(R.string.z98);
        desc15 = getResources().getString(R.string.Desc_z98);
        gif15 = Gifs.z98;
        video15 = Videos.z98;

        /**************************************************************************************************/

        TextView ejercicio01 = findViewById(R.id.text01);
        ejercicio01.setText(Dia06ActTime.ejercicio01);
        TextView ejercicio02 = findViewById(R.id.text02);
        ejercicio02.setText(Dia06ActTime.ejercicio02);
        TextView ejercicio03 = findViewById(R.id.text03);
        ejercicio03.setText(Dia06ActTime.ejercicio03);
        TextView ejercicio04 = findViewById(R.id.text04);
        ejercicio04.setText(Dia06ActTime.ejercicio04);
        TextView ejercicio05 = findViewById(R.id.text05);
        ejercicio05.setText(Dia06ActTime.ejercicio05);
        TextView ejercicio06 = findViewById(R.id.text06);
        ejercicio06.setText(Dia06ActTime.ejercicio06);
        TextView ejercicio07 = findViewById(R.id.text07);
        ejercicio07.setText(Dia06ActTime.ejercicio07);
        TextView ejercicio08 = findViewById(R.id.text08);
        ejercicio08.setText(Dia06ActTime.ejercicio08);
        TextView ejercicio09 = findViewById(R.id.text09);
        ejercicio09.setText(Dia06ActTime.ejercicio09);
        TextView ejercicio10 = findViewById(R.id.text10);
        ejercicio10.setText(Dia06ActTime.ejercicio10);
        TextView ejercicio11 = findViewById(R.id.text11);
        ejercicio11.setText(Dia06ActTime.ejercicio11);
        TextView ejercicio12 = findViewById(R.id.text12);
        ejercicio12.setText(Dia06ActTime.ejercicio12);
        TextView ejercicio13 = findViewById(R.id.text13);
        ejercicio13.setText(Dia06ActTime.ejercicio13);
        TextView ejercicio14 = findViewById(R.id.text14);
        ejercicio14.setText(Dia06ActTime.ejercicio14);
        TextView ejercicio15 = findViewById(R.id.text15);
        ejercicio15.setText(Dia06ActTime.ejercicio15);

        /**************************************************************************************************/

        GifImageView gifImageViewCompartir01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each gif reference asynchronously into its row. Passing this activity ties
        // the request to the activity's lifecycle, so loading stops when the screen is destroyed.
        Glide.with(this).load(gif01).into(gifImageViewCompartir01);
        GifImageView gifImageViewCompartir02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageViewCompartir02);
        GifImageView gifImageViewCompartir03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageViewCompartir03);
        GifImageView gifImageViewCompartir04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageViewCompartir04);
        GifImageView gifImageViewCompartir05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageViewCompartir05);
        GifImageView gifImageViewCompartir06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageViewCompartir06);
        GifImageView gifImageViewCompartir07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageViewCompartir07);
        GifImageView gifImageViewCompartir08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageViewCompartir08);
        GifImageView gifImageViewCompartir09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageViewCompartir09);
        GifImageView gifImageViewCompartir10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageViewCompartir10);
        GifImageView gifImageViewCompartir11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageViewCompartir11);
        GifImageView gifImageViewCompartir12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageViewCompartir12);
        GifImageView gifImageViewCompartir13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageViewCompartir13);
        GifImageView gifImageViewCompartir14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageViewCompartir14);
        GifImageView gifImageViewCompartir15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageViewCompartir15);

        /**************************************************************************************************/

        //TIEMPOS

        TextView textViewSecs01 = findViewById(R.id.secs01);
        // Every row shows the same series time, since this plan gives all fifteen exercises one
        // duration.
        textViewSecs01.setText(timeSerie);
        TextView textViewSecs02 = findViewById(R.id.secs02);
        textViewSecs02.setText(timeSerie);
        TextView textViewSecs03 = findViewById(R.id.secs03);
        textViewSecs03.setText(timeSerie);
        TextView textViewSecs04 = findViewById(R.id.secs04);
        textViewSecs04.setText(timeSerie);
        TextView textViewSecs05 = findViewById(R.id.secs05);
        textViewSecs05.setText(timeSerie);
        TextView textViewSecs06 = findViewById(R.id.secs06);
        textViewSecs06.setText(timeSerie);
        TextView textViewSecs07 = findViewById(R.id.secs07);
        textViewSecs07.setText(timeSerie);
        TextView textViewSecs08 = findViewById(R.id.secs08);
        textViewSecs08.setText(timeSerie);
        TextView textViewSecs09 = findViewById(R.id.secs09);
        textViewSecs09.setText(timeSerie);
        TextView textViewSecs10 = findViewById(R.id.secs10);
        textViewSecs10.setText(timeSerie);
        TextView textViewSecs11 = findViewById(R.id.secs11);
        textViewSecs11.setText(timeSerie);
        TextView textViewSecs12 = findViewById(R.id.secs12);
        textViewSecs12.setText(timeSerie);
        TextView textViewSecs13 = findViewById(R.id.secs13);
        textViewSecs13.setText(timeSerie);
        TextView textViewSecs14 = findViewById(R.id.secs14);
        textViewSecs14.setText(timeSerie);
        TextView textViewSecs15 = findViewById(R.id.secs15);
        textViewSecs15.setText(timeSerie);

        /**************************************************************************************************/

        LinearLayout LayoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout LayoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout LayoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout LayoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout LayoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout LayoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout LayoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout LayoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout LayoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout LayoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout LayoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout LayoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout LayoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout LayoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout LayoutEjer15 = findViewById(R.id.layoutEjer15);

        // Both flags are set before leaving, so a running countdown cancels on its next tick and
        // cannot open the workout over the detail screen. Because the flags are already true when
        // onStop runs, resumeOnStart stays false and coming back needs another press of continue.
        LayoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", Dia06ActTime.ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        LayoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", Dia06ActTime.ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        LayoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", Dia06ActTime.ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        LayoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", Dia06ActTime.ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        LayoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", Dia06ActTime.ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        LayoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", Dia06ActTime.ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        LayoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", Dia06ActTime.ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        LayoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", Dia06ActTime.ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        LayoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", Dia06ActTime.ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        LayoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", Dia06ActTime.ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        LayoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", Dia06ActTime.ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        LayoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", Dia06ActTime.ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        LayoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", Dia06ActTime.ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        LayoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", Dia06ActTime.ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        LayoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", Dia06ActTime.ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        /**************************************************************************************************/

        // Temporizador

        progressBar = findViewById(R.id.progressBar);
        // The rotation makes the bar drain the other way as the remaining time falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);

        /**************************************************************************************************/

        // Inicializar Text-to-Speech

        ttsManager = new TTSManager();
        // Initialised once here; the pause button, start() and onFinish all queue speech through
        // this same instance.
        ttsManager.init(this);

        /**************************************************************************************************/

        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the close button through onBackPressed, so it also cancels the countdown
                // and returns to the plan screen for the saved level.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogMenu dialogMenu = new DialogMenu(Dia06ActTime.this);
            }
        });
        ImageView buttonEditarSettings = findViewById(R.id.buttonEditar);
        buttonEditarSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set here, which is still enough to stop the timer and to keep
                // onStop from arranging an automatic resume on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        /**************************************************************************************************/

        // Preferencias del usuario (voz, pito)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        /**************************************************************************************************/

        ImageView buttonInfoMenu = findViewById(R.id.buttonInfo);
        buttonInfoMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Pauses first, because the dialog covers the screen. Dismissing the dialog does
                // not resume; continue must be pressed again.
                DialogInfo dialogInfo = new DialogInfo(Dia06ActTime.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes from timeRemaining, or starts the full 10 s if no countdown ran yet.
                start();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The announcement plays at once, while the countdown itself stops at the next
                // tick, at most 100 ms later.
                if(sharedPref.getBoolean("voz", true)) {
                    String textoTTS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoTTS);
                }

                isPaused = true;
            }
        });

        /**************************************************************************************************/

        onNewIntent(getIntent());

    }

    /**
     * Clears both flags and builds a fresh timer from timeRemaining. A timer that has cancelled
     * itself is not reused, so each resume makes a new one. The spoken start cue is queued after
     * the timer is already running.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        // Ticks every 100 ms, the same step the progress bar uses.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checking the flags on every tick is how all the pause and cancel paths stop the
                // countdown, because most of them only set a flag and never touch the timer.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates the seconds: 9 950 ms shows "9" and 999 ms shows
                    // "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // For example, 6 340 ms gives a progress of 63 on the 0–100 scale.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Calls the timer's own cancel, so neither this tick nor a later one updates
                    // timeRemaining.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise, the one the workout opens with.
                    String textoTTS = Dia06ActTime.ejercicio01; // Retornar nombre del siguiente ejercicio después de la animación
                    ttsManager.initQueue(textoTTS);
                }

                progressBar.setProgress(0);

                Intent i = new Intent(Dia06ActTime.this, ActivityFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the same task, so
                // going back from the workout does not return to this screen or the plan list.
                finishAffinity();
            }
        }.start();

        // Spoken on every call, including resumes, whenever the voice preference is on.
        if(sharedPref.getBoolean("voz", true)) {
            String textoTTS = getResources().getString(R.string.start2);
            ttsManager.initQueue(textoTTS);
        }

    }

    /**************************************************************************************************/

    @Override
    protected void onStart() {
        // Runs on every return to the foreground, but only restarts the countdown when onStop
        // recorded one as running.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart cannot restart again without a new
            // onStop.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // Runs when the activity is no longer visible, and also after onBackPressed and
        // finishAffinity.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Setting isPaused as well as cancelling keeps any tick that still arrives from updating
        // the views or timeRemaining.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;

        // finish only takes effect after this method returns, so the plan screen below still
        // starts from this context.
        finish();

        //LEER PREFERENCIAS
        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        // The same level rules as onCreate, read again from storage: level1 goes to Plan3Act,
        // level2 to Plan6Act, and level3 to Plan9Act. If no flag is true, the screen only closes.
        boolean [] level1 = new boolean[]{sp.getBoolean("level1", true)};
        boolean [] level2 = new boolean[]{sp.getBoolean("level2", false)};
        boolean [] level3 = new boolean[]{sp.getBoolean("level3", false)};

        if(level1[0]) {
            startActivity(new Intent(this, Plan3Act.class));
        } else if(level2[0]) {
            startActivity(new Intent(this, Plan6Act.class));

        } else if(level3[0]) {
            startActivity(new Intent(this, Plan9Act.class));
        }
    }

    /**************************************************************************************************/

    /*
     * Clase DialogInfo
     * Para pop up informativo de la rutina.
     *
     */
    public class DialogInfo {

        /**
         * Builds and shows the dialog straight from the constructor, so creating the object is all
         * a caller needs to do. As an inner class, it reads the outer class's static fields for
         * the day, plan, routine, description and times.
         */
        DialogInfo(Context ctx) {

            final Dialog dialog = new Dialog(ctx);
            // requestWindowFeature has to come before setContentView, or Android rejects the
            // request. The transparent background lets the layout's own shape show at the edges.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // A full-width, content-height window placed at the bottom, using the DialogAnimation
            // style to open.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            /**************************************************************************************************/

            TextView textDiaD = dialog.findViewById(R.id.textDia);
            // nDia is plain text, while textPlanes, textRutina and textDesc are resource ids
            // resolved by setText(int).
            textDiaD.setText(Dia06ActTime.nDia);
            TextView textPlanesD = dialog.findViewById(R.id.textPlanes);
            textPlanesD.setText(Dia06ActTime.textPlanes);
            TextView textRutinaD = dialog.findViewById(R.id.textRutina);
            textRutinaD.setText(Dia06ActTime.textRutina);
            TextView textDescD = dialog.findViewById(R.id.textDesc);
            textDescD.setText(Dia06ActTime.textDesc);

            TextView textTimeExD = dialog.findViewById(R.id.textTimeEx);
            // Shows the level-dependent seconds chosen in onCreate, or null if no level flag was
            // true.
            textTimeExD.setText(Dia06ActTime.timeSerie);
            TextView textTimeRestD = dialog.findViewById(R.id.textTimeRest);
            textTimeRestD.setText(Dia06ActTime.timePause);

            /**************************************************************************************************/

            // Botón Ok
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. The countdown stays paused by the info button until
                    // continue is pressed; the back key can also close it, since the dialog is
                    // cancelable.
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

}
