/*
 * Drives the rest interval that leads into exercise 7 of the Time05Act routine, taking exercise
 * 7's details and the rest length from Time05Act's static fields. onCreateView starts a countdown
 * that ticks every 100 ms and, on each tick, updates the timer text, the progress bar and
 * timeRemaining. Pausing, opening details, skipping and onPause only raise the isPaused or
 * isCanceled flags, and the countdown cancels itself when its next tick sees one. Resuming builds
 * a new countdown from timeRemaining, and each exit calls loadFragment to put M7, or M6 when going
 * back, into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.Time05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.w.M7;

/**
 * Rest screen shown between exercise 6 and exercise 7; it counts down Time05Act.timePause seconds,
 * then moves on to M7 and announces that exercise.
 */
public class HiitPauseFragment extends Fragment {

    private GifImageView gifImageView;
    String ejercicioGif, ejercicioVideo, ejercicioName, ejercicio0Name, ejercicioDesc;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Time05Act.timePause; the progress formula divides by it, times
     * ten.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both skip buttons and onPause; each tick of a running countdown
     * checks it and calls cancel() when it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by a live tick; the resume button restarts from
     * this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // Exercise 6's name serves only the back button's announcement; the fields after it
        // describe exercise 7.
        ejercicio0Name = Time05Act.ejercicio06;
        ejercicioName = Time05Act.ejercicio07;
        ejercicioDesc = Time05Act.desc07;
        ejercicioGif = Time05Act.gif07;
        ejercicioVideo = Time05Act.video07;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights exercise 7's icon in red; the height of 100 is in pixels.
        ImageView iv = root.findViewById(R.id.ejer7);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iv.getLayoutParams().height = 100;

        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The details screen leaves the countdown stopped; only the resume button
                // continues it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);

            }
        });


        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a whole number throws NumberFormatException here, before any
        // timer runs.
        duration = Integer.parseInt(Time05Act.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example 45 seconds becomes 45000 ms.
        long millisecondsFuture = duration * 1000;


        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                boolean vozOn = sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }

            }
        });

        ImageView reiniciar = root.findViewById(R.id.left);
        reiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first makes the old countdown cancel itself rather than later
                // finishing and loading M7 over M6.
                isPaused = true;
                isCanceled = true;

                boolean vozOn = sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String textPause2 = ejercicio0Name;
                    ttsManager.initQueue(textPause2);
                }

                loadFragment(new M6());
            }
        });


        ImageView continuar = root.findViewById(R.id.right);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the running countdown before moving straight on to exercise 7.
                isPaused = true;
                isCanceled = true;

                boolean vozOn = sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String textPause2 = ejercicioName;
                    ttsManager.initQueue(textPause2);
                }

                loadFragment(new M7());
            }
        });


        ImageView siguiente = root.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean vozOn = sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String textSiguiente = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textSiguiente);
                }

                gifImageView.startAnimation();

                // Both flags are cleared so the new countdown's ticks are not cancelled; it starts
                // from the last recorded timeRemaining.
                isPaused = false;
                isCanceled = false;

                long timeRemaining2 = timeRemaining;

                // This resumed countdown ends by loading M7 only, without the whistle or the
                // spoken exercise name.
                new CountDownTimer(timeRemaining2, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are floored, so 2999 ms shows 2; with duration 45, 9000 ms
                            // left sets the bar to 9000 / 450 = 20, the percentage still
                            // remaining.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar la barra de progreso
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);
                            timeRemaining = millisUntilFinished;
                        }


                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }

                }.start();

            }
        });




        // Starts immediately; a tick that finds either flag set cancels this countdown, so it
        // stops within one 100 ms tick of the press.
        new CountDownTimer(millisecondsFuture, 100) {
            @Override
            public void onTick(long millisecondsRemaining) {


                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisecondsRemaining / 1000));
                    // Actualizar la barra de progreso
                    int progres = (int) (millisecondsRemaining / (duration * 10));
                    progressBar.setProgress(progres);
                    timeRemaining = millisecondsRemaining;
                }
            }

            @Override
            public void onFinish() {

                // The whistle and voice are each played only when their preference is on, and both
                // default to on.
                boolean pitoOn = sharedPref.getBoolean("pito", true);
                if (pitoOn){
                    SoundPool.playWhistle(getContext());
                }

                boolean vozOn = sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String textSiguiente = ejercicioName;
                    ttsManager.initQueue(textSiguiente);
                }

                // Resets the bar before M7 replaces this screen.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();


        return root;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again, including after returning
        // from the details screen.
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
        // Also stops the countdown when the fragment leaves the foreground; the user resumes it
        // with the continue button.
        isPaused = true;
    }


    public void loadFragment(Fragment exFragment) {

        // Swaps the given fragment into content_main without adding a back-stack entry, so this
        // pause screen is not returned to with Back.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, exFragment);
        transaction.commit();

    }


}
