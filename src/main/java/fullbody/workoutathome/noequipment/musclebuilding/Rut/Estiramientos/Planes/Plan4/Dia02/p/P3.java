/*
 * Runs the get-ready countdown before the third exercise of the Dia02 plan and then shows M3; P2
 * does the same one step earlier. The exercise's name, description, GIF and video come from static
 * fields on Dia02, and the pause length in seconds from Dia02.timePause. A 100 ms countdown
 * refreshes a seconds label and a progress bar. Pause, previous, next and info stop it only
 * through the isPaused and isCanceled flags, which every tick checks before cancelling itself.
 * Continue launches a new timer from timeRemaining, the value the last unpaused tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M3;

public class P3 extends Fragment {
    /**
     * Data for exercise 3, taken from Dia02 when the view is created.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    /**
     * Holds exercise 2's name, which is spoken when the previous button returns to M2.
     */
    String ejercicio0Name;
    String ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared by both timers and all listeners; a tick that finds it true cancels its own timer
     * instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Only the previous and next buttons set this; continue resets both flags before starting a
     * new timer.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick, so it is the resume point for continue; it remains 0 until a
     * tick has run.
     */
    private long timeRemaining = 0;

    public P3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02.ejercicio02;
        ejercicioName = Dia02.ejercicio03;
        ejercicioDesc = Dia02.desc03;
        ejercicioGif = Dia02.gif03;
        ejercicioVideo = Dia02.video03;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GIF view from ejercicioGif; onStart and onStop then drive its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView estrella = view.findViewById(R.id.ejer3);
        estrella.setImageResource(R.drawable.ic_ejercicios);
        estrella.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights the ejer3 indicator, the third step, with a dark-red exercise icon 100 pixels
        // high.
        estrella.getLayoutParams().height = 100;

        // Effectively final locals captured by the info listener and passed as Intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                // Pausing here means that after DetailActCls closes, the countdown stays stopped
                // until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        //SETTINGS DATA
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Parsed as whole seconds; a value that is not an integer string throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // With the bar turned 180 degrees, its remaining fill empties toward the other end.
        progressBar.setRotation(180); // set the rotation to 180 degrees

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // For example, a pause of 20 seconds gives 20000 ms.
        long millisInFuture = duration * 1000; // convert seconds to milliseconds
        long countDownInterval = 100; // update the timer every 100 ms

        //BOTON PAUSA
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; its next tick sees the flag, calls cancel()
                // and keeps the last timeRemaining.
                isPaused = true;

                // The "voz" preference is read on each press, with true as the default.
                if (sharedPref.getBoolean("voz", true)) {
                    String speakPlan = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakPlan);
                }
            }
        });

        //BOTON ANTERIOR
        ImageView btnPrevious = view.findViewById(R.id.left);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick once this
                // screen is left.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speakPlan = ejercicio0Name;
                    ttsManager.initQueue(speakPlan);
                }
                // Goes back to M2, the screen that P2's countdown leads to.
                loadFragment(new M2());
            }
        });

        //BOTON SIGUIENTE
        ImageView btnNext = view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speakPlan = ejercicioName;
                    ttsManager.initQueue(speakPlan);
                }
                // Skips the rest of the pause and opens M3 at once.
                loadFragment(new M3());
            }
        });

        //BOTON CONTINUAR
        ImageView btnStartAgain = view.findViewById(R.id.continuar);
        btnStartAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String speakPlan = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakPlan);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier timer has cancelled itself, so a new one starts counting from
                // timeRemaining.
                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the pause in ms, so progress runs
                            // from 100 down to 0. For 20 seconds with 5000 ms left, 5000 / 200 =
                            // 25.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish path only changes screen; whistle, voice cue and bar reset
                        // happen only in the first timer's onFinish.
                        loadFragment(new M3()); // go to next screen
                    }
                }.start();
            }
        });

        // Starts immediately when the view is created, counting the full pause length.
        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle controlled by the "pito" preference, on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String speakPlan = ejercicioName;
                    ttsManager.initQueue(speakPlan);
                }
                progressBar.setProgress(0);
                loadFragment(new M3()); // go to next screen
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown needs the continue button.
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
        // Leaving the screen halts the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main for the given one; the fragment must be attached so that
     * getActivity() is non-null, and the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
