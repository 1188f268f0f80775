/*
 * Runs the rest countdown before the exercise described by the M5_2Activity fields ending in 07,
 * then hands over to the M7 fragment. onCreateView fills the views, parses M5_2Activity.timePause
 * as seconds and starts a CountDownTimer that updates the seconds label and progress bar every 100
 * ms. All handlers and both timers share isPaused, isCanceled and timeRemaining: setting a flag
 * makes the live timer cancel itself at its next tick, and continue starts a new timer from the
 * saved remaining time. The arrows jump to M6 or M7, and loadFragment performs every fragment
 * switch.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M7;

public class P7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration; // in seconds
    /**
     * ejercicio0Name is spoken only by the left arrow, just before M6 is loaded.
     */
    String ejercicioName;String ejercicioDesc;String ejercicioGif;String ejercicioVideo;String ejercicio0Name;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;private TTSManager ttsManager = null;
    /**
     * Checked by each timer tick; the pause, info and arrow handlers and onPause set them, and
     * only continue clears them.
     */
    private boolean isPaused = false;private boolean isCanceled = false;
    /**
     * Updated on each live tick and used as the length of the timer that continue creates; 0 until
     * the first tick.
     */
    private long timeRemaining = 0; // Time remaining in milliseconds

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M5_2Activity.ejercicio06;

        ejercicioName = M5_2Activity.ejercicio07;
        ejercicioDesc = M5_2Activity.desc07;
        ejercicioGif = M5_2Activity.gif07;
        ejercicioVideo = M5_2Activity.video07;

        // Initialize the views
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif string is loaded by Glide here, while the lifecycle methods and buttons toggle
        // its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Gives the ejer7 icon the color_rojo_dark tint and a fixed height of 100 pixels.
        ImageView ejerImageView = view.findViewById(R.id.ejer7);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImageView.getLayoutParams().height = 100;

        // Final locals captured by the info listener below, holding the values just read.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        // Viewing the details pauses the countdown and the gif; after returning, only the continue
        // button resumes the timer.
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el gif
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is a plain integer string.
        duration = Integer.parseInt(M5_2Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the bar from the other end, so it empties in the reversed
        // direction as progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "20" gives a first timer of 20 * 1000 = 20000 ms.
        final long totalDuration = duration * 1000;
        final CountDownTimer timer;

        ImageView pausa = view.findViewById(R.id.pausa);
        // The countdown stops at the next tick after isPaused is set, with timeRemaining left at
        // the last displayed value.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Detener el gif
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on by default, because "voz" defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        // Both flags are set so the running timer cancels at its next tick instead of continuing
        // after M6 takes over.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Ends the rest early: speaks the exercise name and loads M7, the fragment the countdown
        // would reach anyway.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Iniciar el gif

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                // A fresh timer starting at timeRemaining replaces the cancelled one and shadows
                // the outer variable.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example: paused at 7350 ms with a duration of 20, the first tick shows 7 seconds
                // and progress 7350 / 200 = 36.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the full duration, as the first timer does, so the bar resumes
                            // at the same percentage.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel();
                        }
                    }

                    // This onFinish goes straight to M7, with no whistle or speech.
                    @Override
                    public void onFinish() {
                        // Handle the end of the timer, move on to the next exercise
                        loadFragment(new M7());
                    }
                };
                timer.start();
            }
        });


        // Start the countdown timer
        timer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are only checked here, so a pause takes effect at the next tick,
                // within 100 ms.
                if (!isPaused && !isCanceled) {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The percent of the total still left: with duration 20 and 8000 ms remaining,
                    // 8000 / (20 * 10) = 40, and integer division drops any fraction.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // SonidoPito
                if (sharedPref.getBoolean("pito", true)) {
                    // Plays only when the "pito" preference is true, its default.
                    SoundPool.playWhistle(getContext());
                }

                // Sonido Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this exercise's name as M7 is about to be shown.
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);

                }

                // Handle the end of the timer, setProgress(0) and then
                progressBar.setProgress(0);
                // move on to the next exercise
                loadFragment(new M7());

            }
        };
        // The countdown begins immediately when the view is created.
        timer.start();

        return view;
    }


    /**
     * Only the gif restarts here; a countdown stopped by onPause needs the continue button.
     */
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
     * When the fragment is paused, isPaused makes the live timer cancel itself at its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Requires an attached fragment for getActivity(); it replaces the content of content_main and
     * commits without a back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
