/*
 * Shows day six of a stretching plan and runs a short countdown before handing over to the
 * exercise sequence. onCreate writes the day's labels, times and fifteen exercise slots into
 * public static fields and fills the layout from them. It also wires each exercise row to a detail
 * screen and the toolbar icons to back, menu, settings and info actions. The countdown shares
 * three fields, isPaused, isCanceled and timeRemaining. start builds a fresh timer from the
 * remaining time, and pause taps or screen changes set the flags so the next tick cancels it. When
 * the countdown ends, the enabled sound and speech cues play and ActivityFrags opens.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The day's data sits in static fields, so it outlives any one instance and keeps the values the
 * most recent onCreate wrote.
 */
public class Dia06 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate before any listener can run; used for the pause, start
     * and first-exercise announcements.
     */
    private TTSManager ttsManager = null;

    /**
     * Assigned partway through onCreate, after some listeners are attached but before any of them
     * or the timer can fire, so every read happens after assignment.
     */
    private SharedPreferences sharedPref;

    /**
     * Resource ids, not text, except where the code passes them to setText(int); DialogInfo reads
     * them again to fill the info dialog.
     */
    public static int imagenFondo, textRutina, textCoach, textDesc, textPlanes, textDia;

    /**
     * Each exercise slot NN has four parallel fields: ejercicioNN, descNN, gifNN and videoNN. All
     * four travel together into the detail intent for that slot. timeSerie and timePause are only
     * displayed; the countdown length comes from timeRemaining.
     */
    public static String
    // Dia //
    nDia,

    // Tiempos //
    timeSerie, timePause,

    // Ejercicios //
    ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
    ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
    ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,

    // Descripcion //
    desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,
    desc09, desc10, desc11, desc12, desc13, desc14, desc15,

    // Videos //
    video01, video02, video03, video04, video05, video06, video07, video08,
    video09, video10, video11, video12, video13, video14, video15,

    // Guif //
    gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08,
    gif09, gif10, gif11, gif12, gif13, gif14, gif15;

    /**
     * textView shows whole seconds left; textView2 shows the start label until the first running
     * tick blanks it.
     */
    private TextView textView, textView2;
    /**
     * Rotated in onCreate and driven by onTick with one unit per 100 ms remaining.
     */
    private ProgressBar progressBar;
    /**
     * Checked on every tick: true makes the timer cancel itself. Set by pause, info, settings,
     * exercise taps and onStop; cleared only by start.
     */
    private boolean isPaused = false;
    /**
     * Has the same effect on ticks as isPaused. It is set by exercise taps and back navigation so
     * those paths also stop a running countdown.
     */
    private boolean isCanceled = false;
    /**
     * Null until start first runs, which is why onStop checks it before touching it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only in onStop when a timer was actually running, and consumed once by onStart so
     * returning to the screen resumes it a single time.
     */
    private boolean resumeOnStart = false;
    /**
     * Overwritten by each running tick, so a paused countdown resumes from where it stopped rather
     * than from the beginning. Nothing in this class resets it. Once the countdown has finished,
     * this screen is closed by finishAffinity.
     */
    private long timeRemaining = 10000; // 10 seconds

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait regardless of device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        /*-------------- Días --------------*/
        nDia = "6";
        // nDia is set as a plain string, while textDia and the other text fields hold resource
        // ids.
        textDia = R.string.dia6;

        /*-------------- Nombre Rutina --------------*/
        textRutina = R.string.est_warm_01;

        /*-------------- Entrenador --------------*/
        textCoach = R.string.est_plans_03_desc;

        /*-------------- Descripción --------------*/
        textDesc = R.string.Desc_estiramientoa;

        /*-------------- Planes --------------*/
        textPlanes = R.string.est_plans_03;

        /*-------------- Imagen Fondo --------------*/
        imagenFondo = R.drawable.est_plans_03;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        /*-------------- Tiempo Ejercicio --------------*/
        timeSerie = "30";

        /*-------------- Descanso --------------*/
        timePause = "15";

        /*------------------------- Ejercicio 01 ----------------------*/
        ejercicio01 = getResources().getString(R.string.z02);
        // The name and description are resolved to strings now, so the detail intent later carries
        // text rather than ids.
        desc01      = getResources().getString(R.string.Desc_z02);
        // Gifs and Videos supply String values that Glide loads and that the detail intent passes
        // on unchanged.
        gif01       = Gifs.z02;
        video01     = Videos.z02;

        /*------------------------- Ejercicio 02 ----------------------*/
        ejercicio02 = getResources().getString(R.string.z03);
        desc02      = getResources().getString(R.string.Desc_z03);
        gif02       = Gifs.z03;
        video02     = Videos.z03;

        /*------------------------- Ejercicio 03 ----------------------*/
        ejercicio03 = getResources().getString(R.string.z04);
        desc03      = getResources().getString(R.string.Desc_z04);
        gif03       = Gifs.z04;
        video03     = Videos.z04;

        /*------------------------- Ejercicio 04 ----------------------*/
        ejercicio04 = getResources().getString(R.string.z15);
        desc04      = getResources().getString(R.string.Desc_z15);
        gif04       = Gifs.z15;
        video04     = Videos.z15;

        /*------------------------- Ejercicio 05 ----------------------*/
        ejercicio05 = getResources().getString(R.string.z18);
        desc05      = getResources().getString(R.string.Desc_z18);
        gif05       = Gifs.z18;
        video05     = Videos.z18;

        /*------------------------- Ejercicio 06 ----------------------*/
        ejercicio06 = getResources().getString(R.string.z33);
        desc06      = getResources().getString(R.string.Desc_z33);
        gif06       = Gifs.z33;
        video06     = Videos.z33;

        /*------------------------- Ejercicio 07 ----------------------*/
        ejercicio07 = getResources().getString(R.string.z38);
        desc07      = getResources().getString(R.string.Desc_z38);
        gif07       = Gifs.z38;
        video07     = Videos.z38;

        /*------------------------- Ejercicio 08 ----------------------*/
        ejercicio08 = getResources().getString(R.string.z39);
        desc08      = getResources().getString(R.string.Desc_z39);
        gif08       = Gifs.z39;
        video08     = Videos.z39;

        /*------------------------- Ejercicio 09 ----------------------*/
        ejercicio09 = getResources().getString(R.string.z02);
        // Slots 9 to 15 repeat the resources of slots 1 to 7 in the same order, so slot 8 is the
        // only exercise listed once.
        desc09      = getResources().getString(R.string.Desc_z02);
        gif09       = Gifs.z02;
        video09     = Videos.z02;

        /*------------------------- Ejercicio 10 ----------------------*/
        ejercicio10 = getResources().getString(R.string.z03);
        desc10      = getResources().getString(R.string.Desc_z03);
        gif10       = Gifs.z03;
        video10     = Videos.z03;

        /*------------------------- Ejercicio 11 ----------------------*/
        ejercicio11 = getResources().getString(R.string.z04);
        desc11      = getResources().getString(R.string.Desc_z04);
        gif11       = Gifs.z04;
        video11     = Videos.z04;

        /*------------------------- Ejercicio 12 ----------------------*/
        ejercicio12 = getResources().getString(R.string.z15);
        desc12      = getResources().getString(R.string.Desc_z15);
        gif12       = Gifs.z15;
        video12     = Videos.z15;

        /*------------------------- Ejercicio 13 ----------------------*/
        ejercicio13 = getResources().getString(R.string.z18);
        desc13      = getResources().getString(R.string.Desc_z18);
        gif13       = Gifs.z18;
        video13     = Videos.z18;

        /*------------------------- Ejercicio 14 ----------------------*/
        ejercicio14 = getResources().getString(R.string.z33);
        desc14      = getResources().getString(R.string.Desc_z33);
        gif14       = Gifs.z33;
        video14     = Videos.z33;

        /*------------------------- Ejercicio 15 ----------------------*/
        ejercicio15 = getResources().getString(R.string.z38);
        desc15      = getResources().getString(R.string.Desc_z38);
        gif15       = Gifs.z38;
        video15     = Videos.z38;

        // Set text views with exercise names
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

        // Load the exercise GIFs
        GifImageView gifView1 = findViewById(R.id.gif01);
        // Glide.with(this) ties the asynchronous load to this activity's lifecycle, so a load
        // still pending when the activity is destroyed is dropped.
        Glide.with(this).load(gif01).into(gifView1);

        GifImageView gifView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView2);

        GifImageView gifView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView3);

        GifImageView gifView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView4);

        GifImageView gifView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView5);

        GifImageView gifView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView6);

        GifImageView gifView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView7);

        GifImageView gifView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView8);

        GifImageView gifView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView9);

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

        // TextViews para segundos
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

        // Each row layout becomes the tap target that opens the details of its matching slot.
        LinearLayout exerciseLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout exerciseLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout exerciseLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout exerciseLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout exerciseLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout exerciseLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout exerciseLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout exerciseLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout exerciseLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout exerciseLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout exerciseLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout exerciseLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout exerciseLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout exerciseLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout exerciseLayout15 = findViewById(R.id.layoutEjer15);

        // Set onClickListeners for each LinearLayout
        exerciseLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so a running countdown cancels on its next
                // tick. Because isPaused is already true when onStop runs, resumeOnStart stays
                // false, and returning from the detail screen leaves the countdown stopped until
                // continuar is tapped.
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the four slot values under the keys titulo, desc, gif and
                // video; every row listener uses these same keys.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);

            }
        });

        // Same as the first row, but with slot 02's data; the rows differ only in which slot's
        // fields they send.
        exerciseLayout02.setOnClickListener(new View.OnClickListener() {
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

        exerciseLayout03.setOnClickListener(new View.OnClickListener() {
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

        exerciseLayout04.setOnClickListener(new View.OnClickListener() {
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

        exerciseLayout05.setOnClickListener(new View.OnClickListener() {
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

        exerciseLayout06.setOnClickListener(new View.OnClickListener() {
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

        exerciseLayout07.setOnClickListener(new View.OnClickListener() {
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

        exerciseLayout08.setOnClickListener(new View.OnClickListener() {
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

        exerciseLayout09.setOnClickListener(new View.OnClickListener() {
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

        exerciseLayout10.setOnClickListener(new View.OnClickListener() {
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

        exerciseLayout11.setOnClickListener(new View.OnClickListener() {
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

        exerciseLayout12.setOnClickListener(new View.OnClickListener() {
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

        exerciseLayout13.setOnClickListener(new View.OnClickListener() {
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

        exerciseLayout14.setOnClickListener(new View.OnClickListener() {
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

        // The last row sends slot 15, which repeats the resources of slot 7.
        exerciseLayout15.setOnClickListener(new View.OnClickListener() {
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

        // The bar starts at its layout default and only changes once a running tick sets it.
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its fill runs from the opposite edge.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shown until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Initialised here so the engine is set up before any pause, start or finish handler calls
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The close icon shares the back path, so it also cancels the countdown and
                // returns to the plan screen.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog object is only constructed; its reference is not kept.
                DialogMenu dialogoMenu = new DialogMenu(Dia06.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set. A running countdown stops at its next tick, and onStop
                // will not schedule a resume, so the user restarts it with continuar after
                // changing settings.
                isPaused = true;

                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);

            }
        });

        // Preferences are read live at each use, so changes made in the settings screen apply to
        // the next pause, start or finish.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Opening the info dialog pauses the countdown; dismissing it does not resume it.
                Dia06.DialogInfo dialogoInfo = new Dia06.DialogInfo(Dia06.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the countdown, or resumes it from timeRemaining if it ran before.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice preference defaults to true when the key was never written.
                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not cancelled here directly. It stops on its next tick, at most 100
                // ms later, and timeRemaining keeps the last value that tick stored.
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the inherited handler receives the launch
        // intent.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and builds a new timer from timeRemaining, so each call after a pause
     * continues the same countdown. Each call also queues the start announcement when voice is on.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Ticks every 100 ms; with the initial 10000 ms that gives up to 100 progress steps.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Inside this anonymous subclass, the cancel in the else branch is the timer's own
                // cancel. A pause is therefore only acted on at the next tick.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 9950 ms shows 9, and 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Divided by 1000 to convert milliseconds to seconds
                    textView2.setText("");
                    // 9950 ms gives 99 and 6400 ms gives 64, so a full 10000 ms maps to 100.
                    int progress = (int) (millisUntilFinished / 100); // Update progress bar
                    progressBar.setProgress(progress);
                    // Stored only while running, so a paused timer keeps the value from its last
                    // active tick; for example, resuming at 6400 ms counts down from 6 seconds.
                    timeRemaining = millisUntilFinished; // Update remaining time

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle preference defaults to true when the key was never written.
                boolean pito = sharedPref.getBoolean("pito", true);

                if (pito) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    // Announces the name of slot 01, the first exercise of the sequence that opens
                    // next.
                    String texto = ejercicio01;
                    ttsManager.initQueue(texto);
                }

                // Clears the bar before leaving, since the last tick fires before the remaining
                // time reaches zero.
                progressBar.setProgress(0);

                // ActivityFrags is opened with no extras; the day data is in the static fields.
                Intent intent = new Intent(Dia06.this, ActivityFrags.class);
                startActivity(intent);
                // Disables the transition animation for this switch.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from the routine does not return here.
                finishAffinity();
            }
        }.start();

        // Queued right after the timer starts, so the spoken cue overlaps the first ticks.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        // Runs after onStop has cancelled the timer; because timeRemaining holds the last tick's
        // value, start resumes the countdown.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start so a later onStart without a new onStop does not restart it
            // again.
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
            // Only a live, unpaused, uncancelled timer is scheduled to resume; a countdown the
            // user paused stays paused.
            resumeOnStart = true;
        }
        // Always pauses and cancels, even if the timer was already stopped; with a null timer only
        // the flag changes.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // Setting the flag makes any tick still delivered cancel the timer. The inherited back
        // handling is not called; this method finishes the screen itself and opens the plan
        // screen.
        isCanceled = true;

        finish();
        // Opens Plan3Est with a fresh intent after finish is requested.
        startActivity(new Intent(this, Plan3Est.class));
    }


    /**
     * Inner class so it sits with this activity, though it reads only the static day fields; it
     * has no members beyond its constructor.
     */
    public class DialogInfo {

        /**
         * Construction both builds and shows the dialog; callers keep no reference, and only the
         * OK button or cancel touches close it.
         */
        DialogInfo(Context context) {

            // -- Dialogo --
            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, or the window feature
            // request fails.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Lets back or an outside touch close the dialog as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show without a default
            // frame around it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            /*---------- Dialogo Ancho Max y abajo --------*/
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Width is set to match the screen and height to wrap the content. The animation style
            // is applied to the window before it is shown.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchors the dialog to the bottom edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            /*-------------- Descripcion --------------*/
            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; the countdown paused by the info tap stays paused
                    // until continuar is tapped.
                    dialog.dismiss();
                }
            });
            // Shows immediately at the end of construction.
            dialog.show();
        }
    }
}
