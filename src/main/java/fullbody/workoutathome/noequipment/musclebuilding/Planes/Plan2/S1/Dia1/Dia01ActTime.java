/*
 * Shows day 1 of a timed routine in portrait. It reads the level saved in the "Plan2" preferences
 * to pick the work and rest seconds, fills 15 exercise rows from string resources and the Gifs and
 * Videos constants, and keeps them in public static fields. Tapping a row opens DetailActCls for
 * that exercise. The start button runs a 10 second lead-in countdown; when it ends, the app
 * whistles, speaks the first exercise name, opens ActivityFrags and finishes this screen along
 * with the activities under it that share its affinity. The isPaused and isCanceled flags and
 * timeRemaining link the buttons, the tick callback and onStop/onStart, and back or close returns
 * to the plan screen for the same level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Only start() makes the countdown; onCreate sets up views and listeners but never starts it, so
 * the lead-in waits for the start button.
 */
public class Dia01ActTime extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised once in onCreate. Every speech call below first checks the "voz"
     * preference, which defaults to on.
     */
    private TTSManager ttsManager = null;

    /**
     * Default preferences holding the "voz" (speech) and "pito" (whistle) switches, both read with
     * a default of true. They are read again at each use rather than cached, so a change made in
     * UserSettingsActivity applies on return.
     */
    private SharedPreferences sharedPref;

    /**
     * Set by pause, info, settings, row taps and onStop, and cleared only by start(). A tick that
     * sees it set cancels the timer, so the shown seconds freeze at the last tick.
     */
    private boolean isPaused = false;
    /**
     * Has the same effect on ticks as isPaused, and start() clears both. Either flag therefore
     * stops the countdown until start is pressed again.
     */
    private boolean isCanceled = false;
    /**
     * Holds the latest timer made by start(). It is null until the first start, which is why
     * onStop checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a timer was really running (neither flag set), and consumed by the
     * next onStart.
     */
    private boolean resumeOnStart = false;

    /**
     * Milliseconds left in the lead-in, starting at 10000 (10 s). Each tick overwrites it, so
     * start() after a pause continues from the last tick: pausing at 6,340 ms restarts a 6,340 ms
     * countdown. Nothing in this class sets it back to 10000.
     */
    private long timeRemaining = 10000;

    /**
     * The "Plan2" preferences holding the level1 to level3 flags. onBackPressed opens them again,
     * so it uses the level as it stands when leaving.
     */
    SharedPreferences sp;
    /**
     * Work and rest seconds as text, chosen from the level in onCreate. Because they are static,
     * they keep any earlier value when no level flag is true. The info dialog reads them from
     * here.
     */
    public static String timeSerie, timePause;
    /**
     * Day label and resource ids for this day's header and info dialog. They are static and
     * overwritten by each onCreate.
     */
    public static String nDia;
    /**
     * These hold resource ids, so the dialog passes them to setText(int), while nDia goes in as
     * text.
     */
    public static int textPlanes, textRutina, textDesc;
    public static int imagenFondo, textDia, textCoach;

    /**
     * Name, description, gif and video for each exercise, numbered 01 to 15 to match the row, gif
     * and secs view ids. Names and descriptions come from the current locale's resources when
     * onCreate runs, and ejercicio01 is also spoken when the lead-in ends.
     */
    public static String ejercicio01, desc01, gif01, video01,
            ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03,
            ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05,
            ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07,
            ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09,
            ejercicio10, desc10, gif10, video10,
            ejercicio11, desc11, gif11, video11,
            ejercicio12, desc12, gif12, video12,
            ejercicio13, desc13, gif13, video13,
            ejercicio14, desc14, gif14, video14,
            ejercicio15, desc15, gif15, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so turning the device does not change the layout
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // Fixed values for day 1 of this plan. The header views below use them, and the info
        // dialog reads them back later from the static fields.
        nDia = "1";
        textDia = R.string.dia1;
        textRutina = R.string.Chest_Shoulders;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;

        imagenFondo = R.drawable.clases_02;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);


        // Exercise and rest seconds depend on the chosen level
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        // Each array holds a single flag, and only index 0 is read. level1 defaults to true, so
        // with nothing stored the first level applies.
        boolean[] levelState = {sp.getBoolean("level1", true)};
        boolean[] levelState2 = {sp.getBoolean("level2", false)};
        boolean[] levelState3 = {sp.getBoolean("level3", false)};
        // Checked in order, so the first true flag wins: level1 gives 40 s work and 80 s rest,
        // level2 50 and 70, level3 60 and 60, and each pair adds up to 120 s. With all three
        // false, neither string is assigned here.
        if (levelState[0]) {
            timeSerie = "40";
            timePause = "80";
        } else if (levelState2[0]) {
            timeSerie = "50";
            timePause = "70";
        } else if (levelState3[0]) {
            timeSerie = "60";
            timePause = "60";
        }

        // Row 1 pairs resource z11 with the z11 gif and video constants. Rows 2 to 15 follow the
        // same pattern with their own keys, and the order here decides which numbered row shows
        // which exercise.
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = getResources().getString(R.string.z21);
        desc02 = getResources().getString(R.string.Desc_z21);
        gif02 = Gifs.z21;
        video02 = Videos.z21;

        ejercicio03 = getResources().getString(R.string.z23);
        desc03 = getResources().getString(R.string.Desc_z23);
        gif03 = Gifs.z23;
        video03 = Videos.z23;

        ejercicio04 = getResources().getString(R.string.z37);
        desc04 = getResources().getString(R.string.Desc_z37);
        gif04 = Gifs.z37;
        video04 = Videos.z37;

        ejercicio05 = getResources().getString(R.string.z40);
        desc05 = getResources().getString(R.string.Desc_z40);
        gif05 = Gifs.z40;
        video05 = Videos.z40;

        ejercicio06 = getResources().getString(R.string.z55);
        desc06 = getResources().getString(R.string.Desc_z55);
        gif06 = Gifs.z55;
        video06 = Videos.z55;

        ejercicio07 = getResources().getString(R.string.z56);
        desc07 = getResources().getString(R.string.Desc_z56);
        gif07 = Gifs.z56;
        video07 = Videos.z56;

        ejercicio08 = getResources().getString(R.string.z02);
        desc08 = getResources().getString(R.string.Desc_z02);
        gif08 = Gifs.z02;
        video08 = Videos.z02;

        ejercicio09 = getResources().getString(R.string.z59);
        desc09 = getResources().getString(R.string.Desc_z59);
        gif09 = Gifs.z59;
        video09 = Videos.z59;

        ejercicio10 = getResources().getString(R.string.z75);
        desc10 = getResources().getString(R.string.Desc_z75);
        gif10 = Gifs.z75;
        video10 = Videos.z75;

        ejercicio11 = getResources().getString(R.string.z34);
        desc11 = getResources().getString(R.string.Desc_z34);
        gif11 = Gifs.z34;
        video11 = Videos.z34;

        ejercicio12 = getResources().getString(R.string.z91);
        desc12 = getResources().getString(R.string.Desc_z91);
        gif12 = Gifs.z91;
        video12 = Videos.z91;

        ejercicio13 = getResources().getString(R.string.z89);
        desc13 = getResources().getString(R.string.Desc_z89);
        gif13 = Gifs.z89;
        video13 = Videos.z89;

        ejercicio14 = getResources().getString(R.string.z88);
        desc14 = getResources().getString(R.string.Desc_z88);
        gif14 = Gifs.z88;
        video14 = Videos.z88;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;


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

        // Glide loads each gif string into the matching GifImageView. Loading is asynchronous and
        // tied to this activity's lifecycle, so onCreate does not wait for it.
        GifImageView imageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(imageView01);
        GifImageView imageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imageView02);
        GifImageView imageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imageView03);
        GifImageView imageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imageView04);
        GifImageView imageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imageView05);
        GifImageView imageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imageView06);
        GifImageView imageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imageView07);
        GifImageView imageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(imageView08);
        GifImageView imageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(imageView09);
        GifImageView imageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(imageView10);
        GifImageView imageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(imageView11);
        GifImageView imageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(imageView12);
        GifImageView imageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(imageView13);
        GifImageView imageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(imageView14);
        GifImageView imageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imageView15);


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


        // Rows are looked up once. Each listener below differs only in which numbered exercise
        // fields it sends.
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

        // Opening a detail screen sets both flags, so a running countdown stops at its next tick.
        // Because the flags are already set when onStop runs, resumeOnStart stays false, and on
        // return start must be pressed to continue from timeRemaining. The four extras are keyed
        // titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Last row; it stops the countdown and opens DetailActCls the same way as row 1, using the
        // exercise 15 fields.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Rotated by 180 degrees, so the bar is drawn mirrored and drains from the opposite side.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);
        // Initialised here, before any button handler or start() can queue speech through
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it cancels the countdown and opens the level's plan
        // screen just as the system back key does.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only constructs a DialogMenu with this activity and keeps no reference. The
                // flags are left alone, so a running countdown keeps ticking.
                DialogMenu dialogInfo = new DialogMenu(Dia01ActTime.this);
            }
        });


        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        // Pauses without cancelling, then opens settings. isPaused is already set when onStop
        // runs, so the countdown is not resumed on return and start must be pressed.
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned here, after several listeners are registered but before any of them can run,
        // because clicks are delivered on the main thread only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // Pauses, then shows the info dialog, which the inner class builds and shows in its
        // constructor. Closing the dialog does not resume the countdown.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                Dia01ActTime.this.new DialogInfo(Dia01ActTime.this);
            }
        });

        ImageView buttonStart = findViewById(R.id.continuar);
        // Starts the countdown, or resumes it from timeRemaining after a pause.
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        // Announces the pause when speech is on, then sets isPaused. The display stops updating at
        // the next tick, within about 100 ms.
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String stringValue = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringValue);
                }
                isPaused = true;
            }
        });
        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }


    /**
     * Called by the start button and by onStart. It clears both flags, builds a new timer from
     * timeRemaining that ticks every 100 ms, and only after starting it speaks the start phrase.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing and cancelling are both done by flags; the next tick after either flag
                // is set cancels this timer, so a new one must be created by start() to resume.
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated by integer division: 9,950 ms shows 9 and 999
                    // ms shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Tenths of a second left: 10000 ms gives 100 and 4,320 ms gives 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every tick so start() can resume from here after a pause, a stop or
                    // a detail visit.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Calls the timer's own cancel from inside its tick, so this instance cannot
                    // be resumed and start() has to make a new one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken first-exercise name each follow their own preference,
                // and both are on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String stringValue = ejercicio01;
                    ttsManager.initQueue(stringValue);
                }

                // Clears the bar and opens ActivityFrags with no transition animation.
                // finishAffinity then closes this activity and those under it in the task with the
                // same affinity, so back from the workout does not return here.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia01ActTime.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // Speaks the start phrase right after the timer begins, and only when speech is on.
        if (sharedPref.getBoolean("voz", true)) {
            String stringValue = getResources().getString(R.string.start2);
            ttsManager.initQueue(stringValue);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() is called, so a later onStart restarts again only if onStop
            // sets it anew.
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
        // Set even when no timer exists. start() clears it, so a later press of the start button
        // works as usual.
        isPaused = true;
        // Null before the first start. Cancelling here stops ticks while the screen is hidden, and
        // onStart builds a new timer rather than reusing this one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // finish() does not end this method, so the plan screen below is still started.
        // super.onBackPressed is not called; finishing and opening the chosen plan screen take its
        // place.
        finish();
        // Reads the levels again at the moment of leaving, with the same precedence as onCreate:
        // level1 opens Plan2Act, level2 Plan5Act and level3 Plan8Act. With none set, only finish()
        // takes effect.
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        boolean[] levelState = {sp.getBoolean("level1", true)};
        boolean[] levelState2 = {sp.getBoolean("level2", false)};
        boolean[] levelState3 = {sp.getBoolean("level3", false)};

        if (levelState[0]) {
            startActivity(new Intent(Dia01ActTime.this, Plan2Act.class));
        } else if (levelState2[0]) {
            startActivity(new Intent(Dia01ActTime.this, Plan5Act.class));
        } else if (levelState3[0]) {
            startActivity(new Intent(Dia01ActTime.this, Plan8Act.class));
        }
    }

    /**
     * A non-static inner class used only for its constructor, which builds and shows a dialog
     * summarising this day from the static fields.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView below, or the framework
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show. The
            // full-width, wrap-height size and bottom gravity set below anchor the dialog to the
            // lower edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show().
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);

            // OK only dismisses the dialog. setCancelable(true) above also lets back close it, and
            // neither way resumes the countdown.
            Button dialogOk = dialog.findViewById(R.id.buttonOk);
            dialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
