/*
 * Shows one day's stretching routine. onCreate fills public static fields with the day number,
 * text resource ids and fifteen exercise names, descriptions, GIF and video references, then
 * copies them into the layout rows. Tapping a row halts the countdown and opens DetailActCls with
 * that exercise's four extras. The continue control runs a countdown from timeRemaining that
 * updates the timer text and progress bar; when it finishes it opens ActivityFrags and calls
 * finishAffinity. Most handlers stop the countdown only by setting isPaused or isCanceled, which
 * the next tick reads before cancelling, while onStop also cancels it directly and onStart
 * restarts it from the saved time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia20 extends AppCompatActivity {
    /**
     * Day-level text resource ids and the background drawable, stored static so the inner info
     * dialog reads them directly; onCreate reassigns them on every creation, so they hold whatever
     * the last-created instance wrote.
     */
    public static int imagenFondo;
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int textPlanes;
    /**
     * Used only as display text: timeSerie fills each row's seconds label and the dialog, and
     * timePause fills the dialog's rest field. The countdown reads neither; it starts from
     * timeRemaining.
     */
    public static String timePause;
    public static String timeSerie;


    public static String nDia;

    /**
     * Video reference for each exercise, sent as the "video" extra to DetailActCls; slot N belongs
     * with ejercicioN, descN and gifN.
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
     * Each numbered group of name, description and GIF reference is one row of the routine; the
     * same two-digit suffix ties it to the row's TextView, GifImageView, seconds label and click
     * handler.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;

    public static String ejercicio02;
    public static String desc02;
    public static String gif02;

    public static String ejercicio03;
    public static String desc03;
    public static String gif03;

    public static String ejercicio04;
    public static String desc04;
    public static String gif04;

    public static String ejercicio05;
    public static String desc05;
    public static String gif05;

    public static String ejercicio06;
    public static String desc06;
    public static String gif06;

    public static String ejercicio07;
    public static String desc07;
    public static String gif07;

    public static String ejercicio08;
    public static String desc08;
    public static String gif08;

    public static String ejercicio09;
    public static String desc09;
    public static String gif09;

    public static String ejercicio10;
    public static String desc10;
    public static String gif10;

    public static String ejercicio11;
    public static String desc11;
    public static String gif11;

    public static String ejercicio12;
    public static String desc12;
    public static String gif12;

    public static String ejercicio13;
    public static String desc13;
    public static String gif13;

    public static String ejercicio14;
    public static String desc14;
    public static String gif14;

    public static String ejercicio15;
    public static String desc15;
    public static String gif15;

    /**
     * textView shows the whole seconds left; textView2 shows the start prompt until the first tick
     * clears it.
     */
    private TextView textView, textView2;

    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate; it speaks the pause, start and finish lines whenever
     * the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by pause, info, settings, row taps and onStop; isCanceled is set by row taps
     * and back. Either one makes the next onTick cancel the timer, and only start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the most recent timer so onStop can cancel it; it stays null until start() first runs.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count, 10000 at first. Each tick overwrites it, so a later start()
     * continues from the last tick, for example from 6300 after pausing at 6.3 seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Assigned in onCreate before any listener can run; the pause, finish and start code read it.
     */
    private SharedPreferences sharedPref;

    /**
     * Locks portrait, fills the static fields, binds them to the layout and wires every control;
     * no countdown runs until the continue control is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is a String and goes to setText(CharSequence), while the other fields are int
        // resource ids and go to setText(int), which looks the id up in resources.
        nDia = "20";
        textDia=R.string.dia20;
        textRutina=R.string.est_warm_01;
        textCoach=R.string.est_plans_03_desc;
        textDesc=R.string.Desc_estiramientoa;
        textPlanes=R.string.est_plans_03;
        imagenFondo=R.drawable.est_plans_03;


        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);


        // Kept as Strings because they go straight into TextViews.
        timeSerie = "30";
        timePause = "15";

        // Rows 1 to 6 and rows 7 to 12 load the same six exercises in the same order, so the
        // routine runs that block twice before rows 13 to 15 add three others.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;

        ejercicio03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = Gifs.z04;
        video03 = Videos.z04;

        ejercicio04 = getResources().getString(R.string.z05);
        desc04 = getResources().getString(R.string.Desc_z05);
        gif04 = Gifs.z05;
        video04 = Videos.z05;

        ejercicio05 = getResources().getString(R.string.z06);
        desc05 = getResources().getString(R.string.Desc_z06);
        gif05 = Gifs.z06;
        video05 = Videos.z06;

        ejercicio06 = getResources().getString(R.string.z78);
        desc06 = getResources().getString(R.string.Desc_z78);
        gif06 = Gifs.z78;
        video06 = Videos.z78;

        // Second pass of the six-exercise block; editing a row in the first pass does not change
        // its copy here.
        ejercicio07 = getResources().getString(R.string.z02);
        desc07 = getResources().getString(R.string.Desc_z02);
        gif07 = Gifs.z02;
        video07 = Videos.z02;

        ejercicio08 = getResources().getString(R.string.z03);
        desc08 = getResources().getString(R.string.Desc_z03);
        gif08 = Gifs.z03;
        video08 = Videos.z03;

        ejercicio09 = getResources().getString(R.string.z04);
        desc09 = getResources().getString(R.string.Desc_z04);
        gif09 = Gifs.z04;
        video09 = Videos.z04;

        ejercicio10 = getResources().getString(R.string.z05);
        desc10 = getResources().getString(R.string.Desc_z05);
        gif10 = Gifs.z05;
        video10 = Videos.z05;

        ejercicio11 = getResources().getString(R.string.z06);
        desc11 = getResources().getString(R.string.Desc_z06);
        gif11 = Gifs.z06;
        video11 = Videos.z06;

        ejercicio12 = getResources().getString(R.string.z78);
        desc12 = getResources().getString(R.string.Desc_z78);
        gif12 = Gifs.z78;
        video12 = Videos.z78;

        // The last three rows use the est_ resources instead of the repeated z block.
        ejercicio13 = getResources().getString(R.string.est_06);
        desc13 = getResources().getString(R.string.Desc_est_06);
        gif13 = Gifs.est_06;
        video13 = Videos.est_06;

        ejercicio14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = Gifs.est_63;
        video14 = Videos.est_63;

        ejercicio15 = getResources().getString(R.string.est_49);
        desc15 = getResources().getString(R.string.Desc_est_49);
        gif15 = Gifs.est_49;
        video15 = Videos.est_49;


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


        // Glide loads each GIF reference into the matching GifImageView with this activity as the
        // lifecycle owner, so those requests follow the activity's lifecycle.
        GifImageView img01 = (GifImageView)findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(img01);
        GifImageView img02 = (GifImageView)findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(img02);
        GifImageView img03 = (GifImageView)findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(img03);
        GifImageView img04 = (GifImageView)findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(img04);
        GifImageView img05 = (GifImageView)findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(img05);
        GifImageView img06 = (GifImageView)findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(img06);
        GifImageView img07 = (GifImageView)findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(img07);
        GifImageView img08 = (GifImageView)findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(img08);
        GifImageView img09 = (GifImageView)findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(img09);
        GifImageView img10 = (GifImageView)findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(img10);
        GifImageView img11 = (GifImageView)findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(img11);
        GifImageView img12 = (GifImageView)findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(img12);
        GifImageView img13 = (GifImageView)findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(img13);
        GifImageView img14 = (GifImageView)findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(img14);
        GifImageView img15 = (GifImageView)findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(img15);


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


        // Each whole row layout acts as the button for its exercise.
        final LinearLayout button01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        final LinearLayout button02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout button03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout button04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout button05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout button06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout button07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout button08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout button09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout button10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout button11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout button12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout button13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout button14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout button15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // All fifteen row handlers follow this pattern; only the numeric suffix differs.
        button01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes a running countdown cancel on its next tick, so it
                // cannot finish and jump to ActivityFrags while the detail screen is open. Because
                // isCanceled stays set, onStop schedules no resume, and the user presses continue
                // again to go on.
                isPaused = true;
                isCanceled = true;
                // The extras are keyed by these literal strings, so whatever reads them must use
                // the same four keys.
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio01);
                nextActivity.putExtra("desc", desc01);
                nextActivity.putExtra("gif", gif01);
                nextActivity.putExtra("video", video01);

                startActivity(nextActivity);
            }
        });

        button02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio02);
                nextActivity.putExtra("desc", desc02);
                nextActivity.putExtra("gif", gif02);
                nextActivity.putExtra("video", video02);

                startActivity(nextActivity);
            }
        });

        button03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio03);
                nextActivity.putExtra("desc", desc03);
                nextActivity.putExtra("gif", gif03);
                nextActivity.putExtra("video", video03);

                startActivity(nextActivity);
            }
        });

        button04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio04);
                nextActivity.putExtra("desc", desc04);
                nextActivity.putExtra("gif", gif04);
                nextActivity.putExtra("video", video04);

                startActivity(nextActivity);
            }
        });

        button05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio05);
                nextActivity.putExtra("desc", desc05);
                nextActivity.putExtra("gif", gif05);
                nextActivity.putExtra("video", video05);

                startActivity(nextActivity);
            }
        });

        button06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio06);
                nextActivity.putExtra("desc", desc06);
                nextActivity.putExtra("gif", gif06);
                nextActivity.putExtra("video", video06);

                startActivity(nextActivity);
            }
        });

        button07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio07);
                nextActivity.putExtra("desc", desc07);
                nextActivity.putExtra("gif", gif07);
                nextActivity.putExtra("video", video07);

                startActivity(nextActivity);
            }
        });

        button08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio08);
                nextActivity.putExtra("desc", desc08);
                nextActivity.putExtra("gif", gif08);
                nextActivity.putExtra("video", video08);

                startActivity(nextActivity);
            }
        });

        button09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio09);
                nextActivity.putExtra("desc", desc09);
                nextActivity.putExtra("gif", gif09);
                nextActivity.putExtra("video", video09);

                startActivity(nextActivity);
            }
        });

        button10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio10);
                nextActivity.putExtra("desc", desc10);
                nextActivity.putExtra("gif", gif10);
                nextActivity.putExtra("video", video10);

                startActivity(nextActivity);
            }
        });

        button11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio11);
                nextActivity.putExtra("desc", desc11);
                nextActivity.putExtra("gif", gif11);
                nextActivity.putExtra("video", video11);

                startActivity(nextActivity);
            }
        });

        button12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio12);
                nextActivity.putExtra("desc", desc12);
                nextActivity.putExtra("gif", gif12);
                nextActivity.putExtra("video", video12);

                startActivity(nextActivity);
            }
        });

        button13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio13);
                nextActivity.putExtra("desc", desc13);
                nextActivity.putExtra("gif", gif13);
                nextActivity.putExtra("video", video13);

                startActivity(nextActivity);
            }
        });

        button14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio14);
                nextActivity.putExtra("desc", desc14);
                nextActivity.putExtra("gif", gif14);
                nextActivity.putExtra("video", video14);

                startActivity(nextActivity);
            }
        });

        button15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent nextActivity = new Intent(getApplicationContext(), DetailActCls.class);
                nextActivity.putExtra("titulo", ejercicio15);
                nextActivity.putExtra("desc", desc15);
                nextActivity.putExtra("gif", gif15);
                nextActivity.putExtra("video", video15);

                startActivity(nextActivity);
            }
        });


        // Looked up once here and reused by every tick and by onFinish.
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so its fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView)findViewById(R.id.timer);
        textView2 = (TextView)findViewById(R.id.timer2);
        // Shows the start prompt until the first tick of a countdown clears it.
        textView2.setText(R.string.start);

        // init receives this activity as context; this one manager queues every spoken line in the
        // class.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Close reuses the back behavior: cancel the countdown, finish, and open Plan3Est.
                onBackPressed();
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built with this activity. Unlike the other controls it sets neither flag, so a
                // running countdown keeps going while the menu is open.
                new DialogMenu(Dia20.this);

            }
        });

        ((ImageView)findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. If onStop runs while the settings screen is shown, it sees
                // the countdown as not running and does not mark it for resume.
                isPaused = true;
                startActivity(new Intent(Dia20.this.getApplication(), UserSettingsActivity.class));
            }
        });
        // The pause, finish and start code all treat a missing "voz" or "pito" key as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView)findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The dialog is built after the pause flag is set. Dismissing it does not resume,
                // so the user presses continue to go on.
                new DialogInfo(Dia20.this);

            }
        });

        ((ImageView)findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh countdown from the saved timeRemaining.
                start();
            }
        });

        ((ImageView)findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spoken only when the "voz" preference is true, which is also its default.
                if (sharedPref.getBoolean("voz", true)) {

                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }

                // The timer is not cancelled here. The next onTick sees the flag and cancels,
                // leaving timeRemaining at the previous tick's value.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());

    }

    /**
     * Clears both flags, builds a countdown from the field timeRemaining with 100 as the tick
     * argument and starts it, then queues the spoken start line. Every call makes a new timer
     * object and stores it in countDownTimer.
     */
    private void start(){

        isPaused = false;
        isCanceled = false;

        // This local copy shadows the field, so inside the anonymous timer the field must be
        // written as Dia20.this.timeRemaining. An unqualified assignment there would target this
        // captured local, which the compiler rejects.
        long timeRemaining = this.timeRemaining;
        countDownTimer = new CountDownTimer(timeRemaining, 100){

            public void onTick(final long millisUntilFinished){
                // Checked on every tick so the handlers only need to set a flag. Cancelling here
                // also skips the writes below, so timeRemaining keeps the previous tick's value.
                if (isPaused || isCanceled)
                {
                    cancel();
                }
                else
                    {
                    // Integer division drops the fraction: 9450 ms shows as 9, and anything under
                    // 1000 ms shows as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    textView2.setText("");
                    // Progress is counted in tenths of a second: 9450 ms gives 94, and the initial
                    // 10000 ms would give 100.
                    int aprreasExerc = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(aprreasExerc);
                    // remember where the countdown stopped so it can resume later
                    Dia20.this.timeRemaining = millisUntilFinished;
                }
            }

            // The only place this screen opens ActivityFrags. It whistles, speaks the first
            // exercise, resets the bar, then hands over.
            public void onFinish(){

                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());

                }

                if (sharedPref.getBoolean("voz", true)) {

                        // Announces the first exercise's name, ejercicio01, as the routine begins.
                        String ejer1 = ejercicio01;
                    ttsManager.initQueue(ejer1);
                }

                progressBar.setProgress(0);

                Intent intent = new Intent(Dia20.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both removes the enter and exit animations for this switch.
                overridePendingTransition(0,0);
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity, so back from ActivityFrags does not return here.
                finishAffinity();
            }

        }.start();


        // Queued after the timer starts, so the start line is spoken on every start, including the
        // automatic resume from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String start2 = getResources().getString(R.string.start2);

            ttsManager.initQueue(start2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a second onStart without another onStop does not
            // restart the countdown again.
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
            // This check must come before isPaused is forced true below; swapping the two steps
            // would always find the timer paused and never resume.
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling directly stops the timer without waiting for another tick.
            countDownTimer.cancel();
        }
    }

    /**
     * Does not call super. Instead it cancels the countdown, finishes, and opens Plan3Est
     * explicitly.
     */
    @Override
    public void onBackPressed() {
        // isCanceled makes a running timer stop at its next tick; onStop then finds it not running
        // and leaves resumeOnStart false.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }

    /**
     * Inner class, so it reads the outer activity's static fields directly. Constructing it builds
     * and shows the dialog at once, and no reference is kept afterwards.
     */
    public class DialogInfo{

        DialogInfo(Context context){

            // Built on the passed context, which in this class is always Dia20.this.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes it as well as the OK button.
            dialog.setCancelable(true);
            // The transparent window background lets the layout draw its own shape; with
            // MATCH_PARENT width and BOTTOM gravity below, the dialog sits full width at the
            // bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style goes on the window attributes before show(), so it applies when
            // the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;


            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);


            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // OK only dismisses; the countdown stays paused until continue is pressed.
            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }

            });
            // Shown directly from the constructor, so the caller needs no further call.
            dialog.show();
        }
    }

}
