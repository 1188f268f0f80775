/*
 * Controls the countdown screen for the seventh warm-up exercise. Its name, description, GIF and
 * video come from the seventh set of WaEnt02 fields, and the eighth name is announced as next.
 * onCreateView wires the controls and starts a countdown of WaEnt02.timeSerie seconds, refreshing
 * the seconds label and progress bar every 100 ms. Timers never stop directly. Buttons and onPause
 * raise isPaused or isCanceled, and the timer cancels itself on the next tick. Continue starts a
 * new timer from timeRemaining. Reaching zero or pressing right leads to P8, and pressing left
 * leads to P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P8;

public class M7 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds from WaEnt02.timeSerie, used for the timer length and to scale progress. A
     * non-numeric value makes parseInt throw.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, either arrow or onPause. The next tick of a running timer then
     * cancels it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows just before they replace this fragment. Continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time, in ms, recorded by an unpaused tick. Continue resumes from here.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = WaEnt02.ejercicio07;
        desc = WaEnt02.desc07;
        gif = WaEnt02.gif07;
        video = WaEnt02.video07;
        ejercicioNext = WaEnt02.ejercicio08;
        TextView textEjercicio = v.findViewById(R.id.titulo);
        textEjercicio.setText(ejercicio);

        //GIF
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF for entry seven. The buttons and lifecycle methods handle its
        // animation from here on.
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies captured by the info listener for the Intent extras.
        final String title = ejercicio;
        final String description = desc;
        final String gifNew = gif;
        final String videoUrl = video;

        // Puts the ic_tool_8 icon into this exercise's slot, ejer7.
        ImageView image = v.findViewById(R.id.ejer7);
        image.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        // Ajustar tamaño de la vista
        lp.height = 100;
        //fin gif

        LinearLayout Action = v.findViewById(R.id.info);
        // Showing details stops the GIF and timer, and only continue restarts the countdown
        // afterwards.
        Action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Animacion gif
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifNew);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Speech depends on "voz" and the whistle on "pito". A missing key counts as enabled.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Progress Bar
        duration = Integer.parseInt(WaEnt02.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long tiempo = timeRemaining;
                // The fresh timer runs for timeRemaining only. Progress is still measured against
                // the whole duration.
                new CountDownTimer(tiempo, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Only unpaused, uncancelled ticks update the display. Any other tick
                        // cancels the timer and leaves timeRemaining at its last value.
                        if (!isPaused && !isCanceled) {
                            // Update the Timer TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the Progress Bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is remaining ms / (duration * 10). With 40 s that gives
                            // 40000 / 400 = 100 at the start and 10000 / 400 = 25 with 10 s left.
                            // A zero duration would divide by zero.
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the countdown timer
                            cancel();
                        }
                    }


                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice cue for resuming, queued after the timer starts.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Animacion gif
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Takes effect at the timer's next tick rather than instantly.
                isPaused = true;

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer
                isPaused = true;
                // Raising both flags halts this screen's countdown as the fragment is replaced by
                // P7.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the pausa string followed by the current exercise name.
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P7());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the next exercise, as onCountdownFinish does.
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P8());
            }
        });

        // Looked up before the first timer exists because each tick writes to these views.
        progressBar = v.findViewById(R.id.progressBar);
        // The 180° rotation makes the bar drain toward the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Created after the listeners that use it. They cannot fire until onCreateView has
        // returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Millisecond length of the first countdown, computed in int.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        // Starts counting as soon as the view is built.
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the Timer TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the Progress Bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown timer
                    cancel();
                }
            }

            public void onFinish() {
                // Perform actions when the countdown is finished
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    // Implement lifecycle methods to start and stop animation
    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only. The timer stays as it was.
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
        // Pausing the fragment also pauses the countdown, which resumes only when continue is
        // pressed.
        isPaused = true;
    }


    /**
     * Common end step that clears the bar, whistles and speaks if enabled, and then moves to P8,
     * the right arrow's target.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P8());
    }

    /**
     * Puts the given fragment into content_main. It needs an attached activity from getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // Schedules the replacement, which is carried out after this call returns.
        transaction.commit();
    }
}
