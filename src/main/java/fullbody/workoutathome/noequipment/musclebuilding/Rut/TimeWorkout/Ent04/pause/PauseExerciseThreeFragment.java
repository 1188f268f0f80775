/*
 * Runs the rest countdown before the third exercise of the Time04Act routine, taking that
 * exercise's name, description, gif and video from Time04Act's static fields. onCreateView builds
 * the screen, starts a countdown of timePause seconds and wires the buttons. Each tick updates the
 * seconds label and progress bar unless isPaused or isCanceled is set, in which case that timer
 * cancels itself. The pause and info buttons and onPause only set isPaused. Previous and next also
 * set isCanceled and swap the content_main fragment at once. Continue starts a fresh timer from
 * timeRemaining, the last value an active tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.Time04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.w.M3;

/**
 * Rest screen shown before the third exercise of this routine. A countdown of Time04Act.timePause
 * seconds runs, then M3 replaces this one unless the user skips, goes back
 * or pauses.
 */
public class PauseExerciseThreeFragment extends Fragment {

    /**
     * Shows whole seconds left, written by each active tick of either timer.
     */
    private TextView textView;

    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Time04Act.timePause; also the base of the progress
     * divisor.
     */
    private int duration;
    /**
     * Created and initialised in onCreateView; every spoken cue goes through it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Both flags are checked on every tick of both timers; if either is true the tick skips the UI
     * update and cancels that timer, so a stop takes effect on the next tick rather than
     * immediately.
     */
    private boolean isPaused = false; // Variable para rastrear si el temporizador está en pausa
    private boolean isCanceled = false; // Variable para rastrear si el temporizador se canceló
    /**
     * Written only by active ticks, so after a pause it holds the last remaining time seen, which
     * continue uses as the new timer's length.
     */
    private long timeRemaining = 0; // Almacenar el tiempo restante

    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back to M2; the other four
     * describe the upcoming exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public View onCreateView(LayoutInflater inflanter, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflanter.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);


        // Read once here, so later changes to Time04Act's fields do not reach this screen.
        ejercicio0Name = Time04Act.ejercicio02;
        ejercicioName = Time04Act.ejercicio03;
        ejercicioDesc = Time04Act.desc03;
        ejercicioGif = Time04Act.gif03;
        ejercicioVideo = Time04Act.video03;


        TextView titulo = rootView.findViewById(R.id.titulo);

        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif from ejercicioGif; the lifecycle methods below start and stop its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Highlights the third exercise marker with a red tint and a layout height of 100, which
        // LayoutParams takes as raw pixels.
        ImageView item03 = rootView.findViewById(R.id.ejer3);
        item03.setImageResource(R.drawable.ic_ejercicios);
        item03.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        item03.getLayoutParams().height = 100;


        // Copies of the fields, read at creation, that the info listener sends to the detail
        // screen.
        String ejercicioTitle =ejercicioName;
        String ejercicioDescription =ejercicioDesc;
        String gifItem01 = ejercicioGif;
        String videoItem01 = ejercicioVideo;



        LinearLayout timerClick = rootView.findViewById(R.id.info);
        timerClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Detener la animación
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown on its next tick while the detail screen is
                // open; coming back does not resume it, the user must press continue.
                isPaused = true;

                // Passes the upcoming exercise under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar datos al Intent
                intent.putExtra("titulo", ejercicioTitle);
                intent.putExtra("desc", ejercicioDescription);
                intent.putExtra("gif", gifItem01);
                intent.putExtra("video", videoItem01);

                // Iniciar la nueva actividad
                startActivity(intent);


            }
        });


        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a plain integer string such as
        // "30".
        duration = Integer.parseInt(Time04Act.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, which mirrors the direction in which the bar drains.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Initialised before the timer starts because onFinish and the buttons speak through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Length in milliseconds is duration * 1000, matching the label, which divides by 1000 to
        // show seconds.
        final CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {


                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 12900 ms shows as 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso basado en millisUntilFinished
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The progress value is the percentage of the rest left: with duration 30 the
                    // divisor is 300, so 15000 ms left gives 50 and 30000 gives 100.
                    progressBar.setProgress(progress);
                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancels only this timer; timeRemaining keeps the last active value for
                    // resuming.
                    cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                }
            }

            // Reached only when the first countdown runs out: optional whistle and spoken exercise
            // name, then the switch to M3.
            public void onFinish() {


                // The pito and voz preferences default to true when unset, so both cues play
                // unless turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    // play sound
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speak the text
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);
                Fragment mainFragment = new M3();
                loadFragment(mainFragment);

            }
        };

// Inicia el temporizador
        countDownTimer.start();
















        // Pause only stops the gif and flags the timer, leaving timeRemaining as the resume point.
        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Detener la animación
                gifImageView.stopAnimation();
                isPaused = true;


                if (sharedPref.getBoolean("voz", true)) {
                    // Speak the text
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        // Going back sets both flags so the running timer cancels itself, announces the previous
        // exercise and shows M2.
        ImageView anterior = rootView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speak the text
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment mainFragment = new M2();
                loadFragment(mainFragment);

            }
        });

        // Skips the rest: the timer stops the same way and M3 is shown at once, with the upcoming
        // exercise's name spoken.
        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speak the text
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment mainFragment = new M3();
                loadFragment(mainFragment);

            }
        });




        // Continue clears both flags and starts a new timer from timeRemaining instead of
        // restarting the cancelled one.
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {





                if (sharedPref.getBoolean("voz", true)) {
                    // Speak the text
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }


                // Reanudar la animación
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde el punto en que se detuvo
                final CountDownTimer newCountDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso basado en millisUntilFinished
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress still divides by the full duration, so the bar resumes at
                            // the percentage it stopped at; e.g. 12000 ms left of 30 s gives 40.
                            progressBar.setProgress(progress);
                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                        }

                    }

                    // Unlike the first timer, finishing this one plays no whistle or voice cue; it
                    // only shows M3.
                    public void onFinish() {
                        Fragment mainFragment = new M3();
                        loadFragment(mainFragment);
                    }
                };

// Iniciar el temporizador desde el punto en que se quedó al pausar
                newCountDownTimer.start();




            }
        });






        return rootView;
    }

    /**
     * Restarts the gif whenever the fragment becomes visible again; the countdown stays stopped
     * until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Iniciar la animación GIF al comenzar el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener la animación GIF al salir del fragmento
        gifImageView.stopAnimation();
    }


    /**
     * Leaving the screen sets isPaused, so the countdown stops on its next tick instead of running
     * in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación cuando el fragmento se pause
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Replaces whatever is in content_main through the host activity's fragment manager, so the
     * fragment must be attached to an activity when this runs.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
