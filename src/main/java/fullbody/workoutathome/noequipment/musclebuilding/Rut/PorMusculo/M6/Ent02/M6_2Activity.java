/*
 * Runs the intro screen of one routine. It shows a header image and text, fifteen exercise rows
 * and a 10-second countdown; when the countdown runs out it opens ActivityFrags and closes this
 * screen. onCreate picks the work and rest seconds from level flags in the "Workout" preferences,
 * fills the public static exercise fields, binds them to the rows and wires every button. The
 * countdown shares state through isPaused, isCanceled and timeRemaining. start() builds a fresh
 * timer from timeRemaining, and each live tick stores the new remainder. Setting either flag makes
 * the next tick cancel the timer, so calling start() again resumes where it stopped. onStop and
 * onStart pause and later resume a countdown that was running when the screen was left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.M6HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class M6_2Activity extends AppCompatActivity {

    /**
     * The countdown bar. Each live tick sets its progress to the remaining time in tenths of a
     * second, and onCreate rotates it 180 degrees so its fill is drawn mirrored.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left. textView2 holds the start prompt until the first live
     * tick blanks it.
     */
    private TextView textView, textView2;
    /**
     * Created and initialized in onCreate before any click handler or timer callback can call
     * initQueue on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, settings, info and exercise-row clicks and by onStop. The running timer
     * reads it on its next tick and cancels itself; start() is the only place that clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise-row clicks and onBackPressed. Like isPaused, it stops the timer on its
     * next tick, and while it is set onStop does not arm resumeOnStart.
     */
    private boolean isCanceled = false;
    /**
     * The timer made by the latest call to start(), and null until start() first runs. Only onStop
     * cancels it through this field; otherwise it stops itself from inside onTick.
     */
    private CountDownTimer timer;
    /**
     * True only between an onStop that caught a live countdown and the next onStart, which
     * consumes it.
     */
    private boolean resumeOnStart = false;

    /**
     * Default app preferences. They hold "voz", which gates every spoken cue, and "pito", which
     * gates the whistle; both read as true when absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Overwritten on every live tick. A paused countdown therefore restarts from the last
     * remainder, not from the full length, and the value is kept for the life of this instance.
     */
    private long timeRemaining = 10000; // 10 segundos

    /**
     * The "Workout" preferences file, read here only for the level1, level2 and level3 flags.
     */
    SharedPreferences sp;

    //Intro
    public static int imagenFondo, textTitulo,textDesc;
    /**
     * Work and rest seconds, stored as display text. They are static, so if no level flag is set,
     * onCreate leaves them with whatever an earlier assignment stored.
     */
    public static String timeSerie, timePause;

    //// Ejercicio01 ////
    public static String ejercicio01, desc01, gif01, video01;
    //// Ejercicio02 ////
    public static String ejercicio02, desc02, gif02, video02;
    //// Ejercicio03 ////
    public static String ejercicio03, desc03, gif03, video03;
    //// Ejercicio04 ////
    public static String ejercicio04, desc04, gif04, video04; 
    //// Ejercicio05 ////
    public static String ejercicio05, desc05, gif05, video05;
    //// Ejercicio06 ////
    public static String ejercicio06, desc06, gif06, video06;
    //// Ejercicio07 ////
    public static String ejercicio07, desc07, gif07, video07;
    //// Ejercicio08 ////
    public static String ejercicio08, desc08, gif08, video08;
    //// Ejercicio09 ////
    public static String ejercicio09, desc09, gif09, video09;
    //// Ejercicio10 ////
    public static String ejercicio10, desc10, gif10, video10;
    //// Ejercicio11 ////
    public static String ejercicio11, desc11, gif11, video11;
    //// Ejercicio12 ////
    public static String ejercicio12, desc12, gif12, video12;
    //// Ejercicio13 ////
    public static String ejercicio13, desc13, gif13, video13;
    //// Ejercicio14 ////
    public static String ejercicio14, desc14, gif14, video14;
    //// Ejercicio15 ////
    public static String ejercicio15, desc15, gif15, video15;

    /**
     * Builds the whole screen in one pass: header, level times, the fifteen slots and their rows,
     * the timer views, TTS and every button handler. Nothing starts counting until continuar is
     * pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // The title and description ids are kept in static fields because DialogInfo reads
        // textTitulo and textDesc again when it is opened later.
        imagenFondo = R.drawable.clases_02;
        textTitulo = R.string.musculo_7;
        textDesc = R.string.Desc_PorMusculo_25;
        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView textoT = this.findViewById(R.id.titulo);
        textoT.setText(textTitulo);
        TextView textoD = this.findViewById(R.id.desc);
        textoD.setText(textDesc);

        //Aceder a los SharedPreferences
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each level flag is read into a one-element final array, and only slot 0 is ever used.
        final boolean[] nivel = new boolean[1];
        nivel[0] = sp.getBoolean("level1", false);
        final boolean[] nivel2 = new boolean[1];
        nivel2[0] = sp.getBoolean("level2", false);
        final boolean[] nivel3 = new boolean[1];
        nivel3[0] = sp.getBoolean("level3", false);
        // The flags are tested in the order level1, level2, level3, and the first true one wins.
        // With level1 and level3 both set, for example, the times become 35 work and 65 rest.
        // Every branch adds up to 100 seconds, and when no flag is true no branch runs.
        if(nivel[0]) {
            timeSerie = "35";
            timePause = "65";
        } else if (nivel2[0]) {
            timeSerie = "45";
            timePause = "55";
        } else if (nivel3[0]) {
            timeSerie = "55";
            timePause = "45";
        }

        ////ASIGNAR GIF A LA DESCRIPCION DEL CICLO
        ejercicio01 = getResources().getString(R.string.z34);
        desc01 = getResources().getString(R.string.Desc_z34);
        // The gif and video values come from static fields of Gifs and Videos. They go unchanged
        // to Glide here and to DetailActCls as extras.
        gif01 = Gifs.z34;
        video01 = Videos.z34;
        ejercicio02 = getResources().getString(R.string.z34);
        desc02 = getResources().getString(R.string.Desc_z34);
        gif02 = Gifs.z34;
        video02 = Videos.z34;
        ejercicio03 = getResources().getString(R.string.z34);
        desc03 = getResources().getString(R.string.Desc_z34);
        gif03 = Gifs.z34;
        video03 = Videos.z34;
        ejercicio04 = getResources().getString(R.string.z34);
        desc04 = getResources().getString(R.string.Desc_z34);
        gif04 = Gifs.z34;
        video04 = Videos.z34; 
        ejercicio05 = getResources().getString(R.string.z34);
        desc05 = getResources().getString(R.string.Desc_z34);
        gif05 = Gifs.z34;
        video05 = Videos.z34;
        ejercicio06 = getResources().getString(R.string.z34);
        desc06 = getResources().getString(R.string.Desc_z34);
        gif06 = Gifs.z34;
        video06 = Videos.z34;
        ejercicio07 = getResources().getString(R.string.z34);
        desc07 = getResources().getString(R.string.Desc_z34);
        gif07 = Gifs.z34;
        video07 = Videos.z34;
        ejercicio08 = getResources().getString(R.string.z34);
        desc08 = getResources().getString(R.string.Desc_z34);
        gif08 = Gifs.z34;
        video08 = Videos.z34;
        ejercicio09 = getResources().getString(R.string.z34);
        desc09 = getResources().getString(R.string.Desc_z34);
        gif09 = Gifs.z34;
        video09 = Videos.z34;
        ejercicio10 = getResources().getString(R.string.z34);
        desc10 = getResources().getString(R.string.Desc_z34);
        gif10 = Gifs.z34;
        video10 = Videos.z34;
        ejercicio11 = getResources().getString(R.string.z34);
        desc11 = getResources().getString(R.string.Desc_z34);
        gif11 = Gifs.z34;
        video11 = Videos.z34;
        ejercicio12 = getResources().getString(R.string.z34);
        desc12 = getResources().getString(R.string.Desc_z34);
        gif12 = Gifs.z34;
        video12 = Videos.z34;
        ejercicio13 = getResources().getString(R.string.z34);
        desc13 = getResources().getString(R.string.Desc_z34);
        gif13 = Gifs.z34;
        video13 = Videos.z34;
        ejercicio14 = getResources().getString(R.string.z34);
        desc14 = getResources().getString(R.string.Desc_z34);
        gif14 = Gifs.z34;
        video14 = Videos.z34;
        ejercicio15 = getResources().getString(R.string.z34);
        desc15 = getResources().getString(R.string.Desc_z34);
        gif15 = Gifs.z34;
        video15 = Videos.z34;

        //Aceder a los elementos de la descripcion
        TextView text01 =  this.findViewById(R.id.text01);
        // Row N's name, GIF and seconds views are filled from slot N. Each id must exist in
        // activity_clase, or findViewById returns null and the following call throws.
        text01.setText(ejercicio01);
        TextView text02 =  this.findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 =  this.findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 =  this.findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 =  this.findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 =  this.findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 =  this.findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 =  this.findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 =  this.findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 =  this.findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 =  this.findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 =  this.findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 =  this.findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 =  this.findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 =  this.findViewById(R.id.text15);
        text15.setText(ejercicio15);

        //Aceder a los GIF de la descripcion          
        GifImageView myGif01 =  findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so the loads stop when the
        // activity is destroyed.
        Glide.with(this)
                .load(gif01).into(myGif01);
        GifImageView myGif02 =  findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02).into(myGif02);
        GifImageView myGif03 =  findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03).into(myGif03);
        GifImageView myGif04 =  findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04).into(myGif04);
        GifImageView myGif05 =  findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05).into(myGif05);
        GifImageView myGif06 =  findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06).into(myGif06);
        GifImageView myGif07 =  findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07).into(myGif07);
        GifImageView myGif08 =  findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08).into(myGif08);
        GifImageView myGif09 =  findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09).into(myGif09);
        GifImageView myGif10 =  findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10).into(myGif10);
        GifImageView myGif11 =  findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11).into(myGif11);
        GifImageView myGif12 =  findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12).into(myGif12);
        GifImageView myGif13 =  findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13).into(myGif13);
        GifImageView myGif14 =  findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14).into(myGif14);
        GifImageView myGif15 =  findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15).into(myGif15);

        //Aceder a los segundos de la descripcion
        TextView secs01 =  this.findViewById(R.id.secs01);
        // Every row shows the level's work seconds rather than a per-exercise value, so changing
        // the level changes all fifteen rows at once.
        secs01.setText(timeSerie);
        TextView secs02 =  this.findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 =  this.findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 =  this.findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 =  this.findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 =  this.findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 =  this.findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 =  this.findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 =  this.findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 =  this.findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 =  this.findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 =  this.findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 =  this.findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 =  this.findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 =  this.findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        //Aceder al Layout de la descripcion
        LinearLayout layoutEjer01 = this.findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = this.findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = this.findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = this.findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = this.findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = this.findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = this.findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = this.findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = this.findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = this.findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = this.findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = this.findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = this.findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = this.findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = this.findViewById(R.id.layoutEjer15);

        // Setting both flags before leaving makes a live countdown cancel itself on its next tick.
        // Because isCanceled is set, onStop does not arm resumeOnStart, so after coming back the
        // user must press continuar.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The extras use the keys titulo, desc, gif and video to carry slot 1's four
                // values.
                Intent intent = new Intent(M6_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Rows 2 to 15 repeat row 1's handler, each reading its own slot's four fields under the
        // same keys.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // The last row. A sixteenth row would need its own slot fields, view ids in the layout,
        // and a handler like this one.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Only the drawing is flipped; the progress values set in onTick are unchanged.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);

        // Mostrar mensaje
        textView2.setText(R.string.start);

        // Inicializar TTS ANTES de usar
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //Aceder a los metodos de consiguracion
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Goes through onBackPressed, so closing also cancels the countdown and opens
        // M6HomeActivity.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // Opens the shared menu dialog without touching either flag, so a running countdown keeps
        // going behind it.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(M6_2Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        // Pauses before leaving for settings. onStop then sees isPaused and does not arm
        // resumeOnStart, so the countdown stays paused on return until continuar is pressed.
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                Intent myIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(myIntent);
            }
        });

        // Must be assigned before start() can run. That holds because continuar is wired after
        // this line, and onStart only calls start() after an onStop.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Opens the routine info. Dismissing the dialog does not clear isPaused, so the
                // countdown stays paused until continuar is pressed.
                new DialogInfo(M6_2Activity.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts or resumes the countdown from timeRemaining; this is the only user
                // control that clears isPaused.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is queued before the flag is set. The timer stops at its next
                // tick, and timeRemaining keeps the last value shown.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both flags so the new timer's ticks are live, then counts down from timeRemaining.
     * After a pause at 6300 ms, for example, the new timer runs for 6300 ms, not 10000.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Timer: tiempo restante, intervalos de 100 ms
        timer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick, because only onStop uses the timer field to
                // stop it.
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated, so 7450 ms shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second left, so 10000 ms maps to 100 and 7450 ms to 74.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the remainder here is what lets the next start() resume instead of
                    // restarting.
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancel() is the anonymous timer's own method, so the timer stops from inside
                    // its tick. timeRemaining keeps the last live value because this branch does
                    // not write it.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both sound cues default to on when the preference is missing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks slot 1's name just before handing over to ActivityFrags.
                    String toSpeak = ejercicio01;
                    ttsManager.initQueue(toSpeak);
                }
                ///// LANZAR SIGUIENTE ACTIVIDAD /////
                progressBar.setProgress(0);
                Intent intent = new Intent(M6_2Activity.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0); // Sin animación
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity, so going back from ActivityFrags does not return here.
                finishAffinity();
            }
        };
        timer.start();

        // The spoken start cue is queued after timer.start(), and only when "voz" is on.
        if (sharedPref.getBoolean("voz", true)) {
            String start3 = getResources().getString(R.string.start2);
            ttsManager.initQueue(start3);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart without another onStop does not start
            // a second countdown.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Marked paused even when nothing was running, so any timer left from start() cancels
        // itself on its next tick.
        isPaused = true;
        if (timer != null) {
            // Also cancelled directly, which does not depend on a tick arriving while the screen
            // is stopped.
            timer.cancel();
        }
    }

    /**
     * Does not call super. It sets isCanceled so the countdown stops, finishes this screen and
     * then opens M6HomeActivity explicitly.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, M6HomeActivity.class));
    }

    /**
     * Constructing an instance builds and shows the dialog; the object holds no state and callers
     * discard it.
     */
    public class DialogInfo {
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            // The title bar is removed and the window background made transparent, so only
            // dialog_info's own layout shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and content height, anchored at the bottom with DialogAnimation. These
            // window settings are applied after setContentView.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView txtRutina =  dialog.findViewById(R.id.textRutina);
            // Reads the static title, description and times set in onCreate, so the dialog
            // reflects the level chosen when this screen was built.
            txtRutina.setText(textTitulo);
            TextView txtDesc =  dialog.findViewById(R.id.textDesc);
            txtDesc.setText(textDesc);
            TextView txtTimeEx =  dialog.findViewById(R.id.textTimeEx);
            txtTimeEx.setText(timeSerie);
            TextView txtTimeRest =  dialog.findViewById(R.id.textTimeRest);
            txtTimeRest.setText(timePause);
            TextView txtCoach =  dialog.findViewById(R.id.textCoach);
            // The coach line is filled with a fixed string resource.
            txtCoach.setText(R.string.espacio);

            Button btnCerrar = dialog.findViewById(R.id.buttonOk);
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown is not resumed here.
                    dialog.dismiss();
                }
            });
            // Shown only after all views and the button handler are set up.
            dialog.show();
        }
    }
}
