/*
 * Shows one routine's list of fifteen exercise slots, runs a short countdown before it, and opens
 * ActivityFrags when the countdown ends. onCreate fills public static fields with titles,
 * descriptions, GIF and video references, and work and rest times chosen from level flags in the
 * "Workout" preferences, then binds them to views and wires the click handlers. start() builds a
 * new CountDownTimer from timeRemaining. The isPaused and isCanceled flags make that timer cancel
 * itself on its next tick; they are set by the pause button, row clicks, the info and settings
 * buttons, onStop and back. onStop and onStart pair up through resumeOnStart, so a countdown that
 * was running when the screen was left resumes from the saved time on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.M7HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class M7_4Activity extends AppCompatActivity {

    /**
     * Created and initialised in onCreate. The start and pause cues and the first exercise name
     * are all spoken through initQueue, and only when the "voz" preference is true, which defaults
     * to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, info, settings, row clicks and onStop, and cleared only by start().
     * A tick that sees it true cancels the timer and leaves timeRemaining as it was.
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and back, and cleared only by start(). It stops the timer the same way
     * isPaused does, and onStop schedules no resume when either flag is already set.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(). Each start() replaces it with a new timer, and onStop cancels
     * whichever one is current.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a timer exists and neither flag was set, meaning the countdown was
     * actually running. onStart consumes it once and restarts.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, 10 s at first. Each unpaused tick stores the latest
     * value, so start() after a pause continues from there: paused at 6400 ms, the next timer runs
     * 6400 ms, not 10000.
     */
    private long timeRemaining = 10000L;

    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Default preferences, read for "voz" (voice cues) and "pito" (whistle), both defaulting to
     * true.
     */
    private SharedPreferences sharedPref;
    /**
     * The private "Workout" preferences file, read only for the three level flags.
     */
    SharedPreferences sp;

    /**
     * Public static slots for fifteen exercises. onCreate overwrites all of them every time, so
     * they hold the data set by the most recent onCreate of any instance. Row n's views and click
     * handler read slot n.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Resource IDs for the header image, title and description, kept static so DialogInfo can show
     * the same title and description.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;

    /**
     * Work and rest seconds as text, chosen from the level flags in onCreate. If no level flag is
     * true, both keep whatever earlier value they had, which is null if nothing has assigned them.
     */
    public static String timeSerie;
    public static String timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // The IDs are stored in the statics before they are bound, so the header and the info
        // dialog read the same values.
        imagenFondo = R.drawable.clases_06;
        textTitulo = R.string.musculo_13;
        textDesc = R.string.Desc_PorMusculo_20;

        ImageView fondo = (ImageView) findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        // The level flags come from the private "Workout" file, not from the default preferences
        // used for sound and voice.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The first true flag wins, checked in the order level1, level2, level3. For example, with
        // level1 and level3 both true the times are 40 and 90.
        if (level1[0]) {
            timeSerie = "40";
            timePause = "90";
        } else if (level2[0]) {
            timeSerie = "50";
            timePause = "80";
        } else if (level3[0]) {
            timeSerie = "60";
            timePause = "70";
        }

        // All fifteen slots are filled from the same z88 string, description, GIF and video
        // entries. Changing one exercise only means changing its block, since the views and click
        // handlers read the slots by number.
        ejercicio01 = getResources().getString(R.string.z88);
        desc01 = getResources().getString(R.string.Desc_z88);
        gif01 = Gifs.z88;
        video01 = Videos.z88;

        ejercicio02 = getResources().getString(R.string.z88);
        desc02 = getResources().getString(R.string.Desc_z88);
        gif02 = Gifs.z88;
        video02 = Videos.z88;

        ejercicio03 = getResources().getString(R.string.z88);
        desc03 = getResources().getString(R.string.Desc_z88);
        gif03 = Gifs.z88;
        video03 = Videos.z88;

        ejercicio04 = getResources().getString(R.string.z88);
        desc04 = getResources().getString(R.string.Desc_z88);
        gif04 = Gifs.z88;
        video04 = Videos.z88;

        ejercicio05 = getResources().getString(R.string.z88);
        desc05 = getResources().getString(R.string.Desc_z88);
        gif05 = Gifs.z88;
        video05 = Videos.z88;

        ejercicio06 = getResources().getString(R.string.z88);
        desc06 = getResources().getString(R.string.Desc_z88);
        gif06 = Gifs.z88;
        video06 = Videos.z88;

        ejercicio07 = getResources().getString(R.string.z88);
        desc07 = getResources().getString(R.string.Desc_z88);
        gif07 = Gifs.z88;
        video07 = Videos.z88;

        ejercicio08 = getResources().getString(R.string.z88);
        desc08 = getResources().getString(R.string.Desc_z88);
        gif08 = Gifs.z88;
        video08 = Videos.z88;

        ejercicio09 = getResources().getString(R.string.z88);
        desc09 = getResources().getString(R.string.Desc_z88);
        gif09 = Gifs.z88;
        video09 = Videos.z88;

        ejercicio10 = getResources().getString(R.string.z88);
        desc10 = getResources().getString(R.string.Desc_z88);
        gif10 = Gifs.z88;
        video10 = Videos.z88;

        ejercicio11 = getResources().getString(R.string.z88);
        desc11 = getResources().getString(R.string.Desc_z88);
        gif11 = Gifs.z88;
        video11 = Videos.z88;

        ejercicio12 = getResources().getString(R.string.z88);
        desc12 = getResources().getString(R.string.Desc_z88);
        gif12 = Gifs.z88;
        video12 = Videos.z88;

        ejercicio13 = getResources().getString(R.string.z88);
        desc13 = getResources().getString(R.string.Desc_z88);
        gif13 = Gifs.z88;
        video13 = Videos.z88;

        ejercicio14 = getResources().getString(R.string.z88);
        desc14 = getResources().getString(R.string.Desc_z88);
        gif14 = Gifs.z88;
        video14 = Videos.z88;

        ejercicio15 = getResources().getString(R.string.z88);
        desc15 = getResources().getString(R.string.Desc_z88);
        gif15 = Gifs.z88;
        video15 = Videos.z88;

        // Each of the ids text01..text15, gif01..gif15, secs01..secs15 and layoutEjer01..15 must
        // exist in activity_clase. Otherwise findViewById returns null and the call on it throws.
        TextView text01 = (TextView) findViewById(R.id.text01);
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

        // Glide.with(this) ties each GIF load to this activity's lifecycle and loads the slot's
        // gif string into its GifImageView.
        GifImageView gifImage1 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImage1);
        GifImageView gifImage2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImage2);
        GifImageView gifImage3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImage3);
        GifImageView gifImage4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImage4);
        GifImageView gifImage5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImage5);
        GifImageView gifImage6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImage6);
        GifImageView gifImage7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImage7);
        GifImageView gifImage8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImage8);
        GifImageView gifImage9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImage9);
        GifImageView gifImage10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImage10);
        GifImageView gifImage11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImage11);
        GifImageView gifImage12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImage12);
        GifImageView gifImage13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImage13);
        GifImageView gifImage14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImage14);
        GifImageView gifImage15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImage15);

        // Every row shows the same work time, timeSerie, rather than a value for each exercise.
        TextView textSecs01 = (TextView) findViewById(R.id.secs01);
        textSecs01.setText(timeSerie);
        TextView textSecs02 = (TextView) findViewById(R.id.secs02);
        textSecs02.setText(timeSerie);
        TextView textSecs03 = (TextView) findViewById(R.id.secs03);
        textSecs03.setText(timeSerie);
        TextView textSecs04 = (TextView) findViewById(R.id.secs04);
        textSecs04.setText(timeSerie);
        TextView textSecs05 = (TextView) findViewById(R.id.secs05);
        textSecs05.setText(timeSerie);
        TextView textSecs06 = (TextView) findViewById(R.id.secs06);
        textSecs06.setText(timeSerie);
        TextView textSecs07 = (TextView) findViewById(R.id.secs07);
        textSecs07.setText(timeSerie);
        TextView textSecs08 = (TextView) findViewById(R.id.secs08);
        textSecs08.setText(timeSerie);
        TextView textSecs09 = (TextView) findViewById(R.id.secs09);
        textSecs09.setText(timeSerie);
        TextView textSecs10 = (TextView) findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);
        TextView textSecs11 = (TextView) findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);
        TextView textSecs12 = (TextView) findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);
        TextView textSecs13 = (TextView) findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);
        TextView textSecs14 = (TextView) findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);
        TextView textSecs15 = (TextView) findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);

        LinearLayout ejerLayout1 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout ejerLayout2 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout ejerLayout3 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout ejerLayout4 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout ejerLayout5 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout ejerLayout6 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout ejerLayout7 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout ejerLayout8 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout ejerLayout9 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout ejerLayout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout ejerLayout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout ejerLayout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout ejerLayout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout ejerLayout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout ejerLayout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Opening an exercise's details sets both flags. A running countdown then cancels on its
        // next tick, and onStop schedules no resume, so on return it stays stopped until start is
        // pressed, continuing from the saved timeRemaining. DetailActCls receives four extras from
        // slot 1: titulo, desc, gif and video.
        ejerLayout1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M7_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Same as row 1 but with slot 2's data. Rows 3 to 15 repeat the pattern with their own
        // slot numbers, so each layout id, listener and slot must stay in step.
        ejerLayout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M7_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        ejerLayout3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M7_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        ejerLayout4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M7_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        ejerLayout5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M7_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        ejerLayout6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M7_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        ejerLayout7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M7_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        ejerLayout8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M7_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        ejerLayout9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M7_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        ejerLayout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M7_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        ejerLayout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M7_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        ejerLayout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M7_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        ejerLayout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M7_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        ejerLayout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M7_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        ejerLayout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M7_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotated by 180 degrees, which mirrors the bar, so its filled part shrinks from the other
        // side as the countdown lowers the progress.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first unpaused tick clears it.
        textView2.setText(R.string.start);
        // Initialised here, before any click handler or timer callback can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it cancels the countdown and opens
                // M7HomeActivity exactly as the back key does.
                onBackPressed();
            }
        });
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only constructs a DialogMenu with this activity and discards the reference.
                // Unlike info and settings, it does not pause the countdown.
                DialogMenu cd = new DialogMenu(M7_4Activity.this);
            }
        });
        ImageView buttonConfig = (ImageView) findViewById(R.id.buttonEditar);
        buttonConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings pauses but does not cancel. The flag alone stops the timer, and onStop
                // then finds isPaused set and leaves resumeOnStart false, so after returning the
                // countdown waits for the start button.
                isPaused = true;
                Intent intent = new Intent(M7_4Activity.this.getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Assigned here so it is ready before start() or the pause button can run, since both read
        // "voz" or "pito" from it. Clicks arrive only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog pauses the countdown, and dismissing it does not resume it.
                isPaused = true;
                M7_4Activity.DialogInfo cd = new M7_4Activity.DialogInfo(M7_4Activity.this);
            }
        });
        ImageView startButton = (ImageView) findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a pause this continues from timeRemaining, not from 10 s.
                start();
            }
        });
        ImageView stopButton = (ImageView) findViewById(R.id.pausa);
        stopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing only sets the flag. The timer sees it on its next tick and cancels,
                // keeping the last stored timeRemaining.
                if (sharedPref.getBoolean("voz", true)) {
                    String speak4 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak4);
                }
                isPaused = true;
            }
        });
        // This class does not override onNewIntent, so the launching intent goes to the superclass
        // implementation.
        onNewIntent(getIntent());
    }

    private void start() {
        // Both flags are cleared before the timer is built, or its first tick would cancel it at
        // once.
        isPaused = false;
        isCanceled = false;

        // Each call builds a fresh timer from the remaining time, with 100 ms between ticks. No
        // earlier timer is reused.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Pause, cancel and leaving for another screen all work through these two flags.
                // The timer stops itself on its next tick, within about 100 ms of a flag being set.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 9950 ms shows 9, and 999 ms shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Tenths of a second: 10000 ms gives 100, and 7350 ms gives 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Stored only while running, so a pause keeps the last value seen before the
                    // flag was set.
                    timeRemaining = millisUntilFinished;
                } else {
                    // This is the timer's own cancel(). It stops further ticks and leaves
                    // timeRemaining unchanged.
                    cancel();
                }
            }

            public void onFinish() {
                // Both cues default to on when the preferences hold no value. The voice cue
                // announces slot 1's exercise name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(M7_4Activity.this.getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String speak3 = ejercicio01;
                    ttsManager.initQueue(speak3);
                }
                progressBar.setProgress(0);

                // overridePendingTransition(0, 0) removes the switch animation. finishAffinity
                // closes this activity and the activities below it in the task that share its
                // affinity, so back from ActivityFrags does not return here.
                Intent intent = new Intent(M7_4Activity.this, ActivityFrags.class);
                startActivity(intent);
                M7_4Activity.this.overridePendingTransition(0, 0);
                M7_4Activity.this.finishAffinity();
            }
        }.start();
        // The start cue is queued after the timer has started, once per call, including a resume
        // from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String speak2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(speak2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start(), so a later onStart does not restart a second time unless
            // onStop sets it again.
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
        // The flag is set unconditionally and the timer is cancelled directly, so no tick runs
        // while the screen is stopped. start() on return builds a new timer from timeRemaining.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // This does not call super. It cancels the countdown, finishes this screen and opens
        // M7HomeActivity explicitly, and the later onStop finds isCanceled set and schedules no
        // resume.
        isCanceled = true;
        finish();
        Intent a = new Intent(this, M7HomeActivity.class);
        startActivity(a);
    }

    /**
     * A non-static inner class whose constructor builds and shows the dialog, so callers keep no
     * reference. It reads the static title, description and time fields.
     */
    public class DialogInfo {
        DialogInfo (Context activity) {
            // Declared final so the OK button's listener can dismiss it.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background, full width with wrapped height, the DialogAnimation
            // style and bottom gravity place the dialog along the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The locals textTitulo and textDesc shadow the static fields of the same names, so
            // the static values are reached through M7_4Activity.
            TextView textTitulo = (TextView) dialog.findViewById(R.id.textRutina);
            textTitulo.setText(M7_4Activity.textTitulo);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(M7_4Activity.textDesc);
            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // The times are shown as stored. If no level flag was set they may still be null.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(R.string.espacio);

            Button btOk = (Button) dialog.findViewById(R.id.buttonOk);
            btOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog. The countdown paused by the info button
                    // stays paused until start is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
