/*
 * Runs the timed screen for the exercise in Dia04's 14-suffixed fields. It counts down
 * Dia04.timeSerie seconds on a label and a progress bar, then hands over to a P15 fragment with a
 * whistle and a voice cue. The listeners and lifecycle callbacks never hold a timer. They set the
 * shared isPaused and isCanceled flags, and each timer reads those flags every 100 ms and cancels
 * itself. timeRemaining carries the last running value so that the start button can resume from
 * there with a new timer.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p.P15;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    /**
     * Seconds per exercise. Because duration * 10 ms is one percent of it, it also scales the
     * progress value.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * All of these are filled from Dia04 when the view is created. ejercicioNext names exercise 15
     * and is only spoken, never displayed.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Checked each tick. Any of pause, info, the arrows or onPause sets it, and only the start
     * button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows alongside isPaused, so the timer of a screen being replaced cancels
     * itself.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick, and the length the start button passes
     * to a new timer. It is 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values come from static fields, so the screen shows whatever Dia04 holds when the
        // view is built.
        ejercicio = Dia04.ejercicio14;
        desc = Dia04.desc14;
        gif = Dia04.gif14;
        video = Dia04.video14;
        ejercicioNext = Dia04.ejercicio15;

        TextView titulo_ejercicio = view.findViewById(R.id.titulo);
        titulo_ejercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these copies, so they go into the intent extras unchanged.
        final String finalTitulo = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;
        ImageView img = view.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;

        LinearLayout linea = view.findViewById(R.id.info);
        linea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the countdown. The GIF restarts through onStart on
                // return, but the count waits for the start button.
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
        // A non-integer timeSerie makes Integer.parseInt throw here.
        duration = Integer.parseInt(Dia04.timeSerie);


        ImageView btn_start = view.findViewById(R.id.continuar);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming builds a new timer from timeRemaining, because the previous timer has
                // already cancelled itself. Example: paused with 7,800 ms left, the new timer
                // shows 7 and ends in onCountdownFinish after 7,800 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText((String.valueOf(millisUntilFinished / 1000)));
                            // Integer percent remaining. With duration 20, 7,800 / 200 gives 39,
                            // and the start at 20,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Written only on running ticks, so the value at the moment of pausing
                            // survives.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancel is the only way a timer stops early, since none is
                            // stored in a field.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true, so cues are spoken unless the preference is turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_weiter);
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
                // The running timer sees this on its next tick and stops, and timeRemaining is
                // preserved for the start button.
                isPaused = true;
            }
        });


        ImageView btn_left = view.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Setting both flags first makes this timer cancel itself instead of later
                // reaching onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The cue concatenates the pausa text and this exercise's name with nothing
                    // between them.
                    String say = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(say + next);
                }

                // The left arrow leads to a new P14, while the right arrow and completion lead to
                // P15.
                loadFragment(new P14());
            }
        });

        ImageView btn_right = view.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(say + next);
                }
                loadFragment(new P15());
            }
        });


        progressBar =  view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); //Para cambiar el sentido

        textView = view.findViewById(R.id.timer);

        // The views and ttsManager are ready before the first timer starts, since its callbacks
        // use all of them. The listeners use ttsManager only on a click, after onCreateView has
        // returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int seconds = duration;
        // Multiplied as int and then widened. For example, 20 seconds gives 20,000 ms.
        long millisInFuture = seconds * 1000;

        // The countdown begins immediately when the view is created, ticking every 100 ms.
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
        // The GIF runs only while the fragment is started and stops in both onStop and onPause.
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
        // A paused or backgrounded screen keeps its countdown paused until the start button is
        // pressed again.
        isPaused = true;
    }

    /**
     * Clears the bar and whistles unless pito is off, then speaks the pausa text plus the exercise
     * 15 name and loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String say = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(say + next);
        }

        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity. It replaces content_main and adds nothing to the back
        // stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
