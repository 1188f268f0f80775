/*
 * Runs the timed first exercise of the Dia18 session and then hands over to
 * ExercisePauseFragment2. It shows the exercise name and GIF and counts down Dia18.timeSerie
 * seconds in 100 ms ticks, on a numeric label and a reversed progress bar. Pausing is cooperative:
 * the pause, left, detail and onPause paths only set isPaused, and the running timer cancels
 * itself on its next tick while timeRemaining keeps the last ticked value. The resume button
 * starts a new timer from timeRemaining, and the skip button or a finished countdown loads the
 * pause fragment. Spoken cues through TTSManager and the whistle follow the "voz" and "pito"
 * preferences, both on unless stored as false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.exercise;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.pause.ExercisePauseFragment2;

public class ExerciseFragment extends Fragment {

    /**
     * Countdown length in seconds, parsed from Dia18.timeSerie. It is used both to start the timer
     * and to scale the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    String gif;
    String video;
    /**
     * Both flags are checked on every tick. isCanceled is set by the skip button, so a timer left
     * running stops once the pause fragment takes over.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. The resume button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Always takes the first Dia18 entry, with the second entry's name kept as the upcoming
        // exercise announced at the end.
        ejercicio = Dia18.ejercicio01;
        desc = Dia18.desc01;
        gif = Dia18.gif01;
        video = Dia18.video01;
        ejercicioNext = Dia18.ejercicio02;

        TextView editTextNombreEjercicio = root.findViewById(R.id.titulo);
        editTextNombreEjercicio.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These locals are captured by the detail listener and sent to DetailActCls under the keys
        // "titulo", "desc", "gif" and "video".
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView herramienta1 = root.findViewById(R.id.ejer1);
        herramienta1.setImageResource(R.drawable.ic_tool_8);
        herramienta1.getLayoutParams().height = 100;
        herramienta1.getLayoutParams().height = 100;

        LinearLayout detailButton = root.findViewById(R.id.info);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown. On return it stays paused until the
                // resume button is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer. For
        // example, "30" gives a 30-second countdown.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView resumeButton = root.findViewById(R.id.continuar);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer continues from the last ticked value, so a pause loses at most one
                // 100 ms interval.
                long timeInFuture = timeRemaining;

                // Create a new CountDownTimer with the remaining time
                new CountDownTimer(timeInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the initial timer below.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or canceled timer stops itself here; resuming creates a new
                            // timer instead of restarting this one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView textoButton = root.findViewById(R.id.pausa);
        textoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });
        // The left arrow behaves exactly like the pause button.
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets isCanceled as well as isPaused, so the running timer cancels itself on its
                // next tick after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String strPause = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(strPause + next);
                }

                // Load the next fragment
                Fragment newFragment = new ExercisePauseFragment2();
                loadFragment(newFragment);
            }
        });

        // These views and ttsManager are assigned after the listeners are registered but before
        // any timer starts. Listeners run only after the view is shown, so every callback finds
        // them set.
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it shrink toward the opposite end as the percentage
        // falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example, 30 gives 30000.
        long timeInFuture = duration * 1000;
        new CountDownTimer(timeInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division gives the percentage of time left. With duration 30 the
                    // divisor is 300, so 15000 ms left gives 50 and 3000 ms gives 10.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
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

    /**
     * Leaving the foreground pauses the countdown. onStart restarts only the GIF, so the timer
     * waits for the resume button.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared end step for both timers. It empties the bar, plays the whistle if "pito" is on, and
     * announces the pause string followed by the next exercise name if "voz" is on. It then swaps
     * in ExercisePauseFragment2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String strPause = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(strPause + next);
        }

        Fragment newFragment = new ExercisePauseFragment2();
        loadFragment(newFragment);
    }

    /**
     * Uses the activity's fragment manager to replace this fragment in content_main. getActivity()
     * is non-null only while the fragment is attached, so this must be called while it is
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager f = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = f.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
