/*
 * Shows day 2 of a stretching plan: fifteen timed exercises with animated previews, and a
 * ten-second countdown before the routine begins. onCreate writes the day's labels and each
 * exercise's name, description, GIF and video into static fields, fills the rows, and links each
 * row to a detail screen. start() builds a CountDownTimer from timeRemaining, and each active tick
 * stores the remainder, so pause and continue resume near where it stopped. The buttons, lifecycle
 * callbacks and timer share the isPaused and isCanceled flags. When the countdown ends it plays
 * its whistle and voice cues, opens the exercise player and closes this task's activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.exerciseTimer.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia02 extends AppCompatActivity {
    /**
     * Day state kept in public static fields, so any class can read them once onCreate has set
     * them; a second instance of this activity overwrites the same values. Each numbered group of
     * four (name, description, GIF, video) belongs to one row, from 01 to 15.
     */
    public static String nDia, ejercicio01, desc01, gif01, video01, ejercicio02, desc02, gif02, video02, ejercicio03, desc03, gif03, video03, ejercicio04, desc04, gif04, video04, ejercicio05, desc05, gif05, video05, ejercicio06, desc06, gif06, video06, ejercicio07, desc07, gif07, video07, ejercicio08, desc08, gif08, video08, ejercicio09, desc09, gif09, video09, ejercicio10, desc10, gif10, video10, ejercicio11, desc11, gif11, video11, ejercicio12, desc12, gif12, video12, ejercicio13, desc13, gif13, video13, ejercicio14, desc14, gif14, video14, ejercicio15, desc15, gif15, video15, timeSerie, timePause;
    /**
     * These hold resource IDs, not text or images; setText(int) and setImageResource resolve them
     * when they are applied.
     */
    public static int textRutina, textDesc, textCoach, textPlanes, textDia, imagenFondo;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, settings, the exercise rows and onStop, and cleared only by start(). The
     * running timer reads it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by back, and cleared by start(). Like isPaused, it makes the
     * next tick cancel the timer, and it also stops onStop from scheduling a resume.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set in onStop only when a timer was actually counting, and consumed once in onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the pre-routine countdown, starting at 10 000. Active ticks overwrite
     * it, so a pause noticed at 6 200 ms makes the next start() count from 6 200 ms. Nothing in
     * this activity resets it to 10 000.
     */
    private long timeRemaining = 10000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is plain text used for the day label here and in the info dialog; the int fields
        // that follow are resource IDs.
        nDia = "2";
        textDia = R.string.dia2;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        // The header image, title, description and day label take the same fields that DialogInfo
        // reads later.
        imagenFondo = R.drawable.est_plans_03;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Seconds per exercise and per rest, shown in every row's label and in the info dialog;
        // this screen's own countdown does not use them and runs on timeRemaining instead.
        timeSerie = "30";
        timePause = "15";
        // The fifteen slots repeat a four-item cycle of z02, z03, z04 and z40. Slots 1, 5, 9 and
        // 13 get z02; 2, 6, 10 and 14 get z03; 3, 7, 11 and 15 get z04; 4, 8 and 12 get z40, so
        // the last cycle stops after three.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        // The Gifs and Videos values are passed on unchanged, to Glide for the row previews and to
        // DetailActCls as extras.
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
        ejercicio04 = getResources().getString(R.string.z40);
        desc04 = getResources().getString(R.string.Desc_z40);
        gif04 = Gifs.z40;
        video04 = Videos.z40;
        ejercicio05 = getResources().getString(R.string.z02);
        desc05 = getResources().getString(R.string.Desc_z02);
        gif05 = Gifs.z02;
        video05 = Videos.z02;
        ejercicio06 = getResources().getString(R.string.z03);
        desc06 = getResources().getString(R.string.Desc_z03);
        gif06 = Gifs.z03;
        video06 = Videos.z03;
        ejercicio07 = getResources().getString(R.string.z04);
        desc07 = getResources().getString(R.string.Desc_z04);
        gif07 = Gifs.z04;
        video07 = Videos.z04;
        ejercicio08 = getResources().getString(R.string.z40);
        desc08 = getResources().getString(R.string.Desc_z40);
        gif08 = Gifs.z40;
        video08 = Videos.z40;
        ejercicio09 = getResources().getString(R.string.z02);
        desc09 = getResources().getString(R.string.Desc_z02);
        gif09 = Gifs.z02;
        video09 = Videos.z02;
        ejercicio10 = getResources().getString(R.string.z03);
        desc10 = getResources().getString(R.string.Desc_z03);
        gif10 = Gifs.z03;
        video10 = Videos.z03;
        ejercicio11 = getResources().getString(R.string.z04);
        desc11 = getResources().getString(R.string.Desc_z04);
        gif11 = Gifs.z04;
        video11 = Videos.z04;
        ejercicio12 = getResources().getString(R.string.z40);
        desc12 = getResources().getString(R.string.Desc_z40);
        gif12 = Gifs.z40;
        video12 = Videos.z40;
        ejercicio13 = getResources().getString(R.string.z02);
        desc13 = getResources().getString(R.string.Desc_z02);
        gif13 = Gifs.z02;
        video13 = Videos.z02;
        ejercicio14 = getResources().getString(R.string.z03);
        desc14 = getResources().getString(R.string.Desc_z03);
        gif14 = Gifs.z03;
        video14 = Videos.z03;
        ejercicio15 = getResources().getString(R.string.z04);
        desc15 = getResources().getString(R.string.Desc_z04);
        gif15 = Gifs.z04;
        video15 = Videos.z04;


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
        // Glide loads each slot's GIF into its row view; Glide.with(this) ties each request to
        // this activity's lifecycle, so pending loads are dropped when the activity is destroyed.
        GifImageView mgifimageview01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(mgifimageview01);
        GifImageView mgifimageview02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(mgifimageview02);
        GifImageView mgifimageview03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(mgifimageview03);
        GifImageView mgifimageview04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(mgifimageview04);
        GifImageView mgifimageview05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(mgifimageview05);
        GifImageView mgifimageview06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(mgifimageview06);
        GifImageView mgifimageview07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(mgifimageview07);
        GifImageView mgifimageview08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(mgifimageview08);
        GifImageView mgifimageview09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(mgifimageview09);
        GifImageView mgifimageview10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(mgifimageview10);
        GifImageView mgifimageview11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(mgifimageview11);
        GifImageView mgifimageview12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(mgifimageview12);
        GifImageView mgifimageview13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(mgifimageview13);
        GifImageView mgifimageview14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(mgifimageview14);
        GifImageView mgifimageview15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(mgifimageview15);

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

        // Each row's container is the tap target that opens that exercise's detail screen.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // All fifteen row handlers work the same way. Setting both flags makes a running countdown
        // cancel on its next tick and stops onStop from scheduling a resume. The handler then
        // opens DetailActCls with that row's four values. On return the countdown stays stopped
        // until continue is tapped.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });


        // The view is turned 180 degrees, so the fill is drawn from the opposite end. Ticks set
        // progress to millisUntilFinished / 100; for example 10 000 ms gives 100 and 4 300 ms
        // gives 43.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // timer2 shows the start prompt until the first active tick clears it.
        textView2.setText(R.string.start);
        // One speech manager, created here, serves the pause button, start() and onFinish for
        // every spoken cue.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button goes through onBackPressed, so it shares that path: cancel the
                // countdown and return to the plan screen.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia02.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only pauses; isCanceled stays false. onStop then sees isPaused and schedules no
                // resume, so the countdown waits for continue.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Cues read this on each use; the keys voz (speech) and pito (whistle) count as true when
        // they have never been saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Dismissing the dialog does not clear isPaused, so the countdown stays stopped
                // until continue.
                new DialogInfo(Dia02.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new timer from the stored remainder and clears both flags.
                start();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken cue depends on voz, but the pause itself always happens. The timer
                // sees the flag on its next tick, within about 100 ms.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        // Hands the launch intent to the inherited onNewIntent; this class does not override it.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then counts down in 100 ms steps from the value timeRemaining holds now.
     * The local copy is read once, when the timer is built; ticks write back to the field, not to
     * this copy.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long timeRemaining = Dia02.this.timeRemaining;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Only onStop stops the timer from outside. Each tick checks the pause and cancel
                // flags, and the first tick that sees either one calls cancel(). The last stored
                // remainder then becomes the starting point for the next start().
                if (!Dia02.this.isPaused && !Dia02.this.isCanceled) {
                    // Whole seconds, rounded down: 9 950 ms shows 9 and 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Because this is saved on every active tick, a resumed countdown repeats at
                    // most one 100 ms step.
                    Dia02.this.timeRemaining = millisUntilFinished;
                } else {
                    // Stops further ticks; timeRemaining keeps the value from the last active
                    // tick, which start() uses next.
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle and the voice each follow their own preference; the voice says the
                // first exercise's name, ejercicio01.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(Dia02.this.getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // The last tick may leave a small nonzero value on the bar, so it is emptied here.
                progressBar.setProgress(0);
                // Opens ActivityFrags with no transition animation. finishAffinity then closes
                // this activity and the ones below it in the task that share its affinity, so back
                // cannot return to this countdown.
                Intent intent = new Intent(Dia02.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start cue is queued right after the timer is launched, on every call: first start,
        // continue, and resume from onStart.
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
            // Cleared before start() so a later onStart, after a stop with no running timer, does
            // not restart the countdown.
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
        // isPaused is set only after the check above, because that check needs the state from
        // before the screen was left.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call the inherited back handling. Instead it cancels the countdown, closes this
        // screen and opens Plan3Est.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }


    /**
     * Builds the day's information sheet and shows it from its constructor, so callers keep no
     * reference; it reads the same static day fields that onCreate set.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);
            // Android requires requestWindowFeature before setContentView and throws if content
            // has already been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window lets the layout's own background show. The sheet fills the
            // screen's width, wraps its height, sits at the bottom, and slides in with the
            // DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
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
                    // Only closes the sheet; isPaused stays as the info button left it.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
