/*
 * Shows the rest screen before the seventh cool-down stretch and counts down CoolEnt08.timePause
 * seconds on a text and a progress bar; at the end it optionally whistles and speaks the exercise
 * name, then replaces itself with M6. The exercise name, description, gif and video are read from
 * static fields of CoolEnt08. The pause, info, previous, next and continue controls, and onPause,
 * coordinate only through the shared isPaused/isCanceled flags and timeRemaining. A running timer
 * checks the flags on each tick and cancels itself, and continue starts a new timer from the last
 * saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds; it sets the timer's total length and is the divisor of the progress
     * formula.
     */
    private int duration;
    /**
     * Milliseconds left as of the last unpaused tick; continue resumes from this value.
     */
    private long timeRemaining = 0L;

    /**
     * Both flags are polled by whichever timer is running; if either is true, that timer cancels
     * itself within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Name of the previous exercise, spoken when the user goes back.
     */
    String ejercicio0Name;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 05 is the previous exercise and index 06 is the one this screen prepares for.
        ejercicio0Name = CoolEnt08.ejercicio05;
        ejercicioName = CoolEnt08.ejercicio06;
        ejercicioDesc = CoolEnt08.desc06;
        ejercicioGif = CoolEnt08.gif06;
        ejercicioVideo = CoolEnt08.video06;

        TextView ejercicio = view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer6 indicator as current by tinting it and setting its height to 100 px; the
        // params change applies at the first layout pass because the view is not attached yet.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // These locals are captured by the info listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown, and it stays paused on return until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView title = view.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(CoolEnt08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so that it empties toward the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);


        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened, e.g. 30 s gives 30000 ms.
        long totalTime = duration * 1000;

        // botón pausar ejercicio
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech is on unless it was switched
                // off.
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // botón ir a ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel on its next tick, so it cannot
                // call loadFragment after this fragment has been replaced by M5.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        // botón ir a ejercicio siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead speaks the same name and goes to the same M6 screen as a normal
                // finish.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        // botón continuar ejercicio
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // The old timer has already cancelled itself, so clearing the flags affects only
                // the new timer created here, which starts from timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemaining1 = timeRemaining;
                // This timer's onFinish only loads M6; it does not whistle, speak or reset the bar
                // as the first timer does.
                new CountDownTimer(timeRemaining1, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Función de cuenta atrás
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualización de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Gives the percentage of the pause left, e.g. duration 30 with 15000
                            // ms left gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // timeRemaining keeps the value from the last unpaused tick, which is
                            // where continue resumes.
                            cancel(); // Pausar el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acción al finalizar el temporizador
                        loadFragment(new M6());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built and runs for the full pause.
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Función de cuenta atrás
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualización de la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pausar el temporizador
                }
            }

            @Override
            public void onFinish() {

                // The whistle is controlled by the "pito" preference, which defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar is cleared so it does not show a leftover sliver while the fragment is
                // replaced.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown is not resumed here.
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
        // Leaving the foreground pauses the countdown as well, so it needs continue to resume.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main without adding to the back stack, so Back does not return
     * to this pause screen.
     */
    public void loadFragment(Fragment stretchTimerFragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, stretchTimerFragment);
        transaction.commit();
    }
}
