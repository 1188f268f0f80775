/*
 * Shows one routine of fifteen exercises and runs a ten-second lead-in countdown, then hands over
 * to ActivityFrags. onCreate fills the public static fields with the background, title and
 * description, the work and rest seconds for the saved level, and each exercise's name,
 * description, gif and video. It binds those fields to the rows, the info dialog and the detail
 * screen. start() drives a CountDownTimer whose ticks check isPaused and isCanceled. The row,
 * edit, info, pause and back handlers set these flags, and the timer cancels itself on its next
 * tick while timeRemaining keeps the position for a later start(). onStop and onStart pause and
 * resume a countdown that was running when the screen left view.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.M7HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * All routine data lives in public static fields, so it stays set after the activity is gone and
 * can be read from other classes. Each onCreate overwrites it.
 */
public class M7_2Activity extends AppCompatActivity {

    /**
     * Drawable and string resource ids set in onCreate. DialogInfo reads textTitulo and textDesc
     * back from here instead of taking them as arguments.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    /**
     * Work and rest seconds, held as text and chosen from the saved level in onCreate. If none of
     * level1, level2 or level3 is true, they are not assigned and keep what an earlier onCreate of
     * this class left, or null the first time.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Exercise names in routine order. ejercicio01 is also the text spoken when the lead-in
     * countdown finishes.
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
     * Descriptions, passed only as the "desc" extra when the matching row is tapped.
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
     * Gif sources that Glide loads into the rows and that are passed as the "gif" extra. Locals in
     * onCreate with the same names shadow these fields, which is why those loads qualify them with
     * the class name.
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
     * Video values, passed only as the "video" extra to DetailActCls.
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
     * The private "Workout" preferences, read here only for the three level flags.
     */
    SharedPreferences sp;
    private TTSManager ttsManager = null;
    /**
     * Both flags are set by the UI handlers and cleared by start(). Either one makes the next
     * onTick cancel the timer, so a pause takes effect within one 100 ms tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The timer built by the latest start(). It stays null until the first start(), which is why
     * onStop checks it before deciding to resume or cancel.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in, starting at ten seconds. onTick overwrites it on every
     * tick, so after a pause at 6400 ms the next start() builds a fresh 6400 ms timer instead of
     * starting over.
     */
    private long timeRemaining = 10000;
    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Default preferences that hold the "voz" (speech) and "pito" (whistle) switches. Every read
     * here treats a missing key as on.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        imagenFondo = R.drawable.clases_06;
        textTitulo = R.string.musculo_13;
        textDesc = R.string.Desc_PorMusculo_25;

        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Each flag is read once. Only the first true one, in the order level1, level2, level3,
        // decides the times.
        boolean[] level01 = {sp.getBoolean("level1", false)};
        boolean[] level02 = {sp.getBoolean("level2", false)};
        boolean[] level03 = {sp.getBoolean("level3", false)};

        // Each level pairs work and rest so that they add up to 100 seconds: 35+65, 45+55 and
        // 55+45.
        if (level01[0]){
            M7_2Activity.timeSerie = "35";
            M7_2Activity.timePause = "65";
        } else if (level02[0]){
            M7_2Activity.timeSerie = "45";
            M7_2Activity.timePause = "55";
        } else if (level03[0]){
            M7_2Activity.timeSerie = "55";
            M7_2Activity.timePause = "45";
        }

        //Ejercicio 01
        ejercicio01 = getResources().getString(R.string.z23);
        // Each slot from 1 to 15 takes its name, description, gif and video from the same key.
        // Changing one exercise means changing all four lines of its slot.
        desc01 = getResources().getString(R.string.Desc_z23);
        gif01 = Gifs.z23;
        video01 = Videos.z23;
        //Ejercicio 02
        ejercicio02 = getResources().getString(R.string.z28);
        desc02 = getResources().getString(R.string.Desc_z28);
        gif02 = Gifs.z28;
        video02 = Videos.z28;
        //Ejercicio 03
        ejercicio03 = getResources().getString(R.string.z34);
        desc03 = getResources().getString(R.string.Desc_z34);
        gif03 = Gifs.z34;
        video03 = Videos.z34;
        //Ejercicio 04
        ejercicio04 = getResources().getString(R.string.z37);
        desc04 = getResources().getString(R.string.Desc_z37);
        gif04 = Gifs.z37;
        video04 = Videos.z37;
        //Ejercicio 05
        ejercicio05 = getResources().getString(R.string.z40);
        desc05 = getResources().getString(R.string.Desc_z40);
        gif05 = Gifs.z40;
        video05 = Videos.z40;
        //Ejercicio 06
        ejercicio06 = getResources().getString(R.string.z49);
        desc06 = getResources().getString(R.string.Desc_z49);
        gif06 = Gifs.z49;
        video06 = Videos.z49;
        //Ejercicio 07
        ejercicio07 = getResources().getString(R.string.z50);
        desc07 = getResources().getString(R.string.Desc_z50);
        gif07 = Gifs.z50;
        video07 = Videos.z50;
        //Ejercicio 08
        ejercicio08 = getResources().getString(R.string.z54);
        desc08 = getResources().getString(R.string.Desc_z54);
        gif08 = Gifs.z54;
        video08 = Videos.z54;
        //Ejercicio 09
        ejercicio09 = getResources().getString(R.string.z55);
        desc09 = getResources().getString(R.string.Desc_z55);
        gif09 = Gifs.z55;
        video09 = Videos.z55;
        //Ejercicio 10
        ejercicio10 = getResources().getString(R.string.z56);
        desc10 = getResources().getString(R.string.Desc_z56);
        gif10 = Gifs.z56;
        video10 = Videos.z56;
        //Ejercicio 11
        ejercicio11 = getResources().getString(R.string.z59);
        desc11 = getResources().getString(R.string.Desc_z59);
        gif11 = Gifs.z59;
        video11 = Videos.z59;
        //Ejercicio 12
        ejercicio12 = getResources().getString(R.string.z75);
        desc12 = getResources().getString(R.string.Desc_z75);
        gif12 = Gifs.z75;
        video12 = Videos.z75;
        //Ejercicio 13
        ejercicio13 = getResources().getString(R.string.z80);
        desc13 = getResources().getString(R.string.Desc_z80);
        gif13 = Gifs.z80;
        video13 = Videos.z80;
        //Ejercicio 14
        ejercicio14 = getResources().getString(R.string.z88);
        desc14 = getResources().getString(R.string.Desc_z88);
        gif14 = Gifs.z88;
        video14 = Videos.z88;
        //Ejercicio 15
        ejercicio15 = getResources().getString(R.string.z89);
        desc15 = getResources().getString(R.string.Desc_z89);
        gif15 = Gifs.z89;
        video15 = Videos.z89;

        // Rows are filled by index, so text01 to text15 must stay in step with ejercicio01 to
        // ejercicio15.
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

        GifImageView gif01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so loads stop when the
        // activity is destroyed.
        Glide.with(this).load(M7_2Activity.gif01).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(M7_2Activity.gif02).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(M7_2Activity.gif03).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(M7_2Activity.gif04).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(M7_2Activity.gif05).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(M7_2Activity.gif06).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(M7_2Activity.gif07).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(M7_2Activity.gif08).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(M7_2Activity.gif09).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(M7_2Activity.gif10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(M7_2Activity.gif11).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(M7_2Activity.gif12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(M7_2Activity.gif13).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(M7_2Activity.gif14).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(M7_2Activity.gif15).into(gif15);

        // Every row shows the same per-exercise work time, so all fifteen counters read timeSerie.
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

        // Each whole row is the tap target for its exercise's detail screen.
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

        // Opening the detail screen sets both flags, so a running countdown stops on its next
        // tick. When the user comes back it does not resume on its own, because onStop then sees
        // isPaused already set and leaves resumeOnStart false.
        layout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", M7_2Activity.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", M7_2Activity.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", M7_2Activity.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", M7_2Activity.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", M7_2Activity.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", M7_2Activity.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", M7_2Activity.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", M7_2Activity.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", M7_2Activity.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", M7_2Activity.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", M7_2Activity.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", M7_2Activity.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", M7_2Activity.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", M7_2Activity.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // The last row follows the same pattern and passes slot 15's four values.
        layout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M7_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", M7_2Activity.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Rotated half a turn, so the bar is drawn reversed as start() lowers its value tick by
        // tick.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        // textView2 shows the start prompt until the first tick clears it.
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        //TTS
        ttsManager = new TTSManager();
        // Speech is set up here, before any handler that queues text can be clicked.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Close goes through onBackPressed, so the countdown is cancelled and the muscle
                // home screen opens.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu does not touch the flags, so a running countdown keeps going while the
                // menu is shown.
                new DialogMenu(M7_2Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set. On return, onStart does not resume, because onStop saw the
                // flag, and the user has to press continue.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // The handlers above read sharedPref only when clicked, which cannot happen before
        // onCreate returns, so assigning it here is early enough.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // The constructor builds and shows the dialog itself, so the reference is not used
                // afterwards. Dismissing the dialog does not clear isPaused.
                DialogInfo diaInfo = new DialogInfo(M7_2Activity.this);
            }
        });

        ImageView bContinuar = findViewById(R.id.continuar);
        bContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue starts or resumes the countdown from timeRemaining.
                start();
            }
        });
        ImageView bPausa = findViewById(R.id.pausa);
        bPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause prompt is spoken only when speech is on, and a missing "voz" key
                // counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag is set. The timer cancels itself on its next tick, and
                // timeRemaining keeps the last tick's value for the next start().
                isPaused = true;

            }
        });

        onNewIntent(getIntent());

    }

    /**
     * Clears both flags and starts a new timer for whatever is left of the lead-in. The first call
     * runs the full 10000 ms, and later calls continue from the last recorded tick.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // A 100 ms interval gives ten ticks per second, matching the tenth-of-a-second progress
        // values.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // A CountDownTimer cannot be paused in place, so it is cancelled here and a later
                // start() builds a new one from timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division rounds down: 9950 ms shows 9, and the final second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress counts the tenths of a second left: 10000 ms gives 100 and 2350 ms
                    // gives 23.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs only when the timer reaches zero without being cancelled, so a pause or cancel
            // also skips the whistle, the speech and the screen change.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the first exercise.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // Clears the bar, then opens the exercise screen without a transition animation.
                progressBar.setProgress(0);
                Intent intent = new Intent(M7_2Activity.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task with the
                // same affinity, so back from the next screen does not return here.
                finishAffinity();
            }
        }.start();
        // The start announcement is queued right after the timer begins, and only when speech is
        // on.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }

    }

    //Dialog Info
    public class DialogInfo {
        /**
         * Builds a borderless bottom sheet from dialog_info and shows it straight away. Nothing
         * needs to keep the object.
         */
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The dialog takes the full width and the height of its content, slides in with
            // DialogAnimation and sits at the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(M7_2Activity.textTitulo);
            final TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(M7_2Activity.textDesc);
            final TextView timeEjercis = dialog.findViewById(R.id.textTimeEx);
            // Times come from the static fields, so they are whatever onCreate last chose and may
            // be null if no level flag was set.
            timeEjercis.setText(M7_2Activity.timeSerie);
            final TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(M7_2Activity.timePause);
            final TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(R.string.espacio);

            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only closes the dialog. The tap can also close it, because the dialog is
                    // set as cancelable.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /**
     * Does not call the superclass. It sets isCanceled so that a running timer stops on its next
     * tick, and so that onStop does not mark the countdown for resuming, then opens M7HomeActivity
     * in its place.
     */
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, M7HomeActivity.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so this resume happens once.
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
        // Set whether or not a timer exists. Any later countdown must go through start(), which
        // clears it.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels at once instead of waiting for the next tick. timeRemaining keeps the last
            // tick's value for the resume in onStart.
            countDownTimer.cancel();
        }
    }
}
