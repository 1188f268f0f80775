/*
 * Shows a preview screen for one HIIT routine. It fills public static fields with the names,
 * descriptions, GIF and video references of ten exercises, lists them with their work time, and
 * runs a short countdown that then opens ActivityFrags. Work and rest times come from level flags
 * in the "Workout" preferences. Voice and whistle cues follow the "voz" and "pito" keys of the
 * default preferences. The buttons, exercise rows, info dialog and lifecycle callbacks set the
 * isPaused and isCanceled flags, and only start() clears them; the timer stops itself from onTick
 * when it sees either flag set, and onStop also cancels it directly. timeRemaining carries the
 * countdown across pauses, and leaving the screen mid-count arms resumeOnStart so that onStart
 * restarts it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Per-screen countdown state lives in instance fields, while the routine content lives in static
 * fields, so DialogInfo and other classes can read that content without an instance.
 */
public class Hiit06Act extends AppCompatActivity {

    /**
     * Preferences file "Workout"; only its level1, level2 and level3 flags are read, once, in
     * onCreate.
     */
    SharedPreferences sp;

    /**
     * Default shared preferences: the "voz" key gates every spoken cue and "pito" gates the
     * whistle, and both are treated as true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Set on each running tick to the remaining tenths of a second.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start label until the first
     * running tick blanks it.
     */
    private TextView textView, textView2;
    /**
     * Initialised in onCreate; every spoken cue in this class goes through its initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and settings buttons, by the exercise rows and by onStop, and cleared
     * only in start(). While it is true, the next tick cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Set when an exercise row opens its detail screen or when back is pressed. onTick treats it
     * like a pause, and it keeps onStop from arming resumeOnStart.
     */
    private boolean isCanceled = false;
    /**
     * Replaced by a new instance on each start() and null until the first one, which is why onStop
     * checks it before use.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onStop that caught the countdown running and the next onStart, which
     * clears it and calls start().
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count. Because running ticks overwrite it, a countdown paused with
     * 6400 ms left resumes at 6400 rather than at the initial value.
     */
    private long timeRemaining = 10000; // 10 segundos

    /**
     * Exercise slots are numbered 01 to 09 and then 15. Being static, these values outlive the
     * activity and are overwritten on every onCreate; ejercicio01 is also spoken when the
     * countdown ends.
     */
    public static String
            ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,
            ejercicio15;
    /**
     * Image references that Glide loads into the rows and that are passed on as the "gif" extra.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif15;
    /**
     * Descriptions, sent only as the "desc" extra.
     */
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc15;
    /**
     * Values from Videos, not shown here but sent as the "video" extra.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video15;

    /**
     * Work and rest seconds as text such as "45", chosen by level in onCreate; timePause is
     * displayed only in DialogInfo.
     */
    public static String timeSerie,timePause;
    /**
     * These hold resource ids, not text; DialogInfo passes textTitulo and textDesc straight to
     * setText.
     */
    public static int imagenFondo,textTitulo,textDesc,textCoach;

    /**
     * Builds the screen in one pass: static content first, then the views that read it, then the
     * listeners and countdown widgets. Nothing counts until start() is called from the continue
     * button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_hiit);

        imagenFondo= R.drawable.hiit_06;
        textTitulo= R.string.hiit_06;
        textDesc= R.string.Desc_hiits;
        textCoach= R.string.coach_hiit;
        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);
        TextView mTitulo = findViewById(R.id.titulo);
        mTitulo.setText(textTitulo);
        TextView mDesc = findViewById(R.id.desc);
        mDesc.setText(textDesc);

        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // The flags are tested in the order level1, level2, level3, so if several are true the
        // first one wins. If none is true, timeSerie and timePause keep whatever they held before,
        // which is null if nothing ever set them.
        final boolean[] option1 = {sp.getBoolean("level1", false)};
        final boolean[] option2 = {sp.getBoolean("level2", false)};
        final boolean[] option3 = {sp.getBoolean("level3", false)};

        // Comprobar qué opción está activa
        if (option1[0]) {
            // Mostrar contenido para opción1
            timeSerie = "35";
            // Each level's pair adds up to 90 s: 35+55, 45+45 and 55+35, so a higher level only
            // shifts time from rest to work.
            timePause = "55";
        } else if (option2[0]) {
            // Mostrar contenido para opción2
            timeSerie = "45";
            timePause = "45";
        } else if (option3[0]) {
            // Mostrar contenido para opción3
            timeSerie = "55";
            timePause = "35";
        }

        // Configuración de parámetros para el ejercicio 1
        Hiit06Act.ejercicio01 = this.getResources().getString(R.string.z11);
        // Each slot takes its name and description from paired string resources, and its GIF and
        // video from the same-named constants in Gifs and Videos.
        Hiit06Act.desc01 = this.getResources().getString(R.string.Desc_z11);
        Hiit06Act.gif01 = Gifs.z11;
        Hiit06Act.video01= Videos.z11;
        // Configuración de parámetros para el ejercicio 2
        Hiit06Act.ejercicio02 = this.getResources().getString(R.string.z17);
        Hiit06Act.desc02 = this.getResources().getString(R.string.Desc_z17);
        Hiit06Act.gif02 = Gifs.z17;
        Hiit06Act.video02 = Videos.z17;
        // Configuración de parámetros para el ejercicio 3
        Hiit06Act.ejercicio03 = this.getResources().getString(R.string.z21);
        Hiit06Act.desc03 = this.getResources().getString(R.string.Desc_z21);
        Hiit06Act.gif03 = Gifs.z21;
        Hiit06Act.video03= Videos.z21;
        // Configuración de parámetros para el ejercicio 4
        Hiit06Act.ejercicio04 = this.getResources().getString(R.string.z23);
        Hiit06Act.desc04 = this.getResources().getString(R.string.Desc_z23);
        Hiit06Act.gif04 = Gifs.z23;
        Hiit06Act.video04= Videos.z23;
        // Configuración de parámetros para el ejercicio 5
        Hiit06Act.ejercicio05 = this.getResources().getString(R.string.z37);
        Hiit06Act.desc05 = this.getResources().getString(R.string.Desc_z37);
        Hiit06Act.gif05 = Gifs.z37;
        Hiit06Act.video05= Videos.z37;
        // Configuración de parámetros para el ejercicio 6
        Hiit06Act.ejercicio06 = this.getResources().getString(R.string.z40);
        Hiit06Act.desc06 = this.getResources().getString(R.string.Desc_z40);
        Hiit06Act.gif06 = Gifs.z40;
        Hiit06Act.video06 = Videos.z40;

        // Configuración de parámetros para el ejercicio 7
        Hiit06Act.ejercicio07 = this.getResources().getString(R.string.z55);
        Hiit06Act.desc07 = this.getResources().getString(R.string.Desc_z55);
        Hiit06Act.gif07 = Gifs.z55;
        Hiit06Act.video07 = Videos.z55;
        // Configuración de parámetros para el ejercicio 8
        Hiit06Act.ejercicio08 = this.getResources().getString(R.string.z56);
        Hiit06Act.desc08 = this.getResources().getString(R.string.Desc_z56);
        Hiit06Act.gif08 = Gifs.z56;
        Hiit06Act.video08 = Videos.z56;
        // Configuración de parámetros para el ejercicio 9
        Hiit06Act.ejercicio09 = this.getResources().getString(R.string.z75);
        Hiit06Act.desc09 = this.getResources().getString(R.string.Desc_z75);
        Hiit06Act.gif09 = Gifs.z75;
        Hiit06Act.video09= Videos.z75;
        // Configuración de parámetros para el ejercicio 15
        Hiit06Act.ejercicio15 = this.getResources().getString(R.string.z91);
        Hiit06Act.desc15 = this.getResources().getString(R.string.Desc_z91);
        Hiit06Act.gif15 = Gifs.z91;
        Hiit06Act.video15= Videos.z91;

        // Nombres de los ejercicios
        TextView mEjer01 = findViewById(R.id.text01);
        // The layout addresses its rows with the same suffixes, 01 to 09 and 15, so each row's
        // text, GIF, seconds and click target line up with one exercise slot.
        mEjer01.setText(ejercicio01);
        TextView mEjer02 = findViewById(R.id.text02);
        mEjer02.setText(ejercicio02);
        TextView mEjer03 = findViewById(R.id.text03);
        mEjer03.setText(ejercicio03);
        TextView mEjer04 = findViewById(R.id.text04);
        mEjer04.setText(ejercicio04);
        TextView mEjer05 = findViewById(R.id.text05);
        mEjer05.setText(ejercicio05);
        TextView mEjer06 = findViewById(R.id.text06);
        mEjer06.setText(ejercicio06);
        TextView mEjer07 = findViewById(R.id.text07);
        mEjer07.setText(ejercicio07);
        TextView mEjer08 = findViewById(R.id.text08);
        mEjer08.setText(ejercicio08);
        TextView mEjer09 = findViewById(R.id.text09);
        mEjer09.setText(ejercicio09);
        TextView mEjer15 = findViewById(R.id.text15);
        mEjer15.setText(ejercicio15);

        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide.with(this) ties each asynchronous load to this activity's lifecycle.
        Glide.with(this).load(Hiit06Act.gif01).into(gifView01);
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(Hiit06Act.gif02).into(gifView02);
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(Hiit06Act.gif03).into(gifView03);
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(Hiit06Act.gif04).into(gifView04);
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(Hiit06Act.gif05).into(gifView05);
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(Hiit06Act.gif06).into(gifView06);
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(Hiit06Act.gif07).into(gifView07);
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(Hiit06Act.gif08).into(gifView08);
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(Hiit06Act.gif09).into(gifView09);
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(Hiit06Act.gif15).into(gifView15);

        TextView time01 = findViewById(R.id.secs01);
        // Every row shows the level's single work time; there is no per-exercise value.
        time01.setText(timeSerie);
        TextView time02 = findViewById(R.id.secs02);
        time02.setText(timeSerie);
        TextView time03 = findViewById(R.id.secs03);
        time03.setText(timeSerie);
        TextView time04 = findViewById(R.id.secs04);
        time04.setText(timeSerie);
        TextView time05 = findViewById(R.id.secs05);
        time05.setText(timeSerie);
        TextView time06 = findViewById(R.id.secs06);
        time06.setText(timeSerie);
        TextView time07 = findViewById(R.id.secs07);
        time07.setText(timeSerie);
        TextView time08 = findViewById(R.id.secs08);
        time08.setText(timeSerie);
        TextView time09 = findViewById(R.id.secs09);
        time09.setText(timeSerie);
        TextView time15 = findViewById(R.id.secs15);
        time15.setText(timeSerie);

        // Whole row layouts, not just the GIFs, are the click targets that open an exercise's
        // details.
        LinearLayout openVideo01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout openVideo02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout openVideo03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout openVideo04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout openVideo05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout openVideo06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout openVideo07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout openVideo08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout openVideo09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout openVideo15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        openVideo01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the countdown both paused and cancelled makes a running timer stop on
                // its next tick and keeps onStop from arming an automatic resume, so after coming
                // back the user has to press continue.
                isPaused = true;
                isCanceled = true;
                // Crear un Intent
                Intent intent = new Intent(Hiit06Act.this, DetailActCls.class);
                // Pasar los datos del ejercicio al Intent
                intent.putExtra("titulo", ejercicio01);
                // The extras are the current static values for this row's slot, sent under the
                // keys titulo, desc, gif and video.
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                // Iniciar la actividad de destino
                startActivity(intent);
            }
        });
        // Rows 02 to 09 and 15 repeat the first row's handler, each with its own slot's values.
        openVideo02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear un Intent
                Intent intent = new Intent(Hiit06Act.this, DetailActCls.class);
                // Pasar los datos del ejercicio al Intent
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                // Iniciar la actividad de destino
                startActivity(intent);
            }
        });
        openVideo03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear un Intent
                Intent intent = new Intent(Hiit06Act.this, DetailActCls.class);
                // Pasar los datos del ejercicio al Intent
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                // Iniciar la actividad de destino
                startActivity(intent);
            }
        });
        openVideo04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear un Intent
                Intent intent = new Intent(Hiit06Act.this, DetailActCls.class);
                // Pasar los datos del ejercicio al Intent
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                // Iniciar la actividad de destino
                startActivity(intent);
            }
        });
        openVideo05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear un Intent
                Intent intent = new Intent(Hiit06Act.this, DetailActCls.class);
                // Pasar los datos del ejercicio al Intent
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                // Iniciar la actividad de destino
                startActivity(intent);
            }
        });
        openVideo06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear un Intent
                Intent intent = new Intent(Hiit06Act.this, DetailActCls.class);
                // Pasar los datos del ejercicio al Intent
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                // Iniciar la actividad de destino
                startActivity(intent);
            }
        });
        openVideo07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear un Intent
                Intent intent = new Intent(Hiit06Act.this, DetailActCls.class);
                // Pasar los datos del ejercicio al Intent
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                // Iniciar la actividad de destino
                startActivity(intent);
            }
        });
        openVideo08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear un Intent
                Intent intent = new Intent(Hiit06Act.this, DetailActCls.class);
                // Pasar los datos del ejercicio al Intent
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                // Iniciar la actividad de destino
                startActivity(intent);
            }
        });
        openVideo09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear un Intent
                Intent intent = new Intent(Hiit06Act.this, DetailActCls.class);
                // Pasar los datos del ejercicio al Intent
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                // Iniciar la actividad de destino
                startActivity(intent);
            }
        });
        openVideo15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Crear un Intent
                Intent intent = new Intent(Hiit06Act.this, DetailActCls.class);
                // Pasar los datos del ejercicio al Intent
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                // Iniciar la actividad de destino
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes it drain toward the edge opposite its default fill
        // direction.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // Inicializar el motor de voz
        ttsManager = new TTSManager();
        // Initialised here, before any click or start() can queue speech.
        ttsManager.init(this);

        // Botón atrás
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so closing also opens HiitActivity.
                onBackPressed();
            }
        });

        // Botón menú
        ImageView buttonMenu =  findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Only the constructor is called and the reference is discarded. Unlike the info
                // button, this one does not pause the countdown.
                DialogMenu dialog01 = new DialogMenu(Hiit06Act.this);
            }
        });

        // Botón para abrir el menú de configuración
        ImageView buttonEditar =  findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing without cancelling stops the timer on its next tick. onStop then sees
                // isPaused set and arms no resume, so on return the countdown stays paused until
                // continue is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The pause button and start() both read this, and neither can run before onCreate
        // returns, so this late assignment is in time.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Botón mostrar ayuda
        ImageView buttonInfo =  findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Nothing resumes the countdown when the info dialog closes; continue must be
                // pressed.
                isPaused = true;
                // The DialogInfo constructor builds and shows the dialog itself, so creating the
                // instance is the whole call.
                Hiit06Act.DialogInfo dialog00 = new Hiit06Act.DialogInfo(Hiit06Act.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues from timeRemaining, so after a pause the count picks up where the bar
                // stopped.
                start();
            }
        });

        ImageView buttonPausar = findViewById(R.id.pausa);
        buttonPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // The pause cue is queued immediately, while the timer itself stops only on
                    // its next tick.
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                isPaused = true;
            }
        });

        // Procesar el Intent con el que se abrió la actividad
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown: it clears both flags, creates a timer for the remaining
     * milliseconds that ticks every 100 ms, starts it, and then queues the start cue if voice is
     * on. If the count runs out with neither flag set, onFinish moves on to ActivityFrags.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing and cancelling are only checked here. A pause therefore takes effect on
                // the next tick, up to 100 ms later, and the timer stops itself instead of being
                // cancelled through its field.
                if (!isPaused && !isCanceled) {
                    // Integer division rounds down to whole seconds: 7350 ms shows 7, and anything
                    // under 1000 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress unit per tenth of a second: 7350 ms gives 73, and a full 10000
                    // ms gives 100.
                    int progress = (int) (millisUntilFinished / 100); // Actualizar el progreso correctamente
                    progressBar.setProgress(progress);
                    // Apart from its initial value, this is the only place timeRemaining is
                    // written.
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Calls the timer's own cancel from inside its callback; timeRemaining keeps
                    // the value from the last running tick.
                    cancel(); // Detener el temporizador cuando se pausa o se cancela
                }
            }

            // Reached when the countdown hits zero without having been stopped.
            @Override
            public void onFinish() {
                // Pitido
                if (sharedPref.getBoolean("pito", true)) {
                    // Pito
                    SoundPool.playWhistle(getApplicationContext());
                }
                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name of exercise 01 rather than a fixed phrase.
                    String mensaje = ejercicio01;
                    ttsManager.initQueue(mensaje);
                }
                // Empties the bar before the screen changes.
                progressBar.setProgress(0);
                Intent intent = new Intent(Hiit06Act.this, ActivityFrags.class);
                startActivity(intent);
                // Suppresses the transition animation to the new screen.
                overridePendingTransition(0, 0);
                // Closes this activity and those below it in the task that share its affinity, so
                // back from the routine screen does not return here.
                finishAffinity();
            }
        };
        // The start cue is spoken on every start(), including resumes after a pause and the
        // automatic restart in onStart.
        countDownTimer.start();
        // Voz
        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.start2);
            ttsManager.initQueue(mensaje);
        }
    }

    /**
     * Builds and shows, in its constructor, a full-width dialog anchored to the bottom of the
     * screen. It reads the static title, description and times that onCreate set.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show through; the
            // width fills the screen and the height wraps the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Applies the DialogAnimation style to the window's enter and exit.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // CARGO TEXTOS
            final TextView mTitulo = dialog.findViewById(R.id.textRutina);
            mTitulo.setText(Hiit06Act.textTitulo);
            final TextView mDesc = dialog.findViewById(R.id.textDesc);
            mDesc.setText(Hiit06Act.textDesc);
            final TextView mTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The times are plain strings shown without a unit.
            mTimeEx.setText(Hiit06Act.timeSerie);
            final TextView mTimeRest = dialog.findViewById(R.id.textTimeRest);
            mTimeRest.setText(Hiit06Act.timePause);


            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }

            });
            // Because the dialog is cancelable, tapping outside it or pressing back also closes
            // it; no way of closing it resumes the countdown.
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart without a fresh onStop does not
            // restart the countdown a second time.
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
            // Only a countdown that was actually running gets armed; one already paused by a
            // button, a row or the info dialog stays paused after return.
            resumeOnStart = true;
        }
        // Set even when nothing was running, so any tick that still arrives stops the timer.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels directly instead of waiting for the next tick to notice the flag.
            countDownTimer.cancel();
        }
    }

    /**
     * Replaces the default back behaviour without calling super: this activity always finishes and
     * opens HiitActivity as a new screen.
     */
    @Override
    public void onBackPressed() {
        // Marks the countdown cancelled, so a tick arriving before the activity is gone stops the
        // timer and onStop does not arm a resume.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, HiitActivity.class));
    }


}
