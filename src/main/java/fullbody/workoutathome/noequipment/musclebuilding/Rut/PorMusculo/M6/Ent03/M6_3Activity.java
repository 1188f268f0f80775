/*
 * Shows one routine's fifteen-slot exercise list with a ten-second countdown before the workout,
 * then opens ActivityFrags when the countdown ends. onCreate fills public static fields with the
 * header, the series and pause times for the chosen level, and each slot's name, description, GIF
 * and video, then binds them to the layout and wires the buttons. start() builds a CountDownTimer
 * from timeRemaining. Pause, slot, info, settings and back handlers stop it only by setting
 * isPaused or isCanceled, which onTick checks before cancelling the timer; onTick also saves the
 * remaining milliseconds, so the next start() continues from there. onStop and onStart use
 * resumeOnStart to restart a countdown that was still running when the screen was left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03;

import android.app.ActionBar;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.M6HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Most data lives in public static fields, so the values are shared by every instance of this
 * screen and are readable by the inner DialogInfo without passing them along; each onCreate
 * overwrites them.
 */
public class M6_3Activity extends AppCompatActivity {
    /**
     * Preferences file named "Workout"; only the level1, level2 and level3 flags are read from it,
     * once, in onCreate.
     */
    SharedPreferences workoutPref;
    /**
     * Default shared preferences, read for "voz" (spoken cues) and "pito" (whistle), both treated
     * as on when the key is absent.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start label until the first
     * running tick clears it.
     */
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate; it is null until then, so nothing may speak before
     * onCreate has run.
     */
    private TTSManager ttsManager = null;
    /**
     * onTick reads isPaused and isCanceled together: if either is true, it cancels the timer
     * instead of updating. Only start() clears both flags.
     */
    private boolean isPaused = false;
    /**
     * Set by the slot rows and by back. onStop counts a countdown as running only when neither
     * flag is set.
     */
    private boolean isCanceled = false;
    /**
     * Holds the most recent timer. It stays null until continuar is first pressed, which onStop
     * uses to tell that no countdown has begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onStop when a countdown was running and consumed by the next onStart, which clears it
     * before restarting.
     */
    private boolean resumeOnStart = false;

    /**
     * This is the start value for the next timer, and onTick overwrites it on every running tick.
     * For example, pausing when a tick reported 6400 ms makes the next start() count down from
     * 6400 ms instead of the full ten seconds.
     */
    private long timeRemaining = 10000; //10 segundos en milisegundos
    /**
     * imagenFondo, textTitulo and textDesc hold resource ids, not text. They are set at the top of
     * onCreate and read again by DialogInfo.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * Seconds stored as strings because they are only ever passed to setText, on the slot rows and
     * in the info dialog.
     */
    public static String timeSerie, timePause;

    /**
     * Suffixes 01 to 15 match the layout ids text, gif, secs and layoutEjer with the same number,
     * so slot n always uses the nth field of each group.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11,
            ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10, desc11,
            desc12, desc13, desc14, desc15;
    /**
     * GIF references that go both to Glide for the list and to the detail screen as the "gif"
     * extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10, gif11,
            gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10, video11,
            video12, video13, video14, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Header values are stored in the static fields first so that DialogInfo can show the same
        // title and description later.
        imagenFondo = R.drawable.clases_02;
        textTitulo = R.string.musculo_7;
        textDesc = R.string.Desc_PorMusculo_30;

        ImageView mImageView = findViewById(R.id.image);
        mImageView.setImageResource(imagenFondo);

        TextView mTitulo = findViewById(R.id.titulo);
        mTitulo.setText(textTitulo);

        TextView mDesc = findViewById(R.id.desc);
        mDesc.setText(textDesc);

        workoutPref = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag is wrapped in a one-element array; only element 0 is ever read.
        boolean[] level1 = {workoutPref.getBoolean("level1", false)};
        boolean[] level2 = {workoutPref.getBoolean("level2", false)};
        boolean[] level3 = {workoutPref.getBoolean("level3", false)};

        // The first true flag wins. With level1 and level3 both true, the times are 40 and 70. If
        // none is true, timeSerie and timePause keep whatever an earlier onCreate set, which is
        // null on the first run because static Strings start as null.
        if (level1[0]) {
            timeSerie = "40";
            timePause = "70";
        } else if (level2[0]) {
            timeSerie = "50";
            timePause = "60";
        } else if (level3[0]) {
            timeSerie = "60";
            timePause = "50";
        }

        // The fifteen slots cycle through four exercises in a fixed order. Slot n takes entry (n -
        // 1) mod 4 of z89, z91, z34, z03; for slot 15 that is 14 mod 4 = 2, so z34.
        ejercicio01 = getResources().getString(R.string.z89);
        desc01 = getResources().getString(R.string.Desc_z89);
        gif01 = Gifs.z89;
        video01 = Videos.z89;

        ejercicio02 = getResources().getString(R.string.z91);
        desc02 = getResources().getString(R.string.Desc_z91);
        gif02 = Gifs.z91;
        video02 = Videos.z91;

        ejercicio03 = getResources().getString(R.string.z34);
        desc03 = getResources().getString(R.string.Desc_z34);
        gif03 = Gifs.z34;
        video03 = Videos.z34;

        ejercicio04 = getResources().getString(R.string.z03);
        desc04 = getResources().getString(R.string.Desc_z03);
        gif04 = Gifs.z03;
        video04 = Videos.z03;

        // Slot 5 begins the second pass of the four-exercise cycle.
        ejercicio05 = getResources().getString(R.string.z89);
        desc05 = getResources().getString(R.string.Desc_z89);
        gif05 = Gifs.z89;
        video05 = Videos.z89;

        ejercicio06 = getResources().getString(R.string.z91);
        desc06 = getResources().getString(R.string.Desc_z91);
        gif06 = Gifs.z91;
        video06 = Videos.z91;

        ejercicio07 = getResources().getString(R.string.z34);
        desc07 = getResources().getString(R.string.Desc_z34);
        gif07 = Gifs.z34;
        video07 = Videos.z34;

        ejercicio08 = getResources().getString(R.string.z03);
        desc08 = getResources().getString(R.string.Desc_z03);
        gif08 = Gifs.z03;
        video08 = Videos.z03;

        ejercicio09 = getResources().getString(R.string.z89);
        desc09 = getResources().getString(R.string.Desc_z89);
        gif09 = Gifs.z89;
        video09 = Videos.z89;

        ejercicio10 = getResources().getString(R.string.z91);
        desc10 = getResources().getString(R.string.Desc_z91);
        gif10 = Gifs.z91;
        video10 = Videos.z91;

        ejercicio11 = getResources().getString(R.string.z34);
        desc11 = getResources().getString(R.string.Desc_z34);
        gif11 = Gifs.z34;
        video11 = Videos.z34;

        // Slot 12 is the last use of z03. The fifteen slots leave 13 to 15 as z89, z91 and z34, so
        // z03 appears three times and each other exercise four times.
        ejercicio12 = getResources().getString(R.string.z03);
        desc12 = getResources().getString(R.string.Desc_z03);
        gif12 = Gifs.z03;
        video12 = Videos.z03;

        ejercicio13 = getResources().getString(R.string.z89);
        desc13 = getResources().getString(R.string.Desc_z89);
        gif13 = Gifs.z89;
        video13 = Videos.z89;

        ejercicio14 = getResources().getString(R.string.z91);
        desc14 = getResources().getString(R.string.Desc_z91);
        gif14 = Gifs.z91;
        video14 = Videos.z91;

        ejercicio15 = getResources().getString(R.string.z34);
        desc15 = getResources().getString(R.string.Desc_z34);
        gif15 = Gifs.z34;
        video15 = Videos.z34;

        // Every row label gets its slot's name; because the cycle repeats, rows 1, 5, 9 and 13
        // show the same text.
        TextView textView01 = findViewById(R.id.text01);
        textView01.setText(ejercicio01);
        TextView textView02 = findViewById(R.id.text02);
        textView02.setText(ejercicio02);
        TextView textView03 = findViewById(R.id.text03);
        textView03.setText(ejercicio03);
        TextView textView04 = findViewById(R.id.text04);
        textView04.setText(ejercicio04);
        TextView textView05 = findViewById(R.id.text05);
        textView05.setText(ejercicio05);
        TextView textView06 = findViewById(R.id.text06);
        textView06.setText(ejercicio06);
        TextView textView07 = findViewById(R.id.text07);
        textView07.setText(ejercicio07);
        TextView textView08 = findViewById(R.id.text08);
        textView08.setText(ejercicio08);
        TextView textView09 = findViewById(R.id.text09);
        textView09.setText(ejercicio09);
        TextView textView10 = findViewById(R.id.text10);
        textView10.setText(ejercicio10);
        TextView textView11 = findViewById(R.id.text11);
        textView11.setText(ejercicio11);
        TextView textView12 = findViewById(R.id.text12);
        textView12.setText(ejercicio12);
        TextView textView13 = findViewById(R.id.text13);
        textView13.setText(ejercicio13);
        TextView textView14 = findViewById(R.id.text14);
        textView14.setText(ejercicio14);
        TextView textView15 = findViewById(R.id.text15);
        textView15.setText(ejercicio15);

        // Glide.with(this) ties each GIF load to this activity's lifecycle. Each view gets the
        // reference built for its own slot.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);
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

        // Every slot shows the same seconds value, because the per-level time in this routine does
        // not vary by exercise.
        TextView secs01 = findViewById(R.id.secs01);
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

        // The whole row of each slot is the tap target that opens that exercise's details.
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

        // Both flags are set before leaving, so a running countdown stops on its next tick.
        // Because the flags are already set when onStop runs, resumeOnStart stays false, and
        // coming back from the detail screen leaves the countdown paused until continuar is
        // pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M6_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });

        // Same handoff as slot 1, with slot 2's fields. The remaining rows follow this pattern
        // with their own numbers.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M6_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M6_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M6_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M6_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M6_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M6_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M6_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M6_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M6_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M6_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M6_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M6_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M6_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });

        // The last row hands over slot 15's data, which is the z34 exercise.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M6_3Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        // Obtén una referencia a la barra de progreso y al TextView
        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws it flipped, so its filled part sits at the opposite
        // end from an unrotated bar.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This label stays until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Configura TTS
        ttsManager = new TTSManager();
        // TTS is initialised with the activity as context before any button that can speak is
        // live.
        ttsManager.init(this);

        ImageView backClose = findViewById(R.id.buttonClose);
        backClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through onBackPressed so it also cancels the countdown and returns
                // to M6HomeActivity.
                onBackPressed();
            }
        });

        ImageView backMenu = findViewById(R.id.buttonMenu);
        backMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the menu changes no flag, so a running countdown keeps going behind it.
                new DialogMenu(M6_3Activity.this);
            }
        });

        ImageView backEditar = findViewById(R.id.buttonEditar);
        backEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isPaused is set before the settings screen opens, so onStop does not schedule a
                // resume and the countdown waits for continuar.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // sharedPref is assigned here in onCreate, before any click can reach start() or the pause
        // handler, which both read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The dialog is shown inside this activity, so onStop does not run for it. The
                // pause therefore comes only from this flag, and dismissing the dialog does not
                // resume the countdown.
                new M6_3Activity.DialogInfo(M6_3Activity.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new timer from the saved timeRemaining and clears both stop
                // flags.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken only when "voz" is on, which is the default when the key
                // is absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(phrase);
                }
                // The handler does not cancel the timer directly: the next tick, due within about
                // 100 ms, sees the flag and cancels. timeRemaining keeps the value from the last
                // running tick.
                isPaused = true;
            }
        });

        // Passes the launching intent through onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining and announces the start cue. The timer
     * belongs to the project's own helper class, not to the platform one.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Crea un CountDownTimer

            countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // This check is the only place where pause, cancel and leaving the screen
                    // actually take effect on the timer.
                    if (!isPaused && !isCanceled) {
                        // Integer division truncates: 9950 ms shows "9" and 999 ms shows "0".
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Actualiza el texto y la barra de progreso
                        textView2.setText("");
                        int progress = (int) ((millisUntilFinished) / 100); // Progreso en décimas de segundo
                        progressBar.setProgress(progress);

                        // Saving the value here, and only on running ticks, is what lets a later
                        // start() continue rather than restart.
                        timeRemaining = millisUntilFinished;
                    } else {
                        // Once paused or cancelled, the timer is stopped rather than left ticking
                        // silently; timeRemaining is not touched on this path.
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                        // Whistle and voice cues are separate preferences, and either can be
                        // turned off alone.
                        if (sharedPref.getBoolean("pito", true)) {
                            SoundPool.playWhistle(getApplicationContext());
                        }
                        if (sharedPref.getBoolean("voz", true)) {
                            // The announcement always names slot 1, which is the exercise the
                            // workout screen opens with.
                            String phrase = ejercicio01;
                            ttsManager.initQueue(phrase);
                        }
                        progressBar.setProgress(0);
                        // Opens the workout with no transition, then finishAffinity closes this
                        // activity and the activities below it in the task that share its
                        // affinity, so back does not return here.
                        Intent i = new Intent(M6_3Activity.this, ActivityFrags.class);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                        finishAffinity();
                }
            }.start();
            // The start cue is queued right after the timer starts, so it is heard on every start,
            // including resumes from onStart.
            if (sharedPref.getBoolean("voz", true)) {
                String phrase = getResources().getString(R.string.start2);
                ttsManager.initQueue(phrase);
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
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // isPaused is set even when no countdown was running; start() clears it again when the
        // user continues.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, M6HomeActivity.class));
    }

    /**
     * An inner class, so it reads the outer class's static fields directly. Creating an instance
     * builds and shows the dialog at once, and no reference needs to be kept.
     */
    public class DialogInfo{
        DialogInfo(Context mContext){
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or an outside tap dismisses it as well as the OK button.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. The dialog spans
            // the full width, is anchored to the bottom, and uses the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            // The local textDesc hides the static field of the same name, so the qualified name is
            // needed to reach the resource id.
            textDesc.setText(M6_3Activity.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the per-level series and pause seconds chosen in onCreate.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            // The coach line is filled with the espacio string resource.
            textCoach.setText(R.string.espacio);

            Button button = dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown paused by the info button
                    // stays paused until continuar is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
