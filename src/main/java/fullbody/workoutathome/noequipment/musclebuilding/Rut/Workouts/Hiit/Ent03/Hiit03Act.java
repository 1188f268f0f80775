/*
 * Shows a HIIT routine's start screen: a header, title and description, ten exercise rows, and a
 * ten-second countdown before the routine begins. onCreate fills public static fields with each
 * exercise's name, description, GIF and video, and with the exercise and rest seconds for the
 * saved level. It then wires rows, toolbar buttons and the start and pause controls. start() runs
 * a CountDownTimer from timeRemaining; each tick either stops it or stores the time left. The
 * isPaused and isCanceled flags, set by taps, back and onStop, stop it at the next tick. When the
 * countdown ends, ActivityFrags opens and this task's stack closes.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.frags.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Hiit03Act extends AppCompatActivity {

    /**
     * Rotated 180 degrees in onCreate; each tick sets it to the remaining tenths of a second, so
     * the bar empties as the countdown runs.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Created and initialised in onCreate before any control can call start(); every spoken prompt
     * goes through initQueue and is skipped when the "voz" preference is false.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by row taps, the edit, info and pause buttons, and onStop, and cleared only by start();
     * a running timer checks it on each tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and onBackPressed; unlike isPaused alone, it also keeps onStop from
     * arranging an automatic resume.
     */
    private boolean isCanceled = false;
    /**
     * Stays null until the first start(), which is why onStop checks for null before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onStop only when a timer exists and neither flag is set, meaning the countdown was
     * actually running when the screen was left.
     */
    private boolean resumeOnStart = false;
    /**
     * Starts at 10000 ms and is overwritten on every running tick, so a later start() continues
     * rather than restarts; pausing at 6400 ms makes the next timer count down from 6400.
     */
    private long timeRemaining = 10000;

    /**
     * Glide loads these into the row views, and each row passes its value as the "gif" extra to
     * DetailActCls.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video15;
    /**
     * Resource ids rather than text; DialogInfo reads textTitulo and textDesc from here.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Filled from string resources in onCreate; ejercicio01 is also what onFinish speaks as the
     * first exercise.
     */
    public static String ejercicio01, desc01, ejercicio02, desc02, ejercicio03, desc03,
            ejercicio04, desc04, ejercicio05, desc05, ejercicio06, desc06,
            ejercicio07, desc07, ejercicio08, desc08, ejercicio09, desc09,
            ejercicio15, desc15;

    /**
     * Private "Workout" preferences, read only for the three level flags.
     */
    SharedPreferences sp;
    /**
     * Default preferences holding the "voz" (speech) and "pito" (whistle) switches; both are
     * treated as on when absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Exercise seconds as a string, shown in every row and in the info dialog; if no level flag is
     * true, onCreate leaves this and timePause at whatever they held before.
     */
    public static String timeSerie;
    public static String timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen to portrait, so rotation never recreates the activity while a countdown
        // runs.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_hiit);

        imagenFondo = R.drawable.hiit_03;
        textTitulo = R.string.hiit_03;
        textDesc = R.string.Desc_hiits;
        textCoach = R.string.coach_hiit;

        ImageView activityHeader = findViewById(R.id.image);
        activityHeader.setImageResource(imagenFondo);

        TextView actTitle = findViewById(R.id.titulo);
        actTitle.setText(textTitulo);

        TextView actDesc = findViewById(R.id.desc);
        actDesc.setText(textDesc);

        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag is read once; the checks below run in order, so the first true level wins:
        // with level2 and level3 both true, the times become 45 and 45.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        if (level1[0]) {
            timeSerie = "35";
            timePause = "55";
        } else if (level2[0]) {
            timeSerie = "45";
            timePause = "45";
        } else if (level3[0]) {
            timeSerie = "55";
            timePause = "35";
        }

        // Every exercise takes its name and description from resources and its GIF and video from
        // Gifs and Videos; slots run 01 to 09 and then 15, matching the layout ids.
        ejercicio01 = getResources().getString(R.string.z03);
        desc01 = getResources().getString(R.string.Desc_z03);
        gif01 = Gifs.z03;
        video01 = Videos.z03;

        ejercicio02 = getResources().getString(R.string.z28);
        desc02 = getResources().getString(R.string.Desc_z28);
        gif02 = Gifs.z28;
        video02 = Videos.z28;

        ejercicio03 = getResources().getString(R.string.z49);
        desc03 = getResources().getString(R.string.Desc_z49);
        gif03 = Gifs.z49;
        video03 = Videos.z49;

        ejercicio04 = getResources().getString(R.string.z98);
        desc04 = getResources().getString(R.string.Desc_z98);
        gif04 = Gifs.z98;
        video04 = Videos.z98;

        ejercicio05 = getResources().getString(R.string.z78);
        desc05 = getResources().getString(R.string.Desc_z78);
        gif05 = Gifs.z78;
        video05 = Videos.z78;

        ejercicio06 = getResources().getString(R.string.z104);
        desc06 = getResources().getString(R.string.Desc_z104);
        gif06 = Gifs.z104;
        video06 = Videos.z104;

        ejercicio07 = getResources().getString(R.string.z21);
        desc07 = getResources().getString(R.string.Desc_z21);
        gif07 = Gifs.z21;
        video07 = Videos.z21;

        ejercicio08 = getResources().getString(R.string.z16);
        desc08 = getResources().getString(R.string.Desc_z16);
        gif08 = Gifs.z16;
        video08 = Videos.z16;

        ejercicio09 = getResources().getString(R.string.z51);
        desc09 = getResources().getString(R.string.Desc_z51);
        gif09 = Gifs.z51;
        video09 = Videos.z51;

        ejercicio15 = getResources().getString(R.string.z99);
        desc15 = getResources().getString(R.string.Desc_z99);
        gif15 = Gifs.z99;
        video15 = Videos.z99;

        TextView texto01 = findViewById(R.id.text01);
        texto01.setText(ejercicio01);
        TextView texto02 = findViewById(R.id.text02);
        texto02.setText(ejercicio02);
        TextView texto03 = findViewById(R.id.text03);
        texto03.setText(ejercicio03);
        TextView texto04 = findViewById(R.id.text04);
        texto04.setText(ejercicio04);
        TextView texto05 = findViewById(R.id.text05);
        texto05.setText(ejercicio05);
        TextView texto06 = findViewById(R.id.text06);
        texto06.setText(ejercicio06);
        TextView texto07 = findViewById(R.id.text07);
        texto07.setText(ejercicio07);
        TextView texto08 = findViewById(R.id.text08);
        texto08.setText(ejercicio08);
        TextView texto09 = findViewById(R.id.text09);
        texto09.setText(ejercicio09);
        TextView texto15 = findViewById(R.id.text15);
        texto15.setText(ejercicio15);

        // These locals share names with the static fields, so Hiit03Act.gifNN is needed to reach
        // the stored reference rather than the view.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(Hiit03Act.gif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Hiit03Act.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Hiit03Act.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Hiit03Act.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Hiit03Act.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Hiit03Act.gif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Hiit03Act.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Hiit03Act.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Hiit03Act.gif09).into(gif09);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Hiit03Act.gif15).into(gif15);

        // Every row shows the same per-exercise time for the chosen level.
        TextView secsEjer01 = findViewById(R.id.secs01);
        secsEjer01.setText(timeSerie);
        TextView secsEjer02 = findViewById(R.id.secs02);
        secsEjer02.setText(timeSerie);
        TextView secsEjer03 = findViewById(R.id.secs03);
        secsEjer03.setText(timeSerie);
        TextView secsEjer04 = findViewById(R.id.secs04);
        secsEjer04.setText(timeSerie);
        TextView secsEjer05 = findViewById(R.id.secs05);
        secsEjer05.setText(timeSerie);
        TextView secsEjer06 = findViewById(R.id.secs06);
        secsEjer06.setText(timeSerie);
        TextView secsEjer07 = findViewById(R.id.secs07);
        secsEjer07.setText(timeSerie);
        TextView secsEjer08 = findViewById(R.id.secs08);
        secsEjer08.setText(timeSerie);
        TextView secsEjer09 = findViewById(R.id.secs09);
        secsEjer09.setText(timeSerie);
        TextView secsEjer15 = findViewById(R.id.secs15);
        secsEjer15.setText(timeSerie);

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running countdown on its next tick; because
                // isCanceled is set, onStop will not schedule a resume, so the user must tap start
                // again after returning.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit03Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", Hiit03Act.gif01);
                intent.putExtra("video", video01);

                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit03Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Hiit03Act.gif02);
                intent.putExtra("video", video02);

                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit03Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Hiit03Act.gif03);
                intent.putExtra("video", video03);

                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit03Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Hiit03Act.gif04);
                intent.putExtra("video", video04);

                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit03Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Hiit03Act.gif05);
                intent.putExtra("video", video05);

                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit03Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Hiit03Act.gif06);
                intent.putExtra("video", video06);

                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit03Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Hiit03Act.gif07);
                intent.putExtra("video", video07);

                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit03Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Hiit03Act.gif08);
                intent.putExtra("video", video08);

                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit03Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Hiit03Act.gif09);
                intent.putExtra("video", video09);

                startActivity(intent);
            }
        });

        // The last row uses the 15 slot, the same pattern as the nine rows above.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit03Act.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Hiit03Act.gif15);
                intent.putExtra("video", video15);

                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The rotation makes the bar drain in the opposite direction from its default fill.
        progressBar.setRotation(180f);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This prompt stays until the first running tick clears the text.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView cerrar = findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Routes through onBackPressed so closing also cancels the countdown and reopens
                // HiitActivity.
                onBackPressed();
            }
        });

        ImageView toolbarMenu = findViewById(R.id.buttonMenu);
        toolbarMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the info and edit buttons, opening this menu does not set isPaused, so a
                // running countdown keeps going behind it.
                new DialogMenu(Hiit03Act.this);
            }
        });

        ImageView editButon = findViewById(R.id.buttonEditar);
        editButon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only pauses, without cancelling; onStop then sees isPaused and does not schedule
                // a resume, so the countdown waits for the start button.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // start() and the pause handler both read this, and neither can run until onCreate has
        // returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Pauses first so the countdown does not end behind the dialog.
                new DialogInfo(Hiit03Act.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap builds a fresh timer from timeRemaining, which resumes the countdown
                // after any pause.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Speaks the pause prompt when speech is on; the timer itself stops on its next
                // tick, keeping the time from the last tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    @SuppressLint("SetTextI18n")
    private void start() {
        // Both flags must be false, or the new timer would cancel itself on its first tick.
        isPaused = false;
        isCanceled = false;
        // Ticks every 100 ms; the tick handler only cancels the timer, so a pause takes effect
        // within one tick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division gives whole seconds: 6400 ms shows "6".
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // The remaining time in tenths of a second: 6400 ms sets progress to 64.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only while running, so after a pause it holds the last tick's value.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Whistle and spoken exercise name are separately switchable and both default to
                // on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // Opens the routine without a transition; finishAffinity then closes this activity
                // and those below it with the same affinity, so back does not return here.
                Intent intent = new Intent(Hiit03Act.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // Queued on every start, including resumes after a pause or from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    public void onBackPressed() {
        // Stops a running timer at its next tick, so it cannot finish and launch ActivityFrags
        // after this screen has been left for HiitActivity.
        this.isCanceled = true;
        finish();
        startActivity(new Intent(this, HiitActivity.class));
    }

    /**
     * Inner class that builds and shows the dialog inside its constructor, so callers only create
     * an instance; it reads the routine's static title, description and times.
     */
    public class DialogInfo {
        DialogInfo(@NonNull Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show, and the
            // window is pinned to the bottom at full width.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titlerut = dialog.findViewById(R.id.textRutina);
            titlerut.setText(textTitulo);
            TextView descrut = dialog.findViewById(R.id.textDesc);
            descrut.setText(textDesc);
            TextView ejerciciosrut = dialog.findViewById(R.id.textTimeEx);
            // Both times are shown as the raw strings set by the level check in onCreate.
            ejerciciosrut.setText(timeSerie);
            TextView descanrut = dialog.findViewById(R.id.textTimeRest);
            descanrut.setText(timePause);

            Button button = dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not restart the countdown; the info button paused it, so the
                    // user must tap start again.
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
            // Cleared before start() so the resume happens only once per return to the screen.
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
        // Pausing here covers the case where the timer stays alive past this point; the remaining
        // time stays at its last tick.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling directly stops the timer at once instead of waiting for its next tick's
            // flag check.
            countDownTimer.cancel();
        }
    }
}
