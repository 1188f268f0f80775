/*
 * Shows one fixed routine of fifteen exercises and runs a start countdown that leads into it.
 * onCreate fills static fields with each exercise's name, description, GIF and video. It also sets
 * the work and rest times from level flags in the "Workout" preferences and binds all of this into
 * the layout. Tapping a row stops the countdown and opens DetailActCls with that exercise's data.
 * start() runs a CountDownTimer whose ticks update the text and progress bar and save
 * timeRemaining, so pause and play continue from the last tick; its onFinish announces the first
 * exercise and opens ActivityFrags. onStop and onStart pause and later restart a countdown that
 * was running when the screen was left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The countdown is tied to the screen through three flags. isPaused stops ticking, isCanceled
 * marks a deliberate exit, and resumeOnStart remembers to restart after onStop. The flags are
 * written by listeners and lifecycle methods, and the timer reads them on its ticks.
 */
public class Ent11Activity extends AppCompatActivity  {

    /**
     * Created and initialised in onCreate. It speaks the start, pause and first-exercise messages
     * only while the "voz" preference is on, which defaults to true.
     */
    private TTSManager ttsManager = null;


    //region Variables
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left while the countdown runs.
     */
    private TextView textView;
    /**
     * Holds the start prompt until the first active tick clears it.
     */
    private TextView textView2;
    /**
     * Read on every tick. Once it is true, the next tick cancels the timer and leaves
     * timeRemaining at the last shown value, so start() can continue from there.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through a row tap or back. Like isPaused it stops the timer, and while it
     * is true onStop does not schedule a restart.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * True only between an onStop that caught a running countdown and the next onStart, which
     * clears it and calls start() once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the start countdown. It begins at 10000 ms, which is 10 s and progress
     * 100 at 100 ms per step, and is overwritten on every active tick.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences, read for the "voz" (speech) and "pito" (whistle) switches, both
     * defaulting to true.
     */
    private SharedPreferences sharedPref;

    /**
     * The "Workout" preferences file, read once in onCreate only for the three level flags.
     */
    SharedPreferences workoutPrefs;

    /**
     * Resource ids for the header, set in onCreate. They are read again by DialogInfo when the
     * info dialog opens.
     */
    public static int textDesc;
    public static int imagenFondo;
    public static int textTitulo;
    public static int textCoach;

    /**
     * Slots 01 to 15 match the layout's text, gif, secs and layoutEjer ids with the same number.
     * They are static, so they outlive this instance and hold the values from the most recent
     * onCreate.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,
            ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;
    /**
     * Work and rest lengths in seconds, kept as text for direct display. They are assigned only
     * when one of the level flags is true.
     */
    public static String timePause, timeSerie;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        // These ids are stored in static fields rather than locals because DialogInfo reads the
        // title and description again later.
        imagenFondo = R.drawable.clases_11;
        textTitulo = R.string.clases_11;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        ImageView mImageView = findViewById(R.id.image);
        mImageView.setImageResource(imagenFondo);

        TextView mTextView = findViewById(R.id.titulo);
        mTextView.setText(textTitulo);

        TextView mTextView2 = findViewById(R.id.desc);
        mTextView2.setText(textDesc);


        //region   VERIFICAR NIVEL Y SETEAR EL TIEMPO DE LOS MENSAJES
        workoutPrefs = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Create a boolean array to hold the values
        final boolean[] isLeve1 = {workoutPrefs.getBoolean("level1", false)};
        // Each flag defaults to false when absent. The flags are tested in the order level1,
        // level2, level3 and the first true one wins, so level1 together with level3 gives
        // level1's times.
        final boolean[] isLeve2 = {workoutPrefs.getBoolean("level2", false)};
        final boolean[] isLeve3 = {workoutPrefs.getBoolean("level3", false)};

        // Check the values and set the exercise and rest times
        if (isLeve1[0]) {
            // Level 1 gives 35 s of work and 65 s of rest. Each level's pair adds up to a 100 s
            // cycle.
            timeSerie = "35";
            timePause = "65";
        } else if (isLeve2[0]) {
            // Level 2 gives 40 s of work and 60 s of rest, for example when only level2 is true.
            timeSerie = "40";
            timePause = "60";
        } else if (isLeve3[0]) {
            // Level 3 splits the cycle evenly. If no flag is set, both static fields keep whatever
            // values they held before.
            timeSerie = "50";
            timePause = "50";
        }
        //endregion

        //region Ejercicios videos gifs descripcion

        ejercicio01 = this.getResources().getString(R.string.z46);
        // Each slot takes its name and description from string resources, and its GIF and video
        // values from the Gifs and Videos holders under the same key. The fourteen blocks below
        // repeat this with other keys.
        desc01 = this.getResources().getString(R.string.Desc_z46);
        gif01 = Gifs.z46;
        video01 = Videos.z46;

        ejercicio02 = this.getResources().getString(R.string.z47);
        desc02= this.getResources().getString(R.string.Desc_z47);
        gif02 = Gifs.z47;
        video02 = Videos.z47;


        ejercicio03 = this.getResources().getString(R.string.z48);
        desc03= this.getResources().getString(R.string.Desc_z48);
        gif03 = Gifs.z48;
        video03= Videos.z48;


        ejercicio04 = this.getResources().getString(R.string.z49);
        desc04= this.getResources().getString(R.string.Desc_z49);
        gif04 = Gifs.z49;
        video04 = Videos.z49;


        ejercicio05 = this.getResources().getString(R.string.z50);
        desc05= this.getResources().getString(R.string.Desc_z50);
        gif05 = Gifs.z50;
        video05= Videos.z50;


        ejercicio06 = this.getResources().getString(R.string.z51);
        desc06= this.getResources().getString(R.string.Desc_z51);
        gif06 = Gifs.z51;
        video06= Videos.z51;


        ejercicio07 = this.getResources().getString(R.string.z53);
        desc07= this.getResources().getString(R.string.Desc_z53);
        gif07 = Gifs.z53;
        video07= Videos.z53;


        ejercicio08 = this.getResources().getString(R.string.z62);
        desc08= this.getResources().getString(R.string.Desc_z62);
        gif08 = Gifs.z62;
        video08= Videos.z62;


        ejercicio09 = this.getResources().getString(R.string.z76);
        desc09= this.getResources().getString(R.string.Desc_z76);
        gif09 = Gifs.z76;
        video09= Videos.z76;


        ejercicio10 = this.getResources().getString(R.string.z77);
        desc10= this.getResources().getString(R.string.Desc_z77);
        gif10 = Gifs.z77;
        video10= Videos.z77;


        ejercicio11 = this.getResources().getString(R.string.z78);
        desc11= this.getResources().getString(R.string.Desc_z78);
        gif11 = Gifs.z78;
        video11= Videos.z78;


        ejercicio12 = this.getResources().getString(R.string.z79);
        desc12= this.getResources().getString(R.string.Desc_z79);
        gif12 = Gifs.z79;
        video12= Videos.z79;


        ejercicio13 = this.getResources().getString(R.string.z84);
        desc13= this.getResources().getString(R.string.Desc_z84);
        gif13 = Gifs.z84;
        video13= Videos.z84;


        ejercicio14 = this.getResources().getString(R.string.z85);
        desc14= this.getResources().getString(R.string.Desc_z85);
        gif14 = Gifs.z85;
        video14= Videos.z85;


        ejercicio15 = this.getResources().getString(R.string.z87);
        desc15= this.getResources().getString(R.string.Desc_z87);
        gif15 = Gifs.z87;
        video15= Videos.z87;
        //endregion


        //region Mostrar el ejercicio
        TextView mTextView3 = findViewById(R.id.text01);
        // Row names are read from the fields filled just above, so this block has to come after
        // them.
        mTextView3.setText(ejercicio01);

        TextView mTextView4 = findViewById(R.id.text02);
        mTextView4.setText(ejercicio02);

        TextView mTextView5 = findViewById(R.id.text03);
        mTextView5.setText(ejercicio03);

        TextView mTextView6 = findViewById(R.id.text04);
        mTextView6.setText(ejercicio04);

        TextView mTextView7 = findViewById(R.id.text05);
        mTextView7.setText(ejercicio05);

        TextView mTextView8 = findViewById(R.id.text06);
        mTextView8.setText(ejercicio06);

        TextView mTextView9 = findViewById(R.id.text07);
        mTextView9.setText(ejercicio07);

        TextView mTextView10 = findViewById(R.id.text08);
        mTextView10.setText(ejercicio08);

        TextView mTextView11 = findViewById(R.id.text09);
        mTextView11.setText(ejercicio09);

        TextView mTextView12 = findViewById(R.id.text10);
        mTextView12.setText(ejercicio10);

        TextView mTextView13 = findViewById(R.id.text11);
        mTextView13.setText(ejercicio11);

        TextView mTextView14 = findViewById(R.id.text12);
        mTextView14.setText(ejercicio12);

        TextView mTextView15 = findViewById(R.id.text13);
        mTextView15.setText(ejercicio13);

        TextView mTextView16 = findViewById(R.id.text14);
        mTextView16.setText(ejercicio14);

        TextView mTextView17 = findViewById(R.id.text15);
        mTextView17.setText(ejercicio15);
        //endregion

        //region Mostrar los gif
        GifImageView mGifImage = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle. Every GIF value is loaded
        // into the GifImageView with the same slot number.
        Glide.with(this).load(gif01).into(mGifImage);


        GifImageView mGifImage2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(mGifImage2);


        GifImageView mGifImage3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(mGifImage3);


        GifImageView mGifImage4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(mGifImage4);


        GifImageView mGifImage5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(mGifImage5);


        GifImageView mGifImage6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(mGifImage6);


        GifImageView mGifImage7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(mGifImage7);


        GifImageView mGifImage8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(mGifImage8);


        GifImageView mGifImage9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(mGifImage9);


        GifImageView mGifImage10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(mGifImage10);


        GifImageView mGifImage11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(mGifImage11);


        GifImageView mGifImage12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(mGifImage12);


        GifImageView mGifImage13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(mGifImage13);


        GifImageView mGifImage14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(mGifImage14);


        GifImageView mGifImage15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(mGifImage15);

        //endregion

        //region Mostrar el tiempo del ejercicio
        TextView mTextView30 = findViewById(R.id.secs01);
        // Every row shows the same work time, because timeSerie is one value for the whole
        // routine.
        mTextView30.setText(timeSerie);
        TextView mTextView31 = findViewById(R.id.secs02);
        mTextView31.setText(timeSerie);
        TextView mTextView32 = findViewById(R.id.secs03);
        mTextView32.setText(timeSerie);
        TextView mTextView33 = findViewById(R.id.secs04);
        mTextView33.setText(timeSerie);
        TextView mTextView34 = findViewById(R.id.secs05);
        mTextView34.setText(timeSerie);
        TextView mTextView35 = findViewById(R.id.secs06);
        mTextView35.setText(timeSerie);
        TextView mTextView36 = findViewById(R.id.secs07);
        mTextView36.setText(timeSerie);
        TextView mTextView37 = findViewById(R.id.secs08);
        mTextView37.setText(timeSerie);
        TextView mTextView38 = findViewById(R.id.secs09);
        mTextView38.setText(timeSerie);
        TextView mTextView39 = findViewById(R.id.secs10);
        mTextView39.setText(timeSerie);
        TextView mTextView40 = findViewById(R.id.secs11);
        mTextView40.setText(timeSerie);
        TextView mTextView41 = findViewById(R.id.secs12);
        mTextView41.setText(timeSerie);
        TextView mTextView42 = findViewById(R.id.secs13);
        mTextView42.setText(timeSerie);
        TextView mTextView43 = findViewById(R.id.secs14);
        mTextView43.setText(timeSerie);
        TextView mTextView44 = findViewById(R.id.secs15);
        mTextView44.setText(timeSerie);
        //endregion

        //region DEFINICAR LAY
        LinearLayout mLay01 = findViewById(R.id.layoutEjer01);
        // These fifteen rows are the tap targets that open the detail screen for their slot.
        LinearLayout mLay02 = findViewById(R.id.layoutEjer02);
        LinearLayout mLay03 = findViewById(R.id.layoutEjer03);
        LinearLayout mLay04 = findViewById(R.id.layoutEjer04);
        LinearLayout mLay05 = findViewById(R.id.layoutEjer05);

        LinearLayout mLay06 = findViewById(R.id.layoutEjer06);
        LinearLayout mLay07 = findViewById(R.id.layoutEjer07);
        LinearLayout mLay08 = findViewById(R.id.layoutEjer08);
        LinearLayout mLay09 = findViewById(R.id.layoutEjer09);
        LinearLayout mLay10 = findViewById(R.id.layoutEjer10);

        LinearLayout mLay11 = findViewById(R.id.layoutEjer11);
        LinearLayout mLay12 = findViewById(R.id.layoutEjer12);
        LinearLayout mLay13 = findViewById(R.id.layoutEjer13);
        LinearLayout mLay14 = findViewById(R.id.layoutEjer14);
        LinearLayout mLay15 = findViewById(R.id.layoutEjer15);

        //endregion

        //region Traer los ejercicios hacia DetailActCls
        mLay01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the next tick cancels the timer and onStop
                // does not schedule a restart. After returning, the countdown stays stopped until
                // play is pressed.
                isPaused = true;
                isCanceled = true;
                Intent mainIntent = new Intent(Ent11Activity.this, DetailActCls.class);
                // DetailActCls receives four extras under the keys titulo, desc, gif and video.
                // The other fourteen listeners differ only in the slot number they read.
                mainIntent.putExtra ("titulo", ejercicio01);
                mainIntent.putExtra ("desc", desc01);
                mainIntent.putExtra ("gif", gif01);
                mainIntent.putExtra ("video", video01);
                Ent11Activity.this.startActivity(mainIntent);}
        });

        mLay02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent mainIntent = new Intent(Ent11Activity.this, DetailActCls.class);
                // Same as row 01, with the slot 02 fields.
                mainIntent.putExtra ("titulo", ejercicio02);
                mainIntent.putExtra ("desc", desc02);
                mainIntent.putExtra ("gif", gif02);
                mainIntent.putExtra ("video", video02);
                Ent11Activity.this.startActivity(mainIntent);}
        });

        mLay03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent mainIntent = new Intent(Ent11Activity.this, DetailActCls.class);
                mainIntent.putExtra ("titulo", ejercicio03);
                mainIntent.putExtra ("desc", desc03);
                mainIntent.putExtra ("gif", gif03);
                mainIntent.putExtra ("video", video03);
                Ent11Activity.this.startActivity(mainIntent);}
        });

        mLay04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent mainIntent = new Intent(Ent11Activity.this, DetailActCls.class);
                mainIntent.putExtra ("titulo", ejercicio04);
                mainIntent.putExtra ("desc", desc04);
                mainIntent.putExtra ("gif", gif04);
                mainIntent.putExtra ("video", video04);
                Ent11Activity.this.startActivity(mainIntent);}
        });

        mLay05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent mainIntent = new Intent(Ent11Activity.this, DetailActCls.class);
                mainIntent.putExtra ("titulo", ejercicio05);
                mainIntent.putExtra ("desc", desc05);
                mainIntent.putExtra ("gif", gif05);
                mainIntent.putExtra ("video", video05);
                Ent11Activity.this.startActivity(mainIntent);}
        });

        mLay06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent mainIntent = new Intent(Ent11Activity.this, DetailActCls.class);
                mainIntent.putExtra ("titulo", ejercicio06);
                mainIntent.putExtra ("desc", desc06);
                mainIntent.putExtra ("gif", gif06);
                mainIntent.putExtra ("video", video06);
                Ent11Activity.this.startActivity(mainIntent);}
        });

        mLay07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent mainIntent = new Intent(Ent11Activity.this, DetailActCls.class);
                mainIntent.putExtra ("titulo", ejercicio07);
                mainIntent.putExtra ("desc", desc07);
                mainIntent.putExtra ("gif", gif07);
                mainIntent.putExtra ("video", video07);
                Ent11Activity.this.startActivity(mainIntent);}
        });

        mLay08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent mainIntent = new Intent(Ent11Activity.this, DetailActCls.class);
                mainIntent.putExtra ("titulo", ejercicio08);
                mainIntent.putExtra ("desc", desc08);
                mainIntent.putExtra ("gif", gif08);
                mainIntent.putExtra ("video", video08);
                Ent11Activity.this.startActivity(mainIntent);}
        });

        mLay09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent mainIntent = new Intent(Ent11Activity.this, DetailActCls.class);
                mainIntent.putExtra ("titulo", ejercicio09);
                mainIntent.putExtra ("desc", desc09);
                mainIntent.putExtra ("gif", gif09);
                mainIntent.putExtra ("video", video09);
                Ent11Activity.this.startActivity(mainIntent);}
        });

        mLay10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent mainIntent = new Intent(Ent11Activity.this, DetailActCls.class);
                mainIntent.putExtra ("titulo", ejercicio10);
                mainIntent.putExtra ("desc", desc10);
                mainIntent.putExtra ("gif", gif10);
                mainIntent.putExtra ("video", video10);
                Ent11Activity.this.startActivity(mainIntent);}
        });

        mLay11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent mainIntent = new Intent(Ent11Activity.this, DetailActCls.class);
                // Same pattern, with the slot 11 fields.
                mainIntent.putExtra ("titulo", ejercicio11);
                mainIntent.putExtra ("desc", desc11);
                mainIntent.putExtra ("gif", gif11);
                mainIntent.putExtra ("video", video11);
                Ent11Activity.this.startActivity(mainIntent);
            }
        });
        mLay12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent mainIntent = new Intent(Ent11Activity.this, DetailActCls.class);
                mainIntent.putExtra ("titulo", ejercicio12);
                mainIntent.putExtra ("desc", desc12);
                mainIntent.putExtra ("gif", gif12);
                mainIntent.putExtra ("video", video12);
                Ent11Activity.this.startActivity(mainIntent);
            }
        });
        mLay13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent mainIntent = new Intent(Ent11Activity.this, DetailActCls.class);
                mainIntent.putExtra ("titulo", ejercicio13);
                mainIntent.putExtra ("desc", desc13);
                mainIntent.putExtra ("gif", gif13);
                mainIntent.putExtra ("video", video13);
                Ent11Activity.this.startActivity(mainIntent);
            }
        });
        mLay14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent mainIntent = new Intent(Ent11Activity.this, DetailActCls.class);
                mainIntent.putExtra ("titulo", ejercicio14);
                mainIntent.putExtra ("desc", desc14);
                mainIntent.putExtra ("gif", gif14);
                mainIntent.putExtra ("video", video14);
                Ent11Activity.this.startActivity(mainIntent);
            }
        });
        mLay15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent mainIntent = new Intent(Ent11Activity.this, DetailActCls.class);
                // The last row passes slot 15, the final exercise in the list.
                mainIntent.putExtra ("titulo", ejercicio15);
                mainIntent.putExtra ("desc", desc15);
                mainIntent.putExtra ("gif", gif15);
                mainIntent.putExtra ("video", video15);
                Ent11Activity.this.startActivity(mainIntent);
            }
        });

        //endregion


        //region  Iniciar el progressBar y mensajes

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so the bar moves in the opposite direction as
        // progress falls.
        progressBar.setRotation(180);

        //Primer mensaje
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The prompt stays until the first active tick blanks textView2.
        textView2.setText(R.string.start);

        //Sonido del mensaje
        ttsManager = new TTSManager();
        // The manager is created here, before any listener that queues speech can be tapped.
        ttsManager.init(this);

        //endregion

        //region BOTONES de la barra
        //Boton cerrar
        ImageView mButtonClose = findViewById(R.id.buttonClose);
        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it also marks the exit and opens
                // WokoutsActivity.
                onBackPressed();
            }});
        //Boton menu
        ImageView mButtonMenu = findViewById(R.id.buttonMenu);
        mButtonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu is built with this activity. Unlike the info and options buttons, it
                // leaves isPaused alone, so the countdown keeps running behind the menu.
                new DialogMenu(Ent11Activity.this);        }});
        //Boton informacion
        ImageView mButtonInfo = findViewById(R.id.buttonInfo);
        mButtonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops at its next tick while the info dialog is open. Dismissing
                // the dialog does not restart it.
                isPaused = true;
                new DialogInfo(Ent11Activity.this);
            }});
        //Boton opciones
        ImageView mButtonOption = findViewById(R.id.buttonEditar);
        mButtonOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before opening settings means onStop finds isPaused true and schedules
                // no restart, so on return the countdown waits for play.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }});

        //Preferencias de configuracion
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //endregion

        //region Iniciar o parar el tiempo
        ImageView mPlay = findViewById(R.id.continuar);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer from the saved timeRemaining, so after a pause it
                // continues from the last shown second.
                start();}
        });

        ImageView mPause = findViewById(R.id.pausa);
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken notice is queued before the flag is set. The timer itself stops only
                // when its next tick sees isPaused.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);}
                isPaused = true;
            }
        });

        //endregion

        //region INICIO Completar la funcion OnNewIntent
        Intent intent = getIntent();
        onNewIntent(intent);
        //endregion

    }


    //region  Iniciar el tiempo

    private void start(){
        // Both flags are cleared first so the new timer's ticks are allowed to run. A pause, row
        // tap, info, settings or back sets one of them again.
        isPaused = false;
        isCanceled = false;
        // This local copy is taken at start time. For example, a pause when 7350 ms were left
        // restarts the timer from 7350 ms.
        long timeRemaining = this.timeRemaining;
        // The timer ticks every 100 ms over the remaining time. onTick drives the display and
        // onFinish moves on to the routine.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // A pause or exit takes effect here, not in the listeners. The first tick that
                // sees either flag cancels the timer without changing timeRemaining.
                if (!isPaused && !isCanceled){
                    // Integer division gives whole seconds, so 7350 ms shows 7 and gives progress
                    // 73. The start value of 10000 ms maps to 100, and the bar drops one step
                    // every 100 ms.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progressBarValue = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressBarValue);
                    // The outer reference is needed because the local timeRemaining in start()
                    // hides the field.
                    Ent11Activity.this.timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only while the "pito" preference is on, which is the default.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getApplicationContext());}
                if (sharedPref.getBoolean("voz",true)) {
                    // Announces the name of the first exercise as the routine begins.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);}
                // Empties the bar, since the last tick may have left it just above zero.
                progressBar.setProgress(0);


                //region IR AL SIGUIENTE
                Intent mainIntent = new Intent(Ent11Activity.this, ActivityFrags.class);
                // Opens the routine screen with no extras and no transition animation.
                Ent11Activity.this.startActivity(mainIntent);
                Ent11Activity.this.overridePendingTransition(0,0);
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity. Back from the routine then cannot return to this countdown.
                Ent11Activity.this.finishAffinity();
                //endregion

            }
        }.start();
        // The start message is queued right after the timer starts. This happens on every start,
        // including restarts after a pause and the automatic one in onStart.
        if (sharedPref.getBoolean("voz",true)) {
            String text = this.getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    //endregion


    //region MOSTRAR informacion

    //region Configuracion de Informacion
    public class DialogInfo {
        /**
         * Constructing a DialogInfo builds and shows a bottom-anchored dialog with no title, which
         * is all a caller needs to do. Tapping outside or pressing back also dismisses it.
         */
        DialogInfo(final Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The dialog fills the screen width and wraps its height. It slides in with
            // DialogAnimation and sits at the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //region INFORMACION Y MENSAJES


            TextView mTextView1 = dialog.findViewById(R.id.textRutina);
            // Reads the static fields set in onCreate, so the dialog shows this routine's title
            // and description and the current level's work and rest seconds.
            mTextView1.setText(textTitulo);

            TextView mTextView5 = dialog.findViewById(R.id.textDesc);
            mTextView5.setText(textDesc);

            TextView mTextView2 = dialog.findViewById(R.id.textTimeEx);
            mTextView2.setText(timeSerie);

            TextView mTextView3 = dialog.findViewById(R.id.textTimeRest);
            mTextView3.setText(timePause);


            //endregion

            dialog.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    //endregion

    //endregion


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // start() clears isPaused and isCanceled again, so a countdown interrupted by Home
            // continues from its saved time.
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // The timer counts as running only if it exists and neither flag is set. A countdown
            // already paused, or left through a row tap or settings, is not restarted.
            resumeOnStart = true;
        }
        // Set whatever the check above decided, so a remaining tick will also see the pause. The
        // direct cancel below is made on the timer as well.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the exit so any running timer stops at its next tick and onStop schedules no
        // restart.
        isCanceled = true;
        finish();
        // Opens a new WokoutsActivity instead of relying on the back stack to return to the
        // routine list.
        startActivity(new Intent(Ent11Activity.this, WokoutsActivity.class));

    }


}
