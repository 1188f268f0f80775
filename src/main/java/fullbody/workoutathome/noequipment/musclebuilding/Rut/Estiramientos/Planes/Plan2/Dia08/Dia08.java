/*
 * Shows a fifteen-exercise stretching day and a short lead-in countdown that, once it runs out,
 * opens the exercise runner. onCreate fills the static exercise, description, gif and video
 * strings and the day and routine resource ids, binds them to the list rows, and links each row to
 * a detail screen. start() builds a CountDownTimer from timeRemaining, and onTick stores each
 * remaining value, so a pause (which only sets isPaused or isCanceled) lets the next start() carry
 * on from there. onStop and onStart pause and resume that countdown around leaving the screen, and
 * DialogInfo reads the same static fields to describe the day.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity locked to portrait that owns the pre-workout countdown; every public static field below
 * is rewritten on each onCreate, so its values always describe the most recently created instance
 * of this screen.
 */
public class Dia08 extends AppCompatActivity {

    /**
     * Drains as the countdown runs; onTick sets it to the remaining milliseconds divided by 100,
     * so a full ten seconds maps to 100.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, rounded down by integer division.
     */
    private TextView textView;
    /**
     * Holds the start prompt until the first live tick clears it.
     */
    private TextView textView2;
    //CHRONOMETER
    private long timeRemaining;
    /**
     * Text-to-speech helper initialised in onCreate; every spoken cue goes through its initQueue
     * and is gated by the "voz" preference.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button and before any other screen or dialog opens; the next tick that sees
     * it cancels the timer, and only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves for a detail screen or backs out; it stops ticks the same way
     * isPaused does and also keeps onStop from arming an automatic resume.
     */
    private boolean isCanceled = false;
    /**
     * Replaced by a new instance on every start(); it stays null until the countdown is first
     * started, which onStop checks before touching it.
     */
    private CountDownTimer timer;
    /**
     * True only when onStop caught a countdown that was actually running, so onStart restarts it
     * once and then clears the flag.
     */
    private boolean resumeOnStart = false;
    /**
     * Default preferences read for the "voz" (spoken cues) and "pito" (whistle) switches, both
     * treated as on when unset; assigned before any listener that reads it can fire.
     */
    private SharedPreferences sharedPref;

    //STRING NECESARIOS PARA LOS DETAILS
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Per-slot descriptions passed as the "desc" extra to the detail screen.
     */
    public static String desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    /**
     * Per-slot gif sources, loaded with Glide into the list and passed as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    /**
     * Per-slot video sources, passed only as the "video" extra to the detail screen.
     */
    public static String video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * Exercise and rest durations kept as display text: they are shown in each row and in the info
     * dialog, and nothing in this class parses them as numbers.
     */
    public static String timeSerie, timePause;
    //STRING NECESARIOS PARA EL DIÁLOGO
    public static String nDia;
    /**
     * Resource ids rather than strings, so TextView.setText(int) resolves them in the dialog; they
     * must be set by onCreate before DialogInfo is built.
     */
    public static int textPlanes, textRutina, textCoach, textDesc, textDia, imagenFondo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pins portrait so a rotation cannot recreate the activity and reset timeRemaining and the
        // static fields in the middle of a countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day label kept as plain text, shown on the header here and again in the info dialog.
        nDia = "8";
        textDia = R.string.dia8;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView nDias = (TextView) findViewById(R.id.textDia);
        nDias.setText(nDia);

        // Values in seconds; every one of the fifteen rows shows the same timeSerie.
        timeSerie = "30";
        timePause = "15";


        // Each slot takes its name and description from string resources and its gif and video
        // from the Gifs and Videos constants sharing one key, so the four values for a slot always
        // name the same movement.
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = Gifs.est_10;
        video01 = Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = Gifs.est_11;
        video02 = Videos.est_11;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = Gifs.est_19;
        video03 = Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = Gifs.est_20;
        video04 = Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05 = Gifs.est_30;
        video05 = Videos.est_30;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = Gifs.est_39;
        video06 = Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07 = Gifs.est_40;
        video07 = Videos.est_40;

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = Gifs.est_67;
        video08 = Videos.est_67;

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = Gifs.est_68;
        video09 = Videos.est_68;

        // Slots 10 to 15 reuse the keys of slots 1 to 6 (est_10, est_11, est_19, est_20, est_30,
        // est_39), so those six movements appear twice in the list.
        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = Gifs.est_10;
        video10 = Videos.est_10;

        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = Gifs.est_11;
        video11 = Videos.est_11;

        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = Gifs.est_19;
        video12 = Videos.est_19;

        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = Gifs.est_20;
        video13 = Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = Gifs.est_30;
        video14 = Videos.est_30;

        ejercicio15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15 = Gifs.est_39;
        video15 = Videos.est_39;

        // Row titles are bound in slot order; text01 to text15 must exist in
        // activity_clase_est_planes or findViewById returns null and setText throws.
        TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each gif source into its row view and ties the request to this activity's
        // lifecycle.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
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

        // Every row gets the same duration text, timeSerie.
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // Each whole row is the tap target that opens that slot's details.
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

        // All fifteen row listeners follow this same shape and differ only in which slot's four
        // strings they send.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before leaving: the running timer cancels itself on its next
                // tick and timeRemaining keeps the last stored value. Because the flags are
                // already set when onStop runs, resumeOnStart stays false and coming back does not
                // restart the countdown; the user must press continue.
                isPaused = true;
                isCanceled = true;

                // The detail screen receives the slot under the keys "titulo", "desc", "gif" and
                // "video".
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //CHRONOMETER
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill and drain from the opposite side to its
        // default.
        progressBar.setRotation(180);
        // Length of the lead-in in milliseconds. start() always resumes from this field, so after
        // a pause it holds whatever the last tick stored rather than the original value.
        timeRemaining = 10000;  // ten seconds
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shown until the first tick overwrites it with an empty string.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // The helper gets this activity as its context.
        ttsManager.init(this);

        //ONCLICKS
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close icon goes through onBackPressed, so it cancels the countdown and opens
                // Plan2Est just as the back key does.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu dialog is built and shown from this activity's context; the countdown
                // keeps running while it is open.
                new DialogMenu(Dia08.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before opening settings, so onStop sees a paused timer and does not arm
                // an automatic resume on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Loaded before the button listeners below are attached, since the pause and timer
        // callbacks read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses first because the info dialog does not stop the activity, so onStop never
                // runs to pause it; closing the dialog leaves the countdown paused until continue
                // is pressed.
                isPaused = true;
                new Dia08.DialogInfo(Dia08.this);
            }
        });

        //BOTON CONTINUAR EJERCICIOS
        ImageView buttonGo = findViewById(R.id.continuar);
        buttonGo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue both starts the countdown the first time and resumes it after a pause,
                // since start() reads the remaining time that was saved.
                start();
            }
        });

        ImageView buttonCancelar = findViewById(R.id.pausa);
        buttonCancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause cue is spoken only when "voz" is on or unset.
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);}
                // The timer is not cancelled here; its next tick, at most about 100 ms later, sees
                // the flag and cancels it.
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the launching intent is handed to the
        // inherited handler.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then builds a fresh timer from the saved remaining time with 100 ms ticks
     * and speaks the start cue. For example, a pause with 6,420 ms left resumes as a new 6,420 ms
     * countdown.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;
        // Copied once here, because onTick changes timeRemaining while the timer runs.
        long startTime = timeRemaining;

        timer = new CountDownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Either flag stops the countdown, and timeRemaining is not updated on that tick,
                // so the value from the last live tick is what the next start() uses.
                if (!isPaused && !isCanceled) {

                    // Integer seconds, rounded down: with 7,350 ms left the label shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // 7,350 ms left gives progress 73, so a ten-second run goes from 100 down
                    // toward 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved on every live tick, so a later start() resumes from it.
                    timeRemaining = millisUntilFinished;

                } else {
                    // This calls the timer's own cancel; nothing is saved, which leaves
                    // timeRemaining at the previous tick's value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Whistle when "pito" is on or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name of the first exercise slot, which is the first one
                    // ActivityFrags runs.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                // Opens the exercise runner; overridePendingTransition(0, 0) removes the switch
                // animation.
                Intent signup = new Intent(Dia08.this, ActivityFrags.class);
                startActivity(signup);
                overridePendingTransition(0, 0);

                // Finishes this activity and any activities below it in the task that share its
                // affinity, so back from the runner does not return to this countdown.
                finishAffinity();
            }
        };
        // The start cue below is queued right after the timer starts, and only when "voz" is on or
        // unset.
        timer.start();

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before calling start() so the restart happens once per return, not on every
            // later onStart.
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
            // This check must come before isPaused is set on the next line; the other order would
            // make it always false and the countdown would never resume.
            resumeOnStart = true;
        }
        // Set in every case, so even a countdown that was never started is treated as paused.
        isPaused = true;
        if (timer != null) {
            // Stops the timer at once rather than waiting for the next tick; the remaining time is
            // already saved from the last tick.
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Flagging cancel first stops any running timer on its next tick and keeps onStop from
        // arming a resume while the activity finishes.
        isCanceled = true;
        finish();
        // Goes to Plan2Est explicitly, with no call to super.onBackPressed, so the back key always
        // leads to the plan screen.
        Intent startMain = new Intent(this, Plan2Est.class);
        startActivity(startMain);
    }

    /**
     * Inner class whose constructor builds and shows a bottom sheet–style dialog from the static
     * day fields; the object is not kept, and the dialog lives on its own.
     */
    public class DialogInfo {

        /**
         * Expects onCreate to have filled nDia, the resource ids, timeSerie and timePause; it does
         * nothing to the countdown.
         */
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Touching outside or pressing back also closes it, the same as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and as tall as its content; with gravity BOTTOM and a transparent
            // background it slides up from the bottom edge using DialogAnimation.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The plain-text fields go through setText(CharSequence) and the int fields through
            // setText(int), where they are resolved as string resource ids.
            TextView textDialogDia = (TextView) dialog.findViewById(R.id.textDia);
            textDialogDia.setText(nDia);
            TextView textDialogPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            textDialogPlanes.setText(textPlanes);
            TextView textDialogRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textDialogRutina.setText(textRutina);
            TextView textDialogDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDialogDesc.setText(textDesc);
            TextView textDialogTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            textDialogTimeEx.setText(timeSerie);
            TextView textDialogTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textDialogTimeRest.setText(timePause);
            TextView textDialogCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textDialogCoach.setText(textCoach);

            // OK only dismisses the dialog; the countdown stays paused until continue is pressed.
            Button btnOK = (Button) dialog.findViewById(R.id.buttonOk);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewDialog) {
                    dialog.dismiss();
                }
            });
            // Shown last, after the content and all window settings are in place.
            dialog.show();
        }

    }

}
