/*
 * Shows one routine of 15 exercises and runs a 10-second countdown before it starts. onCreate
 * fills the header and each exercise row (name, animated image, work time) from string resources
 * and the Gifs and Videos constants. When the countdown finishes, the screen opens ActivityFrags
 * and clears the activities below it. Work and rest times come from level flags in the "Workout"
 * preferences, and the "voz" and "pito" keys in the default preferences turn voice and whistle
 * cues on or off. Taps, leaving the screen or going back set the isPaused and isCanceled flags,
 * and the running timer checks them on each tick. start() alone clears these flags and builds a
 * new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.M3HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * onCreate only prepares views and listeners; nothing starts by itself. The countdown starts when
 * the continue button is tapped. onStop pauses it, and onStart resumes it only if it was running
 * when the screen was left.
 */
public class M3_5Activity extends AppCompatActivity {

    /**
     * Created and initialised near the end of onCreate. Speech is queued from the pause button,
     * from start() and from onFinish, and all of these run after onCreate has returned.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * The field textView holds the countdown digits (R.id.timer). onCreate also declares a local
     * textView for the title, which hides this field, so the field is assigned later with
     * this.textView.
     */
    private TextView textView, textView2;
    /**
     * Set to true by the pause, edit and info buttons, by the exercise rows and by onStop. Only
     * start() sets it back to false. While it is true, the next tick cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Set to true by the exercise rows and by onBackPressed, and cleared only by start(). It stops
     * the timer on the next tick, the same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Stays null until the first start(), which is why onStop checks for null before cancelling.
     * Each start() replaces it with a new timer.
     */
    private CountDownTimer roundCountDown;
    /**
     * Set to true only when onStop finds a countdown that was neither paused nor canceled. onStart
     * reads it once and resets it.
     */
    private boolean resumeOnStart = false;
    /**
     * Points to the "Workout" preferences file, which is used only for the level flags. Voice and
     * whistle settings are read through sharedPref instead.
     */
    SharedPreferences sp;
    /**
     * Holds resource ids, not text. These fields are static, so every instance and DialogInfo read
     * the same values, and each onCreate overwrites them.
     */
    public static int textTitulo;
    public static int imagenFondo;
    public static int textDesc;
    /**
     * timeSerie and timePause are written only when one of the three level flags is true.
     * Otherwise they keep whatever value the static fields already held. The exercise fields are
     * overwritten on every onCreate.
     */
    public static String ejercicio01, gif01, desc01, ejercicio03, gif03, desc03, ejercicio08, timeSerie, timePause,ejercicio12, gif12, desc12, ejercicio06,ejercicio11;
    public static String ejercicio02, gif02, desc02,video02;
    public static String ejercicio04, gif04, desc04,video04;
    public static String ejercicio05, gif05, desc05, video05;
    public static String ejercicio07, gif07, desc07, video07,ejercicio10, gif10, desc10, video10,desc11,gif11,ejercicio13, gif13, desc13, video13;
    public static String video01, desc06, gif06, video06, ejercicio09, desc09, gif09, video09, video12, gif08, video08, ejercicio14, desc14, gif14,desc08;
    public static String desc15, ejercicio15, gif15, video15, video11, video14, video03;
    private SharedPreferences sharedPref;
    /**
     * Time left on the countdown, in milliseconds, starting at 10000 (10 s). Each running tick
     * updates it, and start() resumes from it. For example, pausing after a tick at 4300 means the
     * next start() counts down from 4300.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a rotation never recreates the activity while the
        // countdown is running.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // The header values are stored in the static fields before the views read them, because
        // DialogInfo later reads the same fields to fill its own title and description.
        imagenFondo = R.drawable.hiit_07;
        textTitulo = R.string.musculo_12;
        textDesc = R.string.Desc_PorMusculo_40;

        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView textView = (TextView) findViewById(R.id.titulo);
        textView.setText(textTitulo);
        TextView textDescripc = (TextView) findViewById(R.id.desc);
        textDescripc.setText(textDesc);

        // The same key names are read from the "Workout" file. Each missing flag defaults to
        // false.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        boolean[] level1Set = {sp.getBoolean("level1", false)};
        boolean[] level2Set = {sp.getBoolean("level2", false)};
        boolean[] level3Set = {sp.getBoolean("level3", false)};

        // level1 is checked first, then level2, then level3. If both level1 and level3 are true,
        // the level1 pair wins, giving 55 and 100.
        if (level1Set[0]) {
            timeSerie = "55";
            timePause = "100";
        } else if (level2Set[0]) {
            timeSerie = "65";
            timePause = "90";
        } else if (level3Set[0]) {
            timeSerie = "75";
            timePause = "80";
        }

        // Each slot gets a name, a description, a gif and a video from the same suffix, so slot 01
        // maps to z04 in all four sources. The slot number then ties these values to the matching
        // text, gif, secs and layout views below.
        ejercicio01 = getResources().getString(R.string.z04);
        desc01 = getResources().getString(R.string.Desc_z04);
        gif01 = Gifs.z04;
        video01 = Videos.z04;

        ejercicio02 = getResources().getString(R.string.z05);
        desc02 = getResources().getString(R.string.Desc_z05);
        gif02 = Gifs.z05;
        video02 = Videos.z05;

        ejercicio03 = getResources().getString(R.string.z06);
        desc03 = getResources().getString(R.string.Desc_z06);
        gif03 = Gifs.z06;
        video03 = Videos.z06;

        ejercicio04 = getResources().getString(R.string.z08);
        desc04 = getResources().getString(R.string.Desc_z08);
        gif04 = Gifs.z08;
        video04 = Videos.z08;


        ejercicio05 = getResources().getString(R.string.z09);
        desc05 = getResources().getString(R.string.Desc_z09);
        gif05 = Gifs.z09;
        video05 = Videos.z09;

        ejercicio06 = getResources().getString(R.string.z10);
        desc06 = getResources().getString(R.string.Desc_z10);
        gif06 = Gifs.z10;
        video06 = Videos.z10;

        ejercicio07 = getResources().getString(R.string.z12);
        desc07 = getResources().getString(R.string.Desc_z12);
        gif07 = Gifs.z12;
        video07 = Videos.z12;

        ejercicio08 = getResources().getString(R.string.z13);
        desc08 = getResources().getString(R.string.Desc_z13);
        gif08 = Gifs.z13;
        video08 = Videos.z13;

        ejercicio09 = getResources().getString(R.string.z14);
        desc09 = getResources().getString(R.string.Desc_z14);
        gif09 = Gifs.z14;
        video09 = Videos.z14;

        ejercicio10 = getResources().getString(R.string.z15);
        desc10 = getResources().getString(R.string.Desc_z15);
        gif10 = Gifs.z15;
        video10 = Videos.z15;

        ejercicio11 = getResources().getString(R.string.z16);
        desc11 = getResources().getString(R.string.Desc_z16);
        gif11 = Gifs.z16;
        video11 = Videos.z16;

        ejercicio12 = getResources().getString(R.string.z20);
        desc12 = getResources().getString(R.string.Desc_z20);
        gif12 = Gifs.z20;
        video12 = Videos.z20;

        ejercicio13 = getResources().getString(R.string.z33);
        desc13 = getResources().getString(R.string.Desc_z33);
        gif13 = Gifs.z33;
        video13 = Videos.z33;

        ejercicio14 = getResources().getString(R.string.z39);
        desc14 = getResources().getString(R.string.Desc_z39);
        gif14 = Gifs.z39;
        video14 = Videos.z39;

        ejercicio15 = getResources().getString(R.string.z45);
        desc15 = getResources().getString(R.string.Desc_z45);
        gif15 = Gifs.z45;
        video15 = Videos.z45;


        // Each name goes into the row view with the same number, so text07 shows ejercicio07.
        TextView text01 = findViewById(R.id.text01);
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

        // Glide.with(this) ties each image load to this activity's lifecycle. Each gif value is a
        // string taken from Gifs.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);


        // Every row shows the same work time, timeSerie, because the level sets a single value for
        // all 15 exercises.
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


        // Tapping a row sets both flags, so a running countdown stops on its next tick. Because
        // isPaused is already true when onStop runs, resumeOnStart stays false. Returning from the
        // detail screen therefore does not restart the timer, and the user must tap continue.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(M3_5Activity.this, DetailActCls.class);
//                name, desc, image, link

                i.putExtra("titulo", ejercicio01);
                // DetailActCls receives the slot's name, description, gif and video under the keys
                // "titulo", "desc", "gif" and "video". Every row below uses the same keys with its
                // own slot values.
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(M3_5Activity.this, DetailActCls.class);
//                name, desc, image, link

                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(M3_5Activity.this, DetailActCls.class);
//                name, desc, image, link

                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(M3_5Activity.this, DetailActCls.class);
//                name, desc, image, link

                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(M3_5Activity.this, DetailActCls.class);
//                name, desc, image, link

                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(M3_5Activity.this, DetailActCls.class);
//                name, desc, image, link

                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(M3_5Activity.this, DetailActCls.class);
//                name, desc, image, link

                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(M3_5Activity.this, DetailActCls.class);
//                name, desc, image, link

                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(M3_5Activity.this, DetailActCls.class);
//                name, desc, image, link

                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(M3_5Activity.this, DetailActCls.class);
//                name, desc, image, link

                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(M3_5Activity.this, DetailActCls.class);
//                name, desc, image, link

                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(M3_5Activity.this, DetailActCls.class);
//                name, desc, image, link

                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(M3_5Activity.this, DetailActCls.class);
//                name, desc, image, link

                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(M3_5Activity.this, DetailActCls.class);
//                name, desc, image, link

                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });
        // This is the last row. It follows the same pattern with slot 15 values, so all 15 layouts
        // open the same detail screen.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                Intent i = new Intent(M3_5Activity.this, DetailActCls.class);
//                name, desc, image, link

                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        // Tie the progress bar into our layout.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Each tick sets the bar's progress to millisUntilFinished / 100, so a tick at 9900 ms
        // gives 99. Rotating the bar 180 degrees flips the direction it is drawn in.
        progressBar.setRotation(180);

        this.textView = (TextView) findViewById(R.id.timer);

        textView2 = (TextView) findViewById(R.id.timer2);
        // Shows the start prompt until the first running tick clears it.
        textView2.setText(R.string.start);

        // Setup the TTSManager.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon reuses the back logic, so it cancels the countdown and returns to
                // M3HomeActivity.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogMenu instance is created with this activity and not kept. This
                // listener leaves the countdown flags as they are, so a running timer keeps going.
                DialogMenu dialogMenu = new DialogMenu(M3_5Activity.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Only isPaused is set here. When onStop runs, it sees the pause and does not set
                // resumeOnStart, so coming back from settings leaves the timer stopped.
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));

            }
        });

        // Holds the default preferences. Both "voz" and "pito" are read with true as the default,
        // so a fresh install speaks and whistles.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isPaused is set before the dialog opens. Dismissing the dialog does not clear
                // it, so the countdown stays stopped until continue is tapped.
                new DialogInfo(M3_5Activity.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Continue goes through start(), which clears both flags and counts down from the
                // saved timeRemaining rather than from 10 seconds.
                start();

            }
        });

        ImageView buttonPausar = findViewById(R.id.pausa);
        buttonPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The pause phrase is queued first, then the flag is set. The timer actually
                // cancels on its next tick, at most 100 ms later.
                if (sharedPref.getBoolean("voz", true)) {
                    String r = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(r);
                }
                isPaused = true;

            }
        });

        // Hands the launching intent to onNewIntent. This class declares no onNewIntent, so the
        // inherited method handles it.
        onNewIntent(getIntent());
    }

    /**
     * Builds a new timer over timeRemaining with a 100 ms tick, starts it, and then queues the
     * start phrase if "voz" is on. For example, after a pause at 4300 ms, the countdown restarts
     * from 4300 and the bar from 43.
     */
    private void start() {
        // Ensure these are reset
        isPaused = false;
        isCanceled = false;

        //Formateo del timer
        long millisInFuture = timeRemaining;
        // A 100 ms tick matches the /100 progress scale, so the bar moves one step per tick.
        long countDownInterval = 100;
        // Restart the round countdown
        roundCountDown = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The pause button works only through these flags, so it takes effect on the next
                // tick, up to 100 ms after the tap. The value kept in timeRemaining is the one from
                // the last tick that ran.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The digits come from integer division, which truncates. At 4300 ms the view
                    // shows "4", and throughout the last second it shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start prompt in timer2 on every running tick.
                    textView2.setText("");
                    // The progress value is milliseconds divided by 100. For example, 4300 ms
                    // gives 43, and the value falls toward 0 as time runs out.
                    int progressInverse = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressInverse);
                    // timeRemaining is saved only on ticks that run, so a later start() resumes
                    // from the last value shown.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // If "pito" is on, the whistle plays first. Then, if "voz" is on, the name of the
                // first slot (ejercicio01) is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String r = ejercicio01;
                    ttsManager.initQueue(r);
                }

                progressBar.setProgress(0);
                // The bar is set to 0, then ActivityFrags opens with no transition animation.
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so going back from ActivityFrags does not return here.
                Intent i = new Intent(M3_5Activity.this, ActivityFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        };
        // The timer starts before the start phrase is queued. The phrase is skipped when "voz" is
        // off.
        roundCountDown.start();
        if (sharedPref.getBoolean("voz", true)) {
            String r = getResources().getString(R.string.start2);
            ttsManager.initQueue(r);
        }


    }

    @Override
    protected void onStart() {
        // onStart also runs on first launch. At that point resumeOnStart is false, so nothing
        // starts automatically.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (roundCountDown != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        if (roundCountDown != null) {
            roundCountDown.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set before finish, so the onStop that follows does not set resumeOnStart.
        // The home screen for this muscle group is then started explicitly.
        isCanceled = true;
        finish();
        Intent i = new Intent(M3_5Activity.this, M3HomeActivity.class);
        startActivity(i);
    }

    /**
     * Constructing a DialogInfo builds and shows the dialog straight away, so the caller does not
     * need to keep the instance. It is an inner class, so it reads the activity's static fields
     * directly.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // On Android, requestWindowFeature must be called before setContentView, which is why
            // the title bar is removed first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key or a tap outside dismisses the dialog as well as the OK
            // button.
            dialog.setCancelable(true);
            // The transparent window background, full-width and content-height layout, and bottom
            // gravity make the dialog sit as a sheet along the bottom edge. The sheet slides with
            // the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textTitulo = (TextView) dialog.findViewById(R.id.textRutina);
            // The local TextView named textTitulo hides the static int of the same name, so the
            // resource id is read with the class name in front.
            textTitulo.setText(M3_5Activity.textTitulo);

            TextView textDescrip = (TextView) dialog.findViewById(R.id.textDesc);
            textDescrip.setText(textDesc);

            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Shows the level's work and rest strings. For example, level2 gives "65" and "90".
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            // The coach line is filled with the R.string.espacio resource.
            textCoach.setText(R.string.espacio);

            Button btclose = (Button) dialog.findViewById(R.id.buttonOk);
            btclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only dismisses the dialog. isPaused stays true, so the countdown waits for
                    // continue.
                    dialog.dismiss();
                }
            });

            // show() is called last, after every view in the dialog has been filled.
            dialog.show();

        }

    }
}
