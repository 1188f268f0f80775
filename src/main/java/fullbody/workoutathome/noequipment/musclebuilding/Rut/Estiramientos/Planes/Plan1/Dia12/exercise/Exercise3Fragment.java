/*
 * Drives the countdown screen for exercise 03 of day 12, with the same flag-based pause and resume
 * as its sibling screens. onCreateView reads the exercise data from Dia12, wires the info,
 * continue, pause, left and right buttons, and starts a timer of Dia12.timeSerie seconds. Each
 * timer tick updates the seconds text and the progress bar and stores timeRemaining, unless
 * isPaused or isCanceled is set, in which case the timer cancels itself. Continue starts a new
 * timer from timeRemaining, and the finish plays the optional whistle and cue and then replaces
 * the screen with P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p.P4;

/**
 * Screen for the third exercise of day 12. It uses the same timer flow as the other exercise
 * screens, between break Ex03 and P4.
 */
public class Exercise3Fragment extends Fragment {
    /**
     * Created only after all listeners are set, but the listeners run only on clicks, so it exists
     * by the time any cue is queued.
     */
    private TTSManager ttsManager = null;

    /**
     * Seconds per exercise. It scales both the starting timer length and the progress percentage.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;
    /**
     * Set from Dia12's exercise 03 fields. ejercicioNext feeds only the cues for the right button
     * and for the finish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private SharedPreferences sharedPref;

    /**
     * Flags polled by every running timer's onTick. Setting either one makes that timer cancel
     * itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last live tick's milliseconds left, which continue resumes from. It is 0 before any
     * tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia12.ejercicio03; desc = Dia12.desc03; gif = Dia12.gif03; video = Dia12.video03;
        ejercicioNext = Dia12.ejercicio04;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        // Definimos el GIF
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejer3 = v.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejer3.getLayoutParams();
        // A pixel height set on the params before the first layout, so it takes effect without
        // another setLayoutParams call.
        layoutParams.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown before the detail activity opens; onPause would set the
                // same flag when this screen leaves the foreground.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });


        // "voz" gates the spoken cues and "pito" gates the whistle; both default to true when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // parseInt throws NumberFormatException unless Dia12.timeSerie is a plain integer string.
        duration = Integer.parseInt(Dia12.timeSerie);


        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming creates a separate timer from the saved milliseconds. For example, with
                // duration 40 and a pause at 9900 ms, the text shows 9 and the bar 9900/400 = 24.
                long duration = timeRemaining; // Obtener el tiempo restante guardado
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A set flag ends this timer at its next tick and leaves timeRemaining at
                        // the last shown value.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the full exercise as a percent: ms/(duration*10).
                            // With duration 40 and 20000 ms left, 20000/400 = 50.
                            int progressPercentage = (int) (millisUntilFinished / (Exercise3Fragment.this.duration * 10));
                            progressBar.setProgress(progressPercentage);

                            // Guardar el tiempo restante cuando se pausa
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs only if neither flag stopped the timer first.
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        // Ahora pause hace stop
        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Stopping is deferred to the timer's next tick; nothing is reset, so continue
                // picks up at timeRemaining.
                isPaused = true;//stop

            }
        });

        // Definimos el botón izquierdo
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set so the running timer cannot reach onFinish and load P4 after
                // this navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Uses the current exercise's name; the right button and the finish speak the
                    // next one.
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                // Returns to a new P3 at once, leaving the countdown behind.
                loadFragment(new P3());
            }
        });

        // Definimos el botón derecho
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }

                // The same target as onCountdownFinish, reached without waiting for the countdown.
                loadFragment(new P4());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the filled part shrinks toward the other end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first run, for example 40 s gives 40000. The tick code reads the
        // field through Exercise3Fragment.this because this local hides it.
        long duration = this.duration * 1000; // Convertir a milisegundos
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same formula as the resumed timer, so both report progress against the full
                    // exercise length.
                    int progressPercentage = (int) (millisUntilFinished / (Exercise3Fragment.this.duration * 10));
                    progressBar.setProgress(progressPercentage);

                    // Guardar el tiempo restante cuando se pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the animation. If onPause set isPaused, the countdown waits for continue.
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
        // Pausing here also covers leaving for the detail activity or the background.
        isPaused = true;


    }

    private void onCountdownFinish() {
        // Clears whatever value the last active tick left on the bar.
        progressBar.setProgress(0);

        // Reproducir sonido de pitar cuando haya terminado el tiempo
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());


        // Hay que poner pause

        if (sharedPref.getBoolean("voz", true)){
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }

        // The automatic advance to P4, after the optional whistle and cue.
        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to still be attached, because getActivity() is dereferenced. Nothing
        // is added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
