/*
 * Shows the rest screen before the next exercise of this day's list, counting down a pause read
 * from Dia19.timePause and then replacing itself with M4. onCreateView reads the exercise data
 * from Dia19's static fields, wires the info, pause, left, right and continue buttons, and starts
 * the first countdown. Pausing never stops a timer directly: handlers and onPause set isPaused or
 * isCanceled, and each running timer cancels itself on its next tick, leaving timeRemaining for
 * the continue button to resume from. The spoken cues and the whistle are gated by the "voz" and
 * "pito" preferences, both defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w.M4;

public class P4 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia19.timePause; it scales both the timer length
     * and the progress computation.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared by every listener and both timers; a tick that sees either flag set cancels its own
     * timer, so a pause takes effect at the next 100 ms tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value recorded by a running timer; the continue button starts a fresh
     * timer from here. It is still 0 if continue is pressed before any tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Name of the preceding exercise, spoken when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 03 and 04 suffixes pick the previous and current entries from Dia19; P5 differs only
        // in these indices, the highlighted indicator and the fragments it moves to.
        ejercicio0Name = Dia19.ejercicio03;
        ejercicioName =  Dia19.ejercicio04;
        ejercicioDesc = Dia19.desc04;
        ejercicioGif = Dia19.gif04;
        ejercicioVideo = Dia19.video04;

        final TextView ejerName = root.findViewById(R.id.titulo);
        ejerName.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the fourth position indicator by swapping its icon, tinting it with
        // color_rojo_dark and setting its height to 100 pixels.
        ImageView ej = root.findViewById(R.id.ejer4);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ej.getLayoutParams().height = 100;

        // Final copies so the anonymous listener can capture them and pass them as extras to
        // DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Opening the detail screen pauses both the gif and the countdown; the user
                // resumes with the continue button on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example a timePause of "10" gives 10000 ms; the product is
        // computed in int before widening to long.
        long durationMillis = duration * 1000;

        ImageView voz = root.findViewById(R.id.pausa);
        voz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stops the animation and sets the flag; the countdown stops itself on its
                // next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });


        ImageView ejL = root.findViewById(R.id.left);
        ejL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes any running countdown cancel on its next tick, so it
                // does not later replace M3 with M4 through its own onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String leftEjercicio = ejercicio0Name;
                    ttsManager.initQueue(leftEjercicio);
                }
                // Moves back to M3, announced with the previous exercise's name.
                loadFragment(new M3());
            }
        });

        ImageView ejR = root.findViewById(R.id.right);
        ejR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String rightEjercicio = ejercicioName;
                    ttsManager.initQueue(rightEjercicio);
                }
                // Skips the rest of the pause and goes straight to M4, announcing the current
                // exercise.
                loadFragment(new M4());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }

                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the remaining time with a new timer; unlike the first timer, its
                // finish moves to M4 without the whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the pause still left: with duration
                            // 10, 5000 ms left gives 5000 / 100 = 50.
                            int t = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(t);
                            timeRemaining = millisUntilFinished;

                        } else cancel();
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();


            }
        });



        // Initial countdown, started as soon as the view is built and ticking every 100 ms; the
        // label shows whole seconds truncated, so 9950 ms reads 9.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int t = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(t);
                    timeRemaining = millisUntilFinished;


                } else cancel();
            }

            @Override
            public void onFinish() {
                // At the natural end the whistle and the exercise name play, each only if its
                // preference is on, before moving to M4.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String rightEjercicio = ejercicioName;
                    ttsManager.initQueue(rightEjercicio);
                }
                // Sets the bar to 0 explicitly rather than relying on the value left by the last
                // tick.
                progressBar.setProgress(0);
                loadFragment(new M4 ());
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; if onPause had set isPaused, the countdown stays stopped until
        // continue is pressed.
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
        // Leaving the screen pauses the countdown through the shared flag, so the timer cancels on
        // its next tick.
        isPaused = true;
    }


    /**
     * Swaps whatever is in content_main for the given fragment with a plain replace and commit,
     * without adding it to the back stack; getActivity() is dereferenced, so the fragment must
     * still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction ();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace (R.id.content_main, fragment);
        fragmentTransaction.commit (); // save the changes
    }


}
