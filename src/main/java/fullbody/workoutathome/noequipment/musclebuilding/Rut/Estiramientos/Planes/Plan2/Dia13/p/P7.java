/*
 * Runs the rest countdown between the sixth and seventh exercises of Dia13. It shows the next
 * exercise's title and animation and counts Dia13.timePause seconds down on a text view and a
 * reversed progress bar before replacing itself with ExerciseTimerFragment7. Buttons, lifecycle
 * callbacks and timers coordinate only through the isPaused and isCanceled flags, which any tick
 * checks before cancelling itself. timeRemaining keeps the last recorded count so Continuar can
 * resume from it with a new timer. The "voz" preference gates speech, and "pito" gates the
 * whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens.ExerciseTimerFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens.ExerciseTimerFragment7;

/**
 * Rest screen between exercise six and exercise seven; when the countdown ends it opens
 * ExerciseTimerFragment7.
 */
public class P7 extends Fragment {
    /**
     * ejercicio0Name is the name of the exercise before this pause, spoken when Back returns to
     * it. The remaining four describe the exercise that follows and are set in onCreateView.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Both flags are checked on each tick of the active timer, and if either is true that timer
     * cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TTSManager ttsManager = null;
    /**
     * Updated only by ticks that run while unpaused; the timer created by Continuar starts from
     * it.
     */
    private long timeRemaining = 0;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from Dia13's static fields whenever the view is created: 06 is the preceding
        // exercise, and 07 is the upcoming one.
        ejercicio0Name = Dia13.ejercicio06;
        ejercicioName = Dia13.ejercicio07;
        ejercicioDesc = Dia13.desc07;
        ejercicioGif = Dia13.gif07;
        ejercicioVideo = Dia13.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer7 icon with a red tint and a height of 100 pixels, set on the view's
        // existing LayoutParams object.
        ImageView ejercicios = view.findViewById(R.id.ejer7);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicios.getLayoutParams();
        params.height = 100;
        // Captured as final locals for the info listener, so the detail screen gets the values
        // from view creation.
        final String titulo1 = ejercicioName;
        final String desc1 = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String video1 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The countdown halts through isPaused while DetailActCls is open and does not
                // resume on return until Continuar is pressed.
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
        // Rotated half a turn, the bar empties from the opposite end as its value falls.
        progressBar.setRotation(180);

        // Assign the text view for countdown digits to a variable
        textView = view.findViewById(R.id.timer);

        // Each view gets its own TTSManager; all announcements below call its initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Length of the timer in milliseconds
        long timeToCountDownInMs = duration * 1000;

        // Pause Button
        ImageView pausa = view.findViewById(R.id.pausa);

        // Only the flag changes here. The active timer cancels on its next tick, within 100 ms,
        // and timeRemaining keeps the last recorded value. An unset "voz" counts as true.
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

        // Announces the previous exercise and returns to ExerciseTimerFragment6.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop any timer still running, so it cannot open ExerciseTimerFragment7
                // after the user has
                // left this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExerciseTimerFragment6());
            }
        });
        // Skip Button
        ImageView skip = view.findViewById(R.id.right);

        skip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Cancels the running timer so ExerciseTimerFragment7 is not loaded a second time
                // when it ends.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping never reaches the onFinish that would announce the next exercise,
                    // so it is spoken here instead.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExerciseTimerFragment7());
            }
        });

        // Continuar Button
        ImageView continuar = view.findViewById(R.id.continuar);

        // Both flags are reset first so the new timer is not cancelled on its first tick, and it
        // runs from timeRemaining. If paused at 8700 ms, it restarts at 8700 and shows 8.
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
                            // Remaining share of the pause in percent. For duration 20 the divisor
                            // is 200, so 10000 ms gives 50 and 2000 ms gives 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reaching the end after a resume opens ExerciseTimerFragment7 directly,
                        // skipping the whistle
                        // and the announcement.
                        loadFragment(new ExerciseTimerFragment7());
                    }
                }.start();
            }
        });

        // Initial countdown over the whole pause, started during onCreateView with a 100 ms tick
        // interval.
        new CountDownTimer(timeToCountDownInMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so 2999 ms shows 2.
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
                // The whistle sounds only if "pito" is true, or if it has never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The final tick may not reach zero, so the bar is cleared before moving on.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment7());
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
     * Replaces content_main in the host activity with the given fragment. It dereferences
     * getActivity(), so it requires the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
