/*
 * Runs one timed exercise. It shows the first exercise's title and GIF from Dia17's statics,
 * counts down timeSerie seconds on a text view and a progress bar, then switches to the P2
 * fragment. Pausing works through the isPaused and isCanceled flags: each timer checks them on
 * every 100 ms tick and cancels itself when either is set. Resuming builds a fresh timer from
 * timeRemaining. Spoken cues go through TTSManager and the whistle through SoundPool, gated by the
 * "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.exercises;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17.*;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P2;

public class ExerciseFragment extends Fragment {

    /**
     * Length of the exercise in seconds, parsed from timeSerie. It scales both the first timer and
     * the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicio,desc,gif,video, ejercicioNext;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick. It stays 0 until the first tick records a
     * value, and the resume button starts its timer from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment is fixed to exercise 01. The "next" name announced at the end is always
        // exercise 02, matching the P2 fragment it loads.
        ejercicio = ejercicio01;
        desc = desc01;
        gif = gif01;
        video = video01;
        ejercicioNext = ejercicio02;
        TextView ejercicioTitle = (TextView) rootView.findViewById(R.id.titulo);
        ejercicioTitle.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String  title, description, gifUrl, videoUrl;

        title = ejercicio;
        description = desc;
        gifUrl = gif;
        videoUrl = video;

        ImageView ejer1 = (ImageView) rootView.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting isPaused makes the running timer cancel itself on its next tick, so the
                // countdown does not continue while the detail screen is open.
                ExerciseFragment.this.isPaused = true;
                Intent clasesAct = new Intent(getContext(), DetailActCls.class);
                clasesAct.putExtra("titulo", title);
                clasesAct.putExtra("desc", description);
                clasesAct.putExtra("gif", gifUrl);
                clasesAct.putExtra("video", videoUrl);
                startActivity(clasesAct);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);


        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                ExerciseFragment.this.isPaused = false;
                ExerciseFragment.this.isCanceled = false;
                // A new timer is created on every resume. The earlier one has already cancelled
                // itself on the tick that saw the pause flag.
                long millisInFuture = timeRemaining; // Tiempo global actual

                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) { // Chequear que no esté en pausa ni cancelado
                            textView.setText(String.valueOf(l / 1000));

                            // Actualiza el progreso de la ProgressBar
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l; // Actualizar tiempo restante
                        } else {
                            // Pause is detected on the next tick after the flag is set, so the
                            // display can lag by up to 100 ms.
                            cancel(); // Cancelar el timer si está en pausa
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String cont = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cont);
                }
            }
        });
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        ImageView left = (ImageView) rootView.findViewById(R.id.left);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String cont = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cont);
                }
                // The flag is set after the spoken cue is queued, but the timer only reads it on
                // its next tick, so the order has no effect on the countdown.
                ExerciseFragment.this.isPaused = true;
            }
        });
        // The left arrow performs exactly the same pause as the pause button.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String cont = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cont);
                }
                ExerciseFragment.this.isPaused = true;
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExerciseFragment.this.isPaused = true;
                // isCanceled is set as well as isPaused, so the old timer stops even though this
                // fragment is being replaced.
                ExerciseFragment.this.isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextEx = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(nextEx + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as the progress value falls
        // toward 0.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Created after the listeners are attached. That is enough because clicks only arrive
        // after onCreateView returns, but it must stay before the first timer finishes.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia temporizador inicial
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) { // Chequear que no esté en pausa ni cancelado
                    textView.setText(String.valueOf(l / 1000));

                    // Actualiza el progreso de la ProgressBar
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l; // Actualizar tiempo restante
                } else {
                    cancel(); // Cancelar el timer si está en pausa
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return rootView;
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen (for example, opening DetailActCls) pauses the countdown. The user
        // must press continue to resume from timeRemaining.
        isPaused = true;
    }

    /**
     * Shared end path for both timers. It empties the bar, plays the optional whistle and
     * announces the pausa string followed by the next exercise name, then shows P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String cont = getResources().getString(R.string.pausa);
            ttsManager.initQueue(cont+ejercicioNext);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's manager and its content_main container, so P2 replaces this
        // fragment in the same slot where ActivityFrags put it.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
