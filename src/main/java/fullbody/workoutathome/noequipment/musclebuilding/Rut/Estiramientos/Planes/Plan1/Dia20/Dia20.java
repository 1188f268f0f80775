/*
 * Shows day 20 of the first stretching plan: fifteen exercise rows, each with a name, a looping
 * GIF and a seconds label, above a short countdown that leads into the routine. onCreate fills the
 * public static day and exercise fields, binds them to the layout, and wires the buttons. The
 * Continue button calls start(), which runs a 100 ms ticking timer from timeRemaining, and the
 * Pause button, row taps, edit and info only raise the isPaused or isCanceled flags that the next
 * tick checks. onStop and onStart pause and resume a running countdown around leaving the screen.
 * When the countdown ends it opens ActivityFrags and closes this task's activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Holds the day's data in static fields that belong to the class, so the values outlive the
 * activity instance. It also holds countdown state in instance fields that a new instance starts
 * over.
 */
public class Dia20 extends AppCompatActivity
{

    /**
     * Day label and string or drawable resource ids, overwritten on every onCreate; DialogInfo
     * reads nDia, textPlanes, textRutina, textDesc and textCoach from here.
     */
    public static String nDia;
    public static int textDia,textRutina, textCoach, textDesc,textPlanes;
    public static int imagenFondo;
    /**
     * Slot NN of these four groups (name, description, GIF source, video source) describes the
     * exercise shown in the layout row whose view ids end in NN; onCreate sets all fifteen slots
     * before any row can be tapped.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,
            ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,
            ejercicio14,ejercicio15;
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,
            desc11,desc12,desc13,desc14,desc15;
    /**
     * Seconds as display text ("30" and "15"); the countdown itself does not read them and runs
     * only from timeRemaining.
     */
    public static String timeSerie,timePause;
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;

    /**
     * Created and initialised in onCreate; start(), the timer's onFinish and the Pause button
     * queue speech through it, but only when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private TextView textView2;
    /**
     * Both flags make the next timer tick cancel the timer. isCanceled is also set by row taps and
     * Back, and onStop only schedules a resume when both flags are false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop when a countdown was running, and consumed once by the next onStart.
     */
    private boolean resumeOnStart = false;
    private ProgressBar progressBar;
    /**
     * Milliseconds still to count, 10 s at first. Each tick lowers it to the timer's remaining
     * time, so a later start() continues from the last tick rather than from 10 s.
     */
    private long timeRemaining = 10000L;// Start Down Counter
    /**
     * Default preferences, assigned in onCreate before any handler or timer callback that reads
     * "voz" or "pito" can run.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate must run before setContentView and findViewById.
        super.onCreate(savedInstanceState);
        // Locking to portrait keeps a rotation from recreating the activity, which would rebuild
        // the list and reset the instance fields, putting timeRemaining back at 10000.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is plain text, while the next values are resource ids that setText and
        // setImageResource resolve.
        nDia = "20";
        textDia = R.string.dia20;
        textRutina = R.string.est_musc_01;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDi = findViewById(R.id.textDia);
        textDi.setText(nDia);

        // Shown beside every row and in the info dialog; all fifteen rows use the same exercise
        // time.
        timeSerie = "30";
        timePause = "15";

        // Each slot reads its name and description from string resources in the current locale,
        // and its GIF and video sources from the Gifs and Videos classes under the same key.
        ejercicio01= getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = Gifs.est_69;
        video01 = Videos.est_69;

        ejercicio02= getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = Gifs.est_63;
        video02 = Videos.est_63;

        ejercicio03= getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = Gifs.est_75;
        video03 = Videos.est_75;

        ejercicio04= getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = Gifs.est_76;
        video04 = Videos.est_76;

        ejercicio05= getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = Gifs.est_19;
        video05 = Videos.est_19;

        ejercicio06= getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = Gifs.est_20;
        video06 = Videos.est_20;

        ejercicio07= getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = Gifs.est_10;
        video07 = Videos.est_10;
        
        ejercicio08= getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = Gifs.est_11;
        video08 = Videos.est_11;

        ejercicio09= getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = Gifs.est_26;
        video09 = Videos.est_26;

        ejercicio10= getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = Gifs.est_27;
        video10 = Videos.est_27;

        ejercicio11= getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = Gifs.est_02;
        video11 = Videos.est_02;

        ejercicio12= getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;

        ejercicio13= getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = Gifs.est_27;
        video13 = Videos.est_27;

        ejercicio14= getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = Gifs.est_14;
        video14 = Videos.est_14;

        ejercicio15= getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = Gifs.est_69;
        video15 = Videos.est_69;

        // Each label id textNN shows slot NN's name, so a changed slot appears in its row without
        // further edits.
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

        // Glide.with(this) ties each load to this activity's lifecycle, so the GIFs arrive
        // asynchronously after onCreate returns and requests stop when the activity is destroyed.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Every row shows the same timeSerie value, for example "30".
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

        // Each row's whole LinearLayout is the tap target that opens the exercise detail.
        LinearLayout linearLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout linearLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout linearLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout linearLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout linearLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout linearLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout linearLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout linearLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout linearLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout linearLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout linearLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout linearLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout linearLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout linearLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout linearLayout15 = findViewById(R.id.layoutEjer15);

        // Setting both flags stops a running countdown at its next tick and keeps onStop from
        // scheduling a resume, so after returning from the detail screen the user must press
        // Continue. The four extra keys are the contract with DetailActCls. The other fourteen
        // handlers repeat this with their own slot.
        linearLayout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        linearLayout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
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
        linearLayout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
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
        linearLayout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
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
        linearLayout05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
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
        linearLayout06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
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
        linearLayout07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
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
        linearLayout08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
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
        linearLayout09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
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
        linearLayout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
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
        linearLayout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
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
        linearLayout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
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
        linearLayout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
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
        linearLayout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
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
        linearLayout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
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

        // Ticks set progress to millisUntilFinished / 100, so a 10000 ms countdown starts at 100
        // and falls toward 0.
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so it empties from the opposite side.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label stays until the first tick clears timer2.
        textView2.setText(R.string.start);

        // Init Text To Speech
        ttsManager = new TTSManager();
        // Speech is initialised with this activity as the context before any handler can queue
        // text.
        ttsManager.init(this);

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon takes the same path as the system Back key, cancelling the
                // countdown and returning to Plan1Est.
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike info and edit, the menu does not set isPaused, so a running countdown
                // keeps ticking while it is open.
                new DialogMenu(Dia20.this);
            }
        });

        ImageView edit = findViewById(R.id.buttonEditar);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View s) {
                // Only isPaused is set, so onStop, which runs when the settings screen covers this
                // one, does not schedule a resume. The countdown waits at timeRemaining until
                // Continue is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View s) {
                // The info dialog pauses the countdown, and dismissing it does not resume;
                // Continue does.
                isPaused = true;
                new DialogInfo(Dia20.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View s) {
                // Starts a new timer from timeRemaining, which is 10000 ms the first time and the
                // last ticked value after a pause.
                start();
            }
        });

        // Pausing only raises the flag; the running timer cancels itself on its next tick and
        // keeps timeRemaining, so Continue later picks up from there.
        ImageView pausa = findViewById(R.id.pausa);
            pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View s) {
                    // Voz
                    boolean voz = sharedPref.getBoolean("voz", true);
                    if (voz) {
                        String tts = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(tts);
                    }
                    isPaused = true;
                }
            });

        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then builds and starts a new timer for timeRemaining ms with a 100 ms
     * tick. It then queues the spoken start prompt after the timer is already running.
     */
    private void start()
    {

        isPaused = false;
        isCanceled = false;

        // Each call creates a fresh timer object and keeps it in countDownTimer, where onStop can
        // cancel it.
        countDownTimer = new CountDownTimer(timeRemaining, 100)
        {
            // Override Methods
            public void onTick(long millisUntilFinished)
            {
                // Pausing does not stop the timer directly; the next tick sees the flag and cancels
                // this timer, so at most one tick of about 100 ms passes after the flag is set.
                if (!isPaused && !isCanceled)
                {
                    // Update Text
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    // Clears the start label set in onCreate so only the seconds remain.
                    textView2.setText("");

                    // Update Progress
                    int progress = (int) (millisUntilFinished/100);
                    progressBar.setProgress(progress);

                    // Update timeRemaining
                    timeRemaining = millisUntilFinished;
                }
                else
                {
                    // Cancelling from inside onTick ends this timer's callbacks, and timeRemaining
                    // keeps the value from the last unpaused tick.
                    this.cancel();
                }
            }
            // Runs only when the timer reaches zero without being cancelled. It plays the whistle
            // and the voice cue if their preferences are on, both defaulting to on, then hands
            // over to the routine screen.
            public void onFinish()
            {
                // Whistle
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito)
                {
                    SoundPool.playWhistle(getApplicationContext());
                }
                // Voz
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz)
                {
                    // Announces the name in slot 01, the first exercise in the list.
                    String texto = ejercicio01;
                    ttsManager.initQueue(texto);
                }

                // Update Progress
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia20.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both animations switches off the transition into ActivityFrags.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so Back from the routine does not return here. The static fields keep
                // their values.
                finishAffinity();
            }
        }.start();
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz)
        {
            String texto = getResources().getString(R.string.start2);
            ttsManager.initQueue(texto);
        }
    }

    /**
     * Restarts only a countdown that onStop interrupted; a countdown the user paused stays paused.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so a later onStart without a new interruption
            // does not restart again.
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Runs when the screen is no longer visible, including when another activity of this app
     * covers it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // The flag stops any stray tick, and cancel() stops the timer at once instead of waiting
        // for the next 100 ms tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Replaces the default Back behaviour. super.onBackPressed is not called, and the plan screen
     * is opened explicitly.
     */
    @Override
    public void onBackPressed() {
        // Stop Exercise
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia20.this, Plan1Est.class));

    }

    /**
     * A non-static inner class, so it reads the outer class's day fields and times directly.
     * Constructing it builds and shows the dialog, and no reference is kept.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // The title bar must be removed before setContentView, or the window feature request
            // fails.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Setting the layout after setContentView makes the dialog span the screen width while
            // its height fits the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the animation style, bottom gravity makes the dialog appear as a sheet
            // anchored to the bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            // nDia and the two times are plain strings, while textPlanes, textRutina, textDesc and
            // textCoach are resource ids that setText(int) resolves.
            textDia.setText(nDia);
            TextView textPlanes2 = dialog.findViewById(R.id.textPlanes);
            textPlanes2.setText(textPlanes);
            TextView textRutina2 = dialog.findViewById(R.id.textRutina);
            textRutina2.setText(textRutina);
            TextView textDesc2 = dialog.findViewById(R.id.textDesc);
            textDesc2.setText(textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach2 = dialog.findViewById(R.id.textCoach);
            textCoach2.setText(textCoach);

            Button yesBtn = dialog.findViewById(R.id.buttonOk);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK only dismisses the dialog; the countdown paused by the info button
                        // stays paused.
                        dialog.dismiss();
                    }
                });

            // show() attaches the dialog to the window of the context passed in, here this
            // activity.
            dialog.show();
        }
    }

}
