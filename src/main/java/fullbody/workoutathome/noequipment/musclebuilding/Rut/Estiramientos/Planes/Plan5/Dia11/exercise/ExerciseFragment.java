/*
 * Plays the first exercise of the day with a countdown, then moves on to the pause screen. At
 * creation it reads exercise 01 and the next exercise's name from Dia11. It starts a countdown of
 * Dia11.timeSerie seconds that updates a text and a progress bar. Pause buttons, onPause and the
 * info button only set flags that the tick callback checks. The continue button starts a new
 * countdown from the last remembered time. When time runs out, or the right button is pressed, it
 * can whistle and speak the next exercise, then replace itself with ExercisePauseTwo.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.exercise;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.pause.ExercisePauseTwo;

public class ExerciseFragment extends Fragment {


    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
     String ejercicio;
     String ejercicioNext;
     String desc;
     String gif;
     String video;
    private boolean isPaused = false;
    /**
     * Both flags are read on each tick of whichever countdown is running; either being true makes
     * that countdown cancel itself.
     */
    private boolean isCanceled = false;// Variable para mantener el estado del temporizador
    /**
     * Milliseconds left at the last tick, the point from which continuar restarts. It stays 0
     * until the first tick.
     */
    private long timeRemaining = 0; // Variable para mantener el tiempo restante
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Values for exercise 01 are copied from Dia11 when the view is created; ejercicioNext is
        // only used in the spoken pause message.
        ejercicio = Dia11.ejercicio01;
        desc = Dia11.desc01;
        gif = Dia11.gif01;
        video = Dia11.video01;
        ejercicioNext = Dia11.ejercicio02;

        //titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String finalTitulo = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;


        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so 100 is not scaled by screen density.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);


//ONCLICK INFO
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen stops the animation and sets isPaused, so the
                // countdown stops at its next tick; continuar is needed to resume after returning.
                gifImageView.stopAnimation();
                isPaused = true; // Detener el temporizador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the exercise under the extra keys titulo, desc, gif and
                // video.
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

//PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        ImageView left = view.findViewById(R.id.left);
        ImageView continuar = view.findViewById(R.id.continuar);
        ImageView right = view.findViewById(R.id.right);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number of seconds, otherwise parseInt throws and the view is
        // never created.
        duration = Integer.parseInt(Dia11.timeSerie);

        //continuar ONCLICK
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Continuar el contador
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked value rather than the full duration, so paused time
                // is not counted again.
                long startTime = timeRemaining;

                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: duration * 10 is one percent of the total in
                            // milliseconds. With a duration of 30, 15000 ms left gives 15000 / 300
                            // = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The voice and whistle preferences both default to true when never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String str_9_tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str_9_tts);
                }
            }

        });

        //right ONCLICK
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the running countdown at its next tick, so the exercise
                // is skipped without onCountdownFinish and without the whistle.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String str_7_tts = getResources().getString(R.string.pausa);
                    String a = ejercicioNext;
                    ttsManager.initQueue(str_7_tts + a);
                }

                // Replaces this fragment with the pause screen in the host activity's
                // content_main.
                loadFragment(new ExercisePauseTwo());
            }

        });

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String str_8_tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str_8_tts);
                }
                // Only the flag is set; the countdown's next tick sees it and cancels, leaving
                // timeRemaining at the last shown value.
                isPaused = true; // Detener el temporizador

            }
        });

        // The left button currently behaves exactly like pausa.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String str_8_tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str_8_tts);
                }
                isPaused = true; // Detener el temporizador
            }
        });


        // PROGRESS BAR
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees, so it visibly shrinks from the other side as
        // progress falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The TTS manager is created here, before the countdown starts; the listeners above only
        // use it later, on click or at finish.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 30 becomes 30000.
        long totalDuration = duration * 1000; // Duración total en milisegundos

        new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same tick logic as in continuar: the flags are checked at each tick, so a pause
                // takes effect at the next tick, not at once.
                if (isPaused|| isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground pauses the countdown. onStart restarts only the animation, so the
     * timer stays stopped until continuar is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Detener el temporizador
    }


    /**
     * Common end of a completed exercise. The bar is set to 0 because the last tick may not reach
     * it; then an optional whistle and spoken pause text plus the next exercise name are played
     * before switching to the pause screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String str_7_tts = getResources().getString(R.string.pausa);
            String a = ejercicioNext;
            ttsManager.initQueue(str_7_tts + a);
        }

        loadFragment(new ExercisePauseTwo());
    }


    /**
     * Uses the host activity's FragmentManager, so this fragment is replaced by the given one in
     * content_main.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
