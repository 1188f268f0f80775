/*
 * Shows one day of a stretching plan as a list of fifteen exercises, and runs a short countdown
 * before the routine itself starts. onCreate fills public static fields with the day's labels,
 * each exercise's name, description, gif and video references, and the work and rest times, then
 * binds them into the layout. Each exercise row opens a detail screen with that exercise's four
 * values. The continue button calls start, which builds a timer from timeRemaining; pausing only
 * sets flags that the next tick reads before cancelling, and timeRemaining keeps the last tick's
 * value so a later start resumes from there. When the countdown ends it plays the cues the
 * preferences allow, opens ActivityFrags and closes this activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Holds the screen's countdown state in instance fields and the day's data in static fields; each
 * onCreate rewrites the statics with the same values, and DialogInfo reads them through the class
 * name.
 */
public class Dia21 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate; the pause button, start and onFinish queue speech
     * through it, each only when the "voz" preference is true, which is the default when the key
     * is missing.
     */
    private TTSManager ttsManager = null;

    //Top bar
    public static String nDia;
    /**
     * String resource ids, kept as ints so onCreate and DialogInfo can hand them straight to
     * setText(int), which resolves them against the current locale.
     */
    public static int textDia;
    public static int textPlanes;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    /**
     * Drawable id of the header image; onCreate sets it on R.id.image before anything else is
     * bound.
     */
    public static int imagenFondo;

    //Cada Ejercicio
    public static String
            timeSerie,
            timePause,

    ejercicio01,
    ejercicio02,
    ejercicio03,
    ejercicio04,
    ejercicio05,
    ejercicio06,
    ejercicio07,
    ejercicio08,
    ejercicio09,
    ejercicio10,
    ejercicio11,
    ejercicio12,
    ejercicio13,
    ejercicio14,
    ejercicio15,

    desc01,
    desc02,
    desc03,
    desc04,
    desc05,
    desc06,
    desc07,
    desc08,
    desc09,
    desc10,
    desc11,
    desc12,
    desc13,
    desc14,
    desc15,

    gif01,
    gif02,
    gif03,
    gif04,
    gif05,
    gif06,
    gif07,
    gif08,
    gif09,
    gif10,
    gif11,
    gif12,
    gif13,
    gif14,
    gif15,

    video01,
    video02,
    video03,
    video04,
    video05,
    video06,
    video07,
    video08,
    video09,
    video10,
    video11,
    video12,
    video13,
    video14,
    video15
            ;

    /**
     * Drains as the countdown runs; onCreate rotates it 180 degrees, and each tick sets its
     * progress to the tenths of a second left.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left, while textView2 holds the start prompt until the
     * first tick clears it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Every tick reads this flag; once it is true, the running timer cancels itself on its next
     * tick instead of updating the views. start clears it again.
     */
    private boolean isPaused = false;
    /**
     * Row taps set both flags; the pause, edit and info buttons and onStop set only isPaused, and
     * back sets only isCanceled. onStop reads both to tell whether a countdown was really running.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start; onStop checks it before cancelling, and also uses it to tell
     * whether a countdown ever began.
     */
    private CountDownTimer countDownTimer;
    /**
     * onStop sets it only when a countdown was running and unpaused, and onStart clears it before
     * calling start, so each stop leads to at most one resume.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds that the next start counts down from: 10000 at first, then the value of the
     * last tick. If the countdown is paused at 6400, pressing continue builds a new timer of 6400
     * ms.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences, fetched in onCreate. The "voz" key gates speech and the "pito" key
     * gates the whistle, both read as true when unset and read again at each use.
     */
    private SharedPreferences sharedPref;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so turning the device does not recreate the activity and
        // reset the countdown fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every view id looked up below; a missing id would make its
        // findViewById return null and its cast call fail.
        setContentView(R.layout.activity_clase_est_planes);

                    // The day number is kept as a String so that setText takes it as text; passing
                    // the int 21 would make setText look it up as a resource id.
                    nDia = Integer.toString(21);
                    textDia = R.string.dia21;
                    textRutina = R.string.est_musc_01;
                    textCoach = R.string.est_flexibility;
                    textDesc = R.string.Desc_estiramientoa;
                    textPlanes = R.string.est_plans_01;

                    // Stored in a static field as well as set on the view, like the other top-bar
                    // values, so DialogInfo can read it too.
                    imagenFondo = R.drawable.est_plans_01;
                    ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo); /* imagen cada dia*/
                    ((TextView) findViewById(R.id.titulo)).setText(textRutina);
                    ((TextView) findViewById(R.id.desc)).setText(textDesc);
                    ((TextView) findViewById(R.id.textDia)).setText(nDia);

                    // Seconds per exercise and per rest, used only as display text in each row and
                    // in DialogInfo; the countdown on this screen runs from timeRemaining instead.
                    timeSerie = "30";
                    timePause = "15";

                    // Each slot takes four parallel values with the same suffix: a name and
                    // description from string resources, and gif and video references from Gifs
                    // and Videos. The row listener for that slot sends exactly these four as
                    // extras.
                    ejercicio01 = getResources().getString(R.string.est_69);
                    desc01= getResources().getString(R.string.Desc_est_69);
                    gif01 = Gifs.est_69;
                    video01 = Videos.est_69;

                    ejercicio02 = getResources().getString(R.string.est_63);
                    desc02= getResources().getString(R.string.Desc_est_63);
                    gif02 = Gifs.est_63;
                    video02 = Videos.est_63;

                    ejercicio03 = getResources().getString(R.string.est_75);
                    desc03= getResources().getString(R.string.Desc_est_75);
                    gif03 = Gifs.est_75;
                    video03 = Videos.est_75;

                    ejercicio04 = getResources().getString(R.string.est_76);
                    desc04= getResources().getString(R.string.Desc_est_76);
                    gif04 = Gifs.est_76;
                    video04 = Videos.est_76;

                    ejercicio05 = getResources().getString(R.string.est_19);
                    desc05= getResources().getString(R.string.Desc_est_19);
                    gif05 = Gifs.est_19;
                    video05 = Videos.est_19;

                    ejercicio06 = getResources().getString(R.string.est_20);
                    desc06= getResources().getString(R.string.Desc_est_20);
                    gif06 = Gifs.est_20;
                    video06 = Videos.est_20;

                    ejercicio07 = getResources().getString(R.string.est_10);
                    desc07= getResources().getString(R.string.Desc_est_10);
                    gif07 = Gifs.est_10;
                    video07 = Videos.est_10;

                    ejercicio08 = getResources().getString(R.string.est_11);
                    desc08= getResources().getString(R.string.Desc_est_11);
                    gif08 = Gifs.est_11;
                    video08 = Videos.est_11;

                    ejercicio09 = getResources().getString(R.string.est_26);
                    desc09= getResources().getString(R.string.Desc_est_26);
                    gif09 = Gifs.est_26;
                    video09 = Videos.est_26;

                    ejercicio10 = getResources().getString(R.string.est_27);
                    desc10= getResources().getString(R.string.Desc_est_27);
                    gif10 = Gifs.est_27;
                    video10 = Videos.est_27;

                    ejercicio11 = getResources().getString(R.string.est_02);
                    desc11= getResources().getString(R.string.Desc_est_02);
                    gif11 = Gifs.est_02;
                    video11 = Videos.est_02;

                    // Slots 12 and 13 take the same entries as slots 09 and 10, and slot 15 takes
                    // the same entries as slot 01, so those rows show and open the same content.
                    ejercicio12 = getResources().getString(R.string.est_26);
                    desc12= getResources().getString(R.string.Desc_est_26);
                    gif12 = Gifs.est_26;
                    video12 = Videos.est_26;

                    ejercicio13 = getResources().getString(R.string.est_27);
                    desc13= getResources().getString(R.string.Desc_est_27);
                    gif13 = Gifs.est_27;
                    video13 = Videos.est_27;

                    ejercicio14 = getResources().getString(R.string.est_14);
                    desc14= getResources().getString(R.string.Desc_est_14);
                    gif14 = Gifs.est_14;
                    video14 = Videos.est_14;

                    ejercicio15 = getResources().getString(R.string.est_69);
                    desc15= getResources().getString(R.string.Desc_est_69);
                    gif15 = Gifs.est_69;
                    video15 = Videos.est_69;

                    ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
                    ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
                    ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
                    ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
                    ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
                    ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
                    ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
                    ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
                    ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
                    ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
                    ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
                    ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
                    ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
                    ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
                    ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Glide is bound to this activity, so each load follows the activity's lifecycle; each gif
        // reference is loaded into the GifImageView of the same slot number.
        GifImageView gifEjer01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifEjer01);
        GifImageView gifEjer02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifEjer02);
        GifImageView gifEjer03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifEjer03);
        GifImageView gifEjer04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifEjer04);
        GifImageView gifEjer05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifEjer05);
        GifImageView gifEjer06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifEjer06);
        GifImageView gifEjer07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifEjer07);
        GifImageView gifEjer08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifEjer08);
        GifImageView gifEjer09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifEjer09);
        GifImageView gifEjer10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifEjer10);
        GifImageView gifEjer11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifEjer11);
        GifImageView gifEjer12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifEjer12);
        GifImageView gifEjer13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifEjer13);
        GifImageView gifEjer14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifEjer14);
        GifImageView gifEjer15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifEjer15);

        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);

        // Each LinearLayout is a whole exercise row, so a tap anywhere on the row opens that
        // exercise.
        LinearLayout layoutEjercicio01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjercicio15 = findViewById(R.id.layoutEjer15);

        // A row tap sets both flags, so a running countdown cancels itself on its next tick.
        // Because isPaused is then true, onStop does not set resumeOnStart, and the user has to
        // press continue after coming back; timeRemaining keeps its value.
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The detail screen receives this slot's values only under the keys "titulo",
                // "desc", "gif" and "video", so those keys and these fields have to stay paired.
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio01);
                intent1.putExtra("desc", desc01);
                intent1.putExtra("gif", gif01);
                intent1.putExtra("video", video01);
                startActivity(intent1);
            }
        });

        // Works like the first row; this listener and those below differ only in which slot's four
        // fields they send.
        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio02);
                intent1.putExtra("desc", desc02);
                intent1.putExtra("gif", gif02);
                intent1.putExtra("video", video02);
                startActivity(intent1);
            }
        });

        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio03);
                intent1.putExtra("desc", desc03);
                intent1.putExtra("gif", gif03);
                intent1.putExtra("video", video03);
                startActivity(intent1);
            }
        });

        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio04);
                intent1.putExtra("desc", desc04);
                intent1.putExtra("gif", gif04);
                intent1.putExtra("video", video04);
                startActivity(intent1);
            }
        });

        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio05);
                intent1.putExtra("desc", desc05);
                intent1.putExtra("gif", gif05);
                intent1.putExtra("video", video05);
                startActivity(intent1);
            }
        });

        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio06);
                intent1.putExtra("desc", desc06);
                intent1.putExtra("gif", gif06);
                intent1.putExtra("video", video06);
                startActivity(intent1);
            }
        });

        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio07);
                intent1.putExtra("desc", desc07);
                intent1.putExtra("gif", gif07);
                intent1.putExtra("video", video07);
                startActivity(intent1);
            }
        });

        layoutEjercicio08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio08);
                intent1.putExtra("desc", desc08);
                intent1.putExtra("gif", gif08);
                intent1.putExtra("video", video08);
                startActivity(intent1);
            }
        });

        layoutEjercicio09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio09);
                intent1.putExtra("desc", desc09);
                intent1.putExtra("gif", gif09);
                intent1.putExtra("video", video09);
                startActivity(intent1);
            }
        });

        layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio10);
                intent1.putExtra("desc", desc10);
                intent1.putExtra("gif", gif10);
                intent1.putExtra("video", video10);
                startActivity(intent1);
            }
        });

        layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio11);
                intent1.putExtra("desc", desc11);
                intent1.putExtra("gif", gif11);
                intent1.putExtra("video", video11);
                startActivity(intent1);
            }
        });

        layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio12);
                intent1.putExtra("desc", desc12);
                intent1.putExtra("gif", gif12);
                intent1.putExtra("video", video12);
                startActivity(intent1);
            }
        });

        layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio13);
                intent1.putExtra("desc", desc13);
                intent1.putExtra("gif", gif13);
                intent1.putExtra("video", video13);
                startActivity(intent1);
            }
        });

        layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio14);
                intent1.putExtra("desc", desc14);
                intent1.putExtra("gif", gif14);
                intent1.putExtra("video", video14);
                startActivity(intent1);
            }
        });

        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent1 = new Intent(getApplicationContext(), DetailActCls.class);
                intent1.putExtra("titulo", ejercicio15);
                intent1.putExtra("desc", desc15);
                intent1.putExtra("gif", gif15);
                intent1.putExtra("video", video15);
                startActivity(intent1);
            }
        });

        // Looked up before any button can call start, because start and each of its ticks write to
        // these views.
        progressBar = findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar is drawn mirrored as its progress falls from 100
        // toward 0.
        progressBar.setRotation(180f);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);

        //Text To Speech
        textView2.setText(R.string.start);
        // Initialised before the pause and continue listeners exist, since both can queue speech
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //top bar
        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Close goes through onBackPressed, so it also flags the timer and opens Plan1Est.
                onBackPressed();
            }
        });

        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the DialogMenu constructor runs here; the countdown is not paused and keeps
                // running under the menu.
                new DialogMenu(Dia21.this);
            }
        });

        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sets only isPaused, so a running countdown stops on its next tick and onStop
                // records no resume. sharedPref is read again at each use, so preference changes
                // made on the settings screen apply when the user comes back.
                isPaused = true;
                    startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned in onCreate, before any click can be handled; the pause listener, start and
        // onFinish all read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Pauses first, so the countdown does not keep running under the dialog; closing
                // the dialog does not resume it.
                new Dia21.DialogInfo(Dia21.this);
            }
        });

        //Botones play, stop, pausa
        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            // Continue goes through start, which resumes from whatever timeRemaining the last tick
            // left.
            @Override
            public void onClick(View view) {start();}
        });

        findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause notice is queued first. The timer itself stops only when its
                // next tick sees the flag, and timeRemaining keeps the value of the last tick.
                if(sharedPref.getBoolean("voz", true)){
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                isPaused = true;
            }
        });

        Intent intent = getIntent();
        // The launching intent is handed to onNewIntent directly; this class does not override
        // that method.
        onNewIntent(intent);
    }

    /**
     * Called by the continue button and by onStart after a stop. It clears both flags, builds a
     * new timer from timeRemaining with a 100 ms tick, and then queues the spoken start cue.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        // The 100 ms interval matches the progress scale: millisUntilFinished / 100 gives tenths
        // of a second, so the bar runs from 100 at 10000 ms down to 0.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing takes effect here rather than at the button: the tick sees a flag and
                // cancels the timer without writing timeRemaining, which keeps the value of the
                // previous tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: at 7350 ms the text shows "7", the progress is
                    // set to 73, and timeRemaining becomes 7350.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Update timeRemaining
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the speech are each gated by their own preference, and both are
                // checked when the countdown finishes, so a change made while paused applies.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    // Speaks the name of slot 01, the exercise the routine opens with.
                    final String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                // Empties the bar at the end, since the last tick may have left it above zero.
                progressBar.setProgress(0);

                // Opens ActivityFrags with no extras and no transition animation. finishAffinity
                // then finishes this activity and the ones below it in the task, so back from the
                // routine does not come here.
                Intent intent = new Intent(Dia21.this,  ActivityFrags.class); /*Destino del intent*/
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        //voz
        if(sharedPref.getBoolean("voz", true)) {
            // Queued right after the timer starts, on every start, including a resume from
            // onStart.
            String message = getResources().getString(R.string.start2);
            ttsManager.initQueue(message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // Resumes from timeRemaining, not from ten seconds, because start reads the value the
            // last tick stored.
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Only a countdown that was actually running gets this flag. One stopped by pause, a
            // row tap, the info button or settings stays stopped after the user returns.
            resumeOnStart = true;
        }
        // Set in every case, so a tick that still arrives cancels the timer; the explicit cancel
        // below stops it without waiting for that tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Only the flag is set here: the timer cancels itself on its next tick, and onStop also
        // cancels it as the activity leaves. super.onBackPressed is not called, so back always
        // finishes this screen and opens Plan1Est.
        isCanceled = true; // Cancel the CountDownTimer
        finish();
        startActivity(new Intent(Dia21.this, Plan1Est.class));
    }

    /**
     * An inner class used only through its constructor. Creating one builds and shows the info
     * sheet for this day from the static fields filled in onCreate; nothing keeps the instance.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background, so only the inflated layout draws the sheet,
            // without the default dialog frame behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, and together with the bottom gravity below, the
            // dialog sits at the bottom edge of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The attributes object is changed in place before show(), so the DialogAnimation
            // style is applied when the window appears.
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(Dia21.nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(Dia21.textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(Dia21.textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(Dia21.textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(Dia21.timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(Dia21.timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(Dia21.textCoach);

            // OK only dismisses the dialog; it does not restart the countdown that the info button
            // paused.
            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {dialog.dismiss();}
            });

            // Shown at once, and setCancelable(true) lets back or an outside tap close it as well.
            dialog.show();
        }
    }

}
