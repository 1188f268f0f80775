/*
 * Shows one per-muscle routine as a list of fifteen exercises and runs a lead-in countdown,
 * starting from 10000 ms, before the routine itself opens. onCreate fills public static fields
 * with the header resources, the level-dependent work and rest seconds, and each exercise's name,
 * description, GIF and video strings, then binds them to the list rows and wires every button.
 * Tapping a row or leaving the screen stops the countdown through the shared isPaused and
 * isCanceled flags, which each tick checks. start() rebuilds the timer from timeRemaining, so a
 * pause and a later start continue where the last tick left off, and onStop and onStart use
 * resumeOnStart to carry a running countdown across the screen being hidden. When the countdown
 * ends it opens ActivityFrags and finishes this activity together with those below it that share
 * its affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.exercisescreens.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.M4HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Countdown state lives in instance fields and routine content in static fields, and the anonymous
 * listeners and the inner DialogInfo read both.
 */
public class M4_2Activity extends AppCompatActivity {

    /**
     * Created and initialised in onCreate, before any listener can fire; start, the pause button
     * and onFinish hand it text only when the "voz" preference is true, which defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Preferences file "Workout", read once in onCreate for the three level flags.
     */
    SharedPreferences sp;
    /**
     * Set by the pause button, the exercise rows, the edit and info buttons and onStop, and
     * cleared only by start(); the running countdown checks it on each tick and cancels itself
     * when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and onBackPressed and stops a countdown the same way isPaused does,
     * but onStop only reads it, so a countdown cancelled this way is never marked for resuming.
     */
    private boolean isCanceled = false;
    /**
     * Null until start() first runs, so both the resume check and the cancel in onStop guard
     * against null; each start() assigns a fresh timer here.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onStop that caught a running countdown and the next onStart, which
     * clears it and restarts.
     */
    private boolean resumeOnStart = false;
    private ProgressBar progressBar;
    /**
     * Milliseconds left in the lead-in countdown; every tick that isn't stopped overwrites it, and
     * start() hands it to the next timer, so a pause with 4500 ms left makes the next start run
     * from 4500.
     */
    private long timeRemaining = 10000;
    /**
     * Shows whole seconds left, truncated, so 4999 ms shows 4.
     */
    private TextView textView;
    /**
     * Shows the start prompt from onCreate until the first tick clears it.
     */
    private TextView textView2;
    /**
     * Default preferences holding the "voz" and "pito" switches, both read with a default of true.
     */
    private SharedPreferences sharedPref;


    /**
     * Static, so DialogInfo and any other class see the same values; every onCreate overwrites
     * them with this routine's resource ids.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    /**
     * Work and rest seconds as strings, picked by level in onCreate; this class only displays them
     * and never parses them.
     */
    public static String timeSerie;
    public static String timePause;


    /**
     * Fifteen groups of name, description, GIF string and video string follow; group N fills row N
     * and is the payload of that row's detail Intent.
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
     * Builds the screen in a fixed order: header, level times, exercise data, then the rows and
     * listeners that read that data, so the assignments must stay above every setText, Glide call
     * and handler that uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // activity_clase must contain every id looked up below; a missing one returns null and the
        // next call on it throws.
        setContentView(R.layout.activity_clase);

        //Se asignan las variables

        imagenFondo = R.drawable.hiit_08;

        textTitulo = R.string.musculo_5;

        // These three ids are also what DialogInfo shows later, through the static fields.
        textDesc = R.string.Desc_PorMusculo_25;


        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);

        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);



        //Lee el nivel elegido por el usuario
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag is read once into a one-element array, and only index 0 is read afterwards.
        final boolean[] l1 = {sp.getBoolean("level1", false)};
        final boolean[] l2 = {sp.getBoolean("level2", false)};
        final boolean[] l3 = {sp.getBoolean("level3", false)};


        //Tiempo de la rutina
        if (l1[0]) {
            // The flags are checked in the order level1, level2, level3, so when more than one is
            // true the first wins; every pair adds up to 100 seconds (35+65, 45+55, 55+45). If
            // none is true, neither string is assigned here and both keep their earlier static
            // value, which is null in a fresh process.
            timeSerie = "35";
            timePause = "65";

        } else if (l2[0]){
            timeSerie = "45";
            timePause = "55";

        } else if (l3[0]){
            timeSerie = "55";
            timePause = "45";
        }



        // The routine takes the z entries 04, 05, 06, 08, 09, 10, 12, 13, 14, 16, 20, 24, 25, 26
        // and 27 in that order; names and descriptions come from string resources, while the GIF
        // and video values are plain strings read from Gifs and Videos.
        ejercicio01 = getResources().getString(R.string.z04);
        desc01 = getResources().getString(R.string.Desc_z04);
        gif01 = Gifs.z04;
        video01 = Videos.z04;

        ejercicio02 = getResources().getString(R.string.z05);
        desc02 = getResources().getString(R.string.Desc_z05);
        gif02 = Gifs.z05;
        video02 = Videos.z05;

        ejercicio03 = getResources().getString(R.string.z06);
        desc03 = getResources().getString(R.string.Desc_z06);
        gif03 = Gifs.z06;
        video03 = Videos.z06;

        ejercicio04 = getResources().getString(R.string.z08);
        desc04 = getResources().getString(R.string.Desc_z08);
        gif04 = Gifs.z08;
        video04 = Videos.z08;

        ejercicio05 = getResources().getString(R.string.z09);
        desc05 = getResources().getString(R.string.Desc_z09);
        gif05 = Gifs.z09;
        video05 = Videos.z09;

        ejercicio06 = getResources().getString(R.string.z10);
        desc06 = getResources().getString(R.string.Desc_z10);
        gif06 = Gifs.z10;
        video06 = Videos.z10;

        ejercicio07 = getResources().getString(R.string.z12);
        desc07 = getResources().getString(R.string.Desc_z12);
        gif07 = Gifs.z12;
        video07 = Videos.z12;

        ejercicio08 = getResources().getString(R.string.z13);
        desc08 = getResources().getString(R.string.Desc_z13);
        gif08 = Gifs.z13;
        video08 = Videos.z13;

        ejercicio09 = getResources().getString(R.string.z14);
        desc09 = getResources().getString(R.string.Desc_z14);
        gif09 = Gifs.z14;
        video09 = Videos.z14;

        ejercicio10 = getResources().getString(R.string.z16);
        desc10 = getResources().getString(R.string.Desc_z16);
        gif10 = Gifs.z16;
        video10 = Videos.z16;

        ejercicio11 = getResources().getString(R.string.z20);
        desc11 = getResources().getString(R.string.Desc_z20);
        gif11 = Gifs.z20;
        video11 = Videos.z20;

        ejercicio12 = getResources().getString(R.string.z24);
        desc12 = getResources().getString(R.string.Desc_z24);
        gif12 = Gifs.z24;
        video12 = Videos.z24;

        ejercicio13 = getResources().getString(R.string.z25);
        desc13 = getResources().getString(R.string.Desc_z25);
        gif13 = Gifs.z25;
        video13 = Videos.z25;

        ejercicio14 = getResources().getString(R.string.z26);
        desc14 = getResources().getString(R.string.Desc_z26);
        gif14 = Gifs.z26;
        video14 = Videos.z26;

        ejercicio15 = getResources().getString(R.string.z27);
        desc15 = getResources().getString(R.string.Desc_z27);
        gif15 = Gifs.z27;
        video15 = Videos.z27;



        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);


        // Glide.with(this) ties each load to this activity's lifecycle, so loads still pending
        // when the activity is destroyed are dropped; each row's GIF string goes into its own
        // GifImageView.
        GifImageView gifImageView1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView1);

        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);

        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);

        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);

        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);

        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);

        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);

        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);

        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView9);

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




        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);


        // The fifteen row containers each get a click handler below, all built on the same
        // pattern.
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



        // Every row handler sets both flags before leaving, so a running countdown cancels on its
        // next tick; because isPaused is already true when onStop runs, resumeOnStart stays false
        // and coming back leaves the countdown stopped.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // The detail screen gets four string extras keyed "titulo", "desc", "gif" and
                // "video", all taken from this row's group.
                Intent intent = new Intent(M4_2Activity.this, DetailActCls.class);
                // Aquí puedes pasar los datos del ejercicio seleccionado al Intent
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same as row 1, with the second group's values.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M4_2Activity.this, DetailActCls.class);
                // Aquí puedes pasar los datos del ejercicio seleccionado al Intent
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M4_2Activity.this, DetailActCls.class);
                // Aquí puedes pasar los datos del ejercicio seleccionado al Intent
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M4_2Activity.this, DetailActCls.class);
                // Aquí puedes pasar los datos del ejercicio seleccionado al Intent
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M4_2Activity.this, DetailActCls.class);
                // Aquí puedes pasar los datos del ejercicio seleccionado al Intent
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M4_2Activity.this, DetailActCls.class);
                // Aquí puedes pasar los datos del ejercicio seleccionado al Intent
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M4_2Activity.this, DetailActCls.class);
                // Aquí puedes pasar los datos del ejercicio seleccionado al Intent
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M4_2Activity.this, DetailActCls.class);
                // Aquí puedes pasar los datos del ejercicio seleccionado al Intent
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M4_2Activity.this, DetailActCls.class);
                // Aquí puedes pasar los datos del ejercicio seleccionado al Intent
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M4_2Activity.this, DetailActCls.class);
                // Aquí puedes pasar los datos del ejercicio seleccionado al Intent
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M4_2Activity.this, DetailActCls.class);
                // Aquí puedes pasar los datos del ejercicio seleccionado al Intent
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M4_2Activity.this, DetailActCls.class);
                // Aquí puedes pasar los datos del ejercicio seleccionado al Intent
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M4_2Activity.this, DetailActCls.class);
                // Aquí puedes pasar los datos del ejercicio seleccionado al Intent
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M4_2Activity.this, DetailActCls.class);
                // Aquí puedes pasar los datos del ejercicio seleccionado al Intent
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M4_2Activity.this, DetailActCls.class);
                // Aquí puedes pasar los datos del ejercicio seleccionado al Intent
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });




        // Configurar el progressBar como un cronómetro
        progressBar = findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar so it fills from the opposite end; each tick sets it
        // to millisUntilFinished / 100, which is 100 at 10000 ms and falls toward 0.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);

        // inicio
        textView2.setText(R.string.start);

        //Voz Speaker
        ttsManager = new TTSManager();
        // Initialised with this activity as its context before any listener can hand it text.
        ttsManager.init(this);


        //Boton cerrar
        ImageView imageView = this.findViewById(R.id.buttonClose);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goes through onBackPressed, so the close button also cancels the countdown and
                // opens M4HomeActivity.
                onBackPressed();

            }
        });


        //Boton menu
        ImageView imageView2 = this.findViewById(R.id.buttonMenu);
        imageView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only constructs a DialogMenu for this activity; the instance isn't kept, and the
                // countdown flags are left untouched.
                DialogMenu dialogBottom= new DialogMenu(M4_2Activity.this);

            }
        });


        //Boton editar
        ImageView buttonEditar = this.findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ir a Configuracion
                isPaused = true;
                // isPaused is set before leaving, so the countdown stops and onStop won't mark it
                // for resuming; the Intent is built from the application context.
                startActivity(new Intent(getApplication(),
                        UserSettingsActivity.class));

            }
        });

        //preferencias del usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Boton information
        ImageView buttonInfo = this.findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // A dialog doesn't stop the activity, so this flag alone halts the countdown;
                // dismissing the dialog doesn't resume it, and only the continue button starts it
                // again.
                DialogInfo dialogInfo = new DialogInfo(M4_2Activity.this);
            }
        });


        ImageView imageView3 = this.findViewById(R.id.continuar);
        imageView3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the countdown or resumes it from timeRemaining, whichever applies.
                start();
            }
        });


        ImageView imageView4 = this.findViewById(R.id.pausa);
        imageView4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause notice is handed over before the flag is set; the timer stops on its
                // next tick and leaves timeRemaining at the last ticked value.
                if (sharedPref.getBoolean("voz", true)) {
                    String setText = M4_2Activity.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(setText);
                }
                isPaused = true;
            }
        });


        // This class doesn't override onNewIntent, so the launching Intent goes to the inherited
        // handler.
        onNewIntent(getIntent());
    }

    /**
     * Non-static inner class whose constructor reads the activity's static title, description and
     * time fields; creating one builds and shows the dialog at once, so the instance itself is
     * never needed afterwards.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            // Cargando la vista personalizada
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, so this call has to stay
            // ahead of the layout being set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Full width, content height, the DialogAnimation style and bottom gravity place the
            // dialog along the bottom edge of the screen.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(R.string.espacio);

            // Configuracion Buton Continuar
            Button btnOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; a countdown paused by the info button stays paused.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Both flags are cleared first, then a new timer is built from timeRemaining with a step of
     * 100; if the flags were cleared later, the first tick would see them and cancel at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;


        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                // Stopping works by polling: the buttons, rows, back and onStop set a flag and the
                // next tick cancels without touching timeRemaining, which keeps the resume point.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 7300 ms shows 7.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    textView2.setText("");

                    // Actualizar el progressBar
                    int progress = (int) (millisUntilFinished / 100);
                    // With 7300 ms left, progress is 7300 / 100 = 73.
                    progressBar.setProgress(progress);

                    // Actualizar la variable de tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }



            // Reached only when no tick saw a flag and cancelled the timer first.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    // Reproduce el whistle
                    SoundPool.playWhistle(getApplicationContext());
                }

                //voz
                if (sharedPref.getBoolean("voz", true)){
                    // The name of the first exercise in the list is what gets announced.
                    String setText = ejercicio01;
                    ttsManager.initQueue(setText);}

                // The bar is cleared before the next screen opens.
                progressBar.setProgress(0);

                //carga nueva actividad
                Intent intent = new Intent(M4_2Activity.this, ActivityFrags.class);
                startActivity(intent);
                // Zero enter and exit animations make the switch to the next screen instant.
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task with the same affinity, so
                // going back from the new screen does not return here.
                finishAffinity();

            };
        }.start();
        //voz
        if (sharedPref.getBoolean("voz", true)) {
            // This runs on every start() call right after the timer starts, including a resume
            // after a pause and the restart from onStart.
            String setText = getResources().getString(R.string.start2);
            ttsManager.initQueue(setText);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // start() clears both flags that onStop set and continues from timeRemaining.
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Only a countdown that was actually running is remembered; one already stopped by a
            // button, a row or back stays stopped after the return.
            resumeOnStart = true;
        }
        // Set even when no countdown exists, so a tick already on its way also cancels.
        isPaused = true;
        if (countDownTimer != null) {
            // A direct cancel as well, so the stop doesn't wait for the next tick.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The countdown is marked cancelled before the screen goes away, so a tick that arrives
        // before onStop still stops it.
        isCanceled = true;
        finish();
        // M4HomeActivity is opened explicitly after finishing, rather than relying on whatever is
        // below in the back stack.
        startActivity(new Intent(this, M4HomeActivity.class));
    }
}
