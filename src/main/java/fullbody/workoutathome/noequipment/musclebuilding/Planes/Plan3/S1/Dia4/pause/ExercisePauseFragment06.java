/*
 * Runs a rest countdown before the exercise stored in Dia04ActTime.ejercicio06, showing its name
 * and animation, then replaces itself with M6 in the activity's content_main container.
 * onCreateView reads the exercise data from static fields of Dia04ActTime, wires the buttons and
 * starts a countdown whose length comes from Dia04ActTime.timePause. The timers, the buttons and
 * onPause share the isPaused, isCanceled and timeRemaining fields. Pausing works by letting the
 * running timer see a flag on its next tick and cancel itself, after which the continue button
 * starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.pause;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 6 of this day. It counts down the pause, then swaps itself for
 * M6. Back goes to exercise 5.
 */
public class ExercisePauseFragment06 extends Fragment {

    /**
     * Both show the time left and are written from every timer's onTick.
     */
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Pause length in seconds, parsed from Dia04ActTime.timePause; it sets the first timer's
     * length and is the divisor for the progress percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    /**
     * Read on every tick: once true, the running timer cancels itself at its next tick rather than
     * at the moment of the click.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons before they swap fragments, so the old timer stops instead
     * of carrying on; only the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button restarts from this
     * value, so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the previous exercise (ejercicio05) and is spoken when going back; the
     * other four fields all describe exercise 06.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from static fields when the view is created, so they reflect whatever Dia04ActTime
        // holds at that moment.
        ejercicio0Name = Dia04ActTime.ejercicio05;
        ejercicioName = Dia04ActTime.ejercicio06;
        ejercicioDesc = Dia04ActTime.desc06;
        ejercicioGif = Dia04ActTime.gif06;
        ejercicioVideo = Dia04ActTime.video06;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_ejercicios);

        // SRC_IN keeps the icon's shape but replaces its colour with color_rojo_dark, marking the
        // ejer6 step.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Obtenemos el LayoutParams de la ImageView
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Cambiamos la altura a 100 píxeles
        int heightInPixels = (100);
        // The value is raw pixels, not dp, so the marker's physical size changes with screen
        // density.
        params.height = heightInPixels;

        // Local copies that the anonymous info listener captures as effectively final values.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses both the GIF and the countdown; the timer stops
                // at its next tick and only the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;

                // The detail screen receives title, description, GIF and video under the keys
                // titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView mTextPause = view.findViewById(R.id.textPausa);
        mTextPause.setText(R.string.preparate);

        // Holds the "voz" and "pito" flags read below; getBoolean defaults both to true when they
        // were never saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia04ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the fill direction, so the bar drains from the opposite
        // side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // init must run before any initQueue call made by the listeners and timers below.
        ttsManager.init(getContext());

        // Total countdown in milliseconds, e.g. a timePause of 30 gives 30000.
        long preparando = duration * 1000;

        ImageView imagePausa = view.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación y el GIF
                gifImageView.stopAnimation();

                // Actualizar el estado
                isPaused = true;

                // Spoken feedback is given only when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

            }
        });

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap so the running timer cancels itself on its
                // next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                    // Going back speaks the previous exercise's name and loads M5.
                    loadFragment(new M5());

            }
        });

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead cancels the countdown the same way and loads M6 at once.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M6());


            }
        });

        ImageView imageContinuar = view.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                // Reanudar la animación del GIF
               gifImageView.startAnimation();

                // Actualizar el estado
                isPaused = false;
                isCanceled = false;

                // Restarts from the last value saved by a running tick; the new timer uses the
                // same flag checks, so pause can stop it again.
                long startTime = timeRemaining;

                new CountDownTimer(startTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Comprobar si el temporizador está pausado o cancelado
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));

                            // Percentage of the pause left, equal to remaining × 100 / (duration ×
                            // 1000); with duration 30, 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling here leaves timeRemaining at the last value written while
                            // running.
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    public void onFinish() {
                        // A resumed countdown only loads M6; the whistle, voice and progress reset
                        // happen only in the first timer's onFinish.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, before onStart runs.
        new CountDownTimer(preparando, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Comprobar si el temporizador está pausado o cancelado
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            public void onFinish() {

                // The whistle plays only when "pito" is on, which is also its default.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Empties the bar before the swap, since the last tick may have left it above 0.
                progressBar.setProgress(0);

                loadFragment(new M6());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF animation; the countdown stays stopped until continue is tapped.
        super.onStart();

        // Iniciar la animación del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Setting isPaused means returning from the detail screen or from the background leaves
        // the countdown stopped until continue is tapped.
        super.onPause();

        // Pausar la animación del GifImageView
        gifImageView.stopAnimation();

        // Actualizar el estado
        isPaused = true;
    }


    /**
     * Replaces whatever is in content_main of the host activity; with no addToBackStack call, Back
     * does not return to this pause screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
