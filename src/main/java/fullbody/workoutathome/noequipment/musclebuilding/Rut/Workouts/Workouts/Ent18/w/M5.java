/*
 * Runs one timed exercise step, reading the fifth exercise's title, description, animation and
 * video, plus the sixth's title, from static fields of Ent18Activity. The step length in seconds
 * comes from the timeSerie string. onCreateView wires the buttons and starts a countdown that
 * ticks every 100 ms. Each tick checks the shared isPaused and isCanceled flags and either
 * refreshes the label, progress bar and timeRemaining or cancels itself. Pausing only sets a flag,
 * and continuing starts a new timer from timeRemaining. On finish or skip it may whistle and
 * speak, per the "pito" and "voz" preferences, then swaps P5 or P6 into R.id.content_main.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p.P6;

/**
 * The flags and timeRemaining are shared by the first timer, every timer started by continuar and
 * the lifecycle callbacks, so a pause set anywhere is seen by whichever timer is running.
 */
public class M5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Step length in whole seconds, parsed from Ent18Activity.timeSerie; the continuar timer also
     * uses it to scale the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by the info, pause and skip buttons and by onPause; a running timer reads it on its next
     * tick and cancels itself, so the display freezes within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip buttons and cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Kept as a field so the click handlers and lifecycle callbacks can start and stop its
     * animation.
     */
    private GifImageView gifImageView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

      // Read at view creation, so Ent18Activity's static fields must already hold this workout's
      // data by then.
      ejercicio = Ent18Activity.ejercicio05;
      desc = Ent18Activity.desc05;
      gif = Ent18Activity.gif05;
      video = Ent18Activity.video05;
      ejercicioNext = Ent18Activity.ejercicio06;

      TextView ejer = view.findViewById(R.id.titulo);
      ejer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies for the info handler to capture; they keep the values read here.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Marks step indicator R.id.ejer5 with ic_tool_8 and sets the height in its existing
        // LayoutParams object to 100 pixels.
        ImageView ivEjer5 = view.findViewById(R.id.ejer5);

        ivEjer5.setImageResource(R.drawable.ic_tool_8);


        ViewGroup.LayoutParams params = ivEjer5.getLayoutParams();
        params.height = 100;


        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el temporizador

                // Iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // The preferences are fetched here so the handlers and onCountdownFinish can read "voz"
        // and "pito"; parseInt throws NumberFormatException if timeSerie is not an integer string.
        String theme = Ent18Activity.timeSerie;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

           // Get the time in seconds
        duration   = Integer.parseInt(theme);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false; // Reanudar el temporizador
                isCanceled = false;
                // This local shadows the field and holds remaining milliseconds, not the step
                // length; with timeRemaining 12000 the new timer runs 12 s.
                long duration = timeRemaining;

                // Iniciar el temporizador
                new CountDownTimer(duration, 100) {  // Actualizar cada 100 ms
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The field duration (seconds) times 10 is milliseconds per percent,
                            // the same scale as the first timer: for 30 s that is 300, so 12000 ms
                            // left gives 40.
                            int progress = (int) (millisUntilFinished / (M5.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true when never set, so voice is on unless turned off.
                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No timer is cancelled here directly; the running one cancels itself on its next
                // tick once isPaused is true.
                gifImageView.stopAnimation();

                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Backward skip: both flags stop the running timer, the pausa string plus the
                // current exercise name is spoken, and P5 replaces this fragment.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador

                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String exercise = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(exercise + next);
                }

                P5 fragment = new P5();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward skip speaks ejercicioNext and loads P6, the same target as
                // onCountdownFinish.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador

                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String exercise = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(exercise + next);
                }

                P6 fragment = new P6();
                loadFragment(fragment);
            }
        });

        // These views must be bound before the timer below starts, since its ticks write to them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // Rotar la barra 180 grados para invertir la dirección
        textView = view.findViewById(R.id.timer);

        // Created before the timer, whose onFinish speaks through it, and before any click can
        // reach it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calcular la cantidad de milisegundos
        long duration = this.duration * 1000;

        // Iniciar el temporizador
        new CountDownTimer(duration, 100) {  // Actualizar cada 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 12900 ms left shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Here duration is the local total in milliseconds, so duration / 100 is
                    // milliseconds per percent; for 30 s the bar starts at 100 and falls to 0.
                    int progress = (int) (millisUntilFinished / (duration / 100));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // This ends only this timer instance; continuar never resumes it but creates a
                    // new one.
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
        // Restarts the animation whenever the fragment becomes visible, even while the countdown
        // remains paused.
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
        // With no onResume override, coming back leaves the countdown paused until continuar is
        // pressed.
        isPaused = true; // Pausar el temporizador
    }

    /**
     * Reached from either timer's onFinish: zeroes the bar, whistles if "pito" (default true) is
     * set, speaks the pausa string plus ejercicioNext if "voz" is set, then loads P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        boolean pitoEnabled = sharedPref.getBoolean("pito", true);
        if (pitoEnabled) {
            SoundPool.playWhistle(getContext());
        }
        boolean vozEnabled = sharedPref.getBoolean("voz", true);
        if (vozEnabled) {
            String exercise = getResources().getString(R.string.pausa);
            ttsManager.initQueue(exercise + ejercicioNext);
        }
        P6 fragment = new P6();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills R.id.content_main in the host activity; commit schedules the
        // swap, and with no back stack entry Back does not return here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
