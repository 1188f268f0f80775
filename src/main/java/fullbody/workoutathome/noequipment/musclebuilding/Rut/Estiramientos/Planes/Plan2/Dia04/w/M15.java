/*
 * Runs the timed screen for the last exercise, taken from Dia04's 15-suffixed fields. It counts
 * down Dia04.timeSerie seconds on a label and a progress bar and then ends the routine by loading
 * MFinal. Unlike the screens before it, it has no next exercise: the right arrow is hidden and
 * completion announces the end text. Timers stop themselves when a 100 ms tick finds isPaused or
 * isCanceled set. timeRemaining holds the last running value so that the start button can resume
 * with a new timer.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p.P15;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds. One percent of it is duration * 10 ms, which is how progress is
     * scaled.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * There is no next-exercise name here, because nothing follows this exercise.
     */
    String ejercicio, desc, gif, video;
    private TTSManager ttsManager = null;
    /**
     * Every tick reads this flag. Pause, info, the left arrow and onPause set it, and only the
     * start button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set with isPaused by the left arrow so that the outgoing screen's timer cancels itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the start button's timer length. It is
     * 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Pulled from Dia04's static fields each time the view is built.
        ejercicio = Dia04.ejercicio15;
        desc = Dia04.desc15;
        gif = Dia04.gif15;
        video = Dia04.video15;

        TextView titulo_ejercicio = view.findViewById(R.id.titulo);
        titulo_ejercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener for the intent extras.
        final String finalTitulo = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;
        ImageView img = view.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;

        LinearLayout linea = view.findViewById(R.id.info);
        linea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses the countdown. On return, onStart resumes only the GIF,
                // and the timer waits for the start button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", finalTitulo);
                myIntent.putExtra("desc", finalDesc);
                myIntent.putExtra("gif", finalGif);
                myIntent.putExtra("video", finalVideo);
                startActivity(myIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws here if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia04.timeSerie);


        ImageView btn_start = view.findViewById(R.id.continuar);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming starts a new timer from timeRemaining, because the paused timer
                // cancelled itself. Example: with 4,200 ms left, the new timer shows 4 and reaches
                // onCountdownFinish after 4,200 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText((String.valueOf(millisUntilFinished / 1000)));
                            // Integer percent left. With duration 60, 4,200 / 600 gives 7, and the
                            // start at 60,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Written only on running ticks, so pausing keeps the last value.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_weiter);
                    // Spoken only when voz is on, which is the default.
                    ttsManager.initQueue(say);
                }
            }
        });


        ImageView btn_pause = view.findViewById(R.id.pausa);
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(say);
                }
                // The running timer stops on its next tick, and timeRemaining keeps the point
                // reached.
                isPaused = true;
            }
        });


        ImageView btn_left = view.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set before the swap so that this timer cancels itself rather than
                // finishing into MFinal.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.pausa);
                    // The cue is the pausa text with this exercise's name appended directly.
                    String next = ejercicio;
                    ttsManager.initQueue(say + next);
                }

                // Going back loads a new P15. There is no forward arrow on this screen.
                loadFragment(new P15());
            }
        });

        ImageView btn_right = view.findViewById(R.id.right);
        // Hidden because no exercise follows this one. Completion is the only way forward.
        btn_right.setVisibility(View.GONE);

        progressBar =  view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); //Para cambiar el sentido

        textView = view.findViewById(R.id.timer);

        // Assigned before the first timer starts, because onCountdownFinish uses it. The listeners
        // call it only on clicks, after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int seconds = duration;
        // Computed as int and widened. For example, 60 seconds gives 60,000 ms.
        long millisInFuture = seconds * 1000;

        // The countdown starts right away when the view is created.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText((String.valueOf(millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only between onStart and onStop or onPause.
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
        // Leaving the screen pauses the countdown, and it does not restart on return without the
        // start button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Unlike earlier screens, completion also shows the end text and stops the GIF before
        // leaving.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Speaks the end text alone, with no exercise name, because none follows.
        if (sharedPref.getBoolean("voz",true)) {
            String say = getResources().getString(R.string.end);
            ttsManager.initQueue(say);
        }

        // MFinal is in the same package, so it needs no import.
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // Works only while attached to an activity. It replaces content_main without adding to the
        // back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
