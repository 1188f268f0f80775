/*
 * Runs a rest countdown between exercise 12 and exercise 13 of the Ent02 routine. It shows
 * exercise 13's name, animated GIF and a draining progress bar, with all exercise data read once
 * from static fields of Ent02Act. A timer ticking every 100 ms writes the seconds left, the
 * progress and timeRemaining, and cancels itself on the first tick after isPaused or isCanceled
 * turns true. The pause button, the info panel and onPause set isPaused, while the play button
 * clears both flags and starts a fresh timer from timeRemaining. When a countdown ends or an arrow
 * is pressed, loadFragment swaps in M12 or M13, and spoken cues follow the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.Ent02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Ent02Act.timePause; also used as the divisor scale
     * for the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause; only the play button
     * clears it, and every ticking timer checks it before updating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para indicar si se ha cancelado
    /**
     * Written only on unpaused ticks, so it holds the value from the last tick that ran; it stays
     * 0 if no tick ever ran.
     */
    private long timeRemaining = 0; // Variable to keep track of time remaining
    /**
     * Name of the exercise before this rest, spoken when the left arrow goes back to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
     String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Copies the shared exercise data once, so later reassignments of Ent02Act's fields do not
        // reach this view.
        ejercicio0Name= Ent02Act.ejercicio12;
        ejercicioName= Ent02Act.ejercicio13;
        ejercicioDesc = Ent02Act.desc13;
        ejercicioGif = Ent02Act.gif13;
        ejercicioVideo = Ent02Act.video13;
        TextView numberTextView = rootView.findViewById(R.id.titulo);
        numberTextView.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        // Highlights the ejer13 marker with a red tint and a fixed height of 100 pixels.
        ImageView ejercicioImageView = rootView.findViewById(R.id.ejer13);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioImageView.getLayoutParams().height = 100;

        // Final locals captured by the info listener so the detail screen gets this exercise's
        // title, description, GIF and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout Info = rootView.findViewById(R.id.info);
        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details stops the GIF and marks the rest paused, so the countdown halts
                // on its next tick and waits for play.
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
        TextView textPausaTextView = rootView.findViewById(R.id.textPausa);
        textPausaTextView.setText(R.string.preparate);
        // Obtener la duración de la pausa desde Ent02Act
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number; the
        // value is multiplied by 1000 below to give the timer length in milliseconds, e.g. "20"
        // becomes 20000.
        duration = Integer.parseInt(Ent02Act.timePause);
        // Inicializar ProgressBar y TextView para el Temporizador Global
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the filled part is drawn from the opposite end as the progress
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // One TTS helper per created view; every spoken cue in this fragment is queued through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Duración de la pausa en milisegundos
        long totalSeconds = duration * 1000;
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so cues are spoken when it has never been
                // set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView leftButton = (ImageView) rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so any running timer stops updating on its
                // next tick; then exercise 12 is announced and M12 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textName2 = ejercicio0Name;
                    ttsManager.initQueue(textName2);
                }
                loadFragment(new M12());
            }
        });
        ImageView rightButton = (ImageView) rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest: announces exercise 13 and opens M13 at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textName2 = ejercicioName;
                    ttsManager.initQueue(textName2);
                }
                loadFragment(new M13());
            }
        });
        // Resume button
        ImageView playButton = (ImageView) rootView.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false; // Reiniciar la bandera al reanudar el ejercicio

                // A new timer is built because the old one cancelled itself; it starts from the
                // last saved value, which is 0 if play is pressed before any tick ran.
                long remainingRestTime = timeRemaining;

                // Crear una nueva instancia de CountDownTimer con el tiempo restante
                new CountDownTimer(remainingRestTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same 100-to-0 scale as the first timer.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Cancelar el contador si el usuario ha pausado o se ha cancelado la ejecución
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle or name cue
                    // before opening M13.
                    @Override
                    public void onFinish() {
                        // Cuando termina el CountDownTimer
                        loadFragment(new M13());
                    }
                }.start();
            }
        });
        // Crear una nueva instancia de CountDownTimer
        new CountDownTimer(totalSeconds, 100) {
            // First countdown, started as soon as the view is built and running for the full rest
            // length.
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el temporizador solo si no se ha pausado o cancelado la ejecución
                if (!isPaused && !isCanceled) {
                    // Integer division rounds down, so 2999 ms left shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of rest left: with duration 30 the timer runs 30000 ms, and at
                    // 15000 ms left 15000 / (30 * 10) = 50, so the value falls from 100 toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el contador si el usuario ha pausado o cancelado el ejercicio
                }
            }
            // Whistle ("pito") and name ("voz") cues each default to on and are played only when
            // this first timer ends.
            @Override
            public void onFinish() {
                // Cuando termina el CountDownTimer
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textName2 = ejercicioName;
                    ttsManager.initQueue(textName2);
                }
                // Empties the bar, since the last tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause, isPaused stays true, so the countdown resumes only
        // through the play button.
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
        // Leaving the foreground pauses the countdown like the pause button, but without a spoken
        // cue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the host activity; getActivity() must be
        // non-null, so this may only run while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
