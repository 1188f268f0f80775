/*
 * Sets up the screen for day "25" of a plan: onCreate fills public static fields with fifteen
 * exercises (name, description, GIF, video), the day texts and the times, binds them to numbered
 * list rows and wires the buttons. One countdown, built by start() on a CountDownTimer, shares
 * isPaused, isCanceled and timeRemaining with the click handlers and lifecycle callbacks. A tick
 * that finds either flag set cancels the timer, and a later start() resumes from the saved
 * remainder. When the countdown ends it may whistle and speak the first exercise name, depending
 * on preferences, then opens ActivityFrags and calls finishAffinity. Tapping a row opens
 * DetailActCls for that exercise, back returns to Plan1Est, and onStop and onStart pause and later
 * resume a running countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Instance fields hold the countdown state. The public static fields below describe the day and
 * are rewritten on every onCreate, so they stay null or zero until this activity has been created
 * once.
 */
public class Dia25 extends AppCompatActivity {

    /**
     * textView shows whole seconds left; textView2 shows the start label until the first running
     * tick clears it.
     */
    private TextView textView, textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate, before any handler or start() can queue speech through
     * it.
     */
    private TTSManager ttsManager = null;
    /**
     * Either flag makes the next tick cancel the timer. The pause, edit and info buttons and
     * onStop set isPaused; a row tap sets both flags, and back sets isCanceled. start() clears
     * both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Null until start() first runs; onStop checks it before it records a resume or cancels.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and used up by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown, starting at 10000 (ten seconds). Each running tick
     * stores its value here, so a countdown paused at 6400 restarts from 6400 rather than from
     * 10000. Nothing resets it after the countdown finishes.
     */
    private long timeRemaining = 10000;

    /**
     * Default preferences, read when each event fires: "voz" gates spoken prompts and "pito" gates
     * the whistle, and both count as true when never saved.
     */
    private SharedPreferences sharedPref;

    /**
     * Public static, so any class can read them; index NN of each of these four groups describes
     * the same exercise, the one shown in row NN.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;
    /**
     * Seconds as text: timeSerie is shown in every row and in the info dialog, timePause only in
     * the info dialog.
     */
    public static String timeSerie, timePause;
    public static String nDia;
    /**
     * Android resource ids, passed to setText and setImageResource as ids rather than as strings.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day values must be set before the views below and the info dialog read them.
        nDia = "25";
        textDia = R.string.dia25;
        textRutina = R.string.musculo_2;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView ndia = findViewById(R.id.textDia);
        ndia.setText(nDia);
        timeSerie = "30";
        timePause = "15";

        // Each block of four fills one exercise slot from string resources and the matching Gifs
        // and Videos constants. The order of the blocks fixes the order of the rows and decides
        // which exercise onFinish announces (slot 01).
        ejercicio01 = getResources().getString(R.string.est_03);
        desc01 = getResources().getString(R.string.Desc_est_03);
        gif01 = Gifs.est_03;
        video01 = Videos.est_03;

        ejercicio02 = getResources().getString(R.string.est_04);
        desc02 = getResources().getString(R.string.Desc_est_04);
        gif02 = Gifs.est_04;
        video02 = Videos.est_04;

        ejercicio03 = getResources().getString(R.string.est_05);
        desc03 = getResources().getString(R.string.Desc_est_05);
        gif03 = Gifs.est_05;
        video03 = Videos.est_05;

        ejercicio04 = getResources().getString(R.string.est_07);
        desc04 = getResources().getString(R.string.Desc_est_07);
        gif04 = Gifs.est_07;
        video04 = Videos.est_07;

        ejercicio05 = getResources().getString(R.string.est_14);
        desc05 = getResources().getString(R.string.Desc_est_14);
        gif05 = Gifs.est_14;
        video05 = Videos.est_14;

        ejercicio06 = getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gif06 = Gifs.est_28;
        video06 = Videos.est_28;

        ejercicio07 = getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gif07 = Gifs.est_29;
        video07 = Videos.est_29;

        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = Gifs.est_30;
        video08 = Videos.est_30;

        ejercicio09 = getResources().getString(R.string.est_33);
        desc09 = getResources().getString(R.string.Desc_est_33);
        gif09 = Gifs.est_33;
        video09 = Videos.est_33;

        ejercicio10 = getResources().getString(R.string.est_34);
        desc10 = getResources().getString(R.string.Desc_est_34);
        gif10 = Gifs.est_34;
        video10 = Videos.est_34;

        ejercicio11 = getResources().getString(R.string.est_35);
        desc11 = getResources().getString(R.string.Desc_est_35);
        gif11 = Gifs.est_35;
        video11 = Videos.est_35;

        ejercicio12 = getResources().getString(R.string.est_36);
        desc12 = getResources().getString(R.string.Desc_est_36);
        gif12 = Gifs.est_36;
        video12 = Videos.est_36;

        ejercicio13 = getResources().getString(R.string.est_37);
        desc13 = getResources().getString(R.string.Desc_est_37);
        gif13 = Gifs.est_37;
        video13 = Videos.est_37;

        ejercicio14 = getResources().getString(R.string.est_38);
        desc14 = getResources().getString(R.string.Desc_est_38);
        gif14 = Gifs.est_38;
        video14 = Videos.est_38;

        ejercicio15 = getResources().getString(R.string.est_40);
        desc15 = getResources().getString(R.string.Desc_est_40);
        gif15 = Gifs.est_40;
        video15 = Videos.est_40;

        // Texts, GIFs and seconds labels are bound by number: views text01, gif01 and secs01 show
        // slot 01, and so on up to 15.
        TextView e1 = findViewById(R.id.text01);
        e1.setText(ejercicio01);
        TextView e2 = findViewById(R.id.text02);
        e2.setText(ejercicio02);
        TextView e3 = findViewById(R.id.text03);
        e3.setText(ejercicio03);
        TextView e4 = findViewById(R.id.text04);
        e4.setText(ejercicio04);
        TextView e5 = findViewById(R.id.text05);
        e5.setText(ejercicio05);
        TextView e6 = findViewById(R.id.text06);
        e6.setText(ejercicio06);
        TextView e7 = findViewById(R.id.text07);
        e7.setText(ejercicio07);
        TextView e8 = findViewById(R.id.text08);
        e8.setText(ejercicio08);
        TextView e9 = findViewById(R.id.text09);
        e9.setText(ejercicio09);
        TextView e10 = findViewById(R.id.text10);
        e10.setText(ejercicio10);
        TextView e11 = findViewById(R.id.text11);
        e11.setText(ejercicio11);
        TextView e12 = findViewById(R.id.text12);
        e12.setText(ejercicio12);
        TextView e13 = findViewById(R.id.text13);
        e13.setText(ejercicio13);
        TextView e14 = findViewById(R.id.text14);
        e14.setText(ejercicio14);
        TextView e15 = findViewById(R.id.text15);
        e15.setText(ejercicio15);
        GifImageView g1 = findViewById(R.id.gif01);
        // Glide loads each GIF string asynchronously and ties the request to this activity's
        // lifecycle.
        Glide.with(this).load(gif01).into(g1);
        GifImageView g2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(g2);
        GifImageView g3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(g3);
        GifImageView g4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(g4);
        GifImageView g5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(g5);
        GifImageView g6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(g6);
        GifImageView g7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(g7);
        GifImageView g8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(g8);
        GifImageView g9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(g9);
        GifImageView g10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(g10);
        GifImageView g11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(g11);
        GifImageView g12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(g12);
        GifImageView g13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(g13);
        GifImageView g14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(g14);
        GifImageView g15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(g15);
        // Every row shows the same per-exercise time, "30".
        TextView s1 = findViewById(R.id.secs01);
        s1.setText(timeSerie);
        TextView s2 = findViewById(R.id.secs02);
        s2.setText(timeSerie);
        TextView s3 = findViewById(R.id.secs03);
        s3.setText(timeSerie);
        TextView s4 = findViewById(R.id.secs04);
        s4.setText(timeSerie);
        TextView s5 = findViewById(R.id.secs05);
        s5.setText(timeSerie);
        TextView s6 = findViewById(R.id.secs06);
        s6.setText(timeSerie);
        TextView s7 = findViewById(R.id.secs07);
        s7.setText(timeSerie);
        TextView s8 = findViewById(R.id.secs08);
        s8.setText(timeSerie);
        TextView s9 = findViewById(R.id.secs09);
        s9.setText(timeSerie);
        TextView s10 = findViewById(R.id.secs10);
        s10.setText(timeSerie);
        TextView s11 = findViewById(R.id.secs11);
        s11.setText(timeSerie);
        TextView s12 = findViewById(R.id.secs12);
        s12.setText(timeSerie);
        TextView s13 = findViewById(R.id.secs13);
        s13.setText(timeSerie);
        TextView s14 = findViewById(R.id.secs14);
        s14.setText(timeSerie);
        TextView s15 = findViewById(R.id.secs15);
        s15.setText(timeSerie);

        // Each row opens the detail screen for its own slot; the fifteen handlers differ only in
        // which static fields they pass.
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

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running countdown on its next tick. Because isPaused
                // is already true when onStop runs, resumeOnStart stays false, and after returning
                // the countdown waits for the continue button.
                isPaused =true;
                isCanceled =true;
                // The detail screen receives the exercise through the extras "titulo", "desc",
                // "gif" and "video".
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
                isPaused =true;
                isCanceled =true;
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
                isPaused =true;
                isCanceled =true;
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
                isPaused =true;
                isCanceled =true;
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
                isPaused =true;
                isCanceled =true;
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
                isPaused =true;
                isCanceled =true;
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
                isPaused =true;
                isCanceled =true;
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
                isPaused =true;
                isCanceled =true;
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
                isPaused =true;
                isCanceled =true;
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
                isPaused =true;
                isCanceled =true;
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
                isPaused =true;
                isCanceled =true;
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
                isPaused =true;
                isCanceled =true;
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
                isPaused =true;
                isCanceled =true;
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
                isPaused =true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar's fill is drawn from the opposite end.
        progressBar.setRotation(180f);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first running tick blanks it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so closing also cancels the countdown and opens
                // Plan1Est.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogMenu dmenu = new DialogMenu(Dia25.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the countdown stops on its next tick. onStop then finds
                // it paused and records no resume, so the user restarts it with continue.
                isPaused =true;

                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned after the listeners are created but before any of them can fire, and before
        // onStart can call start().
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog sits over this activity, which is not stopped, so the countdown stays
                // paused until continue is pressed.
                isPaused =true;
                DialogInfo dialog = new DialogInfo(Dia25.this);
            }
        });

        ImageView btnS = findViewById(R.id.continuar);
        btnS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the countdown, or resumes it from timeRemaining.
                start();
            }});
        ImageView btnP = findViewById(R.id.pausa);
        btnP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The speech is queued before the pause flag is set; the timer itself stops on its
                // next tick, when it sees the flag.
                if(sharedPref.getBoolean("voz", true)) {
                    final String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }});

        onNewIntent(getIntent());
    }

    /**
     * Builds a new timer on each call, with its length taken from timeRemaining, so after a pause
     * it continues from the value the last running tick stored. The flags are cleared first so the
     * new timer's first tick counts down instead of cancelling.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long millisTime = timeRemaining;

        countDownTimer = new CountDownTimer(millisTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: at 6499 ms left the label shows 6 (integer division) and progress
                // becomes 64; at 999 ms the label already shows 0.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved only on running ticks, so a resume starts from the last value that was
                    // displayed.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stopping the timer from inside its own tick is how pause and cancel take
                    // effect. Apart from onStop, which cancels the timer through its field, this is
                    // the only way it ends early.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and then the spoken name of the first exercise announce the start of
                // the routine.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    // Always slot 01, the first exercise in the list, whichever row was opened
                    // before.
                    final String nombre = ejercicio01;
                    ttsManager.initQueue(nombre);
                }

                // ActivityFrags opens with no transition animation. finishAffinity then closes
                // this activity together with the activities below it in the task that share its
                // affinity, so back from the next screen does not return here.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia25.this, ActivityFrags.class);
                Dia25.this.startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start prompt is queued after the timer is created, on every call, including resumes
        // from onStart.
        if(sharedPref.getBoolean("voz", true)) {
            final String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
        }
    }

    /**
     * Creating an instance builds and shows the dialog; the object holds no state, and the callers
     * do not keep it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);
            // The window background is transparent, so only the layout's own drawing shows. The
            // dialog spans the full width, wraps its height and is anchored to the bottom with the
            // DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Shows the same day values as the screen; textPlanes, textRutina, textDesc and
            // textCoach are resource ids.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView numPlan = dialog.findViewById(R.id.textPlanes);
            numPlan.setText(textPlanes);
            TextView nomRut = dialog.findViewById(R.id.textRutina);
            nomRut.setText(textRutina);
            TextView descRut = dialog.findViewById(R.id.textDesc);
            descRut.setText(textDesc);
            TextView tEx = dialog.findViewById(R.id.textTimeEx);
            tEx.setText(timeSerie);
            TextView tDe = dialog.findViewById(R.id.textTimeRest);
            tDe.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);


            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not resume a countdown that the info button paused.
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // start() rebuilds the timer from the saved timeRemaining and queues the start prompt
            // again.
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
        // Set after the check above, which has to read the flags before this changes them.
        isPaused = true;
        // Cancelling directly stops the timer without waiting for its next tick; the null check
        // covers the case where start() never ran.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the countdown cancelled so that a timer still ticking stops on its next tick; the
        // plan screen then opens in place of this one.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }
}
