/*
 * Shows exercise 06 of Dia21 as a timed stretching step, counts down Dia21.timeSerie seconds and
 * then replaces itself with P7. The first timer starts when the view is built, and each later
 * timer comes from Continue, resuming from timeRemaining. Pause, info, the lifecycle and the
 * arrows stop a running timer only indirectly, by setting isPaused or isCanceled, which the timer
 * checks on its next tick before it cancels itself. The "voz" preference gates spoken cues through
 * TTSManager, and "pito" gates the finish whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P7;

public class M6 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    /**
     * Whole seconds from Dia21.timeSerie. It is the divisor base for progress, so a zero value
     * cannot be used.
     */
    private int duration;
    /**
     * Only Continue sets this back to false; pause, info, onPause and both arrows set it. A timer
     * reacts on its next tick, not on the spot.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows as they leave and cleared by Continue; either flag makes a tick cancel
     * its timer.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by a running tick, starting at 0; Continue uses it as the
     * length of its new timer.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Filled from Dia21 when the view is created; ejercicioNext is spoken on the way to the
     * following step.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the 06 entries and the 07 name, consistent with the arrows to P6 and P7.
        ejercicio = Dia21.ejercicio06;
        desc = Dia21.desc06;
        gif = Dia21.gif06;
        video = Dia21.video06;
        ejercicioNext = Dia21.ejercicio07;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif source; the animation is toggled on its own by start
        // and stop calls elsewhere in the class.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //IR A INFO EJERCICIO
        String titu = ejercicio;
        // Copies captured by the anonymous info listener and forwarded as extras.
        String desc = this.desc;
        String gif = this.gif;
        String video = this.video;

        ImageView toolView = view.findViewById(R.id.ejer6);

        toolView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = toolView.getLayoutParams();
        // Sets the height directly on the icon's current params object, to 100 pixels.
        layoutParams.height = 100;

        LinearLayout linear_info = view.findViewById(R.id.info);
        // Stops the GIF and raises isPaused before opening DetailActCls with titulo, desc, gif and
        // video, so the countdown is halted on return until Continue is pressed.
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
        // parseInt rejects anything but an integer string with NumberFormatException, so no
        // countdown starts in that case.
        duration = Integer.parseInt(timeString);

        // Configuración del botón "Continuar": reanuda desde el tiempo restante
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Builds a fresh timer over timeRemaining milliseconds, ticking at 100 ms, with the same
        // tick and finish behaviour as the first timer, so finishing after a resume still advances
        // to P7.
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
                        // For duration 20, 10000 ms left gives 10000 / 200 = 50, and the full
                        // 20000 ms gives 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Only running ticks store this, so a pause keeps the last displayed time
                        // for Continue.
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

            // Speech defaults to on: getBoolean returns true when "voz" was never stored.
            if(sharedPref.getBoolean("voz", true)){
                String pause = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(pause);
            }
        });

        // Pause button
        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Stops the GIF, speaks the pause cue if enabled and sets isPaused; the timer notices on
        // its next tick and cancels.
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
        // Sets both flags so the timer cancels rather than writing to this fragment's views after
        // the swap, speaks this step's own name and goes back to P6.
        btnLeft.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pausa + ejercicio);
            }

            loadFragment(new P6());
        });

        ImageView btnRight = view.findViewById(R.id.right);
        // Announces ejercicioNext and opens P7, the same destination as a completed countdown.
        btnRight.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pausa + ejercicioNext);
            }

            loadFragment(new P7());
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar drain from the opposite end as progress drops toward
        // 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // ttsManager is created before the first timer, and the listeners only run after
        // onCreateView returns, so none of them finds it null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar CountDownTimer
        long millisInFuture = duration * 1000;  // Convertir la duración a milisegundos
        // Total of duration * 1000 ms, so 20 seconds gives 20000. It starts at once when the view
        // is built.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncating division: 19999 ms shows 19.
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
        // Restarts the GIF each time the fragment becomes visible, independent of whether the
        // countdown is paused.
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
        // Puts the countdown on hold when leaving the foreground; nothing resumes it except
        // Continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Shared end of both timer kinds: it clears the bar, plays the whistle when "pito" is on
        // (default true), speaks the next name when "voz" is on, and moves to P7.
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
        loadFragment(new P7());
    }

    public void loadFragment(Fragment nextFragment) {
        // Puts nextFragment in place of the current content of content_main through the host
        // activity's support fragment manager; commit queues the transaction.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, nextFragment);
        fragmentTransaction.commit();
    }
}
