/*
 * Runs the rest countdown between the fifth and sixth exercises of Dia13. It shows the upcoming
 * exercise's title and animation and counts Dia13.timePause seconds down on a text view and a
 * progress bar, then replaces itself with ExerciseTimerFragment6. The buttons, the lifecycle
 * callbacks and the timers share the isPaused and isCanceled flags. Setting either flag makes the
 * running CountDownTimer cancel itself at its next tick, and timeRemaining records where it
 * stopped so Continuar can start a fresh timer from there. Spoken cues depend on the "voz"
 * preference and the whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens.ExerciseTimerFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens.ExerciseTimerFragment6;

/**
 * Rest screen shown between exercise five and exercise six of this day; it counts down the pause,
 * then moves on to the ExerciseTimerFragment6 screen.
 */
public class P6 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when Back returns to it.
     * The other four fields describe the exercise this pause leads into and are filled in
     * onCreateView.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Every tick of whichever timer is running reads both flags, and either one being true makes
     * that timer cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TTSManager ttsManager = null;
    /**
     * Last millisecond count recorded by a live tick; Continuar starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read from static fields of Dia13 each time the view is built: index 05 is the
        // exercise before this pause, and 06 is the one after it.
        ejercicio0Name = Dia13.ejercicio05;
        ejercicioName = Dia13.ejercicio06;
        ejercicioDesc = Dia13.desc06;
        ejercicioGif = Dia13.gif06;
        ejercicioVideo = Dia13.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer6 icon red and sets its height to 100 pixels by changing the view's own
        // LayoutParams object in place.
        ImageView ejercicios = view.findViewById(R.id.ejer6);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicios.getLayoutParams();
        params.height = 100;
        // Final locals handed to the info listener, so the detail screen receives the values
        // captured when the view was built.
        final String titulo1 = ejercicioName;
        final String desc1 = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String video1 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused before opening DetailActCls halts the countdown, and it stays
                // halted after returning until Continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        TextView textTimer = view.findViewById(R.id.textPausa);
        textTimer.setText(R.string.preparate);

        // Initialize shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds for this day
        duration = Integer.parseInt(Dia13.timePause);

        // Assign the progress bar to a variable
        progressBar = view.findViewById(R.id.progressBar);
        // A half turn makes the bar's filled part shrink from the opposite end as the progress
        // value drops.
        progressBar.setRotation(180);

        // Assign the text view for countdown digits to a variable
        textView = view.findViewById(R.id.timer);

        // One TTSManager per view; every spoken cue below goes through its initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Length of the timer in milliseconds
        long timeToCountDownInMs = duration * 1000;

        // Pause Button
        ImageView pausa = view.findViewById(R.id.pausa);

        // Pausing only sets the flag. The running timer notices it on its next tick, up to 100 ms
        // later, and cancels, leaving timeRemaining at the last value recorded. "voz" counts as
        // true when unset.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Back Button
        ImageView back = view.findViewById(R.id.left);

        // Speaks the previous exercise's name and goes back to ExerciseTimerFragment5.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops whichever timer is running, so it cannot also load
                // ExerciseTimerFragment6
                // after this screen has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExerciseTimerFragment5());
            }
        });
        // Skip Button
        ImageView skip = view.findViewById(R.id.right);

        skip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Stops the running timer so its onFinish cannot load ExerciseTimerFragment6 a
                // second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The next exercise is announced here because skipping bypasses the onFinish
                    // that would otherwise speak it.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExerciseTimerFragment6());
            }
        });

        // Continuar Button
        ImageView continuar = view.findViewById(R.id.continuar);

        // Clears both flags before starting, so the new timer's first tick is not cancelled, then
        // counts down from timeRemaining. For example, paused with 12400 ms left, it resumes at
        // 12400 and shows 12.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a percentage of the pause. With duration
                            // 30 the divisor is 300, so 15000 ms left gives 50 and 3000 ms gives
                            // 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Finishing after a resume goes straight to ExerciseTimerFragment6, without
                        // the whistle or the
                        // spoken name the first countdown gives.
                        loadFragment(new ExerciseTimerFragment6());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, ticking every 100 ms over the
        // full pause.
        new CountDownTimer(timeToCountDownInMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 4900 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only when "pito" is true, which is also the default when it is
                // unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The last tick can leave the bar above zero, so it is emptied explicitly before
                // the screen changes.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment6());
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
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
        isPaused = true;
    }
    /**
     * Swaps the given fragment into content_main of the host activity. getActivity() is
     * dereferenced directly, so the fragment must still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
