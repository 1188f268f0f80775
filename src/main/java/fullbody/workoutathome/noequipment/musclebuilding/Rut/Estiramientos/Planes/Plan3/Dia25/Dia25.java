/*
 * Shows one day of a stretching plan. onCreate loads fifteen exercise slots (name, description,
 * GIF source and video key) into public static fields, fills the list rows from them, and wires
 * the buttons for details, settings, info, menu, start and pause. start() drives a ten-second
 * countdown that updates a text view and a progress bar on each tick. It keeps the remaining time
 * in timeRemaining so a paused run resumes where it stopped, and on finish it plays a whistle,
 * speaks the first exercise name and opens ActivityFrags. The flags isPaused and isCanceled are
 * shared by the click handlers, the lifecycle callbacks and the timer, and setting either one
 * makes the next tick cancel the timer. onStop and onStart use resumeOnStart to stop a running
 * countdown while the screen is hidden and restart it on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Each onCreate rewrites the static fields below, so they hold the values of the most recently
 * created instance.
 */
public class Dia25 extends AppCompatActivity {

    /**
     * Default shared preferences, read for the "voz" (speech) and "pito" (whistle) flags; each
     * flag counts as on when it was never saved. Assigned in onCreate before any handler that
     * reads it can be tapped.
     */
    private SharedPreferences sharedPref;
    /**
     * Built and initialised in onCreate; every spoken cue in this class is queued through
     * initQueue.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Set by the pause, settings and info buttons, by row taps and by onStop; the running timer
     * checks it on each tick and cancels itself. Only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by a row tap and by back; on the next tick it stops the timer the same way isPaused
     * does, and start() clears both flags together.
     */
    private boolean isCanceled = false;
    /**
     * Most recent timer built by start(); null until the first start, which is why onStop checks
     * it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop stopped a countdown that was actually running; onStart uses it once
     * and clears it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown, starting at 10000. Each active tick overwrites it, so
     * start() continues from the last value seen before a pause rather than from the full ten
     * seconds.
     */
    private long timeRemaining = 10000;

    /**
     * Static day data, readable without an instance; nDia is plain text shown directly.
     */
    public static String nDia;
    /**
     * These hold resource ids, not text: setText(int) resolves them, here and again in DialogInfo.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes;
    public static int imagenFondo;
    /**
     * Exercise and rest seconds kept as strings for display only; the countdown in start() does
     * not read them.
     */
    public static String timeSerie, timePause;
    /**
     * Slot N of each group of fields (name, description, video key, GIF source) describes the same
     * exercise, and each row listener sends those four values together.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Ajustar la orientacion de la pantalla a vertical
        // The layout must provide every id looked up below; findViewById returns null for a
        // missing id, and the following setText call would then throw.
        setContentView(R.layout.activity_clase_est_planes);

        //Textview
        nDia = "25";
        // textRutina and textDesc are shown just below through setText(int); DialogInfo reads all
        // five ids again later.
        textDia = R.string.dia25;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        //Imagen
        imagenFondo = R.drawable.est_plans_03;
        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView Dia = findViewById(R.id.textDia);
        Dia.setText(nDia);
        //Valores
        timeSerie = "30";
        timePause = "15";
        //Ejercicios
        ejercicio01 = getResources().getString(R.string.est_59);
        desc01 = getResources().getString(R.string.Desc_est_59);
        gif01 = Gifs.est_59;
        video01 = Videos.est_59;
        //2.
        ejercicio02 = getResources().getString(R.string.est_61);
        desc02 = getResources().getString(R.string.Desc_est_61);
        gif02 = Gifs.est_61;
        video02 = Videos.est_61;
        //3.
        ejercicio03 = getResources().getString(R.string.est_49);
        desc03 = getResources().getString(R.string.Desc_est_49);
        gif03 = Gifs.est_49;
        video03 = Videos.est_49;
        //4.
        ejercicio04 = getResources().getString(R.string.est_06);
        desc04 = getResources().getString(R.string.Desc_est_06);
        gif04 = Gifs.est_06;
        video04 = Videos.est_06;
        //5.
        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = Gifs.est_63;
        video05 = Videos.est_63;
        //6.
        ejercicio06 = getResources().getString(R.string.est_06);
        desc06 = getResources().getString(R.string.Desc_est_06);
        gif06 = Gifs.est_06;
        video06 = Videos.est_06;
        //7.
        ejercicio07 = getResources().getString(R.string.est_73);
        desc07 = getResources().getString(R.string.Desc_est_73);
        gif07 = Gifs.est_73;
        video07 = Videos.est_73;
        //8.
        ejercicio08 = getResources().getString(R.string.est_74);
        desc08 = getResources().getString(R.string.Desc_est_74);
        gif08 = Gifs.est_74;
        video08 = Videos.est_74;
        //9.
        ejercicio09 = getResources().getString(R.string.est_12);
        desc09 = getResources().getString(R.string.Desc_est_12);
        gif09 = Gifs.est_12;
        video09 = Videos.est_12;
        //10.
        ejercicio10 = getResources().getString(R.string.est_12);
        desc10 = getResources().getString(R.string.Desc_est_12);
        gif10 = Gifs.est_12;
        video10 = Videos.est_12;
        //11.
        ejercicio11 = getResources().getString(R.string.est_59);
        desc11 = getResources().getString(R.string.Desc_est_59);
        gif11 = Gifs.est_59;
        video11 = Videos.est_59;
        //12.
        ejercicio12 = getResources().getString(R.string.est_61);
        desc12 = getResources().getString(R.string.Desc_est_61);
        gif12 = Gifs.est_61;
        video12 = Videos.est_61;
        //13.
        ejercicio13 = getResources().getString(R.string.est_49);
        desc13 = getResources().getString(R.string.Desc_est_49);
        gif13 = Gifs.est_49;
        video13 = Videos.est_49;
        //14.
        ejercicio14 = getResources().getString(R.string.est_06);
        desc14 = getResources().getString(R.string.Desc_est_06);
        gif14 = Gifs.est_06;
        video14 = Videos.est_06;
        //15.
        ejercicio15 = getResources().getString(R.string.est_63);
        desc15 = getResources().getString(R.string.Desc_est_63);
        gif15 = Gifs.est_63;
        video15 = Videos.est_63;

        // Row labels show the names just loaded, filled in slot order.
        TextView text01=findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02=findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03=findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04=findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05=findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06=findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07=findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08=findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09=findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10=findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11=findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12=findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13=findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14=findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15=findViewById(R.id.text15);
        text15.setText(ejercicio15);
        //Gif
        GifImageView g1 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(Dia25.this).load(gif01).into(g1);
        GifImageView g2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(Dia25.this).load(gif02).into(g2);
        GifImageView g3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(Dia25.this).load(gif03).into(g3);
        GifImageView g4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(Dia25.this).load(gif04).into(g4);
        GifImageView g5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(Dia25.this).load(gif05).into(g5);
        GifImageView g6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(Dia25.this).load(gif06).into(g6);
        GifImageView g7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(Dia25.this).load(gif07).into(g7);
        GifImageView g8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(Dia25.this).load(gif08).into(g8);
        GifImageView g9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(Dia25.this).load(gif09).into(g9);
        GifImageView g10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(Dia25.this).load(gif10).into(g10);
        GifImageView g11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(Dia25.this).load(gif11).into(g11);
        GifImageView g12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(Dia25.this).load(gif12).into(g12);
        GifImageView g13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(Dia25.this).load(gif13).into(g13);
        GifImageView g14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(Dia25.this).load(gif14).into(g14);
        GifImageView g15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(Dia25.this).load(gif15).into(g15);
        //Textview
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

        // Listener para los bloques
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
        //1
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Extras keys titulo, desc, gif and video carry the slot's four values; the other
                // fourteen listeners differ only in the slot number.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);

            }
        });
        //2
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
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
        //3
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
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
        //4
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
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
        //5
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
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
        //6
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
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
        //7
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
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
        //8
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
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
        //9
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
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
        //10
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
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
        //11
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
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
        //12
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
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
        //13
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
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
        //14
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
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
        //15
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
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

        // start() sets progress to millisUntilFinished / 100, which is 100 at the full 10000 ms
        // and falls to 0 at the end.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Establecer la barra de progreso en sentido antihorario
        textView = findViewById(R.id.timer);
        // textView shows whole seconds left; textView2 holds the start prompt until the first
        // active tick clears it.
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //ONBACK
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the close button through the same path as the system back key.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the menu; unlike the info and settings buttons, it leaves the pause
                // flag untouched.
                new DialogMenu(Dia25.this);
            }
        });

        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first means the onStop that follows this launch does not arm
                // resumeOnStart, so returning from settings leaves the countdown stopped.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        //Sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(Dia25.this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not hide the activity, so onStop does not run and only this flag
                // stops the timer, at its next tick.
                isPaused = true;
                new DialogInfo(Dia25.this);
            }
        });
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap calls start(), which clears the flags and builds a new timer from
                // timeRemaining.
                start();
            }
        });
        ImageView pausar = findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken cue is queued before the flag is set. The timer stops at its next
                // tick, up to 100 ms later, and timeRemaining keeps the value from the last active
                // tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String speakPause = Dia25.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakPause);
                }
                isPaused = true;
            }
        });

        // Passes the launch intent to the inherited onNewIntent; this class has no override of its
        // own.
        onNewIntent(getIntent());
    }


    /**
     * Clears both flags, builds a new timer from timeRemaining with a 100 ms tick, then queues the
     * start phrase. The first call runs the full 10000 ms; after a pause it runs only what was
     * left, for example 4300 ms if the last active tick saw 4300.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        final long millisInFuture;

        millisInFuture = timeRemaining;

        // The project's helper CountDownTimer takes the total time and the tick interval, both in
        // milliseconds.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Cuando comience el countdown y no este en pausa ni se haya cancelado entonces
                    // Integer division floors the seconds: 9950 ms shows 9, and the text reads 0
                    // during the final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second: 10000 ms gives 100, and 4300 gives 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Guardar el tiempo restante
                } else { // De lo contrario se cancelara el countdown
                    // Stops this timer from inside its own tick. timeRemaining is not updated on
                    // this path, so the value from the previous active tick becomes the resume
                    // point.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both cues count as on when the preference was never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by name, read from the static slot filled in
                    // onCreate.
                    String speak = Dia25.ejercicio01;
                    ttsManager.initQueue(speak);
                }
                progressBar.setProgress(0);
                // The next screen is launched before finishAffinity, and
                // overridePendingTransition(0, 0) removes the switch animation. finishAffinity
                // then finishes this activity and those below it in the task with the same
                // affinity, so back does not lead to this day's list.
                Intent intent = new Intent(Dia25.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // Spoken on every call, so resuming after a pause repeats the start phrase.
        if (sharedPref.getBoolean("voz", true)) {
            String speak = getResources().getString(R.string.start2);
            ttsManager.initQueue(speak);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so each stop leads to at most one automatic restart.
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
        // Set even when nothing was running, so any tick that still arrives also cancels.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels the timer at once rather than waiting for the next tick to see the flag.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled before finish makes any tick that still arrives cancel the timer, and
        // onStop cancels it too. super.onBackPressed is not called; the plan screen Plan3Est is
        // started explicitly instead.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }

    /**
     * Inner class whose constructor does all the work: it builds, fills and shows a dialog
     * anchored to the bottom of the screen, and nothing is kept after show().
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView, as Android requires, so the
            // order of these calls matters.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // With a transparent window background the layout's own background shows; after the
            // content is set, the width is forced to match the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            //Botton
            dialog.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //Textview
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia25.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia25.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia25.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            //Coach
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia25.textCoach);
            dialog.show();
        }
    }
}
