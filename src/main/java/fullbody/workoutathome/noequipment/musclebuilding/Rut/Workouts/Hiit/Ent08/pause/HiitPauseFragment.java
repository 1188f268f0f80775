/*
 * Shows a rest countdown before exercise 09 that lasts Hiit08Act.timePause seconds, with the
 * exercise's name and GIF, and then swaps in M9. A CountDownTimer ticking every 100 ms updates the
 * seconds label and the progress bar while both isPaused and isCanceled are false. When either
 * flag is set, the next tick cancels that timer, with timeRemaining holding the last value it saw.
 * The continue button starts a new timer from that value. The arrow buttons jump to M9 or back to
 * ExerciseTimerFragment8. Spoken cues depend on the "voz" default preference and the whistle on
 * "pito", and both are on unless set to false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.Hiit08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.exercise.ExerciseTimerFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.exercise.M9;

/**
 * Rest screen shown between one exercise and the next; it counts down Hiit08Act.timePause seconds
 * and then replaces itself with M9 in R.id.content_main.
 */
public class HiitPauseFragment extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Holds the rest length in whole seconds, parsed once in onCreateView; every tick uses it to
     * scale the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Setting this true makes the running timer cancel itself on its next tick, and only the
     * continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * This is set only by the arrow buttons, and it stops the timer the same way as isPaused so
     * that it cannot fire onFinish after another fragment has been loaded.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick, so it lags the true remaining time by less than one 100 ms
     * interval, and it is the starting point when the timer is resumed.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container,
                false);

        // Asignar valores específicos para cada ejercicio
        ejercicio0Name = Hiit08Act.ejercicio08;
        // The screen describes exercise 09, the one that comes next, while ejercicio0Name holds
        // exercise 08 so the back arrow can announce it.
        ejercicioName = Hiit08Act.ejercicio09;
        ejercicioDesc = Hiit08Act.desc09;
        ejercicioGif = Hiit08Act.gif09;
        ejercicioVideo = Hiit08Act.video09;

        TextView tituloEjercicio = rootView.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer9 = rootView.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels and is set before the first layout pass, so it takes effect
        // without a requestLayout call.
        ejer9.getLayoutParams().height = 100;

        // Copias locales del título, descripción, GIF y video para el listener
        final String title = ejercicioName;
        // These final copies exist because the anonymous listener can capture only effectively
        // final locals.
        final String description = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, and onStart restarts only the GIF
        // afterwards, so the user has to press continue to resume the timer.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo de pausa de los ejercicios
        duration = Integer.parseInt(Hiit08Act.timePause); // tiempo de pausa en segundos

        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation flips the bar so it fills from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Inicializar el motor TTS
        ttsManager = new TTSManager();
        // The TTS engine starts in the background here; the calls to initQueue below depend on it
        // to speak.
        ttsManager.init(getContext());

        // Calcular el tiempo restante en milisegundos
        long timeLeftInMilliseconds = duration * 1000;

        // Pausar el cronómetro y avisar por voz
        ImageView buttonPausa = rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag, and the timer stops on its next tick, up to 100 ms later.
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Ir al siguiente fragmento al presionar la flecha derecha
        ImageView buttonRight = rootView.findViewById(R.id.right);
        // Both flags are set so the running timer stops without reaching onFinish, leaving M9 to
        // be loaded only once, here.
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        // Regresar al anterior fragmento al presionar la flecha izquierda
        ImageView buttonLeft = rootView.findViewById(R.id.left);
        // This goes back to exercise 08's timer fragment and announces exercise 08 rather than the
        // upcoming one.
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExerciseTimerFragment8());
            }
        });

        // Reanudar el cronómetro pausado
        ImageView buttonContinuar = rootView.findViewById(R.id.continuar);
        // Resuming clears both flags and starts a new timer from timeRemaining instead of
        // restarting the original one.
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Reanudar el cronómetro desde el tiempo restante
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives a percentage of the full rest period, for example a 20 s
                            // rest with 15000 ms left gives 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // cancel here ends this resumed timer, which lets a later continue
                            // start a new one without two timers updating the screen.
                            cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, finishing after a resume only loads M9
                    // and plays no whistle or spoken name.
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Iniciar el cronómetro
        new CountDownTimer(timeLeftInMilliseconds, 100) {
            // At the start millisUntilFinished is about duration * 1000, so the progress value
            // begins near 100 and falls toward 0.
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // This runs only if every tick saw both flags false, because a set flag cancels the
            // timer before it can finish.
            public void onFinish() {
                // Reproducir el sonido del silbato
                if (sharedPref.getBoolean("pito", true)) {
                    // A missing "pito" preference counts as true, so the whistle plays by default.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Vaciar la barra de progreso
                progressBar.setProgress(0);
                // The progress bar is emptied first because the last tick before finishing can
                // leave it slightly above zero.
                loadFragment(new M9());
            }
        }.start();

        return rootView;
    }

    /**
     * This restarts the GIF whenever the fragment becomes visible again, but it does not resume
     * the countdown.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reanudar el gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar el gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar el gif
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the same flag as the pause button, so
        // the timer does not keep running in the background.
        isPaused = true;
    }

    /**
     * The fragment must still be attached when this runs, because it gets the activity's
     * FragmentManager through getActivity. replace swaps the fragment in R.id.content_main without
     * adding to the back stack.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
