/*
 * Shows the first exercise's name and GIF from Dia04ActTime's static fields and counts down
 * timeSerie seconds, updating the number and the progress bar every 100 ms. The timer callbacks
 * and the buttons share isPaused, isCanceled and timeRemaining. Pause-type actions raise a flag,
 * and the running timer then cancels itself on its next tick. Continue starts a new timer from
 * timeRemaining. Voice cues go through TTSManager when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Runs the countdown for the first exercise of the day. When it finishes or the user skips, it
 * replaces itself with P2.
 */
public class ExerciseTimerFragment extends Fragment {

    String desc;
    /**
     * Whole seconds parsed from Dia04ActTime.timeSerie; also the divisor base for the progress
     * value.
     */
    private int duration;
    String ejercicio;
    String ejercicioNext;
    String gif;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    String video;
    /**
     * Created near the end of onCreateView; the click listeners use it only when tapped, so it is
     * set by then.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, left, info and onPause; cleared only by the continue button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while unpaused; continue restarts from this
     * value.
     */
    private long timeRemaining = 0; // Variable para guardar el tiempo restante


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflar el diseño del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Configurar los datos del ejercicio
        ejercicio = Dia04ActTime.ejercicio01;
        desc = Dia04ActTime.desc01;
        gif = Dia04ActTime.gif01;
        video = Dia04ActTime.video01;
        ejercicioNext = Dia04ActTime.ejercicio02;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Crear y mostrar el GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final snapshots of the current values, captured by the info listener for the detail
        // Intent extras.
        final String titu = ejercicio;
        final String d = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in raw pixels, not dp, and it is set before the first layout
        // pass.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Pausar la reproducción del GIF
                gifImageView.stopAnimation();
                // Setting isPaused makes the timer stop on its next tick while the detail screen
                // is open; the user must tap continue afterwards.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", d);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Read from the default preferences: "voz" and "pito" default to true when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example "30" gives 30. Text that is not a plain integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView btnContinue = (ImageView) view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Reanudar la reproducción del GIF
                gifImageView.startAnimation();
                // Both flags are cleared so that the ticks of the new timer run. The old timer
                // already stopped itself on a tick while a flag was set.
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante
                long remainingTime = timeRemaining;
                // Starts from timeRemaining, which can be up to one 100 ms interval above the time
                // actually left when pause was pressed.
                CountDownTimer counter = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el TextView con el tiempo restante
                            // duration*10 is one percent of the span in ms. With duration 30,
                            // 30000/300 = 100 at the start and 15000/300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante en la variable
                        } else {
                            // Only the timer's own tick stops it, so a pause takes effect within
                            // one 100 ms interval.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                counter.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(next);
                }

            }
        });

        ImageView btnPausa = (ImageView) view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Pausar la reproducción del GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String goon = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(goon);
                }
                isPaused = true;
            }
        });

        // The left button behaves exactly like pause: it stops the GIF, may speak the pause cue,
        // and freezes the countdown.
        ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Pausar la reproducción del GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String goon = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(goon);
                }
                isPaused = true;
            }
        });

        ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Both flags stop the running timer at its next tick, so it cannot reach onFinish
                // and open P2 a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    // The pause word and the next exercise name are joined with no separator.
                    ttsManager.initQueue(pause + next);
                }
                // Abrir el fragmento de pausa
                loadFragment(new P2());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors the direction in which it fills and empties.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: 30 becomes 30000.
        long initialTime = duration * 1000;
        // Uses the same tick logic as the continue timer, so one set of flags controls whichever
        // timer is running.
        new CountDownTimer(initialTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el TextView con el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante en la variable
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; isPaused stays as it was, so the countdown still waits for
        // continue.
        super.onStart();
        // Iniciar la reproducción del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la reproducción del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la reproducción del GIF
        gifImageView.stopAnimation();
        // Any pause of the host, such as opening the detail screen, freezes the countdown until
        // continue is tapped.
        isPaused = true;
    }

    /**
     * The finish path: it clears the bar, then plays the whistle if "pito" is on, speaks the pause
     * cue and the next exercise name if "voz" is on, and then opens P2.
     */
    private void onCountdownFinish() {
        // Reiniciar la barra de progreso
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pause + next);
        }
        // Abrir el fragmento de pausa
        loadFragment(new P2());
    }

    public void loadFragment(Fragment cursoFragment) {
        // Goes through the activity's fragment manager, so P2 takes this fragment's place in
        // content_main. getActivity() is null if the fragment is detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, cursoFragment);
        transaction.commit();
    }
}
