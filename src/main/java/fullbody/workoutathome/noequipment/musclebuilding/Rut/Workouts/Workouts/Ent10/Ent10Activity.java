/*
 * Shows one fixed workout routine of fifteen exercises and runs a short countdown before handing
 * off to the exercise screen. onCreate picks the exercise and rest seconds from level flags in the
 * "Workout" preferences, fills the public static name, description, gif and video fields, binds
 * them to the list rows and wires the buttons. The start button calls start(), which builds a
 * timer that counts down timeRemaining and updates the labels and progress bar every 100 ms. When
 * the timer finishes, start() opens ActivityFrags and finishes this activity's task. The isPaused
 * and isCanceled flags are shared by the click handlers, the timer ticks and the onStop/onStart
 * pair, which together let a countdown stop and later continue from where it left off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for the routine screen. Its state lives partly in instance fields (timer, flags) and
 * partly in public static fields, most of which each onCreate overwrites.
 */
public class Ent10Activity extends AppCompatActivity {

    /**
     * Countdown bar, rotated 180 degrees in onCreate. Each tick sets it to the remaining time in
     * tenths of a second.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, truncated: 9,950 ms shows "9".
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first tick clears it.
     */
    private TextView textView2;

    /**
     * Set by pause, info, settings, the detail rows and onStop. The running timer only reacts on
     * its next onTick, where a true value makes it cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by back. Like isPaused it makes the next tick cancel the timer,
     * and it also keeps onStop from scheduling a resume.
     */
    private boolean isCanceled = false;
    /**
     * The most recent timer built by start(). It is null until start runs once, which is why
     * onStop checks for null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running. onStart consumes it by resetting
     * it to false, so the countdown restarts once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count. It starts at 10,000 (ten seconds) and is overwritten on every
     * tick, so a later start() resumes from the last ticked value instead of starting over.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences, read for the "voz" and "pito" switches. Both switches count as true
     * when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate. start(), the pause button and onFinish all pass text to
     * it.
     */
    private TTSManager ttsManager = null;

    /**
     * Exercise names for slots 1 to 15. They are public static, so they can be read without a
     * reference to this activity, and each onCreate overwrites them.
     */
    public static String
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14,
            ejercicio15;

    /**
     * Exercise and rest seconds as text, set in onCreate from the first true level flag. If no
     * level flag is true they keep whatever value they already had, which is null before any
     * assignment.
     */
    public static String timeSerie, timePause;
    /**
     * Descriptions for slots 1 to 15, sent to the detail screen by the row clicks.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12,
            desc13, desc14, desc15;

    /**
     * Video references for slots 1 to 15, copied from Videos and sent to the detail screen.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11,
            video12, video13, video14, video15;

    /**
     * Gif references copied from Gifs. Glide loads them into the row thumbnails, and the row
     * clicks send them to the detail screen.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;

    /**
     * Resource ids for the header image, title, description and coach text. The info dialog reads
     * the title and description ids from here.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    /**
     * The private "Workout" preferences, which hold the level1 to level3 flags.
     */
    SharedPreferences sp;


    /**
     * Builds the whole screen in one pass: header, level-based timings, exercise data, row labels,
     * thumbnails and seconds, then click listeners, timer views, TTS and buttons. Nothing counts
     * down here; the countdown only runs after start().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Stored in static fields so the inner DialogInfo can read the title and description later
        // through the class name.
        imagenFondo = R.drawable.clases_10;
        textTitulo = R.string.clases_10;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        ((ImageView) this.findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) this.findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) this.findViewById(R.id.desc)).setText(textDesc);

        // Level flags come from a separate "Workout" file, not from the default preferences used
        // further down for the sound switches.
        sp = this.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag is wrapped in a one-element array, and only element 0 is ever read.
        boolean[] exerciseLevelArray1 = {sp.getBoolean("level1", false)};
        boolean[] exerciseLevelArray2 = {sp.getBoolean("level2", false)};
        boolean[] exerciseLevelArray3 = {sp.getBoolean("level3", false)};

        // The first true flag wins, checked in the order level1, level2, level3. For example,
        // level1 and level3 both true gives 35 s of exercise and 65 s of rest. In every branch the
        // two values add up to 100 seconds.
        if (exerciseLevelArray1[0]) {
            timeSerie = "35";
            timePause = "65";
        } else if (exerciseLevelArray2[0]) {
            timeSerie = "40";
            timePause = "60";
        } else if (exerciseLevelArray3[0]) {
            timeSerie = "50";
            timePause = "50";
        }

        // Each slot takes its name and description from string resources and its gif and video
        // from Gifs and Videos, all under the same z key. The keys are not consecutive: slot 4
        // uses z07, slot 5 z08 and slot 6 z11, so slot numbers and key numbers differ.
        ejercicio01 = (this.getResources().getString(R.string.z01));
        desc01 = (this.getResources().getString(R.string.Desc_z01));
        gif01 = Gifs.z01;
        video01 = Videos.z01;

        ejercicio02 = (this.getResources().getString(R.string.z02));
        desc02 = (this.getResources().getString(R.string.Desc_z02));
        gif02 = Gifs.z02;
        video02 = Videos.z02;

        ejercicio03 = (this.getResources().getString(R.string.z03));
        desc03 = (this.getResources().getString(R.string.Desc_z03));
        gif03 = Gifs.z03;
        video03 = Videos.z03;

        ejercicio04 = (this.getResources().getString(R.string.z07));
        desc04 = (this.getResources().getString(R.string.Desc_z07));
        gif04 = Gifs.z07;
        video04 = Videos.z07;

        ejercicio05 = (this.getResources().getString(R.string.z08));
        desc05 = (this.getResources().getString(R.string.Desc_z08));
        gif05 = Gifs.z08;
        video05 = Videos.z08;

        ejercicio06 = (this.getResources().getString(R.string.z11));
        desc06 = (this.getResources().getString(R.string.Desc_z11));
        gif06 = Gifs.z11;
        video06 = Videos.z11;

        ejercicio07 = (this.getResources().getString(R.string.z15));
        desc07 = (this.getResources().getString(R.string.Desc_z15));
        gif07 = Gifs.z15;
        video07 = Videos.z15;

        ejercicio08 = (this.getResources().getString(R.string.z17));
        desc08 = (this.getResources().getString(R.string.Desc_z17));
        gif08 = Gifs.z17;
        video08 = Videos.z17;

        ejercicio09 = (this.getResources().getString(R.string.z18));
        desc09 = (this.getResources().getString(R.string.Desc_z18));
        gif09 = Gifs.z18;
        video09 = Videos.z18;

        ejercicio10 = (this.getResources().getString(R.string.z21));
        desc10 = (this.getResources().getString(R.string.Desc_z21));
        gif10 = Gifs.z21;
        video10 = Videos.z21;

        ejercicio11 = (this.getResources().getString(R.string.z22));
        desc11 = (this.getResources().getString(R.string.Desc_z22));
        gif11 = Gifs.z22;
        video11 = Videos.z22;

        ejercicio12 = (this.getResources().getString(R.string.z23));
        desc12 = (this.getResources().getString(R.string.Desc_z23));
        gif12 = Gifs.z23;
        video12 = Videos.z23;

        ejercicio13 = (this.getResources().getString(R.string.z28));
        desc13 = (this.getResources().getString(R.string.Desc_z28));
        gif13 = Gifs.z28;
        video13 = Videos.z28;

        ejercicio14 = (this.getResources().getString(R.string.z32));
        desc14 = (this.getResources().getString(R.string.Desc_z32));
        gif14 = Gifs.z32;
        video14 = Videos.z32;

        ejercicio15 = (this.getResources().getString(R.string.z34));
        desc15 = (this.getResources().getString(R.string.Desc_z34));
        gif15 = Gifs.z34;
        video15 = Videos.z34;

        ((TextView) this.findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) this.findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) this.findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) this.findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) this.findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) this.findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) this.findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) this.findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) this.findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) this.findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) this.findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) this.findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) this.findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) this.findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) this.findViewById(R.id.text15)).setText(ejercicio15);

        // Each row thumbnail is filled by Glide from the gif string of the same slot, pairing by
        // number: gif01 goes into R.id.gif01, and so on up to 15.
        GifImageView gifImageView = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView);

        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);

        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);

        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);

        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);

        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);

        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);

        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);

        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView9);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        ((TextView) this.findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) this.findViewById(R.id.secs15)).setText(timeSerie);

        // Each row layout is made clickable below, and a row's number matches the slot whose data
        // it sends.
        LinearLayout linearLayout = this.findViewById(R.id.layoutEjer01);
        LinearLayout linearLayout2 = this.findViewById(R.id.layoutEjer02);
        LinearLayout linearLayout3 = this.findViewById(R.id.layoutEjer03);
        LinearLayout linearLayout4 = this.findViewById(R.id.layoutEjer04);
        LinearLayout linearLayout5 = this.findViewById(R.id.layoutEjer05);
        LinearLayout linearLayout6 = this.findViewById(R.id.layoutEjer06);
        LinearLayout linearLayout7 = this.findViewById(R.id.layoutEjer07);
        LinearLayout linearLayout8 = this.findViewById(R.id.layoutEjer08);
        LinearLayout linearLayout9 = this.findViewById(R.id.layoutEjer09);
        LinearLayout linearLayout10 = this.findViewById(R.id.layoutEjer10);
        LinearLayout linearLayout11 = this.findViewById(R.id.layoutEjer11);
        LinearLayout linearLayout12 = this.findViewById(R.id.layoutEjer12);
        LinearLayout linearLayout13 = this.findViewById(R.id.layoutEjer13);
        LinearLayout linearLayout14 = this.findViewById(R.id.layoutEjer14);
        LinearLayout linearLayout15 = this.findViewById(R.id.layoutEjer15);

        // Opening a row's detail sets both flags before startActivity. A running countdown
        // therefore stops on its next tick, and onStop, seeing isPaused, does not mark it for
        // resume. On return the user must tap start again, which continues from timeRemaining. The
        // extras "titulo", "desc", "gif" and "video" carry slot 1's data.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent10Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same pattern as slot 1 with slot 2's data. The fifteen row listeners differ only in
        // which slot's fields they send.
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent10Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        linearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent10Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        linearLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent10Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        linearLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent10Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        linearLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent10Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        linearLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent10Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        linearLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent10Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        linearLayout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent10Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        linearLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent10Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        linearLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent10Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        linearLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent10Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        linearLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent10Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        linearLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent10Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Last row, slot 15, with the same flags-then-launch order.
        linearLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent10Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Drawn rotated 180 degrees, so its fill runs from the opposite side to the default.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // One TTS manager per activity instance, initialised with this activity before any button
        // can pass text to it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it cancels the countdown and opens the workouts
        // list.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // Builds a DialogMenu with this activity as its argument; the instance is not kept.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Ent10Activity.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // Info sets only isPaused, not isCanceled, and shows the dialog over this screen. The
        // countdown stops on its next tick and needs start to continue.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                new DialogInfo(Ent10Activity.this);
            }
        });


        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        // Pauses before opening settings, so onStop does not schedule an automatic resume. On
        // return the countdown stays stopped at timeRemaining.
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });


        // The switches are read from this object inside each handler when it runs, not once here.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonStart = findViewById(R.id.continuar);
        // Start always goes through start(), which clears both flags and builds a fresh timer from
        // timeRemaining.
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        // When "voz" is on, pause passes the sn_pause text to the TTS manager, then sets the pause
        // flag. The timer itself stops at its next tick, and timeRemaining keeps the last ticked
        // value for the next start.
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then runs a countdown from the saved timeRemaining with a 100 ms tick
     * interval. A fresh timer is built on every call and stored in countDownTimer. The start2
     * text, when "voz" is on, is passed to the TTS manager after the timer has been started.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;
        // This local copy shadows the field. The tick handler writes the field back through
        // Ent10Activity.this.
        long timeRemaining = this.timeRemaining;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {

                // Pause and cancel work by polling: flags set anywhere else only take effect here,
                // when the tick cancels this timer.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Worked tick: with 7,340 ms left the label shows "7", the start prompt is
                    // cleared and progress is set to 73, because secondsLeft actually holds tenths
                    // of a second. timeRemaining becomes 7,340, so a later start resumes there.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int secondsLeft = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(secondsLeft);
                    Ent10Activity.this.timeRemaining = millisUntilFinished;

                }
            }

            // Finish runs in this order: the optional whistle, then the optional speech of slot
            // 1's name, then the bar set to zero, then ActivityFrags opened with no transition
            // animation. finishAffinity then closes this activity and those below it in the task
            // that share its affinity.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String startText = ejercicio01;
                    ttsManager.initQueue(startText);
                }

                progressBar.setProgress(0);
                Intent i = new Intent(Ent10Activity.this, ActivityFrags.class);
                startActivity(i);
                // Passing 0, 0 removes the enter and exit animations for this screen change.
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Runs on every start, including resumes after a pause and restarts from onStart, so the
        // start2 text is passed on each time.
        if (sharedPref.getBoolean("voz", true)) {
            String startText = getResources().getString(R.string.start2);
            ttsManager.initQueue(startText);
        }
    }// Fin del método Start

    /**
     * Pairs with onStop: it restarts the countdown once if onStop found it running, continuing
     * from timeRemaining.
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
     * Stops any running countdown when the screen is no longer visible. The resume decision must
     * come before isPaused is set below, because that assignment would otherwise hide whether the
     * countdown was running.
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
        // Cancels the timer directly rather than waiting for its next tick to see isPaused.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Replaces the default back handling without calling super. It flags the countdown as
     * canceled, finishes this activity and opens the workouts list.
     */
    @Override
    public void onBackPressed() {

        isCanceled = true;
        finish();
        startActivity(new Intent(this, WokoutsActivity.class));

    }

    /**
     * Dialog showing the routine's title, description, exercise seconds and rest seconds. It is
     * built and shown entirely in the constructor, so callers only create an instance. It is an
     * inner class, tied to an Ent10Activity instance, but it reads only static fields.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Removes the title bar and makes the window background transparent, so only
            // dialog_info's own layout is visible. Setting it cancelable lets back dismiss it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The window is as wide as the screen, as tall as its content, anchored to the bottom
            // and animated with DialogAnimation.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textTitulo = dialog.findViewById(R.id.textRutina);
            // Qualified with the class name because local variables with the same names shadow the
            // static fields.
            textTitulo.setText(Ent10Activity.textTitulo);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Ent10Activity.textDesc);
            TextView textEx = dialog.findViewById(R.id.textTimeEx);
            // timeSerie and timePause are whatever onCreate left, or null if no level flag was
            // ever true.
            textEx.setText(timeSerie);
            TextView textRest = dialog.findViewById(R.id.textTimeRest);
            textRest.setText(timePause);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog and does not clear isPaused, so the countdown
                    // stays stopped until start is tapped.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
