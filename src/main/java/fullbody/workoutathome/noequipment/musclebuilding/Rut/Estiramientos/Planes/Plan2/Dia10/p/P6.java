/*
 * Shows a rest countdown before the exercise described by the Dia10 fields ending in 06, then
 * replaces itself in content_main with M6 when time runs out. onCreateView binds the views, reads
 * the speech and whistle settings from the default SharedPreferences, and starts a timer that
 * ticks every 100 ms. The timer callbacks share isPaused, isCanceled and timeRemaining with the
 * click handlers. Pause, info and onPause set isPaused, so the next tick cancels the timer.
 * Continue clears both flags and starts a new timer from timeRemaining, while left and right load
 * M5 or M6 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w.M6;

public class P6 extends Fragment {

    /**
     * Set by pause, info, navigation and onPause, and checked on every tick, where true makes the
     * running timer cancel itself; only the continue button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons before they replace this fragment, so a
     * still-running timer stops at its next tick instead of writing to these views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, copied from each running tick; continue starts its new timer from this
     * value, so it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, and also the base of the progress divisor (duration * 10).
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe the exercise shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflated without attaching to container, since the fragment host adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia10.ejercicio05;
        ejercicioName = Dia10.ejercicio06;
        ejercicioDesc = Dia10.desc06;
        ejercicioGif = Dia10.gif06;
        ejercicioVideo = Dia10.video06;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source string asynchronously into the GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer6 marker of the shared layout red; SRC_IN keeps the icon's shape and
        // replaces its colours.
        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are raw pixels, so this is 100 px whatever the screen density.
        imageView.getLayoutParams().height = 100;

        // Local copies captured by the info listener, so the intent extras carry the values read
        // here.
        String titleText = ejercicioName;
        String descText = ejercicioDesc;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the details pauses the countdown, and it stays paused after returning
                // until continue is pressed, because nothing else clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Obtener preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia10.timePause must be a decimal integer string, or parseInt throws
        // NumberFormatException and no view is created.
        duration = Integer.parseInt(Dia10.timePause);

        // Obtener progressBar y establecer la rotación del progreso a 180 grados
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el gestor de texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int and then widened: 30 seconds gives 30000 ms.
        long TIMEOUT = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The setting defaults to true, so cues are spoken unless "voz" is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String plan1TextPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(plan1TextPausa);
                }
            }
        });

        ImageView imgLeft = view.findViewById(R.id.left);

        imgLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags go up before navigating, so the running timer cancels itself on its
                // next tick and does not update the replaced fragment's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M5 after announcing the previous exercise's name.
                loadFragment(new M5());
            }
        });

        ImageView imgRight = view.findViewById(R.id.right);

        imgRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest and loads M6 after announcing this exercise's name.
                loadFragment(new M6());
            }
        });

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);

        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String plan1TextWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(plan1TextWeiter);
                }
                // Continuar la animación y el temporizador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the last recorded timeRemaining with the same tick logic, but its
                // finish loads M6 directly, without the whistle or the spoken name that the first
                // timer plays.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, 15000 ms left gives 15000 / 300 = 50, so the bar
                            // falls from 100 at the start toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar timeRemaining
                        } else {
                            // Once paused or cancelled, the timer stops itself; resuming builds a
                            // new timer rather than restarting this one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Iniciar cuenta regresiva
        new CountDownTimer(TIMEOUT, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated: 14950 ms left shows "14".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar timeRemaining
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reproducir sonido cuando el temporizador llega a 0
                if (sharedPref.getBoolean("pito", true)) {
                    // Like "voz", the "pito" whistle setting defaults to true.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears whatever value the last tick left on the bar before the fragment is
                // replaced.
                progressBar.setProgress(0);
                // Pasar al ejercicio siguiente
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays stopped because onPause left isPaused true,
        // so the user has to press continue.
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
        // Leaving the screen pauses the countdown; the next tick cancels the timer, so the rest
        // does not run out in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is used without a check, so the fragment must be attached when this is
        // called.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Whatever fragment fills content_main is replaced, and the transaction is not added to
        // the back stack.
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction to run later on the main thread instead of applying
        // it at once.
        fragmentTransaction.commit();
    }
}
