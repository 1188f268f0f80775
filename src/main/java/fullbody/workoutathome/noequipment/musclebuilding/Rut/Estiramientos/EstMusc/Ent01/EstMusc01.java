/*
 * Presents one stretching routine of fifteen exercises and runs a short start countdown before
 * handing over to the routine screen. onCreate fills public static fields with resource ids,
 * localized names, descriptions and gif and video strings, then binds them to fixed view ids in
 * activity_clase and wires every row, button and the countdown. The countdown state lives in four
 * fields: isPaused and isCanceled stop the running timer at its next tick, timeRemaining keeps the
 * milliseconds left so start() can resume, and resumeOnStart lets onStop and onStart pause and
 * resume across leaving the screen. When the countdown finishes it opens ActivityFrags and closes
 * this task's activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.screens.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class EstMusc01 extends AppCompatActivity {

    /**
     * Default shared preferences, read for the "voz" and "pito" switches, both treated as on when
     * the key is absent; assigned late in onCreate, before anything that reads it can run.
     */
    private SharedPreferences sharedPref;


    /**
     * Countdown bar; its progress is set in tenths of a second, so 10000 ms left gives 100.
     */
    private ProgressBar progressBar;
    /**
     * textView shows whole seconds left; textView2 holds the start label until the first running
     * tick clears it.
     */
    private TextView textView, textView2;
    /**
     * Text-to-speech helper, created and initialised in onCreate with this activity; start(),
     * onFinish and the pause button queue speech through it when "voz" is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and edit buttons, by every exercise row and by onStop; while it is
     * true the running timer cancels itself at its next tick, and only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and onBackPressed; like isPaused it stops the timer at the next
     * tick and keeps onStop from arming resumeOnStart, and only start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * The timer made by the latest start() call; null until start() first runs, which onStop
     * checks before touching it.
     */
    private CountDownTimer timer;
    /**
     * True only between an onStop that found the countdown running and the next onStart, which
     * clears it and calls start().
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count; begins at 10000 and is updated on each running tick, so a new
     * start() continues where the last run stopped rather than from the top. Example: stopped with
     * 6430 ms left, the next run starts at 6430 and shows 6.
     */
    private long timeRemaining = 10000;

    //Variables Menú
    public static int imagenFondo;
    /**
     * Resource ids, not text: textTitulo, textCoach and textDesc are string ids and imagenFondo a
     * drawable id, set in onCreate and read again by DialogInfo.
     */
    public static int textTitulo;
    public static int textCoach;
    public static int textDesc;
    /**
     * Shown only as text, on every row and in the info dialog; the countdown length comes from
     * timeRemaining, not from these.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Per-exercise data for slots 01 to 15: a localized name and description from resources and
     * the gif and video strings from Gifs and Videos. Static, so each value stays set after
     * onCreate until reassigned; a row click copies its slot's four values into the detail intent,
     * and onFinish speaks ejercicio01.
     */
    public static String ejercicio01;
    public static String gif01;
    public static String video01;
    public static String desc01;

    public static String ejercicio02;
    public static String gif02;
    public static String video02;
    public static String desc02;

    public static String ejercicio03;
    public static String gif03;
    public static String video03;
    public static String desc03;

    public static String ejercicio04;
    public static String gif04;
    public static String video04;
    public static String desc04;

    public static String ejercicio05;
    public static String gif05;
    public static String video05;
    public static String desc05;

    public static String ejercicio06;
    public static String gif06;
    public static String video06;
    public static String desc06;

    public static String ejercicio07;
    public static String gif07;
    public static String video07;
    public static String desc07;

    public static String ejercicio08;
    public static String gif08;
    public static String video08;
    public static String desc08;

    public static String ejercicio09;
    public static String gif09;
    public static String video09;
    public static String desc09;

    public static String ejercicio10;
    public static String gif10;
    public static String video10;
    public static String desc10;

    public static String ejercicio11;
    public static String gif11;
    public static String video11;
    public static String desc11;

    public static String ejercicio12;
    public static String gif12;
    public static String video12;
    public static String desc12;

    public static String ejercicio13;
    public static String gif13;
    public static String video13;
    public static String desc13;

    public static String ejercicio14;
    public static String gif14;
    public static String video14;
    public static String desc14;

    public static String ejercicio15;
    public static String gif15;
    public static String video15;
    public static String desc15;



    /**
     * Builds the whole screen in one pass: routine header, fifteen exercise slots, their rows, the
     * countdown views, the speech helper and the buttons. Slot data must be assigned before the
     * views and click listeners that read it. The countdown does not start here; it waits for the
     * continue button or for onStart to resume it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        //Asignación variables Menù exercises.
        imagenFondo = R.drawable.est_musc_01;
        // Kept in static fields so DialogInfo, built later from a button click, shows the same
        // title, description and coach text as the header.
        textTitulo = R.string.est_musc_01;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_01_coach;

        //Activitty_clases.
        ImageView image = (ImageView)findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = (TextView)findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = (TextView)findViewById(R.id.desc);
        desc.setText(textDesc);

        // Stored as strings so they go straight into setText; "30" and "15" are displayed but
        // never used as a duration.
        timeSerie = "30";
        timePause = "15";


        //Activity_clases_adap.
        //ejer01
        ejercicio01 = getResources().getString(R.string.est_03);
        // Each slot pairs a string resource with the Gifs and Videos entry of the same suffix;
        // slot order here, not the suffix number, sets the on-screen order, so slot 01 holds
        // est_03 and slot 02 holds est_06.
        desc01 = getResources().getString(R.string.Desc_est_03);
        gif01 = Gifs.est_03;
        video01 = Videos.est_03;


        //ejer02
        ejercicio02 = getResources().getString(R.string.est_06);
        desc02 = getResources().getString(R.string.Desc_est_06);
        gif02 = Gifs.est_06;
        video02 = Videos.est_06;

        //ejer03
        ejercicio03 = getResources().getString(R.string.est_04);
        desc03 = getResources().getString(R.string.Desc_est_04);
        gif03 = Gifs.est_04;
        video03 = Videos.est_04;

        //ejer04
        ejercicio04 = getResources().getString(R.string.est_26);
        desc04 = getResources().getString(R.string.Desc_est_26);
        gif04 = Gifs.est_26;
        video04 = Videos.est_26;

        //ejer05
        ejercicio05 = getResources().getString(R.string.est_27);
        desc05 = getResources().getString(R.string.Desc_est_27);
        gif05 = Gifs.est_27;
        video05 = Videos.est_27;

        //ejer06
        ejercicio06 = getResources().getString(R.string.est_52);
        desc06 = getResources().getString(R.string.Desc_est_52);
        gif06 = Gifs.est_52;
        video06 = Videos.est_52;

        //ejer07
        ejercicio07 = getResources().getString(R.string.est_70);
        desc07 = getResources().getString(R.string.Desc_est_70);
        gif07 = Gifs.est_70;
        video07 = Videos.est_70;

        //ejer08
        ejercicio08 = getResources().getString(R.string.est_77);
        desc08 = getResources().getString(R.string.Desc_est_77);
        gif08 = Gifs.est_77;
        video08 = Videos.est_77;

        //ejer09
        ejercicio09 = getResources().getString(R.string.est_78);
        desc09 = getResources().getString(R.string.Desc_est_78);
        gif09 = Gifs.est_78;
        video09 = Videos.est_78;

        //ejer10
        ejercicio10 = getResources().getString(R.string.est_65);
        desc10 = getResources().getString(R.string.Desc_est_65);
        gif10 = Gifs.est_65;
        video10 = Videos.est_65;

        //ejer11
        ejercicio11 = getResources().getString(R.string.est_66);
        desc11 = getResources().getString(R.string.Desc_est_66);
        gif11 = Gifs.est_66;
        video11 = Videos.est_66;

        //ejer12
        ejercicio12 = getResources().getString(R.string.est_37);
        desc12 = getResources().getString(R.string.Desc_est_37);
        gif12 = Gifs.est_37;
        video12 = Videos.est_37;

        //ejer13
        ejercicio13 = getResources().getString(R.string.est_38);
        desc13 = getResources().getString(R.string.Desc_est_38);
        gif13 = Gifs.est_38;
        video13 = Videos.est_38;

        //ejer14
        ejercicio14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 = Gifs.est_41;
        video14 = Videos.est_41;

        //ejer15
        ejercicio15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 = Gifs.est_42;
        video15 = Videos.est_42;



        //Ejercicios.
        TextView ejer01 = findViewById(R.id.text01);
        // Each name goes into the text view of the same slot number; if an id such as text01 is
        // absent from activity_clase, findViewById returns null and setText throws.
        ejer01.setText(ejercicio01);

        TextView ejer02 = findViewById(R.id.text02);
        ejer02.setText(ejercicio02);

        TextView ejer03 = findViewById(R.id.text03);
        ejer03.setText(ejercicio03);

        TextView ejer04 = findViewById(R.id.text04);
        ejer04.setText(ejercicio04);

        TextView ejer05 = findViewById(R.id.text05);
        ejer05.setText(ejercicio05);

        TextView ejer06 = findViewById(R.id.text06);
        ejer06.setText(ejercicio06);

        TextView ejer07 = findViewById(R.id.text07);
        ejer07.setText(ejercicio07);

        TextView ejer08 = findViewById(R.id.text08);
        ejer08.setText(ejercicio08);

        TextView ejer09 = findViewById(R.id.text09);
        ejer09.setText(ejercicio09);

        TextView ejer10 = findViewById(R.id.text10);
        ejer10.setText(ejercicio10);

        TextView ejer11 = findViewById(R.id.text11);
        ejer11.setText(ejercicio11);

        TextView ejer12 = findViewById(R.id.text12);
        ejer12.setText(ejercicio12);

        TextView ejer13 = findViewById(R.id.text13);
        ejer13.setText(ejercicio13);

        TextView ejer14 = findViewById(R.id.text14);
        ejer14.setText(ejercicio14);

        TextView ejer15 = findViewById(R.id.text15);
        ejer15.setText(ejercicio15);


        //Gifs.
        final GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each slot's gif string into its GifImageView, with the request tied to this
        // activity's lifecycle through Glide.with(this).
        Glide.with(this).load(gif01).into(gifImageView01);

        final GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        final GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        final GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        final GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        final GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        final GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        final GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);

        final GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);

        final GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);

        final GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);

        final GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);

        final GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);

        final GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);

        final GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);



        //Segundos.
        TextView secs01 = findViewById(R.id.secs01);
        // All fifteen rows show the same timeSerie value.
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



        //Variables ejer, find y abrir "Detail".

        LinearLayout mBtnEjer01 = (LinearLayout)findViewById(R.id.layoutEjer01);
        // Rows are looked up once here; each gets its own listener below.
        LinearLayout mBtnEjer02 = (LinearLayout)findViewById(R.id.layoutEjer02);
        LinearLayout mBtnEjer03 = (LinearLayout)findViewById(R.id.layoutEjer03);
        LinearLayout mBtnEjer04 = (LinearLayout)findViewById(R.id.layoutEjer04);
        LinearLayout mBtnEjer05 = (LinearLayout)findViewById(R.id.layoutEjer05);
        LinearLayout mBtnEjer06 = (LinearLayout)findViewById(R.id.layoutEjer06);
        LinearLayout mBtnEjer07 = (LinearLayout)findViewById(R.id.layoutEjer07);
        LinearLayout mBtnEjer08 = (LinearLayout)findViewById(R.id.layoutEjer08);
        LinearLayout mBtnEjer09 = (LinearLayout)findViewById(R.id.layoutEjer09);
        LinearLayout mBtnEjer10 = (LinearLayout)findViewById(R.id.layoutEjer10);
        LinearLayout mBtnEjer11 = (LinearLayout)findViewById(R.id.layoutEjer11);
        LinearLayout mBtnEjer12 = (LinearLayout)findViewById(R.id.layoutEjer12);
        LinearLayout mBtnEjer13 = (LinearLayout)findViewById(R.id.layoutEjer13);
        LinearLayout mBtnEjer14 = (LinearLayout)findViewById(R.id.layoutEjer14);
        LinearLayout mBtnEjer15 = (LinearLayout)findViewById(R.id.layoutEjer15);




        // Every row listener has the same shape: it marks the countdown paused and canceled, so
        // the timer stops at its next tick and onStop will not resume it on return, then opens
        // DetailActCls with the slot's "titulo", "desc", "gif" and "video" extras. Only the slot
        // number differs among the fifteen listeners.
        mBtnEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentdetail = new Intent(getApplicationContext(), DetailActCls.class);

                intentdetail.putExtra("titulo", ejercicio01);
                intentdetail.putExtra("desc", desc01);
                intentdetail.putExtra("gif", gif01);
                intentdetail.putExtra("video", video01);


                // Opening the detail screen triggers onStop here, which finds the flags already
                // set and leaves resumeOnStart false, so the user restarts with the continue
                // button.
                startActivity(intentdetail);

            }
        });


        mBtnEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentdetail = new Intent(getApplicationContext(), DetailActCls.class);

                intentdetail.putExtra("titulo", ejercicio02);
                intentdetail.putExtra("desc", desc02);
                intentdetail.putExtra("gif", gif02);
                intentdetail.putExtra("video", video02);

                startActivity(intentdetail);

            }
        });

        mBtnEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentdetail = new Intent(getApplicationContext(), DetailActCls.class);

                intentdetail.putExtra("titulo", ejercicio03);
                intentdetail.putExtra("desc", desc03);
                intentdetail.putExtra("gif", gif03);
                intentdetail.putExtra("video", video03);


                startActivity(intentdetail);

            }
        });

        mBtnEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentdetail = new Intent(getApplicationContext(), DetailActCls.class);

                intentdetail.putExtra("titulo", ejercicio04);
                intentdetail.putExtra("desc", desc04);
                intentdetail.putExtra("gif", gif04);
                intentdetail.putExtra("video", video04);


                startActivity(intentdetail);

            }
        });

        mBtnEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentdetail = new Intent(getApplicationContext(), DetailActCls.class);

                intentdetail.putExtra("titulo", ejercicio05);
                intentdetail.putExtra("desc", desc05);
                intentdetail.putExtra("gif", gif05);
                intentdetail.putExtra("video", video05);


                startActivity(intentdetail);

            }
        });
        mBtnEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentdetail = new Intent(getApplicationContext(), DetailActCls.class);

                intentdetail.putExtra("titulo", ejercicio06);
                intentdetail.putExtra("desc", desc06);
                intentdetail.putExtra("gif", gif06);
                intentdetail.putExtra("video", video06);


                startActivity(intentdetail);

            }
        });
        mBtnEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentdetail = new Intent(getApplicationContext(), DetailActCls.class);

                intentdetail.putExtra("titulo", ejercicio07);
                intentdetail.putExtra("desc", desc07);
                intentdetail.putExtra("gif", gif07);
                intentdetail.putExtra("video", video07);


                startActivity(intentdetail);

            }
        });
        mBtnEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentdetail = new Intent(getApplicationContext(), DetailActCls.class);

                intentdetail.putExtra("titulo", ejercicio08);
                intentdetail.putExtra("desc", desc08);
                intentdetail.putExtra("gif", gif08);
                intentdetail.putExtra("video", video08);


                startActivity(intentdetail);

            }
        });

        mBtnEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentdetail = new Intent(getApplicationContext(), DetailActCls.class);

                intentdetail.putExtra("titulo", ejercicio09);
                intentdetail.putExtra("desc", desc09);
                intentdetail.putExtra("gif", gif09);
                intentdetail.putExtra("video", video09);


                startActivity(intentdetail);

            }
        });
        mBtnEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentdetail = new Intent(getApplicationContext(), DetailActCls.class);

                intentdetail.putExtra("titulo", ejercicio10);
                intentdetail.putExtra("desc", desc10);
                intentdetail.putExtra("gif", gif10);
                intentdetail.putExtra("video", video10);


                startActivity(intentdetail);

            }
        });
        mBtnEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentdetail = new Intent(getApplicationContext(), DetailActCls.class);

                intentdetail.putExtra("titulo", ejercicio11);
                intentdetail.putExtra("desc", desc11);
                intentdetail.putExtra("gif", gif11);
                intentdetail.putExtra("video", video11);


                startActivity(intentdetail);

            }
        });

        mBtnEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentdetail = new Intent(getApplicationContext(), DetailActCls.class);

                intentdetail.putExtra("titulo", ejercicio12);
                intentdetail.putExtra("desc", desc12);
                intentdetail.putExtra("gif", gif12);
                intentdetail.putExtra("video", video12);


                startActivity(intentdetail);

            }
        });

        mBtnEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentdetail = new Intent(getApplicationContext(), DetailActCls.class);

                intentdetail.putExtra("titulo", ejercicio13);
                intentdetail.putExtra("desc", desc13);
                intentdetail.putExtra("gif", gif13);
                intentdetail.putExtra("video", video13);


                startActivity(intentdetail);

            }
        });

        mBtnEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentdetail = new Intent(getApplicationContext(), DetailActCls.class);

                intentdetail.putExtra("titulo", ejercicio14);
                intentdetail.putExtra("desc", desc14);
                intentdetail.putExtra("gif", gif14);
                intentdetail.putExtra("video", video14);


                startActivity(intentdetail);

            }
        });

        mBtnEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intentdetail = new Intent(getApplicationContext(), DetailActCls.class);

                intentdetail.putExtra("titulo", ejercicio15);
                intentdetail.putExtra("desc", desc15);
                intentdetail.putExtra("gif", gif15);
                intentdetail.putExtra("video", video15);


                startActivity(intentdetail);

            }
        });


        //Timer.
        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Stays until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised once here; the same manager serves every later speech call.
        ttsManager.init(this);

        //Botones..

        //Botón cerrar.
        ImageView buttonClose = (ImageView)findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through onBackPressed, so it cancels the countdown and
                // opens MainActivity instead of only finishing.
                onBackPressed();
            }
        });

        //Botón menú.
        ImageView buttonMenu = (ImageView)findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other icons, the menu leaves both countdown flags untouched.
                new DialogMenu(EstMusc01.this);
            }
        });

        //Botón editar.
        ImageView buttonEditar = (ImageView)findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the running timer stops at its next tick and onStop
                // then sees it paused and does not arm resumeOnStart; after returning, the
                // countdown waits for the continue button.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned before start() can run: start() is only reachable from a click or from onStart,
        // and both come after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(EstMusc01.this);
        //Botón info.
        ImageView buttonInfo = (ImageView)findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The dialog is built and shown by the constructor itself, so the instance is not
                // kept.
                DialogInfo dInfo = new DialogInfo(EstMusc01.this);
            }
        });

        //Botón continuar.
        ImageView buttonContinuar = (ImageView)findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts or resumes from timeRemaining and clears both stop flags.
                start();
            }
        });

        //Botón Pausa
        ImageView buttonPausa = (ImageView)findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken notice is queued before the flag is set; the timer itself stops at
                // its next tick, not here.
                if (sharedPref.getBoolean("voz",true)) {
                    String textVoice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textVoice);
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());

    }


    //Timer
    private void start() {
        // Each call builds a fresh timer from timeRemaining with 100 ms ticks. Clearing both flags
        // first matters: otherwise onTick would cancel the new timer on its first tick.
        isPaused = false;
        isCanceled = false;
        timer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Apart from onStop, which cancels the timer through its field, stopping is done by
                // polling: the flags are checked here, so a stop takes effect only at the next
                // tick, up to 100 ms later.
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 9950 ms shows as 9 and anything
                    // under 1000 ms shows as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second: 9950 ms gives 99.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every running tick so a later start() resumes from here; a tick
                    // that cancels skips this, keeping the value from the tick before.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks the first exercise's name as the countdown hands over to
                    // ActivityFrags.
                    String textVoice = ejercicio01;
                    ttsManager.initQueue(textVoice);
                }
                progressBar.setProgress(0);
                // Opens the routine screen with no transition, then finishAffinity closes this
                // activity and the ones below it in the task, so back from ActivityFrags does not
                // return here.
                Intent intent = new Intent(EstMusc01.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();

        // Queued after timer.start() on every call, including a resume from onStart.
        if (sharedPref.getBoolean("voz",true)) {
            String textVoice = getResources().getString(R.string.start2);
            ttsManager.initQueue(textVoice);
        }

    }

    /**
     * Runs after onCreate and on each return to the screen, but only acts when onStop armed
     * resumeOnStart.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so a later onStart does not resume a second time.
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Records whether the countdown was running, then forces it stopped: isPaused blocks further
     * ticks and the direct cancel stops the timer now rather than at the next tick.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Sets isCanceled so that onStop, which follows finish(), does not arm a resume; then starts
     * MainActivity explicitly rather than returning to whatever is below in the task.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(EstMusc01.this, MainActivity.class));
    }


    //Dialog INFO

    public class DialogInfo {
        /**
         * Builds, fills and shows the info sheet in one call; nothing is returned or stored, and
         * the Dialog stays reachable only through the OK listener. It sits at the bottom, full
         * width and as tall as its content, on a transparent window background, and
         * setCancelable(true) lets back dismiss it.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tRutina = (TextView) dialog.findViewById(R.id.textRutina);
            // Reads the static resource ids set in onCreate; the info button that opens this
            // dialog exists only after onCreate has assigned them.
            tRutina.setText(textTitulo);

            TextView tDesc = (TextView) dialog.findViewById(R.id.textDesc);
            tDesc.setText(textDesc);

            TextView tTimeSerie = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Both times are the raw strings "30" and "15", with no unit added here.
            tTimeSerie.setText(timeSerie);

            TextView tTimePause = (TextView) dialog.findViewById(R.id.textTimeRest);
            tTimePause.setText(timePause);

            TextView tCoach = (TextView) dialog.findViewById(R.id.textCoach);
            tCoach.setText(textCoach);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not resume the countdown; isPaused stays set until start()
                    // runs again.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


}
