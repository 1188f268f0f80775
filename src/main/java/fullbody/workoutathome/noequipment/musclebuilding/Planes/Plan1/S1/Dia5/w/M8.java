/*
 * Runs the timed step of day 5 for exercise 08. Its name, description, gif and video, plus
 * exercise 09's name, are read from static fields of Dia05ActTime. A countdown updates a seconds
 * label and a progress bar on every tick. The buttons and lifecycle methods never stop a timer
 * directly: they set isPaused or isCanceled, and the running timer cancels itself on its next
 * tick, leaving timeRemaining at the last value it recorded. Continuing starts a fresh timer from
 * that value, and every exit goes through loadFragment, which swaps content_main for P8 or P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One timed exercise screen. It shows exercise 08, counts down Dia05ActTime.timeSerie seconds,
 * then moves on to P9. Pausing and skipping only set flags that the timer reads on each tick.
 */
public class M8 extends Fragment {

    /**
     * Copied from Dia05ActTime in onCreateView; ejercicioNext is only spoken, when leaving toward
     * P9.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds. It sets the first timer's span, and duration*10 is the divisor
     * that turns milliseconds into progress.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick of whichever timer is running; while true, that timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, together with isPaused, and cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. It stays 0 until such a tick runs, and
     * continuar restarts the count from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05ActTime.ejercicio08;
        desc = Dia05ActTime.desc08;
        gif = Dia05ActTime.gif08;
        video = Dia05ActTime.video08;
        ejercicioNext = Dia05ActTime.ejercicio09;

        TextView position = view.findViewById(R.id.titulo);
        position.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide decodes the gif into the GifImageView; onStart starts its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        //imagen
        ImageView imagen = view.findViewById(R.id.ejer8);
        imagen.setImageResource(R.drawable.ic_tool_8);
        // Establecer el tamaño deseado en píxeles
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // Layout params measure height in raw pixels, so this is 100 px, not 100 dp.
        params.height = 100; // Establecer el tamaño deseado en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opening the details screen also pauses the count. The timer cancels on its next
                // tick, so returning needs a tap on continuar.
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


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timeSerie holds a whole number.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks run. For example, a 30-second
                // series paused at 12400 ms resumes showing 12 and a progress of 12400/300 = 41.
                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer from the saved timeRemaining value
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 is one hundredth of the full span in milliseconds, so
                            // progress runs from 100 down to 0. With 30 seconds, 15000 ms left
                            // gives 15000/300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the timeRemaining variable
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops only this timer instance; timeRemaining keeps the value from
                            // its last unpaused tick.
                            cancel(); // Cancel the countdown if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts are on unless the "voz" preference is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    String nextWord = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nextWord);
                }
            }
        });


        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause the countdown timer
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String nextWord = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nextWord);
                }
                // The pause takes effect at the running timer's next tick, within 100 ms.
                isPaused = true;
            }
        });


        // Botón 'left'
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags cancels the live timer on its next tick, so its onFinish
                // cannot load P9 afterwards.
                isPaused = true;
                isCanceled = true; // Cancelar el countdown
                if (sharedPref.getBoolean("voz", true)) {
                    // The prompt is the pausa string directly followed by this exercise's name,
                    // with no separator added.
                    String nextWord = getResources().getString(R.string.pausa);
                    String nextEjercicio = ejercicio;
                    ttsManager.initQueue(nextWord + nextEjercicio);
                }
                Fragment nextFragment = new P8();
                loadFragment(nextFragment);
            }
        });

        // Botón 'right'
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward behaves like finishing: P9, with the next exercise announced.
                isPaused = true;
                isCanceled = true; // Cancelar el countdown
                if (sharedPref.getBoolean("voz", true)) {
                    String nextWord = getResources().getString(R.string.pausa);
                    String nextEjercicio = ejercicioNext;
                    ttsManager.initQueue(nextWord + nextEjercicio);
                }
                Fragment nextFragment = new P9();
                loadFragment(nextFragment);
            }
        });


        // The bar, the label and ttsManager are assigned here, after the listeners but before the
        // timer starts, because its ticks and onFinish use them.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar la ProgressBar 180 grados
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built, over duration*1000 ms with a
        // tick every 100 ms. For example, timeSerie "30" gives 30000 ms.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the timeRemaining variable
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the countdown if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    // Método para manejar el ciclo de vida
    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts; a paused countdown stays paused until continuar.
        gifImageView.startAnimation();

        // Reanuda la reproducción del GIF aquí
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

        // Detiene la reproducción del GIF aquí
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the count through the flag, just as the pause button does.
        isPaused = true;
    }

    /**
     * This runs at the end of the countdown. It clears the bar, plays the whistle and voice if
     * their preferences are on (both default to true), then opens P9.
     */
    private void onCountdownFinish() {
        // The last tick may have left a small nonzero value, so the bar is cleared explicitly.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String nextWord = getResources().getString(R.string.pausa);
            String nextEjercicio = ejercicioNext;
            ttsManager.initQueue(nextWord + nextEjercicio);
        }

        Fragment nextFragment = new P9();
        loadFragment(nextFragment);

    }

    /**
     * Replaces whatever is in content_main and commits. It relies on getActivity(), so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
