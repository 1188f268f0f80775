/*
 * Shows one day of a stretching plan as a list of fifteen exercises, with a short countdown that
 * opens the exercise sequence in ActivityFrags when it runs out and then closes this activity and
 * those below it through finishAffinity. onCreate fills the public static name, description, gif
 * and video fields from resources and the Gifs and Videos classes, binds them to the list rows,
 * wires the header buttons and creates the text-to-speech manager. The countdown does not start by
 * itself: the continue button calls start(), which builds a new timer from timeRemaining. Row
 * taps, the pause, settings and info buttons, and back only set isPaused or isCanceled, which the
 * timer checks on its next tick. onStop also cancels the timer directly, and through resumeOnStart
 * lets onStart resume a countdown that was interrupted by leaving the app.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Holds per-instance countdown state next to a set of public static fields; the static ones are
 * written in onCreate, keep their last values across instances, and are null or 0 until an
 * instance has been created.
 */
public class Dia24 extends AppCompatActivity {

    /**
     * Rotated 180 degrees in onCreate; its progress is set in tenths of a second left, so 10000 ms
     * maps to 100.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left on each unpaused tick.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first tick of a running countdown empties it.
     */
    private TextView textView2;
    /**
     * Created and initialised once in onCreate; used for the pause, start and next-exercise
     * announcements, each only when the "voz" preference is true, which is the default when unset.
     */
    private TTSManager ttsManager = null;
    /**
     * Assigned in onCreate, before the buttons that read it can be tapped; also read by the timer
     * in onFinish.
     */
    private SharedPreferences sharedPref;

    /**
     * Set by every pause path; onTick cancels the timer on the first tick that sees it, and
     * start() clears it again.
     */
    private boolean isPaused = false;
    /**
     * Set by a row tap or by back; like isPaused it stops the timer at its next tick, and onStop
     * treats it like a pause when deciding whether to resume.
     */
    private boolean isCanceled = false;
    /**
     * Most recent timer built by start(); null until continue is first pressed, which onStop
     * checks before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a timer existed and was neither paused nor cancelled; consumed and
     * cleared by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown: starts at 10000, is updated on each unpaused tick, and
     * is the length the next start() uses, so a paused countdown resumes instead of restarting.
     * Example: paused at 6400 ms, continue starts a 6400 ms timer.
     */
    private long timeRemaining = 10000;

    /**
     * Exercise names by slot 01 to 15, matching the text01 to text15 rows; slot n of each of the
     * four groups below describes the same exercise.
     */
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

    /**
     * Gif references from Gifs, loaded with Glide into views gif01 to gif15 and passed to the
     * detail screen.
     */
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
     * Video references from Videos; in this class they are only forwarded to DetailActCls as the
     * "video" extra.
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
     * Description strings, forwarded to DetailActCls as the "desc" extra.
     */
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

    /**
     * Seconds per exercise and per rest, kept as strings because in this class they are only
     * written into TextViews, the row labels and the info dialog; the countdown runs on
     * timeRemaining instead.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * String resource ids, not text; DialogInfo passes textPlanes, textRutina, textCoach and
     * textDesc to setText(int), which resolves them.
     */
    public static int textDia;
    public static int textPlanes;
    public static int textRutina;
    public static int textCoach;
    /**
     * Day number shown in the header and again in the info dialog.
     */
    public static String nDia;

    public static int textDesc;
    /**
     * Drawable resource id for the header image.
     */
    public static int imagenFondo;

    /**
     * Runs once per instance. The fifteen rows repeat the same four steps (name text, gif, seconds
     * label, click listener) keyed by slot number, so changing an exercise means changing the
     * slot's fields and keeping the matching view ids in step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forzar modo vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must come before every findViewById below; without the layout set they would find no
        // views.
        setContentView(R.layout.activity_clase_est_planes);

        // These fields are static, so assigning them here overwrites whatever an earlier instance
        // left.
        nDia = "24";
        textDia = R.string.dia24;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView)this.findViewById(R.id.textDia)).setText(nDia);

        // Tiempo por sets
        timeSerie = "30"; // Tiempo por set
        timePause = "15"; // Tiempo descanso

        // Slots 01 to 07 hold seven different stretches; slots 08 to 14 repeat them in the same
        // order and slot 15 repeats slot 01, so fifteen rows show seven exercises.
        ejercicio01 = getResources().getString(R.string.est_04); // String
        desc01 = getResources().getString(R.string.Desc_est_04);
        gif01 = Gifs.est_04; // Gif
        video01 = Videos.est_04;

        ejercicio02 = getResources().getString(R.string.est_05); // String
        desc02 = getResources().getString(R.string.Desc_est_05);
        gif02 = Gifs.est_05; // Gif
        video02 = Videos.est_05;

        ejercicio03 = getResources().getString(R.string.est_30); // String
        desc03 = getResources().getString(R.string.Desc_est_30);
        gif03 = Gifs.est_30; // Gif
        video03 = Videos.est_30;

        ejercicio04 = getResources().getString(R.string.est_39); // String
        desc04 = getResources().getString(R.string.Desc_est_39);
        gif04 = Gifs.est_39; // Gif
        video04 = Videos.est_39;

        ejercicio05 = getResources().getString(R.string.est_40); // String
        desc05 = getResources().getString(R.string.Desc_est_40);
        gif05 = Gifs.est_40; // Gif
        video05 = Videos.est_40;

        ejercicio06 = getResources().getString(R.string.est_50); // String
        desc06 = getResources().getString(R.string.Desc_est_50);
        gif06 = Gifs.est_50; // Gif
        video06 = Videos.est_50;

        ejercicio07 = getResources().getString(R.string.est_51); // String
        desc07 = getResources().getString(R.string.Desc_est_51);
        gif07 = Gifs.est_51; // Gif
        video07 = Videos.est_51;

        // Slot 08 starts the repeat of slots 01 to 07.
        ejercicio08 = getResources().getString(R.string.est_04); // String
        desc08 = getResources().getString(R.string.Desc_est_04);
        gif08 = Gifs.est_04; // Gif
        video08 = Videos.est_04;

        ejercicio09 = getResources().getString(R.string.est_05); // String
        desc09 = getResources().getString(R.string.Desc_est_05);
        gif09 = Gifs.est_05; // Gif
        video09 = Videos.est_05;

        ejercicio10 = getResources().getString(R.string.est_30); // String
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30; // Gif
        video10 = Videos.est_30;

        ejercicio11 = getResources().getString(R.string.est_39); // String
        desc11 = getResources().getString(R.string.Desc_est_39);
        gif11 = Gifs.est_39; // Gif
        video11 = Videos.est_39;

        ejercicio12 = getResources().getString(R.string.est_40); // String
        desc12 = getResources().getString(R.string.Desc_est_40);
        gif12 = Gifs.est_40; // Gif
        video12 = Videos.est_40;

        ejercicio13 = getResources().getString(R.string.est_50); // String
        desc13 = getResources().getString(R.string.Desc_est_50);
        gif13 = Gifs.est_50; // Gif
        video13 = Videos.est_50;

        ejercicio14 = getResources().getString(R.string.est_51); // String
        desc14 = getResources().getString(R.string.Desc_est_51);
        gif14 = Gifs.est_51; // Gif
        video14 = Videos.est_51;

        // Slot 15 repeats slot 01.
        ejercicio15 = getResources().getString(R.string.est_04); // String
        desc15 = getResources().getString(R.string.Desc_est_04);
        gif15 = Gifs.est_04; // Gif
        video15 = Videos.est_04;

        // Assign text to each ejercicio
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

                // Assign gif to each ejercicio
                GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
                // Glide.with(this) ties each load to this activity's lifecycle; each of the
                // fifteen views gets the gif of its own slot.
                Glide.with(this).load(gif01).into(gifView01);
                GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
                Glide.with(this).load(gif02).into(gifView02);
                GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
                Glide.with(this).load(gif03).into(gifView03);
                GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
                Glide.with(this).load(gif04).into(gifView04);
                GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
                Glide.with(this).load(gif05).into(gifView05);
                GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
                Glide.with(this).load(gif06).into(gifView06);
                GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
                Glide.with(this).load(gif07).into(gifView07);
                GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
                Glide.with(this).load(gif08).into(gifView08);
                GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
                Glide.with(this).load(gif09).into(gifView09);
                GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
                Glide.with(this).load(gif10).into(gifView10);
                GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
                Glide.with(this).load(gif11).into(gifView11);
                GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
                Glide.with(this).load(gif12).into(gifView12);
                GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
                Glide.with(this).load(gif13).into(gifView13);
                GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
                Glide.with(this).load(gif14).into(gifView14);
                GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

                // Assign timeEx to each ejercicio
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

        // Layout ejercicio
        final LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Each row opens the detail screen for its own slot; the fifteen listeners below differ
        // only in the slot number.
        final LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // On click Ejer btn

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            // Setting isPaused before startActivity matters: when onStop then runs it sees the
            // countdown already paused and leaves resumeOnStart false, so on return the countdown
            // stays stopped until continue is pressed.
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent openIntent = new Intent(getApplicationContext(), DetailActCls.class);
                openIntent.putExtra("titulo", ejercicio01);
                openIntent.putExtra("desc", desc01);
                openIntent.putExtra("gif", gif01);
                openIntent.putExtra("video", video01);
                startActivity(openIntent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent openIntent = new Intent(getApplicationContext(), DetailActCls.class);
                openIntent.putExtra("titulo", ejercicio02);
                openIntent.putExtra("desc", desc02);
                openIntent.putExtra("gif", gif02);
                openIntent.putExtra("video", video02);
                startActivity(openIntent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent openIntent = new Intent(getApplicationContext(), DetailActCls.class);
                openIntent.putExtra("titulo", ejercicio03);
                openIntent.putExtra("desc", desc03);
                openIntent.putExtra("gif", gif03);
                openIntent.putExtra("video", video03);
                startActivity(openIntent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent openIntent = new Intent(getApplicationContext(), DetailActCls.class);
                openIntent.putExtra("titulo", ejercicio04);
                openIntent.putExtra("desc", desc04);
                openIntent.putExtra("gif", gif04);
                openIntent.putExtra("video", video04);
                startActivity(openIntent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent openIntent = new Intent(getApplicationContext(), DetailActCls.class);
                openIntent.putExtra("titulo", ejercicio05);
                openIntent.putExtra("desc", desc05);
                openIntent.putExtra("gif", gif05);
                openIntent.putExtra("video", video05);
                startActivity(openIntent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent openIntent = new Intent(getApplicationContext(), DetailActCls.class);
                openIntent.putExtra("titulo", ejercicio06);
                openIntent.putExtra("desc", desc06);
                openIntent.putExtra("gif", gif06);
                openIntent.putExtra("video", video06);
                startActivity(openIntent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent openIntent = new Intent(getApplicationContext(), DetailActCls.class);
                openIntent.putExtra("titulo", ejercicio07);
                openIntent.putExtra("desc", desc07);
                openIntent.putExtra("gif", gif07);
                openIntent.putExtra("video", video07);
                startActivity(openIntent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent openIntent = new Intent(getApplicationContext(), DetailActCls.class);
                openIntent.putExtra("titulo", ejercicio08);
                openIntent.putExtra("desc", desc08);
                openIntent.putExtra("gif", gif08);
                openIntent.putExtra("video", video08);
                startActivity(openIntent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent openIntent = new Intent(getApplicationContext(), DetailActCls.class);
                openIntent.putExtra("titulo", ejercicio09);
                openIntent.putExtra("desc", desc09);
                openIntent.putExtra("gif", gif09);
                openIntent.putExtra("video", video09);
                startActivity(openIntent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent openIntent = new Intent(getApplicationContext(), DetailActCls.class);
                openIntent.putExtra("titulo", ejercicio10);
                openIntent.putExtra("desc", desc10);
                openIntent.putExtra("gif", gif10);
                openIntent.putExtra("video", video10);
                startActivity(openIntent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent openIntent = new Intent(getApplicationContext(), DetailActCls.class);
                openIntent.putExtra("titulo", ejercicio11);
                openIntent.putExtra("desc", desc11);
                openIntent.putExtra("gif", gif11);
                openIntent.putExtra("video", video11);
                startActivity(openIntent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent openIntent = new Intent(getApplicationContext(), DetailActCls.class);
                openIntent.putExtra("titulo", ejercicio12);
                openIntent.putExtra("desc", desc12);
                openIntent.putExtra("gif", gif12);
                openIntent.putExtra("video", video12);
                startActivity(openIntent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent openIntent = new Intent(getApplicationContext(), DetailActCls.class);
                openIntent.putExtra("titulo", ejercicio13);
                openIntent.putExtra("desc", desc13);
                openIntent.putExtra("gif", gif13);
                openIntent.putExtra("video", video13);
                startActivity(openIntent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent openIntent = new Intent(getApplicationContext(), DetailActCls.class);
                openIntent.putExtra("titulo", ejercicio14);
                openIntent.putExtra("desc", desc14);
                openIntent.putExtra("gif", gif14);
                openIntent.putExtra("video", video14);
                startActivity(openIntent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent openIntent = new Intent(getApplicationContext(), DetailActCls.class);
                openIntent.putExtra("titulo", ejercicio15);
                openIntent.putExtra("desc", desc15);
                openIntent.putExtra("gif", gif15);
                openIntent.putExtra("video", video15);
                startActivity(openIntent);
            }
        });
                progressBar = (ProgressBar) findViewById(R.id.progressBar);
                // Turned 180 degrees, the bar draws its fill from the opposite side as progress
                // falls.
                progressBar.setRotation(180);
                textView = (TextView) findViewById(R.id.timer);
                textView2 = (TextView) findViewById(R.id.timer2);
                textView2.setText(R.string.start);

                ttsManager = new TTSManager();
                // The manager is initialised with this activity as context, once per instance, and
                // reused by every announcement.
                ttsManager.init(this);

        // Cerrar
        ImageView buttonCerrar = (ImageView) findViewById(R.id.buttonClose);

        // Close takes the same path as the system back button, so it also cancels the countdown
        // and opens Plan4Est.
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Menu
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other header buttons, the menu leaves isPaused untouched, so a
                // running countdown keeps going while the menu is open.
                new DialogMenu(Dia24.this);
            }
        });

        // Settings
        ImageView settings = (ImageView) findViewById(R.id.buttonEditar);

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before leaving for settings keeps onStop from marking the countdown for
                // resume; it stays stopped on return.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Info rutina
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);

        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog does not stop the activity, so the countdown halts at its next
                // tick through isPaused; dismissing the dialog does not restart it.
                isPaused = true;
                new DialogInfo(Dia24.this);
            }
        });

        // Continuar
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a fresh timer from the last recorded timeRemaining.
                start();
            }
        });

        // Pausa
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Si la voz está activada, se anuncia la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    // The pause is announced first; the timer itself stops on its next tick after
                    // isPaused is set.
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Both flags are cleared before the timer is built; a leftover flag would make the first tick
     * cancel the new timer. The timer gets timeRemaining as its length and 100 as its second
     * argument, and the spoken start cue is queued only after it has started.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and cancel stop the timer from inside the tick, not through its field. A
                // pause is only noticed on the next tick, and from that point timeRemaining is no
                // longer updated.
                if (!isPaused && !isCanceled) {
                    // Integer division floors the value: 7350 ms shows 7, and the last second
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress in tenths of a second: 7350 ms gives 73, and a fresh 10000 ms
                    // countdown starts near 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Recording only on unpaused ticks keeps the value that a later start()
                    // resumes from.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Every flag-based pause or cancel takes effect here, from inside the timer.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken cue depend on separate preferences, "pito" and "voz",
                // and both are on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name held in slot 01, the first exercise of the list.
                    String nextEx = ejercicio01;
                    ttsManager.initQueue(nextEx);
                }
                // Resets the bar to show empty.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia24.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0, 0 removes the transition animation when ActivityFrags appears.
                Dia24.this.overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from ActivityFrags does not come here.
                finishAffinity();
            }
        }.start();
        // The start cue is spoken on every start, including a resume after a pause.
        if (sharedPref.getBoolean("voz", true)) {
            String start2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(start2);
        }
    }

    /**
     * On first launch resumeOnStart is false, so nothing starts until continue is tapped.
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
     * Example: countdown running at 5200 ms and the user presses Home; resumeOnStart becomes true,
     * the timer is cancelled at once, and onStart later resumes with the last recorded
     * timeRemaining. If a row tap, settings, info, pause or back had set a flag first,
     * resumeOnStart stays false.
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
        // The null check covers a screen left before continue was ever pressed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Back does not return to the previous activity; it replaces this screen with Plan4Est.
     */
    @Override
    public void onBackPressed(){
        // Stops a running countdown at its next tick and keeps onStop from scheduling a resume.
        isCanceled = true;
        finish();
        // Starting Plan4Est after finish() still works, since finish only marks this activity to
        // close once the call returns.
        startActivity(new Intent(this, Plan4Est.class));
    }

    /**
     * Inner class, so its constructor reads this activity's static fields directly; constructing
     * it builds and shows the dialog, and callers keep no reference to it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable: back or a touch outside closes it, just as the OK button does.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background show; with full
            // width, wrapped height and bottom gravity the dialog sits along the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Writing into the window attributes sets the style used for the dialog's enter and
            // exit animation.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // OK only dismisses; it neither resumes nor restarts the countdown that opening the
            // dialog paused.
            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
