/*
 * Shows day 16 of a stretching plan as a list of fifteen exercises, and runs a short countdown
 * before the routine itself opens. onCreate fills public static fields with each exercise's name,
 * description, gif and video, binds them to the list rows and wires the buttons; tapping a row
 * opens a detail screen with that exercise's four values. The button handlers, start(), onStop and
 * onStart share the isPaused, isCanceled and timeRemaining fields: a pause makes the next tick
 * cancel the timer, and a later start() continues from the last remaining time. When the countdown
 * runs out, ActivityFrags is launched and this task's activities are finished.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia16 extends AppCompatActivity {
    /**
     * Bar redrawn on every tick with the remaining time in tenths of a second.
     */
    private ProgressBar progressBar;
    /**
     * textView shows whole seconds left; textView2 holds the start prompt until the first tick
     * clears it.
     */
    private TextView textView;
    private TextView textView2;

    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate, before any handler that speaks can run.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and settings buttons, by row taps and by onStop; only start() clears
     * it, and each tick checks it.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back; like isPaused it makes the next tick cancel the timer, and
     * start() clears it.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds the next start() counts down from: 10000 at first, i.e. 10 seconds, then
     * overwritten on every tick, so a paused countdown resumes where it stopped instead of
     * starting again at 10 seconds.
     */
    private long timeRemaining  = 10000;


    /**
     * Four parallel groups of fifteen static fields: the same number across video, ejercicio, desc
     * and gif refers to one exercise position. onCreate assigns them, and because they are static
     * their values outlive this activity instance.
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

    /**
     * Seconds as text, shown in the list rows and the info dialog; the countdown in start() does
     * not use them.
     */
    public static String timeSerie;
    public static String timePause;
    public static String nDia;

    /**
     * Android resource IDs, not text: string IDs except imagenFondo, which is a drawable ID.
     */
    public static int textCoach;
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;


    /**
     * Builds the whole screen in one pass: day header, the fifteen exercises, their rows and click
     * handlers, the countdown views and the buttons. Every findViewById result is used without a
     * null check, so each ID must exist in activity_clase_est_planes.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is shown as this literal text, not from a resource.
        nDia = "16";
        textDia = R.string.dia16;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;


        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView txtDia = findViewById(R.id.textDia);
        txtDia.setText(nDia);

        // Exercise and rest lengths, in seconds, stored as text because they only go into
        // TextViews.
        timeSerie = "30";
        timePause = "15";

        //Nombre, descripción, gif y video de cada ejercicio
        ejercicio01 = getResources().getString(R.string.est_54);
        desc01 = getResources().getString(R.string.Desc_est_54);
        gif01 = Gifs.est_54;
        video01 = Videos.est_54;

        ejercicio02 = getResources().getString(R.string.est_58);
        desc02 = getResources().getString(R.string.Desc_est_58);
        gif02 = Gifs.est_58;
        video02 = Videos.est_58;

        ejercicio03 = getResources().getString(R.string.est_59);
        desc03 = getResources().getString(R.string.Desc_est_59);
        gif03 = Gifs.est_59;
        video03 = Videos.est_59;

        ejercicio04 = getResources().getString(R.string.est_30);
        desc04 = getResources().getString(R.string.Desc_est_30);
        gif04 = Gifs.est_30;
        video04 = Videos.est_30;

        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = Gifs.est_61;
        video05 = Videos.est_61;

        ejercicio06 = getResources().getString(R.string.est_62);
        desc06 = getResources().getString(R.string.Desc_est_62);
        gif06 = Gifs.est_62;
        video06 = Videos.est_62;

        ejercicio07 = getResources().getString(R.string.est_64);
        desc07 = getResources().getString(R.string.Desc_est_64);
        gif07 = Gifs.est_64;
        video07 = Videos.est_64;

        ejercicio08 = getResources().getString(R.string.est_65);
        desc08 = getResources().getString(R.string.Desc_est_65);
        gif08 = Gifs.est_65;
        video08 = Videos.est_65;

        ejercicio09 = getResources().getString(R.string.est_66);
        desc09 = getResources().getString(R.string.Desc_est_66);
        gif09 = Gifs.est_66;
        video09 = Videos.est_66;

        ejercicio10 = getResources().getString(R.string.est_69);
        desc10 = getResources().getString(R.string.Desc_est_69);
        gif10 = Gifs.est_69;
        video10 = Videos.est_69;

        ejercicio11 = getResources().getString(R.string.est_75);
        desc11 = getResources().getString(R.string.Desc_est_75);
        gif11 = Gifs.est_75;
        video11 = Videos.est_75;

        ejercicio12 = getResources().getString(R.string.est_76);
        desc12 = getResources().getString(R.string.Desc_est_76);
        gif12 = Gifs.est_76;
        video12 = Videos.est_76;

        ejercicio13 = getResources().getString(R.string.est_77);
        desc13 = getResources().getString(R.string.Desc_est_77);
        gif13 = Gifs.est_77;
        video13 = Videos.est_77;

        ejercicio14 = getResources().getString(R.string.est_78);
        desc14 = getResources().getString(R.string.Desc_est_78);
        gif14 = Gifs.est_78;
        video14 = Videos.est_78;

        ejercicio15 = getResources().getString(R.string.est_79);
        desc15 = getResources().getString(R.string.Desc_est_79);
        gif15 = Gifs.est_79;
        video15 = Videos.est_79;


        // Row N's title view receives ejercicioNN; the pairing depends only on matching numbers in
        // the IDs.
        TextView titulo01 = findViewById(R.id.text01);
        titulo01.setText(ejercicio01);
        TextView titulo02 = findViewById(R.id.text02);
        titulo02.setText(ejercicio02);
        TextView titulo03 = findViewById(R.id.text03);
        titulo03.setText(ejercicio03);
        TextView titulo04 = findViewById(R.id.text04);
        titulo04.setText(ejercicio04);
        TextView titulo05 = findViewById(R.id.text05);
        titulo05.setText(ejercicio05);
        TextView titulo06 = findViewById(R.id.text06);
        titulo06.setText(ejercicio06);
        TextView titulo07 = findViewById(R.id.text07);
        titulo07.setText(ejercicio07);
        TextView titulo08 = findViewById(R.id.text08);
        titulo08.setText(ejercicio08);
        TextView titulo09 = findViewById(R.id.text09);
        titulo09.setText(ejercicio09);
        TextView titulo10 = findViewById(R.id.text10);
        titulo10.setText(ejercicio10);
        TextView titulo11 = findViewById(R.id.text11);
        titulo11.setText(ejercicio11);
        TextView titulo12 = findViewById(R.id.text12);
        titulo12.setText(ejercicio12);
        TextView titulo13 = findViewById(R.id.text13);
        titulo13.setText(ejercicio13);
        TextView titulo14 = findViewById(R.id.text14);
        titulo14.setText(ejercicio14);
        TextView titulo15 = findViewById(R.id.text15);
        titulo15.setText(ejercicio15);

        // One variable is reused for all fifteen views; Glide loads each gif string into its
        // matching GifImageView.
        GifImageView gifImageView;
        gifImageView = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView);
        gifImageView = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView);
        gifImageView = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView);
        gifImageView = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView);
        gifImageView = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView);
        gifImageView = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView);
        gifImageView = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView);
        gifImageView = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView);
        gifImageView = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView);
        gifImageView = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView);
        gifImageView = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView);
        gifImageView = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView);
        gifImageView = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView);
        gifImageView = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView);
        gifImageView = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView);

        // Every row shows the same exercise length, timeSerie.
        TextView secs01 = findViewById(R.id.secs01);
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


        //LAYOUTS DE LA LISTA DE EJERCICIOS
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


        //ACCION PARA LOS LAYOUTS
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes a running countdown cancel itself on its next tick.
                // Because onStop then finds it already paused, it is not resumed on return, and
                // the user has to tap continue.
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the exercise through the extras titulo, desc, gif and
                // video. Each of the row listeners below repeats this pattern with its own
                // numbered fields.
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio01);
                nextActivity.putExtra("desc", desc01);
                nextActivity.putExtra("gif", gif01);
                nextActivity.putExtra("video", video01);
                startActivity(nextActivity);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as row 01, for position 02.
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio02);
                nextActivity.putExtra("desc", desc02);
                nextActivity.putExtra("gif", gif02);
                nextActivity.putExtra("video", video02);
                startActivity(nextActivity);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio03);
                nextActivity.putExtra("desc", desc03);
                nextActivity.putExtra("gif", gif03);
                nextActivity.putExtra("video", video03);
                startActivity(nextActivity);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio04);
                nextActivity.putExtra("desc", desc04);
                nextActivity.putExtra("gif", gif04);
                nextActivity.putExtra("video", video04);
                startActivity(nextActivity);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio05);
                nextActivity.putExtra("desc", desc05);
                nextActivity.putExtra("gif", gif05);
                nextActivity.putExtra("video", video05);
                startActivity(nextActivity);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio06);
                nextActivity.putExtra("desc", desc06);
                nextActivity.putExtra("gif", gif06);
                nextActivity.putExtra("video", video06);
                startActivity(nextActivity);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio07);
                nextActivity.putExtra("desc", desc07);
                nextActivity.putExtra("gif", gif07);
                nextActivity.putExtra("video", video07);
                startActivity(nextActivity);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio08);
                nextActivity.putExtra("desc", desc08);
                nextActivity.putExtra("gif", gif08);
                nextActivity.putExtra("video", video08);
                startActivity(nextActivity);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio09);
                nextActivity.putExtra("desc", desc09);
                nextActivity.putExtra("gif", gif09);
                nextActivity.putExtra("video", video09);
                startActivity(nextActivity);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio10);
                nextActivity.putExtra("desc", desc10);
                nextActivity.putExtra("gif", gif10);
                nextActivity.putExtra("video", video10);
                startActivity(nextActivity);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for position 11; the blank line below changes nothing.
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio11);
                nextActivity.putExtra("desc", desc11);
                nextActivity.putExtra("gif", gif11);
                nextActivity.putExtra("video", video11);
                startActivity(nextActivity);

            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio12);
                nextActivity.putExtra("desc", desc12);
                nextActivity.putExtra("gif", gif12);
                nextActivity.putExtra("video", video12);
                startActivity(nextActivity);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio13);
                nextActivity.putExtra("desc", desc13);
                nextActivity.putExtra("gif", gif13);
                nextActivity.putExtra("video", video13);
                startActivity(nextActivity);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio14);
                nextActivity.putExtra("desc", desc14);
                nextActivity.putExtra("gif", gif14);
                nextActivity.putExtra("video", video14);
                startActivity(nextActivity);
            }
        });
        // Last row, position 15; with it all fifteen rows have a listener.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio15);
                nextActivity.putExtra("desc", desc15);
                nextActivity.putExtra("gif", gif15);
                nextActivity.putExtra("video", video15);
                startActivity(nextActivity);
            }
        });


        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored from its normal direction.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Prompt shown until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        ttsManager.init(this);


        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing follows the same path as the back key, cancelling the countdown and
                // opening Plan2Est.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu leaves the countdown flags untouched, so a running countdown
                // keeps going.
                new DialogMenu(Dia16.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown; since onStop then sees it paused, it stays paused after
                // returning from settings.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read by the click and timer handlers, which cannot fire before onCreate returns, so it
        // is assigned in time. The keys "voz" (speech) and "pito" (whistle) default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown; dismissing the dialog does not resume it.
                isPaused = true;
                new DialogInfo(Dia16.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the countdown, or resumes it from timeRemaining after a pause.
                start();
            }
        });
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Announces the pause by voice only when speech is enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only a flag: the timer cancels itself on its next tick, and timeRemaining keeps
                // the last ticked value.
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());


    }

    /**
     * Clears both stop flags and builds a fresh timer from timeRemaining. For example, if the
     * countdown was paused at 6400 ms, this run counts down from 6400 instead of 10000.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long initialTime  = timeRemaining;

        // The interval argument of 100 matches the division by 100 below, which gives the bar one
        // step per tenth of a second.
        countDownTimer = new CountDownTimer(initialTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stopping is cooperative: the flags are checked here, so after a pause the timer
                // runs until its next tick before it cancels.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Example: 7350 ms left shows "7" and sets progress 73; a full 10000 ms start
                    // gives progress 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every tick so that a pause or onStop loses at most one interval.
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                // Plays the whistle when "pito" is enabled, which is the default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's name as the routine begins.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                // Opens ActivityFrags with no extras and with the transition animation turned off.
                Intent intent = new Intent(Dia16.this, ActivityFrags.class);
                Dia16.this.startActivity(intent);
                Dia16.this.overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task with the same affinity, so
                // back from the routine does not return to this list.
                finishAffinity();



            }
        }.start();
        // Spoken each time start() runs, including resumes from onStart and from the continue
        // button.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }


    }

    /**
     * Inner class whose constructor builds and shows a full-width dialog anchored to the bottom of
     * the screen. It reads the outer class's static day, plan, routine, description, coach and
     * timing fields, so onCreate must have set them first.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dia = dialog.findViewById(R.id.textDia);
            dia.setText(nDia);
            TextView plan = dialog.findViewById(R.id.textPlanes);
            // These setText calls take resource IDs, so the int fields must hold valid string IDs.
            plan.setText(textPlanes);
            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(textRutina);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView time = dialog.findViewById(R.id.textTimeEx);
            // Shows exercise and rest seconds as plain text.
            time.setText(timeSerie);
            TextView timepause = dialog.findViewById(R.id.textTimeRest);
            timepause.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; the pause set by the info button stays in effect.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Restarts the countdown only when onStop recorded that it had been running.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart does not restart the timer again.
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Runs whenever the screen stops being visible, including when another activity of this app
     * opens.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Remembers that the countdown was running, so onStart can resume it.
            resumeOnStart = true;
        }
        // Always pauses, and cancels the timer right away instead of waiting for the next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops any live countdown at its next tick, then replaces this screen with Plan2Est.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }
}
