/*
 * Shows one fixed routine of fifteen timed exercises and runs a short countdown before the routine
 * itself opens. onCreate fills the public static exercise, description, GIF and video fields,
 * picks the work and rest seconds from the stored level, and binds every row and button; tapping a
 * row opens DetailActCls with that row's data. start() drives a CountDownTimer whose ticks update
 * the labels and progress bar and store the remaining time, and whose finish opens ActivityFrags.
 * The isPaused and isCanceled flags are shared by the buttons, the lifecycle callbacks and the
 * timer: setting either one makes the next tick call cancel(), and onStop and onStart pause and
 * resume the countdown across leaving the screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.M7HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Holds the countdown state as instance fields and the routine content as static fields, so the
 * nested DialogInfo and any other class can read the content after onCreate has run.
 */
public class M7_3Activity extends AppCompatActivity {
    /**
     * Rotated half a turn in onCreate and set on every tick to the remaining time in tenths of a
     * second.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate; every spoken cue goes through it and only when the
     * "voz" preference is on.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause button, the settings and info buttons, every row tap and onStop; while it
     * is true, the next tick cancels the timer instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and onBackPressed, and cleared together with isPaused at the top of start().
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(); each call to start() builds a new timer and stores it here, so
     * onStop always works on the latest one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when the countdown was actually running, and consumed by onStart, so
     * returning to the screen restarts the countdown only in that case.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, starting at 10000 (ten seconds); each tick overwrites
     * it, so the next start() continues from where the last timer stopped rather than from ten
     * seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences that supply the "voz" (speech) and "pito" (whistle) switches, both read
     * with a default of true.
     */
    private SharedPreferences sharedPref;
    /**
     * Separate "Workout" preferences file that supplies the level1, level2 and level3 flags.
     */
    SharedPreferences workoutPref;

    /**
     * Fifteen exercise slots, filled in onCreate; being static, their values stay set after this
     * activity finishes and are replaced whenever onCreate runs again.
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

    /**
     * Work and rest times as strings of seconds, shown directly in text views here and in
     * DialogInfo; they keep their previous value, null in a fresh process, when no level flag is
     * set.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Resource ids for the header image, title and description, kept static so DialogInfo can show
     * the same title and description.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        // These ids are stored first and then applied to the header views, so the header and the
        // info dialog always show the same routine.
        imagenFondo = R.drawable.clases_06;
        textTitulo = R.string.musculo_13;
        textDesc = R.string.Desc_PorMusculo_30;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        //SharedPref
        workoutPref = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag is read with a default of false, so a user who never chose a level gets none
        // of the branches below.
        boolean[] level1 = {workoutPref.getBoolean("level1", false)};
        boolean[] level2 = {workoutPref.getBoolean("level2", false)};
        boolean[] level3 = {workoutPref.getBoolean("level3", false)};

        // The first true flag wins: if level1 and level3 are both stored as true, the times become
        // 40 and 70 seconds. With none true, timeSerie and timePause are left unchanged.
        if(level1[0]) {
            timeSerie = "40";
            timePause = "70";
        } else if(level2[0]) {
            timeSerie = "50";
            timePause = "60";
        } else if(level3[0]) {
            timeSerie = "60";
            timePause = "50";
        }

        // The fifteen rows repeat a three-exercise cycle (z37, z91, z55) five times; each row
        // takes its name, description, GIF and video from the same key, so changing one row means
        // changing all four of its lines together.
        ejercicio01 = getResources().getString(R.string.z37);
        desc01 = getResources().getString(R.string.Desc_z37);
        gif01 = Gifs.z37;
        video01 = Videos.z37;
        ejercicio02 = getResources().getString(R.string.z91);
        desc02 = getResources().getString(R.string.Desc_z91);
        gif02 = Gifs.z91;
        video02 = Videos.z91;
        ejercicio03 = getResources().getString(R.string.z55);
        desc03 = getResources().getString(R.string.Desc_z55);
        gif03 = Gifs.z55;
        video03 = Videos.z55;
        ejercicio04 = getResources().getString(R.string.z37);
        desc04 = getResources().getString(R.string.Desc_z37);
        gif04 = Gifs.z37;
        video04 = Videos.z37;
        ejercicio05 = getResources().getString(R.string.z91);
        desc05 = getResources().getString(R.string.Desc_z91);
        gif05 = Gifs.z91;
        video05 = Videos.z91;
        ejercicio06 = getResources().getString(R.string.z55);
        desc06 = getResources().getString(R.string.Desc_z55);
        gif06 = Gifs.z55;
        video06 = Videos.z55;
        ejercicio07 = getResources().getString(R.string.z37);
        desc07 = getResources().getString(R.string.Desc_z37);
        gif07 = Gifs.z37;
        video07 = Videos.z37;
        ejercicio08 = getResources().getString(R.string.z91);
        desc08 = getResources().getString(R.string.Desc_z91);
        gif08 = Gifs.z91;
        video08 = Videos.z91;
        ejercicio09 = getResources().getString(R.string.z55);
        desc09 = getResources().getString(R.string.Desc_z55);
        gif09 = Gifs.z55;
        video09 = Videos.z55;
        ejercicio10 = getResources().getString(R.string.z37);
        desc10 = getResources().getString(R.string.Desc_z37);
        gif10 = Gifs.z37;
        video10 = Videos.z37;
        ejercicio11 = getResources().getString(R.string.z91);
        desc11 = getResources().getString(R.string.Desc_z91);
        gif11 = Gifs.z91;
        video11 = Videos.z91;
        ejercicio12 = getResources().getString(R.string.z55);
        desc12 = getResources().getString(R.string.Desc_z55);
        gif12 = Gifs.z55;
        video12 = Videos.z55;
        ejercicio13 = getResources().getString(R.string.z37);
        desc13 = getResources().getString(R.string.Desc_z37);
        gif13 = Gifs.z37;
        video13 = Videos.z37;
        ejercicio14 = getResources().getString(R.string.z91);
        desc14 = getResources().getString(R.string.Desc_z91);
        gif14 = Gifs.z91;
        video14 = Videos.z91;
        ejercicio15 = getResources().getString(R.string.z55);
        desc15 = getResources().getString(R.string.Desc_z55);
        gif15 = Gifs.z55;
        video15 = Videos.z55;

        // Puts each exercise name into its row label, in the same order as the slots above.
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

        // The local views reuse the static field names and shadow them, which is why the GIF
        // source is read through the class name; Glide loads each one asynchronously into its
        // view.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(M7_3Activity.gif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(M7_3Activity.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(M7_3Activity.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(M7_3Activity.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(M7_3Activity.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(M7_3Activity.gif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(M7_3Activity.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(M7_3Activity.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(M7_3Activity.gif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(M7_3Activity.gif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(M7_3Activity.gif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(M7_3Activity.gif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(M7_3Activity.gif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(M7_3Activity.gif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(M7_3Activity.gif15).into(gif15);

        // Every row shows the same work time, the level-dependent timeSerie, because the routine
        // uses one duration for all exercises.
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

        // Each row layout is the tap target that opens that row's exercise details.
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

        // Before opening the details, both flags are set so a running countdown cancels itself on
        // its next tick; since onStop arms resumeOnStart only when neither flag is set, coming
        // back from the details leaves the countdown stopped until continuar is tapped.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the row's content through the "titulo", "desc", "gif" and
                // "video" extras; the other fourteen listeners differ only in which numbered slot
                // they pass.
                Intent intent = new Intent(M7_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M7_3Activity.ejercicio01);
                intent.putExtra("desc", M7_3Activity.desc01);
                intent.putExtra("gif", M7_3Activity.gif01);
                intent.putExtra("video", M7_3Activity.video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M7_3Activity.ejercicio02);
                intent.putExtra("desc", M7_3Activity.desc02);
                intent.putExtra("gif", M7_3Activity.gif02);
                intent.putExtra("video", M7_3Activity.video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M7_3Activity.ejercicio03);
                intent.putExtra("desc", M7_3Activity.desc03);
                intent.putExtra("gif", M7_3Activity.gif03);
                intent.putExtra("video", M7_3Activity.video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M7_3Activity.ejercicio04);
                intent.putExtra("desc", M7_3Activity.desc04);
                intent.putExtra("gif", M7_3Activity.gif04);
                intent.putExtra("video", M7_3Activity.video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M7_3Activity.ejercicio05);
                intent.putExtra("desc", M7_3Activity.desc05);
                intent.putExtra("gif", M7_3Activity.gif05);
                intent.putExtra("video", M7_3Activity.video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M7_3Activity.ejercicio06);
                intent.putExtra("desc", M7_3Activity.desc06);
                intent.putExtra("gif", M7_3Activity.gif06);
                intent.putExtra("video", M7_3Activity.video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M7_3Activity.ejercicio07);
                intent.putExtra("desc", M7_3Activity.desc07);
                intent.putExtra("gif", M7_3Activity.gif07);
                intent.putExtra("video", M7_3Activity.video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M7_3Activity.ejercicio08);
                intent.putExtra("desc", M7_3Activity.desc08);
                intent.putExtra("gif", M7_3Activity.gif08);
                intent.putExtra("video", M7_3Activity.video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M7_3Activity.ejercicio09);
                intent.putExtra("desc", M7_3Activity.desc09);
                intent.putExtra("gif", M7_3Activity.gif09);
                intent.putExtra("video", M7_3Activity.video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M7_3Activity.ejercicio10);
                intent.putExtra("desc", M7_3Activity.desc10);
                intent.putExtra("gif", M7_3Activity.gif10);
                intent.putExtra("video", M7_3Activity.video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M7_3Activity.ejercicio11);
                intent.putExtra("desc", M7_3Activity.desc11);
                intent.putExtra("gif", M7_3Activity.gif11);
                intent.putExtra("video", M7_3Activity.video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M7_3Activity.ejercicio12);
                intent.putExtra("desc", M7_3Activity.desc12);
                intent.putExtra("gif", M7_3Activity.gif12);
                intent.putExtra("video", M7_3Activity.video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M7_3Activity.ejercicio13);
                intent.putExtra("desc", M7_3Activity.desc13);
                intent.putExtra("gif", M7_3Activity.gif13);
                intent.putExtra("video", M7_3Activity.video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M7_3Activity.ejercicio14);
                intent.putExtra("desc", M7_3Activity.desc14);
                intent.putExtra("gif", M7_3Activity.gif14);
                intent.putExtra("video", M7_3Activity.video14);
                startActivity(intent);
            }
        });
        // Last row, wired the same way as the first, with the fifteenth slot's content.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M7_3Activity.ejercicio15);
                intent.putExtra("desc", M7_3Activity.desc15);
                intent.putExtra("gif", M7_3Activity.gif15);
                intent.putExtra("video", M7_3Activity.video15);
                startActivity(intent);
            }
        });

        // The half-turn rotation draws the bar mirrored, so as the progress value falls it shrinks
        // toward the opposite end from an unrotated bar.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Before the first tick, the second timer label shows the start text; the first tick
        // clears it and from then on only the seconds label changes.
        textView2.setText(R.string.start);

        // The speech helper is initialised with this activity before any listener or the timer can
        // ask it to speak, since those only run after onCreate returns.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing reuses the back behaviour, which cancels the countdown and returns to
                // M7HomeActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the menu changes neither flag, so a running countdown keeps going while
                // the menu is shown.
                new DialogMenu(M7_3Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set, which stops the countdown at its next tick; onStop then
                // sees the flag and does not arm resumeOnStart, so the user resumes with continuar
                // after returning from settings.
                isPaused = true;
                Intent Settings = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(Settings);
            }
        });

        // Assigned after the listeners are attached but before any of them can fire, because click
        // callbacks and the timer only run once onCreate has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The countdown stops while the info dialog is open, and dismissing the dialog
                // does not clear the flag.
                isPaused = true;
                new DialogInfo(M7_3Activity.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resumes from timeRemaining: a countdown paused at 6300 ms restarts with a 6300
                // ms timer, whose first tick shows 6 and sets the bar to about 63. Each tap builds
                // a new timer.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The spoken pause cue is queued only when speech is on; pausing happens either
                // way.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String warmup = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(warmup);
                }
                // Only the flag changes here; the running timer notices it within one 100 ms tick,
                // calls cancel(), and leaves timeRemaining at the value from its last active tick.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining and announces the start by voice when
     * speech is on.
     */
    private void start() {
        // Both flags must be cleared before the timer is built, because onTick checks them; if
        // either were still set from a pause, row tap or onStop, the new timer would cancel itself
        // on its first tick.
        isPaused = false;
        isCanceled = false;

        // Ticks every 100 ms, which matches the progress scale below: one progress step per tick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division rounds down, so starting from 10000 ms the first tick at
                    // about 9950 ms shows 9, and the last second of the countdown shows 0.
                    long timeInSeconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(timeInSeconds));
                    textView2.setText("");
                    // Tenths of a second remaining: 10000 ms gives 100 and 4550 ms gives 45, so
                    // the bar falls by one step per tick.
                    int progressValue = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressValue);
                    // Saved on every active tick so a later start() resumes from this point.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Reached when the user paused, left the screen, opened a row or went back;
                    // the display and timeRemaining keep their last active values.
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle plays unless the "pito" preference has been turned off.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Speaks the name of the first exercise, the one the routine opens with.
                    String warmup = ejercicio01;
                    ttsManager.initQueue(warmup);
                }

                // Empties the bar before the next screen is opened.
                progressBar.setProgress(0);
                Intent intent = new Intent(M7_3Activity.this, ActivityFrags.class);
                startActivity(intent);
                // A transition of 0, 0 makes ActivityFrags appear without an animation.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity, so going back from ActivityFrags does not return to this
                // countdown.
                finishAffinity();
            }
        }.start();

        // Spoken after the timer is created, on every call to start(), including the resume that
        // onStart triggers.
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String warmup = getResources().getString(R.string.start2);
            ttsManager.initQueue(warmup);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart, which had no running countdown
            // behind it, does not restart it again.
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
        // isPaused is set even when the countdown was already stopped; for example, a user who
        // paused and then pressed Home keeps resumeOnStart false and comes back to a stopped
        // countdown, while start() clears the flag when it does resume.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled makes any further tick call cancel(); the activity then finishes and
        // M7HomeActivity is started in its place, without calling the superclass back handling.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, M7HomeActivity.class);
        startActivity(intent);
    }

    /**
     * Non-static inner class, so its constructor can read the routine's static fields and is built
     * with the activity as its context.
     */
    public class DialogInfo {
        /**
         * The constructor itself builds and shows the dialog, so callers only create it and keep
         * no reference.
         */
        DialogInfo (Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog can be dismissed with the back key as well as with the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own background show instead
            // of the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Layout and gravity are applied after setContentView: the dialog spans the full
            // screen width and sits at the bottom, animated with DialogAnimation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titulo = dialog.findViewById(R.id.textRutina);
            // Title, description and the two times come from the values onCreate stored, so the
            // dialog always matches the current level; the times are shown as plain seconds
            // strings.
            titulo.setText(M7_3Activity.textTitulo);
            TextView desc2 = dialog.findViewById(R.id.textDesc);
            desc2.setText(M7_3Activity.textDesc);
            TextView exTime = dialog.findViewById(R.id.textTimeEx);
            exTime.setText(M7_3Activity.timeSerie);
            TextView restTime = dialog.findViewById(R.id.textTimeRest);
            restTime.setText(M7_3Activity.timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            // The coach field is filled with the espacio string resource rather than with a name.
            coach.setText(R.string.espacio);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing does not clear isPaused, so a countdown stopped by opening this
                    // dialog stays stopped until continuar is tapped.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
