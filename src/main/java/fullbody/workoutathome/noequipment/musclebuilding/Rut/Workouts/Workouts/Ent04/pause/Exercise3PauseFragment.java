/*
 * Runs the rest countdown between the third and fourth exercises of the Ent04 routine. It reads
 * the exercise names, description, GIF and video from static fields of Ent04Activity, shows the
 * upcoming exercise, and starts a 100 ms tick timer as soon as the view is built. The isPaused and
 * isCanceled flags are shared by the click handlers, the lifecycle callbacks and the timers; a
 * running timer checks them on each tick and cancels itself once either is set. timeRemaining
 * keeps the last value shown, so the continue button can start a fresh timer from that point.
 * Leaving the screen by the arrows or by the end of a timer goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.pause;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.Ent04Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w.M3;

/**
 * Pause screen shown before the third exercise; it counts down the rest time from
 * Ent04Activity.timePause and then replaces itself with M3.
 */
public class Exercise3PauseFragment extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Ent04Activity.timePause; it is also the base of
     * the progress percentage.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left arrow is pressed;
     * the other four describe the exercise shown here.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicio0Name, ejercicioVideo;
    /**
     * Set by the pause, info and arrow handlers and by onPause; only the continue handler clears
     * it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; this is the start value for a resumed
     * timer.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // The second exercise's name is read as the "previous" one, while the remaining fields all
        // come from the third exercise's data.
        ejercicio0Name  = Ent04Activity.ejercicio02;
        ejercicioName   = Ent04Activity.ejercicio03;
        ejercicioDesc   = Ent04Activity.desc03;
        ejercicioGif    = Ent04Activity.gif03;
        ejercicioVideo  = Ent04Activity.video03;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        String gif = ejercicioGif;
        // Glide loads the GIF location string from Ent04Activity into the animated view.
        Glide.with(this).load(gif).into(gifImageView);

        // Marks the third step indicator with the exercise icon, tinted dark red, and sets its
        // height to 100 pixels; the change takes effect at the view's first layout.
        ImageView reps_ejer = (ImageView) root.findViewById(R.id.ejer3);
        reps_ejer.setImageResource(R.drawable.ic_ejercicios);
        reps_ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        reps_ejer.getLayoutParams().height = 100;

        // Local final copies that the info click listener captures for the detail screen's extras.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Stopping the animation and setting isPaused halts the countdown before
                // DetailActCls opens. On return, onStart restarts the GIF, but the timer stays
                // stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Context context = getContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timePause is not a plain decimal
        // integer.
        duration = Integer.parseInt(Ent04Activity.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar empties from the opposite side as the percentage drops.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised here, before any handler or timer asks it to speak.
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = (ImageView)root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Only raises the flag; the running timer sees it at its next tick, within about
                // 100 ms, and cancels itself, leaving the last shown seconds on screen.
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference has been set to false.
                if(sharedPref.getBoolean("voz",true)) {
                    String entonces = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(entonces);
                }
            }
        });

        ImageView left = (ImageView)root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Setting both flags stops the countdown before M2 replaces this screen, and the
                // previous exercise is announced.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M2 fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView)root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and opens M3 at once, announcing the upcoming
                // exercise.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M3 fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView)root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz",true)) {
                    String entonces = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(entonces);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run; a timer cancelled earlier is
                // not restarted.
                isPaused = false;
                isCanceled = false;

                // Starts from the remaining milliseconds, so the bar and the seconds continue
                // where they stopped rather than from the full duration.
                long l = timeRemaining;
                new CountDownTimer(l, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds, truncated: 14999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // % de progreso del timer
                            int check = (int) (millisUntilFinished / (duration * 10));
                            // check is the percent of rest left: with duration 30 and 15000 ms
                            // remaining, 15000 / 300 gives 50, and 30000 gives 100.
                            progressBar.setProgress(check);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Stop the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the resumed timer ends, it opens M3 directly, without the whistle
                        // or speech that the first timer's end plays.
                        M3 fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created and runs over the full rest
        // length.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // % de progreso del timer
                    int check = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(check);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Stop the timer
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false, and the upcoming
                // exercise's name is spoken under the "voz" preference.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, because the last tick can leave it slightly above zero.
                progressBar.setProgress(0);
                M3 fragment = new M3();
                loadFragment(fragment);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause waits for the continue
        // button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting isPaused makes the running timer cancel itself on its next tick once the
        // fragment leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Needs the fragment to be attached, because getActivity supplies the manager; replace
        // removes this fragment from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
