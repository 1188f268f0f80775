package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.M5HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Screen for one routine: a list of 15 exercises plus a countdown that opens the exercise flow
 * when it ends. The static fields below are shared by every instance and hold the routine data for
 * other classes to read.
 */
public class M5_1Activity extends AppCompatActivity {
    //Ajustes Configuración
    SharedPreferences workoutPrefs;
    //Cuenta atrás
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    //Sonido
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown. start() resumes from this value, so a paused run goes on
     * from where it stopped, not from 10 seconds.
     */
    private long timeRemaining = 10000; //10 seg cuenta atras por defecto
    //DETALLE DEL ENTRENAMIENTO EN LA CLASE DetailAct
    public static int imagenFondo;
    public static int textTitulo, textDesc;
    public static String ejercicio01, desc01, gif01, timeSerie, video01, timePause;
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
    public static String ejercicio15, desc15, gif15,  video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait. This also means rotation never recreates the activity and never
        // resets timeRemaining.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);
        //GUARDAR DATOS ENTRENAMIENTO
        imagenFondo = R.drawable.hiit_01;
        textTitulo = R.string.musculo_6;
        textDesc = R.string.Desc_PorMusculo_20;
        //IMAGEN, TITULO Y DESCRIPCION DE LA RUTINA Y TIEMPO RESTANTE
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView title = findViewById(R.id.titulo);
        title.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        // Mode 0 is MODE_PRIVATE. The level flags are read from the "Workout" file, not from the
        // default preferences used for sound and voice.
        workoutPrefs = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // The flags are single-element arrays, read once here.
        boolean[] boolLevel1 = {workoutPrefs.getBoolean("level1", false)};
        boolean[] boolLevel2 = {workoutPrefs.getBoolean("level2", false)};
        boolean[] boolLevel3 = {workoutPrefs.getBoolean("level3", false)};
        //TIEMPOS SENCILLO
        if (boolLevel1[0]) {
            // The times are strings because they go straight into TextViews. The values are in
            // seconds, and work plus rest always adds up to 90 (for example 30 + 60).
            timeSerie = "30";
            timePause = "60";
        } //TIEMPOS MEDIO
        else if (boolLevel2[0]) {
            timeSerie = "40";
            timePause = "50";
        } //TIEMPOS AVANZADO
        else if (boolLevel3[0]) {
            timeSerie = "50";
            timePause = "40";
        }

        //INFORMACION LISTADO EJERCICIOS
        //EJERCICIO01
        ejercicio01 = getResources().getString(R.string.z01);
        desc01 = getResources().getString(R.string.Desc_z01);
        gif01 = Gifs.z01;
        video01 = Videos.z01;
        //EJERCICIO02
        ejercicio02 = getResources().getString(R.string.z07);
        desc02 = getResources().getString(R.string.Desc_z07);
        gif02 = Gifs.z07;
        video02 = Videos.z07;
        //EJERCICIO03
        ejercicio03 = getResources().getString(R.string.z15);
        desc03 = getResources().getString(R.string.Desc_z15);
        gif03 = Gifs.z15;
        video03 = Videos.z15;
        //EJERCICIO04
        ejercicio04 = getResources().getString(R.string.z19);
        desc04 = getResources().getString(R.string.Desc_z19);
        gif04 = Gifs.z19;
        video04 = Videos.z19;
        //EJERCICIO05
        ejercicio05 = getResources().getString(R.string.z22);
        desc05 = getResources().getString(R.string.Desc_z22);
        gif05 = Gifs.z22;
        video05 = Videos.z22;
        //EJERCICIO06
        ejercicio06 = getResources().getString(R.string.z32);
        desc06 = getResources().getString(R.string.Desc_z32);
        gif06 = Gifs.z32;
        video06 = Videos.z32;
        //EJERCICIO07
        ejercicio07 = getResources().getString(R.string.z83);
        desc07 = getResources().getString(R.string.Desc_z83);
        gif07 = Gifs.z83;
        video07 = Videos.z83;
        //EJERCICIO08
        ejercicio08 = getResources().getString(R.string.z41);
        desc08 = getResources().getString(R.string.Desc_z41);
        gif08 = Gifs.z41;
        video08 = Videos.z41;
        //EJERCICIO09
        ejercicio09 = getResources().getString(R.string.z42);
        desc09 = getResources().getString(R.string.Desc_z42);
        gif09 = Gifs.z42;
        video09 = Videos.z42;
        //EJERCICIO10
        ejercicio10 = getResources().getString(R.string.z43);
        desc10 = getResources().getString(R.string.Desc_z43);
        gif10 = Gifs.z43;
        video10 = Videos.z43;
        //EJERCICIO11
        ejercicio11 = getResources().getString(R.string.z44);
        desc11 = getResources().getString(R.string.Desc_z44);
        gif11 = Gifs.z44;
        video11 = Videos.z44;
        //EJERCICIO12
        ejercicio12 = getResources().getString(R.string.z48);
        desc12 = getResources().getString(R.string.Desc_z48);
        gif12 = Gifs.z48;
        video12 = Videos.z48;
        //EJERCICIO13
        ejercicio13 = getResources().getString(R.string.z49);
        desc13 = getResources().getString(R.string.Desc_z49);
        gif13 = Gifs.z49;
        video13 = Videos.z49;
        //EJERCICIO14
        ejercicio14 = getResources().getString(R.string.z52);
        desc14 = getResources().getString(R.string.Desc_z52);
        gif14 = Gifs.z52;
        video14 = Videos.z52;
        //EJERCICIO15
        ejercicio15 = getResources().getString(R.string.z53);
        desc15 = getResources().getString(R.string.Desc_z53);
        gif15 = Gifs.z53;
        video15 = Videos.z53;

        // Each row's title comes from the matching ejercicioNN.
        TextView t01 = findViewById(R.id.text01);
        t01.setText(ejercicio01);
        TextView t02 = findViewById(R.id.text02);
        t02.setText(ejercicio02);
        TextView t03 = findViewById(R.id.text03);
        t03.setText(ejercicio03);
        TextView t04 = findViewById(R.id.text04);
        t04.setText(ejercicio04);
        TextView t05 = findViewById(R.id.text05);
        t05.setText(ejercicio05);
        TextView t06 = findViewById(R.id.text06);
        t06.setText(ejercicio06);
        TextView t07 = findViewById(R.id.text07);
        t07.setText(ejercicio07);
        TextView t08 = findViewById(R.id.text08);
        t08.setText(ejercicio08);
        TextView t09 = findViewById(R.id.text09);
        t09.setText(ejercicio09);
        TextView t10 = findViewById(R.id.text10);
        t10.setText(ejercicio10);
        TextView t11 = findViewById(R.id.text11);
        t11.setText(ejercicio11);
        TextView t12 = findViewById(R.id.text12);
        t12.setText(ejercicio12);
        TextView t13 = findViewById(R.id.text13);
        t13.setText(ejercicio13);
        TextView t14 = findViewById(R.id.text14);
        t14.setText(ejercicio14);
        TextView t15 = findViewById(R.id.text15);
        t15.setText(ejercicio15);


        ////////////////////GIFS EJERCICIOS/////////////////////
        GifImageView gif01 = findViewById(R.id.gif01);
        // This loads Gifs.z01 directly, the same value as the static gif01. The local GifImageView
        // gif01 shadows the static String of that name.
        Glide.with(this).load(Gifs.z01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Gifs.z07).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Gifs.z15).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Gifs.z19).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Gifs.z22).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Gifs.z32).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Gifs.z83).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Gifs.z41).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Gifs.z42).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(Gifs.z43).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(Gifs.z44).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(Gifs.z48).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(Gifs.z49).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(Gifs.z52).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Gifs.z53).into(gif15);


        /////////////////TIEMPOS LISTADO EJERCICIOS/////////////////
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

        //LISTENERS EJERCICIOS
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running CountDownTimer cancels itself on its next
                // tick. The user has to press continue again after coming back.
                isPaused = true;
                isCanceled = true;
                Intent gallery = new Intent(M5_1Activity.this, DetailActCls.class);
                gallery.putExtra("titulo", ejercicio01);
                gallery.putExtra("desc", desc01);
                // Written as M5_1Activity.gif01 to reach the static String. The plain name gif01
                // here refers to the local GifImageView.
                gallery.putExtra("gif", M5_1Activity.gif01);
                gallery.putExtra("video", video01);
                startActivity(gallery);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent gallery = new Intent(M5_1Activity.this, DetailActCls.class);
                gallery.putExtra("titulo", ejercicio02);
                gallery.putExtra("desc", desc02);
                gallery.putExtra("gif", M5_1Activity.gif02);
                gallery.putExtra("video", video02);
                startActivity(gallery);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent gallery = new Intent(M5_1Activity.this, DetailActCls.class);
                gallery.putExtra("titulo", ejercicio03);
                gallery.putExtra("desc", desc03);
                gallery.putExtra("gif", M5_1Activity.gif03);
                gallery.putExtra("video", video03);
                startActivity(gallery);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent gallery = new Intent(M5_1Activity.this, DetailActCls.class);
                gallery.putExtra("titulo", ejercicio04);
                gallery.putExtra("desc", desc04);
                gallery.putExtra("gif", M5_1Activity.gif04);
                gallery.putExtra("video", video04);
                startActivity(gallery);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent gallery = new Intent(M5_1Activity.this, DetailActCls.class);
                gallery.putExtra("titulo", ejercicio05);
                gallery.putExtra("desc", desc05);
                gallery.putExtra("gif", M5_1Activity.gif05);
                gallery.putExtra("video", video05);
                startActivity(gallery);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent gallery = new Intent(M5_1Activity.this, DetailActCls.class);
                gallery.putExtra("titulo", ejercicio06);
                gallery.putExtra("desc", desc06);
                gallery.putExtra("gif", M5_1Activity.gif06);
                gallery.putExtra("video", video06);
                startActivity(gallery);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent gallery = new Intent(M5_1Activity.this, DetailActCls.class);
                gallery.putExtra("titulo", ejercicio07);
                gallery.putExtra("desc", desc07);
                gallery.putExtra("gif", M5_1Activity.gif07);
                gallery.putExtra("video", video07);
                startActivity(gallery);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent gallery = new Intent(M5_1Activity.this, DetailActCls.class);
                gallery.putExtra("titulo", ejercicio08);
                gallery.putExtra("desc", desc08);
                gallery.putExtra("gif", M5_1Activity.gif08);
                gallery.putExtra("video", video08);
                startActivity(gallery);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent gallery = new Intent(M5_1Activity.this, DetailActCls.class);
                gallery.putExtra("titulo", ejercicio09);
                gallery.putExtra("desc", desc09);
                gallery.putExtra("gif", M5_1Activity.gif09);
                gallery.putExtra("video", video09);
                startActivity(gallery);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent gallery = new Intent(M5_1Activity.this, DetailActCls.class);
                gallery.putExtra("titulo", ejercicio10);
                gallery.putExtra("desc", desc10);
                gallery.putExtra("gif", M5_1Activity.gif10);
                gallery.putExtra("video", video10);
                startActivity(gallery);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent gallery = new Intent(M5_1Activity.this, DetailActCls.class);
                gallery.putExtra("titulo", ejercicio11);
                gallery.putExtra("desc", desc11);
                gallery.putExtra("gif", M5_1Activity.gif11);
                gallery.putExtra("video", video11);
                startActivity(gallery);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent gallery = new Intent(M5_1Activity.this, DetailActCls.class);
                gallery.putExtra("titulo", ejercicio12);
                gallery.putExtra("desc", desc12);
                gallery.putExtra("gif", M5_1Activity.gif12);
                gallery.putExtra("video", video12);
                startActivity(gallery);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent gallery = new Intent(M5_1Activity.this, DetailActCls.class);
                gallery.putExtra("titulo", ejercicio13);
                gallery.putExtra("desc", desc13);
                gallery.putExtra("gif", M5_1Activity.gif13);
                gallery.putExtra("video", video13);
                startActivity(gallery);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent gallery = new Intent(M5_1Activity.this, DetailActCls.class);
                gallery.putExtra("titulo", ejercicio14);
                gallery.putExtra("desc", desc14);
                gallery.putExtra("gif", M5_1Activity.gif14);
                gallery.putExtra("video", video14);
                startActivity(gallery);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent gallery = new Intent(M5_1Activity.this, DetailActCls.class);
                gallery.putExtra("titulo", ejercicio15);
                gallery.putExtra("desc", desc15);
                gallery.putExtra("gif", M5_1Activity.gif15);
                gallery.putExtra("video", video15);
                startActivity(gallery);
            }
        });



        //CUENTA ATRAS EJERCICIOS
        progressBar = findViewById(R.id.progressBar);
        // Rotar la barra de progreso 180 grados
        progressBar.setRotation(180f);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        //Voz
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView toClose = findViewById(R.id.buttonClose);
        toClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }});

        //MENU
        ImageView showMenu = findViewById(R.id.buttonMenu);
        showMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog builds and shows itself in its constructor, so no reference is kept.
                new DialogMenu(M5_1Activity.this);
            }});

        //EDITAR TIEMPOS
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set here. It stops the timer the same way as a cancel, and
                // timeRemaining is kept for the resume.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Sound and voice switches come from the default preferences. A missing key counts as
        // enabled, because every read below uses true as the default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //DIALOG INFO
        ImageView btnInfo = findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                new DialogInfo(M5_1Activity.this);
            }
        });


        // Continue always calls start(), which builds a new timer from timeRemaining.
        ImageView btnContinuar = findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                start();
            }
        });

        ImageView btnPausa = findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //comprobar si la voz está activada (sharedPreferences) antes de reproducir las claves con la voz de tts
                if (sharedPref.getBoolean("voz",true)) {
                    String text01 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text01);
                }
                isPaused = true;
            }
        });

        Intent intent = getIntent();
        // The launching intent is passed through onNewIntent, so first launch and later deliveries
        // go through the same handling.
        onNewIntent(intent);

    }

    /**
     * Starts or resumes the countdown from timeRemaining. It clears both stop flags first;
     * otherwise the new timer would cancel itself on its first tick.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long duration = timeRemaining;
        // Ticks every 100 ms. Pausing is done by cancelling this timer, and resuming builds a
        // fresh one.
        countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // While running, the remaining time is saved on every tick so a later start() can
                // resume. Once paused or cancelled, the timer stops on the next tick without
                // updating anything.
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction. For example, 9950 ms shows "9" and 999
                    // ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Incrementar el progreso en sentido contrario
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved only while running, so after a pause this holds the last value shown.
                    timeRemaining = millisUntilFinished;
                } else{
                    // cancel() on this timer also stops onFinish from firing, so a paused or left
                    // screen never opens the next activity.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle and the voice prompt are separate switches and can both play.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                //Mensaje de voz, comprobar si voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String text01 = ejercicio01;
                    ttsManager.initQueue(text01);
                }
                // The bar is cleared because the last tick usually leaves it a little above zero.
                progressBar.setProgress(0);
                Intent intent = new Intent(M5_1Activity.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0, 0 turns off the transition animation into the exercise screen.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task, so Back
                // from the exercise flow does not come back to this countdown.
                finishAffinity();
            }
        }.start();

        // The start prompt is queued right after the timer begins, so it is spoken at both a fresh
        // start and a resume.
        if (sharedPref.getBoolean("voz",true)) {

            String textStart = getResources().getString(R.string.start2);
            ttsManager.initQueue(textStart);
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
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, M5HomeActivity.class);
        startActivity(intent);
    }


    ///////////////////////////DIALOGO INFORMATIVO////////////////////////
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar must be removed before setContentView, or requestWindowFeature throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The layout is set after setContentView so the window spans the full width at content
            // height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView title = dialog.findViewById(R.id.textRutina);
            title.setText(textTitulo);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the current level's work and rest seconds. If no level flag was set, these
            // show whatever timeSerie and timePause last held.
            timeEx.setText(timeSerie);
            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(R.string.espacio);

            Button button = dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dismissing does not restart the countdown. The user must press continue,
                    // because opening this dialog set isPaused.
                    dialog.dismiss();

                }});

            dialog.show();


        }
    }
}
