/*
 * Shows a fifteen-exercise routine with a lead-in countdown of up to ten seconds, which starts
 * only when the continue button is pressed. When it reaches zero it optionally whistles and speaks
 * the first exercise's name, then opens ActivityFrags and finishes the task's activities with this
 * affinity. onCreate picks series and rest lengths from three level flags in the "Workout"
 * preferences, fills public static fields with each entry's name, description, gif and video, and
 * wires each row to open DetailActCls. The pause, detail, info and settings handlers raise
 * isPaused or isCanceled. The countdown reads these flags on each tick and cancels itself, leaving
 * timeRemaining at the last tick's value so start() continues from there. onStop and onStart use
 * resumeOnStart to carry a countdown that was running across leaving and returning to the screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.ending.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Screen state lives in instance fields, while the routine's content lives in public static
 * fields. Every onCreate overwrites those statics, so they hold the values of the most recently
 * created instance.
 */
public class Ent07Activity extends AppCompatActivity {
    /**
     * Created and initialised in onCreate. It queues the start phrase, the pause phrase and the
     * first exercise's name, each only when the "voz" preference is on, which defaults to true.
     */
    private TTSManager ttsManager = null;

    /**
     * These hold resource ids, not text: DialogInfo passes textTitulo and textDesc to
     * setText(int), so they must stay string resource ids.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    /**
     * Set by the detail rows, the pause, info and settings handlers, and onStop; it is cleared
     * only by start(). The countdown checks it on each tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the detail rows and onBackPressed, and cleared only by start(). It stops a running
     * countdown in the same tick-based way as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(); each call to start() assigns a new instance here.
     */
    private CountDownTimer countDownTimer;
    /**
     * onStop arms this only when a countdown exists and neither flag is up, and onStart consumes
     * it once. A handler that raises isPaused or isCanceled before opening another screen
     * therefore leaves the countdown stopped on return.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in countdown, 10000 at first. Only a tick writes it, so after
     * a pause start() continues from the last tick's value rather than from ten seconds, and
     * nothing in this class resets it to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Default shared preferences, read for "voz", which gates every spoken phrase, and "pito",
     * which gates playWhistle. Both default to true when missing.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;

    /**
     * The private "Workout" preferences, holding the three level flags that decide the series and
     * rest lengths.
     */
    SharedPreferences workoutPrefs;
    /**
     * Seconds per series and per rest, kept as strings because they go straight into TextViews
     * here and in DialogInfo. In this class only onCreate's level check assigns them.
     */
    public static String timeSerie;
    public static String timePause;

    //STRING EJERCICIOS A ELEGIR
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

    //STRING DESCRIPCION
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

    //STRING INSTRUCCIONES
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

    //STRING TUTORIAL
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // DialogInfo reads these statics later; the two views below are filled directly from the
        // same ids.
        imagenFondo = R.drawable.clases_07;
        textTitulo = R.string.clases_07;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView textTituloView = findViewById(R.id.titulo);
        textTituloView.setText(R.string.clases_07);
        TextView textDescView = findViewById(R.id.desc);
        textDescView.setText(R.string.Desc_workouts);

        /** BOLEANOS TIEMPOS ENTRADAS **/
        workoutPrefs = this.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Only the first true flag counts, checked in the order level1, level2, level3. With
        // level1 and level3 both true the result is 35 s of work and 65 s of rest. Each level's
        // pair adds up to 100 s. If no flag is true, timeSerie and timePause keep any earlier
        // assignment, which is null in a fresh process, and the labels then show no text.
        boolean entrada01 = workoutPrefs.getBoolean("level1", false);
        boolean entrada02 = workoutPrefs.getBoolean( "level2", false);
        boolean entrada03 = workoutPrefs.getBoolean("level3", false);

        if (entrada01) {
            timeSerie = "35";
            timePause = "65";
        } else if (entrada02) {
            timeSerie = "40";
            timePause = "60";
        } else if (entrada03) {
            timeSerie = "50";
            timePause = "50";
        }

        /** EJERCICIO 01 **/
        ejercicio01 = getResources().getString(R.string.z11);
        // Each entry takes its name and description from string resources and its gif and video
        // from the Gifs and Videos classes under the same key. Changing an exercise therefore
        // means changing all four lines of its block.
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        /** EJERCICIO 02 **/
        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        /** EJERCICIO 03 **/
        ejercicio03 = getResources().getString(R.string.z32);
        desc03 = getResources().getString(R.string.Desc_z32);
        gif03 = Gifs.z32;
        video03 = Videos.z32;

        /** EJERCICIO 04 **/
        ejercicio04 = getResources().getString(R.string.z38);
        desc04 = getResources().getString(R.string.Desc_z38);
        gif04 = Gifs.z38;
        video04 = Videos.z38;

        /** EJERCICIO 05 **/
        ejercicio05 = getResources().getString(R.string.z39);
        desc05 = getResources().getString(R.string.Desc_z39);
        gif05 = Gifs.z39;
        video05 = Videos.z39;

        /** EJERCICIO 06 **/
        ejercicio06 = getResources().getString(R.string.z43);
        desc06 = getResources().getString(R.string.Desc_z43);
        gif06 = Gifs.z43;
        video06 = Videos.z43;

        /** EJERCICIO 07 **/
        ejercicio07 = getResources().getString(R.string.z49);
        desc07 = getResources().getString(R.string.Desc_z49);
        gif07 = Gifs.z49;
        video07 = Videos.z49;

        /** EJERCICIO 08 **/
        ejercicio08 = getResources().getString(R.string.z74);
        desc08 = getResources().getString(R.string.Desc_z74);
        gif08 = Gifs.z74;
        video08 = Videos.z74;

        /** EJERCICIO 09 **/
        ejercicio09 = getResources().getString(R.string.z75);
        desc09 = getResources().getString(R.string.Desc_z75);
        gif09 = Gifs.z75;
        video09 = Videos.z75;

        /** EJERCICIO 10 **/
        ejercicio10 = getResources().getString(R.string.z99);
        desc10 = getResources().getString(R.string.Desc_z99);
        gif10 = Gifs.z99;
        video10 = Videos.z99;

        /** EJERCICIO 11 **/
        ejercicio11 = getResources().getString(R.string.z46);
        desc11 = getResources().getString(R.string.Desc_z46);
        gif11 = Gifs.z46;
        video11 = Videos.z46;

        /** EJERCICIO 12 **/
        ejercicio12 = getResources().getString(R.string.z47);
        desc12 = getResources().getString(R.string.Desc_z47);
        gif12 = Gifs.z47;
        video12 = Videos.z47;

        /** EJERCICIO 13 **/
        ejercicio13 = getResources().getString(R.string.z49);
        // Entry 13 uses the z49 key, the same as entry 7, so both rows show and open the same
        // exercise.
        desc13 = getResources().getString(R.string.Desc_z49);
        gif13 = Gifs.z49;
        video13 = Videos.z49;

        /** EJERCICIO 14 **/
        ejercicio14 = getResources().getString(R.string.z94);
        desc14 = getResources().getString(R.string.Desc_z94);
        gif14 = Gifs.z94;
        video14 = Videos.z94;

        /** EJERCICIO 15 **/
        ejercicio15 = getResources().getString(R.string.z95);
        desc15 = getResources().getString(R.string.Desc_z95);
        gif15 = Gifs.z95;
        video15 = Videos.z95;

        /** TEXT DESCRIPCIONES **/
        TextView descr01 = (TextView) findViewById(R.id.text01);
        // Row label n shows entry n's name, from text01 through text15.
        descr01.setText(ejercicio01);
        TextView descr02 = (TextView) findViewById(R.id.text02);
        descr02.setText(ejercicio02);
        TextView descr03 = (TextView) findViewById(R.id.text03);
        descr03.setText(ejercicio03);
        TextView descr04 = (TextView) findViewById(R.id.text04);
        descr04.setText(ejercicio04);
        TextView descr05 = (TextView) findViewById(R.id.text05);
        descr05.setText(ejercicio05);
        TextView descr06 = (TextView) findViewById(R.id.text06);
        descr06.setText(ejercicio06);
        TextView descr07 = (TextView) findViewById(R.id.text07);
        descr07.setText(ejercicio07);
        TextView descr08 = (TextView) findViewById(R.id.text08);
        descr08.setText(ejercicio08);
        TextView descr09 = (TextView) findViewById(R.id.text09);
        descr09.setText(ejercicio09);
        TextView descr10 = (TextView) findViewById(R.id.text10);
        descr10.setText(ejercicio10);
        TextView descr11 = (TextView) findViewById(R.id.text11);
        descr11.setText(ejercicio11);
        TextView descr12 = (TextView) findViewById(R.id.text12);
        descr12.setText(ejercicio12);
        TextView descr13 = (TextView) findViewById(R.id.text13);
        descr13.setText(ejercicio13);
        TextView descr14 = (TextView) findViewById(R.id.text14);
        descr14.setText(ejercicio14);
        TextView descr15 = (TextView) findViewById(R.id.text15);
        descr15.setText(ejercicio15);

        /** GIF INSTRUCCIONES **/
        GifImageView instr01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle. The images arrive
        // asynchronously after onCreate returns.
        Glide.with(this).load(gif01).into(instr01);
        GifImageView instr02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(instr02);
        GifImageView instr03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(instr03);
        GifImageView instr04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(instr04);
        GifImageView instr05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(instr05);
        GifImageView instr06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(instr06);
        GifImageView instr07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(instr07);
        GifImageView instr08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(instr08);
        GifImageView instr09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(instr09);
        GifImageView instr10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(instr10);
        GifImageView instr11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(instr11);
        GifImageView instr12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(instr12);
        GifImageView instr13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(instr13);
        GifImageView instr14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(instr14);
        GifImageView instr15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(instr15);

        /** TEXT TIEMPO **/
        TextView textTimeSerie01 = (TextView) findViewById(R.id.secs01);
        // Every row shows the same series length, because the level choice applies to the whole
        // routine.
        textTimeSerie01.setText(timeSerie);
        TextView textTimeSerie02 = (TextView) findViewById(R.id.secs02);
        textTimeSerie02.setText(timeSerie);
        TextView textTimeSerie03 = (TextView) findViewById(R.id.secs03);
        textTimeSerie03.setText(timeSerie);
        TextView textTimeSerie04 = (TextView) findViewById(R.id.secs04);
        textTimeSerie04.setText(timeSerie);
        TextView textTimeSerie05 = (TextView) findViewById(R.id.secs05);
        textTimeSerie05.setText(timeSerie);
        TextView textTimeSerie06 = (TextView) findViewById(R.id.secs06);
        textTimeSerie06.setText(timeSerie);
        TextView textTimeSerie07 = (TextView) findViewById(R.id.secs07);
        textTimeSerie07.setText(timeSerie);
        TextView textTimeSerie08 = (TextView) findViewById(R.id.secs08);
        textTimeSerie08.setText(timeSerie);
        TextView textTimeSerie09 = (TextView) findViewById(R.id.secs09);
        textTimeSerie09.setText(timeSerie);
        TextView textTimeSerie10 = (TextView) findViewById(R.id.secs10);
        textTimeSerie10.setText(timeSerie);
        TextView textTimeSerie11 = (TextView) findViewById(R.id.secs11);
        textTimeSerie11.setText(timeSerie);
        TextView textTimeSerie12 = (TextView) findViewById(R.id.secs12);
        textTimeSerie12.setText(timeSerie);
        TextView textTimeSerie13 = (TextView) findViewById(R.id.secs13);
        textTimeSerie13.setText(timeSerie);
        TextView textTimeSerie14 = (TextView) findViewById(R.id.secs14);
        textTimeSerie14.setText(timeSerie);
        TextView textTimeSerie15 = (TextView) findViewById(R.id.secs15);
        textTimeSerie15.setText(timeSerie);


        /** LAYOUTS EJERCICIOS **/
        //EJERCICIO01
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        //EJERCICIO02
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        //EJERCICIO03
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        //EJERCICIO04
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        //EJERCICIO05
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        //EJERCICIO06
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        //EJERCICIO07
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        //EJERCICIO08
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        //EJERCICIO09
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        //EJERCICIO10
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        //EJERCICIO11
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        //EJERCICIO12
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        //EJERCICIO13
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        //EJERCICIO14
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        //EJERCICIO15
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        /** BOTONES DETALLE EJERCICIOS **/
        //DETALLE EJERCICIO 01
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;
                // Both flags go up before leaving, so a running countdown cancels on its next
                // tick, and onStop sees the flags and does not arm resumeOnStart. The timer
                // therefore stays stopped after returning until continue is pressed. The other
                // fourteen rows repeat this handler with their own entry's fields.
                isCanceled = true;

                //Intent
                Intent i = new Intent(Ent07Activity.this, DetailActCls.class);
                // DetailActCls gets the four values under the keys titulo, desc, gif and video.
                // They are read from the statics at click time, not when the listener was created.
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);

            }
        });
        //DETALLE EJERCICIO 02
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;
                isCanceled = true;

                //Intent
                Intent i = new Intent(Ent07Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);

            }
        });
        //DETALLE EJERCICIO 03
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;
                isCanceled = true;

                //Intent
                Intent i = new Intent(Ent07Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);


            }
        });
        //DETALLE EJERCICIO 04
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;
                isCanceled = true;

                //Intent
                Intent i = new Intent(Ent07Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);

            }
        });
        //DETALLE EJERCICIO 05
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;
                isCanceled = true;

                //Intent
                Intent i = new Intent(Ent07Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);

            }
        });
        //DETALLE EJERCICIO 06
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;
                isCanceled = true;

                //Intent
                Intent i = new Intent(Ent07Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);

            }
        });
        //DETALLE EJERCICIO 07
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;
                isCanceled = true;

                //Intent
                Intent i = new Intent(Ent07Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);

            }
        });
        //DETALLE EJERCICIO 08
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;
                isCanceled = true;

                //Intent
                Intent i = new Intent(Ent07Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);

            }
        });
        //DETALLE EJERCICIO 09
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;
                isCanceled = true;

                //Intent
                Intent i = new Intent(Ent07Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);

            }
        });
        //DETALLE EJERCICIO 10
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;
                isCanceled = true;

                //Intent
                Intent i = new Intent(Ent07Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);


            }
        });
        //DETALLE EJERCICIO 11
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;
                isCanceled = true;

                //Intent
                Intent i = new Intent(Ent07Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);

            }
        });
        //DETALLE EJERCICIO 12
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;
                isCanceled = true;

                //Intent
                Intent i = new Intent(Ent07Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);

            }
        });
        //DETALLE EJERCICIO 13
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;
                isCanceled = true;

                //Intent
                Intent i = new Intent(Ent07Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);

            }
        });
        //DETALLE EJERCICIO 14
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;
                isCanceled = true;

                //Intent
                Intent i = new Intent(Ent07Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);

            }
        });
        //DETALLE EJERCICIO 15
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;
                isCanceled = true;

                //Intent
                Intent i = new Intent(Ent07Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);

            }
        });

        /** CONFIG CONFIG **/
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored, so the falling progress from each tick
        // shrinks it from the opposite end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);

        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first tick, which clears this label and writes the
        // seconds into the timer label instead.
        textView2.setText(R.string.start);

        //CONFIG CONFIG VOZ
        ttsManager = new TTSManager();
        // Initialised here, before any button can call initQueue on it.
        ttsManager.init(this);

        /** BOTON CERRAR **/
        final ImageView buttonCerrar = (ImageView) findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes through onBackPressed, so the close button and the system back key both
                // cancel the countdown and open WokoutsActivity.
                onBackPressed();
            }
        });

        /** BOTON MENU **/
        final ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler touches neither flag, so a running countdown keeps going while the
                // menu is up.
                new DialogMenu(Ent07Activity.this);
            }
        });

        /** BUTTON INFO **/
        final ImageView buttonInfo= (ImageView) findViewById(R.id.buttonInfo);
        // Only isPaused is raised, so a running countdown cancels on its next tick. Dismissing the
        // dialog does not restart it; the continue button does.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;

                // Mostrar el dialogo de informacion
                DialogInfo dialog = new DialogInfo(Ent07Activity.this);

            }
        });

        /** BUTTON AJUSTES **/
        final ImageView buttonEditar= (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la actividad actual
                isPaused = true;

                // Abrir los ajustes
                Intent i = new Intent(getApplication(),
                        UserSettingsActivity.class);
                // isPaused is already set when this screen opens, so onStop does not arm
                // resumeOnStart and the countdown stays stopped after returning from the settings.
                startActivity(i);

            }
        });

        /** CONFING SONIDOS CONFIG **/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        /** BOTON CONTINUAR **/
        final ImageView buttonResume = (ImageView) findViewById(R.id.continuar);
        buttonResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first press counts down the full 10 s; a press after a pause continues from
                // the remaining time.
                start();
            }
        });

        /** BOTON PAUSAR **/
        final ImageView buttonPause = (ImageView) findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pause phrase is queued only when "voz" is on. The flag below is set either
                // way, and the countdown then stops at its next tick with timeRemaining holding
                // that tick's value.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and builds a new countdown over timeRemaining, asking for a tick every 100
     * ms. Each tick either cancels the countdown when a flag is up, or updates the labels, the bar
     * and timeRemaining. Reaching zero leads to ActivityFrags.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        //INICIO TEMPORIZADOR
        long time = timeRemaining;
        countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                // The flags are checked only here, so a pause takes effect at the next tick. The
                // tick that sees a raised flag does not update timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    //ACTUALIZAR TEMPORIZADOR
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Seconds are truncated and progress is counted in tenths of a second. At 7350
                    // ms left the label reads 7 and the bar gets 73, falling from about 100 at a
                    // fresh 10000 ms start.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every tick, so a later start() continues from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs when the countdown reaches zero without being cancelled: an optional whistle,
            // optional speech of entry 1's name, a reset bar, then the switch to ActivityFrags.
            public void onFinish() {

                //INICIO DE PITIDO
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String VOZcomenzar = ejercicio01;
                    ttsManager.initQueue(VOZcomenzar);
                }

                //RESET TEMPORIZADOR
                progressBar.setProgress(0);


                //CAMBIO DE ACTIVIDAD
                Intent intent = new Intent(Ent07Activity.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches screens with no transition.
                overridePendingTransition(0, 0);

                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so going back from ActivityFrags does not land here.
                finishAffinity();
            }
        }.start();

        //MENSAJE DE VOZ
        if (sharedPref.getBoolean("voz", true)) {
            // Queued after the timer has started, so this phrase plays while the countdown is
            // already running.
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start(), so one return resumes the countdown only once.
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
        // Set regardless of the check above, so a stopped timer always shows as paused here. When
        // resuming, start() in onStart clears it again.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels at once instead of waiting for the next tick. timeRemaining keeps the last
            // tick's value for the resume.
            countDownTimer.cancel();
        }
    }

    /**
     * Overrides back without calling super: it raises isCanceled, finishes this screen and opens
     * WokoutsActivity as a new activity.
     */
    @Override
    public void onBackPressed() {

        // Pausar el temporizador y cerrar la actividad actual
        isCanceled = true;
        finish();
        // finish() only schedules the close, so launching from this context right after it still
        // works.
        startActivity(new Intent(Ent07Activity.this, WokoutsActivity.class));
    }


    /** DIALOG INFO **/
    public class DialogInfo{
        /**
         * Constructing a DialogInfo shows the dialog, so callers keep no reference. The dialog is
         * full width and as tall as its content, pinned to the bottom, with a transparent window
         * background and the DialogAnimation style.
         */
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textTitulo = (TextView) dialog.findViewById(R.id.textRutina);
            // The outer class is named explicitly because the local TextViews textTitulo and
            // textDesc shadow the static resource id fields.
            textTitulo.setText(Ent07Activity.textTitulo);

            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(Ent07Activity.textDesc);

            TextView timeWorkout = (TextView) dialog.findViewById(R.id.textTimeEx);
            // These are the level-based strings from onCreate, so the dialog shows the same series
            // length as the row labels.
            timeWorkout.setText(timeSerie);

            TextView timeExercisePause = (TextView) dialog.findViewById(R.id.textTimeRest);
            timeExercisePause.setText(timePause);

            Button btnOk = (Button) dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The OK button dismisses it, and because it is cancelable the back key does too.
            dialog.show();
        }
    }

}
