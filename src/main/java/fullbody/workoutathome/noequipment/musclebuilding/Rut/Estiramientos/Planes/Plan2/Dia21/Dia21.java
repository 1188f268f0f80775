/*
 * Shows the day-21 stretching routine as a list of fifteen exercise rows and runs a short
 * countdown that opens the exercise player when it reaches zero. onCreate fills the public static
 * day fields with resource IDs, strings, GIF and video values, then binds them to the rows, info
 * dialog and detail screen. The countdown lives in start(): a helper CountDownTimer that cancels
 * itself on its next tick once isPaused or isCanceled is set, and stores what is left in
 * timeRemaining so a later start() resumes from there. onStop pauses a running countdown and
 * onStart resumes it, while back navigation cancels it and opens the plan screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia21 extends AppCompatActivity {

    //DATOS DEL DIA A PASAR :

    public static String nDia;
    /**
     * Resource IDs rather than text: they are later passed to setText(int) and setImageResource,
     * so they only hold valid values after onCreate has run.
     */
    public static int imagenFondo;
    public static int textPlanes;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textDia;

    /**
     * Kept as strings because they are shown directly in every row's seconds label and in the info
     * dialog; the countdown length is timeRemaining, not these values.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Each exercise slot NN is four statics: a localized name, a localized description, and the
     * Gifs and Videos values that are loaded into the row and sent to the detail screen. Slot NN
     * is tied to the views textNN, gifNN, secsNN and layoutEjerNN.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;

    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;

    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;

    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;

    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;

    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;

    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;

    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video08;

    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video09;

    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video10;

    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video11;

    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video12;

    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video13;

    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video14;

    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;


    /**
     * Speech helper, created and initialised in onCreate; every spoken prompt goes through
     * initQueue and is gated by the "voz" preference, which defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Either flag makes a running timer cancel itself on its next tick; isPaused alone is what
     * onStop checks when deciding whether to resume later.
     */
    private boolean isPaused =false;
    /**
     * Set by a row tap or by back navigation; unlike a plain pause, it also keeps onStop from
     * scheduling an automatic restart.
     */
    private boolean isCanceled = false;
    /**
     * Null until start() has run once, which onStop uses to tell whether any countdown ever began.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a countdown was actually running, and cleared again by onStart
     * before it restarts, so each stop gives at most one automatic resume.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count down; it starts at 10000 (ten seconds) and is overwritten on
     * every tick, so after a pause at, say, 6300 ms the next start() builds a 6300 ms timer.
     */
    private long timeRemaining = 10000;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Assigned in onCreate after several listeners are registered but before onCreate returns, so
     * it is set before any click or timer callback can read it.
     */
    private SharedPreferences sharedPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Instance state in savedInstanceState is not read back here; the countdown always begins
        // from the field defaults.
        super.onCreate(savedInstanceState);
        // With portrait locked, turning the device does not recreate the activity, which would
        // otherwise drop timeRemaining and the pause flags, since they live only in instance
        // fields.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //CONGELAR EN VERTICAL
        setContentView(R.layout.activity_clase_est_planes);


//ponemos imagen de fondo
        nDia  = "21";
        // The day label text is nDia itself; textDia is set but only the other IDs are read in
        // this class.
        textDia = R.string.dia21;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc =  R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;
        ImageView mijuego = (ImageView) findViewById(R.id.image);
        // The background image is chosen by imagenFondo, so changing the plan's artwork only needs
        // this drawable ID.
        mijuego.setImageResource(imagenFondo);


        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDiaMenu = (TextView) findViewById(R.id.textDia);
        // nDia is a String, so this uses setText(CharSequence) and shows "21" literally, whereas
        // the int fields are resolved as string resources.
        textDiaMenu.setText(nDia);

//ponemos tiempo de ejercicio
        timeSerie = "30";
        // Rest time is only displayed in the info dialog; no code here counts it down.
        timePause = "15";

        // Names and descriptions are resolved from resources at this moment, so they follow the
        // current locale and do not change if it later changes while the activity is alive.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        // Gifs and Videos supply the media values by exercise key; the same key is used for all
        // four values of a slot so the row, animation and detail screen always match.
        gif01 =  Gifs.est_06;
        video01 =  Videos.est_06;

        ejercicio02 = getResources().getString(R.string.est_30);
        desc02 = getResources().getString(R.string.Desc_est_30);
        gif02 =  Gifs.est_30;
        video02 =  Videos.est_30;

        ejercicio03 = getResources().getString(R.string.est_39);
        desc03 = getResources().getString(R.string.Desc_est_39);
        gif03 =  Gifs.est_39;
        video03 =  Videos.est_39;

        ejercicio04 = getResources().getString(R.string.est_40);
        desc04 = getResources().getString(R.string.Desc_est_40);
        gif04 =  Gifs.est_40;
        video04 =  Videos.est_40;

        ejercicio05 = getResources().getString(R.string.est_41);
        desc05 = getResources().getString(R.string.Desc_est_41);
        gif05 =  Gifs.est_41;
        video05 =  Videos.est_41;

        ejercicio06 = getResources().getString(R.string.est_42);
        desc06 = getResources().getString(R.string.Desc_est_42);
        gif06 =  Gifs.est_42;
        video06 =  Videos.est_42;

        ejercicio07 = getResources().getString(R.string.est_14);
        desc07 = getResources().getString(R.string.Desc_est_14);
        gif07 =  Gifs.est_14;
        video07 =  Videos.est_14;

        ejercicio08 = getResources().getString(R.string.est_65);
        desc08 = getResources().getString(R.string.Desc_est_65);
        gif08 =  Gifs.est_65;
        video08 =  Videos.est_65;

        ejercicio09 = getResources().getString(R.string.est_66);
        desc09 = getResources().getString(R.string.Desc_est_66);
        gif09 =  Gifs.est_66;
        video09 =  Videos.est_66;

        // Slots 10 to 15 repeat slots 1 to 6 in the same order (est_06, est_30, est_39, est_40,
        // est_41, est_42), giving two rounds of those exercises around the three in slots 7 to 9.
        ejercicio10 = getResources().getString(R.string.est_06);
        desc10 = getResources().getString(R.string.Desc_est_06);
        gif10 =  Gifs.est_06;
        video10 =  Videos.est_06;

        ejercicio11 = getResources().getString(R.string.est_30);
        desc11 = getResources().getString(R.string.Desc_est_30);
        gif11 =  Gifs.est_30;
        video11 =  Videos.est_30;

        ejercicio12 = getResources().getString(R.string.est_39);
        desc12 = getResources().getString(R.string.Desc_est_39);
        gif12 =  Gifs.est_39;
        video12 =  Videos.est_39;

        ejercicio13 = getResources().getString(R.string.est_40);
        desc13 = getResources().getString(R.string.Desc_est_40);
        gif13 =  Gifs.est_40;
        video13 =  Videos.est_40;

        ejercicio14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 =  Gifs.est_41;
        video14 =  Videos.est_41;

        ejercicio15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 =  Gifs.est_42;
        video15 =  Videos.est_42;


//ponemos los nombres------------------------------------------------------------------------------------------
        TextView txt01 = (TextView) findViewById(R.id.text01);
        // Row names come from the statics just filled; an ID missing from
        // activity_clase_est_planes would make findViewById return null and this call throw.
        txt01.setText(ejercicio01);

        TextView txt02 = (TextView) findViewById(R.id.text02);
        txt02.setText(ejercicio02);

        TextView txt03= (TextView) findViewById(R.id.text03);
        txt03.setText(ejercicio03);

        TextView txt04= (TextView) findViewById(R.id.text04);
        txt04.setText(ejercicio04);

        TextView txt05= (TextView) findViewById(R.id.text05);
        txt05.setText(ejercicio05);

        TextView txt06= (TextView) findViewById(R.id.text06);
        txt06.setText(ejercicio06);

        TextView txt07= (TextView) findViewById(R.id.text07);
        txt07.setText(ejercicio07);

        TextView txt08= (TextView) findViewById(R.id.text08);
        txt08.setText(ejercicio08);

        TextView txt09= (TextView) findViewById(R.id.text09);
        txt09.setText(ejercicio09);

        TextView txt10= (TextView) findViewById(R.id.text10);
        txt10.setText(ejercicio10);

        TextView txt11= (TextView) findViewById(R.id.text11);
        txt11.setText(ejercicio11);

        TextView txt12= (TextView) findViewById(R.id.text12);
        txt12.setText(ejercicio12);

        TextView txt13= (TextView) findViewById(R.id.text13);
        txt13.setText(ejercicio13);

        TextView txt14= (TextView) findViewById(R.id.text14);
        txt14.setText(ejercicio14);

        TextView txt15= (TextView) findViewById(R.id.text15);
        txt15.setText(ejercicio15);

// CARGAMOS GIFS ------------------------------------------------------------------------------------------
        GifImageView gifImageView = (GifImageView) findViewById(R.id.gif01);
        // Glide.with(this) binds the load to the activity's lifecycle, so pending loads are
        // stopped when the activity is destroyed instead of writing into dead views.
        Glide.with(this).load(gif01).into(gifImageView);

        GifImageView gifImageView2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);

        GifImageView gifImageView3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);

        GifImageView gifImageView4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);

        GifImageView gifImageView5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);

        GifImageView gifImageView6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);

        GifImageView gifImageView7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);

        GifImageView gifImageView8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);

        GifImageView gifImageView9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView9);

        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);

        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);

        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);


// CREAMOS LAS VARIABLES DE SERIES--------------------------------------------------------------------------------
        TextView txt001 = (TextView) findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, "30", because the routine uses one exercise
        // time for all fifteen slots.
        txt001.setText(timeSerie);

        TextView txt002= (TextView) findViewById(R.id.secs02);
        txt002.setText(timeSerie);

        TextView txt003 = (TextView) findViewById(R.id.secs03);
        txt003.setText(timeSerie);

        TextView txt004 = (TextView) findViewById(R.id.secs04);
        txt004.setText(timeSerie);

        TextView txt005 = (TextView) findViewById(R.id.secs05);
        txt005.setText(timeSerie);

        TextView txt006 = (TextView) findViewById(R.id.secs06);
        txt006.setText(timeSerie);

        TextView txt007 = (TextView) findViewById(R.id.secs07);
        txt007.setText(timeSerie);

        TextView txt008= (TextView) findViewById(R.id.secs08);
        txt008.setText(timeSerie);

        TextView txt009 = (TextView) findViewById(R.id.secs09);
        txt009.setText(timeSerie);

        TextView txt010 = (TextView) findViewById(R.id.secs10);
        txt010.setText(timeSerie);

        TextView txt011 = (TextView) findViewById(R.id.secs11);
        txt011.setText(timeSerie);

        TextView txt012 = (TextView) findViewById(R.id.secs12);
        txt012.setText(timeSerie);

        TextView txt013 = (TextView) findViewById(R.id.secs13);
        txt013.setText(timeSerie);

        TextView txt014= (TextView) findViewById(R.id.secs14);
        txt014.setText(timeSerie);

        TextView txt015 = (TextView) findViewById(R.id.secs15);
        txt015.setText(timeSerie);



//HACEMOS LAS LINEAS CLIKEABLES --------------------------------------------------------------------------------------------
        LinearLayout layout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // The rows are looked up once here; each listener below captures its slot number through
        // the static fields, not through these locals.
        LinearLayout layout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = (LinearLayout) findViewById(R.id.layoutEjer09);

        LinearLayout layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layout14= (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layout15= (LinearLayout) findViewById(R.id.layoutEjer15);


        // Row listener pattern, repeated for all fifteen rows with only the slot number changing.
        layout01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    // Setting both flags makes any running countdown cancel itself on its next
                    // tick; because isCanceled is set, onStop will not mark the countdown for
                    // resume, so returning from the detail screen shows it stopped until continuar
                    // is pressed.
                    isPaused=true;
                    isCanceled=true;
                    // The detail screen reads exactly the keys "titulo", "desc", "gif" and
                    // "video", so renaming a key here must be matched there.
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo",ejercicio01);
                    i.putExtra("desc",desc01);
                    i.putExtra("gif",gif01);
                    i.putExtra("video",video01);
                    startActivity(i);
                }
            }
        });

        // Same as row 1, but for slot 02.
        layout02.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    isPaused=true;
                    isCanceled=true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo",ejercicio02);
                    i.putExtra("desc",desc02);
                    i.putExtra("gif",gif02);
                    i.putExtra("video",video02);
                    startActivity(i);
                }
            }
        });

        // Same as row 1, for slot 03.
        layout03.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    isPaused=true;
                    isCanceled=true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo",ejercicio03);
                    i.putExtra("desc",desc03);
                    i.putExtra("gif",gif03);
                    i.putExtra("video",video03);
                    startActivity(i);
                }
            }
        });

        // Same as row 1, for slot 04.
        layout04.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    isPaused=true;
                    isCanceled=true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo",ejercicio04);
                    i.putExtra("desc",desc04);
                    i.putExtra("gif",gif04);
                    i.putExtra("video",video04);
                    startActivity(i);
                }
            }
        });

        // Same as row 1, for slot 05.
        layout05.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    isPaused=true;
                    isCanceled=true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo",ejercicio05);
                    i.putExtra("desc",desc05);
                    i.putExtra("gif",gif05);
                    i.putExtra("video",video05);
                    startActivity(i);
                }
            }
        });

        // Same as row 1, for slot 06.
        layout06.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    isPaused=true;
                    isCanceled=true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo",ejercicio06);
                    i.putExtra("desc",desc06);
                    i.putExtra("gif",gif06);
                    i.putExtra("video",video06);
                    startActivity(i);
                }
            }
        });

        // Same as row 1, for slot 07.
        layout07.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    isPaused=true;
                    isCanceled=true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo",ejercicio07);
                    i.putExtra("desc",desc07);
                    i.putExtra("gif",gif07);
                    i.putExtra("video",video07);
                    startActivity(i);
                }
            }
        });

        // Same as row 1, for slot 08.
        layout08.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    isPaused=true;
                    isCanceled=true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo",ejercicio08);
                    i.putExtra("desc",desc08);
                    i.putExtra("gif",gif08);
                    i.putExtra("video",video08);
                    startActivity(i);
                }
            }
        });

        // Same as row 1, for slot 09.
        layout09.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    isPaused=true;
                    isCanceled=true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo",ejercicio09);
                    i.putExtra("desc",desc09);
                    i.putExtra("gif",gif09);
                    i.putExtra("video",video09);
                    startActivity(i);
                }
            }
        });

        // Same as row 1, for slot 10.
        layout10.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    isPaused=true;
                    isCanceled=true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo",ejercicio10);
                    i.putExtra("desc",desc10);
                    i.putExtra("gif",gif10);
                    i.putExtra("video",video10);
                    startActivity(i);
                }
            }
        });

        // Same as row 1, for slot 11.
        layout11.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    isPaused=true;
                    isCanceled=true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo",ejercicio11);
                    i.putExtra("desc",desc11);
                    i.putExtra("gif",gif11);
                    i.putExtra("video",video11);
                    startActivity(i);
                }
            }
        });

        // Same as row 1, for slot 12.
        layout12.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    isPaused=true;
                    isCanceled=true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo",ejercicio12);
                    i.putExtra("desc",desc12);
                    i.putExtra("gif",gif12);
                    i.putExtra("video",video12);
                    startActivity(i);
                }
            }
        });

        // Same as row 1, for slot 13.
        layout13.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    isPaused=true;
                    isCanceled=true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo",ejercicio13);
                    i.putExtra("desc",desc13);
                    i.putExtra("gif",gif13);
                    i.putExtra("video",video13);
                    startActivity(i);
                }
            }
        });

        // Same as row 1, for slot 14.
        layout14.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    isPaused=true;
                    isCanceled=true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo",ejercicio14);
                    i.putExtra("desc",desc14);
                    i.putExtra("gif",gif14);
                    i.putExtra("video",video14);
                    startActivity(i);
                }
            }
        });

        // Same as row 1, for slot 15.
        layout15.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    isPaused=true;
                    isCanceled=true;
                    Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                    i.putExtra("titulo",ejercicio15);
                    i.putExtra("desc",desc15);
                    i.putExtra("gif",gif15);
                    i.putExtra("video",video15);
                    startActivity(i);
                }
            }
        });


//ponemos BARRA DE TIEMPO
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it on screen, so a falling progress value shrinks
        // it from the opposite end.
        progressBar.setRotation(180);
        // textView shows whole seconds left during the countdown; textView2 shows the start prompt
        // until the first tick clears it.
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        //ACTIVAMOS LA VOZ
        ttsManager = new TTSManager();
        // Initialised with the activity as its context before any button can queue speech.
        ttsManager.init(this);


 //CERRAR ACTIVITY
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Routes through the overridden onBackPressed, so the close button and the system
                // back key behave the same: cancel the countdown and open the plan screen.
                onBackPressed();
            }
        });


        //ABRIR DIALOG CON DIAS
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // Opening the day menu changes neither flag, so a running countdown keeps going
               // while the menu is shown.
               new DialogMenu(Dia21.this);

            }
        });

        //ABRIR AJUSTES
        ImageView buttonAjustes = findViewById(R.id.buttonEditar);
        buttonAjustes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only isPaused is set, so onStop sees a paused countdown and leaves resumeOnStart
                // false; after returning from settings the user must press continuar again.
                isPaused=true;
                Intent s = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(s);
            }
        });
//LEEMOS ALGUNOS DATOS DE AJUSTES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //ABRIR DIALOG CON INFO


        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused=true;
                // The dialog pauses the countdown but dismissing it does not resume; the remaining
                // time stays in timeRemaining until continuar is pressed.
                new DialogInfo(Dia21.this);

            }
        });








        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts or resumes the countdown from timeRemaining: the first press runs ten
                // seconds, a later press continues from the last ticked value.
                start();

            }
        });

//PAUSAR
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ACTIVAMOS SONIDO
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken pause prompt is queued before the flag is set; the timer itself
                    // stops on its next tick, leaving timeRemaining at the last value it stored.
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                isPaused=true;

            }
        });



        // Hands the launch intent to onNewIntent so the same handling runs on first creation as
        // for a later delivered intent.
        onNewIntent(getIntent());


    }

    /**
     * Builds and shows the day info dialog in its constructor; callers just construct it. It is an
     * inner class, so it reads the static day fields filled in onCreate and needs a valid context
     * to attach the dialog.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature has to be turned off before setContentView, or the window would
            // reserve a title area.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);


            // Called after setContentView so the window spans the full screen width and sizes its
            // height to the content.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);


            // Combined with bottom gravity, the dialog appears as a sheet anchored to the bottom
            // edge using the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);



            ///////usamos las variables en el dialog/////////////////////////

            TextView textDiaDialog = (TextView) dialog.findViewById(R.id.textDia);
            // nDia and timeSerie/timePause are Strings and show as literal text; the other fields
            // are resource IDs resolved by setText(int).
            textDiaDialog.setText(nDia);

            TextView textPlanesDialog = (TextView) dialog.findViewById(R.id.textPlanes);
            textPlanesDialog.setText(textPlanes);

            TextView textRutinaDialog = (TextView) dialog.findViewById(R.id.textRutina);
            textRutinaDialog.setText(textRutina);


            TextView textDiaDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDiaDesc.setText(textDesc);

            TextView textEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            textEx.setText(timeSerie);

            TextView textRest= (TextView) dialog.findViewById(R.id.textTimeRest);
            textRest.setText(timePause);

            TextView textPrepare = (TextView) dialog.findViewById(R.id.textCoach);
            textPrepare.setText(textCoach);


            // The OK button only dismisses; because setCancelable(true), the back key also closes
            // the dialog.
            Button bt = (Button) dialog.findViewById(R.id.buttonOk);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


    /**
     * Clears both flags and builds a fresh timer each call; pause and cancel are never undone on
     * an old timer, they stop it and a new one replaces it.
     */
    private void start() {
        isPaused = false;   // unpause if paused
        isCanceled = false;

        // The 100 passed here matches the divide-by-100 in onTick, which turns remaining
        // milliseconds into a progress value on a 0 to 100 scale for the initial ten seconds.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Flags are checked before any UI update, so a pause, row tap, back press or
                // onStop stops the timer on this tick without overwriting timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 6999 ms left shows as "6" and the label reads
                    // "0" during the last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Example: 6999 ms gives 69, so the bar falls from 100 at the start of a
                    // ten-second run towards 0.
                    int timeLeft = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(timeLeft);
                    // Stored on every tick so the next start() resumes from the last shown value,
                    // at most one tick behind the real time left.
                    timeRemaining = millisUntilFinished; // keep the remaining time
                }
            }

            public void onFinish() {
                // Whistle and voice are separate preferences, both read with a default of true so
                // they are on until the user turns them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext()); // play sound
                }
                //ACTIVAMOS SONIDO
                if (sharedPref.getBoolean("voz", true)) {
                    // The voice announces slot 1's name, the first exercise the player screen
                    // begins with.
                    String s = ejercicio01;
                    ttsManager.initQueue(s);
                }

                // Resets the bar because the last tick can leave a small non-zero value before
                // onFinish runs.
                progressBar.setProgress(0);

                // overridePendingTransition(0, 0) right after startActivity makes the switch to
                // the player screen instant, without the window animation.
                Intent a = new Intent(Dia21.this, ActivityFrags.class);
                startActivity(a);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task with the
                // same affinity, so back from the player cannot return to this countdown.
                finishAffinity();
            }
        }.start();

        if (sharedPref.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.start2);
            ttsManager.initQueue(s);
        }
    }

    /**
     * onStart also runs on the first launch, but resumeOnStart is false then, so the countdown
     * never starts without a continuar press.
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
     * Runs when the activity stops being visible, including when a row tap or the settings button
     * opens another screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Set even when no countdown ran; the next start() clears it, so this has no lasting
        // effect on a fresh run.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling here as well stops the timer at once instead of waiting for its next tick
            // to see isPaused.
            countDownTimer.cancel();
        }
    }

    /**
     * Replaces default back handling without calling super: it always ends this screen and opens
     * the plan screen explicitly.
     */
    @Override
    public void onBackPressed() {
        // Set before finishing so a running timer cancels itself on its next tick instead of
        // reaching onFinish and opening the player screen after the user has left.
        isCanceled = true;
        finish();
        Intent I = new Intent(this, Plan2Est.class);
        startActivity(I);
    }
}
