/*
 * Drives the timed stretching step for exercise 07 of Dia21: it displays its name and GIF, counts
 * down Dia21.timeSerie seconds and then replaces itself with P8. All timers and buttons share
 * isPaused, isCanceled and timeRemaining. A tick that finds either flag set cancels its own timer,
 * and Continue clears both flags and starts a new timer from the last recorded remaining time.
 * Speech through TTSManager depends on the "voz" preference, and the closing whistle on "pito".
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P8;

public class M7 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    /**
     * Seconds per step from Dia21.timeSerie. It is multiplied by 10 and divided into the remaining
     * milliseconds, so it has to be non-zero.
     */
    private int duration;
    /**
     * Raised by Pause, info, onPause and both arrows and cleared only by Continue. The timer
     * honours it on the tick that follows, by cancelling.
     */
    private boolean isPaused = false;
    /**
     * Set only when an arrow leaves this step, and cleared by Continue; either flag cancels a
     * running timer at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It starts at 0 and becomes the length of the
     * timer that Continue starts.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Loaded from Dia21 in onCreateView; ejercicioNext names the exercise announced when moving
     * forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes the 07 entries and the 08 name, in line with the arrows to P7 and P8.
        ejercicio = Dia21.ejercicio07;
        desc = Dia21.desc07;
        gif = Dia21.gif07;
        video = Dia21.video07;
        ejercicioNext = Dia21.ejercicio08;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide supplies the image from gif; starting and stopping the animation is done
        // separately through the GifImageView calls.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //IR A INFO EJERCICIO
        String titu = ejercicio;
        // Local copies the info listener captures and passes on as extras.
        String desc = this.desc;
        String gif = this.gif;
        String video = this.video;

        ImageView toolView = view.findViewById(R.id.ejer7);
        toolView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = toolView.getLayoutParams();
        // Modifies the icon's existing params in place, fixing its height at 100 pixels.
        layoutParams.height = 100;

        //INFO
        LinearLayout linear_info = view.findViewById(R.id.info);
        // Halts the GIF and flags a pause before launching DetailActCls with titulo, desc, gif and
        // video. After coming back the countdown stays stopped until Continue.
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
        // A non-integer timeSerie makes parseInt throw NumberFormatException, so no countdown is
        // created.
        duration = Integer.parseInt(timeString);

        // Configuración del botón "Continuar": reanuda desde el tiempo restante
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Starts another timer for timeRemaining milliseconds at a 100 ms step; since its
        // callbacks copy the first timer's, a resumed countdown still reaches onCountdownFinish
        // and P8.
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
                        // With duration 45, 22500 ms left gives 22500 / 450 = 50, and 45000 ms at
                        // the start gives 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Written only while running, so after a pause it still holds the value
                        // Continue will resume from.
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

            // VOZ
            if(sharedPref.getBoolean("voz", true)){
                String pause = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(pause);
            }
        });

        // Pause button
        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Stops the GIF, speaks the pause cue when "voz" is on (default true) and sets isPaused;
        // the countdown stops when the timer next ticks.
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
        // Flags both pause and cancel so the live timer stops at its next tick, speaks the cue
        // with this step's name and returns to P7.
        btnLeft.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pausa + ejercicio);
            }

            loadFragment(new P7());
        });

        ImageView btnRight = view.findViewById(R.id.right);
        // Announces the following exercise and opens P8, the same step that a finished countdown
        // leads to.
        btnRight.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pausa + ejercicioNext);
            }

            loadFragment(new P8());
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shortens from the opposite end as progress goes down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Set up before the first timer starts. Button listeners fire only after onCreateView has
        // returned, so they always find it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar CountDownTimer
        long millisInFuture = duration * 1000;  // Convertir la duración a milisegundos
        // Runs for duration * 1000 ms, so 45 seconds gives 45000, starting immediately when the
        // view is created.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shown seconds are truncated: 44999 ms shows 44.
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
        // The GIF resumes on every start, such as returning from the info screen, even if the
        // timer is paused.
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
        // Pauses the countdown when the fragment leaves the foreground; only Continue can resume
        // it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Final step of either timer: it zeroes the bar, whistles if "pito" is on (default true),
        // speaks the next exercise if "voz" is on, and loads P8.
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
        loadFragment(new P8());
    }

    public void loadFragment(Fragment nextFragment) {
        // Swaps the content_main container's fragment for nextFragment; commit queues the change
        // rather than applying it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, nextFragment);
        fragmentTransaction.commit();
    }
}
