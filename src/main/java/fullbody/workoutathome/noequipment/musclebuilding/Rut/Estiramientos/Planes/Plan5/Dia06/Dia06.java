/*
 * Builds the screen for one day of a stretching plan: fifteen exercises, each a name, description,
 * gif and video, stored in public static fields and shown as rows with a seconds label. Tapping a
 * row pauses the countdown and opens DetailActCls with that row's data. The continue button runs a
 * countdown that keeps its remaining time in timeRemaining, so a pause followed by continue picks
 * up where it stopped. When it finishes, it can whistle and speak the first exercise, then opens
 * ActivityFrags and closes this task's stack. onStop and onStart pause a running countdown and
 * resume it, and back returns to Plan5Est.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.exerciseTimer.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia06 extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Day data lives in public static fields, so each onCreate overwrites whatever an earlier
     * instance stored, and any class can read the values after this screen has run.
     */
    public static String nDia;
    /**
     * imagenFondo and the text fields below hold resource ids, not text; setImageResource and
     * setText(int) resolve them when they are shown.
     */
    public static int imagenFondo;
    public static int textDia;
    public static int textRutina;
    public static int textPlanes;
    public static int textCoach;
    public static int textDesc;
    /**
     * Seconds kept as text so they can go straight into setText; timeSerie fills every row's
     * seconds label and the info dialog, while timePause appears only in the info dialog. Neither
     * value drives the countdown, which runs from timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * The numbered slots line up: ejercicioNN, gifNN, descNN and videoNN all describe the exercise
     * shown in row NN, so changing an exercise means changing all four.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;


    /**
     * Created in onCreate and used for every spoken prompt; each use checks the "voz" preference
     * first.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are read by the timer on each tick, and either one makes it cancel
     * itself; start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds only the most recent timer, so onStop can cancel it; start() replaces the reference
     * each time it runs.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed by the next onStart
     * so the resume happens once.
     */
    private boolean resumeOnStart = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds. Overwritten on every active tick, so a new start() continues from the last
     * value shown, not from the full ten seconds.
     */
    private long timeRemaining= 10000; //on open activity show time

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the orientation fixed, rotating the device does not recreate the activity, which
        // would rebuild it with timeRemaining back at its initial value.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //vertical
        setContentView(R.layout.activity_clase_est_planes);


        //rutina names
        nDia = "6";

        // textDia is stored with the others, but the day label on screen is filled from nDia.
        textDia = R.string.dia6;
        textRutina = R.string.est_warm_09; //nombre plan
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;

        // Header image, title, description and day number come from the values set just above, so
        // they must be assigned before these setText calls.
        imagenFondo = R.drawable.est_plans_05;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Both values are seconds written as strings; "20" appears on all fifteen rows because
        // every exercise here shares the same work time.
        timeSerie = "20";
        timePause = "15";

        //Ejer1
        ejercicio01 = getResources().getString(R.string.est_70);
        // Each exercise block reads its name and description from localized string resources and
        // its gif and video from the Gifs and Videos constants.
        desc01 = getResources().getString(R.string.Desc_est_70);
        gif01 = Gifs.est_70;
        video01 = Videos.est_70;

        //Ejer2
        ejercicio02 = getResources().getString(R.string.est_71);
        desc02 = getResources().getString(R.string.Desc_est_71);
        gif02 = Gifs.est_71;
        video02 = Videos.est_71;

        //Ejer3
        ejercicio03 = getResources().getString(R.string.est_72);
        desc03 = getResources().getString(R.string.Desc_est_72);
        gif03 = Gifs.est_72;
        video03 = Videos.est_72;

        //Ejer4
        ejercicio04 = getResources().getString(R.string.est_73);
        desc04 = getResources().getString(R.string.Desc_est_73);
        gif04 = Gifs.est_73;
        video04 = Videos.est_73;

        //Ejer5
        ejercicio05 = getResources().getString(R.string.est_74);
        desc05 = getResources().getString(R.string.Desc_est_74);
        gif05 = Gifs.est_74;
        video05 = Videos.est_74;

        //Ejer6
        ejercicio06 = getResources().getString(R.string.est_45);
        desc06 = getResources().getString(R.string.Desc_est_45);
        gif06 = Gifs.est_45;
        video06 = Videos.est_45;

        //Ejer7
        ejercicio07 = getResources().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 = Gifs.est_46;
        video07 = Videos.est_46;

        //Ejer8
        ejercicio08 = getResources().getString(R.string.est_40);
        desc08 = getResources().getString(R.string.Desc_est_40);
        gif08 = Gifs.est_40;
        video08 = Videos.est_40;

        //Ejer9
        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = Gifs.est_32;
        video09 = Videos.est_32;

        //Ejer10
        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30;
        video10 = Videos.est_30;

        //Ejer11
        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = Gifs.est_27;
        video11 = Videos.est_27;

        //Ejer12
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;

        //Ejer13
        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = Gifs.est_20;
        video13 = Videos.est_20;

        //Ejer14
        ejercicio14 = getResources().getString(R.string.est_19);
        desc14 = getResources().getString(R.string.Desc_est_19);
        gif14 = Gifs.est_19;
        video14 = Videos.est_19;

        //Ejer15
        ejercicio15 = getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = Gifs.est_06;
        // After this block all sixty exercise fields are set, and the rows, gifs and click
        // handlers below read them.
        video15 = Videos.est_06;



        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);


        // Glide.with(this) ties each load to this activity's lifecycle, so a load still running
        // when the screen is destroyed is dropped instead of writing into a dead view.
        GifImageView GIF01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(GIF01);

        GifImageView GIF02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(GIF02);

        GifImageView GIF03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(GIF03);

        GifImageView GIF04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(GIF04);

        GifImageView GIF05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(GIF05);

        GifImageView GIF06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(GIF06);

        GifImageView GIF07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(GIF07);

        GifImageView GIF08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(GIF08);

        GifImageView GIF09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(GIF09);

        GifImageView GIF10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(GIF10);

        GifImageView GIF11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(GIF11);

        GifImageView GIF12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(GIF12);

        GifImageView GIF13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(GIF13);

        GifImageView GIF14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(GIF14);

        GifImageView GIF15 = findViewById(R.id.gif15);
        // Every row gets the same timeSerie value; a per-exercise time would need its own field
        // per slot.
        Glide.with(this).load(gif15).into(GIF15);


        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);


        // Each LinearLayout is a whole tappable row; the handlers below capture the matching
        // slot's static fields when they are clicked, not when they are set.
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


        //Set onClick
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags before startActivity means that when onStop runs as
                // DetailActCls covers this screen, it sees a paused countdown and leaves
                // resumeOnStart false, so the user must press continue after returning.
                isPaused = true;
                // isCanceled also makes a running timer cancel itself on its next tick, since the
                // handler does not cancel countDownTimer directly.
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Every row sends the same four keys, "titulo", "desc", "gif" and "video", so
                // renaming one here means renaming it in all fifteen rows.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                startActivity(intent);
            }
        });

        // Row 2 follows the row 1 handler, carrying slot 02 data.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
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


        // From row 3 on, the handlers are the same except for the slot number of the four extras.
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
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

        // Row 6 sends the est_45 entries set in onCreate, matching the label shown in text06.
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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

        // Row 10 sends slot 10, whose resources are est_30.
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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

        // The last row: slot 15 carries the est_06 entries, which are also the final exercise
        // block in onCreate.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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


        //Prepare Time clock
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws its fill from the opposite end, so the shrinking
        // progress values read as the bar draining.
        progressBar.setRotation(180);
        // textView shows whole seconds left; textView2 shows the start label until the first
        // active tick clears it.
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // voice
        ttsManager = new TTSManager();
        // Initialised before any handler or timer can call initQueue, because those all run after
        // onCreate returns.
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon takes the same path as the system back key, so both cancel the
                // countdown and go to Plan5Est.
                onBackPressed();

            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instance is not kept, so anything it shows comes from its constructor; this
                // button does not pause the countdown.
                DialogMenu dialogMenu = new DialogMenu(Dia06.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set; returning from settings does not resume, because onStop
                // sees the countdown already paused.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read by the pause button and the timer; "voz" and "pito" both default to true, so voice
        // and whistle stay on until a stored preference turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The dialog keeps the activity visible, so onStop does not run; the countdown
                // stays paused after the dialog is dismissed until continue is pressed.
                DialogInfo dialogInfo = new DialogInfo(Dia06.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press builds a new timer from timeRemaining, which is how continue resumes
                // after a pause.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause prompt plays only when voice is enabled; the pause itself
                // happens in every case.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not cancelled here; its next tick sees the flag and cancels itself,
                // leaving timeRemaining at the last shown value.
                isPaused = true;
            }
        });

        //Go activity
        onNewIntent(getIntent());

    }

    /**
     * Starts or resumes the countdown from timeRemaining; it is called by the continue button and
     * by onStart.
     */
    private void start() {

        // Both flags must be cleared before the timer starts, or its first tick would cancel it
        // straight away.
        isPaused = false;
        isCanceled = false;
        // Fixed when the timer is built; later changes to timeRemaining affect only the next
        // start().
        long timeToExecute = timeRemaining;


        // The helper timer receives the remaining milliseconds and a step of 100, which makes the
        // tick handler below work in tenths of a second.
        countDownTimer = new CountDownTimer(timeToExecute, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {

                // The flags are checked on every tick because pausing and leaving the screen only
                // set them.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 7350 ms left shows "7".
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    textView2.setText("");
                    // Progress counts tenths of a second: 10000 ms gives 100, and 7350 ms gives
                    // 73.
                    int i = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(i);
                    // Saved only on active ticks, so the value is the last one shown before a
                    // pause.
                    timeRemaining = millisUntilFinished;
                } else {
                    // This is the timer's own cancel, called from inside its tick; the tick that
                    // cancels does not update timeRemaining.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // The whistle plays only when the "pito" preference is on; it defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    //sonido pito arrancar ejercicio
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    //Voz
                    final String text = ejercicio01; 
                    ttsManager.initQueue(text);
                }

                // The bar is emptied before leaving so it never shows a leftover value.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia06.this, ActivityFrags.class);
                startActivity(intent);
                // Zero enter and exit animations make the switch to ActivityFrags immediate.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so back from ActivityFrags does not return here.
                finishAffinity();
            }

        }.start();

        // Spoken right after the timer is created, so every resume from onStart repeats this
        // prompt too.
        if (sharedPref.getBoolean("voz", true)) {
            final String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }

    }

    @Override
    protected void onStart() {
        // onStart also runs on first launch, but resumeOnStart is false then, so nothing starts
        // until continue is pressed.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so a later onStart without an intervening running countdown
            // does not resume again.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // Runs when Home, another app or a covering activity hides this screen.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Recorded before isPaused is set below; the other way round, the check would always
            // fail and nothing would resume.
            resumeOnStart = true;
        }
        // Set even when no timer exists, so a timer started later by start() has its flags reset
        // there.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelled here as well, because a stopped activity may get no further tick that
            // could cancel it.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Raising isCanceled first keeps onStop from scheduling a resume for an activity that is
        // being finished.
        isCanceled = true;
        finish();
        // super.onBackPressed is not called; finishing and opening Plan5Est replaces the default
        // back behaviour.
        startActivity(new Intent(Dia06.this, Plan5Est.class));
    }

    /**
     * Inner class, so it reads the activity's static day fields; its constructor builds and shows
     * the dialog, and the instance is not used after that.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);

            // Window features must be requested before setContentView, so this call has to stay
            // above it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show, including any
            // rounded corners.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Full width, height fitted to the content, and bottom gravity make the dialog a
            // bottom sheet; the animation style applies when it opens and closes.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);



            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the dialog; the countdown paused by the info button
                    // stays paused.
                    dialog.dismiss();
                }
            });
            // Shown as the last step, after every field has been filled, so the dialog never
            // appears half populated.
            dialog.show();
        }
    }
}
