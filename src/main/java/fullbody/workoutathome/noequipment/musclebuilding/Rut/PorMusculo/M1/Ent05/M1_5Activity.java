/*
 * Android screen that previews a fixed 15-exercise routine and runs a 10-second countdown before
 * the workout starts. onCreate reads the level flags to pick work and rest seconds, fills the
 * public static exercise fields, and binds them to the rows, GIFs and per-row second labels.
 * Tapping a row opens DetailActCls with that slot's data. The continue button calls start(), which
 * ticks every 100 ms until it opens ActivityFrags. The isPaused, isCanceled, timeRemaining and
 * resumeOnStart fields are shared by the tick callback, the buttons, onStop and onStart, so a
 * paused countdown can resume where it stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.M1HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class M1_5Activity extends AppCompatActivity {

    /**
     * Rotated 180 degrees in onCreate; each tick sets its progress to the remaining tenths of a
     * second.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; the pause, row, edit and info buttons and onStop set it, and the next
     * tick then ends the timer. Only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and onBackPressed. Unlike a pause, it stops onStop from arming
     * resumeOnStart. Only start() clears it.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Armed by onStop only when a countdown was live, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still left on the countdown, starting at 10,000 (10 s). Each active tick
     * overwrites it, so the next start() continues from the last shown value instead of restarting
     * at 10 s.
     */
    private long timeRemaining = 10000;
    /**
     * The "Workout" preferences file, read only for the level1, level2 and level3 flags.
     */
    SharedPreferences sp;
    /**
     * Default preferences holding the "voz" (speech) and "pito" (whistle) switches; both count as
     * on when the key is absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Resource ids for the header image, title and description, also reused by DialogInfo.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * Work and rest seconds kept as strings for direct display. They are static, so if no level
     * flag is set they keep the value from an earlier assignment in the process, or stay null.
     */
    public static String timeSerie, timePause;
    /**
     * Fifteen slots, each with four values: the exercise name, the description text, and the GIF
     * and video references taken from Gifs and Videos. Being public static, they outlive this
     * instance and can be reached from other classes.
     */
    public static String ejercicio01, gif01, desc01, video01,
            ejercicio02, gif02, desc02, video02,
            ejercicio03, gif03, desc03, video03,
            ejercicio04, gif04, desc04, video04,
            ejercicio05, gif05, desc05, video05,
            ejercicio06, gif06, desc06, video06,
            ejercicio07, gif07, desc07, video07,
            ejercicio08, gif08, desc08, video08,
            ejercicio09, gif09, desc09, video09,
            ejercicio10, gif10, desc10, video10,
            ejercicio11, gif11, desc11, video11,
            ejercicio12, gif12, desc12, video12,
            ejercicio13, gif13, desc13, video13,
            ejercicio14, gif14, desc14, video14,
            ejercicio15, gif15, desc15, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, so rotation does not recreate the activity and reset the
        // countdown fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        imagenFondo = R.drawable.hiit_06;
        textTitulo = R.string.musculo_1;
        textDesc = R.string.Desc_PorMusculo_40;

        ImageView img = findViewById(R.id.image);
        img.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // The checks run in the order level1, level2, level3, and the first true flag wins. For
        // example, with level2 and level3 both true the values are 65 work and 90 rest.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        boolean[] boolLevel1 = { sp.getBoolean("level1", false) };
        boolean[] boolLevel2 = { sp.getBoolean("level2", false) };
        boolean[] boolLevel3 = { sp.getBoolean("level3", false) };
        if (boolLevel1[0]) {
            timeSerie = "55";
            timePause = "100";
        } else if (boolLevel2[0]) {
            timeSerie = "65";
            timePause = "90";
        } else if (boolLevel3[0]) {
            timeSerie = "75";
            timePause = "80";
        }

        // The slots repeat three exercises five times: slots 1, 4, 7, 10 and 13 use z15, slots 2,
        // 5, 8, 11 and 14 use z56, and slots 3, 6, 9, 12 and 15 use z55. To change the routine,
        // all four values of a slot must be changed together.
        ejercicio01 = getResources().getString(R.string.z15);
        desc01 = getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;

        ejercicio02 = getResources().getString(R.string.z56);
        desc02 = getResources().getString(R.string.Desc_z56);
        gif02 = Gifs.z56;
        video02 = Videos.z56;

        ejercicio03 = getResources().getString(R.string.z55);
        desc03 = getResources().getString(R.string.Desc_z55);
        gif03 = Gifs.z55;
        video03 = Videos.z55;

        ejercicio04 = getResources().getString(R.string.z15);
        desc04 = getResources().getString(R.string.Desc_z15);
        gif04 = Gifs.z15;
        video04 = Videos.z15;

        ejercicio05 = getResources().getString(R.string.z56);
        desc05 = getResources().getString(R.string.Desc_z56);
        gif05 = Gifs.z56;
        video05 = Videos.z56;

        ejercicio06 = getResources().getString(R.string.z55);
        desc06 = getResources().getString(R.string.Desc_z55);
        gif06 = Gifs.z55;
        video06 = Videos.z55;

        ejercicio07 = getResources().getString(R.string.z15);
        desc07 = getResources().getString(R.string.Desc_z15);
        gif07 = Gifs.z15;
        video07 = Videos.z15;

        ejercicio08 = getResources().getString(R.string.z56);
        desc08 = getResources().getString(R.string.Desc_z56);
        gif08 = Gifs.z56;
        video08 = Videos.z56;

        ejercicio09 = getResources().getString(R.string.z55);
        desc09 = getResources().getString(R.string.Desc_z55);
        gif09 = Gifs.z55;
        video09 = Videos.z55;

        ejercicio10 = getResources().getString(R.string.z15);
        desc10 = getResources().getString(R.string.Desc_z15);
        gif10 = Gifs.z15;
        video10 = Videos.z15;

        ejercicio11 = getResources().getString(R.string.z56);
        desc11 = getResources().getString(R.string.Desc_z56);
        gif11 = Gifs.z56;
        video11 = Videos.z56;

        ejercicio12 = getResources().getString(R.string.z55);
        desc12= getResources().getString(R.string.Desc_z55);
        gif12= Gifs.z55;
        video12= Videos.z55;

        ejercicio13 = getResources().getString(R.string.z15);
        desc13 = getResources().getString(R.string.Desc_z15);
        gif13 = Gifs.z15;
        video13 = Videos.z15;

        ejercicio14 = getResources().getString(R.string.z56);
        desc14 = getResources().getString(R.string.Desc_z56);
        gif14 = Gifs.z56;
        video14 = Videos.z56;

        ejercicio15 = getResources().getString(R.string.z55);
        desc15= getResources().getString(R.string.Desc_z55);
        gif15= Gifs.z55;
        video15= Videos.z55;

        // Each row label shows its slot name. The view ids textNN must match slot NN, or the
        // labels and taps will disagree.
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

        // Load the GIF images into the GifImageView elements
        final GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads the GIF reference string asynchronously into the view and ties the request
        // to this activity's lifecycle.
        Glide.with(this).load(gif01).into(gifView01);

        final GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        final GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        final GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        final GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        final GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        final GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        final GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        final GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        final GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        final GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        final GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        final GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        final GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        final GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Every row shows the same work time, because the routine has one duration per level, not
        // per exercise.
        TextView secs1 = findViewById(R.id.secs01);
        secs1.setText(timeSerie);

        TextView secs2 = findViewById(R.id.secs02);
        secs2.setText(timeSerie);

        TextView secs3 = findViewById(R.id.secs03);
        secs3.setText(timeSerie);

        TextView secs4 = findViewById(R.id.secs04);
        secs4.setText(timeSerie);

        TextView secs5 = findViewById(R.id.secs05);
        secs5.setText(timeSerie);

        TextView secs6 = findViewById(R.id.secs06);
        secs6.setText(timeSerie);

        TextView secs7 = findViewById(R.id.secs07);
        secs7.setText(timeSerie);

        TextView secs8 = findViewById(R.id.secs08);
        secs8.setText(timeSerie);

        TextView secs9 = findViewById(R.id.secs09);
        secs9.setText(timeSerie);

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


        // Busca tu LinearLayout por tu ID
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

        // Agrega un OnClickListener al LinearLayout
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa la interfaz
                isPaused = true;
                // Setting both flags ends a running countdown at its next tick. Because isCanceled
                // is set, onStop will not arm resumeOnStart, so on return the user has to press
                // continue again.
                isCanceled = true;
                // Abre una nueva actividad
                Intent intent = new Intent(M1_5Activity.this, DetailActCls.class);
                // DialogInfo is not involved here; the detail screen receives the slot's four
                // values under the extras keys titulo, desc, gif and video.
                intent.putExtra("titulo", ejercicio01 );
                intent.putExtra("desc", desc01 );
                intent.putExtra("gif", gif01 );
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Same pattern as the first row: stop the countdown, then open the detail screen
                // for slot 2.
                isCanceled = true;

                Intent intent = new Intent(M1_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02 );
                intent.putExtra("desc", desc02 );
                intent.putExtra("gif", gif02 );
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa la interfaz
                isPaused = true;
                // Each row listener sets the same two flags before it launches, so opening any
                // exercise detail pauses the countdown the same way.
                isCanceled = true;

                Intent intent = new Intent(M1_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03 );
                intent.putExtra("desc", desc03 );
                intent.putExtra("gif", gif03 );
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Slot 4 repeats the slot 1 exercise data, but its intent reads the slot 4 fields.
                isCanceled = true;

                Intent intent = new Intent(M1_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04 );
                intent.putExtra("desc", desc04 );
                intent.putExtra("gif", gif04 );
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M1_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05 );
                intent.putExtra("desc", desc05 );
                intent.putExtra("gif", gif05 );
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Slot 6 passes the z55 values that were assigned to the slot 6 fields in
                // onCreate.
                isCanceled = true;

                Intent intent = new Intent(M1_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06 );
                intent.putExtra("desc", desc06 );
                intent.putExtra("gif", gif06 );
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M1_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07 );
                intent.putExtra("desc", desc07 );
                intent.putExtra("gif", gif07 );
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Slot 8 follows the same order: set the flags, build the intent, start the
                // activity.
                isCanceled = true;

                Intent intent = new Intent(M1_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08 );
                intent.putExtra("desc", desc08 );
                intent.putExtra("gif", gif08 );
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M1_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09 );
                intent.putExtra("desc", desc09 );
                intent.putExtra("gif", gif09 );
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Slot 10 shows the z15 data again, in the routine's fourth cycle.
                isCanceled = true;

                Intent intent = new Intent(M1_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10 );
                intent.putExtra("desc", desc10 );
                intent.putExtra("gif", gif10 );
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M1_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11 );
                intent.putExtra("desc", desc11 );
                intent.putExtra("gif", gif11 );
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Slot 12 closes the fourth cycle with z55.
                isCanceled = true;

                Intent intent = new Intent(M1_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12 );
                intent.putExtra("desc", desc12 );
                intent.putExtra("gif", gif12 );
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M1_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13 );
                intent.putExtra("desc", desc13 );
                intent.putExtra("gif", gif13 );
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Slot 14 shows the z56 data in the last cycle.
                isCanceled = true;

                Intent intent = new Intent(M1_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14 );
                intent.putExtra("desc", desc14 );
                intent.putExtra("gif", gif14 );
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // The last row uses the slot 15 fields, which hold the z55 data.
                isCanceled = true;

                Intent intent = new Intent(M1_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15 );
                intent.putExtra("desc", desc15 );
                intent.putExtra("gif", gif15 );
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);

        progressBar.setRotation(180f); // inits the progress bar anti-clockwise

        textView = findViewById(R.id.timer);

        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first active tick replaces the number text and clears
        // this label.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // TTS is set up here so the announcements in start(), pause and onFinish can queue speech.
        ttsManager.init(this);

        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it cancels the countdown and returns to
                // M1HomeActivity the same way the back key does.
                onBackPressed();
            }
        });

        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new  DialogMenu(M1_5Activity.this);
            }
        });

        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set here. onStop then finds the countdown paused and does not
                // arm an automatic resume.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog pauses the countdown, and dismissing it does not restart the
                // count; continue must be pressed.
                isPaused = true;
                new DialogInfo(M1_5Activity.this);
            }
        });

        final ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue builds a new timer from timeRemaining, so after a pause the count picks
                // up at the last displayed value.
                start();
            }
        });

        final ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause is announced only when "voz" is on. A missing key counts as on.
                if (sharedPref.getBoolean("voz", true) == true) {
                    String voicText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voicText);
                }
                // The timer is not cancelled here. The next tick sees the flag and ends the timer,
                // and timeRemaining keeps the last active value.
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }

    private void start() {
        isPaused = false;
        // Both flags are cleared first, or the first tick of the new timer would end it at once.
        isCanceled = false;
        // The timer starts with timeRemaining as its length and a 100 ms interval between onTick
        // calls.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds. For example, 9,950 ms displays 9 and
                    // 950 ms displays 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is counted in tenths of a second. For example, 7,300 ms gives 73
                    // and the full 10,000 ms gives 100.
                    int seconds = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(seconds);
                    // Saved only on active ticks, so a paused timer leaves the last shown value
                    // for the next start().
                    timeRemaining = millisUntilFinished;
                } else {
                    // Either flag ends this timer from inside its own tick; any later resume goes
                    // through a new timer in start().
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when "pito" is on, which is the default when the key is
                // missing.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true) == true) {
                    // The announcement names the first slot's exercise, since the workout screen
                    // that follows begins with it.
                    String voicText = ejercicio01;
                    ttsManager.initQueue(voicText);
                }

                progressBar.setProgress(0);
                // ActivityFrags is started with no extras.
                Intent intent =  new Intent(M1_5Activity.this, ActivityFrags.class);
                startActivity(intent);
                // The (0, 0) arguments turn off the transition animation between the two screens.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so back from the workout does not return here.
                finishAffinity();
            }
        }.start();

        // The start announcement is queued after the timer starts, so speech does not delay the
        // first tick.
        if (sharedPref.getBoolean("voz", true) == true) {
            String voicText = getResources().getString(R.string.start2);
            ttsManager.initQueue(voicText);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so the resume happens once, not on every later
            // onStart.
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
        // The flag is forced on even when nothing was running, so no tick from an old timer can
        // update the views while stopped.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling directly stops the timer now instead of waiting up to 100 ms for the next
            // tick to check the flag.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled stops a running tick loop and keeps onStop from arming an automatic
        // resume.
        isCanceled = true;
        // The base onBackPressed is never called; this screen finishes itself and explicitly
        // starts M1HomeActivity instead.
        finish();
        Intent intent = new Intent(M1_5Activity.this, M1HomeActivity.class);
        startActivity(intent);
    }
    // >>> DIALOG INFO
    public class DialogInfo {
        /**
         * Creating the object builds and shows the dialog right away; no reference needs to be
         * kept. The caller has already set isPaused.
         */
        DialogInfo(final  Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar is removed and the background made transparent, so only the
            // dialog_info layout is drawn.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The layout is set after setContentView so the window is full width with content
            // height, anchored to the bottom with the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;// set animation
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // The title and description are resource ids, so these calls use the setText(int)
            // overload.
            textRutina.setText(textTitulo);
            TextView textDescrip = dialog.findViewById(R.id.textDesc);
            textDescrip.setText(textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The work and rest values are the same strings onCreate chose from the level flags.
            textTimeEx.setText(timeSerie);
            TextView textTimeRes = dialog.findViewById(R.id.textTimeRest);
            textTimeRes.setText(timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            // The coach line is filled with the espacio string resource.
            textCoach.setText(R.string.espacio);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This only closes the dialog. The countdown stays paused until continue is
                    // pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
