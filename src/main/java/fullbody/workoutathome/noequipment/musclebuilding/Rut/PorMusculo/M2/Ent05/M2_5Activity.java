/*
 * Builds one workout screen: it lists fifteen exercises with their names, animations and a
 * per-exercise duration, and runs a ten-second pre-start countdown before opening the exercise
 * sequence. onCreate fills a set of public static fields (exercise name, description, animation
 * and video strings, plus the level-dependent times) and binds them to the layout, so the click
 * handlers, the countdown and the info dialog all read the same values. The isPaused and
 * isCanceled flags are the shared stop signal: the click handlers, the pause button and the
 * lifecycle callbacks set them, and the timer's onTick checks them and cancels itself. When the
 * countdown finishes, ActivityFrags is launched and this task's stack is cleared.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.M2HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Single screen for this routine; onCreate must run before start() or DialogInfo, since both read
 * fields that onCreate assigns.
 */
public class M2_5Activity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised once in onCreate; every spoken prompt here goes through initQueue on
     * this instance.
     */
    private TTSManager ttsManager = null;

    /**
     * Private "Workout" store, read only in onCreate to choose the level times; the default store
     * in sharedPref below holds the "voz" and "pito" switches.
     */
    SharedPreferences sp;
    private SharedPreferences sharedPref;

    /**
     * isPaused and isCanceled together are the stop signal for the running timer: any true value
     * makes the next onTick call cancel() instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set only in onStop when a countdown was actually running, and consumed in onStart, so only a
     * countdown interrupted by leaving the screen restarts by itself.
     */
    private boolean resumeOnStart = false;

    /**
     * Milliseconds left on the countdown; onTick keeps it current, so a later start() resumes from
     * where the last tick left off rather than from 10000.
     */
    private long timeRemaining = 10000;

    /**
     * Static so DialogInfo and the rest of the class read the same resource ids; each onCreate
     * overwrites them.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;

    /**
     * Fifteen slots of name, description, animation and video strings, one slot per row in the
     * layout; they are public static, so they stay in place after this instance is gone and other
     * classes can read them.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    /**
     * Times as display strings, shown unchanged in every row and in the info dialog; they are
     * never parsed to numbers here.
     */
    public static String timeSerie, timePause;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen to portrait regardless of device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

// CAMBIAR CADA CLASE (4-5-6-7) M1-3
        imagenFondo = R.drawable.hiit_04;
        // These ids are kept in the static fields as well as shown, because DialogInfo later
        // writes the same title and description into its own views.
        textTitulo = R.string.musculo_2;
        textDesc = R.string.Desc_PorMusculo_40;
        ImageView top = findViewById(R.id.image);
        top.setImageResource(imagenFondo);
        TextView text0 = (TextView) findViewById(R.id.titulo);
        text0.setText(textTitulo);
        TextView text2 = (TextView) findViewById(R.id.desc);
        text2.setText(textDesc);

        // LEO DE SP "Workout" los niveles (level1, level2, level3)
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag is read with false as default, so a store with no level keys matches none of
        // the branches below.
        boolean[] wlevel1 = new boolean[]{sp.getBoolean("level1", false)};
        boolean[] wlevel2 = new boolean[]{sp.getBoolean("level2", false)};
        boolean[] wlevel3 = new boolean[]{sp.getBoolean("level3", false)};
        // Checked in order level1, level2, level3, so the first true flag wins; for example level1
        // and level3 both true gives 55 and 100. If none is true, timeSerie and timePause keep
        // whatever static value they held before.
        if (wlevel1[0]) {
            timeSerie = "55";
            timePause = "100";
        } else if (wlevel2[0]) {
            timeSerie = "65";
            timePause = "90";
        } else if (wlevel3[0]) {
            timeSerie = "75";
            timePause = "80";
        }
        // Fills the fifteen slots from string resources and the Gifs and Videos string fields;
        // slot 9 reuses slot 3's exercise and slots 14 and 15 reuse slots 1 and 2, so their rows
        // and detail screens show identical content.
        ejercicio01 = getResources().getString(R.string.z18);
        desc01 = getResources().getString(R.string.Desc_z18);
        gif01 = Gifs.z18;
        video01 = Videos.z18;
        ejercicio02 = getResources().getString(R.string.z34);
        desc02 = getResources().getString(R.string.Desc_z34);
        gif02 = Gifs.z34;
        video02 = Videos.z34;
        ejercicio03 = getResources().getString(R.string.z56);
        desc03 = getResources().getString(R.string.Desc_z56);
        gif03 = Gifs.z56;
        video03 = Videos.z56;
        ejercicio04 = getResources().getString(R.string.z59);
        desc04 = getResources().getString(R.string.Desc_z59);
        gif04 = Gifs.z59;
        video04 = Videos.z59;
        ejercicio05 = getResources().getString(R.string.z86);
        desc05 = getResources().getString(R.string.Desc_z86);
        gif05 = Gifs.z86;
        video05 = Videos.z86;
        ejercicio06 = getResources().getString(R.string.z100);
        desc06 = getResources().getString(R.string.Desc_z100);
        gif06 = Gifs.z100;
        video06 = Videos.z100;
        ejercicio07 = getResources().getString(R.string.z101);
        desc07 = getResources().getString(R.string.Desc_z101);
        gif07 = Gifs.z101;
        video07 = Videos.z101;
        ejercicio08 = getResources().getString(R.string.z08);
        desc08 = getResources().getString(R.string.Desc_z08);
        gif08 = Gifs.z08;
        video08 = Videos.z08;
        ejercicio09 = getResources().getString(R.string.z56);
        desc09 = getResources().getString(R.string.Desc_z56);
        gif09 = Gifs.z56;
        video09 = Videos.z56;
        ejercicio10 = getResources().getString(R.string.z52);
        desc10 = getResources().getString(R.string.Desc_z52);
        gif10 = Gifs.z52;
        video10 = Videos.z52;
        ejercicio11 = getResources().getString(R.string.z93);
        desc11 = getResources().getString(R.string.Desc_z93);
        gif11 = Gifs.z93;
        video11 = Videos.z93;
        ejercicio12 = getResources().getString(R.string.z44);
        desc12 = getResources().getString(R.string.Desc_z44);
        gif12 = Gifs.z44;
        video12 = Videos.z44;
        ejercicio13 = getResources().getString(R.string.z48);
        desc13 = getResources().getString(R.string.Desc_z48);
        gif13 = Gifs.z48;
        video13 = Videos.z48;
        ejercicio14 = getResources().getString(R.string.z18);
        desc14 = getResources().getString(R.string.Desc_z18);
        gif14 = Gifs.z18;
        video14 = Videos.z18;
        ejercicio15 = getResources().getString(R.string.z34);
        desc15 = getResources().getString(R.string.Desc_z34);
        gif15 = Gifs.z34;
        video15 = Videos.z34;

        // ASIGNO NOMBRE A LAS VIEWS (LOS TITULOS)
        TextView names1 = (TextView) findViewById(R.id.text01);
        // Row titles come from the slot names just loaded, so the row order on screen matches the
        // slot numbering used by the click handlers.
        names1.setText(ejercicio01);
        TextView names2 = (TextView) findViewById(R.id.text02);
        names2.setText(ejercicio02);
        TextView names3 = (TextView) findViewById(R.id.text03);
        names3.setText(ejercicio03);
        TextView names4 = (TextView) findViewById(R.id.text04);
        names4.setText(ejercicio04);
        TextView names5 = (TextView) findViewById(R.id.text05);
        names5.setText(ejercicio05);
        TextView names6 = (TextView) findViewById(R.id.text06);
        names6.setText(ejercicio06);
        TextView names7 = (TextView) findViewById(R.id.text07);
        names7.setText(ejercicio07);
        TextView names8 = (TextView) findViewById(R.id.text08);
        names8.setText(ejercicio08);
        TextView names9 = (TextView) findViewById(R.id.text09);
        names9.setText(ejercicio09);
        TextView names10 = (TextView) findViewById(R.id.text10);
        names10.setText(ejercicio10);
        TextView names11 = (TextView) findViewById(R.id.text11);
        names11.setText(ejercicio11);
        TextView names12 = (TextView) findViewById(R.id.text12);
        names12.setText(ejercicio12);
        TextView names13 = (TextView) findViewById(R.id.text13);
        names13.setText(ejercicio13);
        TextView names14 = (TextView) findViewById(R.id.text14);
        names14.setText(ejercicio14);
        TextView names15 = (TextView) findViewById(R.id.text15);
        names15.setText(ejercicio15);

        // ASIGNO IMAGENES / GIFS
        GifImageView imagegifview1 = findViewById(R.id.gif01);
        // Glide takes each animation string as its load source and loads it into the matching
        // GifImageView; each row uses its own slot's string.
        Glide.with(this).load(gif01).into(imagegifview1);
        GifImageView imagegifview2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imagegifview2);
        GifImageView imagegifview3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imagegifview3);
        GifImageView imagegifview4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imagegifview4);
        GifImageView imagegifview5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imagegifview5);
        GifImageView imagegifview6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imagegifview6);
        GifImageView imagegifview7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imagegifview7);
        GifImageView imagegifview8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(imagegifview8);
        GifImageView imagegifview9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(imagegifview9);
        GifImageView imagegifview10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(imagegifview10);
        GifImageView imagegifview11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(imagegifview11);
        GifImageView imagegifview12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(imagegifview12);
        GifImageView imagegifview13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(imagegifview13);
        GifImageView imagegifview14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(imagegifview14);
        GifImageView imagegifview15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imagegifview15);

        //ASIGNO EL TIEMPO
        TextView times01 = (TextView) findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, because the duration depends only on the
        // chosen level, not on the exercise.
        times01.setText(timeSerie);
        TextView times02 = (TextView) findViewById(R.id.secs02);
        times02.setText(timeSerie);
        TextView times03 = (TextView) findViewById(R.id.secs03);
        times03.setText(timeSerie);
        TextView times04 = (TextView) findViewById(R.id.secs04);
        times04.setText(timeSerie);
        TextView times05 = (TextView) findViewById(R.id.secs05);
        times05.setText(timeSerie);
        TextView times06 = (TextView) findViewById(R.id.secs06);
        times06.setText(timeSerie);
        TextView times07 = (TextView) findViewById(R.id.secs07);
        times07.setText(timeSerie);
        TextView times08 = (TextView) findViewById(R.id.secs08);
        times08.setText(timeSerie);
        TextView times09 = (TextView) findViewById(R.id.secs09);
        times09.setText(timeSerie);
        TextView times10 = (TextView) findViewById(R.id.secs10);
        times10.setText(timeSerie);
        TextView times11 = (TextView) findViewById(R.id.secs11);
        times11.setText(timeSerie);
        TextView times12 = (TextView) findViewById(R.id.secs12);
        times12.setText(timeSerie);
        TextView times13 = (TextView) findViewById(R.id.secs13);
        times13.setText(timeSerie);
        TextView times14 = (TextView) findViewById(R.id.secs14);
        times14.setText(timeSerie);
        TextView times15 = (TextView) findViewById(R.id.secs15);
        times15.setText(timeSerie);

        // RELACIONO LAYOUT CON EJERCICIO PARA CUANDO PULSE SEA CLICKABLE
        LinearLayout ejer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Each row's container is the click target, so a tap anywhere on the row opens that
        // exercise's details.
        LinearLayout ejer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // intent para abrir el evento al hacer click
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the countdown cancel on its next tick; because isPaused
                // is already true when onStop runs, resumeOnStart stays false and returning from
                // the detail screen does not restart the countdown automatically.
                isPaused = true;
                isCanceled = true;
                // CREO UN INTENT POR CADA EJERCICIO
                Intent ver = new Intent(M2_5Activity.this, DetailActCls.class);
                ver.putExtra("titulo", ejercicio01);
                ver.putExtra("desc", desc01);
                ver.putExtra("gif", gif01);
                ver.putExtra("video", video01);
                startActivity(ver);
            }
        });

        // Same pattern as the first row: stop the countdown, then pass this slot's four strings to
        // DetailActCls under the keys "titulo", "desc", "gif" and "video".
        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // CREO UN INTENT POR CADA EJERCICIO
                Intent ver = new Intent(M2_5Activity.this, DetailActCls.class);
                ver.putExtra("titulo", ejercicio02);
                ver.putExtra("desc", desc02);
                ver.putExtra("gif", gif02);
                ver.putExtra("video", video02);
                startActivity(ver);
            }
        });

        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // CREO UN INTENT POR CADA EJERCICIO
                Intent ver = new Intent(M2_5Activity.this, DetailActCls.class);
                ver.putExtra("titulo", ejercicio03);
                ver.putExtra("desc", desc03);
                ver.putExtra("gif", gif03);
                ver.putExtra("video", video03);
                startActivity(ver);
            }
        });

        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // CREO UN INTENT POR CADA EJERCICIO
                Intent ver = new Intent(M2_5Activity.this, DetailActCls.class);
                ver.putExtra("titulo", ejercicio04);
                ver.putExtra("desc", desc04);
                ver.putExtra("gif", gif04);
                ver.putExtra("video", video04);
                startActivity(ver);
            }
        });

        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // CREO UN INTENT POR CADA EJERCICIO
                Intent ver = new Intent(M2_5Activity.this, DetailActCls.class);
                ver.putExtra("titulo", ejercicio05);
                ver.putExtra("desc", desc05);
                ver.putExtra("gif", gif05);
                ver.putExtra("video", video05);
                startActivity(ver);
            }
        });

        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // CREO UN INTENT POR CADA EJERCICIO
                Intent ver = new Intent(M2_5Activity.this, DetailActCls.class);
                ver.putExtra("titulo", ejercicio06);
                ver.putExtra("desc", desc06);
                ver.putExtra("gif", gif06);
                ver.putExtra("video", video06);
                startActivity(ver);
            }
        });

        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // CREO UN INTENT POR CADA EJERCICIO
                Intent ver = new Intent(M2_5Activity.this, DetailActCls.class);
                ver.putExtra("titulo", ejercicio07);
                ver.putExtra("desc", desc07);
                ver.putExtra("gif", gif07);
                ver.putExtra("video", video07);
                startActivity(ver);
            }
        });

        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // CREO UN INTENT POR CADA EJERCICIO
                Intent ver = new Intent(M2_5Activity.this, DetailActCls.class);
                ver.putExtra("titulo", ejercicio08);
                ver.putExtra("desc", desc08);
                ver.putExtra("gif", gif08);
                ver.putExtra("video", video08);
                startActivity(ver);
            }
        });

        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // CREO UN INTENT POR CADA EJERCICIO
                Intent ver = new Intent(M2_5Activity.this, DetailActCls.class);
                ver.putExtra("titulo", ejercicio09);
                ver.putExtra("desc", desc09);
                ver.putExtra("gif", gif09);
                ver.putExtra("video", video09);
                startActivity(ver);
            }
        });

        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // CREO UN INTENT POR CADA EJERCICIO
                Intent ver = new Intent(M2_5Activity.this, DetailActCls.class);
                ver.putExtra("titulo", ejercicio10);
                ver.putExtra("desc", desc10);
                ver.putExtra("gif", gif10);
                ver.putExtra("video", video10);
                startActivity(ver);
            }
        });

        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // CREO UN INTENT POR CADA EJERCICIO
                Intent ver = new Intent(M2_5Activity.this, DetailActCls.class);
                ver.putExtra("titulo", ejercicio11);
                ver.putExtra("desc", desc11);
                ver.putExtra("gif", gif11);
                ver.putExtra("video", video11);
                startActivity(ver);
            }
        });

        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // CREO UN INTENT POR CADA EJERCICIO
                Intent ver = new Intent(M2_5Activity.this, DetailActCls.class);
                ver.putExtra("titulo", ejercicio12);
                ver.putExtra("desc", desc12);
                ver.putExtra("gif", gif12);
                ver.putExtra("video", video12);
                startActivity(ver);
            }
        });

        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // CREO UN INTENT POR CADA EJERCICIO
                Intent ver = new Intent(M2_5Activity.this, DetailActCls.class);
                ver.putExtra("titulo", ejercicio13);
                ver.putExtra("desc", desc13);
                ver.putExtra("gif", gif13);
                ver.putExtra("video", video13);
                startActivity(ver);
            }
        });

        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // CREO UN INTENT POR CADA EJERCICIO
                Intent ver = new Intent(M2_5Activity.this, DetailActCls.class);
                ver.putExtra("titulo", ejercicio14);
                ver.putExtra("desc", desc14);
                ver.putExtra("gif", gif14);
                ver.putExtra("video", video14);
                startActivity(ver);
            }
        });

        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // CREO UN INTENT POR CADA EJERCICIO
                Intent ver = new Intent(M2_5Activity.this, DetailActCls.class);
                ver.putExtra("titulo", ejercicio15);
                ver.putExtra("desc", desc15);
                ver.putExtra("gif", gif15);
                ver.putExtra("video", video15);
                startActivity(ver);
            }
        });

        // Progress is driven by onTick as remaining tenths of a second, so the value shrinks as
        // time runs out.
        progressBar = findViewById(R.id.progressBar);

        // rotate progress bar 180 degrees
        progressBar.setRotation(180);

        // textView shows the whole seconds left; textView2 shows the start prompt until the first
        // running tick clears it.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // Creo el objeto llamado ttsManager (usado mas adelante) para cual quier cuenta atrás que tenga la clase
        ttsManager = new TTSManager();
        // init receives this activity as its context before any prompt is queued; start() and the
        // pause button rely on it being ready.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so the close button cancels the countdown and
                // returns to the muscle home screen the same way the back key does.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reference is discarded at once, so any visible effect has to come from the
                // DialogMenu constructor itself.
                DialogMenu dialogMenu = new DialogMenu(M2_5Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Only isPaused is set, so the countdown stops on its next tick and onStop will
                // not mark it for automatic resumption; the user resumes with the continue button.
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // INFO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Pauses before building the dialog; the dialog does not stop the activity, so without
        // this flag the countdown would keep running behind it.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(M2_5Activity.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts or resumes the countdown from timeRemaining; after a pause this continues
                // from the last tick, for example from 6300 ms rather than 10000.
                start();
            }
        });
        // PAUSA
        ImageView pausa = findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer stops itself on its next tick, at most about 100
        // ms later, and timeRemaining keeps the value from the last running tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" switch defaults to true, so spoken prompts are on unless the user has
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                isPaused = true;
            }
        });
        // Hands the launching intent to onNewIntent; this class does not override it, so the
        // inherited implementation handles it.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags first; without that, the new timer's first onTick would see the old
     * values and cancel immediately.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // A new timer is built on every call from the current timeRemaining with a 100 ms tick
        // interval; countDownTimer keeps the latest one so onStop can cancel it.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Both flags are checked on every tick, which is how pause, back and the row taps
                // reach a timer they hold no reference to.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Remaining milliseconds divided by 100 gives tenths of a second, for example
                    // 7350 ms gives progress 73 and 10000 ms gives 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only while running, so a cancelled timer leaves the value from its
                    // last active tick for the next start().
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer from inside its own callback; display and timeRemaining
                    // stay as the previous running tick left them.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays on finish unless "pito" has been set to false; it defaults to
                // true like "voz".
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by name, since that is the one ActivityFrags
                    // opens with.
                    String rest = ejercicio01;
                    ttsManager.initQueue(rest);
                }
                // AL ACABAR LA CUENTA ATRAS ABRE LOS EJERCICIOS
                progressBar.setProgress(0);
                // No extras are attached; the exercise data the next screen needs stays in this
                // class's public static fields.
                Intent ver = new Intent(M2_5Activity.this, ActivityFrags.class);
                startActivity(ver);
                // Passing 0 for both animations makes the switch to ActivityFrags appear without a
                // transition.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the ones below it with the same
                // affinity, so back from the exercise sequence does not return to this countdown.
                finishAffinity();
            }
        }.start();
        // ANUNCIA EL INICIO DE LA CUENTA ATRAS
        if (sharedPref.getBoolean("voz", true)) {
            // Queued after the timer starts, so the start announcement plays while the countdown
            // is already running.
            String com = getResources().getString(R.string.start2);
            ttsManager.initQueue(com);
        }
    }

    // SALE DEL WORKOUT
    @Override
    protected void onStart() {
        // Restarts only a countdown that onStop found running; resumeOnStart is cleared first so
        // the next onStart does not restart it again.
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
            // Remembers that the countdown was live; a countdown already paused or cancelled by
            // the user is left for the continue button.
            resumeOnStart = true;
        }
        // Marked paused even when the timer is cancelled directly below, so any tick already
        // queued also stops, and a later start() clears the flag again.
        isPaused = true;
        // Null until start() has run once, so stopping the screen before any countdown skips the
        // cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the countdown through the shared flag, then finishes and opens M2HomeActivity
        // instead of calling the default back handling.
        isCanceled = true;
        finish();
        startActivity(new Intent(M2_5Activity.this, M2HomeActivity.class));
    }

    // DIALOG CON LA INFORMACION DE LA RUTINA
    public class DialogInfo {

        /**
         * Building the object shows the dialog at once; callers keep no reference, and it closes
         * through the OK button or by being cancelled, since setCancelable is true.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog_info layout draw its own shape
            // without the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width with height fitted to content, and with the BOTTOM gravity below, the
            // dialog sits as a bottom sheet that slides with DialogAnimation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textNivel = dialog.findViewById(R.id.textRutina);
            // Reads the static ids and times set in onCreate, so the dialog reflects the level
            // chosen when the screen was created.
            textNivel.setText(textTitulo);
            TextView textDesc2 = dialog.findViewById(R.id.textDesc);
            textDesc2.setText(textDesc);
            TextView textTime = dialog.findViewById(R.id.textTimeEx);
            textTime.setText(timeSerie);
            TextView textPause = dialog.findViewById(R.id.textTimeRest);
            textPause.setText(timePause);
            TextView textTime2 = dialog.findViewById(R.id.textCoach);
            // The coach line is set to a fixed string resource rather than any value from this
            // routine.
            textTime2.setText(R.string.espacio);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown last, after every text and the OK listener are in place.
            dialog.show();
        }
    }
}
