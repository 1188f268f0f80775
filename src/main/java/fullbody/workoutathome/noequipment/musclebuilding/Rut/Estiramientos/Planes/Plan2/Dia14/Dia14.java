/*
 * Shows day 14 of a stretching plan: a list of fifteen exercises, each with a name, a looping
 * animation and a seconds label, plus a short countdown before the routine starts. onCreate fills
 * public static fields with the day's texts, gif and video references and set and rest times, then
 * binds them to the layout and wires every control. Tapping an exercise opens DetailActCls with
 * that slot's data and stops the countdown. The start control runs start(); when its timer reaches
 * zero it opens ActivityFrags and closes this activity and the ones beneath it in the task. The
 * flags isPaused, isCanceled and resumeOnStart are shared by the listeners, the timer and
 * onStart/onStop, and decide whether the countdown keeps running, stops, or resumes when the
 * screen comes back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for one plan day. The exercise listeners and the countdown both run on this instance.
 * DialogInfo is an inner class so it can read the day's fields directly.
 */
public class Dia14 extends AppCompatActivity {

    /**
     * Static, so the values written in onCreate stay reachable from other classes without an
     * Intent. The NN suffix is the on-screen slot, not the stretch number: slot 03 holds est_08
     * and slot 15 holds est_23. timeSerie and timePause are seconds stored as text and used only
     * for labels; the countdown length comes from timeRemaining instead.
     */
    public static String nDia, video01,video02,video03,video04, video05, video06,video07,video08,video09, video10,
            video11,video12, video13,video14,video15, ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,
            ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,
            ejercicio15, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12,
            gif13,gif14,gif15, desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09, desc10,desc11,desc12,desc13, desc14,desc15,
            timeSerie, timePause;
    /**
     * These hold string and drawable resource ids, not text. setText(int) resolves them to strings
     * when the views and the info dialog are filled.
     */
    public static int textCoach, textDesc, textDia, textPlanes, textRutina, imagenFondo;
    /**
     * textView shows the whole seconds left. textView2 shows the start prompt until the first
     * running tick clears it.
     */
    private TextView textView, textView2;

    /**
     * Created in onCreate and used for the spoken start, pause and first-exercise cues, each only
     * when the voz preference is on.
     */
    private TTSManager ttsManager = null;

    /**
     * Fed millisUntilFinished / 100, so the 10000 ms starting value maps to 100 and zero maps to
     * an empty bar.
     */
    private ProgressBar progressBar;
    /**
     * Set by the pause control, the edit and info buttons, exercise taps and onStop. The running
     * timer checks it on every tick and cancels itself when it is true. start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Like isPaused, it stops the timer at its next tick. It also tells onStop not to plan a
     * resume. Exercise taps and the back action set it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the most recent timer made by start(). It stays null until the countdown is first
     * started, which onStop checks before touching it.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop interrupted a countdown that was actually running. onStart then
     * restarts it once and clears the flag.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count, starting at 10 s. Each running tick stores the remaining time
     * here, so start() resumes a stopped countdown from the last tick instead of from 10 s.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences. pito gates SoundPool.playWhistle and voz gates the spoken cues; both
     * read as true when never set.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day number as plain text, shown both on this screen and in the info dialog.
        nDia = ("14");

        textDia = R.string.dia14;
        // DialogInfo reads these ids again. They are set here, before the info button is wired, so
        // they are ready when it is pressed.
        textRutina = (R.string.HeightIncrease);
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        ImageView imageView = findViewById(R.id.image);
        // Header background comes from imagenFondo, assigned just above.
        imageView.setImageResource(imagenFondo);

        //THE TITLE OF ACTIVITY
        TextView textViewTitle = findViewById(R.id.titulo);
        textViewTitle.setText(textRutina);

        TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        TextView textViewDay = findViewById(R.id.textDia);
        // nDia is a String, so this sets literal text rather than looking up a resource.
        textViewDay.setText(nDia);

        //time each set - exercise in SECONDS and pause
        timeSerie = "30";
        // Both values are labels only. timeSerie fills each exercise's seconds field and the
        // dialog, and timePause fills only the dialog. Neither changes timeRemaining, so editing
        // them does not change the 10 s countdown.
        timePause = "15";

        // Each block of four fills one slot: the localized name and description come from
        // resources, and the gif and video references come from Gifs and Videos. To reorder
        // exercises, move whole blocks. Keep a slot's four NN fields together, because that slot's
        // row listener sends all four to DetailActCls.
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

        ejercicio05 = getResources().getString(R.string.est_12);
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
        gif13 = Gifs.est_21;
        video13 = Videos.est_21;

        ejercicio14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gif14 = Gifs.est_22;
        video14 = Videos.est_22;

        ejercicio15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gif15 = Gifs.est_23;
        video15 = Videos.est_23;

        // Names go into text01 to text15 in slot order; each view id matches its slot suffix.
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

        // Glide loads each gif reference into its GifImageView. Because the loads are bound to
        // this activity, they follow its lifecycle.
        final GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01)
                .into(gifView01);
        final GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02)
                .into(gifView02);
        final GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03)
                .into(gifView03);
        final GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04)
                .into(gifView04);
        final GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05)
                .into(gifView05);
        final GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06)
                .into(gifView06);
        final GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07)
                .into(gifView07);
        final GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08)
                .into(gifView08);
        final GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09)
                .into(gifView09);
        final GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10)
                .into(gifView10);
        final GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11)
                .into(gifView11);
        final GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12)
                .into(gifView12);
        final GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13)
                .into(gifView13);
        final GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14)
                .into(gifView14);
        final GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15)
                .into(gifView15);

        //exercises time
        TextView secs01 = findViewById(R.id.secs01);
        // Every exercise shows the same set time, because all slots share timeSerie.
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

        // Each row layout is the tap target for its whole exercise entry.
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

        // The fifteen row listeners below differ only in their slot suffix.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Definición de Intent
                isPaused = true;
                // Both flags are set before leaving. This stops a running countdown at its next
                // tick and keeps onStop from planning a resume, so after returning from the detail
                // screen the countdown stays stopped until start is pressed again.
                isCanceled = true;
                Intent exActivity = new Intent(getApplicationContext(), DetailActCls.class);
                //Asignación de valores a las variables
                exActivity.putExtra("titulo", ejercicio01);
                // Passes the slot's name, description, gif and video as string extras keyed
                // titulo, desc, gif and video.
                exActivity.putExtra("desc", desc01);
                exActivity.putExtra("gif", gif01);
                exActivity.putExtra("video", video01);
                startActivity(exActivity);

            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Definición de Intent
                isPaused = true;
                isCanceled = true;
                Intent exActivity = new Intent(getApplicationContext(), DetailActCls.class);
                //Asignación de valores a las variables
                exActivity.putExtra("titulo", ejercicio02);
                exActivity.putExtra("desc", desc02);
                exActivity.putExtra("gif", gif02);
                exActivity.putExtra("video", video02);
                startActivity(exActivity);

            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Definición de Intent
                isPaused = true;
                isCanceled = true;
                Intent exActivity = new Intent(getApplicationContext(), DetailActCls.class);
                //Asignación de valores a las variables
                exActivity.putExtra("titulo", ejercicio03);
                exActivity.putExtra("desc", desc03);
                exActivity.putExtra("gif", gif03);
                exActivity.putExtra("video", video03);
                startActivity(exActivity);

            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Definición de Intent
                isPaused = true;
                isCanceled = true;
                Intent exActivity = new Intent(getApplicationContext(), DetailActCls.class);
                //Asignación de valores a las variables
                exActivity.putExtra("titulo", ejercicio04);
                exActivity.putExtra("desc", desc04);
                exActivity.putExtra("gif", gif04);
                exActivity.putExtra("video", video04);
                startActivity(exActivity);

            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Definición de Intent
                isPaused = true;
                isCanceled = true;
                Intent exActivity = new Intent(getApplicationContext(), DetailActCls.class);
                //Asignación de valores a las variables
                exActivity.putExtra("titulo", ejercicio05);
                exActivity.putExtra("desc", desc05);
                exActivity.putExtra("gif", gif05);
                exActivity.putExtra("video", video05);
                startActivity(exActivity);

            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Definición de Intent
                isPaused = true;
                isCanceled = true;
                Intent exActivity = new Intent(getApplicationContext(), DetailActCls.class);
                //Asignación de valores a las variables
                exActivity.putExtra("titulo", ejercicio06);
                exActivity.putExtra("desc", desc06);
                exActivity.putExtra("gif", gif06);
                exActivity.putExtra("video", video06);
                startActivity(exActivity);

            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Definición de Intent
                isPaused = true;
                isCanceled = true;
                Intent exActivity = new Intent(getApplicationContext(), DetailActCls.class);
                //Asignación de valores a las variables
                exActivity.putExtra("titulo", ejercicio07);
                exActivity.putExtra("desc", desc07);
                exActivity.putExtra("gif", gif07);
                exActivity.putExtra("video", video07);
                startActivity(exActivity);

            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Definición de Intent
                isPaused = true;
                isCanceled = true;
                Intent exActivity = new Intent(getApplicationContext(), DetailActCls.class);
                //Asignación de valores a las variables
                exActivity.putExtra("titulo", ejercicio08);
                exActivity.putExtra("desc", desc08);
                exActivity.putExtra("gif", gif08);
                exActivity.putExtra("video", video08);
                startActivity(exActivity);

            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Definición de Intent
                isPaused = true;
                isCanceled = true;
                Intent exActivity = new Intent(getApplicationContext(), DetailActCls.class);
                //Asignación de valores a las variables
                exActivity.putExtra("titulo", ejercicio09);
                exActivity.putExtra("desc", desc09);
                exActivity.putExtra("gif", gif09);
                exActivity.putExtra("video", video09);
                startActivity(exActivity);

            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Definición de Intent
                isPaused = true;
                isCanceled = true;
                Intent exActivity = new Intent(getApplicationContext(), DetailActCls.class);
                //Asignación de valores a las variables
                exActivity.putExtra("titulo", ejercicio10);
                exActivity.putExtra("desc", desc10);
                exActivity.putExtra("gif", gif10);
                exActivity.putExtra("video", video10);
                startActivity(exActivity);

            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Definición de Intent
                isPaused = true;
                isCanceled = true;
                Intent exActivity = new Intent(getApplicationContext(), DetailActCls.class);
                //Asignación de valores a las variables
                exActivity.putExtra("titulo", ejercicio11);
                exActivity.putExtra("desc", desc11);
                exActivity.putExtra("gif", gif11);
                exActivity.putExtra("video", video11);
                startActivity(exActivity);

            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Definición de Intent
                isPaused = true;
                isCanceled = true;
                Intent exActivity = new Intent(getApplicationContext(), DetailActCls.class);
                //Asignación de valores a las variables
                exActivity.putExtra("titulo", ejercicio12);
                exActivity.putExtra("desc", desc12);
                exActivity.putExtra("gif", gif12);
                exActivity.putExtra("video", video12);
                startActivity(exActivity);

            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Definición de Intent
                isPaused = true;
                isCanceled = true;
                Intent exActivity = new Intent(getApplicationContext(), DetailActCls.class);
                //Asignación de valores a las variables
                exActivity.putExtra("titulo", ejercicio13);
                exActivity.putExtra("desc", desc13);
                exActivity.putExtra("gif", gif13);
                exActivity.putExtra("video", video13);
                startActivity(exActivity);

            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Definición de Intent
                isPaused = true;
                isCanceled = true;
                Intent exActivity = new Intent(getApplicationContext(), DetailActCls.class);
                //Asignación de valores a las variables
                exActivity.putExtra("titulo", ejercicio14);
                exActivity.putExtra("desc", desc14);
                exActivity.putExtra("gif", gif14);
                exActivity.putExtra("video", video14);
                startActivity(exActivity);

            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Definición de Intent
                isPaused = true;
                isCanceled = true;
                Intent exActivity = new Intent(getApplicationContext(), DetailActCls.class);
                //Asignación de valores a las variables
                exActivity.putExtra("titulo", ejercicio15);
                exActivity.putExtra("desc", desc15);
                exActivity.putExtra("gif", gif15);
                exActivity.putExtra("video", video15);
                startActivity(exActivity);

            }
        });

        // Initialize progressBar
        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn, so the filled part is drawn from the opposite end. As progress
        // falls from 100 to 0, the bar shrinks toward that end.
        progressBar.setRotation(180);

        // Initialize textView
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // TTS object
        ttsManager = new TTSManager();
        // Initialised here, before start(), the pause control or the finish handler can queue text
        // through it.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so closing also marks the countdown canceled and
                // reopens Plan2Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is built against this activity, and the reference is not kept.
                DialogMenu sintReglas = new DialogMenu(Dia14.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before opening settings. isPaused is already true when onStop runs, so
                // the countdown does not resume on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before any listener or timer that reads it can run, since those all need a
        // click first.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays on this screen, so onStop does not run. The countdown stops at
                // its next tick and stays stopped after the dialog closes until start is pressed.
                isPaused = true;
                // DialogInfo is an inner class, so it is created against this Dia14 instance; its
                // constructor shows the dialog itself.
                DialogInfo dialogRutina = new Dia14.DialogInfo(Dia14.this);
            }
        });

        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each press runs start(), which continues from timeRemaining.
                start();
            }
        });

        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // voz defaults to true, so the pause cue is spoken unless the user turned voice
                // off.
                if (sharedPref.getBoolean("voz", true)) {

                    String train = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(train);

                }
                // Only the flag is set here. The timer cancels itself at its next tick, within
                // about 100 ms, and timeRemaining keeps the value from the tick before.
                isPaused = true;
            }
        });

        Intent intent = getIntent();
        onNewIntent(intent);
    }

    /**
     * Clears both stop flags, starts a new timer from timeRemaining with 100 ms ticks, then queues
     * the spoken start cue. Starting from the stored value is what makes pause and resume work:
     * after pausing at 6400 ms, the next press counts down from 6400 ms, not from 10000 ms.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long timeRemaining2 = timeRemaining;
        countDownTimer = new CountDownTimer(timeRemaining2, 100) {
            public void onTick(long millisUntilFinished) {
                // Checked on every tick, so the pause control, exercise taps and onStop only need
                // to set a flag; cancel() then ends this timer from inside its own callback.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 9950 ms shows 9 and 999 ms shows 0, so the last
                    // second reads 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress unit per 100 ms: 10000 ms gives 100 and 5300 ms gives 53.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Stored only while running, so after a stop this holds the last shown time
                    // for the next start().
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // At zero: an optional whistle, an optional spoken name for slot 01, a cleared
                // bar, and then the next screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    String ex01 = ejercicio01;
                    ttsManager.initQueue(ex01);

                }
                progressBar.setProgress(0);
                // No extras are added to this intent.
                Intent trainingFrags = new Intent(Dia14.this, ActivityFrags.class);
                startActivity(trainingFrags);
                // Switches screens with no transition animation.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so back from the next screen cannot return here.
                finishAffinity();
            }

        }.start();

        // The start cue is queued after the timer is created, on every run of start(), including
        // resumes from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String train = getResources().getString(R.string.start2);
            ttsManager.initQueue(train);

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared first, so a later onStart without a new interruption does not restart the
            // countdown again.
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
            // Only a countdown that was truly running is remembered. A null timer means it never
            // started, and a set flag means it was paused or left on purpose.
            resumeOnStart = true;
        }
        // Set even when no resume is planned, so a timer that is still alive sees the flag on any
        // further tick.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelled at once rather than waiting for the next tick.
            countDownTimer.cancel();
        }
    }

    /**
     * Marks the countdown canceled, so its next tick stops it and onStop plans no resume. It then
     * closes this screen and opens Plan2Est, so back lands on that screen whatever opened this
     * one.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia14.this, Plan2Est.class));
    }

    /**
     * Info dialog that summarizes the day. The constructor builds, fills and shows it, and keeps
     * no instance state.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Cancelable, so back also dismisses it, just like the OK button; none of these
            // restarts the countdown.
            dialog.setCancelable(true);
            // Transparent window background, so only the layout's own background shows around the
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Applied after setContentView: full width, content height, animations from
            // R.style.DialogAnimation, and anchored to the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //DIALOG SHOW DAY, EX AND DESC
            TextView textViewDay = dialog.findViewById(R.id.textDia);
            // Reads the outer class's static fields, which onCreate has already filled.
            textViewDay.setText(nDia);

            TextView textViewPlane = dialog.findViewById(R.id.textPlanes);
            textViewPlane.setText(textPlanes);

            TextView textViewTitle = dialog.findViewById(R.id.textRutina);
            textViewTitle.setText(textRutina);

            TextView textViewDesc = dialog.findViewById(R.id.textDesc);
            textViewDesc.setText(textDesc);

            TextView textViewTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Set and rest times are shown as bare numbers of seconds.
            textViewTimeEx.setText(timeSerie);

            TextView textViewTimeRest = dialog.findViewById(R.id.textTimeRest);
            textViewTimeRest.setText(timePause);

            //THE DESCRIPTION OF ACTIVITY
            TextView textViewCoach = dialog.findViewById(R.id.textCoach);
            textViewCoach.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog; the countdown paused by the info button stays
                    // stopped.
                    dialog.dismiss();
                }
            });

            // Shown right away by the constructor, so callers need no further call.
            dialog.show();
        }
    }
}
