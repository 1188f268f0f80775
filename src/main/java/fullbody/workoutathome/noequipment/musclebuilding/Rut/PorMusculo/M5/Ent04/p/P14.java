/*
 * Shows a rest countdown before the exercise held in M5_4Activity.ejercicio14, with its title and
 * animated GIF, and then hands over to the M14 fragment. onCreateView reads the exercise data and
 * the rest length from static fields of M5_4Activity, wires the buttons and starts a
 * CountDownTimer that ticks every 100 ms. The timers and buttons share isPaused, isCanceled and
 * timeRemaining. A tick updates the display only while both flags are false, and otherwise cancels
 * its own timer, so pausing or leaving works just by setting a flag. Continue starts a fresh timer
 * from timeRemaining, and left and right jump to M13 or M14 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from M5_4Activity.timePause. It also scales the
     * progress value, so a value of zero would make that divisor zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause. The running timer reads it on
     * each tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before leaving, and cleared by continue. Like
     * isPaused, it makes a ticking timer cancel itself.
     */
    private boolean isCanceled = false;
    /**
     * Written only by a tick that passed the flag check, so after a pause it holds the last time
     * shown. It stays 0 if no such tick ran, and continue would then start a timer of zero length.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa el contador

    String ejercicioName;
    /**
     * Name of the preceding exercise, spoken when the left button goes back to it.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields of M5_4Activity must already hold this exercise's data, because they
        // are read once here and never refreshed.
        ejercicio0Name = M5_4Activity.ejercicio13;
        ejercicioName = M5_4Activity.ejercicio14;
        ejercicioDesc = M5_4Activity.desc14;
        ejercicioGif = M5_4Activity.gif14;
        ejercicioVideo = M5_4Activity.video14;

        TextView textViewReps = view.findViewById(R.id.titulo);
        textViewReps.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string path or URL. onStart later starts its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout heights are in pixels, so this icon is 100 px tall at any screen density.
        imageView.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout clm = view.findViewById(R.id.info);
        clm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el tiempo sonando
                gifImageView.stopAnimation();
                // Opening the detail screen also triggers onPause. This flag makes the running
                // countdown cancel at its next tick, and the count resumes only through the
                // continue button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textViewPause = view.findViewById(R.id.textPausa);
        textViewPause.setText(R.string.preparate);

        // Obtener el valor de timePause desde M5_4Activity
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = M5_4Activity.timePause;
        // The stored text must be a whole number of seconds. Anything else makes parseInt throw
        // NumberFormatException, and no view is returned.
        duration = Integer.parseInt(timePause);

        // Configura el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar fills and drains in the direction opposite to its
        // default.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // One TTS helper per view, shared by all buttons and by the timer's finish to queue spoken
        // text.
        ttsManager.init(getContext());

        // Iniciar el contador del Pause
        long durationInMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detener el tiempo sonando
                gifImageView.stopAnimation();
                // Only the flag is set here. The timer stops itself on its next tick, which leaves
                // timeRemaining at the last value shown.
                isPaused = true;

                // Speech stays on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String go = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(go);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set before the fragment is replaced, so any timer still running
                // cancels itself at its next tick instead of updating this view.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String go = ejercicio0Name;
                    ttsManager.initQueue(go);
                }
                // Goes back to the previous exercise fragment without the whistle.
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String go = ejercicioName;
                    ttsManager.initQueue(go);
                }
                // Skips the rest of the countdown and goes straight to M14, without the whistle
                // that a normal finish plays.
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String go = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(go);
                }

                // Iniciar el tiempo sonando
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the view again.
                isPaused = false;
                isCanceled = false;

                // The resumed count starts from the last ticked value. For example, a pause at
                // 12400 ms gives a new timer of 12.4 s.
                long remainingTime = timeRemaining; // Tiempo restante almacenado

                // Crea la nueva instancia de CountDownTimer con el tiempo restante
                CountDownTimer countDownTimerContinuar = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same flag check as the first timer, so a later pause or navigation stops
                        // this timer as well.
                        if (!isPaused && !isCanceled) {
                            // Calcula el tiempo restante en segundos
                            long secondsRemaining = millisUntilFinished / 1000;

                            // Actualiza el texto del TextView con el tiempo restante
                            textView.setText(String.valueOf(secondsRemaining));

                            // Actualiza el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is still measured against the full rest length, not the
                            // resumed span, so the bar carries on from where it stopped.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel(); // Cancelar el contador si se pausa
                        }
                    }

                    @Override
                    public void onFinish() {

                        // A resumed count ends by loading M14 directly. It skips the whistle, the
                        // spoken name and the progress reset that the first timer's finish
                        // performs.
                        loadFragment(new M14());
                    }
                };

                // Inicia el nuevo contador
                countDownTimerContinuar.start();
            }
        });

        // Crea una instancia de CountDownTimer
        CountDownTimer countDownTimerPause = new CountDownTimer(durationInMillis, 100) {

            // Called every 100 ms with the time left. The seconds shown are truncated, so 2999 ms
            // displays 2 and the last second shows 0.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Calcula el tiempo restante en segundos
                    long secondsRemaining = millisUntilFinished / 1000;

                    // Actualiza el texto del TextView con el tiempo restante
                    textView.setText(String.valueOf(secondsRemaining));

                    // Actualiza el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Progress is the remaining milliseconds divided by duration*10, which is the
                    // percentage of the rest still left. For example, with duration 30 and 15000
                    // ms left, 15000 / 300 = 50.
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel(); // Cancelar el contador si se pausa
                }
            }

            // Runs when the first count reaches zero. It plays the whistle if "pito" is on
            // (default on), speaks the exercise name if "voz" is on, empties the bar, and then
            // replaces this fragment with M14.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());

                }
                // TTS ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String go = ejercicioName;
                    ttsManager.initQueue(go);
                }

                // Restablecer el progreso del ProgressBar
                progressBar.setProgress(0);

                // Carga el fragmento
                loadFragment(new M14());
            }
        };

        // Inicia el contador
        countDownTimerPause.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF each time the fragment becomes visible. The countdown is not restarted
        // here.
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
        // onResume is not overridden, so after the fragment returns to the front the count stays
        // stopped until continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in the host activity's content_main container. The fragment must
        // still be attached, because getActivity() is used directly, and commit only schedules the
        // change.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
