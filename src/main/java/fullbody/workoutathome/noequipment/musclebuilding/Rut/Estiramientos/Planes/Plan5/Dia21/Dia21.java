/*
 * Shows one stretching day's routine screen. onCreate fills fifteen rows with exercise names,
 * 20-second labels and GIFs from shared resource tables, and wires each row to a detail screen. A
 * ten-second countdown run by start() ends by launching ActivityFrags and calling finishAffinity.
 * The flags isPaused and isCanceled are shared by the tick callback, the buttons and the lifecycle
 * hooks: any of them setting a flag makes the next tick cancel the timer, and start() is the only
 * code that clears them. Day data lives in public static fields that each onCreate rewrites.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.exercisefragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for one day of the plan; all setup happens in onCreate, and the countdown state is held
 * in the instance fields below.
 */
public class Dia21 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate before any button that queues speech can be pressed;
     * each spoken cue goes through initQueue and is skipped when the "voz" preference is false.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, settings and exercise-row handlers and by onStop. While it is true,
     * the next onTick cancels the timer instead of updating the display, which freezes
     * timeRemaining at its last value.
     */
    private boolean isPaused =false;
    /**
     * Like isPaused, it makes the next tick cancel the timer. It is set when leaving for an
     * exercise detail or going back, and because onStop checks it, those exits do not arm
     * resumeOnStart.
     */
    private boolean isCanceled = false;
    /**
     * Null until start() first runs, which is why onStop guards both of its uses; each start()
     * assigns a fresh timer instead of resuming the old one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only in onStop when a countdown was running at that moment, and consumed once by
     * onStart. Explicit pauses leave it false, so after returning from settings or a detail screen
     * the countdown stays paused until continue is pressed.
     */
    private boolean resumeOnStart = false;
    private ProgressBar progressBar;
    /**
     * Milliseconds left in the countdown, starting at 10000 (ten seconds). onTick copies each
     * running tick's value here, so a paused countdown restarts from where it stopped: pausing
     * after a tick at 6400 makes the next start() build a timer for 6400 ms. Nothing in this class
     * resets it.
     */
    private long timeRemaining = 10000;
    /**
     * textView shows the whole seconds left; textView2 holds the start prompt until the first
     * running tick blanks it.
     */
    private TextView textView, textView2;
    /**
     * Day content is kept in static fields, so the values outlive this instance and every onCreate
     * overwrites them. Entries 10 to 15 repeat the resources of 01 to 06, so the fifteen rows show
     * nine distinct stretches.
     */
    public static String nDia, timeSerie, timePause,
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12,
            ejercicio13, ejercicio14, ejercicio15,
            desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15,
            video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;
    /**
     * Resource ids for the day's texts and background image, also static and rewritten in
     * onCreate; textPlanes and textCoach are read only by the info dialog, not by the main layout.
     */
    public static int textDia, imagenFondo, textPlanes, textRutina, textDesc, textCoach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is a plain string, written into both the header and the info dialog.
        nDia = "21";
        textDia = R.string.dia21;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        ImageView img = (ImageView) findViewById(R.id.image);
        img.setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textRutina);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);
        ((TextView)findViewById(R.id.textDia)).setText(nDia);

        // VALUES
        timeSerie = "20";
        // Rest time in seconds, as text, shown only in the info dialog; timeSerie fills each row's
        // seconds label and the dialog's exercise time.
        timePause = "15";
        // Each block reads a localized name and description plus the GIF and video entries from
        // the Gifs and Videos tables under one key, so the four values of a row describe the same
        // stretch.
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = Gifs.est_10;
        video01 = Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = Gifs.est_11;
        video02 = Videos.est_11;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = Gifs.est_19;
        video03 = Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = Gifs.est_20;
        video04 = Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_26);
        desc05 = getResources().getString(R.string.Desc_est_26);
        gif05 = Gifs.est_26;
        video05 = Videos.est_26;

        ejercicio06 = getResources().getString(R.string.est_27);
        desc06 = getResources().getString(R.string.Desc_est_27);
        gif06 = Gifs.est_27;
        video06 = Videos.est_27;

        ejercicio07 = getResources().getString(R.string.est_30);
        desc07 = getResources().getString(R.string.Desc_est_30);
        gif07 = Gifs.est_30;
        video07 = Videos.est_30;

        ejercicio08 = getResources().getString(R.string.est_45);
        desc08 = getResources().getString(R.string.Desc_est_45);
        gif08 = Gifs.est_45;
        video08 = Videos.est_45;

        ejercicio09 = getResources().getString(R.string.est_46);
        desc09 = getResources().getString(R.string.Desc_est_46);
        gif09 = Gifs.est_46;
        video09 = Videos.est_46;

        // From here the sequence repeats the first six stretches in the same order: row 10 matches
        // row 1, and so on up to row 15, which matches row 6.
        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = Gifs.est_10;
        video10 = Videos.est_10;

        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = Gifs.est_11;
        video11 = Videos.est_11;

        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = Gifs.est_19;
        video12 = Videos.est_19;

        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = Gifs.est_20;
        video13 = Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_26);
        desc14 = getResources().getString(R.string.Desc_est_26);
        gif14 = Gifs.est_26;
        video14 = Videos.est_26;

        ejercicio15 = getResources().getString(R.string.est_27);
        desc15 = getResources().getString(R.string.Desc_est_27);
        gif15 = Gifs.est_27;
        video15 = Videos.est_27;


        ((TextView)findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView)findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView)findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView)findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView)findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView)findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView)findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView)findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView)findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView)findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView)findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView)findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView)findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView)findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView)findViewById(R.id.text15)).setText(ejercicio15);

        // Glide loads each row's GIF entry into its view asynchronously, with the load tied to
        // this activity's lifecycle.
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


        ((TextView)findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs15)).setText(timeSerie);

        // VIDEOS
        final LinearLayout layoutEjer01 = (LinearLayout) findViewById( R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = (LinearLayout) findViewById( R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = (LinearLayout) findViewById( R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = (LinearLayout) findViewById( R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = (LinearLayout) findViewById( R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = (LinearLayout) findViewById( R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = (LinearLayout) findViewById( R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = (LinearLayout) findViewById( R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = (LinearLayout) findViewById( R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = (LinearLayout) findViewById( R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = (LinearLayout) findViewById( R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = (LinearLayout) findViewById( R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = (LinearLayout) findViewById( R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = (LinearLayout) findViewById( R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = (LinearLayout) findViewById( R.id.layoutEjer15);


        // Every row handler does the same steps. It flags the countdown as paused and cancelled so
        // its next tick stops it, packs that row's name, description, GIF and video under the keys
        // titulo, desc, gif and video, and opens DetailActCls. Because both flags are set before
        // onStop runs, returning here leaves the countdown stopped at timeRemaining until continue
        // is pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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
        // Last row; its data is the same as row 6's.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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


        // TTS
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so the falling progress value empties it
        // from the opposite end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first running tick clears this view.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // Speech is initialised here, after the views, and before any handler that can queue a cue
        // runs.
        ttsManager.init(this);

        // Botón hacia atrás
        ImageView img3 = (ImageView) findViewById( R.id.buttonClose);
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through onBackPressed, so it cancels the countdown and
                // opens Plan5Est the same way the system back action does.
                onBackPressed();
            }
        });

        // Botón menu
        ImageView img7 = (ImageView) findViewById( R.id.buttonMenu);
        img7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu instance is not kept. Unlike the info, settings and pause buttons, this
                // handler leaves the countdown running.
                DialogMenu menu = new DialogMenu(Dia21.this);
            }
        });

        // Botón ajustes
        ImageView img4 = (ImageView) findViewById( R.id.buttonEditar);
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before opening settings also stops onStop from arming resumeOnStart, so
                // the countdown stays stopped after returning.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Button Sharedpref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Botón info
        ImageView img5 = (ImageView) findViewById( R.id.buttonInfo);
        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                // Only isPaused is set. Dismissing the dialog does not resume, so the user
                // restarts the countdown with continue.
                new DialogInfo(Dia21.this);
            }
        });

        // Botón continuar
        ImageView img2 = (ImageView) findViewById( R.id.continuar);
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Begins or resumes the countdown from timeRemaining. Because start() clears both
                // flags, it also restarts after a row or back action has set isCanceled.
                start();
            }
        });

        // Botón pausa
        ImageView img6 = (ImageView) findViewById( R.id.pausa);
        img6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause cue depends on the "voz" preference, which counts as on when it
                // was never set. The pause itself takes effect on the timer's next tick, when
                // onTick sees isPaused.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
                isPaused = true;
            }
        });

        // Passes the launch intent to the inherited onNewIntent handling, since this class does
        // not override it.
        onNewIntent(getIntent());
    } // final onCreate

    /**
     * Builds a new countdown for timeRemaining that ticks every 100 ms, then queues the spoken
     * start cue. Both flags are cleared before the timer starts, so its first tick is not treated
     * as a pause.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A set flag stops this timer from inside its own tick. timeRemaining is not
                // updated on that tick, so resuming repeats up to one tick interval.
                if (!isPaused && !isCanceled) {
                    // Quedan segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is tenths of a second left: 7350 ms gives 73 and the initial 10000
                    // ms gives 100. The seconds label for the same tick shows 7 because integer
                    // division truncates.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and speech are gated separately by the "pito" and "voz" preferences,
                // each counting as on when unset; the spoken text is the first exercise's name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio01;
                    ttsManager.initQueue(str);
                }
                progressBar.setProgress(0);
                // Opens the exercise player with no transition animation. finishAffinity then
                // closes this activity together with the activities below it in the task that
                // share its affinity.
                Intent intent = new Intent(Dia21.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();


        // Voz TTS
        if(sharedPref.getBoolean("voz", true)) {
            // The start cue is queued on every start() call, including resumes after a pause.
            String str = getResources().getString(R.string.start2);
            ttsManager.initQueue(str);
        }
    } // final start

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
        // Pausing unconditionally also covers a countdown that was already paused. The explicit
        // cancel stops the timer at once instead of waiting for its next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled before finishing means a running timer stops on its next tick, and
        // onStop will not arm resumeOnStart.
        isCanceled = true;
        finish();
        // Plan5Est is launched explicitly after finish(), so back leads to the plan screen rather
        // than to whatever lies beneath this activity.
        Intent intent0 = new Intent(this, Plan5Est.class);
        startActivity(intent0);
    }

    /**
     * Builds and shows the info sheet entirely in its constructor. Callers create it with new and
     * drop the reference, so the dialog closes only through its own OK button or the cancel
     * gesture allowed by setCancelable.
     */
    public class DialogInfo{
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background, full-width layout and bottom gravity make the
            // dialog sit as a sheet at the bottom of the screen. These window calls come after
            // setContentView.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView)dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView)dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // The OK button only dismisses the dialog. The countdown stays paused because the info
            // button set isPaused before opening the dialog.
            Button btnTurnOff = (Button) dialog.findViewById(R.id.buttonOk);
            btnTurnOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
