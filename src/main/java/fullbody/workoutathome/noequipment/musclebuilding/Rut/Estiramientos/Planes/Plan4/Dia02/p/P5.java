/*
 * Shows a timed rest screen before the exercise held in Dia02's 05 fields, counting
 * Dia02.timePause seconds down on a text view and a progress bar, then replacing itself with M5.
 * The flags isPaused and isCanceled are shared by the click handlers, the lifecycle callbacks and
 * the timers: once either is set, the running timer cancels itself on its next tick. timeRemaining
 * keeps the time left at the last tick, so the continue button can start a fresh timer from there.
 * The left and right buttons jump to M4 or M5, and every spoken cue depends on the "voz"
 * preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M5;

public class P5 extends Fragment {
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name holds the previous exercise's name (the 04 entry), spoken when going back;
     * the other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, also used as the divisor for the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Set by pause, info, the navigation buttons and onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer still ticking after navigation cancels
     * itself instead of loading M5 again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause, container, false);


        // Values are read once from Dia02's static fields when the view is created.
        ejercicio0Name = Dia02.ejercicio04;
        ejercicioName = Dia02.ejercicio05;
        ejercicioDesc = Dia02.desc05;
        ejercicioGif = Dia02.gif05;
        ejercicioVideo = Dia02.video05;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer5 = rootView.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN );
        // Layout params heights are in pixels, so the ejer5 marker is 100 px tall on every screen
        // density.
        ejer5.getLayoutParams().height = 100;

        // Local copies that the anonymous info listener captures for the detail screen.
        String titulo1 = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown while the detail activity is open; the user resumes it with
                // the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class)
                        .putExtra("titulo", titulo1)
                        .putExtra("desc", desc)
                        .putExtra("gif", gif)
                        .putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Flips the bar half a turn so it is drawn mirrored.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "15" gives 15000 ms.
        final long DURATION_MILLIS = duration * 1000;

//Pausa
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer stops on its next tick, and timeRemaining keeps
                // the time left.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });


//left
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself rather than reach
                // onFinish and load M5 after navigating away.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise before M4 is shown.
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M4());
            }
        });
//right
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward skips the rest, announcing the upcoming exercise and showing
                    // M5 at once.
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M5());
            }
        });

//Continuar
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;
                final long INTERVAL_MILLIS = 100;
                // Resumes from the saved time: a pause at 5600 ms shows 5 and restarts with 5600
                // ms left.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, INTERVAL_MILLIS) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused) {
                            if (!isCanceled) {
                                long segundosRestantes = millisUntilFinished / 1000;
                                textView.setText(String.valueOf(segundosRestantes));

                                // With a 15-second rest, 5600 / 150 gives 37.
                                int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso en función del tiempo restante
                                progressBar.setProgress(progress);// Actualizar la barra de progreso

                                timeRemaining = millisUntilFinished;

                            } else {
                                cancel();
                            }
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends by loading M5 directly, without the whistle or
                        // announcement of the first timer.
                        loadFragment(new M5());
                    }
                };
                countDownTimer.start();
            }
        });


        final long intervalMillis = 100;
        // The first countdown starts as soon as the view is built, running the full rest length.
        CountDownTimer countDownTimer = new CountDownTimer(DURATION_MILLIS, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused) {
                    if (!isCanceled) {
                        // Actualizar el texto del TextView con los segundos restantes
                        long segundosRestantes = millisUntilFinished / 1000;
                        // Integer division truncates, so 1999 ms shows 1 and the last second shows
                        // 0.
                        textView.setText(String.valueOf(segundosRestantes));

                        // Calcular el progreso en función del tiempo restante
                        int progress = (int) (millisUntilFinished / (duration * 10));

                        // Actualizar la barra de progreso
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    } else {
                        // Cancelled by navigation: this timer stops without reaching onFinish.
                        cancel();
                    }
                } else {
                    // Paused: this timer stops here, and continue builds a new one from
                    // timeRemaining.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Timer ended
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when the "pito" preference is on, which it is by
                    // default.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Halts the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without adding to the back stack, so the back
     * button does not return here; the fragment must still be attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
