/*
 * Shows a fixed routine of fifteen exercise slots and runs a ten-second start countdown that opens
 * ActivityFrags when it ends. onCreate picks the work and rest seconds from the stored level and
 * fills the public static exercise fields. It then fills the list rows, GIFs and durations from
 * those fields and wires the buttons. The play button calls start(), which builds a CountDownTimer
 * from timeRemaining. Pause, detail, info and edit clicks only set the isPaused or isCanceled
 * flags, and the next tick sees them and cancels the timer, while onStop and onStart pause and
 * resume a timer that was running when the screen was left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.countdown.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.M5HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class M5_5Activity extends AppCompatActivity {
    /**
     * Holds the "Workout" preferences, where the level flags live; the voice and whistle switches
     * are read from sharedPref instead.
     */
    SharedPreferences sp;

    /**
     * When true, the next onTick cancels the timer instead of updating the views; start() clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set by detail clicks and back navigation as well as pause. Together with isPaused it tells
     * onStop whether the countdown was really running.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was live, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, starting at 10000 (ten seconds). Each tick overwrites
     * it, so a new start() continues from the last shown value rather than from ten seconds.
     */
    private long timeRemaining = 10000;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;


    /**
     * The routine data lives in public static fields, so it outlives this instance; DialogInfo and
     * the click listeners read it back from here.
     */
    public static  String
            ejercicio01, desc01, timeSerie, gif01, video01,
            timePause;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07,video07;
    public static String  ejercicio08,desc08, gif08,video08;
    public static String  ejercicio09,desc09, gif09,video09;
    public static String  ejercicio10,desc10, gif10,video10;
    public static String  ejercicio11,desc11, gif11,video11;
    public static String  ejercicio12,desc12, gif12,video12;
    public static String  ejercicio13,desc13, gif13,video13;
    public static String  ejercicio14,desc14, gif14,video14;
    public static String  ejercicio15,desc15, gif15,video15;

    /**
     * Resource ids for the header image, title and description, kept static so DialogInfo can show
     * the same title and description.
     */
    public static int   textDesc, textTitulo,imagenFondo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Mostrar imagen de fondo
        imagenFondo = R.drawable.hiit_01;
        // Set before the header views and DialogInfo read them; the dialog depends on these having
        // been assigned here.
        textTitulo = R.string.musculo_6;
        textDesc = R.string.Desc_PorMusculo_40;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);


        // Datos de la rutina segun nivel establecido
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each array wraps a single stored flag, and the code only ever reads index 0.
        boolean[] levl1 = {sp.getBoolean("level1", false)};
        boolean[] levl2 = {sp.getBoolean("level2", false)};
        boolean[] levl3 = {sp.getBoolean("level3", false)};

        // The flags are checked in order, so if more than one is stored as true, level1 wins. If
        // none is true, neither timeSerie nor timePause is assigned here, and both keep their
        // earlier static value, which is null before any assignment. Example: level2 alone gives
        // 65 seconds of work and 90 of rest.
        if (levl1[0]){
            timeSerie = "55";
            timePause = "100";
        } else if (levl2[0]){
            timeSerie = "65";
            timePause = "90";
        } else if (levl3[0]){
            timeSerie = "75";
            timePause = "80";
        }

        // Mostrar nombre de ejercicios
        ejercicio01 = getResources().getString(R.string.z01);
        // The fifteen slots alternate between two exercises: odd slots get the z01 strings, GIF
        // and video, and even slots get z43. Each slot's title, description, GIF and video must
        // stay paired, because the row click sends all four together.
        desc01= getResources().getString(R.string.Desc_z01);
        gif01 = Gifs.z01;
        video01 = Videos.z01;

        ejercicio02 = getResources().getString(R.string.z43);
        desc02= getResources().getString(R.string.Desc_z43);
        gif02 = Gifs.z43;
        video02 = Videos.z43;

        ejercicio03 = getResources().getString(R.string.z01);
        desc03= getResources().getString(R.string.Desc_z01);
        gif03 = Gifs.z01;
        video03 = Videos.z01;

        ejercicio04 = getResources().getString(R.string.z43);
        desc04= getResources().getString(R.string.Desc_z43);
        gif04 = Gifs.z43;
        video04 = Videos.z43;

        ejercicio05 = getResources().getString(R.string.z01);
        desc05= getResources().getString(R.string.Desc_z01);
        gif05 = Gifs.z01;
        video05 = Videos.z01;

        ejercicio06 = getResources().getString(R.string.z43);
        desc06= getResources().getString(R.string.Desc_z43);
        gif06 = Gifs.z43;
        video06 = Videos.z43;

        ejercicio07 = getResources().getString(R.string.z01);
        desc07= getResources().getString(R.string.Desc_z01);
        gif07 = Gifs.z01;
        video07 = Videos.z01;

        ejercicio08 = getResources().getString(R.string.z43);
        desc08= getResources().getString(R.string.Desc_z43);
        gif08 = Gifs.z43;
        video08 = Videos.z43;

        ejercicio09 = getResources().getString(R.string.z01);
        desc09= getResources().getString(R.string.Desc_z01);
        gif09 = Gifs.z01;
        video09 = Videos.z01;

        ejercicio10 = getResources().getString(R.string.z43);
        desc10= getResources().getString(R.string.Desc_z43);
        gif10 = Gifs.z43;
        video10 = Videos.z43;

        ejercicio11 = getResources().getString(R.string.z01);
        desc11= getResources().getString(R.string.Desc_z01);
        gif11 = Gifs.z01;
        video11 = Videos.z01;

        ejercicio12 = getResources().getString(R.string.z43);
        desc12= getResources().getString(R.string.Desc_z43);
        gif12 = Gifs.z43;
        video12 = Videos.z43;

        ejercicio13 = getResources().getString(R.string.z01);
        desc13= getResources().getString(R.string.Desc_z01);
        gif13 = Gifs.z01;
        video13 = Videos.z01;

        ejercicio14 = getResources().getString(R.string.z43);
        desc14= getResources().getString(R.string.Desc_z43);
        gif14 = Gifs.z43;
        video14 = Videos.z43;

        ejercicio15 = getResources().getString(R.string.z01);
        desc15= getResources().getString(R.string.Desc_z01);
        gif15 = Gifs.z01;
        video15 = Videos.z01;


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

        // Mostrar gifs
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each slot's GIF value into its matching GifImageView; slot n must use gifNN
        // and gifViewNN, or the list shows mismatched animations.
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



        // Tiempo de cada ejercicio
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

        // Each row container opens the detail screen for its own slot.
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
        LinearLayout layoutEjer12= findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes a running countdown cancel itself on its next tick.
                // Because isCanceled is also true, onStop will not mark it for resume, so after
                // returning from the detail screen the user must press play. That play resumes
                // from timeRemaining.
                isPaused = true;
                isCanceled = true;

                // The detail screen receives the slot's data under the keys "titulo", "desc",
                // "gif" and "video"; the same keys are used for all fifteen rows.
                Intent intent = new Intent(M5_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Same as slot 01 but for slot 02, which carries the z43 data.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M5_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        // Same pattern for slot 03; the listeners differ only in which static slot fields they
        // send.
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M5_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M5_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M5_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M5_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M5_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M5_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M5_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M5_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M5_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M5_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M5_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M5_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // The last slot, 15, carries the z01 data like every other odd slot.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M5_5Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // progressBar y sonido
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Cambiar el sentido de las manecillas del reloj
        // textView shows the remaining whole seconds, and textView2 shows the start prompt until
        // the first tick clears it.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        ttsManager.init(this); // Inicializa el sonido(voz)

        // Boton Atras
        ImageView boton_atras = findViewById(R.id.buttonClose);
        boton_atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through the same handler as the device back button, so
                // both cancel the countdown and open M5HomeActivity.
                onBackPressed();
            }
        });

        // Bton Menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu does not touch the pause flags, so a running countdown keeps going
                // while the menu is open.
                new DialogMenu(M5_5Activity.this);
            }
        });

        // Boton Editar
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set here, so the countdown cancels on its next tick. onStop
                // then sees it paused, does not schedule a resume, and the user restarts it with
                // play.
                isPaused = true;
                startActivity(new Intent(getApplication(),  UserSettingsActivity.class));
            }
        });

        // Boton voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Boton dialogoInfo
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not stop the activity, so only this flag halts the countdown.
                // Dismissing the dialog does not resume it.
                isPaused = true;
                new M5_5Activity.DialogInfo(M5_5Activity.this);
            }
        });

        // Boton play
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer from timeRemaining; it is the only way, besides
                // onStart, that a paused countdown continues.
                start();
            }
        });

        // Boton pausa
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause cue comes before the flag is set; the timer itself stops only
                // on its next tick, up to 100 ms later.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
                isPaused = true;
            }
        });
        // Hands the launch intent to onNewIntent; this class does not override that method.
        onNewIntent(getIntent());
    }

    /**
     * Builds and starts a fresh countdown from timeRemaining, ticking every 100 ms. Clearing both
     * flags first matters, because the tick handler cancels whenever either flag is true.
     */
    private void start(){
        isPaused = false;
        isCanceled = false;
        // Captured once, so later tick updates to timeRemaining do not change this timer's length.
        long tiempo = timeRemaining;

        countDownTimer = new CountDownTimer(tiempo, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only a running countdown updates the views and timeRemaining; a paused or
                // cancelled one cancels itself and keeps the last saved remaining time.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 4500 ms shows "4" and anything under 1000 ms
                    // shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is the remaining time in tenths of a second. For example, 10000 ms
                    // gives 100 and 4500 ms gives 45; the bar is rotated 180 degrees in onCreate.
                    int progres = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progres);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, it plays the whistle and announces the first slot's
                // exercise name if those switches are on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio01;
                    ttsManager.initQueue(str);
                }
                progressBar.setProgress(0);
                // Opens ActivityFrags with no transition animation. finishAffinity then finishes
                // this activity and those below it in the task with the same affinity, so back
                // does not return here.
                Intent intent = new Intent(M5_5Activity.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

        }.start();
        // The spoken start cue is queued after the timer starts, on every press of play and on
        // every resume from onStart.
        if (sharedPref.getBoolean("voz", true)){
            String str = getResources().getString(R.string.start2);
            ttsManager.initQueue(str);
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
        // The flag is set and the timer cancelled directly, rather than waiting for the next tick,
        // so the countdown stops as the screen is left. timeRemaining keeps the last tick value
        // for the resume.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() { // funcion Boton atras del celular
        // Setting isCanceled stops a running countdown on its next tick, so it cannot reach
        // onFinish and open ActivityFrags after leaving. The method does not call the superclass,
        // and it opens M5HomeActivity itself.
        isCanceled = true;
        finish();
        Intent Pulsar = new Intent(this, M5HomeActivity.class);
        startActivity(Pulsar);
    }

    /**
     * An inner class, so it can read the activity's static routine fields. The constructor builds
     * and shows the dialog immediately, and nothing keeps the instance.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent background with a full-width, content-high window pinned to the bottom
            // gives a bottom-sheet style dialog using the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(textDesc);

            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(R.string.espacio);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; it does not clear isPaused, so the countdown stays
            // stopped until play is pressed.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
