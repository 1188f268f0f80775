/*
 * Shows the cover screen of a stretching routine: a header image and texts, fifteen exercise rows
 * with a name, an animated image and a seconds label, and a countdown that starts the routine.
 * onCreate fills class-wide static fields with the data for each exercise, binds them to the rows,
 * and makes each row open DetailActCls with that exercise's extras. The start button calls
 * start(), which runs a countdown that saves its remaining time on every tick, so stopping and
 * starting again resumes where it left off. The button handlers, the lifecycle methods and the
 * timer share the isPaused and isCanceled flags, and the timer cancels itself on its next tick
 * once either is set. When the countdown ends, it can whistle and speak, then opens ActivityFrags
 * and finishes this task's activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class WEnt08 extends AppCompatActivity {

//  DATOS DE ACTIVITY

    public static String  ejercicio01,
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
            ejercicio15;
    /**
     * Descriptions run parallel to the exercise names: the same two-digit suffix marks the same
     * list slot, and the matching layout ids (text01, gif01, layoutEjer01 and so on) follow the
     * same numbering.
     */
    public static String  desc01,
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
            desc15;
    /**
     * Gif sources come from constants in Gifs; Glide loads each one into the GifImageView with the
     * matching number.
     */
    public static String  gif01,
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
            gif15;
    /**
     * Video sources come from constants in Videos; they are only passed on as the "video" extra
     * when a row is tapped.
     */
    public static String  video01,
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
            video15;

    /**
     * Seconds kept as text: timeSerie fills every row's seconds label and the info dialog, and
     * timePause appears only in the dialog.
     */
    public static String  timeSerie, timePause;

    /**
     * Android resource ids for the header image, title, description and coach text; DialogInfo
     * reads title, description and coach again when it is built.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

//  VARIABLES LOCALES DE ENT
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start prompt until the first tick
     * clears it.
     */
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate; the pause handler, start() and onFinish queue speech
     * through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, edit and info buttons, by row taps and by onStop; only start() clears it.
     * A running timer checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by onBackPressed, cleared only by start(); it stops the timer in the
     * same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * The last timer built by start(), null until the first start; onStop reads a non-null value
     * as a sign that a countdown has begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was running, and consumed by onStart to restart it once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, 10000 at first. Every tick overwrites it and nothing
     * resets it, so each start() continues from the last saved value, not from the full 10
     * seconds.
     */
    private long timeRemaining = 10000;

    /**
     * Default shared preferences, read for the "voz" (speech) and "pito" (whistle) switches, which
     * count as on when unset.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The activity_clase layout must provide every view id looked up below; a missing id would
        // make findViewById return null and throw on first use.
        setContentView(R.layout.activity_clase);

        //IMAGEN FONDO Y TEXTOS CABECERA
        imagenFondo = R.drawable.est_warm_08; //imagen de fondo
        // Stored in the static fields before the header is filled, so DialogInfo can show the same
        // title and description later.
        textTitulo = R.string.est_warm_08; //titulo de la ent
        textDesc = R.string.Desc_estiramientoa; //desc de la ent
        textCoach = R.string.est_plans_03_coach;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        //DATOS DE CADA EJER
        timeSerie = "30"; //tiempo de cada ejercicio
        // These strings are only displayed; the countdown length comes from timeRemaining, not
        // from timeSerie.
        timePause = "15";

        // Each slot gets four values: its name and description from string resources in the
        // current locale, and its gif and video from the Gifs and Videos constants.
        ejercicio01 = getResources().getString(R.string.est_53);
        desc01 = getResources().getString(R.string.Desc_est_53);
        gif01 = Gifs.est_53;
        video01 = Videos.est_53;

        ejercicio02 = getResources().getString(R.string.est_54);
        desc02 = getResources().getString(R.string.Desc_est_54);
        gif02 = Gifs.est_54;
        video02 = Videos.est_54;

        ejercicio03 = getResources().getString(R.string.est_52);
        desc03 = getResources().getString(R.string.Desc_est_52);
        gif03 = Gifs.est_52;
        video03 = Videos.est_52;

        ejercicio04 = getResources().getString(R.string.est_22);
        desc04 = getResources().getString(R.string.Desc_est_22);
        gif04 = Gifs.est_22;
        video04 = Videos.est_22;

        ejercicio05 = getResources().getString(R.string.est_15);
        desc05 = getResources().getString(R.string.Desc_est_15);
        gif05 = Gifs.est_15;
        video05 = Videos.est_15;

        ejercicio06 = getResources().getString(R.string.est_16);
        desc06 = getResources().getString(R.string.Desc_est_16);
        gif06 = Gifs.est_16;
        video06 = Videos.est_16;

        ejercicio07 = getResources().getString(R.string.est_79);
        desc07 = getResources().getString(R.string.Desc_est_79);
        gif07 = Gifs.est_79;
        video07 = Videos.est_79;

        // Slots 08 to 14 reuse the same seven resources as slots 01 to 07, in the same order, so
        // that sequence appears twice in the list; only slot 15 adds another one (est_69).
        ejercicio08 = getResources().getString(R.string.est_53);
        desc08 = getResources().getString(R.string.Desc_est_53);
        gif08 = Gifs.est_53;
        video08 = Videos.est_53;

        ejercicio09 = getResources().getString(R.string.est_54);
        desc09 = getResources().getString(R.string.Desc_est_54);
        gif09 = Gifs.est_54;
        video09 = Videos.est_54;

        ejercicio10 = getResources().getString(R.string.est_52);
        desc10 = getResources().getString(R.string.Desc_est_52);
        gif10 = Gifs.est_52;
        video10 = Videos.est_52;

        ejercicio11 = getResources().getString(R.string.est_22);
        desc11 = getResources().getString(R.string.Desc_est_22);
        gif11 = Gifs.est_22;
        video11 = Videos.est_22;

        ejercicio12 = getResources().getString(R.string.est_15);
        desc12 = getResources().getString(R.string.Desc_est_15);
        gif12 = Gifs.est_15;
        video12 = Videos.est_15;

        ejercicio13 = getResources().getString(R.string.est_16);
        desc13 = getResources().getString(R.string.Desc_est_16);
        gif13 = Gifs.est_16;
        video13 = Videos.est_16;

        ejercicio14 = getResources().getString(R.string.est_79);
        desc14 = getResources().getString(R.string.Desc_est_79);
        gif14 = Gifs.est_79;
        video14 = Videos.est_79;

        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = Gifs.est_69;
        video15 = Videos.est_69;

                        //CARGO NOMBRES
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

                        //CARGO GIFS
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle and fills the view
        // asynchronously, so onCreate does not wait for the images.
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

                        //CARGO TIEMPO
        //hago igual para cada tiempo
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

        //Lanzador de instruc ejer
        //Aqui se cargan los datos en la nueva portada que se mostrara
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Each row container becomes the tap target for its exercise's detail screen.
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        //CADA UNO TENDRA SU INFORMACION
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags make a running countdown cancel itself on its next tick. isPaused is
                // already true when onStop runs, so resumeOnStart stays false: after returning
                // from the detail screen the countdown stays stopped, with timeRemaining kept,
                // until the start button is tapped.
                isPaused = true;
                isCanceled = true;

                // DetailActCls receives the slot's data under the keys "titulo", "desc", "gif" and
                // "video"; the other fourteen listeners differ only in the slot number.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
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

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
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

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //CORRO PROGRESBAR DEL TIMER
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so the value set by the tick handler fills and
        // drains from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The label shows the start prompt until the first tick sets it to an empty string.
        textView2.setText(R.string.start);
        // The speech manager must be initialised here, before any handler or timer callback calls
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //CARGO BOTON DE CERRAR ENT
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing goes through onBackPressed, so the close button and the back key both
                // cancel the countdown and return to MainActivity.
                onBackPressed();
            }
        });

        //CARGO BOTON DE MENU ENT
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu dialog does not touch the flags, so the countdown keeps running while
                // it is open.
                new DialogMenu(WEnt08.this);
            }
        });

        //CARGO BOTON DE EDITAR ENT
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set, which stops the timer just as well. Because the flag is
                // set before onStop runs, returning from the settings screen does not restart the
                // countdown.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));

            }
        });

        // Assigned after the listeners are registered but before any of them can run, because
        // clicks are dispatched only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //CARGO BOTON DE INFO
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // The countdown is paused before the dialog opens. Dismissing the dialog does not
                // clear the flag, so the user must tap the start button again.
                new DialogInfo(WEnt08.this);
            }
        });

        //CARGO BOTON DE GO
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap builds a new timer that starts from the saved timeRemaining.
                start();
            }
        });

        //CARGO BOTON DE PAUSA
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause is spoken only when the "voz" preference is on (the default). The
                // timer is not cancelled here; the flag makes it cancel itself on its next tick,
                // within about 100 ms.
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
     * Needs the views, sharedPref and ttsManager that onCreate sets up. It clears both flags
     * first, so the new timer's first tick does not cancel it straight away.
     */
    @SuppressLint("SetTextI18n")
    private void start(){
        isPaused = false;
        isCanceled = false;
        // Resumes from the saved time: a countdown paused at 6300 ms restarts with 6300 ms, not
        // 10000.
        long milisInTimer = timeRemaining;
        // A tick every 100 ms lets the display update ten times a second and makes a pause take
        // effect within one interval.
        countDownTimer = new CountDownTimer(milisInTimer, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The timer stops only through this check: any handler that sets a flag relies on
                // the next tick to call cancel().
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction: 9950 ms shows "9" and 950 ms shows "0",
                    // so the label reads 0 during the last second.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Progress is counted in tenths of a second: 10000 ms gives 100, 4250 ms gives
                    // 42.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved on every tick, so a later start() or onStart resumes from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is off; it defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name in slot 01, the first exercise in the list.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                // ActivityFrags is started without extras.
                Intent intent = new Intent(WEnt08.this, ActivityFrags.class);
                startActivity(intent);
                // Zero for both animations makes the switch to ActivityFrags instant.
                overridePendingTransition( 0, 0);
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity, so pressing back in ActivityFrags does not return to this screen.
                finishAffinity();

            }
        }.start();

        // The start announcement is queued after the timer starts, so speech and countdown begin
        // together; every restart, including the one from onStart, repeats it.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }

    }

    /**
     * Building an instance shows the dialog at once; it reads the static header ids and time
     * strings that onCreate set.
     */
    public class DialogInfo {
        @SuppressLint("SetTextI18n")
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The title feature must be requested before setContentView. The transparent window
            // background leaves only the dialog_info layout's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // Full width, content height, pinned to the bottom with the DialogAnimation style, so
            // the dialog appears as a bottom panel.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);

            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            Button buttonOK = dialog.findViewById(R.id.buttonOk);
            buttonOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // OK only dismisses the dialog; isPaused stays true from the info button.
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
            // The flag is cleared before start() so a later onStart does not restart the countdown
            // a second time.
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
            // True only when a timer exists and neither flag is set, which means the countdown was
            // running when the screen went away.
            resumeOnStart = true;
        }
        // Marked paused in every case, and any timer is cancelled at once instead of waiting for
        // the next tick's flag check.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel flag stops any running timer and keeps onStop from setting resumeOnStart.
        // super is not called, so the usual back navigation is replaced by finishing and opening
        // MainActivity.
        isCanceled = true;
        finish();
        // finish() only schedules this activity to end, so MainActivity can still be started from
        // it afterwards.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

}
