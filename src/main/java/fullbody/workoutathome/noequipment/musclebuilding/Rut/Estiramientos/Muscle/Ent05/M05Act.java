/*
 * Sets up a stretching routine screen with fifteen exercises and a short countdown before the
 * routine runs. onCreate fills public static fields with each exercise's name, description, gif
 * and video. It shows these in fixed list rows and wires each row to a detail screen, along with
 * the close, menu, settings, info, play and pause buttons. Play calls start(), which runs a
 * CountDownTimer from timeRemaining; the isPaused and isCanceled flags, set by buttons and
 * lifecycle callbacks, make the next tick cancel the timer while timeRemaining keeps the last tick
 * for a later resume. When the countdown ends, the activity plays a whistle and speaks the first
 * exercise name as the preferences allow, then opens ActivityFrags and finishes the task's
 * activities behind it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05;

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

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.countdown.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity whose routine data sits in static fields, so the data belongs to the class rather than
 * to one screen instance, and each onCreate overwrites it.
 */
public class M05Act extends AppCompatActivity {


    /**
     * Speech helper created and initialised in onCreate; every spoken cue (pause, start and first
     * exercise) is queued through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Countdown bar; start() sets its progress to one unit per tenth of a second, so 10000 ms left
     * gives 100.
     */
    private ProgressBar progressBar;
    /**
     * Set by the pause, info, settings and exercise-row buttons and by onStop; while true, the
     * next tick of a running timer cancels it instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by onBackPressed, cleared by start(); like isPaused it makes
     * the next tick cancel the timer, and onStop reads it to decide whether a countdown was
     * running.
     */
    private boolean isCanceled = false;
    /**
     * Last timer created by start(); null until play is first pressed, which onStop checks before
     * reading or cancelling it.
     */
    private CountDownTimer timer;
    /**
     * Set by onStop only when a countdown was actually running (a timer exists and neither flag is
     * set), so onStart restarts it once and clears the flag; a countdown stopped by a button stays
     * stopped.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds the countdown has left, starting at 10000; each live tick overwrites it, so a
     * paused countdown resumes from its last tick instead of from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Shows the whole seconds left while the countdown runs.
     */
    private TextView textView;
    /**
     * Shows the start label until the first live tick blanks it.
     */
    private TextView textView2;
    /**
     * Default preferences read for the voz and pito switches, each treated as on when absent;
     * assigned in onCreate before any click or timer can read it.
     */
    private SharedPreferences sharedPref;

    /**
     * Drawable and string resource ids for the header and the info dialog; they are passed to
     * setText and setImageResource, which resolve them.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Exercise and rest times kept as display text; they are only written into the rows and the
     * info dialog, while the countdown here runs from timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Name, description, gif and video for each of the fifteen exercise slots, filled in onCreate
     * and passed as extras when a row is tapped.
     */
    public static String ejercicio01, desc01, gif01, video01;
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //No mover de verticla
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_clase);

        //*******************************************************************************//
        //AJUSTAR DATOS RUTINA
        //*******************************************************************************//


        imagenFondo = R.drawable.hiit_01;

        // Stored as ids so both the header below and DialogInfo can hand them to setText.
        textTitulo=R.string.musculo_6;
        textDesc=R.string.Desc_estiramientoa;
        textCoach=R.string.est_plans_01_coach;




        // The header uses the ids assigned just above, so those assignments must come before these
        // calls.
        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        //AJUSTAR TIEMPO
        timeSerie="30";
        timePause="15";

        //Ejercicio 01
        ejercicio01= getResources().getString(R.string.est_07);
        // Each slot takes its name and description from string resources and its gif and video
        // from the matching Gifs and Videos entries. The four values of one slot must stay in
        // step, since a row shows the name and gif and passes all four to the detail screen.
        desc01= getResources().getString(R.string.Desc_est_07);
        gif01= Gifs.est_07;
        video01= Videos.est_07;

        //Ejercicio 02
        ejercicio02= getResources().getString(R.string.est_28);
        desc02= getResources().getString(R.string.Desc_est_28);
        gif02= Gifs.est_28;
        video02= Videos.est_28;

        //Ejercicio 03
        ejercicio03= getResources().getString(R.string.est_29);
        desc03= getResources().getString(R.string.Desc_est_29);
        gif03= Gifs.est_29;
        video03= Videos.est_29;

        //Ejercicio 04
        ejercicio04= getResources().getString(R.string.est_33);
        desc04= getResources().getString(R.string.Desc_est_33);
        gif04= Gifs.est_33;
        video04= Videos.est_33;

        //Ejercicio 05
        ejercicio05= getResources().getString(R.string.est_34);
        desc05= getResources().getString(R.string.Desc_est_34);
        gif05= Gifs.est_34;
        video05= Videos.est_34;

        //Ejercicio 06
        ejercicio06= getResources().getString(R.string.est_35);
        desc06= getResources().getString(R.string.Desc_est_35);
        gif06= Gifs.est_35;
        video06= Videos.est_35;

        //Ejercicio 07
        ejercicio07= getResources().getString(R.string.est_36);
        desc07= getResources().getString(R.string.Desc_est_36);
        gif07= Gifs.est_36;
        video07= Videos.est_36;

        //Ejercicio 08
        ejercicio08= getResources().getString(R.string.est_37);
        desc08= getResources().getString(R.string.Desc_est_37);
        gif08= Gifs.est_37;
        video08= Videos.est_37;

        //Ejercicio 09
        ejercicio09= getResources().getString(R.string.est_38);
        desc09= getResources().getString(R.string.Desc_est_38);
        gif09= Gifs.est_38;
        video09= Videos.est_38;

        //Ejercicio 10
        ejercicio10= getResources().getString(R.string.est_43);
        desc10= getResources().getString(R.string.Desc_est_43);
        gif10= Gifs.est_43;
        video10= Videos.est_43;

        //Ejercicio 11
        ejercicio11= getResources().getString(R.string.est_44);
        desc11= getResources().getString(R.string.Desc_est_44);
        gif11= Gifs.est_44;
        video11= Videos.est_44;

        //Ejercicio 12
        ejercicio12= getResources().getString(R.string.est_56);
        desc12= getResources().getString(R.string.Desc_est_56);
        gif12= Gifs.est_56;
        video12= Videos.est_56;

        //Ejercicio 13
        ejercicio13= getResources().getString(R.string.est_57);
        desc13= getResources().getString(R.string.Desc_est_57);
        gif13= Gifs.est_57;
        video13= Videos.est_57;

        //Ejercicio 14
        ejercicio14= getResources().getString(R.string.est_63);
        desc14= getResources().getString(R.string.Desc_est_63);
        gif14= Gifs.est_63;
        video14= Videos.est_63;

        //Ejercicio 15
        ejercicio15= getResources().getString(R.string.est_07);
        // Slot 15 uses the same est_07 resources as slot 1, so the last row shows the first
        // exercise's name, gif and video again.
        desc15= getResources().getString(R.string.Desc_est_07);
        gif15= Gifs.est_07;
        video15= Videos.est_07;

        //*******************************************************************************//

        //Nombres de los ejercicios
        TextView text01 = findViewById(R.id.text01);
        // Slot n goes to view textNN; views, fields and listeners are matched only by their
        // numbering, so adding or moving a slot means changing all of them together.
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

        //Set GIF
        com.felipecsl.gifimageview.library.GifImageView gifImageView1 = findViewById(R.id.gif01);
        // Glide loads each gif value into its GifImageView; the request is tied to this activity,
        // so it stops when the activity is destroyed.
        Glide.with(this).load(gif01).into(gifImageView1);
        com.felipecsl.gifimageview.library.GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);
        com.felipecsl.gifimageview.library.GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);
        com.felipecsl.gifimageview.library.GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);
        com.felipecsl.gifimageview.library.GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);
        com.felipecsl.gifimageview.library.GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);
        com.felipecsl.gifimageview.library.GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);
        com.felipecsl.gifimageview.library.GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);
        com.felipecsl.gifimageview.library.GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView9);
        com.felipecsl.gifimageview.library.GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        com.felipecsl.gifimageview.library.GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        com.felipecsl.gifimageview.library.GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        com.felipecsl.gifimageview.library.GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        com.felipecsl.gifimageview.library.GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        com.felipecsl.gifimageview.library.GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        //Tiempos de cada ejercicio
        TextView text01secs = findViewById(R.id.secs01);
        // Every row gets the same timeSerie text, so all fifteen exercises are labelled with one
        // duration.
        text01secs.setText(timeSerie);
        //Tiempos de cada ejercicio
        TextView text02secs = findViewById(R.id.secs02);
        text02secs.setText(timeSerie);
        //Tiempos de cada ejercicio
        TextView text03secs = findViewById(R.id.secs03);
        text03secs.setText(timeSerie);
        //Tiempos de cada ejercicio
        TextView text04secs = findViewById(R.id.secs04);
        text04secs.setText(timeSerie);
        //Tiempos de cada ejercicio
        TextView text05secs = findViewById(R.id.secs05);
        text05secs.setText(timeSerie);
        //Tiempos de cada ejercicio
        TextView text06secs = findViewById(R.id.secs06);
        text06secs.setText(timeSerie);
        //Tiempos de cada ejercicio
        TextView text07secs = findViewById(R.id.secs07);
        text07secs.setText(timeSerie);
        //Tiempos de cada ejercicio
        TextView text08secs = findViewById(R.id.secs08);
        text08secs.setText(timeSerie);
        //Tiempos de cada ejercicio
        TextView text09secs = findViewById(R.id.secs09);
        text09secs.setText(timeSerie);
        //Tiempos de cada ejercicio
        TextView text10secs = findViewById(R.id.secs10);
        text10secs.setText(timeSerie);
        //Tiempos de cada ejercicio
        TextView text11secs = findViewById(R.id.secs11);
        text11secs.setText(timeSerie);
        //Tiempos de cada ejercicio
        TextView text12secs = findViewById(R.id.secs12);
        text12secs.setText(timeSerie);
        //Tiempos de cada ejercicio
        TextView text13secs = findViewById(R.id.secs13);
        text13secs.setText(timeSerie);
        //Tiempos de cada ejercicio
        TextView text14secs = findViewById(R.id.secs14);
        text14secs.setText(timeSerie);
        //Tiempos de cada ejercicio
        TextView text15secs = findViewById(R.id.secs15);
        text15secs.setText(timeSerie);



        // Row containers act as tap targets, each opening its own slot's exercise.
        LinearLayout ejerLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejerLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejerLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejerLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejerLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejerLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejerLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejerLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejerLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejerLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejerLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejerLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejerLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejerLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejerLayout15 = findViewById(R.id.layoutEjer15);


        //Boton ejercicio01
        ejerLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes a running countdown cancel on its next tick. Because
                // isPaused is already set when onStop runs, the countdown is not resumed on
                // return; the user presses play again, which continues from timeRemaining.
                isPaused = true;
                isCanceled = true;
                // The detail screen receives the slot's four values under the titulo, desc, gif
                // and video keys; the other fourteen rows repeat this with their own fields.
                Intent intentExercise = new Intent(getApplicationContext(), DetailActCls.class);
                intentExercise.putExtra("titulo", ejercicio01);
                intentExercise.putExtra("desc", desc01);
                intentExercise.putExtra("gif", gif01);
                intentExercise.putExtra("video", video01);
                startActivity(intentExercise);
            }
        });
        //Boton ejercicio02
        ejerLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentExercise = new Intent(getApplicationContext(), DetailActCls.class);
                intentExercise.putExtra("titulo", ejercicio02);
                intentExercise.putExtra("desc", desc02);
                intentExercise.putExtra("gif", gif02);
                intentExercise.putExtra("video", video02);
                startActivity(intentExercise);
            }
        });
        //Boton ejercicio03
        ejerLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentExercise = new Intent(getApplicationContext(), DetailActCls.class);
                intentExercise.putExtra("titulo", ejercicio03);
                intentExercise.putExtra("desc", desc03);
                intentExercise.putExtra("gif", gif03);
                intentExercise.putExtra("video", video03);
                startActivity(intentExercise);
            }
        });
        //Boton ejercicio04
        ejerLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentExercise = new Intent(getApplicationContext(), DetailActCls.class);
                intentExercise.putExtra("titulo", ejercicio04);
                intentExercise.putExtra("desc", desc04);
                intentExercise.putExtra("gif", gif04);
                intentExercise.putExtra("video", video04);
                startActivity(intentExercise);
            }
        });
        //Boton ejercicio05
        ejerLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentExercise = new Intent(getApplicationContext(), DetailActCls.class);
                intentExercise.putExtra("titulo", ejercicio05);
                intentExercise.putExtra("desc", desc05);
                intentExercise.putExtra("gif", gif05);
                intentExercise.putExtra("video", video05);
                startActivity(intentExercise);
            }
        });
        //Boton ejercicio06
        ejerLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentExercise = new Intent(getApplicationContext(), DetailActCls.class);
                intentExercise.putExtra("titulo", ejercicio06);
                intentExercise.putExtra("desc", desc06);
                intentExercise.putExtra("gif", gif06);
                intentExercise.putExtra("video", video06);
                startActivity(intentExercise);
            }
        });
        //Boton ejercicio07
        ejerLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentExercise = new Intent(getApplicationContext(), DetailActCls.class);
                intentExercise.putExtra("titulo", ejercicio07);
                intentExercise.putExtra("desc", desc07);
                intentExercise.putExtra("gif", gif07);
                intentExercise.putExtra("video", video07);
                startActivity(intentExercise);
            }
        });
        //Boton ejercicio08
        ejerLayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentExercise = new Intent(getApplicationContext(), DetailActCls.class);
                intentExercise.putExtra("titulo", ejercicio08);
                intentExercise.putExtra("desc", desc08);
                intentExercise.putExtra("gif", gif08);
                intentExercise.putExtra("video", video08);
                startActivity(intentExercise);
            }
        });
        //Boton ejercicio09
        ejerLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentExercise = new Intent(getApplicationContext(), DetailActCls.class);
                intentExercise.putExtra("titulo", ejercicio09);
                intentExercise.putExtra("desc", desc09);
                intentExercise.putExtra("gif", gif09);
                intentExercise.putExtra("video", video09);
                startActivity(intentExercise);
            }
        });
        //Boton ejercicio10
        ejerLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentExercise = new Intent(getApplicationContext(), DetailActCls.class);
                intentExercise.putExtra("titulo", ejercicio10);
                intentExercise.putExtra("desc", desc10);
                intentExercise.putExtra("gif", gif10);
                intentExercise.putExtra("video", video10);
                startActivity(intentExercise);
            }
        });
        //Boton ejercicio11
        ejerLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentExercise = new Intent(getApplicationContext(), DetailActCls.class);
                intentExercise.putExtra("titulo", ejercicio11);
                intentExercise.putExtra("desc", desc11);
                intentExercise.putExtra("gif", gif11);
                intentExercise.putExtra("video", video11);
                startActivity(intentExercise);
            }
        });
        //Boton ejercicio12
        ejerLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentExercise = new Intent(getApplicationContext(), DetailActCls.class);
                intentExercise.putExtra("titulo", ejercicio12);
                intentExercise.putExtra("desc", desc12);
                intentExercise.putExtra("gif", gif12);
                intentExercise.putExtra("video", video12);
                startActivity(intentExercise);
            }
        });
        //Boton ejercicio13
        ejerLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentExercise = new Intent(getApplicationContext(), DetailActCls.class);
                intentExercise.putExtra("titulo", ejercicio13);
                intentExercise.putExtra("desc", desc13);
                intentExercise.putExtra("gif", gif13);
                intentExercise.putExtra("video", video13);
                startActivity(intentExercise);
            }
        });
        //Boton ejercicio14
        ejerLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentExercise = new Intent(getApplicationContext(), DetailActCls.class);
                intentExercise.putExtra("titulo", ejercicio14);
                intentExercise.putExtra("desc", desc14);
                intentExercise.putExtra("gif", gif14);
                intentExercise.putExtra("video", video14);
                startActivity(intentExercise);
            }
        });

        //Boton ejercicio15
        ejerLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentExercise = new Intent(getApplicationContext(), DetailActCls.class);
                intentExercise.putExtra("titulo", ejercicio15);
                intentExercise.putExtra("desc", desc15);
                intentExercise.putExtra("gif", gif15);
                intentExercise.putExtra("video", video15);
                startActivity(intentExercise);
            }
        });



        //*******************************************************************************//
        //TIEMPO Y VOZ
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains toward the other end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Initial label before any countdown; the first live tick clears it.
        textView2.setText(R.string.start);

        //Set sonido TTS
        ttsManager = new TTSManager();
        // init must run before any initQueue call; the first possible call comes from a button or
        // the timer, both after onCreate returns.
        ttsManager.init(this);


        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close takes the same path as the back key: cancel the countdown, finish, and
                // open MainActivity.
                onBackPressed();
            }
        });

        //boton menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu is built for its effect only; no flag is set here, so a running
                // countdown keeps going.
                new DialogMenu(M05Act.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only pauses; the countdown stops on its next tick, and since onStop then sees
                // isPaused, it is not resumed when the user comes back from settings.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                M05Act.this.startActivity(intent);
            }
        });

        //obtener configuracion
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing first keeps the countdown from finishing behind the dialog; closing the
                // dialog does not resume it.
                isPaused=true;
                // The DialogInfo constructor builds and shows the dialog itself, so the instance
                // is not kept.
                DialogInfo dialogInfo = new DialogInfo(M05Act.this);
            }
        });

        ImageView buttonPlay = findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play resumes from timeRemaining, or from ten seconds if nothing has ticked yet.
                M05Act.this.start();
            }
        });

        ImageView buttonStop = findViewById(R.id.pausa);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause cue only when voz is on (default on), then sets the flag; the
                // timer stops at its next tick, about 100 ms later at most, keeping the last
                // remaining time.
                if (sharedPref.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause); }
                isPaused = true;
            }
        });

        // Passes the launch intent through onNewIntent; this class does not override it, so only
        // the inherited handling runs.
        onNewIntent(getIntent());

    }


    private void start() {

        // Clearing both flags lets the new timer's ticks update the screen; without this, a timer
        // started after a pause would cancel itself on its first tick.
        isPaused = false;
        isCanceled = false;
        // Local copy of the field: the timer starts from what was left, and live ticks write the
        // field back through M05Act.this.
        long timeRemaining = this.timeRemaining;


        // Ticks every 100 ms, matching the progress scale of one unit per 100 ms.
        timer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Buttons only set flags, and each tick checks them, so a stop takes effect on the
                // next tick rather than at once.
                if (!isPaused && !isCanceled) {
                    // Integer division floors the value: 7350 ms shows 7, and 999 ms shows 0.
                    textView.setText("" + (millisUntilFinished / 1000));
                    textView2.setText("");
                    // For example, 7350 ms left gives progress 73, and a fresh start at 10000 ms
                    // gives 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved so a later start() resumes here; it is written only while running, so
                    // it holds the value of the last live tick.
                    M05Act.this.timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer without touching timeRemaining, which keeps its last live
                    // value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                    //Sonido pito
                    if (sharedPref.getBoolean("pito",true)) {
                        // Whistle plays only when the pito preference is on, which is the default.
                        SoundPool.playWhistle(getApplicationContext()); }
                    //TTS nombre del primer ejercicio
                    if (sharedPref.getBoolean("voz",true)) {
                        // Announces slot 1's name as the countdown ends, if voz is on.
                        String descEx = ejercicio01;
                        ttsManager.initQueue(descEx); }

                    // Empties the bar, since the last tick can leave it above zero.
                    progressBar.setProgress(0);

                    //Nueva Actividad
                    Intent intent = new Intent(M05Act.this, ActivityFrags.class);

                    // Opens ActivityFrags with no transition animation. finishAffinity then
                    // finishes this activity and those below it in the task that share its
                    // affinity, so back from the routine does not return here.
                    M05Act.this.startActivity(intent);
                    overridePendingTransition(0, 0);
                    finishAffinity();
        }
        }.start();

        //TTS aviso de inicio
        if (sharedPref.getBoolean("voz",true)) {
                // The start cue is queued right after the timer starts, each time start() runs,
                // including resumes after a pause and restarts from onStart.
                String descEx = getResources().getString(R.string.start2);
                ttsManager.initQueue(descEx); }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // start() clears both flags and continues from the saved timeRemaining.
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            // Records that the countdown was running so onStart can resume it; a countdown already
            // stopped by a button does not count.
            resumeOnStart = true;
        }
        // Set even when no timer exists, so the screen is treated as paused until play or onStart
        // restarts it.
        isPaused = true;
        if (timer != null) {
            // Cancels at once rather than waiting for the next tick to see isPaused.
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the countdown as cancelled so a running timer stops instead of reaching onFinish
        // and opening the routine.
        isCanceled = true;
        // super.onBackPressed is not called; finishing and opening MainActivity take the place of
        // the default back behaviour.
        finish();

        Intent intentExercise = new Intent(M05Act.this, MainActivity.class);
        startActivity(intentExercise);

    }

    /**
     * Bottom-anchored dialog listing the routine's title, description, exercise and rest times and
     * coach text; creating an instance builds and shows it. It is an inner class but reads only
     * the static routine fields.
     */
    public class DialogInfo{
        DialogInfo(Context mcontext){
            final Dialog dialog=new Dialog(mcontext);
            // The no-title feature has to be requested before setContentView, as Dialog requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent window background so only the layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            //poner tamaño menu
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width, wrapped height, animated with DialogAnimation and pinned to the bottom
            // of the screen.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Datos de las actividades
            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are resource ids, while timeSerie and timePause
            // are strings; setText accepts both.
            textRutina.setText(textTitulo);
            TextView textDescripcion = (TextView) dialog.findViewById(R.id.textDesc);
            textDescripcion.setText(textDesc);
            TextView textTiempoEj = (TextView) dialog.findViewById(R.id.textTimeEx);
            textTiempoEj.setText(timeSerie);
            TextView textTiempoRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTiempoRest.setText(timePause);
            TextView textCoachEx = (TextView) dialog.findViewById(R.id.textCoach);
            textCoachEx.setText(textCoach);

            Button btnOk = (Button) dialog.findViewById(R.id.buttonOk);
            // Dismissing does not restart a countdown that the info button paused; play must be
            // pressed again.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {dialog.dismiss();}
            });
            dialog.show();
        }
    }


}
