/*
 * Shows a routine's intro screen with a background, a title and a description, fifteen exercise
 * rows and a ten-second countdown before the routine starts. Each row has a name, an animated GIF
 * and a seconds value. onCreate fills public static fields with each exercise's texts, GIF and
 * video references, plus the work and rest times chosen by level flags in the "Workout"
 * preferences, then binds them to views and click handlers. The continue button calls start(),
 * whose timer updates the timer text and progress bar and, when it ends, opens ActivityFrags and
 * closes this task's activities. The click handlers, lifecycle methods and timer share isPaused
 * and isCanceled; the timer stops itself on its next tick when either is set, and timeRemaining
 * lets a later start() carry on from where the last run stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.M7HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class M7_1Activity extends AppCompatActivity {

    /**
     * Set to millisUntilFinished / 100 on each running tick, and rotated 180 degrees in onCreate
     * so it draws in the reverse direction.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, refreshed on each running tick.
     */
    private TextView textView;
    /**
     * Holds the start label until the first running tick clears it.
     */
    private TextView textView2;
    /**
     * Created and initialised in onCreate, then used for the pause prompt, the start prompt and
     * the first exercise name, but only while the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Default preferences, read for "voz" and "pito"; both default to true, so speech and the
     * whistle stay on unless turned off.
     */
    private SharedPreferences sharedPref;

    /**
     * Set by the pause, settings and info buttons, by any exercise row and by onStop; only start()
     * clears it. The timer reads it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and onBackPressed and cleared only in start(); like isPaused, it
     * makes the timer cancel itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(), so onStop does nothing to the timer if the screen is left
     * before the countdown ever ran.
     */
    private CountDownTimer cdt;
    /**
     * Set by onStop only when a countdown was actually running, and consumed once by the next
     * onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Starts at 10,000 ms and is overwritten only by running ticks, never reset, so a start()
     * after a pause at 6,300 ms counts down from 6,300 rather than 10,000.
     */
    private long timeRemaining = 10000; // 10 segundos

    /**
     * Names of the fifteen exercises, filled in onCreate. They are static, so they outlive this
     * instance and other classes can reach them; onFinish also speaks ejercicio01.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Descriptions matching ejercicio01 to ejercicio15 by number; each row sends its own one to
     * DetailActCls as the "desc" extra.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    /**
     * GIF references loaded into the rows by Glide and sent as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    /**
     * Video references not shown on this screen, only passed on as the "video" extra.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * Seconds of work and rest, as text. They are assigned only when a level flag is true;
     * otherwise, being static, they keep the value from an earlier onCreate, or null if none ever
     * set them.
     */
    public static String timeSerie, timePause;
    /**
     * Resource ids set in onCreate and read again by DialogInfo, which is why they live in fields
     * and not locals.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    /**
     * The private "Workout" preference file that holds the level flags, separate from the default
     * preferences in sharedPref.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        imagenFondo = R.drawable.clases_06;
        textTitulo = R.string.musculo_13;
        textDesc = R.string.Desc_PorMusculo_20;

        //----------------------Configurar Background--------------------------------
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView tvTitulo = findViewById(R.id.titulo);
        tvTitulo.setText(textTitulo);

        TextView tvDesc = findViewById(R.id.desc);
        tvDesc.setText(textDesc);
        //-----------------------Configurar Rutina----------------------------------
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag is read once. The chain below checks them in order, so level1 wins if several
        // are true; with level2 and level3 both true, the times become 40 and 50.
        final boolean level1[] = {sp.getBoolean("level1", false)};
        final boolean level2[] = {sp.getBoolean("level2", false)};
        final boolean level3[] = {sp.getBoolean("level3", false)};
        if (level1[0]){
            timeSerie = "30";
            timePause = "60";
        }else if (level2[0]){
            timeSerie = "40";
            timePause = "50";
        }else if (level3[0]){
            timeSerie = "50";
            timePause = "40";
        }
        //------------------------Configurar Ejercicios-----------------------------
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;

        ejercicio03 = getResources().getString(R.string.z08);
        desc03 = getResources().getString(R.string.Desc_z08);
        gif03 = Gifs.z08;
        video03 = Videos.z08;

        ejercicio04 = getResources().getString(R.string.z11);
        desc04 = getResources().getString(R.string.Desc_z11);
        gif04 = Gifs.z11;
        video04 = Videos.z11;

        ejercicio05 = getResources().getString(R.string.z15);
        desc05 = getResources().getString(R.string.Desc_z15);
        gif05 = Gifs.z15;
        video05 = Videos.z15;

        ejercicio06 = getResources().getString(R.string.z18);
        desc06 = getResources().getString(R.string.Desc_z18);
        gif06 = Gifs.z18;
        video06 = Videos.z18;

        ejercicio07 = getResources().getString(R.string.z22);
        desc07 = getResources().getString(R.string.Desc_z22);
        gif07 = Gifs.z22;
        video07 = Videos.z22;

        ejercicio08 = getResources().getString(R.string.z23);
        desc08 = getResources().getString(R.string.Desc_z23);
        gif08 = Gifs.z23;
        video08 = Videos.z23;

        ejercicio09 = getResources().getString(R.string.z28);
        desc09 = getResources().getString(R.string.Desc_z28);
        gif09 = Gifs.z28;
        video09 = Videos.z28;

        ejercicio10 = getResources().getString(R.string.z34);
        desc10 = getResources().getString(R.string.Desc_z34);
        gif10 = Gifs.z34;
        video10 = Videos.z34;

        ejercicio11 = getResources().getString(R.string.z37);
        desc11 = getResources().getString(R.string.Desc_z37);
        gif11 = Gifs.z37;
        video11 = Videos.z37;

        ejercicio12 = getResources().getString(R.string.z40);
        desc12 = getResources().getString(R.string.Desc_z40);
        gif12 = Gifs.z40;
        video12 = Videos.z40;

        ejercicio13 = getResources().getString(R.string.z91);
        desc13 = getResources().getString(R.string.Desc_z91);
        gif13 = Gifs.z91;
        video13 = Videos.z91;

        ejercicio14 = getResources().getString(R.string.z50);
        desc14 = getResources().getString(R.string.Desc_z50);
        gif14 = Gifs.z50;
        video14 = Videos.z50;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        //------------------------Mostrar Ejercicios-----------------------------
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

        //------------------------Mostrar GIFS-----------------------------------
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each GIF reference into its GifImageView, matched by number.
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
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

        //----------------------Mostrar Repeticiones------------------------------
        TextView tvClase01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, so all fifteen exercises use one work time set
        // by the level.
        tvClase01.setText((timeSerie));
        TextView tvClase02 = findViewById(R.id.secs02);
        tvClase02.setText((timeSerie));
        TextView tvClase03 = findViewById(R.id.secs03);
        tvClase03.setText((timeSerie));
        TextView tvClase04 = findViewById(R.id.secs04);
        tvClase04.setText((timeSerie));
        TextView tvClase05 = findViewById(R.id.secs05);
        tvClase05.setText((timeSerie));
        TextView tvClase06 = findViewById(R.id.secs06);
        tvClase06.setText((timeSerie));
        TextView tvClase07 = findViewById(R.id.secs07);
        tvClase07.setText((timeSerie));
        TextView tvClase08 = findViewById(R.id.secs08);
        tvClase08.setText((timeSerie));
        TextView tvClase09 = findViewById(R.id.secs09);
        tvClase09.setText((timeSerie));
        TextView tvClase10 = findViewById(R.id.secs10);
        tvClase10.setText((timeSerie));
        TextView tvClase11 = findViewById(R.id.secs11);
        tvClase11.setText((timeSerie));
        TextView tvClase12 = findViewById(R.id.secs12);
        tvClase12.setText((timeSerie));
        TextView tvClase13 = findViewById(R.id.secs13);
        tvClase13.setText((timeSerie));
        TextView tvClase14 = findViewById(R.id.secs14);
        tvClase14.setText((timeSerie));
        TextView tvClase15 = findViewById(R.id.secs15);
        tvClase15.setText((timeSerie));

        // --------------- Botones ----------------//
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

        // A row tap opens the detail screen for that exercise, carrying its name, description, GIF
        // and video as extras.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes a running countdown cancel itself on its next tick.
                // onStop then sees it as stopped and does not mark it for resume, so coming back
                // needs the continue button.
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the keys "titulo", "desc", "gif" and "video".
                Intent myintent = new Intent(M7_1Activity.this, DetailActCls.class);
                myintent.putExtra("titulo", ejercicio01);
                myintent.putExtra("desc", desc01);
                myintent.putExtra("gif", gif01);
                myintent.putExtra("video", video01);
                startActivity(myintent);
            }
        });

        // Rows 2 to 15 repeat row 1's handler, each passing its own numbered fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myintent = new Intent(M7_1Activity.this, DetailActCls.class);
                myintent.putExtra("titulo", ejercicio02);
                myintent.putExtra("desc", desc02);
                myintent.putExtra("gif", gif02);
                myintent.putExtra("video", video02);
                startActivity(myintent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myintent = new Intent(M7_1Activity.this, DetailActCls.class);
                myintent.putExtra("titulo", ejercicio03);
                myintent.putExtra("desc", desc03);
                myintent.putExtra("gif", gif03);
                myintent.putExtra("video", video03);
                startActivity(myintent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myintent = new Intent(M7_1Activity.this, DetailActCls.class);
                myintent.putExtra("titulo", ejercicio04);
                myintent.putExtra("desc", desc04);
                myintent.putExtra("gif", gif04);
                myintent.putExtra("video", video04);
                startActivity(myintent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myintent = new Intent(M7_1Activity.this, DetailActCls.class);
                myintent.putExtra("titulo", ejercicio05);
                myintent.putExtra("desc", desc05);
                myintent.putExtra("gif", gif05);
                myintent.putExtra("video", video05);
                startActivity(myintent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myintent = new Intent(M7_1Activity.this, DetailActCls.class);
                myintent.putExtra("titulo", ejercicio06);
                myintent.putExtra("desc", desc06);
                myintent.putExtra("gif", gif06);
                myintent.putExtra("video", video06);
                startActivity(myintent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myintent = new Intent(M7_1Activity.this, DetailActCls.class);
                myintent.putExtra("titulo", ejercicio07);
                myintent.putExtra("desc", desc07);
                myintent.putExtra("gif", gif07);
                myintent.putExtra("video", video07);
                startActivity(myintent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myintent = new Intent(M7_1Activity.this, DetailActCls.class);
                myintent.putExtra("titulo", ejercicio08);
                myintent.putExtra("desc", desc08);
                myintent.putExtra("gif", gif08);
                myintent.putExtra("video", video08);
                startActivity(myintent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myintent = new Intent(M7_1Activity.this, DetailActCls.class);
                myintent.putExtra("titulo", ejercicio09);
                myintent.putExtra("desc", desc09);
                myintent.putExtra("gif", gif09);
                myintent.putExtra("video", video09);
                startActivity(myintent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myintent = new Intent(M7_1Activity.this, DetailActCls.class);
                myintent.putExtra("titulo", ejercicio10);
                myintent.putExtra("desc", desc10);
                myintent.putExtra("gif", gif10);
                myintent.putExtra("video", video10);
                startActivity(myintent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myintent = new Intent(M7_1Activity.this, DetailActCls.class);
                myintent.putExtra("titulo", ejercicio11);
                myintent.putExtra("desc", desc11);
                myintent.putExtra("gif", gif11);
                myintent.putExtra("video", video11);
                startActivity(myintent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myintent = new Intent(M7_1Activity.this, DetailActCls.class);
                myintent.putExtra("titulo", ejercicio12);
                myintent.putExtra("desc", desc12);
                myintent.putExtra("gif", gif12);
                myintent.putExtra("video", video12);
                startActivity(myintent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myintent = new Intent(M7_1Activity.this, DetailActCls.class);
                myintent.putExtra("titulo", ejercicio13);
                myintent.putExtra("desc", desc13);
                myintent.putExtra("gif", gif13);
                myintent.putExtra("video", video13);
                startActivity(myintent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myintent = new Intent(M7_1Activity.this, DetailActCls.class);
                myintent.putExtra("titulo", ejercicio14);
                myintent.putExtra("desc", desc14);
                myintent.putExtra("gif", gif14);
                myintent.putExtra("video", video14);
                startActivity(myintent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent myintent = new Intent(M7_1Activity.this, DetailActCls.class);
                myintent.putExtra("titulo", ejercicio15);
                myintent.putExtra("desc", desc15);
                myintent.putExtra("gif", gif15);
                myintent.putExtra("video", video15);
                startActivity(myintent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar reverses its drawing direction; the progress values themselves stay 0
        // to 100.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label holds until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // The TTS engine is set up with this activity as its context, before any handler that
        // speaks can run.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through onBackPressed, so it cancels the timer and opens
                // the home screen just as the back key does.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(M7_1Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set here, which is enough to stop a running countdown on its
                // next tick while the settings screen is open.
                isPaused = true;
                Intent myIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(myIntent);
            }
        });

        // Assigned before onCreate returns. That is enough, because the handlers and timer that
        // read it run only later.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Pausing first stops the countdown while the dialog is open. Dismissing the
                // dialog does not restart it; the continue button does.
                new DialogInfo(M7_1Activity.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new timer from the current timeRemaining.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken prompt is queued before the flag is set. The timer stops on its next
                // tick, within one 100 ms interval.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }
    /**
     * Starts or resumes the countdown: it clears both flags, builds a timer for the remaining time
     * and, if speech is on, queues the start prompt.
     */
    private void start(){
        isPaused = false;
        isCanceled = false;
        // Ticks every 100 ms, so the text and bar update ten times a second.
        cdt = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished){
                // Because the flags are checked here, the pause, row, settings, info and back
                // actions stop the timer by setting a flag rather than by calling cancel.
                if(!isPaused && !isCanceled){
                    // Integer division drops the fraction: 9,950 ms shows "9", so the display
                    // shows 9 almost at once.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // 10,000 ms gives 100 and 4,250 ms gives 42, one step per 100 ms tick.
                    int progress = (int)(millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved so the next start() resumes from here.
                    timeRemaining = millisUntilFinished;
                }else{
                    // On this path timeRemaining is left unchanged, so it keeps the value from the
                    // last running tick.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext()); // pito de aviso.
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise name as the countdown hands over to the routine.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, since the last tick usually leaves it just above zero.
                progressBar.setProgress(0);
                Intent myIntent = new Intent(M7_1Activity.this, ActivityFrags.class);
                startActivity(myIntent);
                // Turns off the transition animation for the switch to ActivityFrags.
                overridePendingTransition(0,0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from ActivityFrags cannot return to this countdown.
                finishAffinity();
            }
        };
        cdt.start();
        // The start prompt is queued right after the timer starts, on every call, including
        // resumes.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }
    /**
     * Building one shows the dialog at once; no reference is kept, and the Ok button or a cancel
     * dismisses it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // No title bar, plus a transparent window background, so only the dialog_info layout
            // is drawn.
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            // Back or a tap outside also dismisses it, like Ok.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and as tall as its content, pinned to the bottom with the DialogAnimation
            // style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rutina = dialog.findViewById(R.id.textRutina);
            // Reads the static ids set in onCreate, so it shows this routine's title and
            // description.
            rutina.setText (textTitulo);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText( textDesc);

            TextView texttimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the same work and rest times the rows use, as last set by the level chain.
            texttimeEx.setText(timeSerie);

            TextView textRest = dialog.findViewById(R.id.textTimeRest);
            textRest.setText(timePause);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            // The coach line gets the espacio string resource.
            textCoach.setText(R.string.espacio);

            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            // Cleared before start() so a later onStart without a new onStop cannot start a second
            // timer.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (cdt != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Set for any stop, so a timer stopped by a row, the pause button or a dialog stays
        // stopped; only the resume flag above brings a running one back.
        isPaused = true;
        if (cdt != null) {
            // Cancelling here stops the timer at once, rather than waiting for a tick to notice
            // isPaused.
            cdt.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // A timer still running stops on its next tick instead of opening ActivityFrags after the
        // user has left.
        isCanceled = true;
        // finish() is called first; the new activity still starts, because startActivity works on
        // a finishing activity.
        finish();
        Intent myIntent = new Intent(M7_1Activity.this, M7HomeActivity.class);
        startActivity(myIntent);
    }
}
