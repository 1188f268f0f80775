/*
 * Shows day 16 of the third stretching plan as fifteen exercise rows, and runs a short countdown
 * that opens the exercise sequence screen when it finishes. onCreate fills public static fields
 * with the day's texts, resource ids and each exercise's name, description, gif and video strings,
 * binds them to the layout and wires every button. start, onStop and onStart share isPaused,
 * isCanceled, resumeOnStart and timeRemaining. Each tick records the time left, either flag stops
 * the timer at its next tick, and a later start continues from the recorded value. Tapping a row
 * opens a detail screen with that exercise's four strings, and the info button shows a dialog
 * built from the same static fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The countdown does not begin when the screen is created. Only the continue button, or a return
 * to the screen after onStop interrupted a running timer, calls start.
 */
public class Dia16 extends AppCompatActivity {

    /**
     * Rotated 180 degrees in onCreate, so the bar is drawn flipped. Its progress is the time left
     * in tenths of a second.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate. start, onFinish and the pause button queue speech on it
     * only while the voz preference is on, which it is by default.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, edit and row buttons and by onStop. The running timer checks it on
     * every tick and cancels itself when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back. It stops the timer like isPaused, and it also keeps onStop from
     * marking the countdown for resumption. start clears both flags.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * True only after onStop interrupted a timer that was still counting, so onStart restarts it
     * once and then clears the flag.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at 10000 (10 s) and overwritten by each tick. A new start
     * therefore continues from where the last timer stopped, not from 10 s.
     */
    private long timeRemaining = 10000;
    /**
     * Default shared preferences, read for the pito and voz switches. It is assigned in onCreate
     * after the listeners are registered, which works because none of them can run before onCreate
     * returns.
     */
    private SharedPreferences sharedPref;

    /**
     * Day data lives in public static fields, so it outlives this instance and other classes can
     * read it without it being passed. onCreate overwrites it each time this screen is created.
     * The int fields hold resource ids, which setText resolves to text.
     */
    public static String nDia;
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int imagenFondo;

    /**
     * Work and rest lengths in seconds, kept as strings because they are only displayed, in the
     * secs rows and the info dialog. The countdown does not use them.
     */
    public static String timeSerie, timePause;

    /**
     * Slots 1 to 5. Slot NN's values fill the textNN, gifNN and layoutEjerNN views, and every
     * secsNN view shows timeSerie.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05;
    public static String desc01, desc02, desc03, desc04, desc05;
    public static String gif01, gif02, gif03, gif04, gif05;
    public static String video01, video02, video03, video04, video05;

    /**
     * Slots 6 to 10, filled the same way as slots 1 to 5.
     */
    public static String ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String desc06, desc07, desc08, desc09, desc10;
    public static String gif06, gif07, gif08, gif09, gif10;
    public static String video06, video07, video08, video09, video10;

    /**
     * Slots 11 to 15, filled the same way as slots 1 to 5.
     */
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc11, desc12, desc13, desc14, desc15;
    public static String gif11, gif12, gif13, gif14, gif15;
    public static String video11, video12, video13, video14, video15;

    /**
     * Resource id of the plan title, shown only in the info dialog.
     */
    public static int textPlanes;
    /**
     * Starts a new timer from timeRemaining with a 100 ms tick, replacing the countDownTimer
     * field. Both stop flags are cleared first, or the new timer would cancel itself on its first
     * tick. It uses the views, ttsManager and sharedPref set in onCreate, and it is only called
     * from listeners and onStart, which run after onCreate.
     */
    private void start() {
        isPaused = false; // Establecer isPaused en false para indicar que se ha reanudado el ciclo
        isCanceled = false; // Restablecer isCanceled a false
        long TTFinish = timeRemaining;

        countDownTimer = new CountDownTimer(TTFinish, 100) {
            @Override
            public void onTick(long l) {
                // A paused or canceled state ends this timer from inside its own tick. The else
                // branch is skipped, so timeRemaining keeps the previous tick's value for the next
                // start.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Worked example: l = 7350 shows "7" (integer division), sets progress to 73
                    // and stores 7350. textView2 is cleared so the start prompt set in onCreate
                    // goes away once counting runs.
                    textView.setText(String.valueOf(l / 1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (l / 100));
                    timeRemaining = l;
                }
            }
            @Override
            public void onFinish() {
                // Whistle and voice each stay on unless the user turned off the pito or voz
                // preference. The spoken text is slot 1's exercise name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicio01;
                    ttsManager.initQueue(msg);
                }
                // Progress is zeroed here because the last tick may have left it above zero.
                progressBar.setProgress(0);
                // After the exercise screen starts, finishAffinity closes this screen and the
                // screens below it in the task that share its affinity, so back from the exercise
                // screen does not return here. overridePendingTransition(0, 0) turns off the
                // switch animation.
                Intent intent = new Intent(Dia16.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start prompt is queued just after the timer is launched on every call. That includes
        // resumes from onStart and each press of continue.
        if (sharedPref.getBoolean("voz", true)) {
            String msg2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(msg2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start so that a later onStart without a new interrupting onStop does
            // not restart the timer again.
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
            // Only a timer that was still counting is marked. A timer already stopped by pause, a
            // row tap, the edit or info button, or back stays stopped when the screen comes back.
            resumeOnStart = true;
        }
        // isPaused is set even when no timer exists. The cancel below stops the ticks at once
        // instead of waiting for the flag check on the next tick, so onFinish cannot run while the
        // screen is hidden.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set before leaving so the onStop that follows does not mark the countdown
        // for resumption. The plan screen is then opened in place of this one.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day values for this screen. The ids are passed to setText here and in the info dialog,
        // while nDia is shown as literal text.
        nDia = "16";
        textDia = R.string.dia16;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes= R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textRutina);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);
        ((TextView)findViewById(R.id.textDia)).setText(nDia);

        // Shown in every secs row and in the info dialog as the work and rest seconds.
        timeSerie = "30";
        timePause = "15";

        // Ejercicios 1-5
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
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

        ejercicio04 = getResources().getString(R.string.z15);
        desc04 = getResources().getString(R.string.Desc_z15);
        gif04 = Gifs.z15;
        video04 = Videos.z15;

        ejercicio05 = getResources().getString(R.string.z18);
        desc05 = getResources().getString(R.string.Desc_z18);
        gif05 = Gifs.z18;
        video05 = Videos.z18;

        // Ejercicios 6-10
        ejercicio06 = getResources().getString(R.string.z33);
        desc06 = getResources().getString(R.string.Desc_z33);
        gif06 = Gifs.z33;
        video06 = Videos.z33;

        ejercicio07 = getResources().getString(R.string.z38);
        desc07 = getResources().getString(R.string.Desc_z38);
        gif07 = Gifs.z38;
        video07 = Videos.z38;

        ejercicio08 = getResources().getString(R.string.z39);
        desc08 = getResources().getString(R.string.Desc_z39);
        gif08 = Gifs.z39;
        video08 = Videos.z39;

        // Slots 9 to 15 reuse, in order, the codes of slots 1 to 7 (z02 through z38). The day
        // therefore lists eight distinct exercises, seven of them twice.
        ejercicio09 = getResources().getString(R.string.z02);
        desc09 = getResources().getString(R.string.Desc_z02);
        gif09 = Gifs.z02;
        video09 = Videos.z02;

        ejercicio10 = getResources().getString(R.string.z03);
        desc10 = getResources().getString(R.string.Desc_z03);
        gif10 = Gifs.z03;
        video10 = Videos.z03;

        // Ejercicios 11-15
        ejercicio11 = getResources().getString(R.string.z04);
        desc11 = getResources().getString(R.string.Desc_z04);
        gif11 = Gifs.z04;
        video11 = Videos.z04;

        ejercicio12 = getResources().getString(R.string.z15);
        desc12 = getResources().getString(R.string.Desc_z15);
        gif12 = Gifs.z15;
        video12 = Videos.z15;

        ejercicio13 = getResources().getString(R.string.z18);
        desc13 = getResources().getString(R.string.Desc_z18);
        gif13 = Gifs.z18;
        video13 = Videos.z18;

        ejercicio14 = getResources().getString(R.string.z33);
        desc14 = getResources().getString(R.string.Desc_z33);
        gif14 = Gifs.z33;
        video14 = Videos.z33;

        ejercicio15 = getResources().getString(R.string.z38);
        desc15 = getResources().getString(R.string.Desc_z38);
        gif15 = Gifs.z38;
        video15 = Videos.z38;

        // Nombre de cada ejercicio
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

        // Imagenes de cada ejercicio
        GifImageView gifImageView = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle. Each gif string is passed
        // to load unchanged.
        Glide.with(this)
                .load(gif01)
                .into(gifImageView);

        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView2);

        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView3);

        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView4);

        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView5);

        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView6);

        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView7);

        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView8);

        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView9);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);

        // Tiempo de cada ejercicio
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


        // The rows are fetched here and given listeners below. Each listener reads the static slot
        // fields when it is tapped, not when it is registered.
        LinearLayout layouts01 = findViewById(R.id.layoutEjer01);
        LinearLayout layouts02 = findViewById(R.id.layoutEjer02);
        LinearLayout layouts03 = findViewById(R.id.layoutEjer03);
        LinearLayout layouts04 = findViewById(R.id.layoutEjer04);
        LinearLayout layouts05 = findViewById(R.id.layoutEjer05);

        LinearLayout layouts06 = findViewById(R.id.layoutEjer06);
        LinearLayout layouts07 = findViewById(R.id.layoutEjer07);
        LinearLayout layouts08 = findViewById(R.id.layoutEjer08);
        LinearLayout layouts09 = findViewById(R.id.layoutEjer09);
        LinearLayout layouts10 = findViewById(R.id.layoutEjer10);

        LinearLayout layouts11 = findViewById(R.id.layoutEjer11);
        LinearLayout layouts12 = findViewById(R.id.layoutEjer12);
        LinearLayout layouts13 = findViewById(R.id.layoutEjer13);
        LinearLayout layouts14 = findViewById(R.id.layoutEjer14);
        LinearLayout layouts15 = findViewById(R.id.layoutEjer15);

        // A row tap stops the countdown through both flags and opens the detail screen with the
        // slot's four strings under the keys titulo, desc, gif and video. Because the flags are
        // set first, the following onStop does not schedule a resume, so the timer stays stopped
        // on return until continue is pressed.
        layouts01.setOnClickListener(new View.OnClickListener() {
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

        // Same as row 1, for slot 2.
        layouts02.setOnClickListener(new View.OnClickListener() {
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

        // Same as row 1, for slot 3.
        layouts03.setOnClickListener(new View.OnClickListener() {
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

        // Same as row 1, for slot 4.
        layouts04.setOnClickListener(new View.OnClickListener() {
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

        // Same as row 1, for slot 5.
        layouts05.setOnClickListener(new View.OnClickListener() {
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


        // Same as row 1, for slot 6.
        layouts06.setOnClickListener(new View.OnClickListener() {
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

        // Same as row 1, for slot 7.
        layouts07.setOnClickListener(new View.OnClickListener() {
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

        // Same as row 1, for slot 8, the only exercise that is not listed twice.
        layouts08.setOnClickListener(new View.OnClickListener() {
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

        // Same as row 1, for slot 9, which carries slot 1's values.
        layouts09.setOnClickListener(new View.OnClickListener() {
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

        // Same as row 1, for slot 10, which carries slot 2's values.
        layouts10.setOnClickListener(new View.OnClickListener() {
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


        // Same as row 1, for slot 11, which carries slot 3's values.
        layouts11.setOnClickListener(new View.OnClickListener() {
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

        // Same as row 1, for slot 12, which carries slot 4's values.
        layouts12.setOnClickListener(new View.OnClickListener() {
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

        // Same as row 1, for slot 13, which carries slot 5's values.
        layouts13.setOnClickListener(new View.OnClickListener() {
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

        // Same as row 1, for slot 14, which carries slot 6's values.
        layouts14.setOnClickListener(new View.OnClickListener() {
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

        // Same as row 1, for slot 15, which carries slot 7's values.
        layouts15.setOnClickListener(new View.OnClickListener() {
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

        // Progress is later set from the time left in tenths of a second, so 10000 ms gives 100.
        // The 180 degree rotation draws the bar flipped.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays visible until the first tick of a running timer clears it.
        textView2.setText(R.string.start);

        // Created and initialised here, before any button can reach start or the pause handler,
        // both of which queue speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView cerrar = findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reuses the back path, which sets isCanceled and opens the plan
                // screen.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu dialog leaves the countdown state unchanged.
                new DialogMenu(Dia16.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. That is enough to stop the timer at its next tick and to
                // keep onStop from marking a resume, so the countdown stays stopped after
                // returning from settings until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView show = findViewById(R.id.buttonInfo);
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not stop the activity, so only the tick check on isPaused halts
                // the timer. Closing the dialog does not restart it.
                isPaused = true;
                DialogInfo video = new DialogInfo(Dia16.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue resumes from timeRemaining. Before any timer has run, that is the
                // initial 10 s.
                start();
            }
        });
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing does not cancel the timer directly. It stops at its next tick, and
                // timeRemaining keeps the value from the last tick shown.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg3 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg3);
                }
                isPaused = true; // Establecer isPaused en true para indicar que se ha pausado el ciclo
            }

        });
        onNewIntent(getIntent());
    }

    /**
     * Constructing it is enough: the constructor builds, fills and shows the dialog. As an inner
     * class it reads the day's static fields at the moment it is built.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // No-title must be requested before setContentView, because Android rejects window
            // features once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout draw its own background. After the
            // content is set, the width fills the screen, gravity puts the dialog at the bottom,
            // and the DialogAnimation style drives its entry and exit.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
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
            // OK dismisses the dialog. Because it is cancelable, back also closes it.
            Button close = dialog.findViewById(R.id.buttonOk);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // show comes last so every text view is filled before the dialog appears.
            dialog.show();
        }

    }
}
