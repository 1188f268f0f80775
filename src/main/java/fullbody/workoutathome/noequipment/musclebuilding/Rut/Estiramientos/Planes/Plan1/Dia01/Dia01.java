/*
 * Shows day 1 of a stretching plan. onCreate loads fifteen exercise names, descriptions, GIF and
 * video references into public static fields, renders them into fixed rows, and wires each row to
 * open DetailActCls with that exercise's data as extras. A 10-second countdown, started from the
 * start button, drives a progress bar and a seconds label, then whistles, speaks the first
 * exercise name and hands over to ActivityFrags. The flags isPaused and isCanceled are shared by
 * the click handlers, the timer callback and the lifecycle methods; either one stops the timer on
 * its next tick, and timeRemaining lets start() resume from where it stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The static fields act as the current day's data: they keep the values written by the latest
 * onCreate and are readable from any class without an instance.
 */
public class Dia01 extends AppCompatActivity {
    /**
     * Display names of the fifteen exercises in row order, read from string resources in onCreate;
     * slot N feeds row textN and the Nth row's detail click.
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
     * Per-exercise GIF references taken from Gifs constants; each one is loaded by Glide into the
     * matching gifNN view and also passed as the "gif" extra.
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
     * Per-exercise video references from Videos constants; this screen never shows them and only
     * sends them as the "video" extra to DetailActCls.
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
     * Drawable resource id for the header image, set and shown in onCreate.
     */
    public static int imagenFondo;

    /**
     * Per-exercise descriptions, sent as the "desc" extra when a row is tapped.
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
     * Day label text for the header and the info dialog, kept as a String so it goes straight to
     * setText.
     */
    static public String nDia;
    /**
     * These hold resource ids, not text; setText(int) resolves them, so they must stay valid
     * R.string ids.
     */
    static public int textDia;
    static public int textRutina;
    static public int textDesc;
    static public int textCoach;
    static public int textPlanes;
    /**
     * Work and rest times as text; they only label the rows and the info dialog, while the
     * countdown length comes from timeRemaining.
     */
    static public String timeSerie;
    static public String timePause;

    /**
     * Text-to-speech helper created and initialised in onCreate; it carries the start, pause and
     * next-exercise prompts when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences; "voz" gates the spoken prompts and "pito" the whistle, and both
     * are read with true as the default, so both stay on until a setting turns them off.
     */
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, edit and info buttons and by onStop; the running timer checks it on each
     * tick and cancels itself, keeping the last timeRemaining so start() can resume.
     */
    private boolean isPaused = false;
    /**
     * Set when a row is tapped or back is pressed; it stops the timer just like isPaused, and
     * start() clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Timer from the most recent start(); it is null until the first start, which is why onStop
     * checks it before canceling.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop stopped a timer that was actually running, so onStart restarts it once
     * and then clears the flag.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, starting at 10000; only onTick lowers it, so a new
     * start() after a pause continues from the last tick. For example, pausing at 6400 makes the
     * next start() run a 6400 ms timer.
     */
    private long timeRemaining = 10000;
    /**
     * Countdown views bound in onCreate: progressBar shows the remaining tenths of a second,
     * textView the whole seconds, and textView2 the start prompt until the first tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Fills the static day data and the views in a fixed order: texts and resources first, then
     * the views built from them, then click handlers, then the timer views and speech helper. No
     * countdown starts here; the user must press start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day header data; these assignments overwrite any values an earlier instance left in the
        // static fields.
        nDia = "1";
        textDia = R.string.dia1;
        textRutina = R.string.est_musc_01;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);
        // This local shadows the static int textDia, so from here on the name means the view, and
        // the header shows nDia rather than the textDia resource.
        TextView textDia = (TextView) findViewById(R.id.textDia);
        textDia.setText(nDia);

        // Each row label shows 30; these strings are used only as text.
        timeSerie = "30";
        timePause = "15";

        // Each block fills one slot from the same est_NN key across strings, Gifs and Videos, so a
        // slot's name, description, GIF and video stay in step; changing an exercise means
        // changing all four lines.
        ejercicio01 = getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01   = Gifs.est_69;
        video01 = Videos.est_69;

        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02   = Gifs.est_63;
        video02 = Videos.est_63;

        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03   = Gifs.est_75;
        video03 = Videos.est_75;

        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04   = Gifs.est_76;
        video04 = Videos.est_76;

        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05   = Gifs.est_19;
        video05 = Videos.est_19;

        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06   = Gifs.est_20;
        video06 = Videos.est_20;

        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07   = Gifs.est_10;
        video07 = Videos.est_10;

        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08   = Gifs.est_11;
        video08 = Videos.est_11;

        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09   = Gifs.est_26;
        video09 = Videos.est_26;

        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10   = Gifs.est_27;
        video10 = Videos.est_27;

        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11   = Gifs.est_02;
        video11 = Videos.est_02;

        // Slots 12 and 13 repeat the exercises of slots 9 and 10, and slot 15 repeats slot 1, so
        // those rows show the same content.
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12   = Gifs.est_26;
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13   = Gifs.est_27;
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14   = Gifs.est_14;
        video14 = Videos.est_14;

        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15   = Gifs.est_69;
        video15 = Videos.est_69;

        // Rows are looked up by fixed ids text01 to text15; the layout must define every one of
        // them, or findViewById returns null and setText throws.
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



        // Glide loads each GIF reference asynchronously into its row view and ties the request to
        // this activity's lifecycle.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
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

        // Every row shows the same timeSerie value.
        TextView textSecs01 = findViewById(R.id.secs01);
        textSecs01.setText(timeSerie);
        TextView textSecs02 = findViewById(R.id.secs02);
        textSecs02.setText(timeSerie);
        TextView textSecs03 = findViewById(R.id.secs03);
        textSecs03.setText(timeSerie);
        TextView textSecs04 = findViewById(R.id.secs04);
        textSecs04.setText(timeSerie);
        TextView textSecs05 = findViewById(R.id.secs05);
        textSecs05.setText(timeSerie);
        TextView textSecs06 = findViewById(R.id.secs06);
        textSecs06.setText(timeSerie);
        TextView textSecs07 = findViewById(R.id.secs07);
        textSecs07.setText(timeSerie);
        TextView textSecs08 = findViewById(R.id.secs08);
        textSecs08.setText(timeSerie);
        TextView textSecs09 = findViewById(R.id.secs09);
        textSecs09.setText(timeSerie);
        TextView textSecs10 = findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);
        TextView textSecs11 = findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);
        TextView textSecs12 = findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);
        TextView textSecs13 = findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);
        TextView textSecs14 = findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);
        TextView textSecs15 = findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);

        // Row containers; each one gets a click listener below that opens that row's exercise
        // details.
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

        // Each row handler sets both flags before leaving, so a running countdown cancels on its
        // next tick. onStop then sees it as stopped and leaves resumeOnStart false, so after
        // returning the user must press start, which resumes from timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Slot 01 values go out under the keys titulo, desc, gif and video; the handlers
                // for rows 02 to 15 are identical except for the slot they read.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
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
        layoutEjer03.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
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
        layoutEjer04.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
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
        layoutEjer05.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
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
        layoutEjer06.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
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
        layoutEjer07.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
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
        layoutEjer08.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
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
        layoutEjer09.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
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
        layoutEjer10.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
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
        layoutEjer11.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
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
        layoutEjer12.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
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
        layoutEjer13.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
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
        layoutEjer14.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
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
        // Last row; its slot holds the same exercise as row 1.
        layoutEjer15.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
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
        // Rotated 180 degrees so the bar is drawn mirrored as the count drops.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);
        // The speech helper must be initialised with this activity before start() or the pause
        // button can queue text.
        ttsManager = new TTSManager();
        ttsManager.init(Dia01.this);
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        // Close reuses onBackPressed, so it cancels the countdown and returns to Plan1Est the same
        // way the back key does.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog does not touch the flags, so the countdown keeps running behind
                // it.
                new DialogMenu(Dia01.this);
            }
        });
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    // Only isPaused is set; the settings screen then triggers onStop, which finds
                    // the timer already paused and does not schedule a resume.
                    isPaused = true;
                    Intent startSettingsActivity = new Intent(getApplication(), UserSettingsActivity.class);
                    startActivity(startSettingsActivity);
                }
            }
        });
        // Read by the pause button and the timer callbacks, which can only run after onCreate
        // returns, so assigning it here is early enough.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    // The dialog does not stop this activity, so onStop does not run; the pause
                    // flag alone stops the timer on its next tick, and the user restarts it with
                    // start.
                    isPaused = true;
                    new DialogInfo(Dia01.this);
                }
            }
        });
        ImageView buttonStart = (ImageView) findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press builds a new timer from timeRemaining.
                start();
            }
        });
        ImageView buttonPause = (ImageView) findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    // The spoken prompt is queued first, then the flag is set; the timer notices
                    // the flag within one 100 ms tick.
                    if (sharedPref.getBoolean("voz", true)) {
                        String pause = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(pause);
                    }
                    isPaused = true;
                }
            }
        });
        // This class does not override onNewIntent, so this passes the launch intent to the
        // inherited implementation.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags, starts a fresh countdown of timeRemaining milliseconds with 100 ms
     * ticks, then speaks the start2 prompt if voz is on. Pausing works by letting the timer cancel
     * itself, so start() is also the resume path.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked only here, so a stop takes effect at the next tick, and
                // timeRemaining keeps the value from the last tick that ran.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds rounded down: 9950 ms shows 9 and 950
                    // ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is in tenths of a second, so the full 10000 ms start gives 100 and
                    // 4300 ms gives 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every tick so that a later start() resumes from this point.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    // Always slot 1, the exercise the routine opens with.
                    String siguiente = ejercicio01;
                    ttsManager.initQueue(siguiente);
                }

                progressBar.setProgress(0);

                        Intent intent = new Intent(Dia01.this, ActivityFrags.class);
                        startActivity(intent);
                        // Zero animations make the switch to ActivityFrags immediate.
                        overridePendingTransition(0, 0);
                        // finishAffinity closes this activity and those below it in the task with
                        // the same affinity, so going back from ActivityFrags does not return to
                        // this countdown.
                        finishAffinity();
            }
        }.start();
        // Spoken right after the timer is started; initQueue receives the start2 text.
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
            // The flag is cleared before start() so that later stop and start cycles resume only
            // when onStop sets it again.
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
        // isPaused is set even when no timer runs, and the explicit cancel stops the timer at once
        // instead of waiting for the next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * Built and shown entirely by its constructor, so creating it with new is the whole call; as
     * an inner class it reads the outer static day data.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show; full width,
            // content height and bottom gravity place it as a panel along the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);

            // The locals here cross names: this view, id textPlanes, receives the static
            // textPlanes id, because the local textPlanes is not declared until the next
            // statement.
            TextView textRutina = dialog.findViewById(R.id.textPlanes);
            textRutina.setText(textPlanes);

            // From here the local textPlanes shadows the field, so the routine title must be read
            // as Dia01.textRutina; textDesc and textCoach below are qualified the same way.
            TextView textPlanes = dialog.findViewById(R.id.textRutina);
            textPlanes.setText(Dia01.textRutina);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia01.textDesc);

            // Work and rest times are shown as the plain strings set in onCreate.
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);

            TextView textTimePause = dialog.findViewById(R.id.textTimeRest);
            textTimePause.setText(timePause);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia01.textCoach);

            Button dialogButtonClose = (Button) dialog.findViewById(R.id.buttonOk);
            dialogButtonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dismissing only closes the panel; the countdown stays paused until start is
                    // pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    }
