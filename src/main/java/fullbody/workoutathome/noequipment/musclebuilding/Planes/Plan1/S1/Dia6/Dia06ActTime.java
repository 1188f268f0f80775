/*
 * Sets up the day-six screen of a plan. It fills a fixed list of fifteen exercise rows from
 * string, GIF and video resources, and it sets the work and rest seconds from the level flags
 * saved in the "Plan1" preferences. It then runs a short countdown before the workout. onCreate
 * fills the public static fields and wires the buttons, and start() builds a CountDownTimer that
 * ticks every 100 ms, updates the seconds text and progress bar, and records the time left. The
 * flags isPaused and isCanceled make the next tick cancel the timer, and onStart restarts it only
 * when onStop interrupted a live run. When the countdown ends it may whistle and speak, then opens
 * ActivityFrags and finishes this activity together with those below it in the task that share its
 * affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The countdown state lives in four fields: isPaused, isCanceled, resumeOnStart and timeRemaining.
 * Only start() clears the two stop flags, and only start() creates a timer, so every path that
 * halts the countdown just sets a flag and waits for the next tick to cancel.
 */
public class Dia06ActTime extends AppCompatActivity {
    SharedPreferences sp;
    /**
     * These are static, so the values written in onCreate are read through the class rather than
     * through an instance; DialogInfo, the row click listeners and onFinish all read them. Slot NN
     * groups ejercicioNN, descNN, gifNN and videoNN, and the four always travel together into the
     * detail screen.
     */
    public static String nDia, timeSerie, timePause, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15, video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15, ejercicio01, desc01, ejercicio02, desc02, ejercicio03, desc03, ejercicio04, desc04, ejercicio05, desc05, ejercicio06, desc06, ejercicio07, desc07, ejercicio08, desc08, ejercicio09, desc09, ejercicio10, desc10, ejercicio11, desc11, ejercicio12, desc12, ejercicio13, desc13, ejercicio14, desc14, ejercicio15, desc15;
    /**
     * These hold resource ids, not text: setText and setImageResource resolve them when the views
     * and the info dialog are filled.
     */
    public static int textDia, textCoach, imagenFondo, textRutina, textDesc, textPlanes;
    private TextView textView, textView2;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, edit and info buttons, by any exercise row tap and by onStop; while true,
     * the next onTick cancels the timer and leaves timeRemaining as it was.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise row taps and by back navigation; it has the same effect on ticks as
     * isPaused, and start() clears both.
     */
    private boolean isCanceled = false;
    private CountDownTimer cTimer;
    /**
     * True only when onStop interrupted a countdown that was actually running, so onStart restarts
     * it once and then clears the flag.
     */
    private boolean resumeOnStart = false;
    /**
     * Countdown length in milliseconds, 10000 for ten seconds. Each unflagged tick overwrites it
     * with the time left, so a later start() continues from there instead of from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences, read for the "voz" and "pito" keys; both default to true when absent,
     * so speech and the whistle are on unless a stored value turns them off.
     */
    private SharedPreferences sharedPref;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is locked to portrait, so rotation does not recreate the activity while a
        // countdown runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_planes);
        //############## Cambiando variables de string y drawable #############.
        nDia = "6";
        textDia = R.string.dia6;
        textRutina = R.string.Upper_Body;
        textCoach = R.string.planes_01_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_01;
        imagenFondo = R.drawable.clases_01;
        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView textDias = findViewById(R.id.textDia);
        textDias.setText(nDia);
        // The level flags come from the "Plan1" file. level1 defaults to true and the others to
        // false, so with nothing stored the first branch wins and gives 40 seconds of work and 80
        // of rest.
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        final boolean[] level1Enabled = {sp.getBoolean("level1", true)};
        final boolean[] level2Enabled = {sp.getBoolean("level2", false)};
        final boolean[] level3Enabled = {sp.getBoolean("level3", false)};
        // The checks run in order, so level 1 overrides the other two if several flags are true.
        // If all three are stored false, no branch runs and the static timeSerie and timePause
        // keep whatever they held before.
        if (level1Enabled[0]) {
            timeSerie = "40";
            timePause = "80";
        } else if (level2Enabled[0]) {
            timeSerie = "50";
            timePause = "70";
        } else if (level3Enabled[0]) {
            timeSerie = "60";
            timePause = "60";
        }
        // Each slot takes its title and description from string resources and its GIF and video
        // from the matching fields of Gifs and Videos.
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;
        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;
        ejercicio03 = getResources().getString(R.string.z17);
        desc03 = getResources().getString(R.string.Desc_z17);
        gif03 = Gifs.z17;
        video03 = Videos.z17;
        ejercicio04 = getResources().getString(R.string.z18);
        desc04 = getResources().getString(R.string.Desc_z18);
        gif04 = Gifs.z18;
        video04 = Videos.z18;
        ejercicio05 = getResources().getString(R.string.z21);
        desc05 = getResources().getString(R.string.Desc_z21);
        gif05 = Gifs.z21;
        video05 = Videos.z21;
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
        ejercicio09 = getResources().getString(R.string.z40);
        desc09 = getResources().getString(R.string.Desc_z40);
        gif09 = Gifs.z40;
        video09 = Videos.z40;
        ejercicio10 = getResources().getString(R.string.z50);
        desc10 = getResources().getString(R.string.Desc_z50);
        gif10 = Gifs.z50;
        video10 = Videos.z50;
        // Slots 11 to 15 reuse the resources of slots 1 to 5 (z11, z15, z17, z18, z21), so the
        // list repeats its first five exercises.
        ejercicio11 = getResources().getString(R.string.z11);
        desc11 = getResources().getString(R.string.Desc_z11);
        gif11 = Gifs.z11;
        video11 = Videos.z11;
        ejercicio12 = getResources().getString(R.string.z15);
        desc12 = getResources().getString(R.string.Desc_z15);
        gif12 = Gifs.z15;
        video12 = Videos.z15;
        ejercicio13 = getResources().getString(R.string.z17);
        desc13 = getResources().getString(R.string.Desc_z17);
        gif13 = Gifs.z17;
        video13 = Videos.z17;
        ejercicio14 = getResources().getString(R.string.z18);
        desc14 = getResources().getString(R.string.Desc_z18);
        gif14 = Gifs.z18;
        video14 = Videos.z18;
        ejercicio15 = getResources().getString(R.string.z21);
        desc15 = getResources().getString(R.string.Desc_z21);
        gif15 = Gifs.z21;
        video15 = Videos.z21;

        //####### VARIABLES DE TEXTOS EJERCICIOS #######.
        TextView txt01 = findViewById(R.id.text01);
        txt01.setText(ejercicio01);
        TextView txt02 = findViewById(R.id.text02);
        txt02.setText(ejercicio02);
        TextView txt03 = findViewById(R.id.text03);
        txt03.setText(ejercicio03);
        TextView txt04 = findViewById(R.id.text04);
        txt04.setText(ejercicio04);
        TextView txt05 = findViewById(R.id.text05);
        txt05.setText(ejercicio05);
        TextView txt06 = findViewById(R.id.text06);
        txt06.setText(ejercicio06);
        TextView txt07 = findViewById(R.id.text07);
        txt07.setText(ejercicio07);
        TextView txt08 = findViewById(R.id.text08);
        txt08.setText(ejercicio08);
        TextView txt09 = findViewById(R.id.text09);
        txt09.setText(ejercicio09);
        TextView txt10 = findViewById(R.id.text10);
        txt10.setText(ejercicio10);
        TextView txt11 = findViewById(R.id.text11);
        txt11.setText(ejercicio11);
        TextView txt12 = findViewById(R.id.text12);
        txt12.setText(ejercicio12);
        TextView txt13 = findViewById(R.id.text13);
        txt13.setText(ejercicio13);
        TextView txt14 = findViewById(R.id.text14);
        txt14.setText(ejercicio14);
        TextView txt15 = findViewById(R.id.text15);
        txt15.setText(ejercicio15);
        //####### VARIABLES DE IMAGENES EJERCICIOS #######.
        GifImageView img01 = findViewById(R.id.gif01);
        // Glide loads each GIF value from Gifs into its row view, tied to this activity's
        // lifecycle.
        Glide.with(this).load(gif01).into(img01);
        GifImageView img02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(img02);
        GifImageView img03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(img03);
        GifImageView img04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(img04);
        GifImageView img05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(img05);
        GifImageView img06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(img06);
        GifImageView img07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(img07);
        GifImageView img08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(img08);
        GifImageView img09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(img09);
        GifImageView img10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(img10);
        GifImageView img11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(img11);
        GifImageView img12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(img12);
        GifImageView img13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(img13);
        GifImageView img14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(img14);
        GifImageView img15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(img15);
//  ##########  TEXTOS DE CANTIDADES Y SERIES  ########.
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, because the work time depends only on the
        // level and not on the exercise.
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
        // Every row listener follows the same pattern: it sets both stop flags so a running
        // countdown dies on its next tick, then opens DetailActCls with the slot's "titulo",
        // "desc", "gif" and "video" extras. Because isPaused is already true when onStop runs,
        // resumeOnStart stays false, and coming back from the detail screen leaves the countdown
        // stopped until Continuar is pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent01 = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent01.putExtra("titulo", ejercicio01);
                intent01.putExtra("desc", desc01);
                intent01.putExtra("gif", gif01);
                intent01.putExtra("video", video01);
                startActivity(intent01);

            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent02 = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent02.putExtra("titulo", ejercicio02);
                intent02.putExtra("desc", desc02);
                intent02.putExtra("gif", gif02);
                intent02.putExtra("video", video02);
                startActivity(intent02);

            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent03 = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent03.putExtra("titulo", ejercicio03);
                intent03.putExtra("desc", desc03);
                intent03.putExtra("gif", gif03);
                intent03.putExtra("video", video03);
                startActivity(intent03);

            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent04 = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent04.putExtra("titulo", ejercicio04);
                intent04.putExtra("desc", desc04);
                intent04.putExtra("gif", gif04);
                intent04.putExtra("video", video04);
                startActivity(intent04);

            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent05 = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent05.putExtra("titulo", ejercicio05);
                intent05.putExtra("desc", desc05);
                intent05.putExtra("gif", gif05);
                intent05.putExtra("video", video05);
                startActivity(intent05);

            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent06 = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent06.putExtra("titulo", ejercicio06);
                intent06.putExtra("desc", desc06);
                intent06.putExtra("gif", gif06);
                intent06.putExtra("video", video06);
                startActivity(intent06);

            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent07 = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent07.putExtra("titulo", ejercicio07);
                intent07.putExtra("desc", desc07);
                intent07.putExtra("gif", gif07);
                intent07.putExtra("video", video07);
                startActivity(intent07);

            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent08 = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent08.putExtra("titulo", ejercicio08);
                intent08.putExtra("desc", desc08);
                intent08.putExtra("gif", gif08);
                intent08.putExtra("video", video08);
                startActivity(intent08);

            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent09 = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent09.putExtra("titulo", ejercicio09);
                intent09.putExtra("desc", desc09);
                intent09.putExtra("gif", gif09);
                intent09.putExtra("video", video09);
                startActivity(intent09);

            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent10 = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent10.putExtra("titulo", ejercicio10);
                intent10.putExtra("desc", desc10);
                intent10.putExtra("gif", gif10);
                intent10.putExtra("video", video10);
                startActivity(intent10);

            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent11 = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent11.putExtra("titulo", ejercicio11);
                intent11.putExtra("desc", desc11);
                intent11.putExtra("gif", gif11);
                intent11.putExtra("video", video11);
                startActivity(intent11);

            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent12 = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent12.putExtra("titulo", ejercicio12);
                intent12.putExtra("desc", desc12);
                intent12.putExtra("gif", gif12);
                intent12.putExtra("video", video12);
                startActivity(intent12);

            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent13 = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent13.putExtra("titulo", ejercicio13);
                intent13.putExtra("desc", desc13);
                intent13.putExtra("gif", gif13);
                intent13.putExtra("video", video13);
                startActivity(intent13);

            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent14 = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent14.putExtra("titulo", ejercicio14);
                intent14.putExtra("desc", desc14);
                intent14.putExtra("gif", gif14);
                intent14.putExtra("video", video14);
                startActivity(intent14);

            }
        });

        // The fifteenth row matches the others: it stops the countdown and hands slot 15's four
        // values to DetailActCls.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent15 = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent15.putExtra("titulo", ejercicio15);
                intent15.putExtra("desc", desc15);
                intent15.putExtra("gif", gif15);
                intent15.putExtra("video", video15);
                startActivity(intent15);

            }
        });
//##########  FINAL DE VARIABLES #################.
        progressBar = findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so as its progress falls it empties from the
        // opposite side to a normal bar.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // timer2 shows the start prompt until the first unflagged tick clears it.
        textView2.setText(R.string.start);
        // The TTSManager is created and initialised here, before any button can queue speech
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(Dia06ActTime.this);
        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it also cancels the countdown and reopens
                // the plan screen that matches the saved level.
                Dia06ActTime.this.onBackPressed();
            }
        });
        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new DialogMenu(Dia06ActTime.this);

            }
        });
        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set here. That is still enough to stop ticks and to keep onStop
                // from arming resumeOnStart, so the user resumes by hand after editing settings.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the info dialog pauses a running countdown at its next tick.
                isPaused = true;
                Dia06ActTime DialogMenu = null;
                new Dia06ActTime.DialogInfo(Dia06ActTime.this);

            }
        });
        //  ##########   STOP Y COUNTDOWN ####################.
        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Continuar always calls start(), which clears both flags and builds a new timer
                // from the current timeRemaining.
                start();
            }
        });
        findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The pause announcement is spoken only when "voz" is on; the pause itself takes
                // effect on the next tick, whatever that setting is.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        // The launching intent is passed to onNewIntent, which this class does not override, so
        // the inherited handling applies.
        onNewIntent(getIntent());
    }//#### FINAL DE ACTIVITYCREATE ####

    /**
     * Begins or resumes the countdown. Clearing the flags first matters: if either stayed true,
     * the new timer's first tick would cancel it at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // The timer counts down from timeRemaining in 100 ms steps. For example, after a pause at
        // 6200 ms the new timer runs for 6.2 seconds rather than ten.
        cTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                // A tick does work only while neither flag is set; the first tick after a flag is
                // set cancels this timer instead.
                if (!isPaused && !isCanceled) {
                    // main logic
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Progress is in tenths of a second, so 10000 ms gives 100 and 7400 ms gives
                    // 74.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saving the value only on live ticks means a pause keeps the last time that
                    // was actually shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Calls the timer's own cancel, so a paused or cancelled countdown stops
                    // ticking.
                    cancel();
                }
            }


            public void onFinish() {
                // The whistle depends on the "pito" preference, which defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(Dia06ActTime.this.getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's title, since the workout that opens next begins
                    // with slot 1.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // The workout opens with no transition animation. finishAffinity then removes this
                // activity and those below it in the task that share its affinity, so back
                // navigation from the workout does not return here.
                Intent timerExe = new Intent(Dia06ActTime.this, ActivityFrags.class);
                startActivity(timerExe);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        // The timer is started before the "start2" phrase is queued, so the spoken cue does not
        // delay the first tick.
        cTimer.start();
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    /**
     * An inner class, so it reads the outer activity's static fields. Constructing it builds and
     * shows the dialog at once, and no reference needs to be kept.
     */
    public class DialogInfo {
        DialogInfo(Context c) {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets only the layout's own shapes show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Layout, animation and gravity are set after setContentView. They give a full-width
            // sheet that is only as tall as its content and sits at the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView dia = dialog.findViewById(R.id.textDia);
            dia.setText(nDia);
            TextView planes = dialog.findViewById(R.id.textPlanes);
            planes.setText(textPlanes);
            TextView cDias = dialog.findViewById(R.id.textRutina);
            cDias.setText(textRutina);
            TextView date = dialog.findViewById(R.id.textDesc);
            date.setText(textDesc);
            TextView segundos = dialog.findViewById(R.id.textTimeEx);
            // The dialog repeats the level-dependent work and rest seconds chosen in onCreate.
            segundos.setText(timeSerie);
            TextView rest = dialog.findViewById(R.id.textTimeRest);
            rest.setText(timePause);
            Button cerrar = (Button) dialog.findViewById(R.id.buttonOk);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog. The countdown that the info button paused
                    // stays paused until Continuar is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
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
        if (cTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // The pause is forced here so the countdown stays halted even if a tick arrives before the
        // cancel.
        isPaused = true;
        if (cTimer != null) {
            // The timer is cancelled directly because no tick may come while the activity is
            // stopped, and onStart builds a new one if needed.
            cTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // The activity is finished before the plan screen is chosen. The same level order as in
        // onCreate applies, so level 1 wins and is also the default.
        finish();
        sp = getSharedPreferences("Plan1",
                Context.MODE_PRIVATE);
        final boolean[] level1Enabled = {sp.getBoolean("level1", true)};
        final boolean[] level2Enabled = {sp.getBoolean("level2", false)};
        final boolean[] level3Enabled = {sp.getBoolean("level3", false)};
        // The three levels map to Plan1Act, Plan4Act and Plan7Act. If no level flag is true, none
        // opens and back simply closes this screen.
        if (level1Enabled[0]) {
            Intent plan = new Intent(Dia06ActTime.this, Plan1Act.class);
            startActivity(plan);
        } else if (level2Enabled[0]) {
            Intent plan = new Intent(Dia06ActTime.this, Plan4Act.class);
            startActivity(plan);
        } else if (level3Enabled[0]) {
            Intent plan = new Intent(Dia06ActTime.this, Plan7Act.class);
            startActivity(plan);
        }
    }

}//#### FINAL DE DIAACT ####
