/*
 * Runs a timed rest before the next exercise of this day. It shows that exercise's name and
 * animation from Dia02's static fields and counts down Dia02.timePause seconds on a label and a
 * progress bar. When time runs out it may whistle and speak the name, then swaps in M10. Pausing
 * works through the shared isPaused and isCanceled flags: each running timer checks them on every
 * tick and cancels itself when either is set. timeRemaining keeps the last ticked value, so the
 * continue button can start a fresh timer from there, while the side arrows abandon the rest for
 * M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w.M9;

/**
 * Rest screen shown before exercise 10 of day 1. It counts down Dia02.timePause seconds, then
 * moves on to M10.
 */
public class P10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Tick spacing in milliseconds passed to both timers, so the label and bar refresh about ten
     * times a second.
     */
    private static final long COUNTDOWN_INTERVAL = 100;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds, parsed from Dia02.timePause. It is also the divisor in the
     * progress math, so it must be above zero.
     */
    private int duration;
    /**
     * Set by the pause, info and arrow buttons and by onPause; a timer that sees it on a tick
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through the arrows, so the live timer stops instead of reaching onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running timer, and the starting point for the continue
     * button's new timer; it is zero until the first tick.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Name of the exercise before this rest, spoken when the left arrow goes back.
     */
    String ejercicio0Name;

    private GifImageView gifImageView;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entries 09 and 10: the previous exercise for the back arrow, and the one this rest leads
        // into.
        ejercicio0Name = Dia02.ejercicio09;
        ejercicioName = Dia02.ejercicio10;
        ejercicioDesc = Dia02.desc10;
        ejercicioGif = Dia02.gif10;
        ejercicioVideo = Dia02.video10;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the gif view asynchronously.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView segundos = view.findViewById(R.id.ejer10);
        segundos.setImageResource(R.drawable.ic_ejercicios);
        // Establecer el color del SVG
        segundos.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Establecer el tamaño deseado
        ViewGroup.LayoutParams layoutParams = segundos.getLayoutParams();
        // Height in pixels, set on the params before the view is attached, so the first layout
        // uses it.
        layoutParams.height = 100;

        // Local copies captured by the info listener.
        String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the rest. The countdown resumes only through the
                // continue button, not on return.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The default preferences hold the voz and pito switches read below, both treated as true
        // when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Dia02.timePause is not a whole number.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation, so the bar's fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening to long; for example, 30 seconds gives 30000.
        long timeInMilliseconds = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer notices this on its next tick and cancels itself, leaving
                // timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(phrase);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled stops the running timer, so its onFinish cannot load M10 after M9 has
                // replaced this screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = ejercicio0Name;
                    ttsManager.initQueue(phrase);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = ejercicioName;
                    ttsManager.initQueue(phrase);
                }
                // Skips the rest of the pause and goes straight to the exercise.
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(phrase);
                }

                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks run.
                isPaused = false;
                isCanceled = false;

                long remaining = timeRemaining;

                // A new timer from the saved remaining time, since the old one already cancelled
                // itself. Its onFinish only loads M10, without the whistle or the speech of the
                // first timer.
                new CountDownTimer(remaining, COUNTDOWN_INTERVAL) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el progreso en base al tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Actualizar el progreso de la ProgressBar
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();

            }
        });

        // Crear instancia del CountDownTimer
        new CountDownTimer(timeInMilliseconds, COUNTDOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is the remaining share in percent. millisUntilFinished / (duration *
                // 10) with duration 20 gives 20000 ms → 100 and 5000 ms → 25, and the label shows
                // whole seconds by integer division.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso en base al tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Actualizar el progreso de la ProgressBar
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When the rest runs out, the whistle and the spoken name each depend on their
                // preference; after them the bar is emptied and M10 loaded.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = ejercicioName;
                    ttsManager.initQueue(phrase);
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
        // Restarts the animation whenever the fragment becomes visible; the countdown is not
        // restarted here.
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
        // Any pause of the fragment freezes the countdown until the user presses continue.
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main without a back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
