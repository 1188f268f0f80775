/*
 * Runs one warm-up stretch routine screen. It fills fifteen exercise rows, which are five
 * exercises repeated three times, with names, animations and a 30-second label. It then counts
 * down a 10-second lead-in before handing over to the exercise steps activity. Routine data lives
 * in public static fields set in onCreate, and the row click handlers and the info dialog read
 * them from there. A single countdown is started by start(), stopped through the isPaused and
 * isCanceled flags that each tick checks, and resumed from timeRemaining; onStop and onStart pause
 * and restart it around the screen leaving view. When the count ends the task is closed and the
 * steps activity opens, while back returns to the warm-up list.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.exercisesteps.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.WarmUpAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for the eighth warm-up entry; the state it shares across callbacks is the countdown
 * flags plus the static routine data below.
 */
public class WaEnt08 extends AppCompatActivity {

    /**
     * Static, so the row handlers and DialogInfo can read them; every onCreate reassigns all of
     * them. Entries 6 to 10 and 11 to 15 repeat entries 1 to 5, so their names, descriptions, gifs
     * and videos match. The times are strings because they go straight into TextViews.
     */
    public static String timeSerie,timePause,
            ejercicio01,ejercicio02,ejercicio03,ejercicio04,
            ejercicio05,ejercicio06,ejercicio07,ejercicio08,
            ejercicio09,ejercicio10,ejercicio11,ejercicio12,
            ejercicio13,ejercicio14,ejercicio15,
            desc01,desc02,
            desc03,desc04,desc05,desc06,
            desc07,desc08,desc09,desc10,
            desc11,desc12,desc13,desc14,
            desc15,
            gif01,gif02,gif03,gif04,
            gif05,gif06,gif07,gif08,
            gif09,gif10,gif11,gif12,
            gif13,gif14,gif15,
            video01,video02,
            video03,video04,video05,video06,
            video07,video08,video09,video10,
            video11,video12,video13,video14,
            video15;
    /**
     * Null until onCreate initialises it; the pause button and start() queue speech through it, so
     * neither may run before that.
     */
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Drawable and string resource ids rather than text; setText(int) and setImageResource resolve
     * them when they are used.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;

    /**
     * Stops the countdown at its next tick without leaving the screen. The pause, info and
     * settings buttons, every row click and onStop set it; only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Marks the countdown as abandoned. Row clicks and back set it, and like isPaused it makes the
     * next tick cancel the timer. onStop treats it as not running, so onStart will not resume it.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(); each start() replaces it with a new timer, and onStop cancels
     * the latest one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a live countdown was interrupted, and consumed once by the next
     * onStart.
     */
    private boolean resumeOnStart = false;

    /**
     * Milliseconds left in the lead-in, 10000 at first. Each active tick stores the latest value
     * so start() continues from there; for example, paused at 6400 ms, the next start() counts
     * down from 6400.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so this layout is never rebuilt for landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);
        // DialogInfo reads these static ids later, so they must be set before the info button can
        // be tapped.
        imagenFondo = R.drawable.efective_02;
        textTitulo = R.string.est_preWorkout_08;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        ImageView fondoImagen = findViewById(R.id.image);
        fondoImagen.setImageResource(imagenFondo);

        final TextView textTitulo2 = findViewById(R.id.titulo);
        textTitulo2.setText(textTitulo);

        final TextView textDesc2 = findViewById(R.id.desc);
        textDesc2.setText(textDesc);
//TIEMPO
        timeSerie ="30";
        timePause ="15";
// SERIE 1
        ejercicio01 = getResources().getString(R.string.z04);
        desc01 = getResources().getString(R.string.Desc_z04);
        gif01 = Gifs.z04;
        video01 = Videos.z04;
// SERIE 2
        ejercicio02 = getResources().getString(R.string.z51);
        desc02 = getResources().getString(R.string.Desc_z51);
        gif02 = Gifs.z51;
        video02 = Videos.z51;
// SERIE 3
        ejercicio03 = getResources().getString(R.string.z45);
        desc03 = getResources().getString(R.string.Desc_z45);
        gif03 = Gifs.z45;
        video03 = Videos.z45;
// SERIE 4
        ejercicio04 = getResources().getString(R.string.est_49);
        desc04 = getResources().getString(R.string.Desc_est_49);
        gif04 = Gifs.est_49;
        video04 = Videos.est_49;
// SERIE 5
        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = Gifs.est_61;
        video05 = Videos.est_61;
// SERIE 6
        ejercicio06 = getResources().getString(R.string.z04);
        desc06 = getResources().getString(R.string.Desc_z04);
        gif06 = Gifs.z04;
        video06 = Videos.z04;
// SERIE 7
        ejercicio07 = getResources().getString(R.string.z51);
        desc07 = getResources().getString(R.string.Desc_z51);
        gif07 = Gifs.z51;
        video07 = Videos.z51;
// SERIE 8
        ejercicio08 = getResources().getString(R.string.z45);
        desc08 = getResources().getString(R.string.Desc_z45);
        gif08 = Gifs.z45;
        video08 = Videos.z45;
// SERIE 9
        ejercicio09 = getResources().getString(R.string.est_49);
        desc09 = getResources().getString(R.string.Desc_est_49);
        gif09 = Gifs.est_49;
        video09 = Videos.est_49;
// SERIE 10
        ejercicio10 = getResources().getString(R.string.est_61);
        desc10 = getResources().getString(R.string.Desc_est_61);
        gif10 = Gifs.est_61;
        video10 = Videos.est_61;
// SERIE 11
        ejercicio11 = getResources().getString(R.string.z04);
        desc11 = getResources().getString(R.string.Desc_z04);
        gif11 = Gifs.z04;
        video11 = Videos.z04;
// SERIE 12
        ejercicio12 = getResources().getString(R.string.z51);
        desc12 = getResources().getString(R.string.Desc_z51);
        gif12 = Gifs.z51;
        video12 = Videos.z51;
// SERIE 13
        ejercicio13 = getResources().getString(R.string.z45);
        desc13 = getResources().getString(R.string.Desc_z45);
        gif13 = Gifs.z45;
        video13 = Videos.z45;
// SERIE 14
        ejercicio14 = getResources().getString(R.string.est_49);
        desc14 = getResources().getString(R.string.Desc_est_49);
        gif14 = Gifs.est_49;
        video14 = Videos.est_49;
// SERIE 15
        ejercicio15 = getResources().getString(R.string.est_61);
        desc15 = getResources().getString(R.string.Desc_est_61);
        gif15 = Gifs.est_61;
        video15 = Videos.est_61;

// SERIE 1
        TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);
// SERIE 2
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
// SERIE 3
        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
// SERIE 4
        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
// SERIE 5
        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
// SERIE 6
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
// SERIE 7
        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
// SERIE 8
        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
// SERIE 9
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
// SERIE 10
        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
// SERIE 11
        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
// SERIE 12
        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
// SERIE 13
        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
// SERIE 14
        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
// SERIE 15
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

// SERIE 1
        com.felipecsl.gifimageview.library.GifImageView gifView01
                = findViewById(R.id.gif01);
        // Glide loads each gif reference into its view asynchronously, tied to this activity's
        // lifecycle through with(this).
        Glide.with(this).load(gif01).into(gifView01);
// SERIE 2
        com.felipecsl.gifimageview.library.GifImageView gifView02
                = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
// SERIE 3
        com.felipecsl.gifimageview.library.GifImageView gifView03
                = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
// SERIE 4
        com.felipecsl.gifimageview.library.GifImageView gifView04
                = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
// SERIE 5
        com.felipecsl.gifimageview.library.GifImageView gifView05
                = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
// SERIE 6
        com.felipecsl.gifimageview.library.GifImageView gifView06
                = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
// SERIE 7
        com.felipecsl.gifimageview.library.GifImageView gifView07
                = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
// SERIE 8
        com.felipecsl.gifimageview.library.GifImageView gifView08
                = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
// SERIE 9
        com.felipecsl.gifimageview.library.GifImageView gifView09
                = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
// SERIE 10
        com.felipecsl.gifimageview.library.GifImageView gifView10
                = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
// SERIE 11
        com.felipecsl.gifimageview.library.GifImageView gifView11
                = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
// SERIE 12
        com.felipecsl.gifimageview.library.GifImageView gifView12
                = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
// SERIE 13
        com.felipecsl.gifimageview.library.GifImageView gifView13
                = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
// SERIE 14
        com.felipecsl.gifimageview.library.GifImageView gifView14
                = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
// SERIE 15
        com.felipecsl.gifimageview.library.GifImageView gifView15
                = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

// TIEMPOS
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same duration, timeSerie; there is no per-row value.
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
// EJERCICIOS CON LINEARLAYOUT
        LinearLayout layoutEjer01 =findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 =findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 =findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 =findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 =findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 =findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 =findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 =findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 =findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 =findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 =findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 =findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 =findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 =findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 =findViewById(R.id.layoutEjer15);

        // A row click makes the countdown's next tick cancel the timer because both flags are set.
        // It then opens the detail screen with that row's title, description, gif and video under
        // the keys titulo, desc, gif and video. Because isCanceled is already set when onStop
        // runs, resumeOnStart stays false, so on return the countdown stays stopped until the
        // continue button is pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent =
                        new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent =
                        new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent =
                        new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent =
                        new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent =
                        new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent =
                        new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent =
                        new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent =
                        new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent =
                        new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent =
                        new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent =
                        new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent =
                        new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent =
                        new Intent(getApplicationContext(), DetailActCls.class);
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
                Intent intent =
                        new Intent(getApplicationContext(), DetailActCls.class);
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
                isPaused = true;
                isCanceled = true;
                Intent intent =
                        new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // tiempo
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it fills and drains from the opposite side.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // timer2 shows the start label until the first active tick clears it.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // The manager is given this activity as its context before any button can queue speech.
        ttsManager.init(this);
        ImageView closeBtn = findViewById(R.id.buttonClose);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Close reuses onBackPressed, so both paths cancel the countdown and return to the
                // warm-up list.
                onBackPressed();
            }
        });
        ImageView menuBtn = findViewById(R.id.buttonMenu);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the constructor is called and the reference is dropped; unlike the info
                // button, this does not pause the countdown.
                DialogMenu menu = new DialogMenu(WaEnt08.this);
            }
        });
        ImageView IBeditar = findViewById(R.id.buttonEditar);
        IBeditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. onStop then finds the countdown already paused and leaves
                // resumeOnStart false, so after returning from settings the user resumes with the
                // continue button.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Must be assigned before start() or the pause button runs, since both read the voz and
        // pito flags, each defaulting to true when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView iInfo = findViewById(R.id.buttonInfo);
        iInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A dialog does not stop the activity, so pausing relies on the flag alone; the
                // timer cancels itself on its next tick, within 100 ms.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(WaEnt08.this);
            }
        });
        ImageView continuarBtn = findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from timeRemaining, or starts the full 10 seconds on the first press.
                start();
            }
        });
        ImageView pausarBtn = findViewById(R.id.pausa);
        pausarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken notice is queued before the flag is set; the timer stops on its next
                // tick rather than immediately.
                if (sharedPref.getBoolean("voz", true)) {
                    String message=getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                isPaused = true;
            }
        });
        // Passes the launch intent to onNewIntent, which this class does not override, so the base
        // Activity implementation handles it.
        onNewIntent(getIntent());
    }
    /**
     * Clears both flags and builds a fresh timer from timeRemaining with 100 ms ticks. The flags
     * must be cleared first, or the first tick would cancel the new timer at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks update the display only while neither flag is set. Otherwise the timer
                // calls cancel() on itself, and timeRemaining keeps the value from the last active
                // tick.
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 7450 ms displays as 7.
                    textView.setText
                            (String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is tenths of a second left: 10000 ms gives 100 and 7450 ms gives
                    // 74, falling toward 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else cancel();
            }
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The first entry's name is spoken here whatever row the user last viewed.
                    String message=ejercicio01;
                    ttsManager.initQueue(message);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent
                        (WaEnt08.this,ActivityFrags.class);
                startActivity(intent);
                // Zero enter and exit animations make the switch to the steps screen immediate.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from the steps screen does not land here.
                finishAffinity();
            }
        }.start();
        // The start cue is queued after the timer starts, on every call, including resumes from
        // onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String message=getResources().getString(R.string.start2);
            ttsManager.initQueue(message);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // The flag is cleared first, so one onStart triggers at most one new timer, counting
            // from the saved timeRemaining.
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Only a countdown that is really running is marked. One already stopped by the pause,
            // info or settings button, or by a row tap, stays stopped on return.
            resumeOnStart = true;
        }
        // Setting the flag and cancelling directly stops the timer at once, instead of waiting for
        // a tick that may not arrive while the screen is out of view.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops any running timer at its next tick. finish comes before WarmUpAct is launched,
        // which then becomes the screen the user sees.
        isCanceled=true;
        finish();
        startActivity(new Intent(this, WarmUpAct.class));
    }
    /**
     * Builds and shows a full-width, bottom-anchored info dialog about the routine; the
     * constructor does all the work and the object is not kept.
     */
    public class DialogInfo {
        DialogInfo(final Context ctx) {
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves the dialog_info layout's own background as
            // the only one visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable
                    (android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Sizing is applied after setContentView: full screen width, with height wrapping the
            // content.
            dialog.getWindow().setLayout
                    (ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations
                    = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView text01 = dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are resource ids that setText resolves, while the
            // two time fields are plain strings in seconds.
            text01.setText(textTitulo);
            TextView text02 = dialog.findViewById(R.id.textDesc);
            text02.setText(textDesc);
            TextView text03 = dialog.findViewById(R.id.textTimeEx);
            text03.setText(timeSerie);
            TextView text04 = dialog.findViewById(R.id.textTimeRest);
            text04.setText(timePause);
            TextView text05 = dialog.findViewById(R.id.textCoach);
            text05.setText(textCoach);
            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown paused by the info button
                    // stays paused until continue is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
