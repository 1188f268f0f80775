/*
 * Runs the rest countdown before Dia19's exercise 07. onCreateView loads that exercise's data from
 * Dia19's static fields, fills the pause layout and starts a timer that ticks every 100 ms. The
 * listeners and timers communicate only through the isPaused and isCanceled flags and
 * timeRemaining: a set flag makes a running timer cancel itself on its next tick, and continuar
 * resumes with a new timer. Finishing the countdown or tapping an arrow leads to loadFragment,
 * which swaps an exercise screen into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.exercises.ExerciseFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.exercises.ExerciseFragment7;

/**
 * Rest screen shown before exercise 07 of Dia19. It counts down Dia19.timePause seconds, then
 * replaces itself with ExerciseFragment7; the arrows jump back to ExerciseFragment6 or forward to
 * ExerciseFragment7.
 */
public class P7 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Package-private fields filled only in onCreateView; ejercicio0Name keeps exercise 06's name
     * for the back-arrow announcement.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflar el diseño XML del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the previous exercise's name is needed here, to speak it when going back.
        ejercicio0Name = Dia19.ejercicio06;

        // Exercise 07 is what follows this pause, so its data drives the title, the gif and the
        // detail page.
        ejercicioName = Dia19.ejercicio07;
        ejercicioDesc = Dia19.desc07;
        ejercicioGif = Dia19.gif07;
        ejercicioVideo = Dia19.video07;

        // Obtener referencias a los elementos de la interfaz de usuario
        TextView ejercicioText = view.findViewById(R.id.titulo);
        ejercicioText.setText(ejercicioName);

        // Obtener referencias a los elementos de la interfaz de usuario
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the Dia19.gif07 value, and playback is toggled by
        // start/stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marcar el ejercicio actual
        ImageView hexag = view.findViewById(R.id.ejer7);
        // Highlights the seventh slot of the progress row with the exercise icon tinted dark red.
        hexag.setImageResource(R.drawable.ic_ejercicios);
        hexag.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params1 = hexag.getLayoutParams();
        // LayoutParams heights are pixels, so this is 100 px regardless of screen density.
        params1.height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Freezes the countdown while the detail page is shown; the running timer cancels
                // itself on its next tick.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the exercise through these four keys.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia19.timePause must parse as an int (or NumberFormatException is thrown) and must be
        // positive, since duration is a divisor in the progress formula. For example, "20" yields
        // 20000 ms.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // This instance speaks every cue on this screen and is replaced each time the view is
        // created.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Tiempo en milisegundos
        long countDownTime = duration * 1000;

        // Obtener referencia al ImageView
        ImageView pausa = view.findViewById(R.id.pausa);
        // Agregar el OnClickListener
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // The countdown stops lazily: the next tick finds the flag and cancels, so
                // timeRemaining keeps the last displayed value.
                isPaused = true;

                // Missing voz preference counts as true, so cues are spoken unless turned off.
                if (sharedPref.getBoolean("voz", true)) {

                    String sn_start = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_start);

                }
            }
        });

        // Obtener referencia al ImageView
        ImageView left = view.findViewById(R.id.left);
        // Agregar el OnClickListener
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled makes any live timer cancel on its next tick, so its onFinish cannot
                // load ExerciseFragment7 on top of this navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks exercise 06's name, matching the screen the left arrow opens.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new ExerciseFragment6();
                loadFragment(fragment);
            }
        });

        // Obtener referencia al ImageView
        ImageView right = view.findViewById(R.id.right);
        // Agregar el OnClickListener
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks exercise 07's name as the pause is skipped.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new ExerciseFragment7();
                loadFragment(fragment);
            }
        });

        // Obtener referencia al ImageView
        ImageView continuar = view.findViewById(R.id.continuar);
        // Agregar el OnClickListener
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Queues the resume cue before the countdown restarts.
                if (sharedPref.getBoolean("voz", true)) {

                    String sn_start = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_start);

                }

                gifImageView.startAnimation();

                // Clearing both flags before building the timer keeps its first tick from
                // cancelling it.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last tick value. If no tick has run yet, this is 0 and the
                // timer finishes at once, jumping to ExerciseFragment7.
                long currentTimeRemaining = timeRemaining; // Utiliza el tiempo restante actual

                // Cancelled timers are never restarted, so each resume makes a new one with the
                // same tick step and flag check.
                CountDownTimer countDownTimer = new CountDownTimer(currentTimeRemaining, 100) { // Ajustar el tiempo restante
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds by integer division: 9950 ms shows 9.
                            String timeRemaining = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(timeRemaining);

                            // Remaining share of the pause as a percent. With duration 20 the
                            // divisor is 200, so 10000 ms gives 50 and 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // The outer class name is needed because the local String
                            // timeRemaining hides the field.
                            P7.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Detener el temporizador si está pausado o cancelado
                            this.cancel();
                        }
                    }

                    // Cuando el tiempo se acaba, cargar el siguiente fragmento
                    public void onFinish() {
                        // This finish skips the whistle and name announcement that the first
                        // timer's finish performs.
                        Fragment fragment = new ExerciseFragment7(); // Cargar el siguiente fragmento
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });

        // Iniciar el temporizador principal
        CountDownTimer countDownTimer = new CountDownTimer(countDownTime, 100) {

            public void onTick(long millisUntilFinished) {
                // After one tick sees a flag set, this timer is done; only a timer built by
                // continuar goes on.
                if (!isPaused && !isCanceled) {
                    String timeRemaining = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timeRemaining);

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    P7.this.timeRemaining = millisUntilFinished;
                } else {
                    // Detener el temporizador si está pausado o cancelado
                    this.cancel();
                }
            }

            // Full pause elapsed: optional whistle, optional spoken name, emptied bar, then
            // exercise 07.
            public void onFinish() {

                // Reproducir sonido de pitido
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Forces the bar to empty, since the final tick may not have reached zero.
                progressBar.setProgress(0);

                Fragment fragment = new ExerciseFragment7();
                loadFragment(fragment);
            }
        };
        // Starts counting at view creation rather than in onStart or onResume.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Safe to dereference because onCreateView, which assigns gifImageView, precedes onStart.
        gifImageView.startAnimation(); // Inicia la animación
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación también en onPause
        // Nothing in onResume resets this flag, so a returning user must tap continuar to restart
        // the countdown.
        isPaused = true; // Asegúrate de pausar el contador
    }

    /**
     * Assigned in onCreateView and null before it.
     */
    private TTSManager ttsManager = null;

    /**
     * Both flags are shared with every timer's onTick; either one set makes that timer cancel
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Last live tick's millisUntilFinished, the starting point for any resumed timer.
     */
    private long timeRemaining = 0;

    /**
     * Swaps the given fragment into content_main of the host activity. getActivity() must be
     * non-null, so the fragment must be attached. The transaction is committed asynchronously and
     * not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
