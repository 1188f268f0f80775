/*
 * Shows one day of a stretching plan and runs the short countdown that leads into the routine.
 * onCreate writes the day's labels and fifteen exercise slots (name, description, gif, video) into
 * public static fields, then fills the list rows, time labels and click handlers from them; the
 * info dialog reads the same statics. The start button calls start(), whose timer shows each tick,
 * stores the time left in timeRemaining and, when it ends, announces the first exercise and opens
 * ActivityFrags. Pausing, opening a detail or settings screen, going back and stopping the
 * activity all stop the countdown by setting isPaused or isCanceled, which the next tick checks
 * before cancelling. onStop and onStart pair up to resume a countdown that was still running when
 * the screen was left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The public static fields belong to the class rather than an instance, so whichever Dia11 ran
 * onCreate last decides what they hold for every reader.
 */
public class Dia11 extends AppCompatActivity {

    /**
     * Day number and the per-exercise and rest seconds, kept as display strings; within this class
     * they only fill labels, and the countdown length comes from timeRemaining instead.
     */
    public static String nDia, timeSerie, timePause;

    /**
     * Android resource ids (strings and one drawable), resolved when passed to setText(int) or
     * setImageResource; the info dialog reads them too, and it can only be opened after onCreate
     * has set them.
     */
    public static int textRutina, textDesc, textDia, textPlanes, textCoach, imagenFondo;

    //Ejercicios
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    //Descripción Ejercicios
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;
    //Gifs Ejercicios
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    //Videos Ejercicios
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;


    private ProgressBar progressBar;
    private TextView textView, textView2;
    private TTSManager ttsManager = null;

    /**
     * Every tick of the running timer reads isPaused and isCanceled; either being true makes that
     * tick cancel the timer without updating timeRemaining, so the last displayed value is what a
     * later start() resumes from.
     */
    private boolean isPaused = false;
    /**
     * isCanceled is set when leaving for another screen or going back, isPaused for user pauses
     * and settings; start() clears both.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;

    /**
     * Milliseconds left in the countdown, starting at 10000 (10 s) and overwritten on each tick,
     * so start() after a pause continues instead of restarting. Example: paused with 6300 ms
     * shown, the next start() counts down from 6300 ms.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences, read for the "voz" (spoken cues) and "pito" (whistle) keys; both count
     * as on when unset, since every read passes true as the default.
     */
    private SharedPreferences sharedPref;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is a String, so setText(nDia) shows it literally, while the int fields below are
        // resource ids resolved by setText(int).
        nDia = "11";

        textDia = R.string.dia11;
        textRutina = R.string.est_flex_02;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView rutina = findViewById(R.id.titulo);
        rutina.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        // Shown in every secs label and in the info dialog; changing them does not change the
        // countdown, which uses timeRemaining.
        timeSerie = "30";
        timePause = "15";

        /**
         * Ejercicios Planes
         */
        ejercicio01 = getResources().getString(R.string.est_12);
        // Each slot pairs a name and description from string resources with a gif and video
        // reference from Gifs and Videos; slot order here is the order of the rows text01 to
        // text15 and of the detail handlers, and ejercicio01 is also the name spoken when the
        // countdown ends.
        desc01 = getResources().getString(R.string.Desc_est_12);
        gif01 = Gifs.est_12;
        video01 = Videos.est_12;

        ejercicio02 = getResources().getString(R.string.est_13);
        desc02 = getResources().getString(R.string.Desc_est_13);
        gif02 = Gifs.est_13;
        video02 = Videos.est_13;

        ejercicio03 = getResources().getString(R.string.est_15);
        desc03 = getResources().getString(R.string.Desc_est_15);
        gif03 = Gifs.est_15;
        video03 = Videos.est_15;

        ejercicio04 = getResources().getString(R.string.est_16);
        desc04 = getResources().getString(R.string.Desc_est_16);
        gif04 = Gifs.est_16;
        video04 = Videos.est_16;

        ejercicio05 = getResources().getString(R.string.est_17);
        desc05 = getResources().getString(R.string.Desc_est_17);
        gif05 = Gifs.est_17;
        video05 = Videos.est_17;

        ejercicio06 = getResources().getString(R.string.est_18);
        desc06 = getResources().getString(R.string.Desc_est_18);
        gif06 = Gifs.est_18;
        video06 = Videos.est_18;

        ejercicio07 = getResources().getString(R.string.est_65);
        desc07 = getResources().getString(R.string.Desc_est_65);
        gif07 = Gifs.est_65;
        video07 = Videos.est_65;

        ejercicio08 = getResources().getString(R.string.est_66);
        desc08 = getResources().getString(R.string.Desc_est_66);
        gif08 = Gifs.est_66;
        video08 = Videos.est_66;

        ejercicio09 = getResources().getString(R.string.est_22);
        desc09 = getResources().getString(R.string.Desc_est_22);
        gif09 = Gifs.est_22;
        video09 = Videos.est_22;

        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30;
        video10 = Videos.est_30;

        ejercicio11 = getResources().getString(R.string.est_52);
        desc11 = getResources().getString(R.string.Desc_est_52);
        gif11 = Gifs.est_52;
        video11 = Videos.est_52;

        ejercicio12 = getResources().getString(R.string.est_02);
        desc12 = getResources().getString(R.string.Desc_est_02);
        gif12 = Gifs.est_02;
        video12 = Videos.est_02;

        ejercicio13 = getResources().getString(R.string.est_47);
        desc13 = getResources().getString(R.string.Desc_est_47);
        gif13 = Gifs.est_47;
        video13 = Videos.est_47;

        ejercicio14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 = Gifs.est_41;
        video14 = Videos.est_41;

        ejercicio15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 = Gifs.est_42;
        video15 = Videos.est_42;



        //Nombre del ejercicio
        TextView text01 = findViewById(R.id.text01);
        // Names go into the rows in slot order; findViewById returns null for an id missing from
        // the layout, and setText would then throw.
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




        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads stop when
        // it is destroyed; the gif strings are passed as the load models.
        GifImageView gifView01 = findViewById(R.id.gif01);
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



        //Tiempo de ejercicio
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, "30".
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


        // The fifteen row containers; each one gets a handler below that opens its own exercise's
        // detail screen.
        LinearLayout ejerLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejerLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejerLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejerLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejerLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejerLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejerLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejerLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejerLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejerLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejerLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejerLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejerLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejerLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejerLayout15 = findViewById(R.id.layoutEjer15);

        // Setting both flags cancels a running countdown on its next tick, and because isPaused is
        // then true, onStop leaves resumeOnStart false; after returning, the user presses start
        // again and it continues from timeRemaining. The extras keys titulo, desc, gif and video
        // are what DetailActCls receives, and the other fourteen handlers differ only in slot.
        ejerLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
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

        ejerLayout02.setOnClickListener(new View.OnClickListener() {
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

        ejerLayout03.setOnClickListener(new View.OnClickListener() {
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


        ejerLayout04.setOnClickListener(new View.OnClickListener() {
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

        ejerLayout05.setOnClickListener(new View.OnClickListener() {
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

        ejerLayout06.setOnClickListener(new View.OnClickListener() {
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

        ejerLayout07.setOnClickListener(new View.OnClickListener() {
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

        ejerLayout08.setOnClickListener(new View.OnClickListener() {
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


        ejerLayout09.setOnClickListener(new View.OnClickListener() {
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


        ejerLayout10.setOnClickListener(new View.OnClickListener() {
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


        ejerLayout11.setOnClickListener(new View.OnClickListener() {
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


        ejerLayout12.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout13.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout14.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout15.setOnClickListener(new View.OnClickListener() {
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





        // Rotating by 180 degrees makes the bar drain from the opposite side; the progress values
        // set in start() run from 100 at 10 s down to 0.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // textView2 shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);

        // Created once per activity; every spoken cue below is queued through initQueue on this
        // one instance.
        ttsManager = new TTSManager();
        ttsManager.init(this);


        ImageView textClose = findViewById(R.id.buttonClose);
        textClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so both paths cancel the timer and open
                // Plan1Est.
                onBackPressed();
            }
        });


        ImageView textMenu = findViewById(R.id.buttonMenu);
        textMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog receives this activity; unlike info and edit, opening it does
                // not pause the countdown.
                new DialogMenu(Dia11.this);
            }
        });


        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the timer stops on its next tick and onStop leaves
                // resumeOnStart false; on return the countdown stays stopped until start is
                // pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before any handler that reads it can fire, since all of them run after onCreate
        // returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView textInfo = findViewById(R.id.buttonInfo);
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The dialog is built and shown inside its constructor, so the new instance needs
                // no reference kept.
                new DialogInfo(Dia11.this);
            }
        });

        ImageView comenzar = findViewById(R.id.continuar);
        comenzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from timeRemaining, so pressing start after a pause continues rather
                // than restarts.
                start();
            }
        });


        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken only when "voz" is on or unset, but isPaused is set
                // either way, so muting speech does not affect pausing.
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent; this class does not override it, so the
        // inherited handling runs.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, starts a new timer from timeRemaining with a 100 ms tick interval, then
     * queues the spoken start phrase. The callbacks check the flags themselves, so other code
     * stops the countdown by setting a flag, and only onStop cancels the timer directly.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long pauseTimeInMillis = timeRemaining;
        countDownTimer = new CountDownTimer(pauseTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A flag set since the last tick cancels here, before timeRemaining is written, so
                // it keeps the value of the last tick that was shown.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors both values: at 7450 ms the label reads "7" and the
                    // bar gets progress 74.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Plays the whistle if "pito" is on, announces ejercicio01 if "voz" is on, empties
                // the bar, then moves on to ActivityFrags.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEx = ejercicio01;
                    ttsManager.initQueue(nombreEx);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia11.this, ActivityFrags.class);
                startActivity(intent);
                // Zero transitions make the switch to the routine immediate.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so going back from the routine does not land on this countdown.
                finishAffinity();
            }
        }.start();

        // Queued right after the timer starts, once per start() call, so it is also spoken when
        // onStart resumes a countdown.
        if (sharedPref.getBoolean("voz", true)) {
            String lastText = getResources().getString(R.string.start2);
            ttsManager.initQueue(lastText);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so one stop and start pair resumes only once.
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
        // isPaused must be read in the check above before it is forced true here; otherwise
        // resumeOnStart could never be set.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling directly stops the timer now instead of waiting for the next tick to
            // notice isPaused.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled makes a running timer cancel on its next tick; this screen then closes and
        // Plan1Est opens in its place.
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia11.this, Plan1Est.class));
    }


    /**
     * Dialog Info
     */

    @SuppressLint("SetTextI18n")
    public class DialogInfo {
        /**
         * Builds an untitled, full-width dialog anchored to the bottom with a transparent window
         * background, fills it from the static day fields and shows it; it is cancelable, and OK
         * dismisses it.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show(), so it already
            // applies when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textViewnDia = dialog.findViewById(R.id.textDia);
            textViewnDia.setText(nDia);

            TextView textViewPlanes = dialog.findViewById(R.id.textPlanes);
            textViewPlanes.setText(textPlanes);

            TextView textViewRutina = dialog.findViewById(R.id.textRutina);
            textViewRutina.setText(textRutina);

            TextView textDescView = dialog.findViewById(R.id.textDesc);
            textDescView.setText(textDesc);

            TextView textViewTimeSerie = dialog.findViewById(R.id.textTimeEx);
            // The exercise and rest times appear as the plain numbers held in timeSerie and
            // timePause.
            textViewTimeSerie.setText(timeSerie);

            TextView textViewTimePause = dialog.findViewById(R.id.textTimeRest);
            textViewTimePause.setText(timePause);

            TextView textViewCoach = dialog.findViewById(R.id.textCoach);
            textViewCoach.setText(textCoach);

            Button dialogButtonOk = dialog.findViewById(R.id.buttonOk);
            dialogButtonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
