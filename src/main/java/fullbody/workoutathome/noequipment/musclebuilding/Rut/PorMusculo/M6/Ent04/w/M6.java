/*
 * Drives the countdown screen for the sixth exercise. It loads slot 06 of M6_4Activity's static
 * fields for display and the info screen, and slot 07's title for the forward announcement. A 100
 * ms ticking timer counts down timeSerie seconds and writes the whole seconds left and a 0–100
 * progress value. The pause button, the info button and onPause only raise isPaused, which makes
 * the timer cancel itself on its next tick; Continue then starts a fresh timer from the saved
 * remaining time. The end of the count and the right arrow lead to P7, and the left arrow leads to
 * P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p.P7;

public class M6 extends Fragment {

    /**
     * Snapshot of this exercise's data and the following exercise's title, taken in onCreateView.
     */
    String ejercicio, desc, gif, video,
            ejercicioNext;

    /**
     * Seconds per set; the progress math divides by duration * 10, so it must not be zero.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    private TTSManager ttsManager    = null;
    private SharedPreferences sharedPref;

    /**
     * Shared with every timer tick: a true value in either flag makes the timer cancel itself on
     * its next tick. Only the arrows set isCanceled; Continue resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by each running tick; it is the starting point for the timer that Continue creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M6_4Activity.ejercicio06;
        desc = M6_4Activity.desc06;
        gif = M6_4Activity.gif06;
        video = M6_4Activity.video06;

        // Spoken after the 'pausa' string when the count ends or the right arrow is used.
        ejercicioNext = M6_4Activity.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio); // Seteo el titulo del entrenamiento.

        gifImageView = view.findViewById(R.id.gifImageView); // GIF del ejercicio.
        Glide.with(this).load(gif).into(gifImageView); // Definimos la propiedad GLIDE.

        // Final copies that the anonymous info listener captures.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView exercise6 = view.findViewById(R.id.ejer6);
        // Marks indicator ejer6; the 100 px height is written into the params before the first
        // layout, so it needs no further layout request.
        exercise6.setImageResource(R.drawable.ic_tool_8);
        exercise6.getLayoutParams().height = 100;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                // Same effect as pausing: the animation stops and the timer cancels on its next
                // tick.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        }); // Listener para mostrar la informacion del entrenamiento.

        // With true as the default, voice and whistle cues are on until those keys are saved as
        // false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as an integer, or parseInt throws NumberFormatException.
        duration   = Integer.parseInt(M6_4Activity.timeSerie); // Traemos el valor de la serie.

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Copied before the timer is built; the new timer's own ticks then overwrite
                // timeRemaining, e.g. resuming at 8000 ms counts 8 s down.
                long timeRemainingOld = timeRemaining;

                new CountDownTimer(timeRemainingOld, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // While running it refreshes the screen; once paused or cancelled it calls
                        // cancel() so it stops ticking.
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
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

                // Resume cue, spoken only when 'voz' is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);

                }
            }
        });

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // The timer is not stopped directly; it notices this flag within one 100 ms tick.
                isPaused = true;

            }
        });

        // Listener para los botones de navegacion.
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Raising both flags ends the running timer at its next tick so it stops writing
                // to this screen after leaving it.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }

                // Returns to P6; the whistle and next-exercise cue in onCountdownFinish do not
                // run.
                loadFragment(new P6());

            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Names the next exercise just as the end of the count does, without the
                    // whistle.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                loadFragment(new P7());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The half turn makes the bar fill from the opposite end as its value falls.
        progressBar.setRotation(180);

        // Both timer targets are assigned here, before the initial timer starts ticking.
        textView = view.findViewById(R.id.timer);
        // Listeners use ttsManager only when clicked, which cannot happen before this assignment.
        ttsManager = new TTSManager(); // Inicializacion Voz.
        ttsManager.init(getContext()); // Contexto Voz.

        // Seconds converted to milliseconds, e.g. 45 becomes 45000.
        final long durationMillis = this.duration * 1000;

        // The initial timer starts as soon as the view is built.
        new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Integer division drops the fraction, so 44999 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 45, 45000 / 450 gives 100 at the start and 22500 / 450 gives
                    // 50 halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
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

        return view;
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
        // Leaving the foreground pauses the count without resuming it later; Continue must be
        // pressed.
        isPaused = true;
    }

    /**
     * Shared by both timers' onFinish: it zeroes the bar, plays the whistle if 'pito' is on,
     * announces the next exercise if 'voz' is on, then goes to P7.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        loadFragment(new P7());

    }

    /**
     * Swaps the content_main container's fragment through the host activity's manager; it requires
     * an attached fragment because getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit(); // Reemplazo de fragmentos.

    }
}
