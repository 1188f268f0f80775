/*
 * Shows day 5 of a workout plan as a list of fifteen exercises, each with a title, an animated
 * image and a per-exercise time, plus a ten-second countdown. When the countdown runs out it
 * announces the first exercise and opens the exercise sequence screen. onCreate fills public
 * static fields with the day's text, images, videos and level-based series and rest times, then
 * wires the rows, toolbar buttons and start/pause controls. isPaused, isCanceled, timeRemaining
 * and resumeOnStart hold the countdown's state: each tick checks the two flags and cancels itself
 * once either is set, and timeRemaining keeps the last shown value so start() can resume from it.
 * onStop and onStart pause and resume a running countdown across leaving the screen, and back
 * navigation returns to the plan screen that matches the stored level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Every instance overwrites the static fields below in onCreate, so they hold the values of the
 * most recently created instance.
 */
public class Dia05ActTime extends AppCompatActivity {

    /**
     * Created in onCreate; every spoken cue (start, pause, first exercise name) is queued through
     * it, and only while the "voz" preference is on, which defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, row taps, the edit and info buttons and onStop; only start() clears
     * it. A tick that sees it set cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back navigation; like isPaused, only start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(); each call to start() replaces it with a new instance.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop found a countdown still running; onStart consumes it.
     */
    private boolean resumeOnStart = false;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Milliseconds left in the countdown, starting at 10000 (ten seconds). Each live tick updates
     * it, so a paused countdown resumes from the last displayed value rather than from ten
     * seconds.
     */
    private long timeRemaining = 10000;

    /**
     * Seconds per exercise and per rest, as text, chosen from the level flags. If no level flag is
     * true they keep whatever values they already held.
     */
    public static String timeSerie, timePause;
    /**
     * Day number, shown as-is in the header and in the info dialog.
     */
    public static String nDia;
    /**
     * Resource ids: string ids for the texts and a drawable id for the header image, used by the
     * header and by DialogInfo.
     */
    public static int textDia, textCoach, imagenFondo, textPlanes, textRutina, textDesc;
    /**
     * Default shared preferences; only the "voz" (speech) and "pito" (whistle) flags are read from
     * it.
     */
    private SharedPreferences sharedPref;
    /**
     * The "Plan2" preferences that hold the level flags; onBackPressed reassigns it before reading
     * them again.
     */
    SharedPreferences sp;

    /**
     * Fifteen groups, one per list row: name and description come from string resources, gif and
     * video from fields of Gifs and Videos. The countdown also speaks the group 01 name when it
     * finishes.
     */
    public static String
            ejercicio01, desc01, gif01, video01,
            ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03,
            ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05,
            ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07,
            ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09,
            ejercicio10, desc10, gif10, video10,
            ejercicio11, desc11, gif11, video11,
            ejercicio12, desc12, gif12, video12,
            ejercicio13, desc13, gif13, video13,
            ejercicio14, desc14, gif14, video14,
            ejercicio15, desc15, gif15, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // Header values for this day; DialogInfo reads them again later.
        nDia = "5";
        textDia = R.string.dia5;
        textRutina = R.string.Upper_Body;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.clases_03;

        final ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        final TextView tituloPlan = findViewById(R.id.titulo);
        tituloPlan.setText(textRutina);

        final TextView descPlan = findViewById(R.id.desc);
        descPlan.setText(textDesc);

        final TextView day = findViewById(R.id.textDia);
        day.setText(nDia);

        // Missing keys fall back to level1 true and the others false, so a fresh install is
        // treated as level 1.
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        final boolean[] level1 = {true};
        level1[0] = sp.getBoolean("level1", level1[0]);

        final boolean[] level2 = {false};
        level2[0] = sp.getBoolean("level2", level2[0]);

        final boolean[] level3 = {false};
        level3[0] = sp.getBoolean("level3", level3[0]);

        // The first true flag wins. For example, level1 false with level2 and level3 both true
        // gives 50 and 70.
        if (level1[0]) {
            timeSerie = "40";
            timePause = "80";
        } else if (level2[0]) {
            timeSerie = "50";
            timePause = "70";
        } else if (level3[0]) {
            timeSerie = "60";
            timePause = "60";
        }

        // Row order comes from which resource pair is assigned to which number here, not from the
        // resource names; group 01 is shown first and its name is also spoken when the countdown
        // finishes.
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z96);
        desc03 = getResources().getString(R.string.Desc_z96);
        gif03 = Gifs.z96;
        video03 = Videos.z96;

        ejercicio04 = getResources().getString(R.string.z18);
        desc04 = getResources().getString(R.string.Desc_z18);
        gif04 = Gifs.z18;
        video04 = Videos.z18;

        ejercicio05 = getResources().getString(R.string.z88);
        desc05 = getResources().getString(R.string.Desc_z88);
        gif05 = Gifs.z88;
        video05 = Videos.z88;

        ejercicio06 = getResources().getString(R.string.z23);
        desc06 = getResources().getString(R.string.Desc_z23);
        gif06 = Gifs.z23;
        video06 = Videos.z23;

        ejercicio07 = getResources().getString(R.string.z34);
        desc07 = getResources().getString(R.string.Desc_z34);
        gif07 = Gifs.z34;
        video07 = Videos.z34;

        ejercicio08 = getResources().getString(R.string.z37);
        desc08 = getResources().getString(R.string.Desc_z37);
        gif08 = Gifs.z37;
        video08 = Videos.z37;

        ejercicio09 = getResources().getString(R.string.z86);
        desc09 = getResources().getString(R.string.Desc_z86);
        gif09 = Gifs.z86;
        video09 = Videos.z86;

        ejercicio10 = getResources().getString(R.string.z01);
        desc10 = getResources().getString(R.string.Desc_z01);
        gif10 = Gifs.z01;
        video10 = Videos.z01;

        ejercicio11 = getResources().getString(R.string.z49);
        desc11 = getResources().getString(R.string.Desc_z49);
        gif11 = Gifs.z49;
        video11 = Videos.z49;

        ejercicio12 = getResources().getString(R.string.z55);
        desc12 = getResources().getString(R.string.Desc_z55);
        gif12 = Gifs.z55;
        video12 = Videos.z55;

        ejercicio13 = getResources().getString(R.string.z64);
        desc13 = getResources().getString(R.string.Desc_z64);
        gif13 = Gifs.z64;
        video13 = Videos.z64;

        ejercicio14 = getResources().getString(R.string.z43);
        desc14 = getResources().getString(R.string.Desc_z43);
        gif14 = Gifs.z43;
        video14 = Videos.z43;

        ejercicio15 = getResources().getString(R.string.z75);
        desc15 = getResources().getString(R.string.Desc_z75);
        gif15 = Gifs.z75;
        video15 = Videos.z75;

        //// SET TITULO EJERCICIOS ////
        final TextView text01 = findViewById(R.id.text01);
        // Titles go to rows in the same order as the groups above.
        text01.setText(ejercicio01);

        final TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);

        final TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);

        final TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);

        final TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);

        final TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);

        final TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);

        final TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);

        final TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);

        final TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);

        final TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);

        final TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);

        final TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);

        final TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);

        final TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        //// SET IMAGEN EJERCICIOS ////
        GifImageView gif1 = findViewById(R.id.gif01);
        // Glide.with(this) ties each image load to this activity's lifecycle; the gif fields are
        // passed straight to load().
        Glide.with(this).load(gif01).into(gif1);

        GifImageView gif2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif2);

        GifImageView gif3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif3);

        GifImageView gif4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif4);

        GifImageView gif5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif5);

        GifImageView gif6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif6);

        GifImageView gif7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif7);

        GifImageView gif8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif8);

        GifImageView gif9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif9);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        //// SET TIEMPO DE EJERCICIOS ////
        final TextView secs1 = findViewById(R.id.secs01);
        // Every row shows the same level-based seconds value; the rows have no per-exercise time.
        secs1.setText(timeSerie);

        final TextView secs2 = findViewById(R.id.secs02);
        secs2.setText(timeSerie);

        final TextView secs3 = findViewById(R.id.secs03);
        secs3.setText(timeSerie);

        final TextView secs4 = findViewById(R.id.secs04);
        secs4.setText(timeSerie);

        final TextView secs5 = findViewById(R.id.secs05);
        secs5.setText(timeSerie);

        final TextView secs6 = findViewById(R.id.secs06);
        secs6.setText(timeSerie);

        final TextView secs7 = findViewById(R.id.secs07);
        secs7.setText(timeSerie);

        final TextView secs8 = findViewById(R.id.secs08);
        secs8.setText(timeSerie);

        final TextView secs9 = findViewById(R.id.secs09);
        secs9.setText(timeSerie);

        final TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);

        final TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);

        final TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);

        final TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);

        final TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);

        final TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // Each whole row is clickable and opens that exercise's detail screen.
        final LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Sets both flags before leaving, so a running countdown cancels on its next tick. Because
        // isPaused is already true when onStop runs, resumeOnStart stays false and returning does
        // not restart the countdown; pressing continue resumes it from timeRemaining.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The four extras carry this row's group; rows 02 to 15 repeat the same listener
                // with their own group.
                Intent ejercicio = new Intent(Dia05ActTime.this, DetailActCls.class);
                ejercicio.putExtra("titulo", ejercicio01);
                ejercicio.putExtra("desc", desc01);
                ejercicio.putExtra("gif", gif01);
                ejercicio.putExtra("video", video01);
                startActivity(ejercicio);
            }
        });
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent ejercicio = new Intent(Dia05ActTime.this, DetailActCls.class);
                ejercicio.putExtra("titulo", ejercicio02);
                ejercicio.putExtra("desc", desc02);
                ejercicio.putExtra("gif", gif02);
                ejercicio.putExtra("video", video02);
                startActivity(ejercicio);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent ejercicio = new Intent(Dia05ActTime.this, DetailActCls.class);
                ejercicio.putExtra("titulo", ejercicio03);
                ejercicio.putExtra("desc", desc03);
                ejercicio.putExtra("gif", gif03);
                ejercicio.putExtra("video", video03);
                startActivity(ejercicio);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent ejercicio = new Intent(Dia05ActTime.this, DetailActCls.class);
                ejercicio.putExtra("titulo", ejercicio04);
                ejercicio.putExtra("desc", desc04);
                ejercicio.putExtra("gif", gif04);
                ejercicio.putExtra("video", video04);
                startActivity(ejercicio);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent ejercicio = new Intent(Dia05ActTime.this, DetailActCls.class);
                ejercicio.putExtra("titulo", ejercicio05);
                ejercicio.putExtra("desc", desc05);
                ejercicio.putExtra("gif", gif05);
                ejercicio.putExtra("video", video05);
                startActivity(ejercicio);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent ejercicio = new Intent(Dia05ActTime.this, DetailActCls.class);
                ejercicio.putExtra("titulo", ejercicio06);
                ejercicio.putExtra("desc", desc06);
                ejercicio.putExtra("gif", gif06);
                ejercicio.putExtra("video", video06);
                startActivity(ejercicio);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent ejercicio = new Intent(Dia05ActTime.this, DetailActCls.class);
                ejercicio.putExtra("titulo", ejercicio07);
                ejercicio.putExtra("desc", desc07);
                ejercicio.putExtra("gif", gif07);
                ejercicio.putExtra("video", video07);
                startActivity(ejercicio);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent ejercicio = new Intent(Dia05ActTime.this, DetailActCls.class);
                ejercicio.putExtra("titulo", ejercicio08);
                ejercicio.putExtra("desc", desc08);
                ejercicio.putExtra("gif", gif08);
                ejercicio.putExtra("video", video08);
                startActivity(ejercicio);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent ejercicio = new Intent(Dia05ActTime.this, DetailActCls.class);
                ejercicio.putExtra("titulo", ejercicio09);
                ejercicio.putExtra("desc", desc09);
                ejercicio.putExtra("gif", gif09);
                ejercicio.putExtra("video", video09);
                startActivity(ejercicio);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent ejercicio = new Intent(Dia05ActTime.this, DetailActCls.class);
                ejercicio.putExtra("titulo", ejercicio10);
                ejercicio.putExtra("desc", desc10);
                ejercicio.putExtra("gif", gif10);
                ejercicio.putExtra("video", video10);
                startActivity(ejercicio);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent ejercicio = new Intent(Dia05ActTime.this, DetailActCls.class);
                ejercicio.putExtra("titulo", ejercicio11);
                ejercicio.putExtra("desc", desc11);
                ejercicio.putExtra("gif", gif11);
                ejercicio.putExtra("video", video11);
                startActivity(ejercicio);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent ejercicio = new Intent(Dia05ActTime.this, DetailActCls.class);
                ejercicio.putExtra("titulo", ejercicio12);
                ejercicio.putExtra("desc", desc12);
                ejercicio.putExtra("gif", gif12);
                ejercicio.putExtra("video", video12);
                startActivity(ejercicio);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent ejercicio = new Intent(Dia05ActTime.this, DetailActCls.class);
                ejercicio.putExtra("titulo", ejercicio13);
                ejercicio.putExtra("desc", desc13);
                ejercicio.putExtra("gif", gif13);
                ejercicio.putExtra("video", video13);
                startActivity(ejercicio);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent ejercicio = new Intent(Dia05ActTime.this, DetailActCls.class);
                ejercicio.putExtra("titulo", ejercicio14);
                ejercicio.putExtra("desc", desc14);
                ejercicio.putExtra("gif", gif14);
                ejercicio.putExtra("video", video14);
                startActivity(ejercicio);
            }
        });
        // Last row, with the same stop-then-open behaviour as row 1.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent ejercicio = new Intent(Dia05ActTime.this, DetailActCls.class);
                ejercicio.putExtra("titulo", ejercicio15);
                ejercicio.putExtra("desc", desc15);
                ejercicio.putExtra("gif", gif15);
                ejercicio.putExtra("video", video15);
                startActivity(ejercicio);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its fill shrinks from the opposite side as
        // progress drops.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first live tick blanks it.
        textView2.setText(R.string.start);

        // Set up before any listener can fire, since the pause button and the countdown both queue
        // speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        final ImageView imageClose = findViewById(R.id.buttonClose);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed, so the close button gets the same level-based
                // navigation.
                onBackPressed();
            }
        });

        final ImageView imageMenu = findViewById(R.id.buttonMenu);
        imageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing DialogMenu is the whole action and the object is not kept; unlike
                // the info button, this does not pause the countdown.
                DialogMenu popup = new DialogMenu(Dia05ActTime.this);
            }
        });

        final ImageView imageEditar = findViewById(R.id.buttonEditar);
        imageEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so when onStop runs the countdown counts as paused and
                // coming back from settings does not resume it.
                isPaused = true;
                startActivity(new Intent(getApplication(),
                        UserSettingsActivity.class));
            }
        });

        // Every read of sharedPref happens inside click callbacks or countdown callbacks, which
        // run after onCreate returns, so it is set by then.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        final ImageView imageInfo = findViewById(R.id.buttonInfo);
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Opening the info dialog pauses the countdown; dismissing it does not restart it.
                DialogInfo info = new DialogInfo(Dia05ActTime.this);
            }
        });

        final ImageView form1 = findViewById(R.id.continuar);
        form1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh countdown, or resumes a paused one from timeRemaining.
                start();
            }
        });

        final ImageView form2 = findViewById(R.id.pausa);
        form2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause cue first, then raises the flag; the countdown stops at its
                // next tick rather than at once.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                // Raising the flag is the whole pause: the tick callback cancels the timer and
                // leaves timeRemaining at its last value.
                isPaused = true;
            }
        });

        final Intent intent = getIntent();
        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(intent);
    }

    /**
     * Clears both stop flags and starts a new timer for the remaining time; used by the continue
     * button and by onStart.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Snapshot of what is left, for example 6,300 ms after a pause at that point rather than
        // the full 10,000.
        long timeInMilli = timeRemaining;
        // The helper is given a 100 ms tick interval, matching the tenths scale used for the
        // progress value below.
        countDownTimer = new CountDownTimer(timeInMilli, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick at 9,850 ms shows "9" (integer division by 1000) and sets progress to 98
                // (9,850 / 100).
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving on each live tick is what lets a later start() resume near where the
                    // display stopped.
                    timeRemaining = millisUntilFinished;
                } else {
                    // On a paused or canceled tick timeRemaining is left unchanged, so it keeps
                    // the last displayed value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and speech each follow their own preference, both defaulting to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name, the one shown in row 1.
                    String speech = ejercicio01;
                    ttsManager.initQueue(speech);
                }
                // Resets the bar to empty before leaving the screen.
                progressBar.setProgress(0);

                // The exercise screen is opened without extras.
                Intent ejercicio = new Intent(Dia05ActTime.this, ActivityFrags.class);
                startActivity(ejercicio);
                // Passing 0 and 0 suppresses the switch animation.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so going back from the exercise screen does not return here.
                finishAffinity();
            }
        }.start();

        // Queued on every call, so a resumed countdown also speaks the start cue.
        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.start2);
            ttsManager.initQueue(speech);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before calling start() so a later onStart without a new onStop does not
            // start a second timer.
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
            // A countdown showing 6 s when Home is pressed sets this flag, and on return start()
            // continues from about 6 s; if the user had already paused, isPaused is true and the
            // flag stays false.
            resumeOnStart = true;
        }
        // Set whether or not a countdown was running, so a countdown that is not resumed stays
        // paused after return.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels the timer at once instead of waiting for the next tick to see the flag.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // super.onBackPressed is not called; finish() closes this screen and the code below picks
        // the next one.
        finish();
        // Reads the level flags again at the moment of leaving, with the same defaults as
        // onCreate.
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        final boolean[] level1 = {true};
        level1[0] = sp.getBoolean("level1", level1[0]);

        final boolean[] level2 = {false};
        level2[0] = sp.getBoolean("level2", level2[0]);

        final boolean[] level3 = {false};
        level3[0] = sp.getBoolean("level3", level3[0]);

        // Level 1 goes to Plan2Act, level 2 to Plan5Act and level 3 to Plan8Act. If no flag is
        // true, nothing is started and the screen just closes.
        if (level1[0]) {
            startActivity(new Intent(Dia05ActTime.this, Plan2Act.class));
        } else if (level2[0]) {
            startActivity(new Intent(Dia05ActTime.this, Plan5Act.class));
        } else if (level3[0]) {
            startActivity(new Intent(Dia05ActTime.this, Plan8Act.class));
        }
    }

    /**
     * Constructing it builds and shows the dialog at once; no reference needs to be kept.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // No title bar and a transparent window background, so only the layout's own shape is
            // visible.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, anchored to the bottom with the slide animation
            // style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            final TextView textDias = dialog.findViewById(R.id.textDia);
            // Shows the same day, plan, routine and description values the header uses.
            textDias.setText(nDia);

            final TextView textPlans = dialog.findViewById(R.id.textPlanes);
            textPlans.setText(textPlanes);

            final TextView textRuts = dialog.findViewById(R.id.textRutina);
            textRuts.setText(textRutina);

            final TextView textDescs = dialog.findViewById(R.id.textDesc);
            textDescs.setText(textDesc);

            final TextView text1 = dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest times are shown as the raw seconds strings chosen in onCreate.
            text1.setText(timeSerie);

            final TextView text2 = dialog.findViewById(R.id.textTimeRest);
            text2.setText(timePause);

            Button okButton = dialog.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses; a countdown paused by opening this dialog stays paused until
                    // continue is pressed.
                    dialog.dismiss();
                }
            });

            // Shown immediately at the end of the constructor.
            dialog.show();
        }
    }
}
