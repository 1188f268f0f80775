/*
 * Shows day 13 of a stretching plan: it fills fifteen exercise rows with a name, a gif and a
 * per-exercise time, and runs a short start countdown that hands off to ActivityFrags when it
 * reaches zero. onCreate writes each exercise's name, description, gif and video into public
 * static fields, binds them to the numbered rows and wires the buttons; tapping a row opens
 * DetailActCls with that exercise's data. The countdown depends on the isPaused and isCanceled
 * flags and on timeRemaining: start() builds a timer from timeRemaining, each tick either saves
 * the time left or cancels the timer when a flag is set, and onStop and onStart pause and resume
 * it when the user leaves and returns. Whistle and spoken cues follow the "pito" and "voz"
 * preferences, and both count as on when the preference was never set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * All screen data sits in public static fields, so there is one copy shared by every instance of
 * this activity, and it holds whatever the most recent onCreate wrote.
 */
public class Dia13 extends AppCompatActivity {

    /**
     * Video reference for each exercise slot, taken from the Videos constant with the same key; in
     * this class it is only passed on as the "video" extra when a row is tapped.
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

    //Resources
    public static int textDia;
    /**
     * These hold resource ids, not text: setText(int) and setImageResource resolve them when the
     * header and DialogInfo are filled.
     */
    public static int textRutina;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;

    /**
     * Day number as text, shown in the header and again in DialogInfo.
     */
    public static String nDia;
    /**
     * Seconds per exercise and per rest, kept as display text only; the countdown in this class
     * runs from timeRemaining and reads neither of them. timePause is shown only in DialogInfo.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Gif reference for each slot, loaded by Glide into the matching row and also passed on as the
     * "gif" extra.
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
     * Exercise names read from string resources; ejercicio01 is also the text spoken when the
     * countdown ends, if voice is on.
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
     * Exercise descriptions, never shown on this screen; each one only travels to DetailActCls as
     * the "desc" extra.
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
     * Resource id of the coach text, shown only inside DialogInfo.
     */
    public static int textCoach;
    //------------------------------------------------------------
    // Declaraciones
    private TTSManager ttsManager = null;
    /**
     * textView shows the whole seconds left, and textView2 holds the start prompt until the first
     * tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Set by the pause, info and edit buttons, by row taps and by onStop; start() clears it, and
     * every tick reads it.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back. In the shown code it stops a tick exactly as isPaused does, and
     * onStop treats either flag as "not running".
     */
    private boolean isCanceled = false;
    /**
     * The timer most recently built by start(); it stays null until the first start, which is why
     * onStop checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a timer was actually counting, and consumed by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count, starting at 10000 (ten seconds). Each running tick overwrites
     * it, so after a pause at 6420 ms, start() restarts from 6420 and the screen shows "6".
     */
    private long timeRemaining = 10000L;
    /**
     * Default preferences, assigned in onCreate before any click handler or onStart can reach
     * start().
     */
    private SharedPreferences sharedPref;
    //----------------------------------------------------------------------------------------------
    //Botón VOLVER a Pantalla Anterior
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Clear the flag before restarting so a later onStart starts nothing unless onStop
            // sets it again.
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
            // Only a countdown that was still running gets flagged. If a button or row tap had
            // already set isPaused, for example Edit before its screen opens, the countdown stays
            // paused on return and Continuar is needed.
            resumeOnStart = true;
        }
        // Set even when no timer exists; start() clears it again before counting.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling here stops the callbacks at once instead of waiting for the next tick to
            // notice isPaused.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // With isCanceled set, any tick still delivered cancels the timer instead of counting on
        // toward onFinish.
        isCanceled = true;
        finish();
        // Plan2Est is opened explicitly instead of relying on whatever sits below this screen in
        // the back stack.
        startActivity(new Intent(this, Plan2Est.class));
    }

    //-----------------------------------------------------------
    //Botón CONTINUAR
    private void start() {

        // Clearing both flags makes start() the single way to resume after a pause, a row tap or a
        // cancel.
        isPaused = false;
        isCanceled = false;

        // Resumes from the last saved remainder, so a restarted countdown continues rather than
        // beginning again at ten seconds.
        long startTime = timeRemaining;
        // Ticks are requested every 100 ms, the same unit the progress value below is counted in.
        countDownTimer = new CountDownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are only checked here, so a pause takes effect on the next tick, at
                // most about 100 ms later, and the timer then cancels itself from inside its own
                // callback.
                if (!isPaused && !isCanceled) {

                    // Integer division drops the fraction: 7350 ms shows "7", and anything under
                    // 1000 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start prompt that onCreate put in textView2.
                    textView2.setText("");
                    // Progress is measured in tenths of a second: 10000 ms gives 100 and 7350 ms
                    // gives 73. The bar was rotated 180 degrees in onCreate, so it drains in the
                    // opposite direction.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved only on running ticks, so a resume uses the last value actually shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    // timeRemaining keeps the value from the previous running tick and is not
                    // updated with this one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // "pito" defaults to true, so the whistle plays unless the user has turned it off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise of the routine as the countdown ends.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                // The last tick usually reports a value above zero, so the bar is emptied by hand
                // before the hand-off.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia13.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0, 0 removes the transition animation between this screen and
                // ActivityFrags.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the same-affinity activities below it in
                // the task, so back from ActivityFrags does not return here.
                finishAffinity();

            }
        }.start();

        // Spoken right after the timer starts, on every call, including resumes triggered by
        // onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation cannot rebuild the activity and reset the
        // countdown state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);


        //=========================================================================================
        //RESOURCES
        nDia = "13";
        // Only textRutina, textDesc and imagenFondo reach the header below; textPlanes and
        // textCoach appear only in DialogInfo.
        textDia = R.string.dia13;
        textRutina = R.string.HeightIncrease;

        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        // Header: background image, routine title, description and day number.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView textViewTitle = findViewById(R.id.titulo);
        textViewTitle.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDiax = findViewById(R.id.textDia);
        textDiax.setText(nDia);

        // Every row shows the same 30-second value, and DialogInfo shows the 15-second rest;
        // neither value changes the ten-second countdown.
        timeSerie = "30";
        timePause = "15";
        //------------------------------------------------------------------------------------------
        //Descripción EJERCICIOS
        ejercicio01 = getResources().getString(R.string.est_69);
        // Each slot takes its name and description from string resources and its gif and video
        // from the Gifs and Videos constants with the same key, so all four entries of a slot stay
        // in step.
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = Gifs.est_69;
        video01 = Videos.est_69;

        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = Gifs.est_63;
        video02 = Videos.est_63;

        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = Gifs.est_75;
        video03 = Videos.est_75;

        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = Gifs.est_76;
        video04 = Videos.est_76;

        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = Gifs.est_19;
        video05 = Videos.est_19;

        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = Gifs.est_20;
        video06 = Videos.est_20;

        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = Gifs.est_10;
        video07 = Videos.est_10;

        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = Gifs.est_11;
        video08 = Videos.est_11;

        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = Gifs.est_26;
        video09 = Videos.est_26;

        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = Gifs.est_27;
        video10 = Videos.est_27;

        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = Gifs.est_02;
        video11 = Videos.est_02;

        // Slots 12 and 13 reuse the same exercises as slots 9 and 10.
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = Gifs.est_27;
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = Gifs.est_14;
        video14 = Videos.est_14;

        // Slot 15 repeats slot 1, the same exercise whose name is spoken when the countdown ends.
        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = Gifs.est_69;
        video15 = Videos.est_69;
        //------------------------------------------------------------------------------------------

        TextView text01 = (TextView) findViewById(R.id.text01);
        // The numbered view ids line up with the slots: text01 shows ejercicio01 and so on through
        // 15. A missing id in the layout would make findViewById return null and setText throw.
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

        //------------------------------------------------------------------------------------------
        //GIFS EJERCICIOS
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so the gifs arrive
        // asynchronously after onCreate returns.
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
        //------------------------------------------------------------------------------------------
        //SERIES Y REPETICIONES
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        // Every secs view shows timeSerie, so changing that one value changes all fifteen rows.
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
        //------------------------------------------------------------------------------------------
        //CLICK LISTENER EJERCICIOS
        LinearLayout click01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Each row layout is the tap target for its whole exercise slot.
        LinearLayout click02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout click03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout click04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout click05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout click06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout click07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout click08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout click09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout click10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout click11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout click12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout click13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout click14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout click15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // The fifteen listeners below differ only in which slot's fields they send.
        click01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the detail screen opens, so a running countdown
                // cancels on its next tick and onStop does not mark it for resume; the user has to
                // press Continuar after coming back.
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the slot under the keys "titulo", "desc", "gif" and
                // "video"; any renamed key must match on the receiving side.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);

            }
        });
        click02.setOnClickListener(new View.OnClickListener() {
            @Override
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
        click03.setOnClickListener(new View.OnClickListener() {
            @Override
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
        click04.setOnClickListener(new View.OnClickListener() {
            @Override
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
        click05.setOnClickListener(new View.OnClickListener() {
            @Override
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
        click06.setOnClickListener(new View.OnClickListener() {
            @Override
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
        click07.setOnClickListener(new View.OnClickListener() {
            @Override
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
        click08.setOnClickListener(new View.OnClickListener() {
            @Override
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
        click09.setOnClickListener(new View.OnClickListener() {
            @Override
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
        click10.setOnClickListener(new View.OnClickListener() {
            @Override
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
        click11.setOnClickListener(new View.OnClickListener() {
            @Override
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
        click12.setOnClickListener(new View.OnClickListener() {
            @Override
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
        click13.setOnClickListener(new View.OnClickListener() {
            @Override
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
        click14.setOnClickListener(new View.OnClickListener() {
            @Override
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
        click15.setOnClickListener(new View.OnClickListener() {
            @Override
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
        //------------------------------------------------------------------------------------------
        //REGRESIVA descanso
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips its direction, so falling progress values empty it
        // from the other end.
        progressBar.setRotation(180f);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Start prompt shown until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);
        // TTS is set up here, before any handler that can speak, because start() and the pause
        // button call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //------------------------------------------------------------------------------------------
        //BOTÓN CLOSE
        ImageView backBtn = findViewById(R.id.buttonClose);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through onBackPressed, so it cancels the countdown and opens
                // Plan2Est exactly as the system back does.
                onBackPressed();
            }
        });

        //------------------------------------------------------------------------------------------
        //BOTÓN MENÚ
        ImageView backMenu = findViewById(R.id.buttonMenu);
        backMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the info and edit buttons, the menu leaves the countdown flags untouched.
                new DialogMenu(Dia13.this);
            }
        });

        //------------------------------------------------------------------------------------------
        //BOTÓN EDITAR
        ImageView edit = findViewById(R.id.buttonEditar);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before the settings screen opens also means onStop will not mark the
                // countdown for resume.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        //------------------------------------------------------------------------------------------

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //------------------------------------------------------------------------------------------
        //BOTÓN INFO
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only pauses the countdown; dismissing it does not resume it, and
                // Continuar is needed.
                isPaused = true;
                new DialogInfo(Dia13.this);
            }
        });

        //------------------------------------------------------------------------------------------
        //BOTÓN CONTINUAR
        ImageView btContinuar = findViewById(R.id.continuar);
        btContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuar always builds a fresh timer from timeRemaining, whether this is the
                // first start or a resume after a pause.
                start();
            }
        });

        //------------------------------------------------------------------------------------------
        //BOTÓN PAUSA
        ImageView btPausa = findViewById(R.id.pausa);
        btPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken right away, while the countdown keeps running until the
                // next tick sees isPaused.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag is set here; the timer cancels itself on its next tick, keeping
                // the remainder from the tick before.
                isPaused = true;
            }
        });
        //------------------------------------------------------------------------------------------
        onNewIntent(getIntent());
    }

    //----------------------------------------------------------------------------------------------
    //Dialog INFO
    public class DialogInfo {

        /**
         * Building an instance shows the dialog at once; callers keep no reference to it, and its
         * only way out is OK or a cancel.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The size is set after setContentView so it applies to the inflated layout: full
            // width, height fitting its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchors the sheet to the bottom of the screen, where DialogAnimation plays.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textViewDia = dialog.findViewById(R.id.textDia);
            // Reads the outer class's static fields, so the dialog reflects whatever the latest
            // onCreate wrote.
            textViewDia.setText(nDia);
            TextView textViewPlan = dialog.findViewById(R.id.textPlanes);
            textViewPlan.setText(textPlanes);
            TextView textViewRutina = dialog.findViewById(R.id.textRutina);
            textViewRutina.setText(textRutina);
            TextView textViewDesc = dialog.findViewById(R.id.textDesc);
            textViewDesc.setText(textDesc);
            TextView textViewEx = dialog.findViewById(R.id.textTimeEx);
            // The exercise and rest times shown here are the display strings, not the countdown
            // length.
            textViewEx.setText(timeSerie);
            TextView textViewRest = dialog.findViewById(R.id.textTimeRest);
            textViewRest.setText(timePause);
            TextView textViewCoach = dialog.findViewById(R.id.textCoach);
            textViewCoach.setText(textCoach);

            // OK only dismisses the dialog and leaves isPaused set by the info button, so the
            // countdown stays paused.
            final Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // show() is the last step, after every view has been filled and every listener set.
            dialog.show();
        }
    }
}
