/*
 * Shows a warm-up routine of fifteen exercises and runs a short countdown that launches the
 * routine screen. onCreate fills public static fields with each exercise's name, description, gif
 * and video. It then draws one row per exercise and wires the buttons. The play button calls
 * start, which runs a CountDownTimer from timeRemaining. Pause, the exercise rows and leaving the
 * screen stop the countdown through the isPaused and isCanceled flags, and the next start picks up
 * from the saved timeRemaining. When the countdown ends, the screen opens ActivityFrags and closes
 * every activity in the task.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.countdown.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.WarmUpAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * One screen object owns the countdown, the speech helper and the preferences. The routine content
 * lives in static fields, so every instance of this class shares it and it can be read without an
 * instance.
 */
public class WaEnt01 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate. start, onFinish and the pause button send announcements
     * to it with initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * Slot NN in the routine is held by ejercicioNN (display name), descNN (description), gifNN
     * (gif source given to Glide) and videoNN (video value passed to the detail screen). onCreate
     * sets all of them.
     */
    public static String ejercicio01, desc01, gif01, video01;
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
    public static String ejercicio15, desc15, gif15, video15;
    /**
     * The countdown widgets. textView shows whole seconds left, and textView2 shows the start
     * prompt until the first live tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Default shared preferences. The "voz" key gates speech and the "pito" key gates the whistle,
     * and both are treated as on when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * When true, the next onTick cancels the timer instead of updating the screen. start clears
     * it. Pause, settings, info, the exercise rows and onStop set it.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and onBackPressed. On a tick it stops the countdown just like
     * isPaused, and onStop treats it as "not running".
     */
    private boolean isCanceled = false;
    /**
     * Replaced by each call to start. It stays null until play is first pressed, which is why
     * onStop checks it for null.
     */
    private CountDownTimer timer;
    /**
     * Set by onStop only when a countdown was running, and consumed by onStart so that start runs
     * once on return.
     */
    private boolean resumeOnStart = false;
    /**
     * Countdown length in milliseconds. It starts at 10000 and each live tick overwrites it, so a
     * later start resumes from the last shown value.
     */
    private long timeRemaining = 10000L;
    /**
     * Exercise and rest durations kept as display strings. They are shown on every row and in the
     * info dialog, and are never parsed.
     */
    public static String timeSerie, timePause;
    /**
     * Resource ids for the header image, title, description and coach text. They are shared with
     * the inner DialogInfo.
     */
    public static int imagenFondo;
    public static int textTitulo, textDesc, textCoach;

    /**
     * Builds the whole screen in one pass: header, fifteen exercise rows with click handlers,
     * countdown widgets, speech, and the toolbar buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //SiempreEnVertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout must be set before any findViewById below, or every lookup would return null.
        setContentView(R.layout.activity_clase);

        // The header ids are stored in statics so DialogInfo can show the same title and
        // description later.
        imagenFondo = R.drawable.tabata_03;
        textTitulo = R.string.est_preWorkout_01;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // Each row shows "30" as its duration. The info dialog shows both "30" and "15".
        timeSerie = "30";
        timePause = "15";

        // The fifteen slots reuse six exercises. Slots 7 to 10 repeat slots 1 to 4, and slots 11
        // to 15 mix z15, z78 and z33.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;

        ejercicio03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = Gifs.z04;
        video03 = Videos.z04;

        ejercicio04 = getResources().getString(R.string.z78);
        desc04 = getResources().getString(R.string.Desc_z78);
        gif04 = Gifs.z78;
        video04 = Videos.z78;

        ejercicio05 = getResources().getString(R.string.z15);
        desc05 = getResources().getString(R.string.Desc_z15);
        gif05 = Gifs.z15;
        video05 = Videos.z15;

        ejercicio06 = getResources().getString(R.string.z11);
        desc06 = getResources().getString(R.string.Desc_z11);
        gif06 = Gifs.z11;
        video06 = Videos.z11;

        ejercicio07 = getResources().getString(R.string.z02);
        desc07 = getResources().getString(R.string.Desc_z02);
        gif07 = Gifs.z02;
        video07 = Videos.z02;

        ejercicio08 = getResources().getString(R.string.z03);
        desc08 = getResources().getString(R.string.Desc_z03);
        gif08 = Gifs.z03;
        video08 = Videos.z03;

        ejercicio09 = getResources().getString(R.string.z04);
        desc09 = getResources().getString(R.string.Desc_z04);
        gif09 = Gifs.z04;
        video09 = Videos.z04;

        ejercicio10 = getResources().getString(R.string.z78);
        desc10 = getResources().getString(R.string.Desc_z78);
        gif10 = Gifs.z78;
        video10 = Videos.z78;

        ejercicio11 = getResources().getString(R.string.z15);
        desc11 = getResources().getString(R.string.Desc_z15);
        gif11 = Gifs.z15;
        video11 = Videos.z15;

        ejercicio12 = getResources().getString(R.string.z33);
        desc12 = getResources().getString(R.string.Desc_z33);
        gif12 = Gifs.z33;
        video12 = Videos.z33;

        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = Gifs.z78;
        video13 = Videos.z78;

        ejercicio14 = getResources().getString(R.string.z15);
        desc14 = getResources().getString(R.string.Desc_z15);
        gif14 = Gifs.z15;
        video14 = Videos.z15;

        ejercicio15 = getResources().getString(R.string.z33);
        desc15 = getResources().getString(R.string.Desc_z33);
        gif15 = Gifs.z33;
        video15 = Videos.z33;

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

        // Glide loads each gif source string into its matching view. The view ids gif01 to gif15
        // must exist in activity_clase.
        GifImageView gifView01 = findViewById(R.id.gif01);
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

        // The row containers are the click targets. Each one opens the detail screen for its own
        // slot.
        LinearLayout layout01 = this.findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = this.findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = this.findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = this.findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = this.findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = this.findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = this.findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = this.findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = this.findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = this.findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = this.findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = this.findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = this.findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = this.findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = this.findViewById(R.id.layoutEjer15);

        //********** ON CLICK -> DETALLE EJERCICIO ********************************************
        layout01.setOnClickListener(new View.OnClickListener() {
            // Each row handler sets both flags before leaving. This stops a running countdown on
            // its next tick, and it means onStop will not schedule a resume, so the user must
            // press play again on return.
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // The detail screen gets the slot's data through the extras "titulo", "desc",
                // "gif" and "video". The same keys are used for every row.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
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

        layout03.setOnClickListener(new View.OnClickListener() {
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

        layout04.setOnClickListener(new View.OnClickListener() {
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

        layout05.setOnClickListener(new View.OnClickListener() {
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

        layout06.setOnClickListener(new View.OnClickListener() {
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

        layout07.setOnClickListener(new View.OnClickListener() {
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

        layout08.setOnClickListener(new View.OnClickListener() {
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

        layout09.setOnClickListener(new View.OnClickListener() {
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

        // The progress bar is rotated by 180 degrees, so it drains in the opposite direction from
        // the default as the progress value falls.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first live tick clears this view.
        textView2.setText(R.string.start);

        // init takes this activity. The speech calls made later in start, the pause button and
        // onFinish all go through this instance.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //BOTON QUIT
        ImageView buttonClose = this.findViewById(R.id.buttonClose);
        // Quit uses the same path as the system back button, so it also cancels the countdown and
        // returns to WarmUpAct.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //**************** BOTON MENU ***************************
        ImageView buttonMenu = WaEnt01.this.findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Building the menu object is the only step here. The instance is not kept.
                DialogMenu editDialog = new DialogMenu(WaEnt01.this);
            }
        });

        //**************** SETTINGS ***************************
        ImageView buttonSettings = this.findViewById(R.id.buttonEditar);
        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, so a running countdown stops on its next tick. onStop then
                // sees it as not running and will not resume it on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The preferences are loaded here, before any button can call start. start and onFinish
        // read "voz" and "pito" from this object.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //******** BOTON INFO ***************************************
        ImageView buttonInfo = this.findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog covers the screen without stopping the activity. This flag alone
                // halts the countdown, which stays stopped after the dialog closes until play is
                // pressed.
                isPaused = true;
                DialogInfo editDialog = new DialogInfo((WaEnt01.this ));
            }
        });

        //BOTON PLAY
        ImageView buttonPlay = this.findViewById(R.id.continuar);
        // Each press runs start, which builds a new timer from the current timeRemaining.
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        //BOTON PAUSA
        ImageView buttonPause = this.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //PAUSA
                if (sharedPref.getBoolean("voz", true)) {
                    // The pause phrase is spoken only when "voz" is on. It defaults to true when
                    // the key is absent.
                    String estado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(estado);
                }
                // The timer is not cancelled here. The next onTick sees the flag, calls cancel,
                // and keeps the timeRemaining from the last live tick.
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent at the end of setup.
        Intent intent = getIntent();
        onNewIntent(intent);
    }

    /**
     * Clears both flags, then starts a countdown from the saved timeRemaining. For example, after
     * a pause at 4300 ms, it runs from 4300 ms, not from 10000 ms.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // The local copy shadows the field, so the field can be updated inside onTick without
        // changing the starting value passed to the timer.
        final long timeRemaining = this.timeRemaining;

        // The timer is given 100 as its tick interval, so the progress bar moves in steps of 100
        // ms.
        timer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Both flags are checked on every tick. This is how pausing or cancelling from
                // elsewhere actually stops the timer.
                if (!isPaused && !isCanceled) {

                    // Integer division truncates. With 9950 ms left the text shows "9", and with
                    // 999 ms left it shows "0".
                    textView.setText("" + (millisUntilFinished / 1000));
                    textView2.setText("");

                    // One unit of progress per 100 ms. For example, 4350 ms left gives progress
                    // 43, and a full 10000 ms gives 100.
                    int i = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(i);
                    // The outer field is written through WaEnt01.this, because the local
                    // timeRemaining hides it. This saved value is what the next start resumes
                    // from.
                    WaEnt01.this.timeRemaining = millisUntilFinished;

                } else {

                    // Stops this timer from inside its own tick. timeRemaining keeps the value
                    // from the previous live tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays unless "pito" has been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    // Announces the name of the first exercise, which is the one the routine
                    // screen opens with.
                    String estado = ejercicio01;
                    ttsManager.initQueue(estado);
                }

                // Empties the bar before leaving, so it does not show a leftover sliver.
                progressBar.setProgress(0);

                // overridePendingTransition(0, 0) removes the switch animation. finishAffinity
                // then closes this activity and the others in the task, so back from the routine
                // does not return here.
                Intent intent = new Intent(WaEnt01.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();

        }
    };

        // The start phrase is queued after the timer begins, and only if "voz" is on.
        timer.start();
            if (sharedPref.getBoolean("voz", true)) {
                String estado = getResources().getString(R.string.start2);
                ttsManager.initQueue(estado);
            }
    }

    /**
     * Restarts the countdown only when onStop recorded that one was running. Otherwise the screen
     * waits for play.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    /**
     * This runs on every stop, including the stops caused by the detail, settings and routine
     * screens. For those, the flags are already set, so resumeOnStart stays false.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // isPaused is set even if no timer exists yet. This is harmless, because start clears it.
        isPaused = true;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Cancels any countdown, closes this screen and opens WarmUpAct. Both the back button and the
     * quit icon take this path.
     */
    @Override
    public void onBackPressed() {
        // Setting isCanceled before finish makes a still-running timer cancel itself on its next
        // tick instead of reaching onFinish.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, WarmUpAct.class);
        startActivity(intent);
    }

        //********************* DIALOG INFO ********************************************************************************
        @SuppressLint("SetTextI18n")
        public class DialogInfo {

            /**
             * Everything happens in the constructor: it builds, fills and shows the dialog. The
             * caller does not need to keep the object.
             */
            DialogInfo(Context context) {

                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                // With a transparent window background, only the shapes drawn by the dialog_info
                // layout are visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_info);

                //set dialog width, height
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                //Obtenemos la ventana de parametros, y accedemos a la animAción
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

                //Establecemos la animAción en el objeto de configuración de la ventAna
                wmlp.windowAnimations = R.style.DialogAnimation;

                //Colocamos el dialogo en la parte inferior de la pantalla
                dialog.getWindow().setGravity(Gravity.BOTTOM);

                TextView textViewT = dialog.findViewById(R.id.textRutina);
                // The title, description and coach text come from the static resource ids set in
                // onCreate. The two durations come from the timeSerie and timePause strings.
                textViewT.setText(textTitulo);

                TextView textViewD = dialog.findViewById(R.id.textDesc);
                textViewD.setText(textDesc);

                TextView textViewE = dialog.findViewById(R.id.textTimeEx);
                textViewE.setText(timeSerie);

                TextView textViewR = dialog.findViewById(R.id.textTimeRest);
                textViewR.setText(timePause);

                TextView textViewC = dialog.findViewById(R.id.textCoach);
                textViewC.setText(textCoach);

                Button buttonOk = dialog.findViewById(R.id.buttonOk);
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // show comes last, after the layout, size, animation, gravity and texts are set,
                // so the dialog appears fully configured.
                dialog.show();
            }
        }
    }
