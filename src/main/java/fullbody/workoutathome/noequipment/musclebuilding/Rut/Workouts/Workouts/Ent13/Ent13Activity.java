/*
 * Shows one fixed routine of fifteen exercises and runs a ten-second lead-in countdown before the
 * routine's exercise screen opens. onCreate reads the level flags from the "Workout" preferences
 * to pick the work and rest times. It fills the public static exercise fields from string
 * resources and the Gifs and Videos tables, and binds them to fifteen list rows, each of which
 * opens a detail screen. The continue button calls start(), which builds a timer from
 * timeRemaining. The pause, detail, info and settings actions set isPaused or isCanceled, so the
 * next tick cancels the timer while timeRemaining keeps the last ticked value. onStop and onStart
 * stop a running countdown when the screen is left and restart it on return, and the finished
 * countdown plays its cues and opens ActivityFrags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for routine 13; besides its lifecycle methods it holds the countdown state and the
 * static exercise data that onCreate fills on every creation.
 */
public class Ent13Activity extends AppCompatActivity {

    /**
     * Countdown bar; start() sets its progress to the remaining tenths of a second, so a full
     * ten-second countdown starts near 100.
     */
    private ProgressBar progressBar;
    /**
     * Large countdown label that shows whole seconds left; textView2 below is the hint line that
     * reads the start text until the first tick clears it.
     */
    private TextView textView;
    private TextView textView2;
    SharedPreferences sp;
    /**
     * Set by the pause button, the info and settings buttons, the row clicks and onStop; the
     * running timer checks it on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the row clicks and by back navigation; on the next tick it stops the timer just as
     * isPaused does, and start() clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Stays null until the first start(), which is why onStop checks it before cancelling; each
     * start() replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a countdown was running, so onStart can restart it once and then
     * clear the flag.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in, starting at 10000; every live tick overwrites it, so a new
     * start() resumes from the last ticked value rather than from ten seconds.
     */
    private long timeRemaining = 10 * 1000;

    /**
     * Created and initialised in onCreate, after the listeners that use it are registered; speech
     * only runs from clicks and timer callbacks, which come after onCreate returns.
     */
    private TTSManager ttsManager = null;

    /**
     * Name, GIF source, description and video source of each of the fifteen exercises, numbered by
     * position in the list; being static, they hold the values from the most recently created
     * instance and can be read without an instance.
     */
    public static String ejercicio01;
    public static String gif01;
    public static String desc01;
    public static String video01;

    public static String ejercicio02;
    public static String gif02;
    public static String desc02;
    public static String video02;

    public static String ejercicio03;
    public static String gif03;
    public static String desc03;
    public static String video03;

    public static String ejercicio04;
    public static String gif04;
    public static String desc04;
    public static String video04;

    public static String ejercicio05;
    public static String gif05;
    public static String desc05;
    public static String video05;

    public static String ejercicio06;
    public static String gif06;
    public static String desc06;
    public static String video06;

    public static String ejercicio07;
    public static String gif07;
    public static String desc07;
    public static String video07;

    public static String ejercicio08;
    public static String gif08;
    public static String desc08;
    public static String video08;

    public static String ejercicio09;
    public static String gif09;
    public static String desc09;
    public static String video09;

    public static String ejercicio10;
    public static String gif10;
    public static String desc10;
    public static String video10;

    public static String ejercicio11;
    public static String gif11;
    public static String desc11;
    public static String video11;

    public static String ejercicio12;
    public static String gif12;
    public static String desc12;
    public static String video12;

    public static String ejercicio13;
    public static String gif13;
    public static String desc13;
    public static String video13;

    public static String ejercicio14;
    public static String gif14;
    public static String desc14;
    public static String video14;

    public static String ejercicio15;
    public static String gif15;
    public static String desc15;
    public static String video15;

    /**
     * Work and rest times as text in seconds, chosen by level in onCreate and shown in each row
     * and in the info dialog.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Resource ids for the header image and texts; DialogInfo reads textTitulo and textDesc again,
     * so they must be set before the info button can be pressed.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Default preferences that hold the "voz" voice switch and the "pito" whistle switch, both
     * read with true as the default.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        imagenFondo = R.drawable.clases_13;
        textTitulo = R.string.clases_13;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // Each level flag is read into a one-element array and checked in order, so level1 wins
        // over level2 and level3.
        sp = getSharedPreferences("Workout",MODE_PRIVATE);
        boolean [] php_1 = {sp.getBoolean("level1",false)};
        boolean [] php_2 = {sp.getBoolean("level2",false)};
        boolean [] php_3 = {sp.getBoolean("level3",false)};

        // Example: with level2 true and level1 false the rows read 40 and the info dialog shows 40
        // work and 60 rest; each pair adds up to 100 seconds. If no flag is set, both fields keep
        // whatever values the static fields already held.
        if (php_1[0]) {
            timeSerie = "35";
            timePause = "65";
        } else if (php_2[0]) {
            timeSerie = "40";
            timePause = "60";
        } else if (php_3[0]) {
            timeSerie = "50";
            timePause = "50";
        }

        // Slot order here fixes the order of the rows, the GIFs and the detail data; the first
        // slot is also the name spoken when the countdown ends.
        ejercicio01 =  getResources().getString(R.string.z15);
        desc01 = getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;

        ejercicio02 =  getResources().getString(R.string.z38);
        desc02 = getResources().getString(R.string.Desc_z38);
        gif02 = Gifs.z38;
        video02 = Videos.z38;

        ejercicio03 =  getResources().getString(R.string.z45);
        desc03 = getResources().getString(R.string.Desc_z45);
        gif03 = Gifs.z45;
        video03 = Videos.z45;

        ejercicio04 =  getResources().getString(R.string.z52);
        desc04 = getResources().getString(R.string.Desc_z52);
        gif04 = Gifs.z52;
        video04 = Videos.z52;

        ejercicio05 =  getResources().getString(R.string.z55);
        desc05 = getResources().getString(R.string.Desc_z55);
        gif05 = Gifs.z55;
        video05 = Videos.z55;

        ejercicio06 =  getResources().getString(R.string.z40);
        desc06 = getResources().getString(R.string.Desc_z40);
        gif06 = Gifs.z40;
        video06 = Videos.z40;

        ejercicio07 =  getResources().getString(R.string.z64);
        desc07 = getResources().getString(R.string.Desc_z64);
        gif07 = Gifs.z64;
        video07 = Videos.z64;

        ejercicio08 =  getResources().getString(R.string.z23);
        desc08 = getResources().getString(R.string.Desc_z23);
        gif08 = Gifs.z23;
        video08 = Videos.z23;

        ejercicio09 =  getResources().getString(R.string.z73);
        desc09 = getResources().getString(R.string.Desc_z73);
        gif09 = Gifs.z73;
        video09 = Videos.z73;

        ejercicio10 =  getResources().getString(R.string.z78);
        desc10 = getResources().getString(R.string.Desc_z78);
        gif10 = Gifs.z78;
        video10 = Videos.z78;

        ejercicio11 =  getResources().getString(R.string.z86);
        desc11 = getResources().getString(R.string.Desc_z86);
        gif11 = Gifs.z86;
        video11 = Videos.z86;

        ejercicio12 =  getResources().getString(R.string.z28);
        desc12 = getResources().getString(R.string.Desc_z28);
        gif12 = Gifs.z28;
        video12 = Videos.z28;

        ejercicio13 =  getResources().getString(R.string.z75);
        desc13 = getResources().getString(R.string.Desc_z75);
        gif13 = Gifs.z75;
        video13 = Videos.z75;

        ejercicio14 =  getResources().getString(R.string.z59);
        desc14 = getResources().getString(R.string.Desc_z59);
        gif14 = Gifs.z59;
        video14 = Videos.z59;

        ejercicio15 =  getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        // Each row label shows its exercise name.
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


        // The local GifImageView shares its name with the static String field, so the class name
        // is needed to load the GIF source rather than the view.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(Ent13Activity.gif01) // The GIF resource
                .into(gif01); // The ImageView to set the GIF into

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(Ent13Activity.gif02) // The GIF resource
                .into(gif02); // The ImageView to set the GIF into

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(Ent13Activity.gif03) // The GIF resource
                .into(gif03); // The ImageView to set the GIF into

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(Ent13Activity.gif04) // The GIF resource
                .into(gif04); // The ImageView to set the GIF into

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(Ent13Activity.gif05) // The GIF resource
                .into(gif05); // The ImageView to set the GIF into

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(Ent13Activity.gif06) // The GIF resource
                .into(gif06); // The ImageView to set the GIF into

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(Ent13Activity.gif07) // The GIF resource
                .into(gif07); // The ImageView to set the GIF into

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(Ent13Activity.gif08) // The GIF resource
                .into(gif08); // The ImageView to set the GIF into

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(Ent13Activity.gif09) // The GIF resource
                .into(gif09); // The ImageView to set the GIF into

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(Ent13Activity.gif10) // The GIF resource
                .into(gif10); // The ImageView to set the GIF into

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(Ent13Activity.gif11) // The GIF resource
                .into(gif11); // The ImageView to set the GIF into

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(Ent13Activity.gif12) // The GIF resource
                .into(gif12); // The ImageView to set the GIF into

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(Ent13Activity.gif13) // The GIF resource
                .into(gif13); // The ImageView to set the GIF into

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(Ent13Activity.gif14) // The GIF resource
                .into(gif14); // The ImageView to set the GIF into

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(Ent13Activity.gif15) // The GIF resource
                .into(gif15); // The ImageView to set the GIF into

        // Every row shows the same work time, since the level sets one value for the whole
        // routine.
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

        // Row containers, each opening the detail screen for its exercise.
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

        // Each row click sends the exercise's name, description, GIF and video to DetailActCls
        // under the keys "titulo", "desc", "gif" and "video".
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before leaving stops the countdown on its next tick; because
                // onStop then sees it as stopped, it does not set resumeOnStart, so the countdown
                // waits for continue after returning.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent13Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // Inside the listener the plain name gif01 would mean the local view, so the class
                // name picks the static String.
                intent.putExtra("gif", Ent13Activity.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent13Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Ent13Activity.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent13Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Ent13Activity.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent13Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Ent13Activity.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent13Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Ent13Activity.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent13Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Ent13Activity.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent13Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Ent13Activity.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent13Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Ent13Activity.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent13Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Ent13Activity.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent13Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Ent13Activity.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent13Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Ent13Activity.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent13Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Ent13Activity.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent13Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Ent13Activity.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent13Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Ent13Activity.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent13Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Ent13Activity.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The timer labels and the bar are looked up here because start() writes to these fields
        // on every tick.
        progressBar = findViewById(R.id.progressBar);
        // A 180-degree rotation draws the bar mirrored, so it shrinks from the opposite side as
        // the progress falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Close runs the same path as the system back button, so both go back to the workouts
        // list.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permite cerrar la actividad actual
                onBackPressed();
            }
        });

        // Opens the shared app menu dialog; it does not change the countdown flags.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Ent13Activity.this);
            }
        });

        // Opening the info sheet pauses the countdown; the dialog does not resume it, so continue
        // must be pressed again.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                new Ent13Activity.DialogInfo(Ent13Activity.this);
            }
        });

        // Setting isPaused before opening settings stops the countdown; since onStop then sees it
        // paused, it does not come back on its own.
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Must be assigned before any click or timer callback runs, since the pause button and the
        // timer callbacks read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        // Continue starts a fresh timer from timeRemaining, whether it is the first start or a
        // resume after a pause.
        ImageView btnContinuar = findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        // Pausing only sets the flag, so the countdown stops at the next tick, about 100 ms later,
        // and keeps the last ticked value; the spoken pause cue plays only when "voz" is on.
        ImageView btnPausa = findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String dataTTS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(dataTTS);
                }
                isPaused = true;
            }
        });

        // Passes the launch intent through onNewIntent once the screen is fully set up.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags, builds a timer for the remaining time with a 100 ms tick, starts it,
     * then queues the spoken start cue if voice is on.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are only checked here, so a pause takes effect at the next tick; ticks
                // after a stop neither update the labels nor overwrite timeRemaining.
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction: 9950 ms shows 9, and 999 ms shows 0.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    textView2.setText("");

                    // Tenths of a second left, e.g. 7350 ms gives progress 73, so the bar's scale
                    // matches the 10000 ms start.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the value only on live ticks is what lets a later start() pick up
                    // where the countdown stopped.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel here refers to the timer itself, called from inside its own callback.
                    cancel(); // Cancel the timer if paused or canceled
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays unless the "pito" switch has been turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                // The spoken cue names the first exercise of the routine.
                if (sharedPref.getBoolean("voz", true)) {
                    String dataTTS = ejercicio01;
                    ttsManager.initQueue(dataTTS);
                }

                // Forces the bar to empty, since the last tick can leave it a little above zero.
                progressBar.setProgress(0); // Asegurarse de que la barra de progreso llegue a 0

                // Opens the routine's exercise screen with no transition animation.
                Intent intent = new Intent(Ent13Activity.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);

                // Cerrar esta actividad y las anteriores de la misma afinidad
                finishAffinity();
            }
        }.start();

        // Queued after the timer starts, so the spoken start cue and the countdown begin together.
        if (sharedPref.getBoolean("voz", true)) {
            String dataTTS = getResources().getString(R.string.start2);
            ttsManager.initQueue(dataTTS);
        }
    }

    /**
     * Runs on every return to the visible screen, but restarts only if onStop marked a countdown
     * as running; start() also repeats the spoken start cue.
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

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Only a countdown that was live when the screen was left is marked to resume; one
            // already stopped by pause, a row click or settings stays stopped.
            resumeOnStart = true;
        }
        // Setting the flag and cancelling both stop the timer at once, instead of waiting for the
        // next tick to notice the flag.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Back and the close button both stop the countdown, close this screen and open the workouts
     * list.
     */
    @Override
    public void onBackPressed() {

        // Marks the countdown as stopped so a tick that still arrives does nothing before the
        // screen goes away.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, WokoutsActivity.class));
    }

    /**
     * Inner class whose constructor builds and shows the info sheet with the routine title,
     * description and the chosen work and rest times; nothing keeps a reference to the instance.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before setContentView, so this must
            // stay ahead of the content call.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The width and height take effect only after the content is set; full width, content
            // height, placed at the bottom, gives a bottom sheet.
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // textTitulo and textDesc are resource ids, so setText looks up the string; the time
            // fields are plain text values.
            textRutina.setText(textTitulo);

            TextView textDescript = dialog.findViewById(R.id.textDesc);
            textDescript.setText(textDesc);

            TextView textTime = dialog.findViewById(R.id.textTimeEx);
            textTime.setText(timeSerie);

            TextView textPause = dialog.findViewById(R.id.textTimeRest);
            textPause.setText(timePause);

            // OK only dismisses the sheet; the countdown stays paused until continue is pressed.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown as soon as it is built; tapping outside or back also closes it, since it is
            // cancelable.
            dialog.show();
        }
    }

}
