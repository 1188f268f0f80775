/*
 * Shows one timed routine of fifteen exercises and runs a short countdown that leads into it.
 * onCreate fills the static fields with each exercise's name, description, gif and video, and
 * picks the series and rest times from level flags in the "Workout" preferences. It then binds
 * these to the rows and wires each row to a detail screen. The play button calls start(), which
 * counts down from timeRemaining in 100 ms ticks and on finish opens ActivityFrags. The isPaused
 * and isCanceled flags, set by the click handlers and lifecycle methods, are how everything else
 * stops the timer; onStop and onStart use resumeOnStart to pause and resume it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Time01Act extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, 10 s at first. Each tick overwrites it, so a new start()
     * continues from the last tick instead of from 10 s.
     */
    private long timeRemaining = 10000;
    private SharedPreferences sharedPref;
    /**
     * The "Workout" preferences, read only for the level flags. Voice and whistle settings come
     * from the default preferences in sharedPref.
     */
    SharedPreferences sp;
    /**
     * Static, so every instance shares these and each onCreate overwrites them. DialogInfo reads
     * the title and description resources and the two times from here.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * Seconds as display strings, set from the level flags in onCreate. timeSerie is shown on
     * every exercise row and in the info dialog; timePause is shown only in the info dialog.
     */
    public static String timeSerie, timePause;
    /**
     * Exercise names by position; index 01 is also what onFinish speaks aloud.
     */
    public static String ejercicio01,ejercicio02, ejercicio03, ejercicio04, ejercicio05;
    public static String ejercicio06,ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String ejercicio11,ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    public static String desc01, desc02, desc03, desc04, desc05;
    public static String desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;

    /**
     * The gif values are loaded by Glide into the row images, and both gif and video are handed to
     * the detail screen as extras. Each has the same numbering as the exercise names.
     */
    public static String gif01,gif02, gif03, gif04, gif05, gif06,gif07, gif08, gif09, gif10, gif11,gif12, gif13, gif14, gif15;
    public static String video01,video02, video03, video04, video05, video06,video07, video08, video09, video10, video11,video12, video13, video14, video15;

    /**
     * Builds the whole screen in one pass: header, level times, fifteen exercise slots, the click
     * handlers, then the timer views and the TTS manager. No countdown starts here; on first
     * launch resumeOnStart is still false, so onStart does not start one either, and only the play
     * button does.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locked to portrait, so a rotation never recreates the activity while a countdown is
        // running.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        imagenFondo = R.drawable.workoutstime_01;
        textTitulo = R.string.workoutstime_01;
        textDesc = R.string.Desc_WorkoutsTime1;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // The one-element arrays only wrap the stored booleans; each is read once through index 0.
        boolean[] dificultad1 = new boolean[]{sp.getBoolean("level1", false)};
        boolean[] dificultad2 = new boolean[]{sp.getBoolean("level2", false)};
        boolean[] dificultad3 = new boolean[]{sp.getBoolean("level3", false)};

        // Checked in order, so if more than one level flag is true the lowest level wins. Level 2,
        // for example, gives 60 s of work and 100 s of rest. If no flag is true, both strings keep
        // whatever an earlier run left in them, which is null when nothing has set them.
        if (dificultad1[0]) {
            timeSerie = ("45");
            timePause = ("115");

        } else if (dificultad2[0]) {
            timeSerie = ("60");
            timePause = ("100");

        } else if (dificultad3[0]) {
            timeSerie = ("80");
            timePause = ("80");
        }

        // Each block of four fills one slot with a name and description from resources and a gif
        // and video reference from the Gifs and Videos holders. The slot order here is the order
        // of the rows on screen, not the order of the resource keys.
        ejercicio01  = getResources().getString(R.string.z03);
        desc01 = getResources().getString(R.string.Desc_z03);
        gif01 = (Gifs.z03);
        video01 = (Videos.z03);

        ejercicio02  = getResources().getString(R.string.z18);
        desc02 = getResources().getString(R.string.Desc_z18);
        gif02 = (Gifs.z18);
        video02 = (Videos.z18);

        ejercicio03  = getResources().getString(R.string.z37);
        desc03 = getResources().getString(R.string.Desc_z37);
        gif03 = (Gifs.z37);
        video03 = (Videos.z37);

        ejercicio04  = getResources().getString(R.string.z78);
        desc04 = getResources().getString(R.string.Desc_z78);
        gif04 = (Gifs.z78);
        video04 = (Videos.z78);

        ejercicio05  = getResources().getString(R.string.z46);
        desc05 = getResources().getString(R.string.Desc_z46);
        gif05 = (Gifs.z46);
        video05 = (Videos.z46);

        ejercicio06  = getResources().getString(R.string.z47);
        desc06 = getResources().getString(R.string.Desc_z47);
        gif06 = (Gifs.z47);
        video06 = (Videos.z47);

        ejercicio07  = getResources().getString(R.string.z51);
        desc07 = getResources().getString(R.string.Desc_z51);
        gif07 = (Gifs.z51);
        video07 = (Videos.z51);

        ejercicio08  = getResources().getString(R.string.z23);
        desc08 = getResources().getString(R.string.Desc_z23);
        gif08 = (Gifs.z23);
        video08 = (Videos.z23);

        ejercicio09  = getResources().getString(R.string.z40);
        desc09 = getResources().getString(R.string.Desc_z40);
        gif09 = (Gifs.z40);
        video09 = (Videos.z40);

        ejercicio10  = getResources().getString(R.string.z55);
        desc10 = getResources().getString(R.string.Desc_z55);
        gif10 = (Gifs.z55);
        video10 = (Videos.z55);

        ejercicio11  = getResources().getString(R.string.z01);
        desc11 = getResources().getString(R.string.Desc_z01);
        gif11 = (Gifs.z01);
        video11 = (Videos.z01);

        ejercicio12  = getResources().getString(R.string.z32);
        desc12 = getResources().getString(R.string.Desc_z32);
        gif12 = (Gifs.z32);
        video12 = (Videos.z32);

        ejercicio13  = getResources().getString(R.string.z41);
        desc13 = getResources().getString(R.string.Desc_z41);
        gif13 = (Gifs.z41);
        video13 = (Videos.z41);

        ejercicio14  = getResources().getString(R.string.z42);
        desc14 = getResources().getString(R.string.Desc_z42);
        gif14 = (Gifs.z42);
        video14 = (Videos.z42);

        ejercicio15  = getResources().getString(R.string.z43);
        desc15 = getResources().getString(R.string.Desc_z43);
        gif15 = (Gifs.z43);
        video15 = (Videos.z43);

        // Each row's title view gets the name stored in the slot of the same number.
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

        // Glide.with(this) ties each gif load to this activity's lifecycle, so loads still pending
        // stop when the screen is destroyed.
        GifImageView img01 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(img01);

        GifImageView img02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(img02);

        GifImageView img03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(img03);

        GifImageView img04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(img04);

        GifImageView img05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(img05);

        GifImageView img06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(img06);

        GifImageView img07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(img07);

        GifImageView img08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(img08);

        GifImageView img09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(img09);

        GifImageView img10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(img10);

        GifImageView img11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(img11);

        GifImageView img12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(img12);

        GifImageView img13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(img13);

        GifImageView img14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(img14);

        GifImageView img15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(img15);

        // Every row shows the same work time. Per-exercise times are not kept; only the level
        // decides them.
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

        // Each row is the clickable container for its exercise and gets its own handler below.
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

        // Every row handler sets both flags before leaving. The running timer stops on its next
        // tick, and onStop then finds isPaused and isCanceled set, so it does not set
        // resumeOnStart. On return from the detail screen the countdown stays stopped until play
        // is pressed again. The four extras carry that row's title, description, gif and video
        // under fixed keys that the detail screen reads.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Time01Act.this, DetailActCls.class);
                intent.putExtra("titulo", Time01Act.ejercicio01);
                intent.putExtra("desc", Time01Act.desc01);
                intent.putExtra("gif", Time01Act.gif01);
                intent.putExtra("video", Time01Act.video01);
                Time01Act.this.startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Time01Act.this, DetailActCls.class);
                intent.putExtra("titulo", Time01Act.ejercicio02);
                intent.putExtra("desc", Time01Act.desc02);
                intent.putExtra("gif", Time01Act.gif02);
                intent.putExtra("video", Time01Act.video02);
                Time01Act.this.startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Time01Act.this, DetailActCls.class);
                intent.putExtra("titulo", Time01Act.ejercicio03);
                intent.putExtra("desc", Time01Act.desc03);
                intent.putExtra("gif", Time01Act.gif03);
                intent.putExtra("video", Time01Act.video03);
                Time01Act.this.startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Time01Act.this, DetailActCls.class);
                intent.putExtra("titulo", Time01Act.ejercicio04);
                intent.putExtra("desc", Time01Act.desc04);
                intent.putExtra("gif", Time01Act.gif04);
                intent.putExtra("video", Time01Act.video04);
                Time01Act.this.startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Time01Act.this, DetailActCls.class);
                intent.putExtra("titulo", Time01Act.ejercicio05);
                intent.putExtra("desc", Time01Act.desc05);
                intent.putExtra("gif", Time01Act.gif05);
                intent.putExtra("video", Time01Act.video05);
                Time01Act.this.startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Time01Act.this, DetailActCls.class);
                intent.putExtra("titulo", Time01Act.ejercicio06);
                intent.putExtra("desc", Time01Act.desc06);
                intent.putExtra("gif", Time01Act.gif06);
                intent.putExtra("video", Time01Act.video06);
                Time01Act.this.startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Time01Act.this, DetailActCls.class);
                intent.putExtra("titulo", Time01Act.ejercicio07);
                intent.putExtra("desc", Time01Act.desc07);
                intent.putExtra("gif", Time01Act.gif07);
                intent.putExtra("video", Time01Act.video07);
                Time01Act.this.startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Time01Act.this, DetailActCls.class);
                intent.putExtra("titulo", Time01Act.ejercicio08);
                intent.putExtra("desc", Time01Act.desc08);
                intent.putExtra("gif", Time01Act.gif08);
                intent.putExtra("video", Time01Act.video08);
                Time01Act.this.startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Time01Act.this, DetailActCls.class);
                intent.putExtra("titulo", Time01Act.ejercicio09);
                intent.putExtra("desc", Time01Act.desc09);
                intent.putExtra("gif", Time01Act.gif09);
                intent.putExtra("video", Time01Act.video09);
                Time01Act.this.startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Time01Act.this, DetailActCls.class);
                intent.putExtra("titulo", Time01Act.ejercicio10);
                intent.putExtra("desc", Time01Act.desc10);
                intent.putExtra("gif", Time01Act.gif10);
                intent.putExtra("video", Time01Act.video10);
                Time01Act.this.startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Time01Act.this, DetailActCls.class);
                intent.putExtra("titulo", Time01Act.ejercicio11);
                intent.putExtra("desc", Time01Act.desc11);
                intent.putExtra("gif", Time01Act.gif11);
                intent.putExtra("video", Time01Act.video11);
                Time01Act.this.startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Time01Act.this, DetailActCls.class);
                intent.putExtra("titulo", Time01Act.ejercicio12);
                intent.putExtra("desc", Time01Act.desc12);
                intent.putExtra("gif", Time01Act.gif12);
                intent.putExtra("video", Time01Act.video12);
                Time01Act.this.startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Time01Act.this, DetailActCls.class);
                intent.putExtra("titulo", Time01Act.ejercicio13);
                intent.putExtra("desc", Time01Act.desc13);
                intent.putExtra("gif", Time01Act.gif13);
                intent.putExtra("video", Time01Act.video13);
                Time01Act.this.startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Time01Act.this, DetailActCls.class);
                intent.putExtra("titulo", Time01Act.ejercicio14);
                intent.putExtra("desc", Time01Act.desc14);
                intent.putExtra("gif", Time01Act.gif14);
                intent.putExtra("video", Time01Act.video14);
                Time01Act.this.startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Time01Act.this, DetailActCls.class);
                intent.putExtra("titulo", Time01Act.ejercicio15);
                intent.putExtra("desc", Time01Act.desc15);
                intent.putExtra("gif", Time01Act.gif15);
                intent.putExtra("video", Time01Act.video15);
                Time01Act.this.startActivity(intent);
            }
        });

        // start() sets the progress to the milliseconds left divided by 100, so the bar shrinks as
        // time runs down. The half-turn rotation draws that shrinking from the opposite end.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The second timer view shows the start label until the first tick clears it.
        textView2.setText(R.string.start);

        // A single TTS manager serves the pause, start and finish announcements; it is set up here
        // before any of those can fire.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Routes through onBackPressed, so closing also cancels the countdown and goes to
        // MainActivity.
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
                // Constructing DialogMenu with this activity is all the handler does; no reference
                // is kept and no timer flag changes.
                new DialogMenu(Time01Act.this);
            }
        });

        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, so the timer stops on its next tick. onStop then sees the
                // pause and does not arm resumeOnStart, so coming back from settings leaves the
                // countdown stopped.
                isPaused = true;
                startActivity(new Intent(Time01Act.this.getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before any click can fire, so the pause handler and the timer callbacks always
        // find it set. Keys read from it are "voz" for voice and "pito" for the whistle, both on
        // by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A dialog does not stop the activity, so onStop never runs here. The timer stops
                // through the flag on its next tick, and play must be pressed to continue.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Time01Act.this); // Crear una instancia del cuadro de diálogo
            }
        });

        ImageView buttonPlay = findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play starts a fresh timer from timeRemaining each time, so after any pause it
                // continues from the last tick value.
                start();
            }
        });

        ImageView buttonStop = findViewById(R.id.pausa);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause notice goes out only when voice is enabled; the flag is set
                // either way.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        // onNewIntent is not overridden in this class, so passing it the launch intent only runs
        // the inherited handling.
        Intent intent = getIntent();
        this.onNewIntent(intent);
    }

    /**
     * Clears both flags first; a flag left over from an earlier pause would make the new timer
     * cancel itself on its first tick. The timer counts down from timeRemaining with a 100 ms
     * interval. The spoken start announcement is queued only after the timer has been started.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Pause and cancel are only flags: the running timer sees them on its next tick,
                // up to 100 ms later, and cancels itself there. Apart from onStop, which cancels
                // the timer through its field, this check is the only way it stops.
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    // Integer division floors the seconds: 9950 ms shows "9" and 999 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // With 10000 ms left this gives 100, and with 7300 ms it gives 73. The bar's
                    // maximum comes from the layout, not from here.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            @Override
            public void onFinish() {

                // Whistle and voice are each gated by their own setting. The voice speaks the
                // first exercise's name, so the name is heard as the next screen opens.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                // The bar is reset to 0 because the last tick can leave it above zero before
                // finish.
                progressBar.setProgress(0); // Establece el valor del ProgressBar en 0

                // The routine screen opens with no transition animation. finishAffinity then
                // closes this activity and the ones below it in the task, so back from the routine
                // does not return here.
                Intent intent = new Intent(Time01Act.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    /**
     * Runs on every return to the foreground, including the first launch. Only a countdown that
     * onStop found running is restarted; start() itself clears isPaused again.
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
     * The order matters: resumeOnStart is decided from the flags before isPaused is forced to
     * true. Setting the flag first would make every stop look like a user pause, and a countdown
     * interrupted by leaving the screen would never resume. The timer is also cancelled directly
     * here, not left to its next tick.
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
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * isCanceled makes any running timer stop on its next tick. finish() is called before
     * startActivity, but the activity is still a valid context, so MainActivity is launched from
     * it.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        this.finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * An inner class, not a static one, so it can read the activity's resources and fields.
     * Building an instance is what shows the dialog; the handler that creates it keeps no
     * reference.
     */
    public class DialogInfo {
        /**
         * Shows a cancelable, untitled sheet anchored to the bottom at full width. The transparent
         * window background lets the layout's own shape show. The texts are the routine title, its
         * description and the current work and rest times, so a null time string leaves its view
         * empty. The OK button only dismisses the sheet and does not restart the countdown.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dialogText = dialog.findViewById(R.id.textRutina);
            dialogText.setText(textTitulo);

            TextView dialogDesc = dialog.findViewById(R.id.textDesc);
            dialogDesc.setText(textDesc);

            TextView dialogTimeEx = dialog.findViewById(R.id.textTimeEx);
            dialogTimeEx.setText(timeSerie);

            TextView dialogTimeRest = dialog.findViewById(R.id.textTimeRest);
            dialogTimeRest.setText(timePause);

            TextView dialogCoach = dialog.findViewById(R.id.textCoach);
            dialogCoach.setText(R.string.espacio);

            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
