/*
 * Shows day 7 of a stretching plan: a list of fifteen exercises, each with a name, an animated
 * preview and a time, plus a ten-second countdown that leads into the guided session in
 * ActivityFrags. onCreate fills the public static fields with the day's data, binds them to the
 * layout and wires the buttons. Tapping a row opens DetailActCls for that exercise, and the
 * continue button calls start(). The countdown is governed by two flags, isPaused and isCanceled.
 * Button handlers and lifecycle callbacks set them, and the timer checks them on every tick.
 * timeRemaining carries the milliseconds left between runs, so a stopped countdown picks up where
 * it stopped, and onStop and onStart pause and restart a running countdown while the screen is out
 * of view.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Screen for one plan day; all per-day content is set in onCreate, and the rest of the class is
 * countdown control plus the info sheet.
 */
public class Dia07 extends AppCompatActivity {


    /**
     * Day content kept in public static fields, so it outlives this instance and onCreate
     * overwrites all of it on every creation. Each numbered quartet (ejercicioNN, descNN, gifNN,
     * videoNN) describes one list row; DialogInfo and the row click handlers read these fields
     * back. timeSerie and timePause hold seconds as text.
     */
    public static String nDia, timeSerie, timePause, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,
            ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,
            desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15,
            video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate before any button can speak; every spoken cue goes
     * through initQueue and is gated by the "voz" preference.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and edit buttons, by row clicks and by onStop; start() is the only
     * place that clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and onBackPressed. Either flag being true makes the running timer cancel
     * itself on its next tick.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Armed by onStop only when a countdown was actually running, and consumed by onStart, so
     * returning to the screen restarts exactly those countdowns.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count, starting at 10000 (ten seconds). Every live tick overwrites it,
     * so the next start() continues from the last shown value instead of from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Default shared preferences; "voz" and "pito" are read with a default of true, so when a key
     * is absent, voice and whistle are both on.
     */
    private SharedPreferences sharedPref;

    /**
     * These hold resource ids, not text; they are passed to setText or setImageResource, which
     * resolve them.
     */
    public static int textDia, textRutina, textCoach, textDesc, imagenFondo, textPlanes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Establecer la orientación de la actividad antes de setContentView
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is the literal text shown as the day number, both here and in DialogInfo.
        nDia = "7";
        textDia = R.string.dia7;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);
        // Seconds as text, shown unchanged in every row's seconds label and in DialogInfo; the
        // countdown does not read them and uses timeRemaining instead.
        timeSerie = "30";
        timePause = "15";
        // Slots are filled in row order from string resources plus the Gifs and Videos constants;
        // row N on screen shows slot N.
        ejercicio01 = getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = Gifs.est_69;
        video01 = Videos.est_69;
        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = Gifs.est_63;
        video02 = Videos.est_63;
        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = Gifs.est_75;
        video03 = Videos.est_75;
        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = Gifs.est_76;
        video04 = Videos.est_76;
        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = Gifs.est_19;
        video05 = Videos.est_19;
        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = Gifs.est_20;
        video06 = Videos.est_20;
        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = Gifs.est_10;
        video07 = Videos.est_10;
        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = Gifs.est_11;
        video08 = Videos.est_11;
        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = Gifs.est_26;
        video09 = Videos.est_26;
        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = Gifs.est_27;
        video10 = Videos.est_27;
        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = Gifs.est_02;
        video11 = Videos.est_02;
        // Slots 12 and 13 use the same exercises as slots 9 and 10.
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
        // Slot 15 uses the same exercise as slot 1.
        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = Gifs.est_69;
        video15 = Videos.est_69;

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

        // Glide loads each gif value into its GifImageView asynchronously, and Glide.with(this)
        // ties the loads to this activity's lifecycle.
        GifImageView imageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(imageView01);
        GifImageView imageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imageView02);
        GifImageView imageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imageView03);
        GifImageView imageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imageView04);
        GifImageView imageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imageView05);
        GifImageView imageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imageView06);
        GifImageView imageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imageView07);
        GifImageView imageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(imageView08);
        GifImageView imageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(imageView09);
        GifImageView imageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(imageView10);
        GifImageView imageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(imageView11);
        GifImageView imageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(imageView12);
        GifImageView imageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(imageView13);
        GifImageView imageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(imageView14);
        GifImageView imageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imageView15);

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

        // Row containers; each gets a click listener below that opens the detail screen for its
        // own slot.
        LinearLayout layout1 = findViewById(R.id.layoutEjer01);
        LinearLayout layout2 = findViewById(R.id.layoutEjer02);
        LinearLayout layout3 = findViewById(R.id.layoutEjer03);
        LinearLayout layout4 = findViewById(R.id.layoutEjer04);
        LinearLayout layout5 = findViewById(R.id.layoutEjer05);
        LinearLayout layout6 = findViewById(R.id.layoutEjer06);
        LinearLayout layout7 = findViewById(R.id.layoutEjer07);
        LinearLayout layout8 = findViewById(R.id.layoutEjer08);
        LinearLayout layout9 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Both flags are set before leaving, so a running countdown cancels on its next tick and
        // onStop does not arm resumeOnStart. After coming back from the detail screen, the
        // countdown stays stopped until continue is pressed. Every row sends the same four extras:
        // "titulo", "desc", "gif" and "video".
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Rotated half a turn, so the fill runs from the opposite end. A full ten seconds gives
        // progress 100, which drops by one every 100 ms.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // textView shows whole seconds left. textView2 shows the start prompt until the first live
        // tick blanks it.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        // The manager must exist and be initialised before the pause button or start() queue
        // speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            // Goes through onBackPressed, so closing cancels the countdown and returns to Plan2Est
            // exactly as the back key does.
            @Override
            public void onClick(View v) {
                // Acción a realizar al hacer clic en la imagen de cierre
                onBackPressed();
            }
        });
        // Configurar el OnClickListener para el ImageView de menu
        ImageView imageViewMenu = findViewById(R.id.buttonMenu);
        // Only constructs DialogMenu with this activity. Unlike info and edit, it leaves the
        // countdown flags alone, so a running countdown keeps going.
        imageViewMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aquí se coloca la acción a realizar al hacer clic en la imagen de menu
                DialogMenu appMenu = new DialogMenu(Dia07.this);
            }
        });
        ImageView imageViewEditar = findViewById(R.id.buttonEditar);
        imageViewEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so a running timer stops and onStop sees it as paused;
                // after returning from settings the user must press continue. The preferences are
                // read again at each use, so changes to "voz" or "pito" take effect on the next
                // cue.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Assigned before any handler can run, because the pause handler and start() read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info sheet pauses the countdown, and dismissing it does not resume; continue
                // must be pressed.
                isPaused = true;
                DialogInfo appMenu = new DialogInfo(Dia07.this);
            }
        });
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts from timeRemaining with both flags cleared. The first press counts the
                // full ten seconds; a press after a pause continues from where it stopped.
                start();
            }
        });
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause cue only when the "voz" preference is on (default true).
                if (sharedPref.getBoolean("voz", true)) {
                    String myMessage;
                    myMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(myMessage);
                }
                // Does not cancel the timer directly. The next tick, within about 100 ms, sees the
                // flag and cancels, and timeRemaining keeps the last live value for resuming.
                isPaused = true;
            }
        });

        Intent intent = getIntent();
        onNewIntent(intent);
    }

    /**
     * Starts a fresh countdown from timeRemaining. The flags are cleared first because onTick
     * checks them; if isPaused stayed true, the new timer would cancel itself on its first tick.
     * The start cue is queued after the timer is running.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Snapshot of the remaining time for this run; timeRemaining itself keeps changing as
        // ticks arrive.
        final long initialTime = timeRemaining;
        // Ticks every 100 ms, which matches the progress scale of one unit per 100 ms.
        countDownTimer = new CountDownTimer(initialTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only live ticks update the screen and timeRemaining. Example: at 7350 ms left,
                // the label shows 7350 / 1000 = 7, the progress is 7350 / 100 = 73, and
                // timeRemaining becomes 7350.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A tick that finds either flag set cancels this timer, leaving timeRemaining
                    // at the previous live tick's value.
                    cancel(); // Cancela el CountDownTimer
                }
            }

            // Reached when the countdown runs out. It plays the whistle and announces the first
            // exercise when the preferences allow, resets the bar, then hands over to
            // ActivityFrags.
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first slot's name as the lead-in to the session that follows.
                    String myMessage = ejercicio01;
                    ttsManager.initQueue(myMessage);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia07.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both animations makes the switch to ActivityFrags instant.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those beneath it in the task with the
                // same affinity, so back from the session does not return here.
                finishAffinity();

            }
        }.start();
        // The start cue is spoken once per start() call, including restarts after a pause or an
        // onStart resume.
        if (sharedPref.getBoolean("voz", true)) {
            String myMessage;
            myMessage = getResources().getString(R.string.start2);
            ttsManager.initQueue(myMessage);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart without a new stop does not restart
            // the countdown again.
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Runs whenever the screen leaves view, including when a row, settings or ActivityFrags is
     * opened.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Only a countdown that was live at this moment is marked for resuming. One already
            // paused or cancelled by a button stays stopped after returning.
            resumeOnStart = true;
        }
        // Set even when no countdown exists; start() clears it again, so this does no harm before
        // the first start.
        isPaused = true;
        // The timer is cancelled right away rather than on its next tick, and timeRemaining keeps
        // the last live value for the resume.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Overridden so that back, and the close button that calls it, always leads to Plan2Est rather
     * than to whatever lies beneath this activity.
     */
    @Override
    public void onBackPressed() {
        // Marks the countdown cancelled before finishing, so any tick still delivered stops the
        // timer instead of updating the screen.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }

    /**
     * Bottom sheet summarising the day. All the work is in the constructor, so creating an
     * instance builds and shows the dialog.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar is removed and the background made transparent, so only the laid-out
            // content is visible; setCancelable(true) allows dismissing with back or an outside
            // tap.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and only as tall as its content, anchored to the bottom edge with the
            // DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) (dialog.findViewById(R.id.textDia))).setText(nDia);
            ((TextView) (dialog.findViewById(R.id.textPlanes))).setText(textPlanes);
            ((TextView) (dialog.findViewById(R.id.textRutina))).setText(textRutina);
            ((TextView) (dialog.findViewById(R.id.textDesc))).setText(textDesc);
            ((TextView) (dialog.findViewById(R.id.textTimeEx))).setText(timeSerie);
            ((TextView) (dialog.findViewById(R.id.textTimeRest))).setText(timePause);
            ((TextView) (dialog.findViewById(R.id.textCoach))).setText(textCoach);
            ((Button) (dialog.findViewById(R.id.buttonOk))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the sheet; it does not restart the countdown that
                    // opening it paused.
                    dialog.dismiss();
                }
            });
            // Shown immediately on construction; the caller keeps no reference to the dialog.
            dialog.show();
        }
    }

}
