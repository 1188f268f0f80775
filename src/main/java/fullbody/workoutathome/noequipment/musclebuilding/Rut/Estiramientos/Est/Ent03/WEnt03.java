/*
 * Runs one fixed stretching routine of fifteen exercises, with a start countdown that opens the
 * first exercise screen. onCreate fills the public static exercise fields (name, description, gif,
 * video) and the routine texts, then shows them in the list and wires each row to a detail screen.
 * It also sets up the timer, pause and menu buttons. start() builds a countdown that reads the
 * isPaused and isCanceled flags on every tick and stops itself once either is set, keeping the
 * remaining milliseconds in timeRemaining so the next start() resumes from there. onStop and
 * onStart pause and resume that countdown around the screen's visibility, and onFinish hands
 * control to ActivityFrags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Portrait screen that lists the routine's exercises before it starts and counts down to the first
 * one; the static fields it fills are readable through the class after onCreate has run.
 */
public class WEnt03 extends AppCompatActivity {

    /**
     * Exercise names, resolved from string resources in onCreate; the number is the exercise's
     * position in the routine and matches the text, gif, secs and layoutEjer view ids.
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
     * Shown as text on every row and in the info dialog; the pre-start countdown does not read
     * them, it runs on timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Gif locations handed to Glide, taken from the Gifs constants; slot N pairs with ejercicioN,
     * descN and videoN.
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
     * Video references from the Videos constants, passed only as the "video" extra to the detail
     * screen.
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
     * Localized exercise descriptions, passed as the "desc" extra to the detail screen.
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
     * Resource ids, not text: the header image, title, description and coach strings, read again
     * by DialogInfo.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    /**
     * Default shared preferences; "voz" turns spoken prompts on and "pito" turns the whistle on.
     * Both default to true and are read at each use, so changes made in settings apply right away.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Speech helper; it must be initialised in onCreate before start(), the pause button or
     * onFinish queue text on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by a pause, by opening a detail, info or settings screen, and by onStop; the running
     * countdown notices it on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set when a detail screen opens or the user backs out; like isPaused, it makes the next tick
     * cancel the countdown, and only start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * The current countdown, null until the first start(); onStop uses the null check to know
     * whether any countdown was ever created.
     */
    private CountDownTimer timer;
    /**
     * Set by onStop only when a countdown was actually running, so onStart restarts it just in
     * that case and a countdown the user paused stays paused.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the pre-start countdown, 10 seconds at first; each tick writes the
     * latest value here so a restart continues where the previous countdown stopped.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The portrait lock is requested before the layout is set, so the content is built in the
        // locked orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);
        // The static resource ids are assigned before the views read them, and DialogInfo reads
        // the same fields later.
        imagenFondo = R.drawable.est_warm_03;
        textTitulo = R.string.est_warm_03;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView textViewTitulo = findViewById(R.id.titulo);
        textViewTitulo.setText(textTitulo);
        TextView textViewInicio = findViewById(R.id.desc);
        textViewInicio.setText(textDesc);


        // Time Exercise
        timeSerie = "30";
        // Both values are plain strings because they only go into TextViews: "30" on each exercise
        // row and in the info dialog, "15" as the rest time in the dialog.
        timePause = "15";

        // Ejercicios
        ejercicio01 = getResources().getString(R.string.est_04);
        // Each block fills one slot: the name and description come from string resources, and the
        // gif and video come from shared constants, so slot 1 is est_04, slot 2 is est_10, and so
        // on.
        desc01 = getResources().getString(R.string.Desc_est_04);
        gif01 = Gifs.est_04;
        video01 = Videos.est_04;

        ejercicio02 = getResources().getString(R.string.est_10);
        desc02 = getResources().getString(R.string.Desc_est_10);
        gif02 = Gifs.est_10;
        video02 = Videos.est_10;

        ejercicio03 = getResources().getString(R.string.est_11);
        desc03 = getResources().getString(R.string.Desc_est_11);
        gif03 = Gifs.est_11;
        video03 = Videos.est_11;

        ejercicio04 = getResources().getString(R.string.est_12);
        desc04 = getResources().getString(R.string.Desc_est_12);
        gif04 = Gifs.est_12;
        video04 = Videos.est_12;

        ejercicio05 = getResources().getString(R.string.est_13);
        desc05 = getResources().getString(R.string.Desc_est_13);
        gif05 = Gifs.est_13;
        video05 = Videos.est_13;

        ejercicio06 = getResources().getString(R.string.z03);
        desc06 = getResources().getString(R.string.Desc_z03);
        gif06 = Gifs.z03;
        video06 = Videos.z03;

        ejercicio07 = getResources().getString(R.string.z04);
        desc07 = getResources().getString(R.string.Desc_z04);
        gif07 = Gifs.z04;
        video07 = Videos.z04;

        ejercicio08 = getResources().getString(R.string.est_70);
        desc08 = getResources().getString(R.string.Desc_est_70);
        gif08 = Gifs.est_70;
        video08 = Videos.est_70;
        // Slots 8 to 10 use consecutive est_70 to est_72 entries; the order of the blocks is the
        // order of the routine.
        ejercicio09 = getResources().getString(R.string.est_71);
        desc09 = getResources().getString(R.string.Desc_est_71);
        gif09 = Gifs.est_71;
        video09 = Videos.est_71;

        ejercicio10 = getResources().getString(R.string.est_72);
        desc10 = getResources().getString(R.string.Desc_est_72);
        gif10 = Gifs.est_72;
        video10 = Videos.est_72;

        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = Gifs.est_63;
        video11 = Videos.est_63;

        ejercicio12 = getResources().getString(R.string.est_06);
        desc12 = getResources().getString(R.string.Desc_est_06);
        gif12 = Gifs.est_06;
        video12 = Videos.est_06;

        ejercicio13 = getResources().getString(R.string.est_03);
        desc13 = getResources().getString(R.string.Desc_est_03);
        gif13 = Gifs.est_03;
        video13 = Videos.est_03;

        ejercicio14 = getResources().getString(R.string.est_05);
        desc14 = getResources().getString(R.string.Desc_est_05);
        gif14 = Gifs.est_05;
        video14 = Videos.est_05;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        // Nombre de los Ejercicios
        TextView textView01 = findViewById(R.id.text01);
        // Fills the fifteen row titles in order; text01 to text15 must exist in activity_clase, or
        // findViewById returns null and setText throws.
        textView01.setText(ejercicio01);

        TextView textView02 = findViewById(R.id.text02);
        textView02.setText(ejercicio02);

        TextView textView03 = findViewById(R.id.text03);
        textView03.setText(ejercicio03);

        TextView textView04 = findViewById(R.id.text04);
        textView04.setText(ejercicio04);

        TextView textView05 = findViewById(R.id.text05);
        textView05.setText(ejercicio05);

        TextView textView06 = findViewById(R.id.text06);
        textView06.setText(ejercicio06);

        TextView textView07 = findViewById(R.id.text07);
        textView07.setText(ejercicio07);

        TextView textView08 = findViewById(R.id.text08);
        textView08.setText(ejercicio08);

        TextView textView09 = findViewById(R.id.text09);
        textView09.setText(ejercicio09);

        TextView textView10 = findViewById(R.id.text10);
        textView10.setText(ejercicio10);

        TextView textView11 = findViewById(R.id.text11);
        textView11.setText(ejercicio11);

        TextView textView12 = findViewById(R.id.text12);
        textView12.setText(ejercicio12);

        TextView textView13 = findViewById(R.id.text13);
        textView13.setText(ejercicio13);

        TextView textView14 = findViewById(R.id.text14);
        textView14.setText(ejercicio14);

        TextView textView15 = findViewById(R.id.text15);
        textView15.setText(ejercicio15);

        // GIFS
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each gif location asynchronously and binds the request to this activity's
        // lifecycle, so loads still pending when the activity is destroyed are dropped.
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Time de los Ejercicios
        TextView textSecs01 = findViewById(R.id.secs01);
        // Every row shows the same time string, since this routine gives every exercise the same
        // duration.
        textSecs01.setText(timeSerie);

        TextView textSecs02 = findViewById(R.id.secs02);
        textSecs02.setText(timeSerie);

        TextView textSecs03 = findViewById(R.id.secs03);
        textSecs03.setText(timeSerie);

        TextView textSecs04 = findViewById(R.id.secs04);
        textSecs04.setText(timeSerie);

        TextView textSecs05 = findViewById(R.id.secs05);
        textSecs05.setText(timeSerie);

        TextView textSecs06 = findViewById(R.id.secs06);
        textSecs06.setText(timeSerie);

        TextView textSecs07 = findViewById(R.id.secs07);
        textSecs07.setText(timeSerie);

        TextView textSecs08 = findViewById(R.id.secs08);
        textSecs08.setText(timeSerie);

        TextView textSecs09 = findViewById(R.id.secs09);
        textSecs09.setText(timeSerie);

        TextView textSecs10 = findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);

        TextView textSecs11 = findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);

        TextView textSecs12 = findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);

        TextView textSecs13 = findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);

        TextView textSecs14 = findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);

        TextView textSecs15 = findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);

        // Layout del Ejercicio
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // The whole row is the click target for that exercise's detail screen.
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

        // Detalle del Ejercicio
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the detail screen opens, so a running countdown
                // cancels itself on its next tick. Because isCanceled stays true, the countdown
                // does not come back by itself: onStop sees the flags already set, leaves
                // resumeOnStart false, and the user must press continue again.
                isPaused = true;
                isCanceled = true;

                // The detail screen gets the four values of slot 1 under the keys titulo, desc,
                // gif and video; every other row sends its own slot under the same keys.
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

        // ProgressBar y Boton de Inicio
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so the fill runs from the other side and
        // shrinks that way as the progress value falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Until the first tick, the second timer label shows the start prompt; onTick clears it
        // once counting begins.
        textView2.setText(R.string.start);

        // Init Voz
        ttsManager = new TTSManager();
        // Text queued on the speech helper later in this activity, such as the pause prompt,
        // start2 or the first exercise name, relies on this call.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button shares the back-button path, so it cancels the countdown and
                // returns to MainActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog gets the activity as its context; nothing here pauses the
                // countdown while the menu is open.
                new DialogMenu(WEnt03.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the countdown stops on its next tick, and onStop then
                // finds it already paused and does not queue a resume; returning from settings
                // leaves it stopped until continue is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });


        // Assigned after the listeners are created, but none of them can run before onCreate
        // returns, so sharedPref is set by the time any of them reads it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Pauses the countdown and then shows the routine summary sheet; closing the sheet
                // does not resume counting.
                new DialogInfo(WEnt03.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue both starts and resumes: start() clears the flags and counts down from
                // whatever timeRemaining holds.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is spoken before the flag is set; the countdown notices the
                // flag within about one tick interval of 100 ms and cancels itself, keeping its
                // last remaining time.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent (getIntent());
    }

    /**
     * Inner class, so it reads the activity's static routine fields directly; building an instance
     * shows the dialog at once, and the callers keep no reference to it.
     */
    public class DialogInfo  {

        /**
         * The context must be a live activity context for the dialog window to attach.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the shape drawn by dialog_info show without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Full width, height wrapped to the content and pinned to the bottom with the
            // DialogAnimation style, so the dialog appears as a bottom sheet.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity((Gravity.BOTTOM));

            TextView textViewTitulo = dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are resource ids and use the setText(int)
            // overload; timeSerie and timePause are strings. Opening the dialog before onCreate
            // has set them is not possible, because only buttonInfo creates it.
            textViewTitulo.setText(textTitulo);

            TextView textViewDesc = dialog.findViewById(R.id.textDesc);
            textViewDesc.setText(textDesc);

            TextView textViewTime = dialog.findViewById(R.id.textTimeEx);
            textViewTime.setText(timeSerie);

            TextView textViewDesc2 = dialog.findViewById(R.id.textTimeRest);
            textViewDesc2.setText(timePause);

            TextView textViewCoach = dialog.findViewById(R.id.textCoach);
            textViewCoach.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // setCancelable(true) above also lets back or an outside tap dismiss the sheet besides
            // the OK button.
            dialog.show();
        }

    }

    /**
     * Clears both flags and starts a new countdown from timeRemaining. Each call builds a new
     * timer object and only the latest one is stored in timer.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // A first start counts 10000 ms; after a pause at, say, 6420 ms, the next call counts down
        // from 6420.
        long countdownTime = timeRemaining;

        // Ticks are asked for every 100 ms, which matches the progress scale below: one progress
        // unit per tick.
        timer = new CountDownTimer(countdownTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick because pausing never touches the timer
                // directly; the first tick after a flag is set ends this countdown.
                if (!isPaused && !isCanceled) {
                    // Whole seconds, rounded down: 9950 ms shows 9 and 999 ms shows 0, so the
                    // label reaches 0 just under a second before the end.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second: 10000 ms gives 100 and 6420 ms gives 64, so the bar
                    // drains by one unit per 100 ms tick.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every running tick so that a pause, a stop or a detail visit
                    // resumes from here rather than from the full 10 seconds.
                    timeRemaining = millisUntilFinished;
                } else {
                    // On a paused or cancelled tick the label, bar and timeRemaining keep the
                    // values of the last running tick, so resuming starts from exactly what was on
                    // screen.
                    cancel();
                }
            }
            // Reached only when the countdown runs out without being cancelled. It plays the cues,
            // resets the bar and replaces this screen with the exercise screen.
            @Override
            public void onFinish() {
                // Play Peep Sound y pasar a la Siguiente actividad
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only while the "pito" preference is on, true by default.
                    SoundPool.playWhistle(getApplicationContext());
                }

                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // The voice announces the first exercise, since ActivityFrags opens with it.
                    String texto = ejercicio01;
                    ttsManager.initQueue(texto);
                }

                // The bar is reset before the next screen opens.
                progressBar.setProgress(0); // Reset the progress

                Intent intent = new Intent(WEnt03.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 and 0 turns off the transition animation between this screen and
                // ActivityFrags.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so back from the exercise screen does not return here or to
                // anything under it.
                finishAffinity();
            }
        };

        // The spoken start cue is queued after the timer starts, so speech does not hold up the
        // countdown.
        timer.start();

        // Every start, including a resume after a pause or after onStart, says the start2 prompt
        // when voice is on.
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.start2);
            ttsManager.initQueue(texto);

        }
    }

    /**
     * Runs on first show as well, but resumeOnStart is false then, so the countdown never starts
     * automatically on entry.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before restarting, so a later onStart without a new onStop does
            // not start a second countdown.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // Being stopped after a user pause or a detail visit leaves resumeOnStart false, because
        // one of the flags is already set.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // The pause flag is set in every case, so any tick that still arrives also cancels.
        isPaused = true;
        if (timer != null) {
            // The timer is cancelled here directly rather than waiting for the next onTick to see
            // the flag.
            timer.cancel();
        }
    }

    /**
     * super is not called; this handler replaces the default back behaviour with its own
     * navigation.
     */
    @Override
    public void onBackPressed() {
        // A tick that is still pending sees this flag and cancels, so onFinish cannot open the
        // exercise screen after the user has left.
        isCanceled = true;
        finish();
        // MainActivity is started explicitly after finish(), so backing out always lands on the
        // main screen, not on whatever was below in the task.
        startActivity(new Intent(this, MainActivity.class));
    }

}
