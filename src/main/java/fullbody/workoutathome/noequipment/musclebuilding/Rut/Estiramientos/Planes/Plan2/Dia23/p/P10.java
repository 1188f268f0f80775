/*
 * Shows the rest screen that leads into exercise 10 of a stretching day, reading its title,
 * description, GIF and video from static fields of Dia23 and counting down a pause whose length
 * comes from Dia23.timePause. Timers update a seconds label and a progress bar on each tick while
 * isPaused and isCanceled are clear, and cancel themselves on the first tick that finds either
 * set. The continue button starts a fresh timer from timeRemaining. Finishing a timer, or tapping
 * left or right, calls loadFragment with M10 or M9. Voice prompts and a whistle depend on the
 * "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.exercise.M9;

public class P10 extends Fragment {
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * ejercicio0Name comes from Dia23.ejercicio09 and is spoken by the left button; the other four
     * are the index-10 values used for the title, the GIF and the detail screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info, left and right buttons and by onPause; only the continue button
     * clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, and the starting point for the
     * continue button; it stays 0 until a tick first writes it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia23.ejercicio09;
        ejercicioName = Dia23.ejercicio10;
        ejercicioDesc = Dia23.desc10;
        ejercicioGif = Dia23.gif10;
        ejercicioVideo = Dia23.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif asynchronously into the view; playback is then started and
        // stopped by onStart, onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView infoIcon = view.findViewById(R.id.ejer10);

        infoIcon.setImageResource(R.drawable.ic_ejercicios);

        // SRC_IN keeps the icon's shape but paints it entirely in the dark red color; 100 is raw
        // pixels, not density-independent units.
        infoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        infoIcon.getLayoutParams().height = 100; // Tamaño en píxeles

        // Final copies, taken when the view is built, that the info listener below captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout lay = view.findViewById(R.id.info);
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail activity also pauses the countdown; on return it stays paused
                // until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intents = new Intent(getContext(), DetailActCls.class);
                intents.putExtra("titulo", titu);
                intents.putExtra("desc", des);
                intents.putExtra("gif", g);
                intents.putExtra("video", v);
                startActivity(intents);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not an integer; duration
        // must be nonzero because the progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        final long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Pausing only sets the flag; the running timer cancels itself on its next tick,
                // leaving timeRemaining at the last value it recorded.
                if (sharedPref.getBoolean("voz", true)) {
                    String snakMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snakMessage);
                }
            }
        });

        // Ir hacia atrás
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the current timer cancels itself on its next tick instead
                // of counting on after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // This local shadows the field, so the name spoken is the one from
                    // Dia23.ejercicio09, not the current exercise.
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        // Ir hacia delante
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise this pause leads into, the same announcement
                    // the first timer's onFinish makes.
                    String ejercicioName = P10.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });


        ImageView contin = view.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String snakMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snakMessage);
                }
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long newMilis = timeRemaining;
                // Restarts from the remaining time, not the full pause: if paused with 12400 ms
                // left, this timer counts 12400 down, asking for a tick every 100 ms.
                new CountDownTimer(newMilis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This onFinish plays no whistle, speaks nothing and does not empty the
                        // bar before the swap.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, covering the whole
        // millisInFuture.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, rounded down: 15900 ms shows 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the pause still left: with duration 20, 15000 ms gives 15000 /
                    // 200 = 75.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name each play only when their preference is on, and
                // both default to on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P10.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs whenever the fragment becomes visible again, including after the detail activity,
        // but the countdown stays paused.
        gifImageView.startAnimation(); // Inicia la animación cuando el fragmento es visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación cuando el fragmento deja de ser visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación cuando el fragmento deja de ser visible
        // Leaving the foreground pauses the countdown; no lifecycle method here clears the flag,
        // so only the continue button resumes it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity; getActivity() returns
     * null when detached, so this must run while attached, and commit() applies the change
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
