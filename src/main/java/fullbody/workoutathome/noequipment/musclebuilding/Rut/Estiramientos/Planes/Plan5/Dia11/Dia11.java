/*
 * Builds the day-11 screen of a stretching plan. onCreate fills public static fields with the
 * day's texts and each exercise's name, description, gif and video, then shows them in fifteen
 * rows whose taps open a detail screen. A countdown begins only when the continue button is
 * tapped, and its ticks write the time left back into timeRemaining, so a stopped countdown picks
 * up where it stopped rather than at ten seconds. Every handler that pauses or leaves sets a flag
 * that the next 100 ms tick checks. When time runs out, onFinish starts the exercise sequence and
 * finishes this task's activities that share the same affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Screen for day 11 of stretching plan 5. It lists fifteen stretches and runs a 10-second
 * countdown that, when it ends, opens the exercise sequence. Pausing, opening a detail, or leaving
 * stops the countdown through two flags, and onStop also cancels it through the timer field.
 */
public class Dia11 extends AppCompatActivity {

    /**
     * Resource ids, not values: imagenFondo is a drawable id and the other five are string ids,
     * set in onCreate and read again by DialogInfo.
     */
    public static int imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;
    /**
     * Fifteen numbered slots, each holding a gif reference, a video reference, a display name and
     * a description; rows, detail intents and listeners find them by their two-digit suffix, and
     * slot 01's name is also spoken when the countdown ends.
     */
    public static String gif01, video01, ejercicio01, desc01;
    public static String gif02, video02, ejercicio02, desc02;
    public static String gif03, video03, ejercicio03, desc03;
    public static String gif04, video04, ejercicio04, desc04;
    public static String gif05, video05, ejercicio05, desc05;
    public static String gif06, video06, ejercicio06, desc06;
    public static String gif07, video07, ejercicio07, desc07;
    public static String gif08, video08, ejercicio08, desc08;
    public static String gif09, video09, ejercicio09, desc09;
    public static String gif10, video10, ejercicio10, desc10;
    public static String gif11, video11, ejercicio11, desc11;
    public static String gif12, video12, ejercicio12, desc12;
    public static String gif13, video13, ejercicio13, desc13;
    public static String gif14, video14, ejercicio14, desc14;
    public static String gif15, video15, ejercicio15, desc15;
    /**
     * Day number and the per-exercise and rest times in seconds, kept as strings because they are
     * only passed to setText.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * textView shows whole seconds left; textView2 shows the start prompt until the first running
     * tick clears it.
     */
    private TextView textView, textView2;
    private ProgressBar progressBar;
    /**
     * Default shared preferences, read for the "voz" and "pito" switches.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, edit, info, a row tap and onStop, and cleared only in start; either this or
     * isCanceled being set makes the next tick cancel the timer.
     */
    private boolean isPaused = false;
    /**
     * Set by a row tap and by back, and cleared only in start.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start; onStop uses the null check to tell that no countdown was ever
     * started before cancelling through it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop when it interrupts a running countdown, and consumed by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds the countdown still has to run; it starts at ten seconds, only running ticks
     * lower it, and it is never reset to 10000 within this instance.
     */
    private long timeRemaining = 10000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is inflated; every findViewById below depends on
        // activity_clase_est_planes holding the ids used here, and a missing id returns null and
        // throws at the first setText.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The statics are overwritten on each onCreate; being static they outlive this instance
        // and stay readable by other classes, holding whatever the last created Dia11 stored.
        nDia = "11";

        // These hold resource ids, so setText(int) here and in DialogInfo resolves them against
        // the current locale; textCoach and textPlanes are shown only in the info dialog.
        textDia = R.string.dia11;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;

        imagenFondo = R.drawable.est_plans_05;

        ImageView imageViewFondo = findViewById(R.id.image);
        imageViewFondo.setImageResource(imagenFondo);

        TextView textViewRutina = findViewById(R.id.titulo);
        textViewRutina.setText(textRutina);

        TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        TextView textViewDia = findViewById(R.id.textDia);
        // The day label gets the literal string "11", not the dia11 resource held in textDia.
        textViewDia.setText(nDia);

        // Example: timeSerie "20" fills every row's time label and the dialog, while timePause
        // "15" appears only in the dialog; neither value drives the 10-second countdown on this
        // screen.
        timeSerie = "20";
        timePause = "15";

        // Each slot takes its name and description from string resources and its gif and video
        // from the Gifs and Videos constants with the same suffix; slot 01 uses est_10 for all
        // four.
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = Gifs.est_10;
        video01 = Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = Gifs.est_11;
        video02 = Videos.est_11;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = Gifs.est_19;
        video03 = Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = Gifs.est_20;
        video04 = Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_26);
        desc05 = getResources().getString(R.string.Desc_est_26);
        gif05 = Gifs.est_26;
        video05 = Videos.est_26;

        ejercicio06 = getResources().getString(R.string.est_27);
        desc06 = getResources().getString(R.string.Desc_est_27);
        gif06 = Gifs.est_27;
        video06 = Videos.est_27;

        ejercicio07 = getResources().getString(R.string.est_30);
        desc07 = getResources().getString(R.string.Desc_est_30);
        gif07 = Gifs.est_30;
        video07 = Videos.est_30;

        ejercicio08 = getResources().getString(R.string.est_45);
        desc08 = getResources().getString(R.string.Desc_est_45);
        gif08 = Gifs.est_45;
        video08 = Videos.est_45;

        ejercicio09 = getResources().getString(R.string.est_46);
        desc09 = getResources().getString(R.string.Desc_est_46);
        gif09 = Gifs.est_46;
        video09 = Videos.est_46;

        // Slots 10 to 15 repeat slots 01 to 06 in the same order, so slot 10 gets exactly the
        // est_10 data of slot 01 and slot 15 the est_27 data of slot 06.
        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = Gifs.est_10;
        video10 = Videos.est_10;

        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = Gifs.est_11;
        video11 = Videos.est_11;

        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = Gifs.est_19;
        video12 = Videos.est_19;

        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = Gifs.est_20;
        video13 = Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_26);
        desc14 = getResources().getString(R.string.Desc_est_26);
        gif14 = Gifs.est_26;
        video14 = Videos.est_26;

        ejercicio15 = getResources().getString(R.string.est_27);
        desc15 = getResources().getString(R.string.Desc_est_27);
        gif15 = Gifs.est_27;
        video15 = Videos.est_27;

        // Rows are tied to slots by suffix only: text01 shows ejercicio01 and so on, so moving a
        // slot means changing the same suffix in the title, gif, secs, layout and listener blocks.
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

        // Glide loads each gif reference into its view in the background, tied to this activity's
        // lifecycle through with(this).
        GifImageView gif1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif1);
        GifImageView gif2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif2);
        GifImageView gif3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif3);
        GifImageView gif4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif4);
        GifImageView gif5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif5);
        GifImageView gif6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif6);
        GifImageView gif7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif7);
        GifImageView gif8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif8);
        GifImageView gif9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif9);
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

        // Every row shows the same hold time, so changing timeSerie changes all fifteen labels and
        // the dialog together.
        TextView secs1 = findViewById(R.id.secs01);
        secs1.setText(timeSerie);
        TextView secs2 = findViewById(R.id.secs02);
        secs2.setText(timeSerie);
        TextView secs3 = findViewById(R.id.secs03);
        secs3.setText(timeSerie);
        TextView secs4 = findViewById(R.id.secs04);
        secs4.setText(timeSerie);
        TextView secs5 = findViewById(R.id.secs05);
        secs5.setText(timeSerie);
        TextView secs6 = findViewById(R.id.secs06);
        secs6.setText(timeSerie);
        TextView secs7 = findViewById(R.id.secs07);
        secs7.setText(timeSerie);
        TextView secs8 = findViewById(R.id.secs08);
        secs8.setText(timeSerie);
        TextView secs9 = findViewById(R.id.secs09);
        secs9.setText(timeSerie);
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

        // Each layout is the tap target for a whole row; they are looked up here and wired further
        // down.
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);

        LinearLayout layout02 = findViewById(R.id.layoutEjer02);

        LinearLayout layout03 = findViewById(R.id.layoutEjer03);

        LinearLayout layout04 = findViewById(R.id.layoutEjer04);

        LinearLayout layout05 = findViewById(R.id.layoutEjer05);

        LinearLayout layout06 = findViewById(R.id.layoutEjer06);

        LinearLayout layout07 = findViewById(R.id.layoutEjer07);

        LinearLayout layout08 = findViewById(R.id.layoutEjer08);

        LinearLayout layout09 = findViewById(R.id.layoutEjer09);

        LinearLayout layout10 = findViewById(R.id.layoutEjer10);

        LinearLayout layout11 = findViewById(R.id.layoutEjer11);

        LinearLayout layout12 = findViewById(R.id.layoutEjer12);

        LinearLayout layout13 = findViewById(R.id.layoutEjer13);

        LinearLayout layout14 = findViewById(R.id.layoutEjer14);

        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Opening a detail sets both flags, so the next tick of a running countdown cancels it;
        // onStop then finds isPaused set and leaves resumeOnStart false, so on return the
        // countdown stays stopped at timeRemaining until continue is tapped. The four extras carry
        // the slot's values under the keys titulo, desc, gif and video.
        layout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)  {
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
        // Same steps as the first row, using slot 02's values; the later rows differ only in their
        // suffix.
        layout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)  {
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
        layout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)  {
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
        layout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)  {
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
        layout05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)  {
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
        layout06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)  {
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
        layout07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)  {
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
        layout08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)  {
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
        layout09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)  {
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
        layout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)  {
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
        layout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)  {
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
        layout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)  {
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
        layout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)  {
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
        layout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)  {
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
        layout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)  {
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

        // The bar is turned half a turn so it fills and drains the opposite way from its default;
        // its progress is millisUntilFinished divided by 100, so the default 10000 ms maps to at
        // most 100.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // The speech helper is created and initialised once here, before start, the pause button
        // or onFinish can queue text on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so closing the screen also cancels the countdown
                // and reopens the plan screen.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the edit and info buttons this sets neither flag, so a running countdown
                // is not stopped by this tap.
                new DialogMenu(Dia11.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set; that is enough for the next tick to cancel the timer, and
                // because onStop then sees the countdown as paused it does not resume on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned after the listeners are registered but before onCreate returns, so it is set
        // before any click or tick can read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not stop the activity, so this flag is what halts the countdown;
                // closing the dialog leaves it paused until continue is tapped.
                isPaused = true;
                new DialogInfo(Dia11.this);
            }
        });
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new timer from timeRemaining, so after a pause the countdown
                // continues from the stored remainder.
                start();
            }
        });
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" preference defaults to true when it is absent, so the pause prompt is
                // spoken unless voice was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not cancelled here; its next tick, at most 100 ms later, sees the
                // flag and cancels itself, and timeRemaining keeps the value from the last running
                // tick.
                isPaused = true;
            }
        });
        // The launching intent is passed to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags before building the timer, because a tick that still saw either one would
     * cancel the new timer at once. The timer runs from timeRemaining, 10000 ms on first use, with
     * a tick every 100 ms, and the start2 prompt is queued after it starts.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Example: at 7450 ms left the label shows 7 and the bar gets 74; integer
                    // division truncates, so the label reads 0 for the whole last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the remainder on each running tick is what lets a later start resume;
                    // a tick that finds a flag set saves nothing, so up to one tick interval is
                    // run again after resuming.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick handler is how a pause, a row tap, back or
                    // onStop actually stops the countdown.
                    cancel();
                }
            }

            // Reached only if no flagged tick cancelled the timer first; "pito" and "voz", both
            // defaulting to true, decide whether the whistle plays and whether the first
            // exercise's name is spoken.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // ActivityFrags is started before finishAffinity, which then finishes this
                // activity and those below it in the task with the same affinity, so going back
                // from the sequence does not land on this screen.
                final Intent i = new Intent(Dia11.this, ActivityFrags.class);
                startActivity(i);
                // Passing zero for both animations removes the screen-switch animation.
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start so a later onStart does not restart a countdown
            // that was never running at the last stop.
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
            // Only a countdown that was actually running is marked for resuming; one already
            // stopped by pause, a row tap, edit or info stays stopped after return.
            resumeOnStart = true;
        }
        // isPaused is set as well as cancelling, so any further tick cancels the timer instead of
        // updating views while the screen is not visible.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled first makes any remaining tick cancel the timer; super.onBackPressed
        // is not called, and navigation is done by finishing and starting the plan screen
        // directly.
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia11.this, Plan5Est.class));
    }

    /**
     * Inner class whose constructor alone builds, fills and shows a dialog anchored to the bottom;
     * callers create it with new and keep no reference.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature has to be removed before setContentView, because window features
            // cannot be requested once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show; the window is
            // then made full width, sized to its content, animated with DialogAnimation and
            // anchored to the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Contents come from the static fields, so the dialog shows whatever the last onCreate
            // stored; the int fields are passed as resource ids and the strings as literal text.
            TextView textViewDia = dialog.findViewById(R.id.textDia);
            textViewDia.setText(nDia);
            TextView textViewPlanes = dialog.findViewById(R.id.textPlanes);
            textViewPlanes.setText(textPlanes);
            TextView textViewRutina = dialog.findViewById(R.id.textRutina);
            textViewRutina.setText(textRutina);
            TextView textViewDesc = dialog.findViewById(R.id.textDesc);
            textViewDesc.setText(textDesc);
            TextView textViewT = dialog.findViewById(R.id.textTimeEx);
            textViewT.setText(timeSerie);
            TextView textViewD = dialog.findViewById(R.id.textTimeRest);
            textViewD.setText(timePause);
            TextView CoachText = dialog.findViewById(R.id.textCoach);
            CoachText.setText(textCoach);

            // Dismissing, by OK or by the back key since the dialog is cancelable, changes no
            // countdown state.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
