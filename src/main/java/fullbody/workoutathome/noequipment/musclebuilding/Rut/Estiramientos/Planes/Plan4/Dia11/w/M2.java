/*
 * Runs one timed exercise screen of the Dia11 plan, the second exercise, as a fragment.
 * onCreateView reads the exercise's title, description, gif and video from static Dia11 fields,
 * fills the layout, wires the buttons and starts a countdown of Dia11.timeSerie seconds. Every
 * countdown, the first or a restarted one, shares the isPaused, isCanceled and timeRemaining
 * fields: a tick stops its own timer once either flag is set, and otherwise refreshes the seconds
 * text and progress bar and saves the time left. Pause, detail, onPause and the arrows set the
 * flags, and continue clears them and starts a fresh timer from the saved time. When a countdown
 * finishes, or an arrow is pressed, the fragment may speak and whistle, then swaps itself for P2
 * or P3 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p.P3;

public class M2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds, parsed from Dia11.timeSerie; it also sets the scale of the
     * progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Null until onCreateView builds it; the click handlers and onCountdownFinish speak through
     * it, so they depend on onCreateView having run first.
     */
    private TTSManager ttsManager = null;

    /**
     * Read by every tick, so the pause, detail and arrow handlers and onPause can stop a running
     * timer without holding a reference to it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by continue; ticks treat it the same as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; continue restarts from here, so pausing at
     * 12,300 ms resumes with a 12,300 ms timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //Data usar
        ejercicio = Dia11.ejercicio02;
        desc = Dia11.desc02;
        gif = Dia11.gif02;
        video = Dia11.video02;
        ejercicioNext = Dia11.ejercicio03;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous detail listener can capture the values.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ///////////////////////////////////////////////////////////////////////////////////////
        // Mostrar OtraData Plan

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        // Marks the ejer2 slot with the ic_tool_8 icon and a height of 100, in pixels as layout
        // params use.
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ejer2.getLayoutParams().height = 100;

        ///////////////////////////////////////////////////////////////////////////////////////
        // Boton Detalle
        LinearLayout detalle = view.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the gif and sets isPaused so the countdown halts on its next tick while
                // the detail screen is open; coming back does not restart it, only continue does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        ///////////////////////////////////////////////////////////////////////////////////////
        // Chequear SettingSound
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        ///////////////////////////////////////////////////////////////////////////////////////
        // Get Duration Time
        duration = Integer.parseInt(Dia11.timeSerie);

        ///////////////////////////////////////////////////////////////////////////////////////
        //Continuar boton
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags and starts a new timer from the saved time, because a paused
                // timer has already cancelled itself and cannot be resumed.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Obtener el tiempo restante y volver a inicializar el CountDownTimer
                long timeRemaining = M2.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Detener el contador si está en pausa o cancelado
                            cancel();
                        } else {
                            // Convertir milisegundos a segundos y actualizar el TextView
                            long secondsRemaining = millisUntilFinished / 1000;
                            // Integer division truncates, so 12,900 ms shows 12.
                            textView.setText(String.valueOf(secondsRemaining));
                            // Time left as hundredths of the full length: with duration 30, 15,000
                            // ms gives 15000 / 300 = 50, and the start, 30,000 ms, gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            M2.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Announces sn_weiter only when the voz preference is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String msgWeiter = getResources().getString(
                            R.string.sn_weiter);
                    ttsManager.initQueue(msgWeiter);
                }
            }
        });


        ///////////////////////////////////////////////////////////////////////////////////////
        // Boton pausa
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msgPause = getResources().getString(
                            R.string.sn_pause);
                    ttsManager.initQueue(msgPause);
                }
                // The gif stops at once, but the countdown only stops on its next tick, at most
                // 100 ms later.
                isPaused = true;
            }
        });

        ///////////////////////////////////////////////////////////////////////////////////////
        //Click Ejercicio izquierda
        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop this screen's timer; the pausa text is followed by this
                // exercise's own name before P2 replaces the fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(
                            R.string.pausa);
                    String nextExercise = ejercicio;
                    ttsManager.initQueue(pause + nextExercise);
                }

                loadFragment(new P2());
            }
        });

        ///////////////////////////////////////////////////////////////////////////////////////
        //Click Ejercicio derecha
        ImageView derecha = view.findViewById(R.id.right);
        // Same speech and target as a finished countdown, but without the whistle or clearing the
        // bar.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(
                            R.string.pausa);
                    String nextExercise = ejercicioNext;
                    ttsManager.initQueue(pause + nextExercise);
                }

                loadFragment(new P3());
            }
        });

        ///////////////////////////////////////////////////////////////////////////////////////
        // ProgressBar y Textview
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress value is drawn mirrored.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS is set up before the first countdown starts, because onCountdownFinish speaks
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole seconds to milliseconds: a duration of 30 gives 30,000 ms, ticked every 100 ms.
        long millisInFuture = duration * 1000; // tiempo en milisegundos

        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Detener el contador si está en pausa o cancelado
                    cancel();
                } else {
                    // Convertir milisegundos a segundos y actualizar el TextView
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // Same hundredths scale as the restart timer, so both keep the bar consistent.
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; if isPaused was set the countdown stays stopped until continue is
        // pressed.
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
        // Leaving the screen stops the countdown on its next tick, keeping timeRemaining for a
        // later continue.
        isPaused = true;
    }

    /**
     * Final step of a countdown: empties the bar, whistles if pito is on, announces the next
     * exercise if voz is on, then moves to P3, the right arrow's target.
     */
    private void onCountdownFinish() {
        // Lógica a ejecutar cuando termine el contador.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String pause = getResources().getString(
                    R.string.pausa);
            String nextExercise = ejercicioNext;
            ttsManager.initQueue(pause + nextExercise);
        }

        // Call the new Fragment
        loadFragment(new P3());
    }

    /**
     * Replaces whatever fragment sits in content_main of the host activity; the fragment must be
     * attached, as getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the swap on the fragment manager rather than running it immediately.
        transaction.commit();
    }
}
