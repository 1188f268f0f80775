/*
 * Shows day 15 of a stretching plan and counts down to its start. onCreate fills fifteen exercise
 * rows (name, animated image, duration text) and a set of static fields with the day's data, then
 * wires the buttons: a row opens DetailActCls for that exercise, and the other buttons open
 * settings, a menu or an info dialog, or pause and continue a countdown. start() builds the
 * countdown from timeRemaining, and each tick saves the time left, so pausing and starting again
 * resumes where it stopped. When the countdown ends it opens ActivityFrags and closes this task's
 * activities; onStop and onStart pause and resume a running countdown, and back goes to Plan3Est.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia15 extends AppCompatActivity {

    /**
     * Default shared preferences, read for the "voz" (spoken prompts) and "pito" (whistle)
     * switches, both true when unset; assigned in onCreate, before any button or timer can read
     * it.
     */
    private SharedPreferences sharedPref;
    /**
     * Text-to-speech helper, initialised once in onCreate before any prompt is queued.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Set by the pause button and by any button that leaves for another screen; the running timer
     * checks it on each tick and cancels itself when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set when the user opens an exercise's details or goes back; like isPaused, it makes the next
     * tick cancel the timer, and start() clears both.
     */
    private boolean isCanceled = false;
    /**
     * The current countdown, null until start() first runs; onStop checks for null before
     * cancelling it.
     */
    private CountDownTimer timer;
    /**
     * Remembers across onStop and onStart that a countdown was running when the screen was left,
     * so it can be restarted on return.
     */
    private boolean resumeOnStart = false;
    /**
     * Time left on the countdown: 10000 ms at first, overwritten on every active tick, so a
     * start() after a pause resumes from the last saved value instead of from 10 seconds.
     */
    private long timeRemaining = 10000; // in milliseconds

    /**
     * Static fields hold the day's data at class level: onCreate overwrites them each time this
     * screen is created, and the listeners and DialogInfo read them back.
     */
    public static String video01;
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video02;
    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video03;
    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video04;
    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video05;
    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video06;
    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video07;
    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video08;
    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video09;
    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video10;
    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video11;
    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video12;
    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video13;
    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video14;
    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video15;
    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    /**
     * Day number as a String, shown as plain text in the header circle and in the info dialog.
     */
    public static String nDia;
    /**
     * This field and the int fields below hold resource ids, not text; TextView.setText(int) looks
     * up the string when they are shown.
     */
    public static int textDia;
    public static int imagenFondo;
    public static int textRutina;
    public static int textPlanes;
    public static int textDesc;
    public static int textCoach;
    /**
     * Exercise and rest durations in seconds, kept as Strings only to be shown; the countdown
     * itself runs from timeRemaining, not from these.
     */
    public static String timeSerie;
    public static String timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Header data for day 15; textPlanes and textCoach are not shown on the main screen and
        // only appear in DialogInfo.
        nDia = "15";
        textDia = R.string.dia15;
        textRutina = R.string.est_warm_01 ;
        textPlanes = R.string.est_plans_03 ;
        textDesc = R.string.Desc_estiramientoa ;
        textCoach = R.string.est_plans_03_desc ;
        imagenFondo = R.drawable.est_plans_03 ;

       ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo); //IMAGE FONDO
       ((TextView) findViewById(R.id.titulo)).setText(textRutina); //TITULO RUTINA
       ((TextView) findViewById(R.id.desc)).setText(textDesc); //DESC RUTINA
       ((TextView) findViewById(R.id.textDia)).setText(nDia); //TEXTO DIA DENTRO CIRCULO

       // The same 30-second value is shown on all fifteen rows below.
       timeSerie = "30"; //SECS
       timePause = "15"; //SECS
        
        // Each exercise takes its name and description from string resources and its animation and
        // video from Gifs and Videos under the same key. Slots 11 to 15 repeat slots 1 to 5 in the
        // same order, and slots 9 and 10 use the same stretch.
        ejercicio01 = getResources().getString(R.string.est_59);
        desc01 = getResources().getString(R.string.Desc_est_59);
        gif01 = Gifs.est_59;
        video01 = Videos.est_59;

        ejercicio02 = getResources().getString(R.string.est_61);
        desc02 = getResources().getString(R.string.Desc_est_61);
        gif02 = Gifs.est_61;
        video02 = Videos.est_61;

        ejercicio03 = getResources().getString(R.string.est_49);
        desc03 = getResources().getString(R.string.Desc_est_49);
        gif03 = Gifs.est_49;
        video03 = Videos.est_49;

        ejercicio04 = getResources().getString(R.string.est_06);
        desc04 = getResources().getString(R.string.Desc_est_06);
        gif04 = Gifs.est_06;
        video04 = Videos.est_06;

        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = Gifs.est_63;
        video05 = Videos.est_63;

        ejercicio06 = getResources().getString(R.string.est_06);
        desc06 = getResources().getString(R.string.Desc_est_06);
        gif06 = Gifs.est_06;
        video06 = Videos.est_06;

        ejercicio07 = getResources().getString(R.string.est_73);
        desc07 = getResources().getString(R.string.Desc_est_73);
        gif07 = Gifs.est_73;
        video07 = Videos.est_73;

        ejercicio08 = getResources().getString(R.string.est_74);
        desc08 = getResources().getString(R.string.Desc_est_74);
        gif08 = Gifs.est_74;
        video08 = Videos.est_74;

        ejercicio09 = getResources().getString(R.string.est_12);
        desc09 = getResources().getString(R.string.Desc_est_12);
        gif09 = Gifs.est_12;
        video09 = Videos.est_12;

        ejercicio10 = getResources().getString(R.string.est_12);
        desc10 = getResources().getString(R.string.Desc_est_12);
        gif10 = Gifs.est_12;
        video10 = Videos.est_12;

        ejercicio11 = getResources().getString(R.string.est_59);
        desc11 = getResources().getString(R.string.Desc_est_59);
        gif11 = Gifs.est_59;
        video11 = Videos.est_59;

        ejercicio12 = getResources().getString(R.string.est_61);
        desc12 = getResources().getString(R.string.Desc_est_61);
        gif12 = Gifs.est_61;
        video12 = Videos.est_61;

        ejercicio13 = getResources().getString(R.string.est_49);
        desc13 = getResources().getString(R.string.Desc_est_49);
        gif13 = Gifs.est_49;
        video13 = Videos.est_49;

        ejercicio14 = getResources().getString(R.string.est_06);
        desc14 = getResources().getString(R.string.Desc_est_06);
        gif14 = Gifs.est_06;
        video14 = Videos.est_06;

        ejercicio15 = getResources().getString(R.string.est_63);
        desc15 = getResources().getString(R.string.Desc_est_63);
        gif15 = Gifs.est_63;
        video15 = Videos.est_63;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01); //EJERCICIO01
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02); //EJERCICIO02
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03); //EJERCICIO03
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04); //EJERCICIO04
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05); //EJERCICIO05
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06); //EJERCICIO06
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07); //EJERCICIO07
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08); //EJERCICIO08
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09); //EJERCICIO09
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10); //EJERCICIO10
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11); //EJERCICIO11
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12); //EJERCICIO12
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13); //EJERCICIO13
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14); //EJERCICIO14
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15); //EJERCICIO15

        // Glide loads each animation from the Gifs value into its row's image view, asynchronously
        // and tied to this activity's lifecycle.
        GifImageView gifView1 = findViewById(R.id.gif01); //GIF01
        Glide.with(this).load(gif01).into(gifView1);
        GifImageView gifView2 = findViewById(R.id.gif02); //GIF02
        Glide.with(this).load(gif02).into(gifView2);
        GifImageView gifView3 = findViewById(R.id.gif03); //GIF03
        Glide.with(this).load(gif03).into(gifView3);
        GifImageView gifView4 = findViewById(R.id.gif04); //GIF04
        Glide.with(this).load(gif04).into(gifView4);
        GifImageView gifView5 = findViewById(R.id.gif05); //GIF05
        Glide.with(this).load(gif05).into(gifView5);
        GifImageView gifView6 = findViewById(R.id.gif06); //GIF06
        Glide.with(this).load(gif06).into(gifView6);
        GifImageView gifView7 = findViewById(R.id.gif07); //GIF07
        Glide.with(this).load(gif07).into(gifView7);
        GifImageView gifView8 = findViewById(R.id.gif08); //GIF08
        Glide.with(this).load(gif08).into(gifView8);
        GifImageView gifView9 = findViewById(R.id.gif09); //GIF09
        Glide.with(this).load(gif09).into(gifView9);
        GifImageView gifView10 = findViewById(R.id.gif10); //GIF10
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11); //GIF11
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12); //GIF12
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13); //GIF13
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14); //GIF14
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15); //GIF15
        Glide.with(this).load(gif15).into(gifView15);

        ((TextView) findViewById(R.id.secs01)).setText(timeSerie); //SEGUNDOS01
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie); //SEGUNDOS02
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie); //SEGUNDOS03
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie); //SEGUNDOS04
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie); //SEGUNDOS05
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie); //SEGUNDOS06
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie); //SEGUNDOS07
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie); //SEGUNDOS08
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie); //SEGUNDOS09
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie); //SEGUNDOS10
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie); //SEGUNDOS11
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie); //SEGUNDOS12
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie); //SEGUNDOS13
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie); //SEGUNDOS14
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie); //SEGUNDOS15

        // Row containers act as the tap targets for the detail screen; each listener below reads
        // the static fields of its own slot.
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

        // Opening the details stops the countdown. Both flags are set before startActivity, so
        // when onStop runs the timer already counts as not running and resumeOnStart stays false.
        // Coming back therefore leaves the countdown stopped until the continue button is pressed.
        // The extras "titulo", "desc", "gif" and "video" carry that exercise's data.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent ACT = new Intent(getApplicationContext(), DetailActCls.class);
                ACT.putExtra("titulo", ejercicio01);
                ACT.putExtra("desc", desc01);
                ACT.putExtra("gif", gif01);
                ACT.putExtra("video", video01);

                startActivity(ACT);
            }
        });

        // Same as the first row, with slot 02's data.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent ACT = new Intent(getApplicationContext(), DetailActCls.class);
                ACT.putExtra("titulo", ejercicio02);
                ACT.putExtra("desc", desc02);
                ACT.putExtra("gif", gif02);
                ACT.putExtra("video", video02);

                startActivity(ACT);
            }
        });

        // Same as the first row, with slot 03's data.
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent ACT = new Intent(getApplicationContext(), DetailActCls.class);
                ACT.putExtra("titulo", ejercicio03);
                ACT.putExtra("desc", desc03);
                ACT.putExtra("gif", gif03);
                ACT.putExtra("video", video03);

                startActivity(ACT);
            }
        });

        // Same as the first row, with slot 04's data.
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent ACT = new Intent(getApplicationContext(), DetailActCls.class);
                ACT.putExtra("titulo", ejercicio04);
                ACT.putExtra("desc", desc04);
                ACT.putExtra("gif", gif04);
                ACT.putExtra("video", video04);

                startActivity(ACT);
            }
        });

        // Same as the first row, with slot 05's data.
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent ACT = new Intent(getApplicationContext(), DetailActCls.class);
                ACT.putExtra("titulo", ejercicio05);
                ACT.putExtra("desc", desc05);
                ACT.putExtra("gif", gif05);
                ACT.putExtra("video", video05);

                startActivity(ACT);
            }
        });

        // Same as the first row, with slot 06's data.
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent ACT = new Intent(getApplicationContext(), DetailActCls.class);
                ACT.putExtra("titulo", ejercicio06);
                ACT.putExtra("desc", desc06);
                ACT.putExtra("gif", gif06);
                ACT.putExtra("video", video06);

                startActivity(ACT);
            }
        });

        // Same as the first row, with slot 07's data.
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent ACT = new Intent(getApplicationContext(), DetailActCls.class);
                ACT.putExtra("titulo", ejercicio07);
                ACT.putExtra("desc", desc07);
                ACT.putExtra("gif", gif07);
                ACT.putExtra("video", video07);

                startActivity(ACT);
            }
        });

        // Same as the first row, with slot 08's data.
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent ACT = new Intent(getApplicationContext(), DetailActCls.class);
                ACT.putExtra("titulo", ejercicio08);
                ACT.putExtra("desc", desc08);
                ACT.putExtra("gif", gif08);
                ACT.putExtra("video", video08);

                startActivity(ACT);
            }
        });

        // Same as the first row, with slot 09's data.
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent ACT = new Intent(getApplicationContext(), DetailActCls.class);
                ACT.putExtra("titulo", ejercicio09);
                ACT.putExtra("desc", desc09);
                ACT.putExtra("gif", gif09);
                ACT.putExtra("video", video09);

                startActivity(ACT);
            }
        });

        // Same as the first row, with slot 10's data.
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent ACT = new Intent(getApplicationContext(), DetailActCls.class);
                ACT.putExtra("titulo", ejercicio10);
                ACT.putExtra("desc", desc10);
                ACT.putExtra("gif", gif10);
                ACT.putExtra("video", video10);

                startActivity(ACT);
            }
        });

        // Same as the first row, with slot 11's data.
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent ACT = new Intent(getApplicationContext(), DetailActCls.class);
                ACT.putExtra("titulo", ejercicio11);
                ACT.putExtra("desc", desc11);
                ACT.putExtra("gif", gif11);
                ACT.putExtra("video", video11);

                startActivity(ACT);
            }
        });

        // Same as the first row, with slot 12's data.
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent ACT = new Intent(getApplicationContext(), DetailActCls.class);
                ACT.putExtra("titulo", ejercicio12);
                ACT.putExtra("desc", desc12);
                ACT.putExtra("gif", gif12);
                ACT.putExtra("video", video12);

                startActivity(ACT);
            }
        });

        // Same as the first row, with slot 13's data.
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent ACT = new Intent(getApplicationContext(), DetailActCls.class);
                ACT.putExtra("titulo", ejercicio13);
                ACT.putExtra("desc", desc13);
                ACT.putExtra("gif", gif13);
                ACT.putExtra("video", video13);

                startActivity(ACT);
            }
        });

        // Same as the first row, with slot 14's data.
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent ACT = new Intent(getApplicationContext(), DetailActCls.class);
                ACT.putExtra("titulo", ejercicio14);
                ACT.putExtra("desc", desc14);
                ACT.putExtra("gif", gif14);
                ACT.putExtra("video", video14);

                startActivity(ACT);
            }
        });

        // Same as the first row, with slot 15's data.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent ACT = new Intent(getApplicationContext(), DetailActCls.class);
                ACT.putExtra("titulo", ejercicio15);
                ACT.putExtra("desc", desc15);
                ACT.putExtra("gif", gif15);
                ACT.putExtra("video", video15);

                startActivity(ACT);
            }
        });



        progressBar = findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees flips the side from which it fills and empties as the
        // tick handler lowers the progress value.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first active tick clears this label.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // The helper is created and initialised here, before the pause button or start() can queue
        // speech through it.
        ttsManager.init(this);

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through onBackPressed, so closing cancels the countdown and returns to
                // Plan3Est just as the system back key does.
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { new DialogMenu(Dia15.this);
            }
        });

        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, so the next tick cancels the timer; onStop then sees it as
                // not running and leaves resumeOnStart false, so the countdown stays stopped after
                // settings are closed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown while the info dialog is open. DialogInfo shows itself from
                // its constructor, so the unused local is enough to display it.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Dia15.this);
            }
        });

        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the countdown, or resumes it from timeRemaining after a pause.
                start();
            }
        });

        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause prompt is queued only when the "voz" preference is on; the
                // timer still stops either way.
                if(sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
                // Stops the countdown indirectly: the next onTick sees the flag and cancels, and
                // timeRemaining keeps the value from the last active tick. For example, a pause at
                // 6400 ms left means a later start() counts down from about 6400 ms.
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());

    }

    /**
     * Builds and shows the day's info sheet from its constructor, reading the static header fields
     * and both durations; nothing keeps the instance, and the Dialog lives until dismissed.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            // The default title bar is removed and the window background made transparent, so only
            // the layout's own background shows. The window spans the full width, sits at the
            // bottom of the screen and uses the DialogAnimation style.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            Button buttonOK = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the OK button dismisses the dialog explicitly; since it is cancelable,
                    // back or a tap outside closes it too.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Starts or resumes the countdown. It clears both flags first so the new timer's ticks are not
     * cancelled at once, then builds a fresh timer from timeRemaining with a 100 ms interval. Each
     * call makes a new timer object and replaces the reference in timer.
     */
    private void start(){
        isPaused = false;
        isCanceled = false;
        timer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // An active tick shows whole seconds, clears the prompt label, sets progress in
                // tenths of a second and saves the time left. For example, 7350 ms gives "7" on
                // the label and progress 73. At the initial 10000 ms, progress is 100.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A paused or cancelled flag stops this timer on the tick that follows it, so
                    // stopping takes effect within about one 100 ms interval; timeRemaining is not
                    // updated on this path.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the whistle plays if "pito" is on or unset, and the
                // first exercise's name is spoken if "voz" is on. Then the exercise screen opens
                // without a transition animation. finishAffinity closes this activity and those
                // below it in the task, so back from the exercise screen does not land here.
                if(sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getApplicationContext());}
                if(sharedPref.getBoolean("voz", true)) {
                    String startText1 = ejercicio01;
                    ttsManager.initQueue(startText1);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia15.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();
        // The spoken start prompt is queued right after the timer starts, on every call, including
        // resumes after a pause.
        if(sharedPref.getBoolean("voz", true)) {
            String startText2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(startText2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Pausing is forced even when the timer was already stopped, so no late tick can update
        // the views while the screen is hidden.
        isPaused = true;
        if (timer != null) {
            // The timer is also cancelled directly, which stops it at once instead of waiting for
            // the next tick to see isPaused.
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed(){
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }

}
