/*
 * Runs one timed exercise screen of the PainEnt03 routine. It reads the thirteenth exercise's
 * title, description, GIF and video from static PainEnt03 fields, shows the title and animated
 * GIF, and starts a countdown of PainEnt03.timeSerie seconds. The pause, continue, info and arrow
 * controls share the isPaused, isCanceled and timeRemaining fields with the running timer, which
 * checks the flags on each tick and cancels itself when either is set. When the countdown ends it
 * may whistle and speak the next exercise's name, then replaces itself with P14; the left arrow
 * loads P13 and the right arrow loads P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p.P14;

public class M13 extends Fragment {
    /**
     * Exercise data copied from PainEnt03 in onCreateView; ejercicioNext is the name spoken when
     * moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; a timer that sees it on a tick cancels itself
     * instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before leaving and cleared again by continue, so a timer still
     * running after navigation stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; continue builds a fresh
     * timer from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise shown is fixed by these static PainEnt03 fields, so they must hold values
        // before this view is created or the title and GIF come out empty.
        ejercicio = PainEnt03.ejercicio13;
        desc = PainEnt03.desc13;
        gif = PainEnt03.gif13;
        video = PainEnt03.video13;
        ejercicioNext = PainEnt03.ejercicio14;
        TextView txt = view.findViewById(R.id.titulo);
        txt.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the anonymous info listener, which passes them to DetailActCls
        // under the keys "titulo", "desc", "gif" and "video".
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in raw pixels, so this marker's size varies with screen density.
        imageView.getLayoutParams().height = 100;

        LinearLayout bot = view.findViewById(R.id.info);
        bot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown through the flag; it only resumes
                // when continue is pressed.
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(PainEnt03.timeSerie);

        ImageView conti = view.findViewById(R.id.continuar);
        conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue clears both flags and starts a new timer from the saved remaining time,
                // using the same tick logic as the first timer.
                long res = timeRemaining;
                new CountDownTimer(res, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Each progress unit is duration * 10 ms; with duration 30 that is 300
                            // ms, so 15000 ms left gives 50 and the full 30000 ms gives 100.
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
                // "voz" defaults to true, so spoken cues play unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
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
                // Pause only sets the flag; the running timer cancels itself on its next tick and
                // timeRemaining keeps the last shown value.
                isPaused = true;
            }
        });

        ImageView ikleft = view.findViewById(R.id.left);
        ikleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes this fragment's timer cancel on its next tick instead
                // of writing to views of a fragment that has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String preex = ejercicio;
                    // The cue is the "pausa" string followed directly by the exercise name, with
                    // no separator added here.
                    ttsManager.initQueue(pausa + preex);
                }
                // Only the left arrow goes to P13; the right arrow and the natural end of the
                // countdown both go to P14.
                loadFragment(new P13());
            }
        });

        ImageView ikright = view.findViewById(R.id.right);
        ikright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String preex = ejercicioNext;
                    ttsManager.initQueue(pausa + preex);
                }
                loadFragment(new P14());
            }
        });

        // Obtener la referencia al ProgressBar y al TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializo el TTSManager
        ttsManager = new TTSManager();
        // The listeners above read ttsManager only when clicked, so creating it here still has it
        // ready before any cue is spoken.
        ttsManager.init(getContext());

        // Configurar el timer
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        // The timer is started last, after textView and progressBar are assigned, because every
        // 100 ms tick writes to both; millisInFuture is duration in seconds times 1000.
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la cuenta regresiva en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Updated only while running, so once paused the value stays at the last
                    // displayed time.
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
     * Leaving the screen stops the GIF and pauses the countdown; onStart restarts only the
     * animation, so the timer waits for continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Reached from onFinish of either timer: it empties the bar, whistles if "pito" is on (default
     * true), announces the next exercise if "voz" is on, then moves to P14.
     */
    private void onCountdownFinish() {
        // Acciones a realizar cuando la cuenta regresiva llegue a cero

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String preex = ejercicioNext;
            ttsManager.initQueue(pausa + preex);
        }

        loadFragment(new P14());
    }

    /**
     * Metodo para cargar un fragmento en una vista de la aplicacion.
     *
     * @param fragment fragmento que se cargará
     */
    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since getActivity() is null otherwise; commit() schedules
        // the replacement of content_main instead of running it at once.
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, fragment);
        fr.commit();
    }
}
