/*
 * Runs the rest countdown shown before exercise seven of the Dia21 routine. The name, description,
 * GIF and video come from Dia21's static fields, and the rest length in seconds from
 * Dia21.timePause. A CountDownTimer ticks every 100 ms and updates the seconds text and a progress
 * bar. When it finishes it can whistle and announce the exercise, then replaces this fragment with
 * M7. Pausing, skipping and leaving the foreground only set isPaused or isCanceled; the timer
 * cancels itself on its next tick, and the continue button starts a fresh timer from the saved
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc; String ejercicioGif; String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Shared between both timers and all handlers: any tick that finds either flag set cancels its
     * timer rather than touching the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining as of the last unpaused tick; it is the starting point for the
     * continue button and is zero before any tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds exercise six's name, announced when the left arrow returns to M6;
        // the remaining fields describe exercise seven.
        ejercicio0Name = Dia21.ejercicio06;
        ejercicioName = Dia21.ejercicio07;
        ejercicioDesc = Dia21.desc07;
        ejercicioGif = Dia21.gif07;
        ejercicioVideo = Dia21.video07;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights exercise seven's slot in the progress row with the exercise icon, tinted dark
        // red and set to 100 pixels high.
        ImageView ejercicio = rootView.findViewById(R.id.ejer7);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicio.getLayoutParams();
        layoutParams.height = 100;

        // Final locals the info listener captures; they keep the values read from Dia21 at view
        // creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info;
        info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is paused before the detail activity opens, so it cannot expire
                // and load M7 while the user is away.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds; a non-integer timePause makes parseInt throw
        // NumberFormatException and view creation fail.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the shrinking value from the other end of the bar.
        progressBar.setRotation(180);
        // Initialize TextView
        textView = rootView.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milisegundos = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag alone stops nothing at once; the timer cancels itself on its next tick,
                // at most 100 ms later, with timeRemaining left at the last value.
                isPaused = true;
                // An unset "voz" preference counts as true, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPause);
                }
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags ensures the running timer cancels on its next tick instead of
                // updating a fragment that is being replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Jumping forward announces exercise seven's name like the natural end of the
                    // countdown, but without the whistle, then loads M7.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });
        ImageView btncontinuar = rootView.findViewById(R.id.continuar);
        btncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from where the last unpaused tick left off; the flags are cleared first
                // so the new timer's ticks are not cancelled at once.
                long timeRemainingSnapshot = timeRemaining;
                new CountDownTimer(timeRemainingSnapshot, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 0–100: if duration is 20 the divisor is
                            // 200, so 20000 ms left gives 100 and 5000 ms gives 25.
                            int value = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(value);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // 'this' refiere al objeto CountDownTimer
                        }
                    }
                    public void onFinish() {
                        // After a resume, the end of the countdown loads M7 directly, without
                        // whistle or speech.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });//fin countdown pause
        // Initial countdown over the full rest, started as soon as the view exists (20 seconds
        // gives 20000 ms).
        new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int value = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(value);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // "pito" and "voz" are treated as true when unset; the bar is zeroed before M7
                // replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {ttsManager.initQueue(ejercicioName);}
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown halted in onPause needs the continue button to run
        // again.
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
        // Setting isPaused here halts the timer at its next tick, so no fragment switch happens
        // while the app is not in the foreground.
        isPaused = true;
    }
    /**
     * Swaps the fragment shown in R.id.content_main; it calls getActivity(), so the fragment must
     * still be attached when it runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
