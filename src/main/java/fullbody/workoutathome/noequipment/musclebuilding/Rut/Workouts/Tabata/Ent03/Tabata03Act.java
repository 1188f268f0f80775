/*
 * Runs the screen for one Tabata routine: it fills public static fields with the routine's title,
 * work and rest times and eight exercise slots, shows them in a list, and runs a short countdown
 * before the workout starts. The countdown starts at timeRemaining, and start() can stop and
 * restart it, driven by the play, pause, info and settings buttons and by onStop/onStart. The
 * isPaused and isCanceled flags make a running timer cancel itself on its next tick, while
 * timeRemaining keeps where it stopped. When the countdown ends it can whistle and announce the
 * first exercise, then opens ActivityFrags and closes this task's activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Each slot's data lives in public static fields, so the values outlive this instance and any
 * class can read them; every onCreate overwrites them.
 */
public class Tabata03Act extends AppCompatActivity {

    SharedPreferences sp;
    /**
     * Work and rest lengths in seconds, kept as strings because they are only shown as text, as in
     * "20" and "10" below.
     */
    public static String timeSerie;
    public static String timePause;

    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;

    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;

    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;

    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;

    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;

    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;

    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;

    /**
     * The eighth slot is numbered 15, not 08, matching the ids layoutEjer15, text15, gif15 and
     * secs15 used below.
     */
    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;

    private ProgressBar progressBar;
    private TextView textView, textView2;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was really running, and read once by onStart to restart
     * it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown; it starts at 10 s and each tick that is not paused saves
     * the current value, so start() resumes from there instead of from 10 s.
     */
    private long timeRemaining = 10000;
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_tabata);

        // These hold resource ids, not text; setText(int) and setImageResource resolve them, here
        // and again in DialogInfo.
        imagenFondo = R.drawable.tabata_03;
        textTitulo = R.string.tabata_03;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        final TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        final TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        timeSerie = "20";
        timePause = "10";

        // All eight slots get the same z38 name, description, gif and video, so every row and
        // every detail screen shows the same exercise.
        ejercicio01 = getResources().getString(R.string.z38);
        desc01 = getResources().getString(R.string.Desc_z38);
        gif01 = Gifs.z38;
        video01 = Videos.z38;

        ejercicio02 = getResources().getString(R.string.z38);
        desc02 = getResources().getString(R.string.Desc_z38);
        gif02 = Gifs.z38;
        video02 = Videos.z38;

        ejercicio03 = getResources().getString(R.string.z38);
        desc03 = getResources().getString(R.string.Desc_z38);
        gif03 = Gifs.z38;
        video03 = Videos.z38;

        ejercicio04 = getResources().getString(R.string.z38);
        desc04 = getResources().getString(R.string.Desc_z38);
        gif04 = Gifs.z38;
        video04 = Videos.z38;

        ejercicio05 = getResources().getString(R.string.z38);
        desc05 = getResources().getString(R.string.Desc_z38);
        gif05 = Gifs.z38;
        video05 = Videos.z38;

        ejercicio06 = getResources().getString(R.string.z38);
        desc06 = getResources().getString(R.string.Desc_z38);
        gif06 = Gifs.z38;
        video06 = Videos.z38;

        ejercicio07 = getResources().getString(R.string.z38);
        desc07 = getResources().getString(R.string.Desc_z38);
        gif07 = Gifs.z38;
        video07 = Videos.z38;

        ejercicio15 = getResources().getString(R.string.z38);
        desc15 = getResources().getString(R.string.Desc_z38);
        gif15 = Gifs.z38;
        video15 = Videos.z38;

        final TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);

        final TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);

        final TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);

        final TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);

        final TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);

        final TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);

        final TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);

        final TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        final GifImageView imageGif01 = findViewById(R.id.gif01);
        // Glide loads each gif value into its view in the background and ties the request to this
        // activity's lifecycle.
        Glide.with(this).load(gif01).into(imageGif01);

        final GifImageView imageGif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imageGif02);

        final GifImageView imageGif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imageGif03);

        final GifImageView imageGif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imageGif04);

        final GifImageView imageGif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imageGif05);

        final GifImageView imageGif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imageGif06);

        final GifImageView imageGif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imageGif07);

        final GifImageView imageGif15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imageGif15);

        // Each row shows timeSerie as its work time, so all eight rows read "20".
        final TextView textSec01 = findViewById(R.id.secs01);
        textSec01.setText(timeSerie);

        final TextView textSec02 = findViewById(R.id.secs02);
        textSec02.setText(timeSerie);

        final TextView textSec03 = findViewById(R.id.secs03);
        textSec03.setText(timeSerie);

        final TextView textSec04 = findViewById(R.id.secs04);
        textSec04.setText(timeSerie);

        final TextView textSec05 = findViewById(R.id.secs05);
        textSec05.setText(timeSerie);

        final TextView textSec06 = findViewById(R.id.secs06);
        textSec06.setText(timeSerie);

        final TextView textSec07 = findViewById(R.id.secs07);
        textSec07.setText(timeSerie);

        final TextView textSec15 = findViewById(R.id.secs15);
        textSec15.setText(timeSerie);

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Tapping a row sets both flags before opening the detail screen, so a running countdown
        // cancels itself on its next tick, and onStop will not mark it for resume; on return the
        // timer stays stopped until play is pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent in = new Intent(Tabata03Act.this, DetailActCls.class);
                in.putExtra("titulo", ejercicio01);
                in.putExtra("desc", desc01);
                in.putExtra("gif", gif01);
                in.putExtra("video", video01);
                startActivity(in);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent in = new Intent(Tabata03Act.this, DetailActCls.class);
                in.putExtra("titulo", ejercicio02);
                in.putExtra("desc", desc02);
                in.putExtra("gif", gif02);
                in.putExtra("video", video02);
                startActivity(in);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent in = new Intent(Tabata03Act.this, DetailActCls.class);
                in.putExtra("titulo", ejercicio03);
                in.putExtra("desc", desc03);
                in.putExtra("gif", gif03);
                in.putExtra("video", video03);
                startActivity(in);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent in = new Intent(Tabata03Act.this, DetailActCls.class);
                in.putExtra("titulo", ejercicio04);
                in.putExtra("desc", desc04);
                in.putExtra("gif", gif04);
                in.putExtra("video", video04);
                startActivity(in);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent in = new Intent(Tabata03Act.this, DetailActCls.class);
                in.putExtra("titulo", ejercicio05);
                in.putExtra("desc", desc05);
                in.putExtra("gif", gif05);
                in.putExtra("video", video05);
                startActivity(in);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent in = new Intent(Tabata03Act.this, DetailActCls.class);
                in.putExtra("titulo", ejercicio06);
                in.putExtra("desc", desc06);
                in.putExtra("gif", gif06);
                in.putExtra("video", video06);
                startActivity(in);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent in = new Intent(Tabata03Act.this, DetailActCls.class);
                in.putExtra("titulo", ejercicio07);
                in.putExtra("desc", desc07);
                in.putExtra("gif", gif07);
                in.putExtra("video", video07);
                startActivity(in);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent in = new Intent(Tabata03Act.this, DetailActCls.class);
                in.putExtra("titulo", ejercicio15);
                in.putExtra("desc", desc15);
                in.putExtra("gif", gif15);
                in.putExtra("video", video15);
                startActivity(in);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar fills and drains from the opposite side to its default.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This label stays until the first tick of a countdown clears it.
        textView2.setText(R.string.start);

        // A single TTSManager is made per screen and used by the pause button, start() and
        // onFinish.
        ttsManager = new TTSManager();
        ttsManager.init(Tabata03Act.this);

        final ImageView exit = findViewById(R.id.buttonClose);
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close button goes through onBackPressed, so it cancels the countdown and
                // returns to TabataActivity the same way as the system Back key.
                onBackPressed();
            }
        });
        final ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike info and edit, opening the menu leaves the countdown flags unchanged.
                new DialogMenu(Tabata03Act.this);
            }
        });
        final ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isPaused is set before the settings screen opens, so onStop sees a paused timer,
                // does not set resumeOnStart, and the countdown does not restart on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        final ImageView dialogInfo = findViewById(R.id.buttonInfo);
        dialogInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The info dialog pauses the countdown; closing it does not resume, so the user
                // presses play again.
                isPaused = true;
                new DialogInfo(Tabata03Act.this);
            }
        });
        final ImageView play = findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                start();
            }
        });
        final ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no saved value, "voz" counts as on, so the pause message is given unless
                // the user turned voice off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = (getResources().getString(R.string.sn_pause));
                    ttsManager.initQueue(text);
                }
                // Only the flag is set here; the timer cancels itself within one 100 ms tick, and
                // timeRemaining keeps the last value it saved.
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and starts a fresh timer from timeRemaining; a cancelled timer is not
     * reused, so each pause and resume makes a new one.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Ticks every 100 ms. After a pause at 6,432 ms left, the next start() counts down from
        // 6,432 ms, not from 10,000.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Either flag stops the timer from inside its own tick, so the pause button, row
                // taps, back and onStop need no reference to the timer.
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction: 8,700 ms shows "8", and the text reads
                    // "0" for the last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One step per tenth of a second: 10,000 ms gives 100 and 6,432 ms gives 64.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    timeRemaining = millisUntilFinished;
                } else {
                    // This cancel() ends the current timer only; timeRemaining keeps the last
                    // value saved before the flag was set.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Runs only when the timer reaches zero without being cancelled. Both preferences
                // count as on when never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Only the first slot's name is announced, since the routine opens at its
                    // first exercise.
                    String text = (ejercicio01);
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // Passing 0 to overridePendingTransition removes the switch animation, and
                // finishAffinity closes this screen and the activities below it with the same
                // affinity in the task, so Back from the workout does not return here.
                Intent in = new Intent(Tabata03Act.this, ActivityFrags.class);
                startActivity(in);
                Tabata03Act.this.overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The announcement is given on every start, including the automatic restart from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String text = (getResources().getString(R.string.start2));
            ttsManager.initQueue(text);
        }
    }

    /**
     * Inner class so it can read the activity's static routine fields; the constructor alone
     * builds and shows the dialog, and callers keep no reference to it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout draw its own shape instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // Full width and only as tall as its content, pinned to the bottom with
            // DialogAnimation, so it opens as a panel from the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDescription = dialog.findViewById(R.id.textDesc);
            textDescription.setText(textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the same work and rest strings set in onCreate, "20" and "10" seconds.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            Button buttonOup = dialog.findViewById(R.id.buttonOk);
            buttonOup.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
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
            // The flag is cleared first so that a later onStart after a paused stop does not
            // restart the timer again.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // Runs for Home, another app, or this screen opening another activity.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Pause is set and the timer is cancelled directly, so no tick can reach onFinish and open
        // the workout while the screen is hidden.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops any running timer at its next tick, and onStop then cancels it outright
        // as the screen closes.
        isCanceled = true;
        // super.onBackPressed() is not called; this screen closes and TabataActivity is opened in
        // its place as the way back.
        finish();
        startActivity(new Intent(this, TabataActivity.class));
    }
}
