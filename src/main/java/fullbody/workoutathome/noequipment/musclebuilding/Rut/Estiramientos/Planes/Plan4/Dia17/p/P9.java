/*
 * Runs a timed rest screen for the exercise held in Dia17's 09 fields, showing its title and GIF
 * and counting Dia17.timePause seconds down on a label and a progress bar before switching to the
 * M9 fragment. The click handlers and both timers share the isPaused, isCanceled and timeRemaining
 * fields. A handler that halts progress sets a flag, and the running timer cancels itself on its
 * next tick. Continuar then starts a new timer from the last saved remaining time. Left and right
 * go straight to M8 or M9, and when the first timer ends it may whistle and speak before loading
 * M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.fragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.fragments.M9;

public class P9 extends Fragment {
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds from Dia17.timePause; the progress percentage is scaled against
     * it.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Name read from Dia17.ejercicio08, spoken when the left button returns to M8.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, left, right and onPause; any timer that sees it true cancels itself on
     * its next tick.
     */
    private boolean isPaused = false;
    /**
     * Only left and right set it, stopping a timer that would still be pending after this fragment
     * is replaced; continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the latest running tick; continuar starts its timer from
     * this, so it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia17 statics are read once per view creation; changes made to them afterwards are
        // not picked up here.
        ejercicio0Name = Dia17.ejercicio08;
        ejercicioName = Dia17.ejercicio09;
        ejercicioDesc = Dia17.desc09;
        ejercicioGif = Dia17.gif09;
        ejercicioVideo = Dia17.video09;
        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide puts the GIF into the view, while playback is controlled separately through
        // startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // The ejer9 marker gets the color_rojo_dark tint and a height of 100 pixels.
        final ImageView ejer9 = v.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer9.getLayoutParams().height = 100;

        // Final locals give the anonymous info listener access to the exercise details.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout botoninfo9 = v.findViewById(R.id.info);
        // Info halts the GIF and the countdown, then opens DetailActCls with extras titulo, desc,
        // gif and video; counting resumes only through continuar.
        botoninfo9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // voz and pito are both read with a default of true, so voice and whistle are on unless a
        // preference turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException, and no view is returned.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // After a 180 degree rotation the bar drains toward the other end as progress drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // A single TTSManager per view is reused by every handler that speaks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "45" gives 45 × 1000 = 45000 milliseconds for the first timer.
        long millis = duration * 1000;

        //PAUSA 9

        ImageView stop22 = v.findViewById(R.id.pausa);
        // Pause just sets isPaused; the timer cancels on its next tick and timeRemaining keeps the
        // value continuar needs.
        stop22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación del GIF
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }
            }

        });

        ImageView left22 = v.findViewById(R.id.left);
        // Back sets both flags to stop the running timer, speaks the previous exercise name and
        // swaps in M8.
        left22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set isCanceled to true to cancel the timer
                // Verificar si se deben reproducir mensajes de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M8();
                loadFragment(fragment);

            }
        });

        ImageView right22 = v.findViewById(R.id.right);
        // Forward stops the timer the same way, speaks the current exercise name and swaps in M9
        // without a whistle.
        right22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set isCanceled to true to cancel the timer
                // Verificar si se deben reproducir mensajes de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        // Continuar clears both flags and starts a new timer from timeRemaining; a pause with 8300
        // ms left resumes at 8300 ms.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Reanudar la animación del GIF
                gifImageView.startAnimation();
                isPaused = false; // Set isPaused to false to resume the animation
                isCanceled = false;
                // Recrear el CountDownTimer con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si el temporizador está en pausa, cancelar el temporizador
                            cancel();
                        } else {
                            // Si el temporizador no está en pausa, actualizar el progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left is millisUntilFinished / (duration × 10): with
                            // duration 45 and 9000 ms left, 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante para poder recrear el temporizador con el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish only loads M9; the whistle and voice prompt of the first timer
                    // are not repeated.
                    public void onFinish() {
                        Fragment fragment = new M9();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });


        // Crear el temporizador
        new CountDownTimer(millis, 100) {

            // Checking the flags first means a pause or skip stops the timer on the next tick
            // without touching the display.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si el temporizador está en pausa, cancelar el temporizador
                    cancel();
                } else {
                    // Si el temporizador no está en pausa, actualizar el progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: with duration 10 and 7000 ms left, 7000 / 100 gives a progress of
                    // 70.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante para poder recrear el temporizador con el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // Whistle and voice follow pito and voz; the bar is set to 0 and M9 then replaces this
            // fragment.
            public void onFinish() {
                // Verificar si se debe reproducir el sonido
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Verificar si se deben reproducir mensajes de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts; isPaused is left unchanged, so a countdown halted in onPause
        // waits for continuar.
        super.onStart();
        // Reproduce la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausa la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausa la animación del GIF
        gifImageView.stopAnimation();
        // Marking the screen paused here makes the running timer cancel itself on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; the fragment manager comes from getActivity(),
     * so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
