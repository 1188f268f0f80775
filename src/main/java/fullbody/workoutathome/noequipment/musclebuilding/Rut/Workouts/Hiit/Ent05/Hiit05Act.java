/*
 * Shows one HIIT routine's list of ten exercises and runs a ten-second lead-in countdown that
 * opens the routine when it reaches zero. onCreate chooses work and rest seconds from level flags
 * in the "Workout" preferences and fills static fields with each exercise's name, description, gif
 * and video. It binds those fields to the list, wires the buttons, and sends a tapped row's data
 * to DetailActCls. start() builds a CountDownTimer from timeRemaining. The isPaused and isCanceled
 * flags, set by buttons, rows and lifecycle methods, make the timer cancel itself on its next
 * tick, and timeRemaining keeps the time where it stopped. On finish it may whistle and speak the
 * first exercise, then opens ActivityFrags and closes this task's stack.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Countdown and lifecycle state live in instance fields. The routine's content lives in static
 * fields, so DialogInfo and other classes can read it through the class name.
 */
public class Hiit05Act extends AppCompatActivity {

    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate. Every spoken cue goes through initQueue and only plays
     * while the "voz" preference is true, which it is by default.
     */
    private TTSManager ttsManager = null;
    /**
     * textView shows whole seconds left. textView2 shows the start prompt until the first running
     * tick blanks it.
     */
    private TextView textView;
    private TextView textView2;

    //Lo que esta en Static puede ser llamado desde otra clase!

    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio15;  //ejercicios
    /**
     * A suffix of 15 marks the tenth row. The layout ids use the same suffix (text15, gif15,
     * secs15, layoutEjer15), so a new row needs matching ids.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc15;                                      //descripciones
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif15;                                                //gifs
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video15;                            //videos
    /**
     * These hold resource ids, not text, so setText and setImageResource resolve them at display
     * time, both here and in DialogInfo.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Strings shown as-is in every secs view and in the info dialog. They are assigned only when
     * one of the three level flags is set; otherwise they keep their earlier static values.
     */
    public static String timeSerie, timePause;

    /**
     * Read only for the level flags. It is a separate store from sharedPref, which holds the voice
     * and whistle switches.
     */
    SharedPreferences sp;

    /**
     * Both flags stop the timer on its next tick. onStop only marks the countdown for automatic
     * resume when neither flag is set, so any path that sets isPaused stays paused until start is
     * tapped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a timer was running unpaused, and cleared by onStart before it
     * restarts the countdown.
     */
    private boolean resumeOnStart = false;

    /**
     * Default preferences. The "voz" and "pito" switches are read at each use, so changes made in
     * UserSettingsActivity apply to the next cue.
     */
    private SharedPreferences sharedPref;

    /**
     * Milliseconds left in the lead-in, starting at 10000 (10 s). Each running tick overwrites it,
     * so a later start() continues from the last value rather than from 10 s.
     */
    private long timeRemaining = 10 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fixed to portrait, so rotation does not recreate the activity and reset the countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_hiit);

        //region TIPOS DE BENTREOS => NO TOCAR, SIEMPRE IGUAL
        imagenFondo = R.drawable.hiit_05;
        // Kept static so DialogInfo can show the same title and description without a reference to
        // this instance.
        textTitulo = R.string.hiit_05;
        textDesc = R.string.Desc_hiits;
        textCoach = R.string.coach_hiit;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        // The flags are tested in the order level1, level2, level3, and the first true one wins.
        // Each pair adds up to 90 seconds per round: 35 + 55, 45 + 45, 55 + 35. For example, if
        // level2 and level3 are both true, work 45 and rest 45 apply.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean[] lvl_1 = new boolean[]{sp.getBoolean("level1", false)};
        boolean[] lvl_2 = new boolean[]{sp.getBoolean("level2", false)};
        boolean[] lvl_3 = new boolean[]{sp.getBoolean("level3", false)};

        if (lvl_1[0]) {
            timeSerie = "35";     //NO CAMBIAR NOMBRE
            timePause = "55";     //NO CAMBIAR NOMBRE

        } else if (lvl_2[0]) {
            timeSerie = "45";     //NO CAMBIAR NOMBRE
            timePause = "45";     //NO CAMBIAR NOMBRE

        } else if (lvl_3[0]) {
            timeSerie = "55";    //NO CAMBIAR NOMBRE
            timePause = "35";    //NO CAMBIAR NOMBRE

        }

        //endregion

        //region EJERCICIOS, DESCRIPCION, GIF, VIDEO:

        //1
        ejercicio01 = getResources().getString(R.string.z32);
        // Each numbered block takes the localized name and description from string resources, and
        // the gif and video from Gifs and Videos under the same key. Block order is row order, and
        // block 1's name is the one spoken when the countdown ends.
        desc01 = getResources().getString(R.string.Desc_z32);
        gif01 = Gifs.z32;
        video01 = Videos.z32;

        //2
        ejercicio02 = getResources().getString(R.string.z52);
        desc02 = getResources().getString(R.string.Desc_z52);
        gif02 = Gifs.z52;
        video02 = Videos.z52;

        //3
        ejercicio03 = getResources().getString(R.string.z73);
        desc03 = getResources().getString(R.string.Desc_z73);
        gif03 = Gifs.z73;
        video03 = Videos.z73;

        //4
        ejercicio04 = getResources().getString(R.string.z95);
        desc04 = getResources().getString(R.string.Desc_z95);
        gif04 = Gifs.z95;
        video04 = Videos.z95;

        //5
        ejercicio05 = getResources().getString(R.string.z01);
        desc05 = getResources().getString(R.string.Desc_z01);
        gif05 = Gifs.z01;
        video05 = Videos.z01;

        //6
        ejercicio06 = getResources().getString(R.string.z54);
        desc06 = getResources().getString(R.string.Desc_z54);
        gif06 = Gifs.z54;
        video06 = Videos.z54;

        //7
        ejercicio07 = getResources().getString(R.string.z60);
        desc07 = getResources().getString(R.string.Desc_z60);
        gif07 = Gifs.z60;
        video07 = Videos.z60;

        //8
        ejercicio08 = getResources().getString(R.string.z61);
        desc08 = getResources().getString(R.string.Desc_z61);
        gif08 = Gifs.z61;
        video08 = Videos.z61;

        //9
        ejercicio09 = getResources().getString(R.string.z63);
        desc09 = getResources().getString(R.string.Desc_z63);
        gif09 = Gifs.z63;
        video09 = Videos.z63;

        //10
        ejercicio15 = getResources().getString(R.string.z98);
        desc15 = getResources().getString(R.string.Desc_z98);
        gif15 = Gifs.z98;
        video15 = Videos.z98;


        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);         //EJERCICIOS
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);


        // Glide loads each gif reference into its view asynchronously, so the list appears first
        // and the animations fill in once loaded.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);       //GIF
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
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
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);


        //endregion

        //region VER EJERCICIOS EN DETAILACTCLS => NO TOCAR

        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);  //BOTON PARA VER IMG,VD Y DESC
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // All ten listeners behave the same way and differ only in which static quartet they send.
        // DetailActCls receives it under the keys titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before leaving makes the timer cancel on its next tick and
                // keeps onStop from arming resumeOnStart. Example: tapping a row at 7 s left stops
                // the timer near 7000 ms; after coming back, start resumes from about 7 s.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit05Act.this, DetailActCls.class);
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
                Intent intent = new Intent(Hiit05Act.this, DetailActCls.class);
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
                Intent intent = new Intent(Hiit05Act.this, DetailActCls.class);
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
                Intent intent = new Intent(Hiit05Act.this, DetailActCls.class);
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
                Intent intent = new Intent(Hiit05Act.this, DetailActCls.class);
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
                Intent intent = new Intent(Hiit05Act.this, DetailActCls.class);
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
                Intent intent = new Intent(Hiit05Act.this, DetailActCls.class);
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
                Intent intent = new Intent(Hiit05Act.this, DetailActCls.class);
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
                Intent intent = new Intent(Hiit05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //endregion

        //region TIMER => NO TOCAR, SIEMPRE IGUAL
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws it mirrored, so the falling progress values drain it
        // from the other end.
        progressBar.setRotation(180);

        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // textView2 holds the start prompt until a running tick blanks it. A paused countdown
        // leaves it blank.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised before any button can queue speech, since the start, pause and finish paths
        // all call initQueue.
        ttsManager.init(this);

        ImageView close = (ImageView) findViewById(R.id.buttonClose);        //BOTONES
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close shares the back path, so it also cancels the countdown and returns to
                // HiitActivity.
                onBackPressed();
            }
        });

        ImageView menu = (ImageView) findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu sets no flag, so a running countdown keeps going behind the
                // dialog.
                new DialogMenu(Hiit05Act.this);
            }
        });

        ImageView editar = (ImageView) findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. onStop then sees a paused countdown and does not arm
                // resumeOnStart, so after returning from settings the user taps start to continue.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not stop the activity, so onStop and onStart do not run. Once
                // the dialog is dismissed, the countdown stays paused until start is tapped.
                isPaused = true;   //si ENTRA A INFO, PAURA, sino continua corriendo
                DialogInfo info = new DialogInfo(Hiit05Act.this);
            }
        });

        ImageView start = (ImageView) findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh timer from the current timeRemaining.
                start();
            }
        });

        ImageView pause = (ImageView) findViewById(R.id.pausa);   //STOP
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken cue is queued first. The flag then makes the running timer cancel
                // itself on its next tick, and timeRemaining keeps the last value shown.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

//endregion

    //region /////////////////////////////////////////////*****************TIMER

    private void start() {
        // Both flags are cleared before the timer exists, so its first tick is treated as running
        // and not cancelled at once.
        isPaused = false;
        isCanceled = false;

        // The timer starts from timeRemaining with a 100 ms tick interval. A resume after a pause
        // at 6400 ms counts down from 6400, not from 10000.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long l) {
                // When either flag is set, the timer cancels itself from inside the tick.
                // timeRemaining is not written on that tick, so it keeps the value from the last
                // running tick.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates. 6400 ms shows 6, and anything below 1000 ms
                    // shows 0.
                    textView.setText(String.valueOf(l / 1000));
                    textView2.setText("");
                    // Ticks are converted to tenths of a second: 10000 ms gives 100 and 4500 ms
                    // gives 45.
                    int progress = (int) (l / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else
                    cancel();
            }

            @Override
            public void onFinish() {
                // The whistle plays by default unless "pito" has been switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Only the first row's name is announced, as the cue for the first exercise.
                    String ejercicio = ejercicio01;
                    ttsManager.initQueue(ejercicio);
                }

                progressBar.setProgress(0);
                // ActivityFrags opens with no transition animation. finishAffinity then closes
                // this activity and the activities below it in the task with the same affinity, so
                // back from the routine does not return here.
                Intent ExerciseAct = new Intent(Hiit05Act.this, ActivityFrags.class);
                startActivity(ExerciseAct);
                overridePendingTransition(0, 0);
                finishAffinity();

            }

        }.start();
        // The start cue is queued after the timer starts and plays on every start, including
        // resumes from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.start2);
            ttsManager.initQueue(toSpeak);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() runs, so each stop arms at most one automatic
            // resume.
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
            // Only a countdown that was actually running is marked for resume. One paused by a
            // button or a row tap stays paused when the user returns.
            resumeOnStart = true;
        }
        // Pause and cancel happen on every stop, whether or not a resume was armed, so no timer
        // keeps ticking while the screen is hidden.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set before finishing, so a tick that is still pending cancels the timer.
        // This activity then closes and HiitActivity starts in its place; the inherited back
        // handling is not called.
        isCanceled = true;
        finish();
        startActivity(new Intent(Hiit05Act.this, HiitActivity.class));
    }

    //endregion


    //region /////////////////////////////////////////////*****************DIALOG
    public class DialogInfo {
        /**
         * The constructor builds and shows the dialog at once. The caller does not need to keep
         * the returned instance.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the dialog_info layout supply its own shape.
            // The window spans the full width, wraps its height, sits at the bottom and uses the
            // DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            // textTitulo and textDesc are resource ids, so these calls use the setText overload
            // that takes a resource id. The two time fields are plain strings.
            textRutina.setText(Hiit05Act.textTitulo);

            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(Hiit05Act.textDesc);

            TextView time = (TextView) dialog.findViewById(R.id.textTimeEx);
            time.setText(Hiit05Act.timeSerie);

            TextView time2 = (TextView) dialog.findViewById(R.id.textTimeRest);
            time2.setText(Hiit05Act.timePause);

            Button ok = (Button) dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog. A countdown paused by the info button stays
                    // paused until start is tapped.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

//endregion

}
