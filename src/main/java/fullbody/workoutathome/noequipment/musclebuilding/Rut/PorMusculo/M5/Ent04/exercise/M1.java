package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P2;

/**
 * First exercise of the routine: it runs a countdown of timeSerie seconds, then always moves to P2
 * and announces ejercicio02 as the next exercise.
 */
public class M1 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private SharedPreferences sharedPref;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M5_4Activity.ejercicio01;
        desc = M5_4Activity.desc01;
        gif = M5_4Activity.gif01;
        video = M5_4Activity.video01;
        ejercicioNext = M5_4Activity.ejercicio02;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Icon equipment
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView equipamiento = view.findViewById(R.id.ejer1);
        equipamiento.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = equipamiento.getLayoutParams();
        layoutParams.height = 100;

            LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
            linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    gifImageView.stopAnimation();
                    isPaused = true;
                    Intent intent = new Intent(M1.this.getContext(), DetailActCls.class);
                    intent.putExtra("titulo", titu);
                    intent.putExtra("desc", des);
                    intent.putExtra("gif", g);
                    intent.putExtra("video", v);
                    startActivity(intent);
                }
            });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number of seconds; a non-numeric value throws here and the
        // fragment cannot be created.
        duration = Integer.parseInt(M5_4Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Resume the countdown
                isCanceled = false; // Reset the canceled flag

                // Use the remaining time from the previous countdown to create a new countdown
                long timeToContinue = timeRemaining;

                // Pausing cancels the running timer on its next tick, so resuming creates a new
                // timer for the saved timeRemaining. Repeated taps on continuar without pausing
                // start extra timers that each call onCountdownFinish.
                new CountDownTimer(timeToContinue, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Guard in case the fragment was paused or skipped after this timer
                        // started; the timer then stops itself without touching the UI.
                        if (!isPaused && !isCanceled) { // Check if the countdown was paused or canceled before updating the text view and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress out of 100: remaining ms / (duration*10). For example,
                            // duration 30 with 15000 ms left gives 15000/300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate the progress percentage
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            cancel(); // Stop the countdown if it was paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Reproducir el audio correspondiente si la opción de sonido está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Reproducir el audio correspondiente si la opción de sonido está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true; // Pause the countdown

            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        // The left button pauses the countdown like the pause button
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the current animation
                gifImageView.stopAnimation();

                // Reproducir el audio correspondiente si la opción de sonido está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes any running timer cancel on its next tick, so it cannot
                // also reach onCountdownFinish and load P2 a second time.
                isPaused = true; // Pause the countdown
                isCanceled = true; // Cancel the countdown

                // Reproducir el audio correspondiente si la opción de sonido está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                // Load a new fragment
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180° so the bar shrinks from the opposite side as the remaining time falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the click handlers are set, but they only run after onCreateView returns,
        // so ttsManager is never null when they use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is an int, so duration * 1000 is computed in int before widening, e.g. 45 s
        // gives 45000 ms.
        long totalTime = duration * 1000; // Multiplica la duración en segundos por 1000 para obtener el tiempo total en milisegundos
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check if the countdown was paused or canceled before updating the text view and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate the progress percentage
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save the remaining time
                } else {
                    cancel(); // Stop the countdown if it was paused or canceled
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
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen, for example to DetailActCls, stops the countdown; it does not resume on
     * return until continuar is tapped.
     */
    @Override
    public void onPause() {
        super.onPause();
        // If the fragment is paused, pause the countdown
        gifImageView.stopAnimation();
        isPaused = true;

    }

    /**
     * On finish the whistle and the announcement of the next exercise each play only if their
     * preference is on; both default to enabled when unset.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Reproducir el efecto de sonido del pito si la opción está habilitada
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Reproducir el audio correspondiente si la opción de sonido está habilitada
        if (sharedPref.getBoolean("voz", true)) {
            String pausaNext = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausaNext + ejercicioNext);
        }

        // Cargar fragmento al finalizar la cuenta regresiva
        loadFragment(new P2());
    }

    /**
     * Replaces this fragment in the host's container; this requires it to be attached to a
     * FragmentActivity that has R.id.content_main.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
