/*
 * Runs a countdown rest before one cool-down exercise, using the name, description, gif, video and
 * rest seconds held in static fields of CoolEnt04. A 100 ms timer updates a seconds label and a
 * percentage progress bar. On completion it optionally whistles and announces the exercise, then
 * loads M7. Click handlers and timers coordinate through isPaused, isCanceled and timeRemaining:
 * setting a flag makes the active timer cancel itself on its next tick, and continue builds a new
 * timer from the saved remaining milliseconds. The left and right buttons jump to M6 or M7, and
 * the info area opens DetailActCls with the exercise data.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.CoolEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M7;

public class P7 extends Fragment {

    private TextView textView;
    /**
     * Rest length in seconds from CoolEnt04.timePause; used both for the timer length and for the
     * progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Any running timer polls this each tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when navigating away by a side button, so the old timer stops touching views that
     * are being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the latest unpaused tick; stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio06 is the previous entry, spoken only when going back to M6; the other fields
        // come from index 07 and describe the exercise this rest leads into.
        ejercicio0Name = CoolEnt04.ejercicio06;
        ejercicioName = CoolEnt04.ejercicio07;
        ejercicioDesc = CoolEnt04.desc07;
        ejercicioGif = CoolEnt04.gif07;
        ejercicioVideo = CoolEnt04.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer7 indicator with a red-tinted exercise icon at a height of 100
        // pixels.
        ImageView ejerLeft = view.findViewById(R.id.ejer7);
        ejerLeft.setImageResource(R.drawable.ic_ejercicios);
        ejerLeft.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerLeft.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the gif and pauses the countdown before launching the detail activity; the four
        // extras carry the values captured when the view was created.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePausCool = CoolEnt04.timePause;
        // A timePause value that is not a plain integer string makes parseInt throw here.
        duration = Integer.parseInt(timePausCool);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as the remaining value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración del temporizador en milisegundos
        long TIMER_DURATION_MS = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause freezes the gif and sets the flag; the label and bar keep the last values drawn,
        // and timeRemaining holds the point at which to resume.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String desc = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(desc);
                }

            }
        });


        // Back to M6: both flags stop the countdown, the previous entry's name is spoken if "voz"
        // is on, and the fragment is replaced.
        ImageView ejerciLeft = view.findViewById(R.id.left);
        ejerciLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String desc = ejercicio0Name;
                    ttsManager.initQueue(desc);
                }

                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        // Forward to M7 without waiting: the countdown is stopped the same way and the whistle is
        // skipped.
        ImageView ejerciRight = view.findViewById(R.id.right);
        ejerciRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String desc = ejercicioName;
                    ttsManager.initQueue(desc);
                }

                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView menuRestart = view.findViewById(R.id.continuar);
        // Continue announces the resume, clears both flags and starts a fresh timer from
        // timeRemaining. Example: with a 30 s rest paused at 12400 ms, the label restarts at 12
        // and the bar at 12400 / 300 = 41.
        menuRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String desc = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(desc);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Calcular el tiempo restante aproximado
                long tiempoRestante = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(tiempoRestante, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the rest still left: duration 30 gives a divisor of
                            // 300, so 30000 ms maps to 100 and 1500 ms to 5.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular progreso dinámicamente
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante aproximado
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Fuerza la finalización del temporizador si isPaused es true
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });

        // The initial countdown starts immediately after the view is set up; the label truncates
        // to whole seconds, so 4999 ms shows 4.
        new CountDownTimer(TIMER_DURATION_MS, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular progreso dinámicamente
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante aproximado
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Fuerza la finalización del temporizador si isPaused es true
                }
            }

            @Override
            public void onFinish() {
                // Whistle and name announcement are each gated by their own preference, and both
                // default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); // Reproducir sonido de pito
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String desc = ejercicioName;
                    ttsManager.initQueue(desc);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif animation; the countdown must be resumed with continue.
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
        // Pauses the countdown when the fragment leaves the foreground, matching the pause button
        // except for the spoken cue.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the hosting activity and commits at once;
     * both side buttons and both timers use it.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
