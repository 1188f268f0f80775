/*
 * Shows one cooldown routine screen: a header, fifteen exercise rows and a short countdown that,
 * when it runs out, opens the routine player. onCreate fills public static fields with resource
 * ids, exercise names, descriptions, gif and video references, binds them to the layout, and wires
 * every button. The countdown lives in start(), and is steered only through the shared flags
 * isPaused and isCanceled, which its onTick checks. onStop and onStart use resumeOnStart to stop a
 * running countdown while the screen is hidden and restart it from timeRemaining on return. When
 * the count reaches zero, the timer plays a whistle and speaks the first exercise name, each if
 * its preference allows. It then opens ActivityFrags and clears this task's activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Countdown state lives in instance fields, but the routine content lives in static fields, so the
 * content keeps whatever the most recent onCreate of this class wrote.
 */
public class CoolEnt05 extends AppCompatActivity {

    // Timer
    public static int textTitulo, textDesc, textCoach, imagenFondo;
    /**
     * Seconds as text, shown in every row and in the info dialog; the countdown below does not
     * read them, it runs from timeRemaining instead.
     */
    public static String timeSerie, timePause;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Set by pause, info, edit, row taps and onStop; the running timer notices it on its next
     * onTick and cancels itself, so stopping lags by up to one tick.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back; like isPaused it stops the timer at the next tick, and onStop also
     * reads it to decide whether to resume later.
     */
    private boolean isCanceled = false;
    private CountDownTimer mCountDownTimer;
    /**
     * True only between an onStop that caught a live countdown and the next onStart, which clears
     * it and calls start().
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at 10000, a ten-second lead-in. Each tick overwrites it, so a
     * restarted timer continues from the last tick rather than from ten seconds.
     */
    private long timeRemaining = 10000;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    // 15 EJERCICIOS
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * The four groups are parallel arrays by number: ejercicioNN, descNN, gifNN and videoNN for
     * one NN describe one row, and the row listener sends exactly that set.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06 , gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so a rotation never recreates the activity mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // CONFIGURACION
        imagenFondo = R.drawable.est_musc_03;
        // Stored as int resource ids, not resolved text; setText(int) below and in DialogInfo
        // resolve them, so DialogInfo shows whatever these hold when it opens.
        textTitulo = R.string.est_posWorkout_05;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;


        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView textTitu = findViewById(R.id.titulo);
        textTitu.setText(textTitulo);

        TextView textDe = findViewById(R.id.desc);
        textDe.setText(textDesc);

        // Time
        timeSerie = "30";
        // Only shown to the user in DialogInfo; no rest interval is timed here.
        timePause = "15";

        // 15 EJERCICIOS
        ejercicio01 = getResources().getString(R.string.est_01);
        // Each slot takes its name and description from string resources and its gif and video
        // from the matching constant in Gifs and Videos, always with the same suffix within a
        // slot.
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = Gifs.est_01;
        video01 = Videos.est_01;

        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = Gifs.est_02;
        video02 = Videos.est_02;

        ejercicio03 = getResources().getString(R.string.est_47);
        desc03 = getResources().getString(R.string.Desc_est_47);
        gif03 = Gifs.est_47;
        video03 = Videos.est_47;

        ejercicio04 = getResources().getString(R.string.est_23);
        desc04 = getResources().getString(R.string.Desc_est_23);
        gif04 = Gifs.est_23;
        video04 = Videos.est_23;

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

        ejercicio11 = getResources().getString(R.string.est_41);
        desc11 = getResources().getString(R.string.Desc_est_41);
        gif11 = Gifs.est_41;
        video11 = Videos.est_41;

        ejercicio12 = getResources().getString(R.string.est_42);
        desc12 = getResources().getString(R.string.Desc_est_42);
        gif12 = Gifs.est_42;
        video12 = Videos.est_42;

        // Slots 13 and 14 reuse the same resources as slots 5 and 6, so those exercises appear
        // twice in the list and open the same details.
        ejercicio13 = getResources().getString(R.string.est_12);
        desc13 = getResources().getString(R.string.Desc_est_12);
        gif13 = Gifs.est_12;
        video13 = Videos.est_12;

        ejercicio14 = getResources().getString(R.string.est_13);
        desc14 = getResources().getString(R.string.Desc_est_13);
        gif14 = Gifs.est_13;
        video14 = Videos.est_13;

        ejercicio15 = getResources().getString(R.string.est_22);
        desc15 = getResources().getString(R.string.Desc_est_22);
        gif15 = Gifs.est_22;
        video15 = Videos.est_22;

        // Text
        TextView text01 = findViewById(R.id.text01);
        // The layout must contain ids text01 through text15; findViewById would return null for a
        // missing one and setText would then throw.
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

        // Gif
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads each gif reference into its GifImageView and ties the request to this
        // activity's lifecycle through with(this).
        Glide.with(this).load(gif01).into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);


        // Seconds per exercise

        TextView secs01 = findViewById(R.id.secs01);
        // All fifteen rows show the same timeSerie, so a change to the per-exercise time only
        // needs that one field.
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

        // Click Listeners
        LinearLayout EjerciciolayoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout EjerciciolayoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout EjerciciolayoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout EjerciciolayoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout EjerciciolayoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout EjerciciolayoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout EjerciciolayoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout EjerciciolayoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout EjerciciolayoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout EjerciciolayoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout EjerciciolayoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout EjerciciolayoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout EjerciciolayoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout EjerciciolayoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout EjerciciolayoutEjer15 = findViewById(R.id.layoutEjer15);

        // Each row tap sets both flags before opening DetailActCls. Because the flags are already
        // true when onStop runs for the new screen, resumeOnStart stays false and the countdown
        // does not restart on return; the user must press continue. The extras use the keys
        // titulo, desc, gif and video.
        EjerciciolayoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc" , desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        EjerciciolayoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc" , desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        EjerciciolayoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc" , desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        EjerciciolayoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc" , desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        EjerciciolayoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc" , desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        EjerciciolayoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc" , desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        EjerciciolayoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc" , desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        EjerciciolayoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc" , desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        EjerciciolayoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc" , desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        EjerciciolayoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc" , desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        EjerciciolayoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc" , desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        EjerciciolayoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc" , desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        EjerciciolayoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc" , desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        EjerciciolayoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc" , desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        EjerciciolayoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc" , desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });



        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar draws from the opposite end as the progress value falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        // The speech helper is made and initialised here, before any button can call start() or
        // the pause handler, both of which queue text on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);


        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closing goes through onBackPressed, so the cross and the system back key both
                // cancel the countdown and lead to CoolDownAct.
                onBackPressed();
            }
        });

        // Menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DialogMenu dialog = new DialogMenu(CoolEnt05.this);
            }
        });

        // Editar
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, which still keeps onStop from flagging a resume, so after
                // the settings screen the countdown stays stopped.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });


        // Read at click and timer time, never earlier; the keys voz and pito default to true when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        // Info type Dialog
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Showing the dialog does not stop the activity, so the pause flag is what halts
                // the countdown; continue must be pressed after dismissing.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(CoolEnt05.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts or resumes the countdown from timeRemaining, e.g. from 6300 ms after a
                // pause at that point.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause notice is gated by the voz preference, but the pause itself
                // always happens.
                if(sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }
                // Halts the timer on its next tick; timeRemaining keeps the last ticked value, so
                // continue resumes from there.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());

    }


    /**
     * Clears both flags, builds a fresh timer from timeRemaining and starts it, then queues the
     * spoken start cue. Must run after onCreate, since it uses sharedPref, ttsManager and the
     * timer views.
     */
    private void start(){
        isPaused = false;
        isCanceled = false;
        // Built anew on each call with the current timeRemaining; the second argument is 100,
        // matching the tenths used for the progress value.
        mCountDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The only place the flags take effect: a paused or cancelled run cancels itself
                // here and leaves the text, bar and timeRemaining as of the previous tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by integer division, e.g. 9950 ms shows 9 and 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start label the first time a tick draws a number.
                    textView2.setText("");
                    // Tenths of a second, e.g. 10000 ms gives 100 and 4350 ms gives 43, so the
                    // bar's scale is set in the layout.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every live tick, making pause, onStop and resume all continue from
                    // this value.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle is played only when the pito preference is true or unset.
                if(sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getApplicationContext());
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise, the one the routine player is about to open
                    // with.
                    String ejercicio = ejercicio01;
                    ttsManager.initQueue(ejercicio);
                }
                // Empties the bar, since the last tick before the count ends may have left it
                // above zero.
                progressBar.setProgress(0);
                Intent intent = new Intent(CoolEnt05.this, ActivityFrags.class);
                startActivity(intent);
                // Zero transitions make the switch to the player immediate, with no animation.
                overridePendingTransition(0, 0);
                // Closes this activity and the ones below it in the task, so back from
                // ActivityFrags does not return to this list.
                finishAffinity();
            }
        };
        mCountDownTimer.start();
        // The start cue is queued after mCountDownTimer.start(), so it is spoken as the countdown
        // begins, also on each resume.
        if(sharedPref.getBoolean("voz", true)) {
            String start2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(start2);
        }
    }

    /**
     * Builds and shows the info dialog entirely inside its constructor; callers create it and keep
     * no reference, and the dialog closes through its button or, being cancelable, by back or an
     * outside tap.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent background, so only the shapes drawn by dialog_info show around the
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width, height fitted to the content, placed at the bottom and animated with
            // DialogAnimation, which gives a bottom sheet look.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rutinaText = dialog.findViewById(R.id.textRutina);
            // Reads the static textTitulo, textDesc and textCoach ids and the timeSerie and
            // timePause texts, which onCreate has already set by the time the info button can be
            // pressed.
            rutinaText.setText(textTitulo);

            TextView descText = dialog.findViewById(R.id.textDesc);
            descText.setText(textDesc);

            TextView TimeExText = dialog.findViewById(R.id.textTimeEx);
            TimeExText.setText(timeSerie);

            TextView TimeRestText = dialog.findViewById(R.id.textTimeRest);
            TimeRestText.setText(timePause);

            TextView coachText = dialog.findViewById(R.id.textCoach);
            coachText.setText(textCoach);

            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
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
        // start() resumes from the saved timeRemaining, not from ten seconds.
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
        if (mCountDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Set even when no timer exists or it was already stopped, so nothing ticks on while the
        // screen is hidden.
        isPaused = true;
        if (mCountDownTimer != null) {
            // The timer is also cancelled directly here, so a hidden screen does not wait for the
            // next tick to stop it.
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling first means a tick that arrives before the activity is gone stops the timer
        // instead of reaching onFinish and opening the player.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, CoolDownAct.class);
        // Back leads explicitly to CoolDownAct rather than to whatever screen was below, and this
        // activity has already called finish().
        startActivity(intent);
    }

}
