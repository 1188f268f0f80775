/*
 * Runs a rest countdown before one exercise in a chain of fragments, then replaces itself in
 * content_main with the next screen. onCreateView reads the exercise texts from static fields of
 * M3_2Activity, loads the animation into gifImageView and starts a timer that counts down
 * timePause seconds in 100 ms ticks, updating a number and a progress bar. The pause and info
 * buttons and onPause set isPaused, so the running timer cancels itself on its next tick while
 * timeRemaining keeps the last ticked value. The continue button starts a fresh timer from that
 * value. The left button goes to M9, while the right button and the end of either timer go to M10,
 * with spoken names when "voz" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.M3_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.timer.M9;

/**
 * The fragment is built entirely in onCreateView; its listeners and timers share the flags and
 * counters below.
 */
public class P10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Rest length in whole seconds, parsed from M3_2Activity.timePause and reused as the progress
     * divisor.
     */
    private int duration;
    /**
     * Set only by the left and right buttons and cleared by continue; either flag stops a timer on
     * its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick; it is the start value of the timer that
     * continue creates.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name holds the previous exercise, spoken by the left button; the others describe
     * the upcoming exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Set by pause, info and onPause, and cleared only by the continue button.
     */
    private boolean isPaused = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 09 is the exercise before this rest and index 10 the one after it.
        ejercicio0Name = M3_2Activity.ejercicio09;
        ejercicioName = M3_2Activity.ejercicio10;
        ejercicioDesc = M3_2Activity.desc10;
        ejercicioGif = M3_2Activity.gif10;
        ejercicioVideo = M3_2Activity.video10;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejercicio = view.findViewById(R.id.ejer10);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params take pixels, so this marker is 100 px tall whatever the screen density.
        ejercicio.getLayoutParams().height = 100;


        // Local copies captured by the info listener, read when this view is created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown as well as the animation, so the
                // user must press continue on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        // Default preferences supply the "voz" speech and "pito" whistle settings, both treated as
        // on when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as a positive whole number: parseInt throws on non-numeric text,
        // and 0 would make the progress divisor below zero.
        duration = Integer.parseInt(M3_2Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it shrinks from the opposite side as time runs
        // out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        ImageView ic_pausa = view.findViewById(R.id.pausa);
        ic_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here; the running timer sees it on its next tick and
                // cancels itself there.
                gifImageView.stopAnimation();
                isPaused = true; // Establecer la bandera de pausa

                if (sharedPref.getBoolean("voz", true)) {
                    String pausado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausado);
                }
            }
        });


        ImageView ic_left = view.findViewById(R.id.left);
        ic_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the transaction so the current timer stops instead
                // of finishing and loading M10 as well.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseName = ejercicio0Name;
                    ttsManager.initQueue(exerciseName);
                }

                // getActivity() requires the fragment to still be attached when the button is
                // tapped.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                M9 fragment = new M9();
                transaction.replace(R.id.content_main, fragment);
                transaction.commit();
            }
        });

        ImageView ic_right = view.findViewById(R.id.right);
        ic_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead raises the same flags as going back, then loads M10 at once.
                isPaused = true;
                isCanceled = true;

                String ejercicio = ejercicioName;

                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseName = ejercicio;
                    ttsManager.initQueue(exerciseName);
                }

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                M10 fragment = new M10();
                transaction.replace(R.id.content_main, fragment);
                transaction.commit();
            }
        });

        ImageView ic_continuar = view.findViewById(R.id.continuar);
        ic_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();
                isPaused = false; // Restablecer la bandera de pausa
                isCanceled = false; // Restablecer la cancelación del conteo

                // Resumes from the saved value: a pause at 7300 ms left restarts this new timer at
                // 7300 ms, ticking every 100 ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Both flags are checked again, so a later pause also stops this resumed
                        // timer.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el conteo regresivo si se ha pausado el Fragment o se ha cancelado el conteo
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one loads M10 with no whistle, speech
                    // or progress reset.
                    @Override
                    public void onFinish() {
                        // Reemplazar con el siguiente Fragment

                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        M10 fragment = new M10();
                        transaction.replace(R.id.content_main, fragment);
                        transaction.commit();

                    }
                };

                // Iniciar el conteo regresivo
                countDownTimer.start();
            }
        });

        // First countdown, started as soon as the view is created, for the full durationMillis.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el conteo regresivo si se ha pausado el Fragment o se ha cancelado el conteo
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reemplazar con el siguiente Fragment

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                String ejercicio = ejercicioName;

                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseName = ejercicio;
                    ttsManager.initQueue(exerciseName);
                }

                // Clears the bar explicitly, since the final tick may leave a small positive
                // value.
                progressBar.setProgress(0);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                M10 fragment = new M10();
                transaction.replace(R.id.content_main, fragment);
                transaction.commit();

            }
        };
        countDownTimer.start();

        return view;
    }

    /**
     * Restarts the animation each time the fragment becomes visible, but not the countdown.
     */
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
     * Leaving the screen stops the countdown through isPaused; coming back does not resume it
     * until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Establecer la bandera de pausa
    }

    /**
     * Replaces content_main with the given fragment, the same transaction the buttons build
     * inline.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
