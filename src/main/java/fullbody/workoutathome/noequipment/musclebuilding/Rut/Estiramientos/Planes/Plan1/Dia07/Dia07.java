/*
 * Shows day 7 of stretching plan 1. onCreate fills public static fields with the day's labels and
 * fifteen exercise slots (name, description, gif key and video key), then lists them, and each row
 * opens DetailActCls with that slot's data. The continue button starts a countdown of
 * mTimeRemaining milliseconds that drives the timer text and progress bar; when it ends, it opens
 * ActivityFrags and uses finishAffinity to finish this activity and those beneath it. Pausing
 * works through the flags mIsPaused and mIsCanceled, which the timer checks on each tick to cancel
 * itself, while mTimeRemaining keeps the time left so start() can resume from it. onStop pauses a
 * running countdown, onStart restarts it, and the back button returns to Plan1Est.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.screens.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia07 extends AppCompatActivity {

    /* Datos Globales ---------------------------------------------------------------*/

    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start prompt until the first live
     * tick clears it.
     */
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate, then used for every spoken prompt: the pause notice,
     * the start notice and the first exercise name when the countdown ends.
     */
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences, read for the "voz" (spoken prompts) and "pito" (whistle)
     * switches, both treated as on when absent.
     */
    private SharedPreferences sharedPref;

    /**
     * Either flag stops the countdown on its next tick. Pause, Info and Edit set only mIsPaused;
     * exercise rows set both, and back sets mIsCanceled. start() clears both.
     */
    private boolean mIsPaused = false;
    private boolean mIsCanceled = false;
    /**
     * The timer from the latest start() call, or null if the countdown was never started, which
     * onStop checks before using it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was live at that moment, and consumed once by the next
     * onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count, starting at 10000 (ten seconds). It is updated on each live
     * tick and kept across pauses, so a resumed countdown continues where it stopped instead of
     * starting over.
     */
    private long mTimeRemaining = 10000;

    /* Datos Servicio Activity ---------------------------------------------------------------*/

    public static String nDia;
    /**
     * String and drawable resource ids for the day's labels, held as public static fields together
     * with nDia so they stay readable from outside the instance, such as by DialogInfo.
     */
    public static int textDia, textCoach, textRutina, textDesc, textPlanes, imagenFondo;

    /* Datos por ejercicio ---------------------------------------------------------------*/

    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, desc01, desc02, desc03, desc04;

    /**
     * Exercise slots 1 to 15 pair an ejercicioNN name with its descNN text; the gifNN and videoNN
     * fields declared below complete each slot.
     */
    public static String ejercicio05, ejercicio06, ejercicio07, ejercicio08, desc05, desc06, desc07, desc08;

    public static String ejercicio09, ejercicio10, ejercicio11, ejercicio12, desc09, desc10, desc11, desc12;

    public static String ejercicio13, ejercicio14, ejercicio15, desc13, desc14, desc15;

    /**
     * timeSerie and timePause are second counts kept as strings because they go straight into
     * TextViews.
     */
    public static String timeSerie, timePause, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;

    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is the day number as text ("7"), shown in the header and in the info dialog.
        nDia = "7";
        textDia = R.string.dia7;
        textRutina = R.string.musculo_6;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        // The same drawable id is kept in imagenFondo and set on the header image just below.
        imagenFondo = R.drawable.est_plans_01;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        /* Datos ejercicios ---------------------------------------------------------------*/
        timeSerie = "30";
        // Each exercise lasts timeSerie seconds and each rest timePause seconds; only timeSerie is
        // shown in the rows, and both appear in the info dialog.
        timePause = "15";

        // Each slot takes its name and description from the matching est_NN string resources and
        // its gif and video keys from the same-named Gifs and Videos constants, so changing an
        // exercise means changing all four lines together.
        ejercicio01 = getResources().getString(R.string.est_07);
        desc01 = getResources().getString(R.string.Desc_est_07);
        gif01 = Gifs.est_07;
        video01 = Videos.est_07;

        ejercicio02 = getResources().getString(R.string.est_28);
        desc02 = getResources().getString(R.string.Desc_est_28);
        gif02 = Gifs.est_28;
        video02 = Videos.est_28;

        ejercicio03 = getResources().getString(R.string.est_29);
        desc03 = getResources().getString(R.string.Desc_est_29);
        gif03 = Gifs.est_29;
        video03 = Videos.est_29;

        ejercicio04 = getResources().getString(R.string.est_33);
        desc04 = getResources().getString(R.string.Desc_est_33);
        gif04 = Gifs.est_33;
        video04 = Videos.est_33;

        ejercicio05 = getResources().getString(R.string.est_34);
        desc05 = getResources().getString(R.string.Desc_est_34);
        gif05 = Gifs.est_34;
        video05 = Videos.est_34;

        ejercicio06 = getResources().getString(R.string.est_35);
        desc06 = getResources().getString(R.string.Desc_est_35);
        gif06 = Gifs.est_35;
        video06 = Videos.est_35;

        ejercicio07 = getResources().getString(R.string.est_36);
        desc07 = getResources().getString(R.string.Desc_est_36);
        gif07 = Gifs.est_36;
        video07= Videos.est_36;

        ejercicio08 = getResources().getString(R.string.est_37);
        desc08 = getResources().getString(R.string.Desc_est_37);
        gif08 = Gifs.est_37;
        video08 = Videos.est_37;

        ejercicio09 = getResources().getString(R.string.est_38);
        desc09 = getResources().getString(R.string.Desc_est_38);
        gif09 = Gifs.est_38;
        video09 = Videos.est_38;

        ejercicio10 = getResources().getString(R.string.est_43);
        desc10 = getResources().getString(R.string.Desc_est_43);
        gif10 = Gifs.est_43;
        video10 = Videos.est_43;

        ejercicio11 = getResources().getString(R.string.est_44);
        desc11 = getResources().getString(R.string.Desc_est_44);
        gif11 = Gifs.est_44;
        video11 = Videos.est_44;

        ejercicio12 = getResources().getString(R.string.est_56);
        desc12 = getResources().getString(R.string.Desc_est_56);
        gif12 = Gifs.est_56;
        video12 = Videos.est_56;

        ejercicio13 = getResources().getString(R.string.est_57);
        desc13 = getResources().getString(R.string.Desc_est_57);
        gif13 = Gifs.est_57;
        video13 = Videos.est_57;

        ejercicio14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = Gifs.est_63;
        video14 = Videos.est_63;

        // Slot 15 uses the est_07 resources, the same exercise as slot 1, so the routine ends with
        // the exercise it began with.
        ejercicio15 = getResources().getString(R.string.est_07);
        desc15 = getResources().getString(R.string.Desc_est_07);
        gif15 = Gifs.est_07;
        video15 = Videos.est_07;


        /* Nombres ejercicios ---------------------------------------------------------------*/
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

        /* Gifs ---------------------------------------------------------------*/

        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads the string held in gif01 into its view and ties the request to this
        // activity's lifecycle; the same pattern repeats for all fifteen slots.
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

        /* Tiempo serie ---------------------------------------------------------------*/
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

        /* Acción CLICK sobre los layout con ejercicios --------------------------------------------------------------*/

        LinearLayout relativeEjer01 = findViewById(R.id.layoutEjer01);
        // Each layoutEjerNN row is the tappable area for slot NN; the fifteen listeners below
        // differ only in which slot's fields they send.
        LinearLayout relativeEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout relativeEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout relativeEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout relativeEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout relativeEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout relativeEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout relativeEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout relativeEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout relativeEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout relativeEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout relativeEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout relativeEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout relativeEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout relativeEjer15 = findViewById(R.id.layoutEjer15);

        // Setting both flags makes any running countdown cancel itself on its next tick. Because
        // mIsPaused is already true when onStop runs, resumeOnStart stays false, so returning from
        // the detail screen leaves the countdown stopped until Continue is pressed. The extras
        // pass the slot's title, description, gif key and video key under "titulo", "desc", "gif"
        // and "video".
        relativeEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIsPaused = true;
                mIsCanceled = true;
                Intent j = new Intent(getApplicationContext(), DetailActCls.class);
                j.putExtra("titulo", ejercicio01);
                j.putExtra("desc", desc01);
                j.putExtra("gif", gif01);
                j.putExtra("video", video01);
                startActivity(j);
            }
        });

        relativeEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIsPaused = true;
                mIsCanceled = true;
                Intent j = new Intent(getApplicationContext(), DetailActCls.class);
                j.putExtra("titulo", ejercicio02);
                j.putExtra("desc", desc02);
                j.putExtra("gif", gif02);
                j.putExtra("video", video02);
                startActivity(j);
            }
        });


        relativeEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIsPaused = true;
                mIsCanceled = true;
                Intent j = new Intent(getApplicationContext(), DetailActCls.class);
                j.putExtra("titulo", ejercicio03);
                j.putExtra("desc", desc03);
                j.putExtra("gif", gif03);
                j.putExtra("video", video03);
                startActivity(j);

            }
        });

        relativeEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIsPaused = true;
                mIsCanceled = true;
                Intent j = new Intent(getApplicationContext(), DetailActCls.class);
                j.putExtra("titulo", ejercicio04);
                j.putExtra("desc", desc04);
                j.putExtra("gif", gif04);
                j.putExtra("video", video04);
                startActivity(j);
            }
        });

        relativeEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIsPaused = true;
                mIsCanceled = true;
                Intent j = new Intent(getApplicationContext(), DetailActCls.class);
                j.putExtra("titulo", ejercicio05);
                j.putExtra("desc", desc05);
                j.putExtra("gif", gif05);
                j.putExtra("video", video05);
                startActivity(j);
            }
        });

        relativeEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIsPaused = true;
                mIsCanceled = true;
                Intent j = new Intent(getApplicationContext(), DetailActCls.class);
                j.putExtra("titulo", ejercicio06);
                j.putExtra("desc", desc06);
                j.putExtra("gif", gif06);
                j.putExtra("video", video06);
                startActivity(j);
            }
        });

        relativeEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIsPaused = true;
                mIsCanceled = true;
                Intent j = new Intent(getApplicationContext(), DetailActCls.class);
                j.putExtra("titulo", ejercicio07);
                j.putExtra("desc", desc07);
                j.putExtra("gif", gif07);
                j.putExtra("video", video07);
                startActivity(j);
            }
        });

        relativeEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIsPaused = true;
                mIsCanceled = true;
                Intent j = new Intent(getApplicationContext(), DetailActCls.class);
                j.putExtra("titulo", ejercicio08);
                j.putExtra("desc", desc08);
                j.putExtra("gif", gif08);
                j.putExtra("video", video08);
                startActivity(j);
            }
        });

        relativeEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIsPaused = true;
                mIsCanceled = true;
                Intent j = new Intent(getApplicationContext(), DetailActCls.class);
                j.putExtra("titulo", ejercicio09);
                j.putExtra("desc", desc09);
                j.putExtra("gif", gif09);
                j.putExtra("video", video09);
                startActivity(j);
            }
        });

        relativeEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIsPaused = true;
                mIsCanceled = true;
                Intent j = new Intent(getApplicationContext(), DetailActCls.class);
                j.putExtra("titulo", ejercicio10);
                j.putExtra("desc", desc10);
                j.putExtra("gif", gif10);
                j.putExtra("video", video10);
                startActivity(j);
            }
        });

        relativeEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIsPaused = true;
                mIsCanceled = true;
                Intent j = new Intent(getApplicationContext(), DetailActCls.class);
                j.putExtra("titulo", ejercicio11);
                j.putExtra("desc", desc11);
                j.putExtra("gif", gif11);
                j.putExtra("video", video11);
                startActivity(j);
            }
        });

        relativeEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIsPaused = true;
                mIsCanceled = true;
                Intent j = new Intent(getApplicationContext(), DetailActCls.class);
                j.putExtra("titulo", ejercicio12);
                j.putExtra("desc", desc12);
                j.putExtra("gif", gif12);
                j.putExtra("video", video12);
                startActivity(j);
            }
        });

        relativeEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIsPaused = true;
                mIsCanceled = true;
                Intent j = new Intent(getApplicationContext(), DetailActCls.class);
                j.putExtra("titulo", ejercicio13);
                j.putExtra("desc", desc13);
                j.putExtra("gif", gif13);
                j.putExtra("video", video13);
                startActivity(j);
            }
        });

        relativeEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIsPaused = true;
                mIsCanceled = true;
                Intent j = new Intent(getApplicationContext(), DetailActCls.class);
                j.putExtra("titulo", ejercicio14);
                j.putExtra("desc", desc14);
                j.putExtra("gif", gif14);
                j.putExtra("video", video14);
                startActivity(j);
            }
        });

        // The last row sends slot 15, which carries the same est_07 data as slot 1.
        relativeEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIsPaused = true;
                mIsCanceled = true;
                Intent j = new Intent(getApplicationContext(), DetailActCls.class);
                j.putExtra("titulo", ejercicio15);
                j.putExtra("desc", desc15);
                j.putExtra("gif", gif15);
                j.putExtra("video", video15);
                startActivity(j);
            }
        });


        /* Time bar ---------------------------------------------------------------*/
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A 180 degree rotation mirrors the bar, so as progress falls during the countdown it
        // empties from the opposite end.
        progressBar.setRotation(180f);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Until the first live tick, the secondary text shows the start string; onTick clears it
        // once counting is under way.
        textView2.setText(R.string.start);

        /* Voz ------------------------------------------------------------------*/
        ttsManager = new TTSManager();
        // The manager is initialised with this activity as its context before any button can ask
        // it to speak.
        ttsManager.init(this);

        /* Acción sobre dialogs y botones ------------------------------------------------------------------*/

        /* Salir --------------*/
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the back handling, so closing also cancels the countdown and returns to
                // Plan1Est.
                onBackPressed();
            }
        });

        /* Acción sobre Menú --------------*/
        ImageView image_menu = findViewById(R.id.buttonMenu);
        image_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is opened without touching the pause flags, so a running
                // countdown keeps going underneath it.
                new DialogMenu(Dia07.this);
            }
        });

        /* Editar --------------*/
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only mIsPaused is set. The settings screen then triggers onStop, which finds the
                // countdown already paused and does not arrange an automatic resume, so Continue
                // has to be pressed on return.
                mIsPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        /* Preferencias --------------*/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        /* Info --------------*/
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsPaused = true;
                // Pausing here stops the countdown on its next tick; dismissing the dialog does
                // not restart it.
                new Dia07.DialogInfo(Dia07.this);
            }
        });

        /* Continuar --------------*/
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts, or resumes, a countdown from the current mTimeRemaining.
                start();
            }
        });

        /* Pausa --------------*/
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sharedPref is assigned later in onCreate, but clicks arrive only after onCreate
                // returns, so it is set by the time this runs. The spoken notice is optional,
                // while the pause itself always happens.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                mIsPaused = true;
            }
        });

        // Dia07 declares no onNewIntent of its own, so this passes the launching intent to the
        // inherited handler.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags and builds a new timer for whatever mTimeRemaining holds. For
     * example, a countdown paused at 6400 ms resumes as a 6400 ms timer rather than a fresh 10000
     * ms one.
     */
    private void start() {

        mIsPaused = false;
        mIsCanceled = false;
        // The second argument asks for a tick every 100 ms, which matches the progress scale,
        // where one progress unit is 100 ms.
        countDownTimer = new CountDownTimer(mTimeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are read on every tick, so a pause takes effect within about one 100
                // ms interval of being requested.
                if (!mIsPaused && !mIsCanceled) {
                    // Integer division truncates, so 7350 ms left shows as "7" and the display
                    // reaches "0" during the last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // At 7350 ms left, progress is 73; a full 10000 ms maps to 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on live ticks, so after a pause mTimeRemaining holds the last
                    // value shown, which start() resumes from.
                    mTimeRemaining = millisUntilFinished;
                } else {
                    // The timer stops itself, so pausing needs no reference to it.
                    // mTimeRemaining keeps the value from the last live tick.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays only when the "pito" preference is on, defaulting to true,
                // like the spoken prompt after it.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    // Announces the first exercise's name, since that exercise comes next once the
                    // countdown hands over.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, because the final tick is at least one 100 ms step above zero.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia07.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches to the exercise screen without a
                // transition.
                overridePendingTransition(0,0);
                // finishAffinity finishes this activity and those beneath it in the task with the
                // same affinity, so back from ActivityFrags does not land on this list or the
                // screens before it.
                finishAffinity();
            }
        }.start();
        // The start prompt is queued on every call, including each resume after a pause.
        if (sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    /* DIALOG info rutina ---------------------------------------------------------------*/
    public class DialogInfo {

        /**
         * The dialog is built and shown entirely inside this constructor, so callers only need to
         * create an instance. It reads the day's static fields, so it must be created after
         * onCreate has set them.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Spans the full screen width with height fitted to content; together with bottom
            // gravity this makes a bottom sheet.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Uses the DialogAnimation style for the window's show and hide animations.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // OK only dismisses the dialog; the countdown paused by the Info button stays paused.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        // Resumes only when onStop found a live countdown, so one the user paused or left by
        // tapping a row stays stopped.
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
        if (countDownTimer != null && !mIsPaused && !mIsCanceled) {
            // Recorded before mIsPaused is forced to true below; checking afterwards would always
            // see a paused timer and never resume.
            resumeOnStart = true;
        }
        // Forcing the pause makes any tick still delivered from the timer cancel it instead of
        // updating views.
        mIsPaused = true;
        if (countDownTimer != null) {
            // Cancelling directly stops the timer at once instead of waiting for the next tick, so
            // onFinish cannot start ActivityFrags while this screen is hidden.
            countDownTimer.cancel();
        }
    }

    /* --------- Botón Atrás ---------------------------------------------------------------*/
    @Override
    public void onBackPressed() {
        // Cancelling first makes any live timer stop on its next tick. The activity then finishes
        // and Plan1Est opens in its place rather than going back through the stack.
        mIsCanceled = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }
}
