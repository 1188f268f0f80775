/*
 * Shows the rest screen before exercise 12 of Dia04 and counts down Dia04.timePause seconds before
 * replacing itself with the M12 fragment. The exercise's name, description, GIF and video come
 * from static fields of Dia04. Every listener and both countdown timers share isPaused, isCanceled
 * and timeRemaining. Pause, info, the arrows and onPause only set flags, and a running timer
 * cancels itself on its next tick when it sees one set. Continue then starts a fresh timer from
 * the saved timeRemaining. Voice prompts use TTSManager when the "voz" preference is on, and a
 * whistle plays at the first timer's natural end when "pito" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.w.M12;

public class P12 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia04.timePause; it is also the base of the progress
     * percentage.
     */
    private int duration;
    /**
     * Set by pause, info, both arrows and onPause. Each active tick checks it and cancels its own
     * timer, so setting it is the only way the countdown is stopped.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons so that a timer still running after navigation stops on its
     * next tick; Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; Continue restarts from this value, so every
     * active tick must store it.
     */
    private long timeRemaining = 0;
    /**
     * Name of exercise 11, spoken when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only this previous-exercise name comes from exercise 11; every other value belongs to
        // exercise 12.
        ejercicio0Name = Dia04.ejercicio11;
        ejercicioName = Dia04.ejercicio12;
        ejercicioDesc = Dia04.desc12;
        ejercicioGif = Dia04.gif12;
        ejercicioVideo = Dia04.video12;

        TextView txtTitulo = root.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer12 icon is tinted color_rojo_dark and given a height of 100 px through its
        // layout params, before the view is attached.
        ImageView imageView = root.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies captured by the info listener, holding the values as set when the view was
        // created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the rest; the user has to press Continue
                // afterwards to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        final long durationInMills = duration * 1000;

        ImageView btnPause = root.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer notices it on its next tick and
                // cancels, leaving timeRemaining at the last value shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView btnLeft = root.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the current timer stops instead of later loading a
                // fragment over the new screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0ame = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0ame);
                }
                // Goes straight back to M11 without waiting for the countdown.
                loadFragment(new M11());
            }
        });

        ImageView btnRight = root.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejerciciame = ejercicioName;
                    ttsManager.initQueue(ejerciciame);
                }

                // Skips the rest of the pause and opens M12 immediately.
                loadFragment(new M12());
            }
        });

        ImageView btnContinuar = root.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                CountDownTimer receiverContinuous = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the rest still left: with duration 30 and 15000 ms
                            // remaining, 15000 / (30 * 10) = 50.
                            int percentMills = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentMills);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle, speaks nothing
                    // and leaves the bar unchanged before loading M12.
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                };
                receiverContinuous.start();


            }
        });

        // First countdown over the full rest, ticking every 100 ms.
        CountDownTimer receiver = new CountDownTimer(durationInMills, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 2900 ms shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentMills = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentMills);
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancel() stops only this timer; timeRemaining keeps its last value for
                    // Continue to resume from.
                    cancel();
                }

            }

            // Reached only if no flag stopped the timer, so the rest ran to zero uninterrupted.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejerciciame = ejercicioName;
                    ttsManager.initQueue(ejerciciame);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }

        };
        receiver.start();

        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, but the countdown stays
        // paused until Continue.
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
        // Leaving the screen, including for the detail activity, halts the countdown at its next
        // tick; coming back does not restart it.
        isPaused = true;
    }

    /**
     * Swaps whatever occupies content_main in the host activity. getActivity() is dereferenced, so
     * this must run while the fragment is attached, and commit() schedules the change rather than
     * applying it immediately.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }

}
