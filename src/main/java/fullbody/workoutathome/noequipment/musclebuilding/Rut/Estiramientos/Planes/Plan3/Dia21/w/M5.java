/*
 * Runs one timed stretching step: it shows exercise 05 of Dia21 with its GIF, counts down
 * Dia21.timeSerie seconds and then replaces itself with the P6 fragment. Every countdown and
 * button shares two flags, isPaused and isCanceled. A running timer checks them on each tick and
 * cancels itself when either is set, while timeRemaining keeps the last running value so Continue
 * can start a fresh timer from it. Spoken cues go through TTSManager when the "voz" preference is
 * on, and the finish whistle plays when "pito" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P6;

public class M5 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    /**
     * Step length in whole seconds, parsed from Dia21.timeSerie. Every progress value divides by
     * duration * 10, so it must not be zero.
     */
    private int duration;
    /**
     * Set by Pause, the info button, onPause and both arrows; only Continue clears it. A running
     * timer does not stop on the spot but cancels itself on its next tick once it sees this flag.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons just before leaving, and cleared by Continue; like isPaused
     * it makes the next tick cancel the timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It starts at 0 and is the total
     * that Continue gives its new timer.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Exercise data copied from Dia21 in onCreateView; ejercicioNext is the name spoken when
     * moving on to the next step.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Uses the 05 entries of Dia21 and the 06 name for the announcement, matching the arrows
        // that lead back to P5 and on to P6.
        ejercicio = Dia21.ejercicio05;
        desc = Dia21.desc05;
        gif = Dia21.gif05;
        video = Dia21.video05;
        ejercicioNext = Dia21.ejercicio06;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the image named by gif into the view; playback is switched separately with
        // startAnimation and stopAnimation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //IR A INFO EJERCICIO
        String titu = ejercicio;
        // Local copies that the info listener below captures and sends as extras; at this point
        // they hold the same values as the fields.
        String desc = this.desc;
        String gif = this.gif;
        String video = this.video;

        ImageView toolView = view.findViewById(R.id.ejer5);

        toolView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = toolView.getLayoutParams();
        // Edits the icon's existing params object in place, setting its height to 100 pixels.
        layoutParams.height = 100;

        LinearLayout linear_info = view.findViewById(R.id.info);
        // Opening the info screen stops the GIF and sets isPaused, so the countdown stops on its
        // next tick and stays stopped after returning until Continue is pressed. DetailActCls
        // receives the extras titulo, desc, gif and video.
        linear_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeString = Dia21.timeSerie;
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, which ends onCreateView before the first timer starts.
        duration = Integer.parseInt(timeString);

        // Configuración del botón "Continuar": reanuda desde el tiempo restante
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Starts a new timer of timeRemaining milliseconds with a 100 ms step. Its tick and finish
        // code repeat the first timer's, so a resumed countdown still ends in onCountdownFinish.
        btnContinuar.setOnClickListener(v -> {
            // Código a ejecutar cuando se presiona el ImageView
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar solo segundos
                        // Remaining time as a share of the whole step: with duration 30, 15000 ms
                        // left gives 15000 / 300 = 50, and 30000 ms at the start gives 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Stored only while running, so after a pause it still holds the last
                        // shown time, which Continue resumes from.
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel(); // Detiene el temporizador si está en pausa o cancelado
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            // "voz" defaults to true, so speech is on unless it has been stored as false.
            if(sharedPref.getBoolean("voz", true)){
                String pause = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(pause);
            }
        });

        // Pause button
        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Pause stops the GIF, speaks the cue and raises isPaused; the display stops changing once
        // the timer sees the flag and cancels.
        btnPausa.setOnClickListener(v -> {
            // Código a ejecutar cuando se presiona el ImageView
            gifImageView.stopAnimation();
            if(sharedPref.getBoolean("voz", true)){
                String pause = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(pause);
            }
            isPaused = true;
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        // Both arrows raise both flags before swapping fragments, so the running timer cancels on
        // its next tick instead of updating this fragment's views. Left speaks the pause cue with
        // this step's own name and returns to P5.
        btnLeft.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pausa + ejercicio);
            }

            loadFragment(new P5());
        });

        ImageView btnRight = view.findViewById(R.id.right);
        // Right announces the next exercise name and opens P6, the same target that
        // onCountdownFinish uses.
        btnRight.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pausa + ejercicioNext);
            }

            loadFragment(new P6());
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached but before the first timer starts. Listeners
        // only run after onCreateView returns, so ttsManager is set whenever they use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar CountDownTimer
        long millisInFuture = duration * 1000;  // Convertir la duración a milisegundos
        // millisInFuture is duration * 1000, so 30 seconds gives 30000 ms. This first timer starts
        // as soon as the view is built, without any button press.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29999 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar solo segundos
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detiene el temporizador si está en pausa o cancelado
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
        // The GIF plays whenever the fragment starts, including on return from DetailActCls, even
        // while the countdown is still paused.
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
        // Leaving the foreground pauses the countdown. No resume callback clears isPaused, so the
        // user has to press Continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Called from the onFinish of either timer. It empties the bar, whistles if "pito"
        // (default true) is set, announces the next exercise if "voz" is set, and loads P6.
        progressBar.setProgress(0);
        // Sound when finished
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        // switch to the next pause
        loadFragment(new P6());
    }

    public void loadFragment(Fragment nextFragment) {
        // Replaces whatever is in the activity's content_main container with nextFragment; commit
        // schedules the change rather than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, nextFragment);
        fragmentTransaction.commit();
    }
}
