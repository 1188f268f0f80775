/*
 * Shows day 3 of a stretching plan as a list of fifteen exercises and runs a short start countdown
 * before the routine begins. onCreate fills the public static fields with each exercise's name,
 * description, GIF and video reference, then builds the list from them. Tapping a row opens
 * DetailActCls for that exercise. start() drives the countdown; when it finishes, the screen opens
 * ActivityFrags and closes the task below it. The isPaused and isCanceled flags are shared by the
 * click handlers, the lifecycle callbacks and the running timer, which reads them on every tick
 * and stops itself when either is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Portrait-only activity for this day's plan; its static fields must be filled by onCreate before
 * DialogInfo or any timer callback reads them.
 */
public class Dia03 extends AppCompatActivity {

    /**
     * Default shared preferences, read for the "voz" and "pito" switches; both default to true
     * when the key has never been stored.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * isPaused is set by the pause, edit and info buttons and by onStop; isCanceled is set by row
     * taps and back. Either one makes the next timer tick cancel the timer, and either one keeps
     * onStop from scheduling a resume.
     */
    private boolean isPaused = false, isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed once by onStart so
     * the resume happens a single time.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown, starting at 10000 and overwritten on every live tick.
     * start() always builds its timer from this value, so a resumed countdown continues where it
     * stopped instead of restarting; it returns to 10000 only when a new instance of the activity
     * is created.
     */
    private long timeRemaining = 10000;
    private TTSManager ttsManager = null;

    /**
     * Static, so these values outlive the instance and are overwritten each time onCreate runs;
     * nDia is a plain string and is shown directly as text.
     */
    public static String nDia, timeSerie, timePause;

    /**
     * These hold resource ids rather than text; setText(int) resolves them, so each must be a
     * valid string id, and imagenFondo must be a valid drawable id.
     */
    public static int textDia, imagenFondo, textPlanes, textRutina, textCoach, textDesc;

    /**
     * Exercise N's name, description, GIF and video always share the suffix N; row N of the
     * layout, its click handler and its GIF view all read the fields with that suffix, so
     * reordering must move all four together.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    public static String desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    public static String gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the orientation to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //--------------------------------------------------------------------------------------------------------------------------
        nDia = "3";
        // Screen and dialog texts for this day; DialogInfo reads these same fields later, so they
        // must be set before the info button can be used.
        textDia = R.string.dia3;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;
        //--------------------------------------------------------------------------------------------------------------------------
        ImageView imagen = findViewById(R.id.image);
        // Header image, title and description use the resource ids above; the day label uses the
        // nDia string.
        imagen.setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);
        // Per-exercise work and rest seconds as display strings; they appear next to each row and
        // in the info dialog, but the countdown in start() runs from timeRemaining, not from
        // these.
        timeSerie = "30";

        timePause = "15";
        //Ejercicios------------------------------------------------------------------------------------------------------------------------
        ejercicio01 = getResources().getString(R.string.est_70);
        desc01 = getResources().getString(R.string.Desc_est_70);
        gif01 = Gifs.est_70;
        video01 = Videos.est_70;

        ejercicio02 = getResources().getString(R.string.est_71);
        desc02 = getResources().getString(R.string.Desc_est_71);
        gif02 = Gifs.est_71;
        video02 = Videos.est_71;

        ejercicio03 = getResources().getString(R.string.est_72);
        desc03 = getResources().getString(R.string.Desc_est_72);
        gif03 = Gifs.est_72;
        video03 = Videos.est_72;

        ejercicio04 = getResources().getString(R.string.est_73);
        desc04 = getResources().getString(R.string.Desc_est_73);
        gif04 = Gifs.est_73;
        video04 = Videos.est_73;

        ejercicio05 = getResources().getString(R.string.est_74);
        desc05 = getResources().getString(R.string.Desc_est_74);
        gif05 = Gifs.est_74;
        video05 = Videos.est_74;

        ejercicio06 = getResources().getString(R.string.est_75);
        desc06 = getResources().getString(R.string.Desc_est_75);
        gif06 = Gifs.est_75;
        video06 = Videos.est_75;

        ejercicio07 = getResources().getString(R.string.est_76);
        desc07 = getResources().getString(R.string.Desc_est_76);
        gif07 = Gifs.est_76;
        video07 = Videos.est_76;

        ejercicio08 = getResources().getString(R.string.est_77);
        desc08 = getResources().getString(R.string.Desc_est_77);
        gif08 = Gifs.est_77;
        video08 = Videos.est_77;

        ejercicio09 = getResources().getString(R.string.est_78);
        desc09 = getResources().getString(R.string.Desc_est_78);
        gif09 = Gifs.est_78;
        video09 = Videos.est_78;

        // From the tenth slot on, the list draws on earlier est_ resources rather than continuing
        // the 70s sequence; each block still keeps its name, description, GIF and video on the
        // same resource key.
        ejercicio10 = getResources().getString(R.string.est_06);
        desc10 = getResources().getString(R.string.Desc_est_06);
        gif10 = Gifs.est_06;
        video10 = Videos.est_06;

        ejercicio11 = getResources().getString(R.string.est_07);
        desc11 = getResources().getString(R.string.Desc_est_07);
        gif11 = Gifs.est_07;
        video11 = Videos.est_07;

        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = Gifs.est_27;
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = Gifs.est_14;
        video14 = Videos.est_14;

        ejercicio15 = getResources().getString(R.string.est_61);
        desc15 = getResources().getString(R.string.Desc_est_61);
        gif15 = Gifs.est_61;
        video15 = Videos.est_61;
        //--------------------------------------------------------------------------------------------------------------------------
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
        //Recurso de imagen GIF------------------------------------------------------------------------------------------------------
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so the fifteen requests
        // run asynchronously and are cleared when the activity is destroyed.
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
        //--------------------------------------------------------------------------------------------------------------------------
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
        //--------------------------------------------------------------------------------------------------------------------------
        LinearLayout ejerLayout01 = findViewById(R.id.layoutEjer01);
        // The fifteen row containers, looked up once and used only to attach the tap handlers
        // below.
        LinearLayout ejerLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejerLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejerLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejerLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejerLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejerLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejerLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejerLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejerLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejerLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejerLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejerLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejerLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejerLayout15 = findViewById(R.id.layoutEjer15);

        // Each row tap sets both flags, so a running countdown cancels itself on its next tick,
        // and onStop will not schedule an automatic resume while the detail screen is open; the
        // user has to press continue on returning. The extras "titulo", "desc", "gif" and "video"
        // carry this row's fields.
        ejerLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Same pattern as the first row, reading only the fields with suffix 02; every handler
        // below repeats it with its own suffix.
        ejerLayout02.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout03.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout04.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout05.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout06.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout07.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout08.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout09.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout10.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout11.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout12.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout13.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout14.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout15.setOnClickListener(new View.OnClickListener() {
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
        //Contador de Inicio-------------------------------------------------------------------------------------------------------------

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill from the opposite end; since progress
        // falls as time runs out, the bar drains in that direction.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // The TTS manager is created and initialized here, before any handler or timer callback
        // can pass text to initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //back---------------------------------------------------------------------------------------------------------------
        ImageView back = findViewById(R.id.buttonClose);
        // The close icon reuses onBackPressed, so it cancels the countdown and returns to the plan
        // screen the same way the system back action does.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //Menú--------------------------------------------------------------------------------------------------------------------------
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared menu dialog without touching the countdown flags, so a running
                // countdown keeps going behind it.
                new DialogMenu(Dia03.this);
            }
        });

        //Editar-------------------------------------------------------------------------------------------------------------
        ImageView Editar = findViewById(R.id.buttonEditar);
        Editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, which stops the countdown on its next tick and keeps
                // onStop from scheduling a resume, so returning from settings leaves the countdown
                // stopped until continue is pressed.
                isPaused = true;
                Intent myIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(myIntent);
            }
        });
        //sound/voice settings------------------------------------------------------------------------------------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        //info---------------------------------------------------------------------------------------------------------------
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog is not a separate activity, so no onStop follows; setting
                // isPaused is what stops the countdown while the dialog is up, and continue must
                // be pressed afterwards.
                isPaused = true;
                new DialogInfo(Dia03.this);
            }
        });
        //Continuar----------------------------------------------------------------------------------------------------
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh timer from the current timeRemaining each time it is pressed;
                // after a pause at, say, 6200 ms, the new timer counts from 6200 ms.
                start();
            }
        });
        //Pausa------------------------------------------------------------------------------------------------------------
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause announcement is spoken only when the "voz" preference is on; the flag
                // below is set either way.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not cancelled here directly; the next tick, at most about 100 ms
                // later, sees the flag and cancels it, leaving the display and timeRemaining at
                // the last live tick.
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent as the last setup step, after every view and
        // listener is in place.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags first; otherwise the new timer's first tick would see a stale flag and
     * cancel itself at once. The "start2" phrase is queued after the timer starts, so a resume
     * announces it again.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Counts down the remaining time, ticking every 100 ms
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            // While both flags are clear, each tick shows whole seconds and a progress value in
            // tenths of a second and records the remaining time. Example: at 7350 ms the text
            // shows 7 and the progress is 73.
            @Override
            public void onTick(long millisUntilFinished) {
                // Both flags are checked on every tick, because they are changed from handlers and
                // lifecycle callbacks that hold no direct reference to the timer.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Integer division truncates, so 10000 ms maps to 100 and 99 ms maps to 0; the
                    // progress bar's maximum comes from the layout.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved on every live tick so that a later start() resumes from this exact
                    // value.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer from its own callback; timeRemaining keeps the value from
                    // the last live tick, not the moment the flag was set.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Sound cues at finish depend on preferences: the whistle on "pito" and the spoken
                // exercise name on "voz", both on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The first exercise's name is announced because the routine opened next
                    // starts with it.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia03.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches to the routine screen with no transition
                // animation.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the same task, so
                // back from the routine does not return to this list.
                finishAffinity();
            }
        }.start();
        // Spoken after the timer is already running, so the announcement and the countdown start
        // together.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart does not resume a second time.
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
            // Recorded only when a countdown was live, so a countdown the user paused or cancelled
            // stays stopped after returning.
            resumeOnStart = true;
        }
        // The flag is set even when no timer exists; start() clears it again on the next run.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the countdown cancelled so any running timer stops on its next tick; the base
        // onBackPressed is not called, and the screen is replaced by an explicit Plan3Est launch.
        isCanceled = true;
        finish();
        // Plan3Est is opened after finish(); finish only schedules this activity's removal, so the
        // launch still goes ahead.
        Intent intent = new Intent(this, Plan3Est.class);
        startActivity(intent);
    }

    /**
     * Inner class, so it can read the activity's static day and exercise texts; creating it builds
     * and shows the dialog at once, and the instance itself is not kept by the caller.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own background and shape
            // show through instead of the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Width fills the screen and height wraps the content; together with bottom gravity
            // and the animation style this makes the dialog a bottom sheet that slides in.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // The OK button only dismisses the dialog; it does not clear isPaused, so the
            // countdown stays stopped until continue is pressed.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // show() is the last call, after the layout, window settings, texts and button
            // listener are all in place.
            dialog.show();
        }
    }
}
