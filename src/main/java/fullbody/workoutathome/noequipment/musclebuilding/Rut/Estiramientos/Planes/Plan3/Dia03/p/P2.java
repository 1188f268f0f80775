/*
 * Runs the timed rest before exercise 2 of Dia03. The exercise's name, GIF, description and video
 * come from Dia03's static fields, and the pause length comes from Dia03.timePause. A countdown
 * starts as soon as the view is built, and when it ends the code whistles, speaks the exercise
 * name and swaps in M2. The timers and buttons share the isPaused, isCanceled and timeRemaining
 * fields: a timer checks the two flags on every tick and calls cancel once either is set. Each
 * live tick stores the time left so the continue button can start a fresh timer from there, and
 * each fragment change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.exercise.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w.M2;

/**
 * Rest screen shown before the second exercise of this day: counts down the pause, then replaces
 * itself with M2; the arrows jump back to ExerciseFragment or ahead to M2.
 */
public class P2 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Set by the pause and info buttons, the arrows and onPause; a running timer calls cancel on
     * its next tick while this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before they replace the screen, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick, and zero before any tick; the continue button
     * starts its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Name of the previous exercise, spoken only when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 1 is the one left behind and exercise 2 is the one this pause leads into; the
        // values are reread from Dia03 each time the view is created.
        ejercicio0Name = Dia03.ejercicio01;
        ejercicioName = Dia03.ejercicio02;
        ejercicioDesc = Dia03.desc02;
        ejercicioGif = Dia03.gif02;
        ejercicioVideo = Dia03.video02;

        TextView ejerc = view.findViewById(R.id.titulo);

        ejerc.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tinting the ejer2 marker and setting its height to 100 pixels marks the second exercise
        // as current.
        ImageView ejerCount = view.findViewById(R.id.ejer2);
        ejerCount.setImageResource(R.drawable.ic_ejercicios);
        ejerCount.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerCount.getLayoutParams().height = 100;

        // Local copies so the info listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The countdown is already flagged as paused here, so after returning from the
                // detail screen it waits for continue.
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

        String entrada = Dia03.timePause;
        // Pause length in whole seconds; a non-numeric string makes parseInt throw
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(entrada);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it drains from the opposite end as progress
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        /*
        Voz
         */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        /*
        Timer
         */
        long timerLenght = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vie) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so announcements play unless that preference is stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsText);
                }
            }
        });


        ImageView pastEjer = view.findViewById(R.id.left);
        pastEjer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags make the running timer call cancel on its next tick rather than keep
                // counting toward its own onFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = ejercicio0Name;
                    ttsManager.initQueue(ttsText);
                }

                // Goes back to ExerciseFragment and announces the exercise before this one.
                loadFragment(new ExerciseFragment());
            }
        });

        ImageView nextEjer = view.findViewById(R.id.right);
        nextEjer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Speech first, then the GIF, then both flags are cleared so the new timer's ticks
                // are not cancelled at once.
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsText);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer is built rather than the old one being restarted; it counts down
                // timeRemaining with 100 ms ticks.
                CountDownTimer mTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percentage of the full pause still left: with duration 30 the
                            // divisor is 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This finish goes straight to M2, without the whistle, announcement or
                    // progress reset of the first timer.
                    public void onFinish() {

                        loadFragment(new M2());
                    }
                };
                mTimer.start();
            }
        });


        /*
        Timer default
         */

        CountDownTimer mTimer = new CountDownTimer(timerLenght, 100) {

            // Tick handler of the first countdown, which is started when the view is built; its
            // logic matches the resumed timer's.
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // "pito" also defaults to true; the whistle comes first, then the spoken name of
                // the exercise about to start.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);
                }

                // Empties the bar before the swap, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        mTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but the countdown does not; it
        // waits for continue.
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
        // Leaving the foreground sets the flag, so the timer cancels on its next tick; resuming
        // needs the continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main with the given one; getActivity() is
     * dereferenced directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
