/*
 * Runs the countdown screen for exercise three of the Ent18 routine, then moves to the rest screen
 * before exercise four. It shows exercise three's title and GIF from Ent18Activity statics, keeps
 * exercise four's name for speech, and counts down timeSerie seconds on a label and a draining
 * progress bar. The click handlers and the running CountDownTimer coordinate only through
 * isPaused, isCanceled and timeRemaining: handlers raise flags, ticks cancel their own timer when
 * a flag is up, and continuar starts a new timer from the saved remainder. Back leads to P3, while
 * forward and normal completion announce exercise four and lead to P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.Ent18Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p.P4;

public class M3 extends Fragment {
    /**
     * Exercise three's data, refreshed from Ent18Activity each time the view is created.
     */
    String ejercicio, desc, gif, video;
    /**
     * Exercise four's name, used in the spoken hand-off by the forward button and at completion.
     */
    String ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per set from Ent18Activity.timeSerie; it must be above zero, since duration * 10
     * divides the remaining time for the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * When this is true, the next tick cancels its timer instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Raised by the back and forward buttons together with isPaused, so the timer stops before the
     * screen is swapped.
     */
    private boolean isCanceled = false;
    /**
     * The last remaining time recorded by an unpaused tick; this is the starting length for the
     * timer that continuar creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read at inflation, so the activity must already have filled these statics.
        ejercicio = Ent18Activity.ejercicio03;
        desc = Ent18Activity.desc03;
        gif = Ent18Activity.gif03;
        video = Ent18Activity.video03;
        // Kept so the spoken cue can name exercise four before P4 appears.
        ejercicioNext = Ent18Activity.ejercicio04;



        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The values passed to the detail screen are fixed at the moment the view is created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // The slot for this exercise, ejer3, gets the tool_8 icon and a height of 100 pixels,
        // since layout params take raw pixels.
        ImageView ejercicioTools = view.findViewById(R.id.ejer3);
        ejercicioTools.setImageResource(R.drawable.ic_tool_8);
        ejercicioTools.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Pauses the count, then opens DetailActCls with the extras titulo, desc, gif and video;
        // the lifecycle onPause also raises isPaused while that activity is on top.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });



        // Default preferences supply the voz and pito switches read by the listeners and at
        // completion.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // With timeSerie "20" each set lasts 20 seconds; non-numeric text makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Ent18Activity.timeSerie);


        ImageView iniciar = view.findViewById(R.id.continuar);
        // Continue button: it resets both flags and runs a new timer for just the saved remainder,
        // so a count paused at 5,300 ms resumes at 5 seconds.
        iniciar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining; // Tiempo restante en milisegundos

                new CountDownTimer(remainingTime, 100 /*intervalo de tiempo en milisegundos*/) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 20,000 ms maps to 100, 5,000
                            // ms to 25 and under 200 ms to 0.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancel on a raised flag; timeRemaining keeps the value from the
                            // previous unpaused tick.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // voz counts as true unless it has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, before any click can be
                    // delivered.
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView parar = view.findViewById(R.id.pausa);
        parar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Back button: it halts the timer, speaks the pausa string directly followed by this
        // exercise's name, and shows P3.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(mensaje + next);
                }
                Fragment pauseExerciseFragment = new P3();
                loadFragment(pauseExerciseFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Forward button: it halts the timer the same way, names exercise four, and shows P4, the
        // same destination that completion reaches.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(mensaje + next);
                }

                Fragment pauseExerciseFragment = new P4();
                loadFragment(pauseExerciseFragment);
            }
        });



        // Found before the first timer starts, because its ticks update the bar and the label.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite end as the value falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalTimeInMillis = duration * 1000;  // Tiempo total en milisegundos
        // Counting begins immediately when the view is built, without waiting for continuar.
        new CountDownTimer(totalTimeInMillis, 100 /* intervalo de 100 ms */) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the GIF; a count halted by onPause needs continuar to run again.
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
        isPaused = true; // Pausa el temporizador cuando se pausa el fragmento
    }

    /**
     * Completion path: it zeroes the bar, whistles if pito is true (default true), announces
     * exercise four when voz is true, then loads P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(mensaje + next);

        }
        // The hand-off to P4 happens regardless of the sound settings.
        Fragment relaxationFragment = new P4();
        loadFragment(relaxationFragment);

    }

    /**
     * Places the given fragment in content_main through the host activity's fragment manager. This
     * needs the fragment to be attached, and commit only schedules the swap.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
