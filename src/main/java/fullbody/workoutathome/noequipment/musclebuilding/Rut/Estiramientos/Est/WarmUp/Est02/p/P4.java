/*
 * Runs the timed "get ready" rest screen shown before the fourth warm-up exercise, then hands over
 * to the M4 fragment. The exercise's title, description, GIF and video link come from static
 * fields of WaEnt02. onCreateView wires the buttons and starts a countdown that ticks every 100
 * ms. Buttons, lifecycle callbacks and timers share state only through the isPaused, isCanceled
 * and timeRemaining fields. A timer is never stopped directly: it reads the flags on its next tick
 * and cancels itself, and the continue button builds a new timer from the last saved
 * timeRemaining.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w.M4;

public class P4 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when stepping back; the other four
     * describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, also the base for the progress percentage divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause; a running timer sees it on its next tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through the arrows, so the old timer stops counting while the
     * replacement fragment loads.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick, and the start value for the timer the continue
     * button creates; it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio03 is the exercise before this rest, and the 04 fields belong to the one after
        // it.
        ejercicio0Name = WaEnt02.ejercicio03;
        ejercicioName = WaEnt02.ejercicio04;
        ejercicioDesc = WaEnt02.desc04;
        ejercicioGif = WaEnt02.gif04;
        ejercicioVideo = WaEnt02.video04;

        TextView txt_titulo = view.findViewById(R.id.titulo);
        txt_titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the fourth step marker; the height of 100 is in pixels and is set before the
        // view is first laid out.
        ImageView iconEjercicios = view.findViewById(R.id.ejer4);
        iconEjercicios.setImageResource(R.drawable.ic_ejercicios);
        iconEjercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParamsE = iconEjercicios.getLayoutParams();
        layoutParamsE.height = 100;

        // Local copies captured by the anonymous listener below, holding the values read here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen counts as a pause, so the countdown stops on its next
                // tick and waits for the continue button.
                gifImageView.stopAnimation();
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
        // A non-numeric timePause makes parseInt throw NumberFormatException here, before any
        // timer starts.
        duration = Integer.parseInt(WaEnt02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so it drains from the opposite side as progress
        // falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened to long, e.g. 20 s gives 20000
        // ms.
        final long durationMillis = duration * 1000;

        ImageView ei_pausa = view.findViewById(R.id.pausa);
        ei_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so speech stays on unless the preference was saved as
                // false.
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

                // Both flags are raised so the timer still in flight cancels on its next tick
                // instead of counting on behind M3.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioActual = ejercicio0Name;
                    ttsManager.initQueue(ejercicioActual);
                }

                loadFragment(new M3());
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

                loadFragment(new M4());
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

                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Integer division floors the seconds shown, so 14999 ms displays 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the milliseconds per percent, so progress runs from
                            // 100 down to 0; with duration 20 the divisor is 200, and 15000 ms
                            // left gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, without waiting for onStart.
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
                // "pito" also defaults to true; the whistle and the spoken name of the next
                // exercise both come before the switch to M4.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioActual = ejercicioName;
                    ttsManager.initQueue(ejercicioActual);
                }

                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the countdown stays stopped until the continue button creates
        // a new timer.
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
        // Leaving the screen pauses the countdown through the shared flag, so it cancels itself on
        // its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The transaction replaces whatever sits in content_main and is not added to the back
        // stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
