/*
 * Runs the rest countdown shown before Dia18's third exercise, with Dia18.ejercicio02 as the
 * preceding name and the third exercise's title, description, gif and video shown and passed to
 * the detail screen. One CountDownTimer begins in onCreateView and writes timeRemaining, the timer
 * text and progress bar each tick. The pause, info, left and right buttons, plus onPause, just set
 * isPaused or isCanceled, and the running timer cancels itself when it next sees them. Continue
 * clears both flags and starts another timer from timeRemaining. Finishing or pressing right loads
 * M3, pressing left loads M2, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M3;

public class P3 extends Fragment {
    /**
     * Preceding exercise's name (Dia18.ejercicio02), announced only on the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Shared with both timers' onTick: either flag true makes the running timer cancel instead of
     * drawing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Rest length in seconds from Dia18.timePause; it also scales progress.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Last ticked remaining time in milliseconds, the starting point for a Continue; 0 until the
     * first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia18.ejercicio02;
        ejercicioName = Dia18.ejercicio03;
        ejercicioDesc = Dia18.desc03;
        ejercicioGif = Dia18.gif03;
        ejercicioVideo = Dia18.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Only the R.id.ejer3 icon is tinted here; its height of 100 is in pixels, not dp.
        ImageView imagen = view.findViewById(R.id.ejer3);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imagen.getLayoutParams().height = 100;

        // Final locals captured by the info listener, fixed at the values held now.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown; it does not resume on return until
                // Continue is pressed.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException when timePause is null or not an integer string.
        duration = Integer.parseInt(Dia18.timePause);

        //progress
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        //time
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // E.g. "45" becomes 45000 ms.
        long timerMillis = duration * 1000;


        //Boton Pausa
        ImageView pauseBtn = view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag is enough: the timer cancels at its next tick and timeRemaining
                // keeps the last value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String reason = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(reason);
                }
            }
        });

        //Botón Izquierdo
        ImageView izquiBtn = view.findViewById(R.id.left);
        izquiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags keeps the timer from continuing once this fragment is swapped
                // out.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String reason = ejercicio0Name;
                    ttsManager.initQueue(reason);
                }

                // Left leads back toward the previous exercise, announced by its name first.
                loadFragment(new M2());
            }
        });

        //Boton Derecho
        ImageView derBtn = view.findViewById(R.id.right);
        derBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String reason = ejercicioName;
                    ttsManager.initQueue(reason);
                }

                // Right skips the rest and speaks the exercise being moved to.
                loadFragment(new M3());
            }
        });

        //Boton Continuar
        ImageView doneBtn = view.findViewById(R.id.continuar);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String reason = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(reason);
                }

                gifImageView.startAnimation();

                // Clearing both flags first matters: a tick that sees either one set cancels the
                // timer.
                isPaused = false;
                isCanceled = false;

                // Only the saved remainder is counted down, but progress is still divided by the
                // full duration, so the bar resumes where it stopped.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // No whistle or spoken name here, unlike the first timer's onFinish.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Started right away with a 100 ms tick interval, before the view is returned.
        new CountDownTimer(timerMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 999 ms displays as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //Circle
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    // millisUntilFinished / (duration*10) maps the rest to 0..100, e.g. duration
                    // 45 at 9000 ms left gives 20.
                    progressBar.setProgress(progreso);

                    // Kept current so a later Continue resumes from the last tick.
                    timeRemaining = millisUntilFinished;
                } else {
                    // A cancelled timer is never restarted; Continue builds a new one.
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle depends on the "pito" preference, which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String reason = ejercicioName;
                    ttsManager.initQueue(reason);
                }

                // The bar is reset to empty before moving on.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif is animated only between onStart and onStop or onPause.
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
        // Backgrounding pauses the count and nothing restarts it on return, so Continue is needed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Not added to the back stack, so Back skips this screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
