/*
 * Shows the countdown rest before the fifth warm-up exercise, taking that exercise's name,
 * description, GIF and video from WaEnt02's static fields, and moves on to M5 when time runs out.
 * The view is built and one timer starts in onCreateView. Pause, info, the arrows and onPause all
 * stop that timer only indirectly, by setting isPaused or isCanceled, which the timer checks on
 * each 100 ms tick. Resuming never restarts the old timer: continue creates a fresh one that
 * starts at the timeRemaining recorded by the last tick. All navigation, whether by arrow or by
 * finishing, goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w.M5;

public class P5 extends Fragment {

    /**
     * ejercicio0Name is the exercise before this rest, spoken when going back; the rest describe
     * the upcoming fifth exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest; it sets both the total length and the per-percent divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    /**
     * Only the arrow buttons raise this, marking the screen as abandoned so a late tick cancels
     * rather than updating views.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last remaining time a tick recorded; it is 0 before the first tick, and the
     * continue button starts a new timer from it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 04 name belongs to the previous exercise and the 05 fields to the next one.
        ejercicio0Name = WaEnt02.ejercicio04;
        ejercicioName = WaEnt02.ejercicio05;
        ejercicioDesc = WaEnt02.desc05;
        ejercicioGif = WaEnt02.gif05;
        ejercicioVideo = WaEnt02.video05;

        TextView txt_titulo = view.findViewById(R.id.titulo);
        txt_titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the fifth step in red; the height is in pixels and is applied before the first
        // layout pass.
        ImageView iconEjercicios = view.findViewById(R.id.ejer5);
        iconEjercicios.setImageResource(R.drawable.ic_ejercicios);
        iconEjercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParamsE = iconEjercicios.getLayoutParams();
        layoutParamsE.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing details pauses the countdown; it resumes only through the continue
                // button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(WaEnt02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The rotated bar empties from the other end as progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms for the first timer.
        final long durationMillis = duration * 1000;

        ImageView ei_pausa = view.findViewById(R.id.pausa);
        ei_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView ei_izquierda = view.findViewById(R.id.left);
        ei_izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags makes the running timer cancel on its next tick rather than
                // keep counting behind M4.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioActual = ejercicio0Name;
                    ttsManager.initQueue(ejercicioActual);
                }

                loadFragment(new M4());
            }
        });

        ImageView ei_derecha = view.findViewById(R.id.right);
        ei_derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioActual = ejercicioName;
                    ttsManager.initQueue(ejercicioActual);
                }

                loadFragment(new M5());
            }
        });

        ImageView ei_continuar = view.findViewById(R.id.continuar);
        ei_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();
                // Cleared first so the new timer's first tick does not see a stale flag and cancel
                // itself.
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Seconds are floored, so 2999 ms shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the ms per percent: with 30 s it is 300, and 9000
                            // ms left gives progress 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // This timer starts during view creation and runs until a flag stops it or it finishes.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Both "pito" and "voz" default to true; the whistle and the spoken next exercise
                // name play before M5 replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioActual = ejercicioName;
                    ttsManager.initQueue(ejercicioActual);
                }

                // Resetting to 0 empties the bar in case the last tick left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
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
        // Stops the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Swaps content_main to the given fragment; nothing is pushed to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
