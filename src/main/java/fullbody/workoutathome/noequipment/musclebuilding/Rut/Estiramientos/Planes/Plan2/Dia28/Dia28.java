/*
 * Shows one day of a stretching plan: it fills class-level static fields with the day's texts,
 * fifteen exercise slots (name, description, gif and video key) and the work and rest times, then
 * writes them into the layout's fixed rows. Tapping a row stops the countdown and opens a detail
 * screen with that slot's data. The start button runs a countdown that updates a text and a
 * progress bar every 100 ms and, at zero, plays optional sound and speech and then replaces the
 * task's screens with the next activity. The click handlers, the timer callbacks and the lifecycle
 * methods share isPaused, isCanceled, timeRemaining and resumeOnStart, and these let a stopped
 * countdown restart where it left off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.countdown.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Portrait-only screen; all its setup happens in onCreate, and the countdown exists only after
 * start() has run.
 */
public class Dia28 extends AppCompatActivity {

    /**
     * Shows the whole seconds left, as set on each timer tick.
     */
    private TextView timerView;
    /**
     * Shows the start prompt until the first tick clears it.
     */
    private TextView timer2View;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate before any handler that speaks can run.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, edit and info buttons, by row taps and by onStop; read on every tick. Only
     * start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and the back action; it stops ticks just like isPaused and is also cleared
     * only by start().
     */
    private boolean isCanceled = false;
    /**
     * The latest timer built by start(). It stays null until the first start, which is how onStop
     * tells whether a countdown has ever run.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop when it interrupts a running countdown, so that the next onStart restarts it
     * once.
     */
    private boolean resumeOnStart = false;
    /**
     * Countdown length in milliseconds, so 10000 is ten seconds. Each live tick overwrites it and
     * it is never reset here, so a restart continues from the last stored value.
     */
    private long timeRemaining = 10000;

    /**
     * Default app preferences. Only the "voz" (speech) and "pito" (whistle) flags are read, and
     * both default to true when they are missing.
     */
    private SharedPreferences sharedPref;

    /**
     * Fifteen exercise slots. They are static, so they belong to the class rather than to one
     * screen, and every onCreate overwrites them.
     */
    public static String nDia, ejercicio01, desc01, gif01, video01, ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03, ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05, ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07, ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09, ejercicio10, desc10, gif10, video10,
            ejercicio11, desc11, gif11, video11, ejercicio12, desc12, gif12, video12,
            ejercicio13, desc13, gif13, video13, ejercicio14, desc14, gif14, video14,
            ejercicio15, desc15, gif15, video15;

    /**
     * Kept as strings because they are only ever displayed; the countdown does not read them.
     */
    public static String timeSerie, timePause;
    /**
     * Resource ids, not texts. They are set here and read back by DialogInfo.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Fetch variables
        nDia = "28";
        // The day label is stored as the literal "28" in nDia, while textDia holds a string
        // resource id.
        textDia = R.string.dia28;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        // The background image and the title, description and day texts come from the values set
        // just above.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);


        // Work and rest durations in seconds, as display text; the real countdown length comes
        // from timeRemaining.
        timeSerie = "30";
        timePause = "15";

        // Each slot takes its name and description from string resources, and its gif and video
        // from the Gifs and Videos constants that share the same suffix.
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

        ejercicio05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05 = Gifs.est_30;
        video05 = Videos.est_30;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = Gifs.est_39;
        video06 = Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07 = Gifs.est_40;
        video07 = Videos.est_40;

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = Gifs.est_67;
        video08 = Videos.est_67;

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = Gifs.est_68;
        video09 = Videos.est_68;

        // Slots 10 to 15 reuse the resources of slots 1 to 6 in the same order, so the list
        // repeats its first six stretches.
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
        video13= Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = Gifs.est_30;
        video14 = Videos.est_30;

        ejercicio15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15 = Gifs.est_39;
        video15 = Videos.est_39;

        // Display name of stretches on screen
        TextView text01 = findViewById(R.id.text01);
        // Each row's text view gets the name from the slot with the same number.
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

        // Assign gifs to GifImageViews and display
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each gif load to this activity's lifecycle; the gif value is
        // passed to load() as it is.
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
        GifImageView gifView08= findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13= findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        //Display time stretches on screen
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value.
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
        TextView secs08= findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11= findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15= findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // Stretch layouts
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // These rows are looked up only to take click listeners.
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

        // Stretch01 layout
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes a running timer cancel on its next tick. Because
                // isPaused is already true when onStop runs, resumeOnStart stays false, so coming
                // back from the detail screen does not restart the countdown and the user has to
                // press start again.
                isPaused = true;
                isCanceled = true;

                // The detail screen receives four extras: the titulo, desc, gif and video keys
                // carrying this slot's values.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Send title, description, gif and video to next screen
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                // Execute intent
                startActivity(intent);
            }
        });
        // Same as row 1, with the data of slot 02.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                //Send information to DetailAct screen
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                //Send information to DetailAct screen
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                //Send information to DetailAct screen
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                //Send information to DetailAct screen
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                //Send information to DetailAct screen
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                //Send information to DetailAct screen
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                //Send information to DetailAct screen
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                //Send information to DetailAct screen
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        // Row 10 sends slot 10, whose values match slot 1 because of the repeated resources.
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                //Send information to DetailAct screen
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                //Send information to DetailAct screen
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                //Send information to DetailAct screen
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                //Send information to DetailAct screen
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                //Send information to DetailAct screen
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // The last row sends slot 15, which matches slot 6.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                //Send information to DetailAct screen
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Assign progress bar
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite end. It is fed values that
        // fall as the countdown runs.
        progressBar.setRotation(180);

        // Assign timers
        timerView = findViewById(R.id.timer);
        timer2View = findViewById(R.id.timer2);
        // Shows the start prompt until the first live tick blanks this view and fills timerView.
        timer2View.setText(R.string.start);

        // Must come before any initQueue call; the pause handler, start() and onFinish all speak
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //Close activity at click
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reuses the back logic, so it also cancels the countdown and opens
                // the plan screen.
                onBackPressed();
            }
        });

        //Go to Menu at click
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dia28.this is used because inside the anonymous listener, this refers to the
                // listener.
                new DialogMenu(Dia28.this);
            }
        });

        // Edit personal information
        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses but does not cancel. Since isPaused is true before onStop, the countdown
                // does not auto-resume on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        //Shared Preferences - Sound
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Info button
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // sharedPref was assigned above, before any click can run, and the pause handler and
        // start() depend on it.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog does not stop the activity, so onStop is not involved; the countdown
                // stays paused until start is pressed.
                isPaused = true;
                new DialogInfo(Dia28.this);
            }
        });

        // Start button
        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press calls start(), which clears both flags and builds a new timer from
                // the stored remaining time.
                start();
            }
        });

        // Pause button
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Speech is on unless "voz" was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    // Speak "pause" when paused
                    String asPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(asPause);
                }
                // Pausing only sets the flag; the timer cancels itself on its next tick.
                // timeRemaining keeps the last live tick's value, so a later start resumes from
                // there and loses less than 100 ms.
                isPaused = true;

            }
        });

        // The launching intent is passed to onNewIntent. This class does not override it, so the
        // inherited method receives it.
        Intent mIntent = getIntent();
        onNewIntent(mIntent);
    }

    /**
     * Clears both stop flags, starts a countdown from timeRemaining that ticks every 100 ms, and
     * then queues the spoken start cue.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // A local copy of the field for the constructor. onTick writes back through
        // Dia28.this.timeRemaining, because this name now refers to the local.
        long timeRemaining = this.timeRemaining;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            // Go to next exercise when timer finishes (goes to 0)
            @Override
            public void onFinish() {
                // The whistle plays unless "pito" was stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    // Play whistle if "pito" in shared preferences is true
                    SoundPool.playWhistle(getApplicationContext());
                }
                // If shared preferences says "voz" is true, say first exercise
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name held in slot 1.
                    String asEx = ejercicio01;
                    ttsManager.initQueue(asEx);
                }
                // Set progress bar back to initial state
                progressBar.setProgress(0);
                // Start the next activity
                Intent i = new Intent(Dia28.this, ActivityFrags.class);
                startActivity(i);
                // A zero animation pair removes the transition between the two screens.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task with the
                // same affinity, so going back from the next screen does not return here.
                finishAffinity();
            }
            // Called every 100 milliseconds so the progress bar moves smoothly
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop requests are honoured only here, so a flag set elsewhere takes effect
                // within one 100 ms interval. A cancelling tick updates neither the display nor
                // timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // If timer is showing number, display that instead of "(Start)"
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    timer2View.setText("");

                    // Set the progress bar based on seconds remaining
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every live tick, so start() can pick up from this point after a
                    // pause or a stop.
                    Dia28.this.timeRemaining = millisUntilFinished;
                }
            }
        }.start();
        // Say "Start"
        if (sharedPref.getBoolean("voz", true)) {
            // Queued after the timer has started, so speech and countdown begin together.
            String asStart = getResources().getString(R.string.start2);
            ttsManager.initQueue(asStart);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so that the restart happens only once per stop.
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
        // The flag is set and the timer cancelled directly, so no tick or onFinish can launch the
        // next activity while this screen is in the background. onStart later restarts from
        // timeRemaining if resumeOnStart was set.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // Marks the countdown canceled so a running timer stops on its next tick.
        isCanceled = true;

        // super.onBackPressed is not called; back always finishes this screen and opens the plan
        // screen instead.
        finish();

        //Go back to the plan activity
        startActivity(new Intent(this, Plan2Est.class));
    }

    //DIALOG INFORMATION
    public class DialogInfo {
        /**
         * Builds and shows the dialog entirely inside the constructor, so creating an instance is
         * the whole use.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, combined with bottom gravity, make the dialog sit
            // along the bottom edge. These window settings are applied after setContentView.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The enter and exit animations come from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Assign text
            TextView textDia = dialog.findViewById(R.id.textDia);
            // nDia is a string and is shown as it is; the other static ints are resource ids
            // resolved by setText.
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia28.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia28.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia28.textDesc);
            TextView textEx = dialog.findViewById(R.id.textTimeEx);
            // Work and rest seconds are shown as the text stored in onCreate.
            textEx.setText(timeSerie);
            TextView textPause = dialog.findViewById(R.id.textTimeRest);
            textPause.setText(timePause);
            TextView textExtra = dialog.findViewById(R.id.textCoach);
            // No local view is named textCoach, so this reads the static resource id directly.
            textExtra.setText(textCoach);

            //Close dialog
            Button buttonOK = dialog.findViewById(R.id.buttonOk);
            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. The countdown was paused when the info button was
                    // pressed and stays paused.
                    dialog.dismiss();
                }
            });
            // Shown last, after all texts and window settings are applied.
            dialog.show();
        }
    }
}
