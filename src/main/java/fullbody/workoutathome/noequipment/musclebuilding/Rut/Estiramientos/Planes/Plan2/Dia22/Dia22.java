/*
 * Runs the screen for day 22 of a stretching plan: onCreate fills public static fields with the
 * day's labels and fifteen exercises, then copies them into the layout's rows, GIF views and
 * per-row seconds labels. Tapping a row opens DetailActCls with that exercise's title,
 * description, GIF and video as extras. A short countdown, driven by start(), counts down
 * timeRemaining and on finish opens ActivityFrags and closes this task's activities. The isPaused
 * and isCanceled flags are shared by the buttons, the lifecycle callbacks and the timer's tick,
 * which stops itself on the first tick that sees either flag set. onStop and onStart use
 * resumeOnStart so that a countdown interrupted by leaving the screen restarts when the screen
 * comes back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.screens.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for one plan day; nothing here reads an incoming intent extra, so every value shown
 * comes from the constants assigned in onCreate.
 */
public class Dia22 extends AppCompatActivity {

    /**
     * Circular progress for the countdown, filled from remaining milliseconds divided by 100, so
     * its useful range is 0 to 100 for the starting value of 10000.
     */
    private ProgressBar progressBar;
    /**
     * textView shows whole seconds left; textView2 holds the start prompt and is cleared on the
     * first running tick.
     */
    private TextView textView, textView2;
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate before any button can speak through it, and reused for
     * every spoken prompt.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, settings, info, row taps and onStop; the running tick checks it and stops the
     * countdown, and only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back; works like isPaused for the tick, and is also checked by onStop,
     * so a cancelled countdown is not marked for resuming.
     */
    private boolean isCanceled = false;
    /**
     * Stays null until the first start(), which is why onStop checks for null before cancelling;
     * each start() replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop interrupted a countdown that was really running; onStart consumes it
     * once and restarts from timeRemaining.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, 10000 at first; each running tick overwrites it, so a later start()
     * continues from the last value seen instead of from 10 seconds.
     */
    private long timeRemaining = 10000;

    /**
     * Public static, so these values belong to the class rather than the instance and stay set
     * after the activity finishes; the next onCreate overwrites them.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Resource ids, not text; they are passed to setText and setImageResource, which resolve them
     * when displayed.
     */
    public static int imagenFondo, textDia, textRutina, textDesc, textCoach, textPlanes;
    /**
     * Titles of the fifteen exercises in row order; ejercicio01 is also spoken when the countdown
     * ends.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions sent as the "desc" extra when the matching row is tapped.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;
    /**
     * Values from Gifs handed to Glide as load sources and forwarded as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    /**
     * Values from Videos, forwarded only as the "video" extra; this class does not play them.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, otherwise every lookup returns
        // null and the first setText or setImageResource throws.
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotating the device does not recreate the activity and
        // lose the countdown held in plain fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        //Variables XML Rutina
        nDia = "22";
        textDia = R.string.dia22;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        //Variables Fondo Rutina
        ImageView img = findViewById(R.id.image);
        // Background image of the day card, taken from the resource id assigned just above.
        img.setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        //Variables XML Ejercicios
        /* Numero de segundos de cada serie, Numero de segundos de cada descanso*/
        //******************************************************************************************

        timeSerie = "30";
        // Both times are strings shown as labels; the countdown in start() does not read them and
        // runs from timeRemaining instead.
        timePause = "15";

        //Video-01--------------------------------------------------------------------------
        //Titulo del ejercicio
        ejercicio01 = getResources().getString(R.string.est_65);
        //La descripcion del ejercicio
        desc01 = getResources().getString(R.string.Desc_est_65);
        //El nombre de gif del ejercicio
        gif01 = Gifs.est_65;
        // Each exercise slot takes its title, description, GIF and video from the same stretch
        // key, so the four values for one row always match.
        video01 = Videos.est_65;

        //Video-02--------------------------------------------------------------------------
        //Titulo del ejercicio
        ejercicio02 = getResources().getString(R.string.est_66);
        //La descripcion del ejercicio
        desc02 = getResources().getString(R.string.Desc_est_66);
        //El nombre de gif del ejercicio
        gif02 = Gifs.est_66;
        video02 = Videos.est_66;

        //Video-03--------------------------------------------------------------------------
        //Titulo del ejercicio
        ejercicio03 = getResources().getString(R.string.est_02);
        //La descripcion del ejercicio
        desc03 = getResources().getString(R.string.Desc_est_02);
        //El nombre de gif del ejercicio
        gif03 = Gifs.est_02;
        video03 = Videos.est_02;

        //Video-04--------------------------------------------------------------------------
        //Titulo del ejercicio
        ejercicio04 = getResources().getString(R.string.est_03);
        //La descripcion del ejercicio
        desc04 = getResources().getString(R.string.Desc_est_03);
        //El nombre de gif del ejercicio
        gif04 = Gifs.est_03;
        video04 = Videos.est_03;

        //Video-05--------------------------------------------------------------------------
        //Titulo del ejercicio
        ejercicio05 = getResources().getString(R.string.est_04);
        //La descripcion del ejercicio
        desc05 = getResources().getString(R.string.Desc_est_04);
        //El nombre de gif del ejercicio
        gif05 = Gifs.est_04;
        video05 = Videos.est_04;

        //Video-06--------------------------------------------------------------------------
        //Titulo del ejercicio
        ejercicio06 = getResources().getString(R.string.est_05);
        //La descripcion del ejercicio
        desc06 = getResources().getString(R.string.Desc_est_05);
        //El nombre de gif del ejercicio
        gif06 = Gifs.est_05;
        video06 = Videos.est_05;

        //Video-07--------------------------------------------------------------------------
        //Titulo del ejercicio
        ejercicio07 = getResources().getString(R.string.est_06);
        //La descripcion del ejercicio
        desc07 = getResources().getString(R.string.Desc_est_06);
        //El nombre de gif del ejercicio
        gif07 = Gifs.est_06;
        video07 = Videos.est_06;

        //Video-08--------------------------------------------------------------------------
        //Titulo del ejercicio
        ejercicio08 = getResources().getString(R.string.est_07);
        //La descripcion del ejercicio
        desc08 = getResources().getString(R.string.Desc_est_07);
        //El nombre de gif del ejercicio
        gif08 = Gifs.est_07;
        video08 = Videos.est_07;

        //Video-09--------------------------------------------------------------------------
        //Titulo del ejercicio
        ejercicio09 = getResources().getString(R.string.est_08);
        //La descripcion del ejercicio
        desc09 = getResources().getString(R.string.Desc_est_08);
        //El nombre de gif del ejercicio
        gif09 = Gifs.est_08;
        video09 = Videos.est_08;

        //Video-10--------------------------------------------------------------------------
        //Titulo del ejercicio
        ejercicio10 = getResources().getString(R.string.est_09);
        //La descripcion del ejercicio
        desc10 = getResources().getString(R.string.Desc_est_09);
        //El nombre de gif del ejercicio
        gif10 = Gifs.est_09;
        video10 = Videos.est_09;

        //Video-11--------------------------------------------------------------------------
        //Titulo del ejercicio
        ejercicio11 = getResources().getString(R.string.est_10);
        //La descripcion del ejercicio
        desc11 = getResources().getString(R.string.Desc_est_10);
        //El nombre de gif del ejercicio
        gif11 = Gifs.est_10;
        video11 = Videos.est_10;

        //Video-12--------------------------------------------------------------------------
        //Titulo del ejercicio
        ejercicio12 = getResources().getString(R.string.est_11);
        //La descripcion del ejercicio
        desc12 = getResources().getString(R.string.Desc_est_11);
        //El nombre de gif del ejercicio
        gif12 = Gifs.est_11;
        video12 = Videos.est_11;

        //Video-13--------------------------------------------------------------------------
        //Titulo del ejercicio
        ejercicio13 = getResources().getString(R.string.est_12);
        //La descripcion del ejercicio
        desc13 = getResources().getString(R.string.Desc_est_12);
        //El nombre de gif del ejercicio
        gif13 = Gifs.est_12;
        video13 = Videos.est_12;

        //Video-14--------------------------------------------------------------------------
        //Titulo del ejercicio
        ejercicio14 = getResources().getString(R.string.est_14);
        //La descripcion del ejercicio
        desc14 = getResources().getString(R.string.Desc_est_14);
        //El nombre de gif del ejercicio
        gif14 = Gifs.est_14;
        video14 = Videos.est_14;

        //Video-15--------------------------------------------------------------------------
        //Titulo del ejercicio
        ejercicio15 = getResources().getString(R.string.est_15);
        //La descripcion del ejercicio
        desc15 = getResources().getString(R.string.Desc_est_15);
        //El nombre de gif del ejercicio
        gif15 = Gifs.est_15;
        video15 = Videos.est_15;

        //Ejercicios del entrenamiento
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

        //Información del recurso gif segun los gif del ejercicio********************************************

        GifImageView gif01 = findViewById(R.id.gif01);
        // The local GifImageView reuses the name gif01, hiding the static field, so the
        // class-qualified Dia22.gif01 is needed to reach the GIF source; the same pattern repeats
        // for all fifteen views.
        Glide.with(this).load(Dia22.gif01).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Dia22.gif02).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Dia22.gif03).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Dia22.gif04).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Dia22.gif05).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Dia22.gif06).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Dia22.gif07).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Dia22.gif08).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Dia22.gif09).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(Dia22.gif10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(Dia22.gif11).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(Dia22.gif12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(Dia22.gif13).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(Dia22.gif14).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Dia22.gif15).into(gif15);

        //Variables del tiempo de cada serie**********************************************
        //Tiempo de serie de cada ejercicio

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

        //Ejercicios de la rutina
        final LinearLayout l1 = findViewById(R.id.layoutEjer01);
        // Each row layout is the tap target for the exercise of the same number; the variables are
        // final so the anonymous listeners below can capture them.
        final LinearLayout l2 = findViewById(R.id.layoutEjer02);
        final LinearLayout l3 = findViewById(R.id.layoutEjer03);
        final LinearLayout l4 = findViewById(R.id.layoutEjer04);
        final LinearLayout l5 = findViewById(R.id.layoutEjer05);
        final LinearLayout l6 = findViewById(R.id.layoutEjer06);
        final LinearLayout l7 = findViewById(R.id.layoutEjer07);
        final LinearLayout l8 = findViewById(R.id.layoutEjer08);
        final LinearLayout l9 = findViewById(R.id.layoutEjer09);
        final LinearLayout l10 = findViewById(R.id.layoutEjer10);
        final LinearLayout l11 = findViewById(R.id.layoutEjer11);
        final LinearLayout l12 = findViewById(R.id.layoutEjer12);
        final LinearLayout l13 = findViewById(R.id.layoutEjer13);
        final LinearLayout l14 = findViewById(R.id.layoutEjer14);
        final LinearLayout l15 = findViewById(R.id.layoutEjer15);

        // Every row listener follows the same steps, differing only in which numbered fields it
        // sends.
        l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before leaving makes the running tick stop the countdown, and
                // because isPaused is already true when onStop runs, resumeOnStart is not set and
                // the countdown does not restart on return.
                isPaused = true;
                isCanceled = true;
                // The extras are keyed "titulo", "desc", "gif" and "video"; DetailActCls must read
                // these same keys.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", Dia22.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia22.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        l3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Dia22.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        l4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Dia22.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        l5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Dia22.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        l6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Dia22.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        l7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Dia22.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        l8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Dia22.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        l9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Dia22.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        l10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Dia22.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        l11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Dia22.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        l12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Dia22.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        l13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Dia22.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        l14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Dia22.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        l15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia22.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //Temporizador y progreso circular**********************************************************
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the direction in which the circular bar fills as the
        // progress value falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first running tick replaces the timer text and blanks
        // this view.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // init runs once here with this activity as context; the pause button, start() and
        // onFinish all depend on it having run.
        ttsManager.init(this);

        //Iconos del layout*************************************************************************

        // el boton "Cerrar"
        ImageView closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through onBackPressed, so it also cancels the countdown
                // and returns to Plan2Est.
                onBackPressed();
            }
        });

        // el boton "Ir Menu"
        ImageView locationButton = findViewById(R.id.buttonMenu);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog gets this activity as context; unlike the info and settings
                // buttons, it leaves the countdown running.
                new DialogMenu(Dia22.this);
            }
        });

        // el boton "Editar"
        ImageView editarButton = findViewById(R.id.buttonEditar);
        editarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only pauses, without cancelling; the countdown is not resumed automatically on
                // return, since onStop sees isPaused already set.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //Variables Compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // sharedPref must be assigned before the pause button or start() can read the "voz" and
        // "pito" flags.
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before showing the dialog, so the countdown stops while the info sheet is
                // open and waits for the continue button.
                isPaused = true;
                new DialogInfo(Dia22.this);
            }
        });

        // el boton "Continuar"
        ImageView nextButton = findViewById(R.id.continuar);
        // Continue always calls start(), which clears both flags and builds a new timer from the
        // last remaining time.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume the timer
                start();
            }
        });

        // el boton "Pausa"
        ImageView pauseButton = findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Voice prompts default to on when the "voz" key has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Pause the timer
                isPaused = true;
            }
        });
        // Hands the launching intent to onNewIntent once at the end of setup.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags first, because a tick that sees either flag set cancels the timer;
     * then builds a fresh countdown from timeRemaining with a 100 ms tick and speaks the start
     * prompt. Example: paused after a tick reporting 6300 ms, start() runs a new 6300 ms
     * countdown.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing or cancelling works only through this check, so the countdown stops at
                // the next tick after a flag is set, within about 100 ms.
                if (!isPaused && !isCanceled) {
                    // Integer division rounds down, so 9950 ms shows 9 and the last second shows
                    // 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Converts milliseconds to tenths of a second: 10000 gives 100 and 4300 gives
                    // 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved only on running ticks, so a paused countdown keeps the last shown
                    // value for the next start().
                    timeRemaining = millisUntilFinished;
                } else {
                    // Calls the timer's own cancel; timeRemaining is left as it was, which is what
                    // makes resuming possible.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Play audio
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle also defaults to on when the "pito" key is absent.
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's title as the countdown ends.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // Sets the bar to empty, because the last tick can leave a small non-zero value.
                progressBar.setProgress(0);
                // Start a new activity
                Intent intent = new Intent(Dia22.this, ActivityFrags.class);
                // Passes no extras, so the next screen gets nothing from this intent.
                startActivity(intent);
                overridePendingTransition(0, 0);
                // Finishes this activity and the ones below it in the task, so Back from the next
                // screen does not return here.
                finishAffinity();
            }
        }.start();
        // Runs on every start(), so resuming after a pause announces the start again.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        // Restarts only a countdown that onStop found running; a fresh launch or a countdown
        // paused by a button stays stopped.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so the resume happens once per interruption.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // The order below matters: the running state is read before isPaused is forced to true,
        // since afterwards every countdown would look paused.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Records that the countdown was running when the screen went away.
            resumeOnStart = true;
        }
        // Set for every stop, so a late tick from the old timer does not update views or keep
        // counting.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels at once instead of waiting for the next tick to see the flag.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling first stops a running countdown so it cannot reach onFinish after this screen
        // is left.
        isCanceled = true;
        finish();
        // Opens Plan2Est explicitly instead of relying on the back stack.
        startActivity(new Intent(this, Plan2Est.class));
    }

    /**
     * Inner class, so it reads the activity's static day fields; its constructor builds, fills and
     * shows a bottom-sheet-style dialog, and the caller keeps no reference to it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            // The Dialog is final so the OK button's listener can dismiss it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background show without the
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Must follow setContentView; it makes the dialog full width and as tall as its
            // content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            //Animacion del dialogo
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the animation style, this anchors the dialog to the bottom edge of the
            // screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);
            // OK only dismisses; closing the dialog does not resume the countdown, which waits for
            // the continue button.
            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
