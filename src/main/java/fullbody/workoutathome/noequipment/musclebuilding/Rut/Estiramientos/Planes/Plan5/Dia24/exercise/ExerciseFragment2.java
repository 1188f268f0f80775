/*
 * Shows one timed exercise from the day's plan and drives its countdown. onCreateView copies the
 * second exercise's title, description, gif and video from static fields of Dia24, reads the set
 * length in seconds from Dia24.timeSerie and starts a timer at once. The pause, info and arrow
 * buttons and onPause only raise flags. A running timer checks those flags on each tick, cancels
 * itself and leaves the last remaining milliseconds in timeRemaining, from which the continue
 * button builds a new timer. A finished timer goes through onCountdownFinish, which may whistle
 * and speak before replacing this fragment in R.id.content_main. Speech depends on the "voz"
 * preference and the whistle on "pito", both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P3;

/**
 * Screen for one timed exercise of the day: it reads the second exercise's fields from Dia24,
 * counts down Dia24.timeSerie seconds, then moves on to P3.
 */
public class ExerciseFragment2 extends Fragment {

    /**
     * Exercise data copied from Dia24 in onCreateView; ejercicioNext is the name spoken when this
     * screen hands over to P3.
     */
    String ejercicio,desc,gif,ejercicioNext, video;

    // Tiempo en segundos
    private int duration;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created and initialised near the end of onCreateView; every use is inside a click handler or
     * timer callback, which can only run after that.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Raised by the pause, info and arrow buttons and by onPause, and cleared only by the continue
     * button. A timer that finds it set on a tick cancels itself, so a pause takes hold at the
     * next tick rather than at once.
     */
    private boolean isPaused = false;

    /**
     * Raised only by the arrow buttons just before they navigate away, so a timer still pending
     * stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button starts its new
     * timer from this value. It stays 0 until the first timer has ticked.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields must already hold the day's data when the view is created; they are
        // read once here and not refreshed.
        ejercicio = Dia24.ejercicio02;
        desc  = Dia24.desc02;
        gif  = Dia24.gif02;
        video  = Dia24.video02;
        ejercicioNext = Dia24.ejercicio03;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // Glide loads the gif into the view; onStart then starts its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous info listener capture the values.
        final String desc2 = desc;
        final String titulo2 = ejercicio;
        final String gif2 = gif;
        final String video2 = video;
        // Marks this step's indicator, R.id.ejer2, with ic_tool_8; the height of 100 is in pixels,
        // as layout params are.
        final ImageView imageView = (ImageView) root.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);

        // Pauses the countdown and animation, then opens DetailActCls with the four values under
        // the keys "titulo", "desc", "gif" and "video". Nothing restarts the timer on return; the
        // user has to press continue.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent abrirInfo = new Intent(getContext(), DetailActCls.class);
                abrirInfo.putExtra("titulo", titulo2);
                abrirInfo.putExtra("desc", desc2);
                abrirInfo.putExtra("gif", gif2);
                abrirInfo.putExtra("video", video2);
                startActivity(abrirInfo);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold whole seconds as text, e.g. "30" gives 30; any other text makes
        // Integer.parseInt throw NumberFormatException. The value must also be above 0, since it
        // divides the progress.
        int dura = Integer.parseInt(Dia24.timeSerie);

        this.duration = dura;

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);

        // Resumes by building a fresh timer from timeRemaining, because the previous one cancelled
        // itself on a paused tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // When paused or leaving, the tick updates nothing and cancels this timer,
                        // so timeRemaining keeps the value from the tick before.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del cronómetro
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the set still left: dura * 10 is the number of
                            // milliseconds in one percent. With dura 30, 30000 ms left gives 30000
                            // / 300 = 100 and 15000 ms gives 50; integer division rounds down.
                            int progress = (int) (millisUntilFinished / (dura * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante cuando el cronómetro se pausa
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancela el cronómetro si está en pausa o cancelado
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();

                    }
                };
                // Inicia el cronómetro
                countDownTimer.start();

                // Announces the resume with sn_weiter when voice is on; the timer has already been
                // started above.
                if(sharedPref.getBoolean("voz",  true)){
                    String text = getResources().
                            getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);

        // Stops the animation, speaks sn_pause when voice is on and raises isPaused; the running
        // timer stops on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().
                            getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);

        // Goes back to P2, speaking the pausa string followed by the current exercise name. Both
        // flags are raised first, so this screen's timer cancels on its next tick.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().
                            getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(text);
                }
                Fragment newFragment = new P2();
                loadFragment(newFragment);
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);

        // Skips ahead to P3 as a finished countdown does, but without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().
                            getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(text);
                }

                Fragment newFragment = new P3();
                loadFragment(newFragment);
            }
        });

        // Assigned here, after the listeners but before the first timer starts, so every tick
        // finds these views set.
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other end as progress falls from 100 to
        // 0.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        /* Inicio Todo sobre tts */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Asignacion del temporizador y cuando acabe progressBar
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del cronómetro
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Same percent formula as in the continue handler, e.g. 6000 ms left of 30
                    // seconds gives 6000 / 300 = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante cuando el cronómetro se pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancela el cronómetro si está en pausa o cancelado
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Inicia el cronómetro
        countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif animation resumes here; a timer paused by onPause stays stopped until
        // continue is pressed.
        gifImageView.startAnimation(); // Inicia la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación del GIF
        // Pausing the fragment also pauses the countdown, which stops at its next tick.
        isPaused = true;
    }

    /**
     * Empties the bar, whistles if "pito" is on and speaks the pausa string plus the next exercise
     * name if "voz" is on. It then replaces this screen with P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().
                    getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(text);
        }
        Fragment newFragment = new P3();
        loadFragment(newFragment);
    }


    /**
     * Replaces whatever fragment fills R.id.content_main in the host activity; getActivity() is
     * used, so the fragment must still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
