/*
 * Shows one day of a workout plan and counts down to its start. onCreate fills the header and
 * fifteen exercise rows (name, animated GIF, seconds per set) from string resources and from Gifs
 * and Videos, and keeps the values in public static fields. The seconds per set and per rest come
 * from whichever level flag is set in the "Plan1" preferences. The start button runs a countdown
 * from timeRemaining that drives a progress bar and a seconds label. When it ends, it whistles,
 * speaks, opens ActivityFrags and closes this task's screens. The pause button, the exercise
 * details, settings, info, leaving the screen and back all stop the countdown by setting isPaused
 * or isCanceled, which each tick checks.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Every onCreate overwrites the static fields below, so they hold whatever the most recently
 * created instance stored.
 */
public class Dia05ActTime extends AppCompatActivity {

    /**
     * Day number as literal text, shown in the header and in the info dialog.
     */
    public static String nDia;
    /**
     * String resource ids; setText(int) resolves them to text here and in DialogInfo.
     */
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static int textDia;

    /**
     * The bar and the two labels below are bound in onCreate and rewritten by each countdown tick.
     */
    private ProgressBar progressBar;

    private TextView textView;

    private TextView textView2;
    /**
     * Created and initialised in onCreate; initQueue queues one phrase for speech.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause button, the detail rows, settings, info and onStop. Only start() clears it.
     * A tick that sees it set cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Set by the detail rows and by back. It has the same effect on a tick as isPaused, and
     * start() also clears it.
     */
    private boolean isCanceled = false;
    /**
     * Stays null until the first start(), which is why onStop checks it before reading or
     * cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was really running, and consumed by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Default app preferences. The flags "voz" (speech) and "pito" (whistle) both default to true
     * when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * The "Plan1" preferences, where the level flags are read.
     */
    SharedPreferences sp;
    /**
     * Milliseconds left on the countdown, 10000 to begin with (10 seconds). Each tick overwrites
     * it, so the next start() resumes from the last tick and not from 10 seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Rest seconds as text, shown only in the info dialog.
     */
    public static String timePause;
    /**
     * Seconds per set as text, shown on every row and in the info dialog.
     */
    public static String timeSerie;
    /**
     * Drawable id of the header image.
     */
    public static int imagenFondo;

    ///////////////////////////////////////////////////// MIS EJERCICIOS DE RUTINA ////////////////////////////////////////////////////
    public static String ejercicio01, desc01, gif01, video01;
    /**
     * Each numbered group holds one row's name, description, GIF and video value. The group's
     * values become the detail screen's extras, and group 01's name is also spoken when the
     * countdown ends.
     */
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    /**
     * Sets up the whole screen in one pass: header, level timings, exercise data, rows, GIFs,
     * click handlers, countdown views, then the toolbar buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView (R.layout.activity_clase_planes);

        // The header fields are assigned before any view reads them, including the info dialog
        // that is opened later.
        nDia = "5";
        textDia = R.string.dia5;
        textRutina = R.string.Lower_Body;
        textCoach = R.string.planes_01_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_01;
        imagenFondo = R.drawable.clases_16;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView textView3 = findViewById(R.id.titulo);
        textView3.setText(textRutina);

        TextView textView4 = findViewById(R.id.desc);
        textView4.setText(textDesc);

        TextView textView5 =  findViewById(R.id.textDia);
        // nDia is a String and is shown as is, while the int fields above are resource ids that
        // setText(int) looks up.
        textView5.setText(nDia);

        ///////////////////////////////////////////////////////////// Mis Condicionales ///////////////////////////////////////////////
        sp = getSharedPreferences("Plan1", MODE_PRIVATE);
        // Reads the three level flags. "level1" defaults to true, so with nothing saved the first
        // level applies.
        boolean [] value1 = {sp.getBoolean("level1", true)};
        boolean [] value2 = {sp.getBoolean("level2", false)};
        boolean [] value3 = {sp.getBoolean("level3", false)};

        // The first true flag wins, in order 1, 2, 3. For example, level1 false with level2 and
        // level3 both true gives 50 and 70. Each level adds 10 seconds of work and removes 10 of
        // rest, so work plus rest is 120 at every level. If all three flags are false, neither
        // field is assigned and both keep their previous static values, or null if no instance
        // ever set them.
        if(value1[0]) {
            timeSerie = "40";
            timePause = "80";
        }else if (value2[0]) {
            timeSerie = "50";
            timePause = "70";
        }else if (value3[0]) {
            timeSerie = "60";
            timePause = "60";
        }


        ////////////////////////////////////////////// Mis ejercicios ///////////////////////////////////////////////
        ejercicio01 = getResources().getString(R.string.z50);
        // Names and descriptions come from string resources, so they follow the device locale. GIF
        // and video values are read from static members of Gifs and Videos under the same key.
        desc01 = getResources().getString(R.string.Desc_z50);
        gif01 = Gifs.z50;
        video01 = Videos.z50;

        ejercicio02 = getResources().getString(R.string.z51);
        desc02 = getResources().getString(R.string.Desc_z51);
        gif02 = Gifs.z51;
        video02 = Videos.z51;

        ejercicio03 = getResources().getString(R.string.z53);
        desc03 = getResources().getString(R.string.Desc_z53);
        gif03 = Gifs.z53;
        video03 = Videos.z53;

        ejercicio04 = getResources().getString(R.string.z62);
        desc04 = getResources().getString(R.string.Desc_z62);
        gif04 = Gifs.z62;
        video04 = Videos.z62;

        ejercicio05 = getResources().getString(R.string.z65);
        desc05 = getResources().getString(R.string.Desc_z65);
        gif05 = Gifs.z65;
        video05 = Videos.z65;

        ejercicio06 = getResources().getString(R.string.z66);
        desc06 = getResources().getString(R.string.Desc_z66);
        gif06 = Gifs.z66;
        video06 = Videos.z66;

        ejercicio07 = getResources().getString(R.string.z67);
        desc07 = getResources().getString(R.string.Desc_z67);
        gif07 = Gifs.z67;
        video07 = Videos.z67;

        ejercicio08 = getResources().getString(R.string.z68);
        desc08 = getResources().getString(R.string.Desc_z68);
        gif08 = Gifs.z68;
        video08 = Videos.z68;

        ejercicio09 = getResources().getString(R.string.z69);
        desc09 = getResources().getString(R.string.Desc_z69);
        gif09 = Gifs.z69;
        video09 = Videos.z69;

        ejercicio10 = getResources().getString(R.string.z71);
        desc10 = getResources().getString(R.string.Desc_z71);
        gif10 = Gifs.z71;
        video10 = Videos.z71;

        ejercicio11 = getResources().getString(R.string.z72);
        desc11 = getResources().getString(R.string.Desc_z72);
        gif11 = Gifs.z72;
        video11 = Videos.z72;

        ejercicio12 = getResources().getString(R.string.z74);
        desc12 = getResources().getString(R.string.Desc_z74);
        gif12 = Gifs.z74;
        video12 = Videos.z74;

        ejercicio13 = getResources().getString(R.string.z76);
        desc13 = getResources().getString(R.string.Desc_z76);
        gif13 = Gifs.z76;
        video13 = Videos.z76;

        ejercicio14 = getResources().getString(R.string.z77);
        desc14 = getResources().getString(R.string.Desc_z77);
        gif14 = Gifs.z77;
        video14 = Videos.z77;

        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

        // Each row label gets its group's name. Row n in the layout must match group n, or the tap
        // handlers open the wrong exercise.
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

        ////////////////////////////////////////////////// Mis GIF ///////////////////////////////////////////////////////

        GifImageView gif01 = findViewById(R.id.gif01);
        // The local variable gif01 hides the static field of the same name, so the field has to be
        // qualified with the class name. Glide loads the GIF into the view asynchronously.
        Glide.with (this).load(Dia05ActTime.gif01).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with (this).load(Dia05ActTime.gif02).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with (this).load(Dia05ActTime.gif03).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with (this).load(Dia05ActTime.gif04).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with (this).load(Dia05ActTime.gif05).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with (this).load(Dia05ActTime.gif06).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with (this).load(Dia05ActTime.gif07).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with (this).load(Dia05ActTime.gif08).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with (this).load(Dia05ActTime.gif09).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with (this).load(Dia05ActTime.gif10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with (this).load(Dia05ActTime.gif11).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with (this).load(Dia05ActTime.gif12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with (this).load(Dia05ActTime.gif13).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with (this).load(Dia05ActTime.gif14).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with (this).load(Dia05ActTime.gif15).into(gif15);

        TextView textView9 =  findViewById(R.id.secs01);
        // Every row shows the same seconds per set, chosen by level above.
        textView9.setText(timeSerie);

        TextView textView10 =  findViewById(R.id.secs02);
        textView10.setText(timeSerie);

        TextView textView11 =  findViewById(R.id.secs03);
        textView11.setText(timeSerie);

        TextView textView12 =  findViewById(R.id.secs04);
        textView12.setText(timeSerie);

        TextView textView13 =  findViewById(R.id.secs05);
        textView13.setText(timeSerie);

        TextView textView14 =  findViewById(R.id.secs06);
        textView14.setText(timeSerie);

        TextView textView15 =  findViewById(R.id.secs07);
        textView15.setText(timeSerie);

        TextView textView16 =  findViewById(R.id.secs08);
        textView16.setText(timeSerie);

        TextView textView17 =  findViewById(R.id.secs09);
        textView17.setText(timeSerie);

        TextView textView18 =  findViewById(R.id.secs10);
        textView18.setText(timeSerie);

        TextView textView19 =  findViewById(R.id.secs11);
        textView19.setText(timeSerie);

        TextView textView20 =  findViewById(R.id.secs12);
        textView20.setText(timeSerie);

        TextView textView21 =  findViewById(R.id.secs13);
        textView21.setText(timeSerie);

        TextView textView22 =  findViewById(R.id.secs14);
        textView22.setText(timeSerie);

        TextView textView23 =  findViewById(R.id.secs15);
        textView23.setText(timeSerie);
        ///////////////////////////////////// Los Layout para Abrir detail //////////////////////////////

        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        // The fifteen tappable row containers; each one opens its exercise's detail screen.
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

        // Sets both flags before leaving, so a running countdown cancels itself at its next tick.
        // When onStop then runs, the flags keep resumeOnStart false, so returning from the detail
        // screen leaves the countdown stopped until start is tapped again. The "titulo", "desc",
        // "gif" and "video" extras carry the row's group values.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia05ActTime.this.isPaused = true;
                Dia05ActTime.this.isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra( "titulo", ejercicio01);
                intent.putExtra( "desc", desc01);
                intent.putExtra( "gif", Dia05ActTime.gif01);
                intent.putExtra( "video", video01);
                startActivity(intent);
            }
        });

        // Rows 02 to 15 repeat row 01's handler with their own group's fields. A new row needs its
        // layout id, its group fields and a matching handler.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia05ActTime.this.isPaused = true;
                Dia05ActTime.this.isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra( "titulo", ejercicio02);
                intent.putExtra( "desc", desc02);
                intent.putExtra( "gif", Dia05ActTime.gif02);
                intent.putExtra( "video", video02);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia05ActTime.this.isPaused = true;
                Dia05ActTime.this.isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra( "titulo", ejercicio03);
                intent.putExtra( "desc", desc03);
                intent.putExtra( "gif", Dia05ActTime.gif03);
                intent.putExtra( "video", video03);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia05ActTime.this.isPaused = true;
                Dia05ActTime.this.isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra( "titulo", ejercicio04);
                intent.putExtra( "desc", desc04);
                intent.putExtra( "gif", Dia05ActTime.gif04);
                intent.putExtra( "video", video04);
                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia05ActTime.this.isPaused = true;
                Dia05ActTime.this.isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra( "titulo", ejercicio05);
                intent.putExtra( "desc", desc05);
                intent.putExtra( "gif", Dia05ActTime.gif05);
                intent.putExtra( "video", video05);
                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia05ActTime.this.isPaused = true;
                Dia05ActTime.this.isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra( "titulo", ejercicio06);
                intent.putExtra( "desc", desc06);
                intent.putExtra( "gif", Dia05ActTime.gif06);
                intent.putExtra( "video", video06);
                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia05ActTime.this.isPaused = true;
                Dia05ActTime.this.isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra( "titulo", ejercicio07);
                intent.putExtra( "desc", desc07);
                intent.putExtra( "gif", Dia05ActTime.gif07);
                intent.putExtra( "video", video07);
                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia05ActTime.this.isPaused = true;
                Dia05ActTime.this.isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra( "titulo", ejercicio08);
                intent.putExtra( "desc", desc08);
                intent.putExtra( "gif", Dia05ActTime.gif08);
                intent.putExtra( "video", video08);
                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia05ActTime.this.isPaused = true;
                Dia05ActTime.this.isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra( "titulo", ejercicio09);
                intent.putExtra( "desc", desc09);
                intent.putExtra( "gif", Dia05ActTime.gif09);
                intent.putExtra( "video", video09);
                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia05ActTime.this.isPaused = true;
                Dia05ActTime.this.isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra( "titulo", ejercicio10);
                intent.putExtra( "desc", desc10);
                intent.putExtra( "gif", Dia05ActTime.gif10);
                intent.putExtra( "video", video10);
                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia05ActTime.this.isPaused = true;
                Dia05ActTime.this.isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra( "titulo", ejercicio11);
                intent.putExtra( "desc", desc11);
                intent.putExtra( "gif", Dia05ActTime.gif11);
                intent.putExtra( "video", video11);
                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia05ActTime.this.isPaused = true;
                Dia05ActTime.this.isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra( "titulo", ejercicio12);
                intent.putExtra( "desc", desc12);
                intent.putExtra( "gif", Dia05ActTime.gif12);
                intent.putExtra( "video", video12);
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia05ActTime.this.isPaused = true;
                Dia05ActTime.this.isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra( "titulo", ejercicio13);
                intent.putExtra( "desc", desc13);
                intent.putExtra( "gif", Dia05ActTime.gif13);
                intent.putExtra( "video", video13);
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia05ActTime.this.isPaused = true;
                Dia05ActTime.this.isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra( "titulo", ejercicio14);
                intent.putExtra( "desc", desc14);
                intent.putExtra( "gif", Dia05ActTime.gif14);
                intent.putExtra( "video", video14);
                startActivity(intent);
            }
        });

        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia05ActTime.this.isPaused = true;
                Dia05ActTime.this.isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra( "titulo", ejercicio15);
                intent.putExtra( "desc", desc15);
                intent.putExtra( "gif", Dia05ActTime.gif15);
                intent.putExtra( "video", video15);
                startActivity(intent);
            }
        });

        //////////////////////////////////////////// Tiempo de Descanco //////////////////////////////////////////

        progressBar = findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The prompt stays until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // The speech helper is bound to this activity as its context.
        ttsManager.init(this);

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so closing also cancels the countdown and opens the
                // plan screen for the current level.
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither flag changes here, so a running countdown keeps going while the menu is
                // open.
                new DialogMenu(Dia05ActTime.this);
            }
        });

        ImageView configuracion = findViewById(R.id.buttonEditar);
        configuracion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. When onStop runs it therefore leaves resumeOnStart false,
                // and after returning from settings the countdown stays stopped until start is
                // tapped.
                Dia05ActTime.this.isPaused = true;
                startActivity(new Intent(Dia05ActTime.this.getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before any click can run. Handlers and the countdown read it only when they
        // fire.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown at its next tick. Dismissing the dialog does not resume it;
                // the start button does.
                Dia05ActTime.this.isPaused = true;
                Dia05ActTime dia05ActTime = Dia05ActTime.this;
                new DialogInfo(Dia05ActTime.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Begins or resumes the countdown from timeRemaining with a newly built timer.
                Dia05ActTime.this.start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause phrase only if the "voz" flag is on, which is the default.
                if (sharedPref.getBoolean("voz", true)) {

                    String textoVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoVoz);
                }
                // Only raises the flag. The timer stops at its next tick, within about 100 ms, and
                // timeRemaining keeps the last tick's value for the next start.
                Dia05ActTime.this.isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags first, because a tick would otherwise cancel the new timer at once.
     * It then starts a 100 ms timer from timeRemaining and queues the spoken start phrase.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stopping is done here rather than in the click handlers, so every stop path only
                // has to set a flag.
                if (!isPaused && !isCanceled) {
                    // Whole seconds, rounded down: 9950 ms shows "9" and 999 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress in tenths of a second: 9950 ms gives 99, and the untouched 10000 ms
                    // gives 100.
                    int i = (int) (millisUntilFinished / 100);

                    progressBar.setProgress(i);
                    // Saved so that a later start() resumes from this point.
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays unless "pito" is turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    // Announces the first exercise's name as the workout begins.
                    String textoVoz = ejercicio01;
                    ttsManager.initQueue(textoVoz);
                }

                // Empties the bar before leaving.
                progressBar.setProgress(0);

                // Opens the exercise screen without extras and without a transition animation.
                // finishAffinity then closes this activity and those below it in the task that
                // share its affinity, so back does not return here.
                Intent intent = new Intent(Dia05ActTime.this ,ActivityFrags.class );
                Dia05ActTime.this.startActivity(intent);
                Dia05ActTime.this.overridePendingTransition( 0, 0);
                finishAffinity();
            }
        }.start();

        // Queued after the timer starts, so the speech does not delay the first tick.
        if (sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before calling start(), so a later onStart does not restart it again.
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
            // Remembers to resume only a countdown that was actually running. One that the user
            // paused or cancelled stays stopped.
            resumeOnStart = true;
        }
        // Any tick still in flight now cancels itself, and the explicit cancel below stops the
        // timer even if no further tick arrives.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // Finishes this screen first, then opens the plan screen for the current level in its
        // place.
        finish();

        // Reads the level flags again, with the same defaults as onCreate, since they may have
        // changed while this screen was open.
        sp = getSharedPreferences("Plan1", MODE_PRIVATE);
        boolean []  value1 = {sp.getBoolean("level1", true)};
        boolean []  value2 = {sp.getBoolean("level2", false)};
        boolean []  value3 = {sp.getBoolean("level3", false)};

        // Level 1 goes to Plan1Act, level 2 to Plan4Act and level 3 to Plan7Act. If all three
        // flags are false, no screen is opened and this one just finishes.
        if(value1[0]) {

            Intent intentHome = new Intent(this, Plan1Act.class);
            startActivity(intentHome);

        } else if (value2[0]) {

            Intent intentHome = new Intent(this, Plan4Act.class);
            startActivity(intentHome);

        } else if (value3[0]) {

            Intent intentHome = new Intent(this, Plan7Act.class);
            startActivity(intentHome);
        }
    }

    /**
     * A dialog builder used only for its side effect: creating an instance builds and shows the
     * dialog. It reads the outer class's header and timing fields.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            // The dialog has no title bar and a transparent background, so only the layout's own
            // shape is visible. It can be cancelled by touching outside it or with back.
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Full width, wrapped height, anchored to the bottom and animated with the
            // DialogAnimation style. These are set after setContentView, on the window that exists
            // by then.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //TITULOS.
            TextView textView =  dialog.findViewById(R.id.textDia);
            // The day is literal text, while the plan, routine and description are resource ids
            // resolved by setText(int).
            textView.setText(nDia);
            TextView textView2 =  dialog.findViewById(R.id.textPlanes);
            textView2.setText(textPlanes);
            TextView textView3 =  dialog.findViewById(R.id.textRutina);
            textView3.setText(textRutina);
            TextView textView4 =  dialog.findViewById(R.id.textDesc);
            textView4.setText(textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the seconds per set and per rest for the level chosen in onCreate.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            Button okButton =  dialog.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. The countdown that the info button paused stays
                    // paused.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
