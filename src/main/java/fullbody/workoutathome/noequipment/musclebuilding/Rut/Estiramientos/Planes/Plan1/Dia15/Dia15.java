/*
 * Shows one day of a stretching plan: a list of 15 exercises with names, animated previews and a
 * seconds label, plus a 10-second countdown before the routine begins. onCreate fills the public
 * static fields with the day's texts, resource ids and exercise data, binds them to the layout and
 * wires the click handlers. start() runs the countdown and saves the remaining time on each tick,
 * so a later start() resumes from there; at zero it opens ActivityFrags and finishes this activity
 * and those beneath it. The isPaused and isCanceled flags are shared by the click handlers, the
 * timer callbacks and onStop/onStart, which pause the countdown when the screen is hidden and
 * restart it on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Only onCreate, start, onStart, onStop and onBackPressed drive the screen; every other piece of
 * behaviour is an anonymous listener or the inner DialogInfo class, and all of them read or write
 * the flags below.
 */
public class Dia15 extends AppCompatActivity {

    /**
     * Mirrors the countdown: each tick sets it to the remaining milliseconds divided by 100, so
     * 10000 ms gives 100 and 4300 ms gives 43.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, which is the remaining milliseconds divided by 1000 and
     * truncated, so 4300 ms shows "4".
     */
    private TextView textView;
    /**
     * Holds the start prompt before the first tick; each running tick clears it.
     */
    private TextView textView2;

    /**
     * Default preferences, read for the "voz" (spoken cues) and "pito" (whistle) switches, both
     * treated as on when unset.
     */
    private SharedPreferences sharedPref;

    /**
     * Created and initialised once per onCreate; the pause button, start() and onFinish queue
     * speech on it.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, edit and row taps, and by onStop; the running timer sees it on its next
     * tick and cancels itself. start() is the only place that clears it.
     */
    private boolean isPaused =false;
    /**
     * Set by row taps and the back action; it stops ticks the same way isPaused does. It also
     * keeps onStop from arming an automatic resume, so returning from a detail screen needs a tap
     * on continue.
     */
    private boolean isCanceled = false;
    /**
     * Null until start() first runs; onStop checks for null before using it, because the screen
     * can be hidden before any countdown has started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, then consumed by onStart, so an
     * already paused countdown stays paused after the screen returns.
     */
    private boolean resumeOnStart = false;

    /**
     * Milliseconds left in the countdown; it starts at 10 seconds and is overwritten on each
     * running tick, so start() continues from the last value seen instead of restarting at 10.
     */
    private long timeRemaining = 10000;

    /**
     * Filled in onCreate and overwritten each time this screen is created. Slot NN holds the name,
     * description, gif and video for list row NN, and the row handlers and onFinish read them from
     * these fields.
     */
    public static String nDia, timeSerie, timePause,
            ejercicio01, desc01, gif01, video01,
            ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03,
            ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05,
            ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07,
            ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09,
            ejercicio10, desc10, gif10, video10,
            ejercicio11, desc11, gif11, video11,
            ejercicio12, desc12, gif12, video12,
            ejercicio13, desc13, gif13, video13,
            ejercicio14, desc14, gif14, video14,
            ejercicio15, desc15, gif15, video15;

    /**
     * String and drawable resource ids, not texts; they are passed to the setText(int) and
     * setImageResource overloads, which resolve the ids.
     */
    public static int textDia, textRutina, textCoach, textDesc,
            textPlanes, imagenFondo;

    /**
     * The views, texts and listeners must all be set up before start() can run, because the timer
     * callbacks touch progressBar, textView, textView2, sharedPref and ttsManager.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen in portrait so a rotation does not recreate the activity and lose the
        // running timer and its flags.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is stored as text because it goes through the setText(CharSequence)
        // overload, both here and in DialogInfo.
        nDia ="15";
        textDia = R.string.dia15;
        textRutina = R.string.musculo_12;
        textCoach =  R.string.est_flexibility;
        textDesc =R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        // The same drawable id is used as the header image; textPlanes, textCoach and the rest are
        // only shown later in DialogInfo.
        imagenFondo = R.drawable.est_plans_01;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);

        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Both values are display strings for the row labels and the info dialog; the countdown in
        // start() uses timeRemaining, not these.
        timeSerie ="30";
        timePause ="15";


        // The slots do not follow the resource numbers: rows 1 and 2 use est_01 and est_02, row 3
        // onward uses est_08, est_09, est_12, est_13 and then est_15 through est_23. When changing
        // an exercise, all four lines of its slot must use the same resource suffix.
        ejercicio01 = getResources().getString(R.string.est_01);
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = Gifs.est_01;
        video01 = Videos.est_01;

        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = Gifs.est_02;
        video02 = Videos.est_02;

        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = Gifs.est_08;
        video03 = Videos.est_08;

        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = Gifs.est_09;
        video04 = Videos.est_09;

        ejercicio05= getResources().getString(R.string.est_12);
        desc05 = getResources().getString(R.string.Desc_est_12);
        gif05 = Gifs.est_12;
        video05 = Videos.est_12;

        ejercicio06 = getResources().getString(R.string.est_13);
        desc06 = getResources().getString(R.string.Desc_est_13);
        gif06 = Gifs.est_13;
        video06 = Videos.est_13;

        ejercicio07 = getResources().getString(R.string.est_15);
        desc07 = getResources().getString(R.string.Desc_est_15);
        gif07 = Gifs.est_15;
        video07 = Videos.est_15;

        ejercicio08 = getResources().getString(R.string.est_16);
        desc08 = getResources().getString(R.string.Desc_est_16);
        gif08 = Gifs.est_16;
        video08 = Videos.est_16;

        ejercicio09 = getResources().getString(R.string.est_17);
        desc09 = getResources().getString(R.string.Desc_est_17);
        gif09 = Gifs.est_17;
        video09 = Videos.est_17;

        ejercicio10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gif10 = Gifs.est_18;
        video10 = Videos.est_18;

        ejercicio11 = getResources().getString(R.string.est_19);
        desc11 = getResources().getString(R.string.Desc_est_19);
        gif11 = Gifs.est_19;
        video11 = Videos.est_19;

        ejercicio12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = Gifs.est_20;
        video12 = Videos.est_20;

        ejercicio13 = getResources().getString(R.string.est_21);
        desc13 = getResources().getString(R.string.Desc_est_21);
        gif13= Gifs.est_21;
        video13 = Videos.est_21;

        ejercicio14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gif14 = Gifs.est_22;
        video14 = Videos.est_22;

        ejercicio15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gif15= Gifs.est_23;
        video15 = Videos.est_23;

        //ejercicios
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

        //gifs
        GifImageView gifView01  = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each gif reference from Gifs into its matching preview view, tied to this
        // activity's lifecycle through with(this).
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02  = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03  = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04  = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05  = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06  = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07  = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08  = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09  = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10  = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11  = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12  = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13  = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14  = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15  = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);


        //segundos por serie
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


        // Each row layout is the tap target for its exercise; its listener below must use the
        // fields of the same slot number.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06= (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07= (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08= (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09= (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10= (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11= (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12= (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13= (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14= (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15= (LinearLayout) findViewById(R.id.layoutEjer15);

        // Each row handler stops the countdown before opening DetailActCls with the extras
        // "titulo", "desc", "gif" and "video". The fifteen handlers differ only in the slot they
        // read.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set: isPaused makes the next tick cancel the timer, and
                // isCanceled keeps onStop from scheduling an automatic resume when the detail
                // screen covers this one.
                isPaused =true;
                isCanceled = true;
                // The extra keys must match the names the detail screen reads; they are the same
                // for every row.
                Intent intent =new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio01 );
                intent.putExtra("desc",desc01 );
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent) ;
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent =new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio02 );
                intent.putExtra("desc",desc02 );
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent) ;
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent =new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio03 );
                intent.putExtra("desc",desc03 );
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent) ;
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent =new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio04 );
                intent.putExtra("desc",desc04 );
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent) ;
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent =new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio05 );
                intent.putExtra("desc",desc05 );
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent) ;
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent =new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio06 );
                intent.putExtra("desc",desc06 );
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent) ;
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent =new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07 );
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent) ;
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent =new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio08 );
                intent.putExtra("desc",desc08 );
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent) ;
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent =new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio09 );
                intent.putExtra("desc",desc09 );
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent) ;
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent =new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio10 );
                intent.putExtra("desc",desc10 );
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent) ;
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent =new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio11 );
                intent.putExtra("desc",desc11 );
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent) ;
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent =new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio12 );
                intent.putExtra("desc",desc12 );
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent) ;
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true;
                Intent intent =new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio13 );
                intent.putExtra("desc",desc13 );
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent) ;
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent =new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent) ;
            }
        });

        // The last row follows the same pattern as the others; a sixteenth exercise would need its
        // own fields, layout ids and handler written the same way.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent =new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent) ;
            }
        });


        // The bar, the two timer labels and the TTS manager are looked up here because start() and
        // its callbacks use them without null checks.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Progress falls from 100 toward 0 as time runs out; rotating the bar by 180 degrees
        // mirrors it, so it empties toward the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Shows the start prompt until the first running tick replaces the number text and clears
        // this label.
        textView2.setText(R.string.start);

        // TTS starts initialising here, well before its first use in start(), the pause button or
        // onFinish.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the same path as the system back action, which cancels the
                // countdown and returns to the plan screen.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is not given any flag change, so an open menu does not pause the
                // countdown.
                new DialogMenu(Dia15.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening settings pauses the countdown first; because isPaused is already true
                // when onStop runs, the countdown does not restart by itself on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });


        // Read before the buttons below can be tapped, since the pause handler and start() query
        // it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused =true;
                // Showing the info dialog pauses the countdown, and closing it does not resume it;
                // the user taps continue again.
                new DialogInfo(Dia15.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls start() whether or not a countdown has already run; after a pause it
                // continues from the saved timeRemaining.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause cue only plays when "voz" is on (default true); the flag is set
                // either way.
                if(sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused =true;
            }
        });
        // Passes the launching intent through onNewIntent; this class does not override that
        // method.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then builds and starts a fresh timer with 100 ms ticks from the saved
     * remaining time. Example: paused at 7350 ms, the new timer counts down from 7350, shows "7"
     * and sets progress 73.
     */
    private void start() {
        isPaused =false;
        isCanceled = false;
        // Local copy for the constructor; inside the anonymous timer the field must be written as
        // Dia15.this.timeRemaining, because this name refers to the local there.
        long timeRemaining = this.timeRemaining;

        // The timer is stored in the field so onStop can cancel it when the screen is hidden.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A pause or cancel is detected here by polling the flags rather than by cancelling
                // the timer directly. The field therefore keeps the last value seen before the
                // stop.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9950 ms shows "9" and the final partial
                    // second shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress uses tenths of a second, matching the 100 ms tick interval: 9950 ms
                    // gives 99.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving only on running ticks makes a later start() resume from the last
                    // shown value, at most one tick behind.
                    Dia15.this.timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer object; a later start() makes a new one rather than
                    // restarting this one.
                    cancel();
                }
            }


            @Override
            public void onFinish() {
                // The whistle and the spoken name each follow their own preference, both on by
                // default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    // Always speaks the name of the first exercise in the list, whatever the day.
                    String nombreRutina = ejercicio01;
                    ttsManager.initQueue(nombreRutina);
                }
                progressBar.setProgress(0);
                // Hands over to the routine screen; finishAffinity then removes this activity and
                // the ones beneath it in the task, so back from the routine does not return here.
                Intent intent = new Intent(Dia15.this, ActivityFrags.class);
                startActivity(intent);
                // Zero animation ids switch screens without a transition.
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        }.start();

        // The spoken start cue is queued right after the timer starts, so a resumed countdown also
        // announces it.
        if(sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start(), so a later onStart without a new onStop does not
            // start a second timer.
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
            // Only a countdown that was running counts as interrupted, meaning one that exists and
            // has neither flag set.
            resumeOnStart = true;
        }
        // Setting the flag before cancelling makes any tick already queued take the stop branch
        // instead of updating the views.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the countdown as cancelled so a pending tick stops the timer, then replaces this
        // screen with the plan screen instead of plain back navigation.
        isCanceled = true;
        finish();
        // Opens the plan screen explicitly, because this screen may be reached in a way that
        // leaves no plan screen below it to return to.
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * Inner, non-static class so it can read the day's static fields and resource ids; building an
     * instance shows the dialog at once and nothing else keeps a reference to it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The style sets the enter and exit animations; together with bottom gravity and full
            // width, the dialog appears as a sheet along the bottom edge.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);


            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the dialog; the countdown stays paused until continue
                    // is tapped.
                    dialog.dismiss();
                }
            });

            // Shown last, after every field and the button listener are set, so the dialog appears
            // already filled in.
            dialog.show();

        }
    }

}
