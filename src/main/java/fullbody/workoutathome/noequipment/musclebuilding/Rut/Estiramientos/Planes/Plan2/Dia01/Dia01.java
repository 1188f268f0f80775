/*
 * Shows day one of a stretching plan as a list of fifteen timed exercises, and runs a ten-second
 * countdown that leads into the workout screen. onCreate fills public static fields with the day's
 * texts and with each exercise's name, description, gif and video strings, then binds them to the
 * layout; each row opens DetailActCls with that exercise's data. The start button calls start(),
 * which builds a CountDownTimer over timeRemaining. isPaused and isCanceled are shared flags that
 * stop the timer at its next tick, and onStop and onStart use them to pause and later resume it.
 * When the countdown ends, ActivityFrags is started and this activity is finished together with
 * those below it that share its affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.countdown.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia01 extends AppCompatActivity {

    /**
     * Drains with the countdown: it is rotated 180 degrees in onCreate and set to
     * millisUntilFinished / 100, so a full 10000 ms shows 100.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start label until the first live
     * tick blanks it.
     */
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate; start(), onFinish and the pause button hand it texts
     * when the "voz" preference is true.
     */
    private TTSManager ttsManager = null;
    /**
     * Stop flags read by the timer's onTick: if either one is true, the next tick cancels the
     * timer. Row clicks set both; the edit, info and pause buttons set isPaused; Back sets
     * isCanceled; start() clears both.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Timer built by the latest start(); it stays null until the first start, which is why onStop
     * checks it before cancelling.
     */
    private CountDownTimer timer;
    /**
     * Set by onStop only when a countdown was running unpaused, and cleared by onStart as it
     * restarts that countdown.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count, starting at 10000; each live tick stores the new value, so a
     * later start() resumes from there. Example: paused with 6400 ms left, the next start() builds
     * a 6400 ms timer.
     */
    private long timeRemaining = 10000;
    /**
     * Default shared preferences, read at each use, so changes to "voz" and "pito" (both default
     * true) take effect at the next read.
     */
    private SharedPreferences sharedPref;

    /**
     * Static, so these values stay set after this activity finishes and can be read from other
     * classes; DialogInfo reads them. They are strings because they go straight into TextViews.
     */
    public static String nDia, timeSerie, timePause;
    public static String ejercicio01, desc01, video01, ejercicio02, desc02, video02, ejercicio03, desc03, video03, ejercicio04, desc04, video04, ejercicio05, desc05, video05, ejercicio06, desc06, video06;
    public static String ejercicio07, desc07, video07, ejercicio08, desc08, video08, ejercicio09, desc09, video09, ejercicio10, desc10, video10, ejercicio11, desc11, video11, ejercicio12, desc12, video12;
    public static String ejercicio13, desc13, video13, ejercicio14, desc14, video14, ejercicio15, desc15, video15;
    /**
     * String and drawable resource ids, not texts; setText(int) and setImageResource resolve them
     * when they are used.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes;
    public static int imagenFondo;
    /**
     * Gif strings taken from Gifs, loaded into the rows by Glide and passed to DetailActCls as the
     * "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;

    /**
     * Builds the whole screen: stores the day's data in the static fields, fills the fifteen rows,
     * wires every button, and leaves the countdown stopped until start is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day header data; the same fields also fill DialogInfo.
        nDia = "1";
        textDia = R.string.dia1;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Seconds per exercise and per rest, held as display text: every row's secs view shows 30,
        // and the info dialog shows 30 and 15. In this file the countdown uses timeRemaining, not
        // these.
        timeSerie = "30";
        timePause = "15";

        // Slots 01 to 09 each take the name, description, gif and video of one est_ entry. Every
        // slot reads the same suffix from R.string, the Desc_ strings, Gifs and Videos, so its
        // four values stay matched.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = Gifs.est_06;
        video01 = Videos.est_06;
        ejercicio02 = getResources().getString(R.string.est_30);
        desc02 = getResources().getString(R.string.Desc_est_30);
        gif02 = Gifs.est_30;
        video02 = Videos.est_30;
        ejercicio03 = getResources().getString(R.string.est_39);
        desc03 = getResources().getString(R.string.Desc_est_39);
        gif03 = Gifs.est_39;
        video03 = Videos.est_39;
        ejercicio04 = getResources().getString(R.string.est_40);
        desc04 = getResources().getString(R.string.Desc_est_40);
        gif04 = Gifs.est_40;
        video04 = Videos.est_40;
        ejercicio05 = getResources().getString(R.string.est_41);
        desc05 = getResources().getString(R.string.Desc_est_41);
        gif05 = Gifs.est_41;
        video05 = Videos.est_41;
        ejercicio06 = getResources().getString(R.string.est_42);
        desc06 = getResources().getString(R.string.Desc_est_42);
        gif06 = Gifs.est_42;
        video06 = Videos.est_42;
        ejercicio07 = getResources().getString(R.string.est_14);
        desc07 = getResources().getString(R.string.Desc_est_14);
        gif07 = Gifs.est_14;
        video07 = Videos.est_14;
        ejercicio08 = getResources().getString(R.string.est_65);
        desc08 = getResources().getString(R.string.Desc_est_65);
        gif08 = Gifs.est_65;
        video08 = Videos.est_65;
        ejercicio09 = getResources().getString(R.string.est_66);
        desc09 = getResources().getString(R.string.Desc_est_66);
        gif09 = Gifs.est_66;
        video09 = Videos.est_66;
        // Slots 10 to 15 repeat slots 01 to 06 (est_06, est_30, est_39, est_40, est_41, est_42),
        // so the list runs those six twice, with est_14, est_65 and est_66 between them.
        ejercicio10 = getResources().getString(R.string.est_06);
        desc10 = getResources().getString(R.string.Desc_est_06);
        gif10 = Gifs.est_06;
        video10 = Videos.est_06;
        ejercicio11 = getResources().getString(R.string.est_30);
        desc11 = getResources().getString(R.string.Desc_est_30);
        gif11 = Gifs.est_30;
        video11 = Videos.est_30;
        ejercicio12 = getResources().getString(R.string.est_39);
        desc12 = getResources().getString(R.string.Desc_est_39);
        gif12 = Gifs.est_39;
        video12 = Videos.est_39;
        ejercicio13 = getResources().getString(R.string.est_40);
        desc13 = getResources().getString(R.string.Desc_est_40);
        gif13 = Gifs.est_40;
        video13 = Videos.est_40;
        ejercicio14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 = Gifs.est_41;
        video14 = Videos.est_41;
        ejercicio15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 = Gifs.est_42;
        video15 = Videos.est_42;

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

        // Each gif view gets its gif string through Glide.with(this), which ties the load to this
        // activity's lifecycle.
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

        // Row containers; each one gets a click listener that opens its own exercise's details.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Both flags are set before leaving, so a running countdown cancels at its next tick.
        // Because onStop then sees the flags, resumeOnStart stays false and coming back does not
        // restart the count.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the row's data under the keys titulo, desc, gif and video;
                // rows 02 to 15 repeat this with their own slot.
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

        // Last row, same pattern with slot 15, which holds the same est_42 data as slot 06.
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

        // Rotating by 180 degrees makes the bar draw from the opposite side.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the countdown begins.
        textView2.setText(R.string.start);

        // Must be created and initialised here, before start(), the pause button or onFinish hand
        // it any text.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close behaves the same as Back: it cancels the countdown and returns to
                // Plan2Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown flags are not touched here, so a running timer keeps counting
                // behind the menu.
                new DialogMenu(Dia01.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, which stops the timer at its next tick. As a result onStop
                // does not set resumeOnStart, and after returning the user must press start again.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Must be assigned before any click can reach start() or the pause button, since both read
        // it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown while the info dialog is open; closing the dialog does not
                // resume it.
                isPaused = true;
                new DialogInfo(Dia01.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer from timeRemaining, so after a pause the count
                // continues where it stopped.
                start();
            }
        });

        ImageView buttonPausar = findViewById(R.id.pausa);
        buttonPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause text goes to ttsManager only when "voz" is true, which is the default.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Pause only raises the flag; the timer stops itself on its next tick, and
                // timeRemaining keeps the last ticked value.
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so passing the launch intent runs only the
        // superclass behaviour.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown: clears both stop flags, builds a timer over timeRemaining
     * with a 100 ms interval and starts it, then hands the start2 text to ttsManager if "voz" is
     * on.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        timer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick; the timer cancels itself here instead of
                // the button handlers cancelling it directly.
                if (Dia01.this.isPaused || Dia01.this.isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 9950 ms shows 9, and 999 ms shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Progress counts tenths of a second: 10000 ms gives 100, and 6400 ms gives
                    // 64.
                    int t = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(t);
                    // Saved only on live ticks, so a cancelling tick leaves the last shown value
                    // for the next start().
                    Dia01.this.timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces ejercicio01, the first exercise in the list.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // Empties the bar so it reads 0 before the screen changes.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia01.this, ActivityFrags.class);
                startActivity(intent);
                // Turns off the transition animation into ActivityFrags.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity, so Back from ActivityFrags cannot land on this finished screen.
                finishAffinity();
            }
        };
        timer.start();
        // The start text is handed over after timer.start(), so the count is already running when
        // the text is queued.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    //region Class Dialog Info
    public class DialogInfo {
        /**
         * Builds and shows the plan info dialog as soon as it is constructed. The object keeps no
         * state: the dialog lives in a local variable and closes through its OK button or by
         * cancelling, since it is cancelable.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and as tall as its content, anchored to the bottom and animated with the
            // DialogAnimation style.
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


            // Only dismisses the dialog; the countdown stays paused, because the info button
            // already set isPaused.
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
    //endregion

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // start() builds a fresh timer from the timeRemaining saved at the last tick.
            start();
        }
    }

    @Override
    protected void onStop() {
        // The flags are read before isPaused is forced to true; with those steps reversed,
        // resumeOnStart would never be set.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        if (timer != null) {
            // Cancels at once here, instead of waiting for the next tick to see the flag.
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        // Back always leads to Plan2Est, whichever screen opened this one.
        startActivity(new Intent(this, Plan2Est.class));
    }
}
