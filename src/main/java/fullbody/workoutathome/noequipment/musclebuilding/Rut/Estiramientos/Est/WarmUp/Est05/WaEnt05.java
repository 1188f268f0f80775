/*
 * Shows one warm-up stretching routine of fifteen exercises and runs a ten-second countdown before
 * the routine starts. onCreate writes the routine's texts, images and each exercise's name,
 * description, GIF and video into static fields. It then fills the list rows from those fields,
 * links each row to a detail screen, and wires the close, menu, settings, info, continue and pause
 * buttons. start() builds a CountDownTimer from timeRemaining; the isPaused and isCanceled flags,
 * set by buttons, row clicks and lifecycle methods, stop that timer on its next tick, and a later
 * start() resumes from the last remaining time. When the countdown ends it may whistle and speak,
 * then opens ActivityFrags and finishes the same-affinity activities below it, while onStop and
 * onStart pause and later resume a countdown that was running when the screen was left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.WarmUpAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The routine data lives in static fields that onCreate rewrites every time it runs; being static,
 * they outlive the instance and keep whatever the last onCreate wrote.
 */
public class WaEnt05 extends AppCompatActivity {

    /**
     * Exercise names for the fifteen rows, read from string resources in onCreate. Slot N fills
     * row textN and is sent as the "titulo" extra when row N is tapped, and ejercicio01 is also
     * spoken when the countdown finishes.
     */
    public static String
            ejercicio01, ejercicio02, ejercicio03, ejercicio04,
            ejercicio05, ejercicio06, ejercicio07, ejercicio08,
            ejercicio09, ejercicio10, ejercicio11, ejercicio12,
            ejercicio13, ejercicio14, ejercicio15;
    /**
     * Exercise descriptions, loaded alongside the names; this screen's rows never show them, and
     * they are only forwarded as the "desc" extra of the detail intent.
     */
    public static String
            desc01, desc02, desc03, desc04,
            desc05, desc06, desc07, desc08,
            desc09, desc10, desc11, desc12,
            desc13, desc14, desc15;
    /**
     * GIF sources copied from the Gifs constants; each is handed to Glide for its row image and
     * forwarded as the "gif" extra.
     */
    public static String
            gif01, gif02, gif03, gif04,
            gif05, gif06, gif07, gif08,
            gif09, gif10, gif11, gif12,
            gif13, gif14, gif15;

    /**
     * Video values copied from the Videos constants; this class never displays them and only
     * forwards each as the "video" extra of its row's detail intent.
     */
    public static String
            video01, video02, video03, video04,
            video05, video06, video07, video08,
            video09, video10, video11, video12,
            video13, video14, video15;



    /**
     * Seconds per exercise as text, set to "30" in onCreate and shown unchanged in every row and
     * in the info dialog. It does not drive the countdown, which is measured by timeRemaining.
     */
    public static String timeSerie;
    /**
     * Rest time as text, set to "15"; only the info dialog shows it.
     */
    public static String timePause;

    /**
     * The progress bar and textView are updated on every tick, while textView2 shows the start
     * prompt until the first tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Speaks announcements for the pause button, start() and onFinish, each time only if the "voz"
     * preference is on; it is initialised with this activity in onCreate.
     */
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences, read for "voz" (speech) and "pito" (whistle); both count as on
     * when the key is missing. It is assigned in onCreate, before any click handler or the timer
     * can read it.
     */
    private SharedPreferences sharedPref;
    /**
     * Resource ids, not text, for the routine's title, description, coach text and background
     * image; onCreate sets them before the views and DialogInfo read them.
     */
    public static int
            textTitulo, textDesc, textCoach, imagenFondo;

    // start values
    private boolean isPaused    = false;
    /**
     * onTick checks isPaused and isCanceled, and setting either one cancels the running timer on
     * its next tick, about 100 ms later at most. start() clears both. A row tap sets both, the
     * pause, settings and info buttons set only isPaused, and back sets only isCanceled; for the
     * timer, each of these has the same effect.
     */
    private boolean isCanceled  = false;
    /**
     * The timer from the latest start() call; it stays null until start() first runs, which is why
     * onStop checks it before use.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop when a countdown was still running as the screen was left; onStart consumes it
     * to restart that countdown once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count. onTick overwrites it on each tick, so a later start() continues
     * from the last value instead of from ten seconds. Example: paused with 6,400 ms left,
     * continue starts a 6,400 ms timer.
     */
    private long timeRemaining  = 10000; // 10 seconds

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locking the screen to portrait means a device rotation does not recreate the activity
        // and restart onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Rutina Content для фона
        WaEnt05.imagenFondo     = R.drawable.clases_03;
        WaEnt05.textTitulo      = R.string.est_preWorkout_05;
        WaEnt05.textDesc        = R.string.Desc_estiramientoa;
        WaEnt05.textCoach       = R.string.est_plans_03_coach;

        // Setea на данное
        ImageView image = findViewById(R.id.image);
        // The background, title and description views show the resource ids stored in the static
        // fields just above; DialogInfo reads the same fields again for its own texts.
        image.setImageResource(WaEnt05.imagenFondo);

        TextView rutinaTitulo = findViewById(R.id.titulo);
        rutinaTitulo.setText(WaEnt05.textTitulo);

        TextView rutinaDesc = findViewById(R.id.desc);
        rutinaDesc.setText(WaEnt05.textDesc);

        // верем время
        WaEnt05.timeSerie  = "30";
        // Both times are display strings only; changing them alters no timer length.
        WaEnt05.timePause  = "15";


        // Each block reads one exercise's name and description from resources and takes its GIF
        // and video from the Gifs and Videos constants, filling slots 01 to 15 in order. The slot
        // number decides which row shows the exercise and which detail intent carries it.
        ejercicio01 = getResources().getString(R.string.est_19);
        desc01      = getResources().getString(R.string.Desc_est_19);
        gif01       = Gifs.est_19;
        video01     = Videos.est_19;

        ejercicio02 = getResources().getString(R.string.est_20);
        desc02      = getResources().getString(R.string.Desc_est_20);
        gif02       = Gifs.est_20;
        video02     = Videos.est_20;

        ejercicio03 = getResources().getString(R.string.est_26);
        desc03      = getResources().getString(R.string.Desc_est_26);
        gif03       = Gifs.est_26;
        video03     = Videos.est_26;

        ejercicio04 = getResources().getString(R.string.est_27);
        desc04      = getResources().getString(R.string.Desc_est_27);
        gif04       = Gifs.est_27;
        video04     = Videos.est_27;

        ejercicio05 = getResources().getString(R.string.est_32);
        desc05      = getResources().getString(R.string.Desc_est_32);
        gif05       = Gifs.est_32;
        video05     = Videos.est_32;

        ejercicio06 = getResources().getString(R.string.est_49);
        desc06      = getResources().getString(R.string.Desc_est_49);
        gif06       = Gifs.est_49;
        video06     = Videos.est_49;

        ejercicio07 = getResources().getString(R.string.est_61);
        desc07      = getResources().getString(R.string.Desc_est_61);
        gif07       = Gifs.est_61;
        video07     = Videos.est_61;

        ejercicio08 = getResources().getString(R.string.est_47);
        desc08      = getResources().getString(R.string.Desc_est_47);
        gif08       = Gifs.est_47;
        video08     = Videos.est_47;

        ejercicio09 = getResources().getString(R.string.est_63);
        desc09      = getResources().getString(R.string.Desc_est_63);
        gif09       = Gifs.est_63;
        video09     = Videos.est_63;

        ejercicio10 = getResources().getString(R.string.z02);
        desc10      = getResources().getString(R.string.Desc_z02);
        gif10       = Gifs.z02;
        video10     = Videos.z02;

        ejercicio11 = getResources().getString(R.string.z03);
        desc11      = getResources().getString(R.string.Desc_z03);
        gif11       = Gifs.z03;
        video11     = Videos.z03;

        ejercicio12 = getResources().getString(R.string.z04);
        desc12      = getResources().getString(R.string.Desc_z04);
        gif12       = Gifs.z04;
        video12     = Videos.z04;

        // Slots 13 to 15 use the same resources as slots 10 to 12, so the last three rows repeat
        // those exercises.
        ejercicio13 = getResources().getString(R.string.z02);
        desc13      = getResources().getString(R.string.Desc_z02);
        gif13       = Gifs.z02;
        video13     = Videos.z02;

        ejercicio14 = getResources().getString(R.string.z03);
        desc14      = getResources().getString(R.string.Desc_z03);
        gif14       = Gifs.z03;
        video14     = Videos.z03;

        ejercicio15 = getResources().getString(R.string.z04);
        desc15      = getResources().getString(R.string.Desc_z04);
        gif15       = Gifs.z04;
        video15     = Videos.z04;


        // Set exercise names
        TextView nameEjercicio01 = findViewById(R.id.text01);
        // Rows text01 to text15 get the names in slot order; the local for row 15 is named
        // nameEjercicio16 but fills text15 with ejercicio15.
        nameEjercicio01.setText(ejercicio01);

        TextView nameEjercicio02 = findViewById(R.id.text02);
        nameEjercicio02.setText(ejercicio02);

        TextView nameEjercicio03 = findViewById(R.id.text03);
        nameEjercicio03.setText(ejercicio03);

        TextView nameEjercicio04 = findViewById(R.id.text04);
        nameEjercicio04.setText(ejercicio04);

        TextView nameEjercicio05 = findViewById(R.id.text05);
        nameEjercicio05.setText(ejercicio05);

        TextView nameEjercicio06 = findViewById(R.id.text06);
        nameEjercicio06.setText(ejercicio06);

        TextView nameEjercicio07 = findViewById(R.id.text07);
        nameEjercicio07.setText(ejercicio07);

        TextView nameEjercicio08 = findViewById(R.id.text08);
        nameEjercicio08.setText(ejercicio08);

        TextView nameEjercicio09 = findViewById(R.id.text09);
        nameEjercicio09.setText(ejercicio09);

        TextView nameEjercicio10 = findViewById(R.id.text10);
        nameEjercicio10.setText(ejercicio10);

        TextView nameEjercicio11 = findViewById(R.id.text11);
        nameEjercicio11.setText(ejercicio11);

        TextView nameEjercicio12 = findViewById(R.id.text12);
        nameEjercicio12.setText(ejercicio12);

        TextView nameEjercicio13 = findViewById(R.id.text13);
        nameEjercicio13.setText(ejercicio13);

        TextView nameEjercicio14 = findViewById(R.id.text14);
        nameEjercicio14.setText(ejercicio14);

        TextView nameEjercicio16 = findViewById(R.id.text15);
        nameEjercicio16.setText(ejercicio15);

        // GIF
        final GifImageView gif_01 = findViewById(R.id.gif01);
        // Glide loads each GIF source into the matching row's GifImageView, and Glide.with(this)
        // binds every load to this activity.
        Glide.with(this).load(gif01).into(gif_01);
        final GifImageView gif_02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif_02);
        final GifImageView gif_03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif_03);
        final GifImageView gif_04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif_04);
        final GifImageView gif_05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif_05);
        final GifImageView gif_06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif_06);
        final GifImageView gif_07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif_07);
        final GifImageView gif_08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif_08);
        final GifImageView gif_09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif_09);
        final GifImageView gif_10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif_10);
        final GifImageView gif_11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif_11);
        final GifImageView gif_12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif_12);
        final GifImageView gif_13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif_13);
        final GifImageView gif_14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif_14);
        final GifImageView gif_15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif_15);


        // Тайм
        TextView time_01 = findViewById(R.id.secs01);
        // Every row gets the same timeSerie value, so all fifteen rows show "30".
        time_01.setText(timeSerie);
        TextView time_02 = findViewById(R.id.secs02);
        time_02.setText(timeSerie);
        TextView time_03 = findViewById(R.id.secs03);
        time_03.setText(timeSerie);
        TextView time_04 = findViewById(R.id.secs04);
        time_04.setText(timeSerie);
        TextView time_05 = findViewById(R.id.secs05);
        time_05.setText(timeSerie);
        TextView time_06 = findViewById(R.id.secs06);
        time_06.setText(timeSerie);
        TextView time_07 = findViewById(R.id.secs07);
        time_07.setText(timeSerie);
        TextView time_08 = findViewById(R.id.secs08);
        time_08.setText(timeSerie);
        TextView time_09 = findViewById(R.id.secs09);
        time_09.setText(timeSerie);
        TextView time_010 = findViewById(R.id.secs10);
        time_010.setText(timeSerie);
        TextView time_011 = findViewById(R.id.secs11);
        time_011.setText(timeSerie);
        TextView time_012 = findViewById(R.id.secs12);
        time_012.setText(timeSerie);
        TextView time_013 = findViewById(R.id.secs13);
        time_013.setText(timeSerie);
        TextView time_014 = findViewById(R.id.secs14);
        time_014.setText(timeSerie);
        TextView time_015 = findViewById(R.id.secs15);
        time_015.setText(timeSerie);

        // Layout задание
        LinearLayout click01 = findViewById(R.id.layoutEjer01);
        // Row containers layoutEjer01 to layoutEjer15; each gets a click listener below that opens
        // the detail screen for its own slot.
        LinearLayout click02 = findViewById(R.id.layoutEjer02);
        LinearLayout click03 = findViewById(R.id.layoutEjer03);
        LinearLayout click04 = findViewById(R.id.layoutEjer04);
        LinearLayout click05 = findViewById(R.id.layoutEjer05);
        LinearLayout click06 = findViewById(R.id.layoutEjer06);
        LinearLayout click07 = findViewById(R.id.layoutEjer07);
        LinearLayout click08 = findViewById(R.id.layoutEjer08);
        LinearLayout click09 = findViewById(R.id.layoutEjer09);
        LinearLayout click010 = findViewById(R.id.layoutEjer10);
        LinearLayout click011 = findViewById(R.id.layoutEjer11);
        LinearLayout click012 = findViewById(R.id.layoutEjer12);
        LinearLayout click013 = findViewById(R.id.layoutEjer13);
        LinearLayout click014 = findViewById(R.id.layoutEjer14);
        LinearLayout click015 = findViewById(R.id.layoutEjer15);

        // onClick on exercise layout

        click01.setOnClickListener(new View.OnClickListener() {
            // All fifteen row listeners follow one pattern: raise both flags to stop the
            // countdown, then start DetailActCls with the slot's name, description, GIF and video
            // under the keys titulo, desc, gif and video. isPaused is already true by the time
            // onStop runs, so resumeOnStart stays false and the countdown does not restart on
            // return; the user must tap continue.
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio01); //variable - (valor)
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
                intent.putExtra("titulo",ejercicio02); //variable - (valor)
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
                intent.putExtra("titulo",ejercicio03); //variable - (valor)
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
                intent.putExtra("titulo",ejercicio04); //variable - (valor)
                intent.putExtra("desc",desc04);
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
                intent.putExtra("titulo",ejercicio05); //variable - (valor)
                intent.putExtra("desc",desc05);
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
                intent.putExtra("titulo",ejercicio06); //variable - (valor)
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
                intent.putExtra("titulo",ejercicio07); //variable - (valor)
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
                intent.putExtra("titulo",ejercicio08); //variable - (valor)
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
                intent.putExtra("titulo",ejercicio09); //variable - (valor)
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);

                startActivity(intent);
            }
        });

        click010.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio10); //variable - (valor)
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);

                startActivity(intent);
            }
        });

        click011.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio11); //variable - (значение)
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);

                startActivity(intent);
            }
        });

        click012.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio12); //variable - (valor)
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);

                startActivity(intent);
            }
        });

        click013.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio13); //variable - (valor)
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);

                startActivity(intent);
            }
        });

        click014.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio14); //variable - (valor)
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);

                startActivity(intent);
            }
        });

        click015.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio15); //variable - (valor)
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);

                startActivity(intent);
            }
        });



        // Прогресс и тайм
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws its filled part from the opposite end, so the
        // lower progress set by each tick shrinks it from that side.
        progressBar.setRotation(180);
        textView    = findViewById(R.id.timer);
        textView2   = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        //Voice
        ttsManager = new TTSManager();
        // The speech manager receives the activity as its context here, before any button or the
        // timer can ask it to speak.
        ttsManager.init(this);

        //Close activity
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it cancels the countdown and returns to WarmUpAct
        // exactly like the back key.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Open menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // DialogMenu is built with this activity, and neither flag is touched, so a running
        // countdown keeps going while the menu is open.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(WaEnt05.this);
            }
        });

        //Open edit
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        // Only isPaused is raised before UserSettingsActivity opens. The countdown therefore
        // stops, and because the flag is set before onStop, it stays paused on return.
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Open info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // The info dialog pauses the countdown. A dialog does not stop the activity, so onStart
        // has nothing to resume, and the countdown stays paused after the dialog closes until
        // continue is tapped.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                new DialogInfo(WaEnt05.this);
            }
        });

        //Cambiar progreso
        ImageView continuar = findViewById(R.id.continuar);
        // Continue calls start(), which clears both flags and counts down from timeRemaining.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        //Cambiar progreso
        ImageView pausa = findViewById(R.id.pausa);
        // Pause first queues the spoken pause phrase if voice is on, then raises isPaused. The
        // timer cancels itself on its next tick, and timeRemaining keeps the last ticked value for
        // a later continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(say);
                }
                isPaused = true;
            }
        });

        // Enable getIntent ("object")
        onNewIntent(getIntent());
    }



    /**
     * Starts or resumes the countdown from timeRemaining, ticking every 100 ms. Both stop flags
     * are cleared first; otherwise onTick would cancel the new timer on its very first tick. The
     * spoken start phrase is queued after the timer starts.
     */
    private void start() {
        // reset values
        isPaused = false;
        isCanceled = false;

        // On a fresh screen this is 10,000 ms; after a pause with 4,300 ms left, it is 4,300 ms.
        long await = timeRemaining;
        countDownTimer = new CountDownTimer(await, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // The flags are checked only here, so a stop takes effect on the next tick. On
                // that tick timeRemaining is not updated, which leaves it at the previous tick's
                // value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9,950 ms shows 9 and 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is the remaining time in tenths of a second: 10,000 ms gives 100
                    // and 4,300 ms gives 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only when "pito" is on or missing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the routine's first exercise name as the countdown ends.
                    String say = ejercicio01;
                    ttsManager.initQueue(say);
                }

                // reset timer
                progressBar.setProgress(0);

                //Open activity
                Intent intent = new Intent(WaEnt05.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 and 0 turns off the enter and exit animations for this switch.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity, so none of them is left underneath ActivityFrags.
                finishAffinity();

            }
        }.start();

        // This runs straight after the timer starts: on the first start, on every continue, and on
        // the automatic resume from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String say = getResources().getString(R.string.start2);
            ttsManager.initQueue(say);
        }
    }

    /**
     * Restarts the countdown only when onStop recorded that one was running. The flag is cleared
     * first, so each stop leads to at most one resume.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Records whether a countdown was running, then pauses it and cancels the timer directly
     * instead of waiting for the next tick.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Only a timer that is still running counts: one already paused by a button or row
            // tap, or canceled by back, stays stopped when the screen returns.
            resumeOnStart = true;
        }
        // isPaused is set even when no timer exists yet; start() clears it again when the
        // countdown resumes.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Back does not call super. It cancels the countdown, finishes this screen and opens WarmUpAct
     * as a new activity.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        Intent i = new Intent(this, WarmUpAct.class);
        startActivity(i);
    }


    /**
     * A summary dialog for the routine, built and shown entirely inside its constructor, so
     * callers create it only for that effect and keep no reference.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            //Hide the dialog title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Allow the dialog to be cancelled
            dialog.setCancelable(true);
            //Make the background transparent
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //Set the view
            dialog.setContentView(R.layout.dialog_info);
            //Set the dialog to fill the screen width
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style and bottom gravity place the full-width dialog at the bottom
            // edge of the screen.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            //Set the text
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are resource ids, so setText(int) looks up their
            // strings, while the two times are plain strings set as they are. The local views
            // named textDesc and textCoach hide the static fields, which is why those two are read
            // through WaEnt05.
            textRutina.setText(textTitulo);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(WaEnt05.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(WaEnt05.textCoach);

            //se hace clic en el botón de aceptar
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; the countdown it paused stays paused.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // show() is the dialog's last step, after all texts and the button listener are in
            // place.
            dialog.show();
        }
    }




}
