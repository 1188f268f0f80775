/*
 * Runs the fifteenth and last exercise screen of the PainEnt03 routine. Title, description, GIF
 * and video come from static PainEnt03 fields, and a countdown of PainEnt03.timeSerie seconds
 * drives the timer text and progress bar. The pause, continue, info and left-arrow controls share
 * the isPaused, isCanceled and timeRemaining fields with the active timer, which checks the flags
 * each tick and cancels itself when either is set. There is no next exercise, so the right arrow
 * is hidden and the end of the countdown shows and speaks the end message, then loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p.P15;

public class M15 extends Fragment {
    /**
     * Filled from PainEnt03 in onCreateView; no next-exercise name is kept because this is the
     * last step.
     */
    String ejercicio, desc, gif, video;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Checked by every timer tick; when true the timer cancels itself. Set by pause, info, the
     * left arrow and onPause.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow and cleared by continue, so a timer still running after going
     * back stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last displayed tick; continue resumes from this value with a
     * new timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static PainEnt03 fields must already be set before this view is built, as they
        // decide the exercise shown.
        ejercicio = PainEnt03.ejercicio15;
        desc = PainEnt03.desc15;
        gif = PainEnt03.gif15;
        video = PainEnt03.video15;
        TextView txt = view.findViewById(R.id.titulo);
        txt.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies the info listener passes to DetailActCls as extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height is assigned in pixels, so the marker's size depends on screen density.
        imageView.getLayoutParams().height = 100;

        LinearLayout bot = view.findViewById(R.id.info);
        bot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown is paused while the detail screen is open and resumes only through
                // continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Obtiene el tiempo de la serie
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string.
        duration = Integer.parseInt(PainEnt03.timeSerie);

        ImageView conti = view.findViewById(R.id.continuar);
        conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue clears both flags and starts a fresh timer from the saved time, ticking
                // like the initial timer.
                long res = timeRemaining;
                new CountDownTimer(res, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45, each unit is 450 ms, so 22500 ms left gives a
                            // progress of 50 and the text 22.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    // Spoken only when "voz" is on, which is the default when the preference is
                    // absent.
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // The flag alone stops counting: the timer cancels on its next tick and
                // timeRemaining keeps the last value shown.
                isPaused = true;
            }
        });

        ImageView ikleft = view.findViewById(R.id.left);
        ikleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the timer cancel on its next tick instead of updating views
                // after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String preex = ejercicio;
                    ttsManager.initQueue(pausa + preex);
                }
                // The only navigation here goes back to P15; forward movement happens only when
                // the countdown finishes.
                loadFragment(new P15());
            }
        });

        ImageView ikright = view.findViewById(R.id.right);
        // Hidden because there is no following exercise to move to.
        ikright.setVisibility(View.GONE);

        // Obtener la referencia al ProgressBar y al TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializo el TTSManager
        ttsManager = new TTSManager();
        // Created after the listeners, which read it only on click, so it exists before any cue is
        // spoken.
        ttsManager.init(getContext());

        // Configurar el timer
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        // Started after textView and progressBar are assigned, since each 100 ms tick writes to
        // them.
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la cuenta regresiva en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Updated only while running, so it holds the last displayed time once paused.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Acciones a realizar cuando la cuenta regresiva llegue a cero
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen pauses the countdown and the GIF; onStart restarts only the animation, so
     * continue is needed to resume counting.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Ends the routine: empties the bar, shows the end text, stops the GIF, whistles when "pito"
     * is on, speaks the end text when "voz" is on, then loads MFinal.
     */
    private void onCountdownFinish() {
        // Acciones a realizar cuando la cuenta regresiva llegue a cero

        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.end);
            ttsManager.initQueue(pausa);
        }

        loadFragment(new MFinal());
    }

    /**
     * Metodo para cargar un fragmento en una vista de la aplicacion.
     *
     * @param fragment fragmento que se cargará
     */
    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() is null otherwise; commit() schedules
        // the content_main replacement to run later.
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, fragment);
        fr.commit();
    }
}
