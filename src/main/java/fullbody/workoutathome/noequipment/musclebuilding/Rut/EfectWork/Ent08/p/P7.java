/*
 * Runs a timed rest before an exercise whose name, description, GIF and video it reads from static
 * fields of Ent08Act, with the rest length taken from Ent08Act.timePause. One CountDownTimer
 * starts as the view is built; each running tick shows the whole seconds left, sets a progress
 * value and saves the remaining milliseconds in timeRemaining. Pause, info, left, right and
 * onPause only set the isPaused and isCanceled flags, and a running timer cancels itself on the
 * next tick that sees one of them. Play clears both flags and starts a new timer from
 * timeRemaining. Spoken cues and the whistle depend on the "voz" and "pito" preferences, both on
 * by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.Ent08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.exercise.ExerciseTimerFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w.M7;

/**
 * Rest screen shown before the exercise named by Ent08Act.ejercicio07; left goes back to ExerciseTimerFragment6, right
 * or the end of the countdown goes on to M7.
 */
public class P7 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Ent08Act.timePause; it sets the total milliseconds
     * and the divisor of the progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause; a running timer cancels itself on its next tick
     * while this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen; play clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; play restarts the countdown from this value, and
     * it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the preceding exercise (ejercicio06), spoken when going back; the
     * others describe the exercise this rest leads to.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Ent08Act.ejercicio06;
        ejercicioName = Ent08Act.ejercicio07;
        ejercicioDesc = Ent08Act.desc07;
        ejercicioGif = Ent08Act.gif07;
        ejercicioVideo = Ent08Act.video07;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in Ent08Act.gif07; its animation is then started and
        // stopped by onStart, onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Cargar la imagen y establecer el color
        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it in the dark red color.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Height in pixels, set on the existing params object, so it applies at the next layout
        // pass.
        params.height = 100; // Establece la altura

        // Final copies captured by the info listener, holding the values as read at this moment.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearMore = view.findViewById(R.id.info);
        linearMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF
                gifImageView.stopAnimation();
                // Abrir la actividad de detalle
                isPaused = true;

                // Extras go under the keys titulo, desc, gif and video; the countdown stays paused
                // after returning until play is tapped.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc", des);
                i.putExtra("gif",g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView paus = view.findViewById(R.id.textPausa);
        paus.setText(R.string.preparate);

        // Read on every event for the voz and pito switches.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String minutos =  Ent08Act.timePause;
        // Integer.parseInt throws NumberFormatException unless timePause holds a plain integer.
        duration = Integer.parseInt(minutos);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is shown turned 180 degrees, so it fills and empties in the reverse direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // init needs a Context, so speech is set up here before any button can queue text.
        ttsManager.init(getContext());
        // Whole countdown in milliseconds; a timePause of 30 gives 30000.
        long total = duration * 1000;

//EVENTOS BOTONES
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF
                gifImageView.stopAnimation();
                // Only flags the pause; the timer stops itself within about 100 ms, and
                // timeRemaining keeps the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap so the timer tied to this instance stops
                // instead of ticking on after the screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String atras = ejercicio0Name;
                    ttsManager.initQueue(atras);
                }
                ExerciseTimerFragment6 fragment = new ExerciseTimerFragment6();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise this rest leads to.
                    String atras = ejercicioName;
                    ttsManager.initQueue(atras);
                }
                M7 fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                // Iniciar el GIF
                gifImageView.startAnimation();
                // Flags are cleared before the new timer starts so its first tick is not cancelled
                // at once.
                isPaused = false;
                isCanceled = false;
                // Starts a new timer, since the earlier one has cancelled itself; it counts only
                // the saved timeRemaining.
                new CountDownTimer(timeRemaining, 100) { // intervalo de 100ms
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divides by the full duration, so a resumed bar carries on from
                            // the percent it showed.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Detener el temporizador si el ciclo se cancela o está en pausa
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this path plays no whistle and speaks nothing
                        // before showing M7.
                        M7 fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(total, 100) { // intervalo de 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent left as ms / (seconds * 10): with duration 30 and 15000 ms left,
                    // 15000 / 300 = 50; at the start 30000 / 300 = 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Cancels from inside its own tick; play later starts a replacement from
                    // timeRemaining.
                    cancel(); // Detener el temporizador si el ciclo se cancela o está en pausa
                }
            }

            @Override
            public void onFinish() {
                // Whistle and spoken next name are each gated by their own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = ejercicioName;
                    ttsManager.initQueue(nextExercise);
                }
                // Empties the bar before the screen is replaced.
                progressBar.setProgress(0);
                M7 fragment = new M7();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar el GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF
        gifImageView.stopAnimation();
        // Also pauses the countdown, so after returning the user must tap play to go on.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is used to reach the fragment manager, so the fragment must be attached;
        // the new screen replaces whatever is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction on the main thread rather than applying it at once.
        transaction.commit();
    }
}
