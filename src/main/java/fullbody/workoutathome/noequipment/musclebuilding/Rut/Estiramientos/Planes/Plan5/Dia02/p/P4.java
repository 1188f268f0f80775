/*
 * Shows the rest countdown before exercise 05 of this day. It reads the exercise's name,
 * description, gif and video from static fields on Dia02, plays the gif, and counts down
 * Dia02.timePause seconds in 100 ms ticks, updating a number and a progress bar. Each unpaused
 * tick saves the time left in timeRemaining. The pause, info and navigation buttons and onPause
 * only set the isPaused/isCanceled flags, and the running timer cancels itself on its next tick.
 * Continue starts a new timer from timeRemaining, and finishing or navigating swaps in M5 or M4
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed once in onCreateView. Both timers also divide by duration *
     * 10 to scale the progress bar.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, navigation and onPause. While it is true, a tick cancels its timer
     * instead of updating views.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this, just before leaving the screen. Continue clears
     * it.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick. Continue builds its new timer from this value,
     * not from the full duration.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the left button uses ejercicio0Name (exercise 04), speaking it while going back.
        // Everything else on this screen concerns exercise 05.
        ejercicio0Name = Dia02.ejercicio03;
        ejercicioName = Dia02.ejercicio04;
        ejercicioDesc = Dia02.desc04;
        ejercicioGif = Dia02.gif04;
        ejercicioVideo = Dia02.video04;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer5 marker dark red. The height of 100 pixels is written straight into its
        // existing layout params.
        ImageView ejercicioImg = view.findViewById(R.id.ejer4);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicioImg.getLayoutParams();
        layoutParams.height = 100;

        // Final copies of the exercise data so the anonymous info listener can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout botonInfo = view.findViewById(R.id.info);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here halts the countdown at its next tick, so the rest does not run out
                // while the detail screen is open.
                isPaused = true;

                Intent enviar = new Intent(getContext(), DetailActCls.class);
                enviar.putExtra("titulo", titulo);
                enviar.putExtra("desc", desc);
                enviar.putExtra("gif", gif);
                enviar.putExtra("video", video);
                startActivity(enviar);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the opposite end as progress drops.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Crear instancia de TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example, 20 becomes 20000.
        long duration2 = duration * 1000;

        ((ImageView)view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference defaults to true, so every spoken cue plays unless the user
                // switched speech off.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ((ImageView)view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replace, so the live timer cancels on its next
                // tick instead of touching this fragment's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ((ImageView)view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ((ImageView)view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Clearing the flags lets the new timer's ticks run. A timer that already called
                // cancel() is not restarted.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved timeRemaining. This timer's onFinish only loads M5; it
                // skips the whistle and the spoken exercise name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of the rest still left. With duration 20, 20000 ms
                            // maps to 20000 / 200 = 100 and 5000 ms maps to 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                };

                countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built. It shares timeRemaining and
        // both flags with any timer that continue creates.
        CountDownTimer countDownTimer = new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                // The pito preference also defaults to true, so the whistle sounds unless it is
                // disabled.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to zero just before the next exercise fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };

        countDownTimer.start();

        return view;
    }

    /**
     * Restarts only the gif animation. A countdown stopped by onPause resumes only when the user
     * taps continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop animation
        gifImageView.stopAnimation();
    }

    /**
     * Setting isPaused here stops the countdown at its next tick whenever the fragment leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pause animation
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment in content_main in place of this one. It relies on getActivity(), so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
