/*
 * Runs a workout routine screen: a header, fifteen exercise rows with animated previews and work
 * seconds, and a ten-second countdown that leads into the timed routine. onCreate fills public
 * static fields with exercise names, descriptions, GIF and video references, and the work and rest
 * seconds chosen from the stored level. It then binds those fields to views and wires the buttons.
 * The countdown state is shared through isPaused, isCanceled and timeRemaining. start() builds a
 * timer from timeRemaining, and each tick either updates the display or cancels the timer when a
 * flag is set; when the timer finishes it opens ActivityFrags and calls finishAffinity. onStop
 * pauses a running countdown and onStart restarts it, while row taps, settings and info leave it
 * paused until the continue button calls start() again.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.timer.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Ent01Act extends AppCompatActivity {
    /**
     * Resource ids for the header image, title and description. DialogInfo reads textTitulo and
     * textDesc again, and onCreate assigns them before any listener can fire, so the info dialog
     * always finds them set.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * Exercise display names in routine order. Row N, its detail intent and the spoken
     * announcement all read the field with the same number; the announcement uses only entry 01.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * GIF references, loaded by Glide into each row's preview and forwarded to the detail screen
     * under the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06,
            gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Video references; in this class they are only forwarded to the detail screen under the
     * "video" extra.
     */
    public static String video01, video02, video03, video04, video05, video06, video07,
            video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Exercise descriptions, forwarded to the detail screen under the "desc" extra.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06,
            desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Work and rest seconds held as strings and chosen by level in onCreate. timeSerie is shown on
     * every row, and both values appear in the info dialog. Because they are static, they keep
     * their previous value when no level flag is set.
     */
    public static String timeSerie, timePause;

    /**
     * Rotated 180 degrees in onCreate; each unpaused tick sets it to the remaining time in tenths
     * of a second.
     */
    private ProgressBar progressBar;
    /**
     * Large countdown digits showing the whole seconds left.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first unpaused tick clears it.
     */
    private TextView textView2;

    /**
     * Default preferences, read for "voz" (spoken cues) and "pito" (whistle); both count as on
     * when the key is absent.
     */
    private SharedPreferences sharedPref;
    /**
     * The "Workout" preferences file, read only for the three level flags.
     */
    SharedPreferences sp;
    /**
     * Speech helper set up in onCreate; every spoken cue in this class is queued through it.
     */
    private TTSManager ttsManager = null;
    /**
     * If this or isCanceled is true, the next tick cancels the running timer instead of updating
     * the screen. Only start() clears both flags; pause, settings, info, row taps and onStop set
     * this one.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and the back action. onStop treats the countdown as running only when
     * neither flag is set.
     */
    private boolean isCanceled = false;
    /**
     * The timer most recently built by start(), which onStop cancels. It stays null until the
     * continue button is first pressed.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed once by the next
     * onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at 10000 (ten seconds). Each unpaused tick updates it, so
     * start() resumes from where the countdown stopped. At 100 ms per progress step, 10000 ms maps
     * to progress 100.
     */
    private long timeRemaining = 10000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // The header values go into static fields, not locals, because DialogInfo reads the title
        // and description later.
        imagenFondo = R.drawable.efective_01;

        textTitulo = R.string.efective_01;
        textDesc = R.string.Desc_efective;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);


        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Each level flag is read once into a single-element array; only index 0 is ever used.
        boolean nivel1 [] = {sp.getBoolean("level1", false)};
        boolean nivel2 [] = {sp.getBoolean("level2", false)};
        boolean nivel3 [] = {sp.getBoolean("level3", false)};

        // Checked in the order level1, level2, level3, so if several flags are true the lowest
        // level wins. Each level totals 120 seconds per work and rest round; for example level2
        // gives 55 s of work plus 65 s of rest. If no flag is true, nothing is assigned here.
        if (nivel1[0]){
            timeSerie = "45";
            timePause = "75";

        } else if (nivel2[0]) {
            timeSerie = "55";
            timePause = "65";

        } else if (nivel3[0]) {
            timeSerie = "65";
            timePause = "55";
        }

        // The fifteen exercises are assigned in routine order. Each takes its name and description
        // from string resources and its GIF and video references from Gifs and Videos under the
        // same key. Entry 01 is the one spoken when the countdown ends, so reordering entries
        // changes that announcement.
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = getResources().getString(R.string.z36);
        desc02 = getResources().getString(R.string.Desc_z36);
        gif02 = Gifs.z36;
        video02 = Videos.z36;

        ejercicio03 = getResources().getString(R.string.z88);
        desc03 = getResources().getString(R.string.Desc_z88);
        gif03 = Gifs.z88;
        video03 = Videos.z88;

        ejercicio04 = getResources().getString(R.string.z22);
        desc04 = getResources().getString(R.string.Desc_z22);
        gif04 = Gifs.z22;
        video04 = Videos.z22;

        ejercicio05 = getResources().getString(R.string.z28);
        desc05 = getResources().getString(R.string.Desc_z28);
        gif05 = Gifs.z28;
        video05 = Videos.z28;

        ejercicio06 = getResources().getString(R.string.z34);
        desc06 = getResources().getString(R.string.Desc_z34);
        gif06 = Gifs.z34;
        video06 = Videos.z34;

        ejercicio07 = getResources().getString(R.string.z54);
        desc07 = getResources().getString(R.string.Desc_z54);
        gif07 = Gifs.z54;
        video07 = Videos.z54;

        ejercicio08 = getResources().getString(R.string.z91);
        desc08 = getResources().getString(R.string.Desc_z91);
        gif08 = Gifs.z91;
        video08 = Videos.z91;

        ejercicio09 = getResources().getString(R.string.z59);
        desc09 = getResources().getString(R.string.Desc_z59);
        gif09 = Gifs.z59;
        video09 = Videos.z59;

        ejercicio10 = getResources().getString(R.string.z56);
        desc10 = getResources().getString(R.string.Desc_z56);
        gif10 = Gifs.z56;
        video10 = Videos.z56;

        ejercicio11 = getResources().getString(R.string.z19);
        desc11 = getResources().getString(R.string.Desc_z19);
        gif11 = Gifs.z19;
        video11 = Videos.z19;

        ejercicio12 = getResources().getString(R.string.z32);
        desc12 = getResources().getString(R.string.Desc_z32);
        gif12 = Gifs.z32;
        video12 = Videos.z32;

        ejercicio13 = getResources().getString(R.string.z41);
        desc13 = getResources().getString(R.string.Desc_z41);
        gif13 = Gifs.z41;
        video13 = Videos.z41;

        ejercicio14 = getResources().getString(R.string.z42);
        desc14 = getResources().getString(R.string.Desc_z42);
        gif14 = Gifs.z42;
        video14 = Videos.z42;

        ejercicio15 = getResources().getString(R.string.z43);
        desc15 = getResources().getString(R.string.Desc_z43);
        gif15 = Gifs.z43;
        video15 = Videos.z43;

        // Row labels match the ejercicio fields one to one by number.
        TextView text01 = findViewById(R.id.text01);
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

        // Glide.with(this) ties each GIF load to this activity's lifecycle, and the loads complete
        // asynchronously after onCreate returns.
        GifImageView gifImageView = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);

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

        // All fifteen rows show the same work seconds from timeSerie; no per-exercise time is
        // kept.
        TextView textView01 = findViewById(R.id.secs01);
        textView01.setText(timeSerie);

        TextView textView03 = findViewById(R.id.secs02);
        textView03.setText(timeSerie);

        TextView textView05 = findViewById(R.id.secs03);
        textView05.setText(timeSerie);

        TextView textView07 = findViewById(R.id.secs04);
        textView07.setText(timeSerie);

        TextView textView09 = findViewById(R.id.secs05);
        textView09.setText(timeSerie);

        TextView textView11 = findViewById(R.id.secs06);
        textView11.setText(timeSerie);

        TextView textView13 = findViewById(R.id.secs07);
        textView13.setText(timeSerie);

        TextView textView15 = findViewById(R.id.secs08);
        textView15.setText(timeSerie);

        TextView textView17 = findViewById(R.id.secs09);
        textView17.setText(timeSerie);

        TextView textView19 = findViewById(R.id.secs10);
        textView19.setText(timeSerie);

        TextView textView21 = findViewById(R.id.secs11);
        textView21.setText(timeSerie);

        TextView textView23 = findViewById(R.id.secs12);
        textView23.setText(timeSerie);

        TextView textView25 = findViewById(R.id.secs13);
        textView25.setText(timeSerie);

        TextView textView27 = findViewById(R.id.secs14);
        textView27.setText(timeSerie);

        TextView textView29 = findViewById(R.id.secs15);
        textView29.setText(timeSerie);

        // Each row's whole layout is the tap target for its exercise.
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Setting both flags makes a running countdown cancel itself on its next tick. The handler
        // then opens DetailActCls with this row's name, description, GIF and video under "titulo",
        // "desc", "gif" and "video". Because the flags are set before leaving, onStop does not set
        // resumeOnStart, so on return the countdown stays paused until continue is pressed.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Rows 2 to 15 repeat row 1's handler with their own numbered fields, so any change to the
        // extras has to be made in all fifteen.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent01Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees reverses the direction in which it fills and drains.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);

        textView2 = findViewById(R.id.timer2);
        // The prompt shown before the countdown starts; the first unpaused tick replaces it with
        // an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised here so that the pause, start and finish cues can be queued later.
        ttsManager.init(this);

        // BOTÓN CERRAR
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it gets the same cancel-and-return-to-main
                // behaviour as the back key.
                onBackPressed();
            }
        });

        // BOTÓN MENÚ
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the menu dialog without touching isPaused, so a running countdown keeps
                // going underneath it.
                DialogMenu dialogMenu = new DialogMenu(Ent01Act.this);
            }
        });

        // BOTÓN AJUSTES
        ImageView ajustes = findViewById(R.id.buttonEditar);
        ajustes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses without cancelling before opening settings. Since isPaused is already
                // set, onStop does not request an automatic resume, and the countdown stays paused
                // on return until continue is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners that read it are attached, but clicks are only dispatched
        // after onCreate returns, so the field is set before any listener uses it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(Ent01Act.this);

        // BOTÓN INFO
        ImageView dialog = findViewById(R.id.buttonInfo);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses first; closing the dialog does not resume, so the user must press
                // continue.
                isPaused = true;
                DialogInfo dialog = new DialogInfo(Ent01Act.this);
            }
        });

        ImageView contButton = findViewById(R.id.continuar);
        contButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resumes from timeRemaining. On the first press this is the full 10000 ms, and
                // after a pause it is the last value recorded by an unpaused tick.
                start();

            }
        });

        ImageView pausaButton = findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spoken pause cue is queued only when the "voz" preference is on, which it is
                // by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }

                // Does not cancel the timer directly. The timer cancels itself on its next tick,
                // within one 100 ms interval, and timeRemaining keeps the last recorded value.
                isPaused = true;

            }
        });

        Intent intentButt = getIntent();
        // Passes the launching intent through onNewIntent, so it is handled the same way as an
        // intent delivered to an existing instance.
        onNewIntent(intentButt);

    }

    /**
     * Clears both flags, then builds a fresh timer from timeRemaining with a 100 ms tick interval.
     * countDownTimer is replaced, so onStop cancels the newest timer. The spoken start cue is
     * queued only after the timer has begun.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so at 7350 ms left the digits show 7 and the
                    // progress is 73; at 999 ms the digits show 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Recorded only on unpaused ticks; this is the value the next start() resumes
                    // from.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer cancels itself from inside its own tick, and this tick's time is
                    // not stored. On resume, at most one interval (about 100 ms) is counted again.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when the "pito" preference is on, which it is by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    // Announces the first exercise of the routine by name.
                    String message = ejercicio01;
                    ttsManager.initQueue(message);
                }

                // The last tick can leave a small value, such as 1 for 120 ms, so the bar is
                // cleared explicitly.
                progressBar.setProgress(0);

                // Opens ActivityFrags with no transition animation. finishAffinity then finishes
                // this activity and those beneath it in the task that share its affinity, so going
                // back from the routine does not return here.
                Intent intent4 = new Intent(Ent01Act.this, ActivityFrags.class);
                startActivity(intent4);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        }.start();
        // The start cue is queued only when "voz" is on.
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.start2);
            ttsManager.initQueue(message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before restarting, so each recorded stop produces exactly one automatic
            // restart.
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
            // Only a countdown that was really running gets flagged; one already paused by a
            // button, a row tap, info or settings stays paused when the user comes back.
            resumeOnStart = true;
        }
        // Set unconditionally, so any tick that still arrives cancels the timer instead of
        // updating the screen.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // Setting isCanceled makes any tick still arriving cancel the timer. super is not called,
        // so the default back handling is replaced by finishing this screen and opening
        // MainActivity.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Builds and shows the dialog inside its constructor, so creating an instance is enough and
     * callers keep no reference. It reads the outer class's static header and timing fields.
     */
    public class DialogInfo {

        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            // No title bar, and cancelable, so back or an outside touch dismisses the dialog. The
            // transparent background lets the layout's own shape show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width, content height, anchored to the bottom with the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // The title and description are resource ids, while the work and rest times are plain
            // seconds strings.
            textRutina.setText(textTitulo);

            TextView textdesc = dialog.findViewById(R.id.textDesc);
            textdesc.setText(textDesc);

            TextView texttimeEx = dialog.findViewById(R.id.textTimeEx);
            texttimeEx.setText(timeSerie);

            TextView texttimeRest = dialog.findViewById(R.id.textTimeRest);
            texttimeRest.setText(timePause);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            // The coach field is filled from a fixed string resource, not from routine data.
            textCoach.setText(R.string.espacio);

            Button button = dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog; the countdown stays paused because the info
                    // button set isPaused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
