/*
 * Shows the rest countdown before exercise 10 of day 12, with that exercise's title, animated GIF
 * and a highlighted icon in the exercise row. onCreateView copies the exercise texts and the pause
 * length from static fields of Dia12, wires the buttons, and starts a timer that ticks every 100
 * ms. The timers and click listeners share isPaused, isCanceled and timeRemaining: a tick that
 * finds either flag set cancels its timer, and continuar starts a new timer from the last saved
 * remaining time. When a countdown completes, or the user skips, loadFragment swaps in M10 going
 * forward or M9 going back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.exercise.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia12.timePause; it sets the first timer's length
     * and is the divisor base for the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause; each timer tick checks it and cancels its timer
     * when it is true. Only continuar sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so the timer still running cancels itself on its next tick after
     * the fragment is replaced; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, so a pause loses at most one 100 ms
     * step; it stays 0 until the first such tick, and continuar restarts from it.
     */
    private long timeRemaining = 0;
    /**
     * Previous exercise's name (ejercicio09), spoken when left returns to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read once when the view is created; later changes to the Dia12 fields do not
        // reach this fragment.
        ejercicio0Name = Dia12.ejercicio09;
        ejercicioName= Dia12.ejercicio10;
        ejercicioDesc= Dia12.desc10;
        ejercicioGif= Dia12.gif10;
        ejercicioVideo= Dia12.video10;

        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks exercise 10's slot in the row by tinting its icon red; the height of 100 is
        // written in pixels into the existing LayoutParams object.
        ImageView imageEjercicio = view.findViewById(R.id.ejer10);
        imageEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageEjercicio.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous info listener can capture them and pass them as Intent
        // extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown: the next tick sees isPaused
                // and cancels, and the user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        final TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);
        // Default preferences; "voz" gates every spoken cue and "pito" the whistle, and both count
        // as on when the key is unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la pausa del día
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Drawn turned by 180 degrees, which flips the side from which the bar shrinks as the
        // value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // One TTS helper per view; every spoken cue below is queued through this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir duración a milisegundos
        long durationInMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag: the running timer stops itself on its next tick, within 100
                // ms, keeping timeRemaining from the tick before.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String option_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(option_pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the current timer cancel at its next tick while M9 takes this
                // fragment's place; the name spoken is the previous exercise's.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String ejer0 = ejercicio0Name;
                    ttsManager.initQueue(ejer0);
                }
                Fragment fragment = new M9();
                loadFragment(fragment);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause, announcing exercise 10 and showing M10 at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                Fragment fragment = new M10();
                loadFragment(fragment);

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    final String option_continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(option_continuar);
                }

                // The earlier timer has canceled itself, so resuming clears both flags and builds
                // a fresh timer from timeRemaining rather than restarting the old one.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the timer from where it left off
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // The divisor still uses the full duration, so the bar resumes at the
                            // level where it stopped: with duration 30, 12000 ms left gives 12000
                            // / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Load the exercise when the countdown is complete
                        Fragment fragment = new M10();
                        loadFragment(fragment);
                    }
                };

                timer.start();
            }
        });

        // Main countdown, started as soon as the view is built and covering the whole pause in 100
        // ms ticks.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A set flag means the user paused, opened details, skipped, or the fragment was
                // paused; the timer cancels itself instead of updating the display.
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    // Remaining share of the pause out of 100: with duration 30, 15000 ms gives
                    // 15000 / (30 * 10) = 50 and the full 30000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Normal completion: whistle and spoken name each depend on their own preference,
                // then the bar is emptied before M10 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    final String ejercicio10 = ejercicioName;
                    ttsManager.initQueue(ejercicio10);
                }

                progressBar.setProgress(0);

                // Load the exercise when the countdown is complete
                Fragment fragment = new M10();
                loadFragment(fragment);

            }
        };

        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // GIF playback follows visibility: started here, stopped in onStop and onPause.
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
        // Leaving the foreground also halts the countdown on its next tick; only continuar resumes
        // it.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main in the hosting activity with the given fragment;
     * getActivity() must be non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
