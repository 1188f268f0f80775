/*
 * Sets up one day of a stretching plan: it shows fifteen exercises with their names, animations
 * and a shared duration label, then runs a short countdown that, when it ends, hands over to the
 * workout screen. onCreate fills the public static exercise fields from string resources and the
 * Gifs and Videos holders, binds them to the list rows, and wires each row to an exercise detail
 * screen. The countdown is driven by start(), which builds a fresh timer from timeRemaining each
 * time it is called; the isPaused and isCanceled flags, read on every tick, are how buttons, row
 * taps, back navigation and onStop stop it. onStop and onStart together pause the countdown while
 * the screen is hidden and restart it when the user comes back, but only if it was running when
 * the screen was left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.workout.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for day 1 of plan 4; one instance owns the countdown and its flags, while the static
 * fields keep the day's data after the instance is gone.
 */
public class Dia01 extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate before any listener can use it; the pause button and
     * start() both queue speech through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, edit and row-tap handlers and by onStop; the next tick of a running
     * timer sees it and cancels that timer, leaving timeRemaining where the last normal tick put
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set by back navigation and row taps; it stops ticks the same way isPaused does, and it also
     * keeps onStop from marking the countdown for restart.
     */
    private boolean isCanceled = false;
    /**
     * Holds the most recent timer made by start(), so onStop can cancel it; it stays null until
     * start() has run once.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a timer was running, and read and cleared by onStart, so a countdown
     * that the user paused by hand stays paused after the screen comes back.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, starting at 10000; each normal tick overwrites it, so a
     * later start() resumes from the last value shown instead of from the beginning.
     */
    private long timeRemaining = 10000;
    private SharedPreferences sharedPref;
    /**
     * Resource ids rather than text; the TextView.setText(int) calls in onCreate and DialogInfo
     * look up the string or drawable when they run.
     */
    public static int imagenFondo, textDesc, textRutina, textCoach, textPlanes, textDia;

    /**
     * Slot n of the routine is described by ejercicioNN (name), descNN, gifNN and videoNN with the
     * same number; the row listeners and the info dialog depend on that pairing.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09,
            ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;

    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * Plain display strings: timeSerie is shown in every row's secs view and in the info dialog,
     * timePause only in the dialog; nothing here parses them, and the countdown length comes from
     * timeRemaining.
     */
    public static String timePause, timeSerie, nDia;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These values have to be set before the views below read them and before DialogInfo can
        // be opened, because the dialog reads the same static fields.
        nDia = "1";
        textDia = R.string.dia1;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;
        ImageView backgroundImageView = findViewById(R.id.image);
        backgroundImageView.setImageResource(imagenFondo);
        TextView mesociclo1 = findViewById(R.id.titulo);
        mesociclo1.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        // Every row shares one duration string, so changing timeSerie changes all fifteen rows and
        // the dialog together.
        timeSerie = "30";
        timePause = "15";

        // Each block fills one slot with the name and description resources plus the Gifs and
        // Videos entries that share one suffix; the slots follow the order written here, so slot
        // 15 gets est_69 after est_72 in slot 14.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = Gifs.est_06;
        video01 = Videos.est_06;

        ejercicio02 = getResources().getString(R.string.est_07);
        desc02 = getResources().getString(R.string.Desc_est_07);
        gif02 = Gifs.est_07;
        video02 = Videos.est_07;

        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = Gifs.est_08;
        video03 = Videos.est_08;

        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = Gifs.est_09;
        video04 = Videos.est_09;

        ejercicio05 = getResources().getString(R.string.est_10);
        desc05 = getResources().getString(R.string.Desc_est_10);
        gif05 = Gifs.est_10;
        video05 = Videos.est_10;

        ejercicio06 = getResources().getString(R.string.est_11);
        desc06 = getResources().getString(R.string.Desc_est_11);
        gif06 = Gifs.est_11;
        video06 = Videos.est_11;

        ejercicio07 = getResources().getString(R.string.est_26);
        desc07 = getResources().getString(R.string.Desc_est_26);
        gif07 = Gifs.est_26;
        video07 = Videos.est_26;

        ejercicio08 = getResources().getString(R.string.est_27);
        desc08 = getResources().getString(R.string.Desc_est_27);
        gif08 = Gifs.est_27;
        video08 = Videos.est_27;

        ejercicio09 = getResources().getString(R.string.est_30);
        desc09 = getResources().getString(R.string.Desc_est_30);
        gif09 = Gifs.est_30;
        video09 = Videos.est_30;

        ejercicio10 = getResources().getString(R.string.est_31);
        desc10 = getResources().getString(R.string.Desc_est_31);
        gif10 = Gifs.est_31;
        video10 = Videos.est_31;

        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = Gifs.est_63;
        video11 = Videos.est_63;

        ejercicio12 = getResources().getString(R.string.est_70);
        desc12 = getResources().getString(R.string.Desc_est_70);
        gif12 = Gifs.est_70;
        video12 = Videos.est_70;

        ejercicio13 = getResources().getString(R.string.est_71);
        desc13 = getResources().getString(R.string.Desc_est_71);
        gif13 = Gifs.est_71;
        video13 = Videos.est_71;

        ejercicio14 = getResources().getString(R.string.est_72);
        desc14 = getResources().getString(R.string.Desc_est_72);
        gif14 = Gifs.est_72;
        video14 = Videos.est_72;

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

        // Glide loads each animation string into its row's GifImageView, and with(this) ties those
        // loads to this activity's lifecycle.
        GifImageView gifview01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifview01);

        GifImageView gifview2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifview2);

        GifImageView gifview3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifview3);

        GifImageView gifview4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifview4);

        GifImageView gifview5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifview5);

        GifImageView gifview6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifview6);

        GifImageView gifview7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifview7);

        GifImageView gifview8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifview8);

        GifImageView gifview9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifview9);

        GifImageView gifview10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifview10);

        GifImageView gifview11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifview11);

        GifImageView gifview12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifview12);

        GifImageView gifview13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifview13);

        GifImageView gifview14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifview14);

        GifImageView gifview15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifview15);

        // Each row's secs view gets the same timeSerie text; the ids run from secs01 to secs15 to
        // match the exercise slots.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(timeSerie);

        TextView secs2 = findViewById(R.id.secs02);
        secs2.setText(timeSerie);

        TextView secs3 = findViewById(R.id.secs03);
        secs3.setText(timeSerie);

        TextView secs4 = findViewById(R.id.secs04);
        secs4.setText(timeSerie);

        TextView secs5= findViewById(R.id.secs05);
        secs5.setText(timeSerie);

        TextView secs6 = findViewById(R.id.secs06);
        secs6.setText(timeSerie);

        TextView secs7 = findViewById(R.id.secs07);
        secs7.setText(timeSerie);

        TextView secs8 = findViewById(R.id.secs08);
        secs8.setText(timeSerie);

        TextView secs9 = findViewById(R.id.secs09);
        secs9.setText(timeSerie);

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

        // Each exercise row is a LinearLayout whose tap opens the detail screen for that slot.
        LinearLayout layoutEjer01;
        layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer2 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer3 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer4 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer5 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer6 = findViewById(R.id.layoutEjer06);

        LinearLayout layoutEjer7 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer8 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer9 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Row 1 sends slot 01's name, description, animation and video under the keys titulo,
        // desc, gif and video; the fourteen listeners below do the same for their own slots and
        // must keep those keys.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before startActivity, so a running timer stops on its next
                // tick and onStop, which runs once the detail screen covers this one, sees the
                // flags and does not mark the countdown for restart; the user has to press
                // continue again.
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

        layoutEjer2.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer3.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer4.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer5.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer6.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer7.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer8.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer9.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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

        // The last row, slot 15, is wired to the fields loaded from est_69.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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

        // The progress bar and the two timer labels are stored in fields because onTick updates
        // them on every tick.
        progressBar = findViewById(R.id.progressBar);
        // A half-turn rotation, which reverses the direction the fill is drawn in.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // timer2 shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);

        // The TTS manager is created and initialised here, before any handler that queues speech
        // can run.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so the close button also cancels the
                // countdown and opens the plan screen.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog gets this activity as its context; the countdown flags are left
                // unchanged here, so a running countdown keeps going behind the menu.
                new DialogMenu(Dia01.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so a running timer stops and its remaining time is kept;
                // because isPaused is already true when onStop runs, coming back from settings
                // does not restart it on its own.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Every listener that reads sharedPref runs only after onCreate returns, so assigning it
        // at this point is early enough for the pause button and start().
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog pauses the countdown the same way the pause button does,
                // without speaking.
                isPaused = true;
                new DialogInfo(Dia01.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue starts the countdown, or resumes it from timeRemaining after a pause.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause announcement is spoken only when the voz setting is on, and the
                // setting counts as on when it has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String stringPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringPause);
                }
                // The flag is all the pause needs; the running timer cancels itself on its next
                // tick.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    // Diálogo con la información del día del plan
    public class DialogInfo {

        /**
         * Builds and shows the dialog in one step, so creating a DialogInfo is all a caller does;
         * its fields come from the statics set in onCreate.
         */
        DialogInfo(Context c) {
            final Dialog dialog = new Dialog(c);
            // The title feature must be requested before setContentView, or the request has no
            // effect.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show around
            // its edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Layout, animation and gravity are set on the window after the content view is in
            // place, which makes the dialog a full-width sheet whose height fits its content,
            // anchored to the bottom.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textCoach01 = dialog.findViewById(R.id.textDia);
            textCoach01.setText(nDia);

            TextView textPlanes01 = dialog.findViewById(R.id.textPlanes);
            textPlanes01.setText(textPlanes);

            TextView textCoach02 = dialog.findViewById(R.id.textRutina);
            textCoach02.setText(textRutina);

            TextView textCoach03 = dialog.findViewById(R.id.textDesc);
            textCoach03.setText(textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Both times are shown exactly as stored: timeSerie is "30" and timePause is "15".
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            // The local TextView named textCoach hides the static field of the same name, so the
            // class name is needed here to reach the resource id.
            textCoach.setText(Dia01.textCoach);

            Button buttonCancelar = dialog.findViewById(R.id.buttonOk);
            buttonCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Makes a new timer from whatever timeRemaining holds, so after a pause it continues where the
     * last normal tick stopped; clearing both flags first lets the new timer's ticks through.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The second argument, 100, is passed as the tick interval and matches the
        // tenths-of-a-second scale used for progress below.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Either flag stops the countdown here rather than in the button handlers, so
                // every way of stopping it goes through the same cancel.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates the count, so 6400 ms shows "6" and 900 ms shows
                    // "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress unit per 100 ms: 10000 ms gives 100 and 6400 ms gives 64.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on normal ticks: if a pause comes in at the tick that would
                    // report 6300, the stored value stays at 6400, and the next start() shows "6"
                    // and resumes from there.
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancel() here belongs to the timer itself, so only this timer is stopped;
                    // the paused state lives on in the flags and in timeRemaining.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Si el ajuste pito está activado, suenan silbidos
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                // Si el ajuste voz está activado, el texto-a-voz anuncia la siguiente actividad
                String text01;
                if (sharedPref.getBoolean("voz", true)) {
                    // At the end of the countdown the first exercise is the one announced, because
                    // the workout screen opened below follows it.
                    text01 = ejercicio01;
                    ttsManager.initQueue(text01);
                }
                // The bar is cleared so the last tick's value is not what the screen shows as it
                // hands over.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia01.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both animations makes the change to the workout screen happen
                // with no transition animation.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so Back on the workout screen does not bring this countdown back.
                finishAffinity();
            }
        }.start();
        // The start announcement is queued when the timer is started, whether this is the first
        // run or a resume.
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
            // The flag is cleared before start() so the same stop and return cannot restart the
            // countdown a second time.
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
            // This check runs before isPaused is forced to true below, so it only records a timer
            // that was really running; a timer already stopped by pause, a row tap or back
            // navigation stays stopped.
            resumeOnStart = true;
        }
        // Forcing the flag and cancelling the timer directly stops the countdown at once, instead
        // of waiting for the next tick to notice the flag.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling through the flag stops any running timer on its next tick, so it cannot reach
        // onFinish and open the workout after the user has left.
        isCanceled = true;
        // The plan screen is started as a new activity rather than reached by going back, so it
        // comes up even when it is not the previous screen in the task.
        finish();
        Intent intent = new Intent(this, Plan4Est.class);
        startActivity(intent);
    }
}
