/*
 * Shows the third day of a plan's routine as a list of fifteen exercises and runs a ten-second
 * lead-in countdown that then opens the workout screen. onCreate reads the level flags from the
 * "Plan2" preferences to choose the work and rest seconds. It fills public static fields with the
 * day's labels and with each exercise's name, description, GIF and video, then binds them to the
 * numbered rows. start() drives the countdown, and the buttons, row taps and lifecycle callbacks
 * stop it by setting isPaused or isCanceled, which it checks on every tick; timeRemaining carries
 * the time left so a stopped countdown resumes where it stopped. onStop and onStart pause and
 * resume a running countdown, and onBackPressed returns to the plan screen for the current level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.exercise.ActivityFrags;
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
 * Keeps the day's data in static fields rather than instance fields, so the values outlive this
 * instance and are readable from DialogInfo and from any other class.
 */
public class Dia03ActTime extends AppCompatActivity {

    /**
     * Speaks cues when the "voz" setting is on; it is created and initialised near the end of
     * onCreate, and the pause button, start() and onFinish all use it after that point.
     */
    private TTSManager ttsManager = null;
    /**
     * Preferences named "Plan2" that hold the level1, level2 and level3 flags; they are read in
     * onCreate and read again in onBackPressed.
     */
    SharedPreferences sp;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Set by the pause button, the row taps, the edit and info buttons and onStop; the countdown
     * checks it on every tick and stops when it is true. Only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the row taps and by onBackPressed; it stops the countdown the same way isPaused does,
     * and start() clears it as well.
     */
    private boolean isCanceled = false;
    /**
     * The countdown most recently created by start(); it stays null until the first start, which
     * is why onStop checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop interrupted a countdown that was still running; onStart consumes it
     * and restarts. A countdown already stopped by a button stays stopped when the screen returns.
     */
    private boolean resumeOnStart = false;
    /**
     * Default preferences carrying the "voz" switch, which gates every spoken cue, and the "pito"
     * switch, which gates the whistle; both count as on when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left in the lead-in, starting at 10000 (10 s). Each tick stores the latest
     * value, so start() after a pause continues from it: pausing at 6400 restarts a 6400 ms
     * countdown rather than a full 10 s one.
     */
    private long timeRemaining = 10000;

    /**
     * Seconds of work and rest per exercise, kept as text; onCreate chooses them from the level,
     * and they are shown in every row and in DialogInfo.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Day label plus the string and drawable resource ids for the header and the info dialog; all
     * are set once in onCreate.
     */
    public static String nDia;
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;
    /**
     * Exercise names numbered 01 to 15; each number matches the same number in the desc, gif and
     * video fields, and the row with that number uses all four.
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
     * Exercise descriptions, passed as the "desc" extra when the row with the same number is
     * tapped.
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
     * GIF sources, loaded into the rows with Glide and also passed as the "gif" extra.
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
     * Video references; they are used only as the "video" extra sent to the detail screen.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // Header values for day three; they must be set before the views below read them and
        // before DialogInfo can be opened.
        nDia = "3";
        textDia = R.string.dia3;
        textRutina = R.string.Back_Arms_Abs;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.clases_04;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView tituloRutina = findViewById(R.id.titulo);
        tituloRutina.setText(textRutina);
        TextView nDescrip = findViewById(R.id.desc);
        nDescrip.setText(textDesc);
        TextView nDias = findViewById(R.id.textDia);
        nDias.setText(nDia);


        // The defaults are level1 true and the other two false, so with nothing stored the first
        // level applies. The one-element arrays only hold the values read.
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        final boolean[] level1 = {sp.getBoolean("level1", true)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};
        // The first true flag wins, in the order level1, level2, level3: level1 gives 40 s work
        // and 80 s rest, level2 gives 50/70 and level3 gives 60/60. With all three false, the
        // static fields keep whatever they held before.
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

        // Fills the fifteen exercise slots with resource text and the matching Gifs and Videos
        // constants; the order here is the order shown on screen and the order of the numbered
        // fields.
        ejercicio01 = getResources().getString(R.string.z18);
        desc01 = getResources().getString(R.string.Desc_z18);
        gif01 = Gifs.z18;
        video01 = Videos.z18;

        ejercicio02 = getResources().getString(R.string.z34);
        desc02 = getResources().getString(R.string.Desc_z34);
        gif02 = Gifs.z34;
        video02 = Videos.z34;

        ejercicio03 = getResources().getString(R.string.z59);
        desc03 = getResources().getString(R.string.Desc_z59);
        gif03 = Gifs.z59;
        video03 = Videos.z59;

        ejercicio04 = getResources().getString(R.string.z86);
        desc04 = getResources().getString(R.string.Desc_z86);
        gif04 = Gifs.z86;
        video04 = Videos.z86;

        ejercicio05 = getResources().getString(R.string.z100);
        desc05 = getResources().getString(R.string.Desc_z100);
        gif05 = Gifs.z100;
        video05 = Videos.z100;

        ejercicio06 = getResources().getString(R.string.z07);
        desc06 = getResources().getString(R.string.Desc_z07);
        gif06 = Gifs.z07;
        video06 = Videos.z07;

        ejercicio07 = getResources().getString(R.string.z32);
        desc07 = getResources().getString(R.string.Desc_z32);
        gif07 = Gifs.z32;
        video07 = Videos.z32;

        ejercicio08 = getResources().getString(R.string.z52);
        desc08 = getResources().getString(R.string.Desc_z52);
        gif08 = Gifs.z52;
        video08 = Videos.z52;

        ejercicio09 = getResources().getString(R.string.z57);
        desc09 = getResources().getString(R.string.Desc_z57);
        gif09 = Gifs.z57;
        video09 = Videos.z57;

        ejercicio10 = getResources().getString(R.string.z99);
        desc10 = getResources().getString(R.string.Desc_z99);
        gif10 = Gifs.z99;
        video10 = Videos.z99;

        ejercicio11 = getResources().getString(R.string.z88);
        desc11 = getResources().getString(R.string.Desc_z88);
        gif11 = Gifs.z88;
        video11 = Videos.z88;

        ejercicio12 = getResources().getString(R.string.z23);
        desc12 = getResources().getString(R.string.Desc_z23);
        gif12 = Gifs.z23;
        video12 = Videos.z23;

        ejercicio13 = getResources().getString(R.string.z28);
        desc13 = getResources().getString(R.string.Desc_z28);
        gif13 = Gifs.z28;
        video13 = Videos.z28;

        ejercicio14 = getResources().getString(R.string.z56);
        desc14 = getResources().getString(R.string.Desc_z56);
        gif14 = Gifs.z56;
        video14 = Videos.z56;

        ejercicio15 = getResources().getString(R.string.z75);
        desc15 = getResources().getString(R.string.Desc_z75);
        gif15 = Gifs.z75;
        video15 = Videos.z75;

        // Each row's title view takes the exercise name with the same number.
        TextView t0 = findViewById(R.id.text01);
        t0.setText(ejercicio01);
        TextView t1 = findViewById(R.id.text02);
        t1.setText(ejercicio02);
        TextView t2 = findViewById(R.id.text03);
        t2.setText(ejercicio03);
        TextView t3 = findViewById(R.id.text04);
        t3.setText(ejercicio04);
        TextView t4 = findViewById(R.id.text05);
        t4.setText(ejercicio05);
        TextView t5 = findViewById(R.id.text06);
        t5.setText(ejercicio06);
        TextView t6 = findViewById(R.id.text07);
        t6.setText(ejercicio07);
        TextView t7 = findViewById(R.id.text08);
        t7.setText(ejercicio08);
        TextView t8 = findViewById(R.id.text09);
        t8.setText(ejercicio09);
        TextView t9 = findViewById(R.id.text10);
        t9.setText(ejercicio10);
        TextView t10 = findViewById(R.id.text11);
        t10.setText(ejercicio11);
        TextView t11 = findViewById(R.id.text12);
        t11.setText(ejercicio12);
        TextView t12 = findViewById(R.id.text13);
        t12.setText(ejercicio13);
        TextView t13 = findViewById(R.id.text14);
        t13.setText(ejercicio14);
        TextView t14 = findViewById(R.id.text15);
        t14.setText(ejercicio15);

        // Glide loads each GIF asynchronously, tied to this activity's lifecycle, so loading goes
        // on after onCreate returns.
        GifImageView g0 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(g0);
        GifImageView g1 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(g1);
        GifImageView g2 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(g2);
        GifImageView g3 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(g3);
        GifImageView g4 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(g4);
        GifImageView g5 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(g5);
        GifImageView g6 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(g6);
        GifImageView g7 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(g7);
        GifImageView g8 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(g8);
        GifImageView g9 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(g9);
        GifImageView g10 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(g10);
        GifImageView g11 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(g11);
        GifImageView g12 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(g12);
        GifImageView g13 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(g13);
        GifImageView g14 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(g14);

        // Every row shows the same per-exercise time, since the level sets a single value for all
        // fifteen.
        TextView s0 = findViewById(R.id.secs01);
        s0.setText(timeSerie);
        TextView s1 = findViewById(R.id.secs02);
        s1.setText(timeSerie);
        TextView s2 = findViewById(R.id.secs03);
        s2.setText(timeSerie);
        TextView s3 = findViewById(R.id.secs04);
        s3.setText(timeSerie);
        TextView s4 = findViewById(R.id.secs05);
        s4.setText(timeSerie);
        TextView s5 = findViewById(R.id.secs06);
        s5.setText(timeSerie);
        TextView s6 = findViewById(R.id.secs07);
        s6.setText(timeSerie);
        TextView s7 = findViewById(R.id.secs08);
        s7.setText(timeSerie);
        TextView s8 = findViewById(R.id.secs09);
        s8.setText(timeSerie);
        TextView s9 = findViewById(R.id.secs10);
        s9.setText(timeSerie);
        TextView s10 = findViewById(R.id.secs11);
        s10.setText(timeSerie);
        TextView s11 = findViewById(R.id.secs12);
        s11.setText(timeSerie);
        TextView s12 = findViewById(R.id.secs13);
        s12.setText(timeSerie);
        TextView s13 = findViewById(R.id.secs14);
        s13.setText(timeSerie);
        TextView s14 = findViewById(R.id.secs15);
        s14.setText(timeSerie);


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

        // Each row handler stops a running countdown at its next tick and opens DetailActCls with
        // that exercise's four values. Because isPaused is already true when onStop runs,
        // resumeOnStart stays false and the countdown does not restart on return; the continue
        // button resumes it from timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The bar is turned upside down, so as progress falls it empties from the opposite side.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close icon takes the same path as the system back key, so it also cancels the
        // countdown and opens the plan screen for the level.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shows the shared menu dialog; unlike the other buttons, it leaves the countdown
                // flags alone.
                new DialogMenu(Dia03ActTime.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before opening settings; since isPaused is then true, onStop does not
                // mark the countdown for automatic resume.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Must be assigned before the first start() or pause tap, since both read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops at its next tick while the info dialog is open, and
                // dismissing the dialog does not restart it.
                isPaused = true;
                new DialogInfo(Dia03ActTime.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the countdown, or resumes it from timeRemaining after any kind of stop.
                start();
            }
        });


        ImageView pausar = findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Announces the pause only when voice is on; the flag is set either way, and the
                // running countdown cancels itself at its next tick.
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
     * Clears both stop flags, starts a new countdown from timeRemaining with a 100 ms tick
     * interval, and then speaks the start cue. Each call creates a new timer and stores it in
     * countDownTimer, which onStop later cancels.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long timeCount = timeRemaining;

        countDownTimer = new CountDownTimer(timeCount, 100) {
            public void onTick(long millisUntilFinished) {
                // The flags are polled here instead of the timer being cancelled from each button,
                // so a stop takes effect on the next tick; timeRemaining then keeps the last value
                // it stored.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the seconds: 7350 ms shows 7, and anything below
                    // 1000 ms shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Progress is counted in tenths of a second: 10000 ms gives 100 and 7350 ms
                    // gives 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on each tick so that a later start() resumes from here instead of from
                    // 10 s.
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs when the countdown ends without being stopped; it gives the start signals and
            // hands over to ActivityFrags.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken cue is the name of exercise 01.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia03ActTime.this, ActivityFrags.class);
                startActivity(intent);
                // Zero animations make the switch to the workout screen instant. finishAffinity
                // then closes this activity and those below it in the task that share its
                // affinity, so back does not return to the lead-in.
                Dia03ActTime.this.overridePendingTransition(0, 0);
                Dia03ActTime.this.finishAffinity();
            }
        }.start();
        // Speaks the start cue right after the timer starts, and only when voice is on.
        if (sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart does not restart the countdown a
            // second time.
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
            // Recorded only for a countdown that was running; one already stopped by a button or
            // by back still needs the continue button.
            resumeOnStart = true;
        }
        // Set even when nothing is running; the cancel() below stops the timer at once instead of
        // at its next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // The activity keeps running the rest of this method after finish(), so the plan screen
        // below is still started.
        finish();
        // The level flags are read again with the same defaults and order as in onCreate: level1
        // opens Plan2Act, level2 opens Plan5Act and level3 opens Plan8Act. With none of them set,
        // the activity only finishes.
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        final boolean[] level1 = {sp.getBoolean("level1", true)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};
        if (level1[0]) {
            startActivity(new Intent(this, Plan2Act.class));
        } else if (level2[0]) {
            startActivity(new Intent(this, Plan5Act.class));
        } else if (level3[0]) {
            startActivity(new Intent(this, Plan8Act.class));
        }
    }

    /**
     * A bottom dialog that sums up the day from the static fields; the constructor builds it and
     * shows it, so creating one is enough to display it.
     */
    public class DialogInfo {

        DialogInfo(Context c) {
            final Dialog dialog = new Dialog(c);
            // The title must be removed before setContentView, and the transparent background lets
            // the layout's own shape show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, anchored to the bottom and animated with the
            // DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tDia = dialog.findViewById(R.id.textDia);
            tDia.setText(nDia);
            TextView tPlan = dialog.findViewById(R.id.textPlanes);
            tPlan.setText(textPlanes);
            TextView tRut = dialog.findViewById(R.id.textRutina);
            tRut.setText(textRutina);
            TextView tD = dialog.findViewById(R.id.textDesc);
            tD.setText(textDesc);
            // The work and rest values are the text strings chosen from the level in onCreate.
            TextView tEX = dialog.findViewById(R.id.textTimeEx);
            tEX.setText(timeSerie);
            TextView tRe = dialog.findViewById(R.id.textTimeRest);
            tRe.setText(timePause);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog and leaves the countdown stopped.
                    dialog.dismiss();
                }
            });
            // Shown at once; because the dialog is cancelable, a tap outside it or the back key
            // also dismisses it.
            dialog.show();
        }
    }

}
