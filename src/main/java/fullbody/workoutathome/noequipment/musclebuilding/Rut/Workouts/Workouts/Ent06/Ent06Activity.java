/*
 * Shows the list screen for one fixed routine of fifteen exercise rows and runs a short countdown
 * that leads into the exercise sequence. onCreate picks the set and rest seconds from the saved
 * level, fills the public static name, description, gif and video slots, and binds each row to a
 * detail screen. start() runs the countdown and saves its position in timeRemaining. The countdown
 * stops when any handler sets isPaused or isCanceled, because the next tick checks those flags.
 * onStop and onStart pause and resume it around leaving the screen, and when it ends the activity
 * opens ActivityFrags and closes the task's stack.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Every piece of routine data lives in public static fields that onCreate overwrites on each
 * creation, so they outlive the instance and can be read without a reference to it. The countdown
 * state lives in instance fields shared by start(), the click handlers and the lifecycle
 * callbacks.
 */
public class Ent06Activity  extends AppCompatActivity {

    /**
     * Seconds per set and per rest, stored as text. The level chosen in onCreate sets them: 35/65,
     * 40/60 or 50/50, and each pair adds up to 100 seconds.
     */
    public static String timeSerie;
    public static String timePause;

    //Ejercicios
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

    //Ejercicios Desc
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

    //Gifs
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

    /**
     * Slot n of the ejercicio, desc, gif and video groups describes the same exercise, and row n
     * of the layout shows it. A change to one group's slot must be matched in the other three and
     * in the row's click handler.
     */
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
     * These hold resource ids, not text or images, and onCreate sets them before any view or
     * dialog reads them.
     */
    public static int imagenFondo;     //drawable del fondo de la rutina
    public static int textTitulo;      //Titulo de la rutina
    public static int textDesc;           //Texto descripcion
    public static int textCoach;        //Texto Coach


    /**
     * textView shows the whole seconds left, and textView2 shows the start label until the first
     * running tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Speaks the start, pause and first-exercise prompts whenever the "voz" preference allows it.
     */
    private TTSManager ttsManager = null;
    /**
     * The running timer checks both flags on every tick, so setting either one stops the countdown
     * at its next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when it interrupts a countdown that is actually running; onStart consumes
     * it and clears it.
     */
    private boolean resumeOnStart = false;
    /**
     * Carries the countdown position between calls to start(). Each running tick overwrites it, so
     * a later start() resumes where the last one stopped instead of starting again from the full
     * length.
     */
    private long timeRemaining = 10000; // 10 seconds
    /**
     * The default preference file, read for the "voz" (speech) and "pito" (whistle) switches. Both
     * count as on when never stored.
     */
    private SharedPreferences sharedPref;
    /**
     * The "Workout" preference file, which holds the level1, level2 and level3 flags read in
     * onCreate.
     */
    SharedPreferences sp;


    /**
     * Builds the whole screen in order: routine header, level timing, exercise slots, row texts,
     * gifs and times, row handlers, then the timer views, speech and toolbar buttons. Timing and
     * slots must be set before the views that display them are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);
        // These static ids are written before the header views and DialogInfo read them.
        imagenFondo = R.drawable.clases_06;
        textTitulo = R.string.clases_06;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;
        ImageView imgFondo = findViewById(R.id.image);         //CAMBIAR EL FONDO DE LA ORDEN
        imgFondo.setImageResource(imagenFondo);
        TextView textoTitulo = findViewById(R.id.titulo);         //CAMBIAR TITULO DE LA ORDEN
        textoTitulo.setText(textTitulo);
        TextView textoDesc = findViewById(R.id.desc);         //CAMBIAR DESCRIPCION DE LA ORDEN
        textoDesc.setText(textDesc);

        // Each flag is read once into a one-element array. A missing key reads as false.
        sp = this.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean[] level1Set = {sp.getBoolean("level1", false)};
        boolean[] level2Set = {sp.getBoolean("level2", false)};
        boolean[] level3Set = {sp.getBoolean("level3", false)};

        //Tiempos de serie y descanso segun el nivel elegido
        if(level1Set[0]) {
            // The flags are tested in order level1, level2, level3, so the first true one wins. If
            // none is true, the chain assigns nothing, and both fields keep the values from an
            // earlier onCreate, or null if never set.
            timeSerie = "35";
            timePause = "65";
        } else if (level2Set[0]) {
            timeSerie = "40";
            timePause = "60";
        } else if (level3Set[0]) {
            timeSerie = "50";
            timePause = "50";
        }



        //Titulos de Ejercicios
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        // Every slot takes its name and description from string resources and its gif and video
        // from the Gifs and Videos fields with the same key, so one key such as z15 defines the
        // whole exercise.
        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z17);
        desc03 = getResources().getString(R.string.Desc_z17);
        gif03 = Gifs.z17;
        video03 = Videos.z17;

        ejercicio04 = getResources().getString(R.string.z18);
        desc04 = getResources().getString(R.string.Desc_z18);
        gif04 = Gifs.z18;
        video04 = Videos.z18;

        ejercicio05 = getResources().getString(R.string.z21);
        desc05 = getResources().getString(R.string.Desc_z21);
        gif05 = Gifs.z21;
        video05 = Videos.z21;

        ejercicio06 = getResources().getString(R.string.z23);
        desc06 = getResources().getString(R.string.Desc_z23);
        gif06 = Gifs.z23;
        video06 = Videos.z23;

        ejercicio07 = getResources().getString(R.string.z34);
        desc07 = getResources().getString(R.string.Desc_z34);
        gif07 = Gifs.z34;
        video07 = Videos.z34;

        ejercicio08 = getResources().getString(R.string.z37);
        desc08 = getResources().getString(R.string.Desc_z37);
        gif08 = Gifs.z37;
        video08 = Videos.z37;

        ejercicio09 = getResources().getString(R.string.z40);
        desc09 = getResources().getString(R.string.Desc_z40);
        gif09 = Gifs.z40;
        video09 = Videos.z40;

        ejercicio10 = getResources().getString(R.string.z50);
        desc10 = getResources().getString(R.string.Desc_z50);
        gif10 = Gifs.z50;
        video10 = Videos.z50;

        // Slots 11 to 15 reuse the keys of slots 1 to 5 (z11, z15, z17, z18, z21), so the fifteen
        // rows show ten distinct exercises, and the first five appear twice.
        ejercicio11 = getResources().getString(R.string.z11);
        desc11 = getResources().getString(R.string.Desc_z11);
        gif11 = Gifs.z11;
        video11 = Videos.z11;

        ejercicio12 = getResources().getString(R.string.z15);
        desc12 = getResources().getString(R.string.Desc_z15);
        gif12 = Gifs.z15;
        video12 = Videos.z15;

        ejercicio13 = getResources().getString(R.string.z17);
        desc13 = getResources().getString(R.string.Desc_z17);
        gif13 = Gifs.z17;
        video13 = Videos.z17;

        ejercicio14 = getResources().getString(R.string.z18);
        desc14 = getResources().getString(R.string.Desc_z18);
        gif14 = Gifs.z18;
        video14 = Videos.z18;

        ejercicio15 = getResources().getString(R.string.z21);
        desc15 = getResources().getString(R.string.Desc_z21);
        gif15 = Gifs.z21;
        video15 = Videos.z21;

        // Row n's title view text0n or textn receives slot n's name. The ids must exist in
        // activity_clase, or findViewById returns null and setText throws.
        TextView textoEjercicio01 = findViewById(R.id.text01);         //CAMBIAR TITULO DE EJERCICIO
        textoEjercicio01.setText(ejercicio01);
        TextView textoEjercicio02 = findViewById(R.id.text02);         //CAMBIAR TITULO DE EJERCICIO
        textoEjercicio02.setText(ejercicio02);
        TextView textoEjercicio03 = findViewById(R.id.text03);         //CAMBIAR TITULO DE EJERCICIO
        textoEjercicio03.setText(ejercicio03);
        TextView textoEjercicio04 = findViewById(R.id.text04);         //CAMBIAR TITULO DE EJERCICIO
        textoEjercicio04.setText(ejercicio04);
        TextView textoEjercicio05 = findViewById(R.id.text05);         //CAMBIAR TITULO DE EJERCICIO
        textoEjercicio05.setText(ejercicio05);
        TextView textoEjercicio06 = findViewById(R.id.text06);         //CAMBIAR TITULO DE EJERCICIO
        textoEjercicio06.setText(ejercicio06);
        TextView textoEjercicio07 = findViewById(R.id.text07);         //CAMBIAR TITULO DE EJERCICIO
        textoEjercicio07.setText(ejercicio07);
        TextView textoEjercicio08 = findViewById(R.id.text08);         //CAMBIAR TITULO DE EJERCICIO
        textoEjercicio08.setText(ejercicio08);
        TextView textoEjercicio09 = findViewById(R.id.text09);         //CAMBIAR TITULO DE EJERCICIO
        textoEjercicio09.setText(ejercicio09);
        TextView textoEjercicio10 = findViewById(R.id.text10);         //CAMBIAR TITULO DE EJERCICIO
        textoEjercicio10.setText(ejercicio10);
        TextView textoEjercicio11 = findViewById(R.id.text11);         //CAMBIAR TITULO DE EJERCICIO
        textoEjercicio11.setText(ejercicio11);
        TextView textoEjercicio12 = findViewById(R.id.text12);         //CAMBIAR TITULO DE EJERCICIO
        textoEjercicio12.setText(ejercicio12);
        TextView textoEjercicio13 = findViewById(R.id.text13);         //CAMBIAR TITULO DE EJERCICIO
        textoEjercicio13.setText(ejercicio13);
        TextView textoEjercicio14 = findViewById(R.id.text14);         //CAMBIAR TITULO DE EJERCICIO
        textoEjercicio14.setText(ejercicio14);
        TextView textoEjercicio15 = findViewById(R.id.text15);         //CAMBIAR TITULO DE EJERCICIO
        textoEjercicio15.setText(ejercicio15);

        // Glide loads each gif string into its row's view without blocking, using this activity as
        // the lifecycle its requests follow.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);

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


        // Every row shows the same per-set seconds from the chosen level. The rest time is not
        // shown in the rows; only DialogInfo displays it.
        TextView textView01 = findViewById(R.id.secs01);         //CAMBIAR TIEMPO DE EJERCICIO
        textView01.setText(timeSerie);
        TextView textView02 = findViewById(R.id.secs02);         //CAMBIAR TIEMPO DE EJERCICIO
        textView02.setText(timeSerie);
        TextView textView03 = findViewById(R.id.secs03);         //CAMBIAR TIEMPO DE EJERCICIO
        textView03.setText(timeSerie);
        TextView textView04 = findViewById(R.id.secs04);         //CAMBIAR TIEMPO DE EJERCICIO
        textView04.setText(timeSerie);
        TextView textView05 = findViewById(R.id.secs05);         //CAMBIAR TIEMPO DE EJERCICIO
        textView05.setText(timeSerie);
        TextView textView06 = findViewById(R.id.secs06);         //CAMBIAR TIEMPO DE EJERCICIO
        textView06.setText(timeSerie);
        TextView textView07 = findViewById(R.id.secs07);         //CAMBIAR TIEMPO DE EJERCICIO
        textView07.setText(timeSerie);
        TextView textView08 = findViewById(R.id.secs08);         //CAMBIAR TIEMPO DE EJERCICIO
        textView08.setText(timeSerie);
        TextView textView09 = findViewById(R.id.secs09);         //CAMBIAR TIEMPO DE EJERCICIO
        textView09.setText(timeSerie);
        TextView textView010 = findViewById(R.id.secs10);         //CAMBIAR TIEMPO DE EJERCICIO
        textView010.setText(timeSerie);
        TextView textView011 = findViewById(R.id.secs11);         //CAMBIAR TIEMPO DE EJERCICIO
        textView011.setText(timeSerie);
        TextView textView012 = findViewById(R.id.secs12);         //CAMBIAR TIEMPO DE EJERCICIO
        textView012.setText(timeSerie);
        TextView textView013 = findViewById(R.id.secs13);         //CAMBIAR TIEMPO DE EJERCICIO
        textView013.setText(timeSerie);
        TextView textView014 = findViewById(R.id.secs14);         //CAMBIAR TIEMPO DE EJERCICIO
        textView014.setText(timeSerie);
        TextView textView015 = findViewById(R.id.secs15);         //CAMBIAR TIEMPO DE EJERCICIO
        textView015.setText(timeSerie);

        // Container layouts of the fifteen rows. Tapping a row opens that slot's detail screen.
        LinearLayout detail = findViewById(R.id.layoutEjer01);
        LinearLayout detail2 = findViewById(R.id.layoutEjer02);
        LinearLayout detail3 = findViewById(R.id.layoutEjer03);
        LinearLayout detail4 = findViewById(R.id.layoutEjer04);
        LinearLayout detail5 = findViewById(R.id.layoutEjer05);
        LinearLayout detail6 = findViewById(R.id.layoutEjer06);
        LinearLayout detail7 = findViewById(R.id.layoutEjer07);
        LinearLayout detail8 = findViewById(R.id.layoutEjer08);
        LinearLayout detail9 = findViewById(R.id.layoutEjer09);
        LinearLayout detail10 = findViewById(R.id.layoutEjer10);
        LinearLayout detail11= findViewById(R.id.layoutEjer11);
        LinearLayout detail12 = findViewById(R.id.layoutEjer12);
        LinearLayout detail13 = findViewById(R.id.layoutEjer13);
        LinearLayout detail14 = findViewById(R.id.layoutEjer14);
        LinearLayout detail15 = findViewById(R.id.layoutEjer15);


        // Sets both flags first, so a running countdown cancels itself at its next tick instead of
        // finishing behind the detail screen. Because isPaused is already true when onStop runs,
        // resumeOnStart stays false, and the countdown resumes only when the continue button is
        // pressed. The extras use the keys titulo, desc, gif and video.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent06Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same as the first row, but reading slot 2. The fifteen handlers differ only in the slot
        // whose values they send.
        detail2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent06Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        detail3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent06Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        detail4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent06Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        detail5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent06Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        detail6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent06Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        detail7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent06Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        detail8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent06Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        detail9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent06Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        detail10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent06Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        detail11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent06Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        detail12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent06Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        detail13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent06Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        detail14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent06Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        detail15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent06Activity.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Turns the bar half a turn, which reverses the side its progress is drawn from. onTick
        // then lowers its value as time runs out.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label stays until the first running tick of start() replaces it with an empty
        // string.
        textView2.setText(R.string.start);

        // The manager is created and initialized here, before any handler or timer callback can
        // queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);
        ImageView onback = findViewById(R.id.buttonClose);
        // The close button goes through onBackPressed, so both ways out cancel the countdown and
        // return to WokoutsActivity.
        onback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the menu without touching isPaused or isCanceled, so a running countdown
                // keeps going while the menu is shown.
                new DialogMenu(Ent06Activity.this);
            }
        });

        ImageView info = findViewById(R.id.buttonInfo);                      //VALIDAR INFO: MUESTRA EL TITULO Y DESCRIPCION DE LA RUTINA
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown before the dialog appears. Dismissing the dialog does not
                // clear the flag, so only the continue button restarts it, from timeRemaining.
                isPaused = true;
                Ent06Activity infoRutina = Ent06Activity.this;
                new Ent06Activity.DialogInfo(Ent06Activity.this);
            }
        });

        ImageView editar = findViewById(R.id.buttonEditar);                  //VALIDAR EDITAR: ABRE LOS PREFERENCES
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before leaving, so onStop sees isPaused and does not schedule an
                // automatic resume on return from settings.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read lazily by the pause button and the timer callbacks, which all run after onCreate
        // has assigned it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);    //VALIDAR PREFERENCES


        // Each press calls start(), which clears both flags and begins a new timer from the saved
        // timeRemaining.
        ImageView b = findViewById(R.id.continuar);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Inicializar timer (empezar la cuenta regresiva)
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause prompt is spoken only when "voz" is on. The flag takes effect at the
                // timer's next tick, and timeRemaining keeps the last running value for the next
                // start().
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // Hands the launch intent to onNewIntent. This class does not override it, so only the
        // inherited handling runs.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags and then creates and starts a new timer from timeRemaining. It is
     * called by the continue button and by onStart after an interrupted countdown. The flags must
     * be cleared before the timer starts, or its first tick would cancel it at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The timer starts from timeRemaining with a step of 100. With the default 10000, a full
        // run goes from 10 down to 0 shown seconds.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A stop request is honoured here, from inside the timer. The screen and
                // timeRemaining are left as they were at the last running tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction. For example, 9950 ms left shows 9, and
                    // 999 ms shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Progress is tenths of a second. For example, 10000 ms gives 100 and 4530 ms
                    // gives 45, so the bar goes from 100 down toward 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the position here is what lets start() resume mid-count after a pause
                    // or a stop.
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs only when the count reaches the end without a stop request. It plays the
            // whistle if "pito" is on and then hands off to the exercise sequence.
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by name, slot 1, as the routine begins.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // The intent carries no extras.
                Intent myIntent = new Intent(Ent06Activity.this, ActivityFrags.class);
                startActivity(myIntent);
                // Passing 0 for both animations switches to the new screen without a transition.
                Ent06Activity.this.overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task that share its affinity,
                // so Back from the exercise sequence does not come back to this countdown.
                finishAffinity();
            }
        }.start();
        // Runs right after scheduling, on every call, so a resumed countdown also announces the
        // start again.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    /**
     * Resumes only a countdown that onStop interrupted while it was running. The flag is cleared
     * first, so a later onStart does not start a second timer.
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
     * The running state is captured before isPaused is forced to true, because the check needs the
     * state the user left the screen in.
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
     * Sets isCanceled before leaving. It finishes this screen and opens WokoutsActivity in its
     * place, instead of using the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, WokoutsActivity.class));
    }

    /**
     * An inner class whose constructor builds and shows the whole dialog, so creating one with new
     * is all that is needed. It reads the outer static fields directly.
     */
    public class DialogInfo {

        DialogInfo(final Context context) {
            // The dialog has no title and is cancelable. It spans the full width with a
            // transparent background and slides in from the bottom using the DialogAnimation
            // style.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);                                //DIALOG INFO-INFORMACION MOSTRADA
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // textTitulo is a string resource id, so setText resolves the text from resources.
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            // The local view is also named textDesc, so the static resource id must be named
            // through Ent06Activity.
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Ent06Activity.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the seconds chosen by level in onCreate. If no level flag was set, it shows
            // whatever value those static fields still hold.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            // The OK button only dismisses the dialog. The countdown paused by the info button
            // stays paused.
            Button btnOK = dialog.findViewById(R.id.buttonOk);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
