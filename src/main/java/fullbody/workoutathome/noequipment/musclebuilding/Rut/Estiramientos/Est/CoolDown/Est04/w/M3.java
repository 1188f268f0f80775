/*
 * Runs the third exercise of the CoolEnt04 cool-down as a timed screen, in the same way as its
 * neighbours in this package. onCreateView reads the exercise's text, GIF and video from
 * CoolEnt04, wires the info, continue, pause and arrow buttons, then starts a countdown of
 * timeSerie seconds with 100 ms ticks. Pausing never holds the timer itself: the handlers and
 * onPause set isPaused or isCanceled, and each timer checks them on every tick and cancels itself.
 * Continue resumes from timeRemaining with a new timer. The left arrow reopens P3, while the right
 * arrow and the end of the countdown both go to PauseFragment04.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.CoolEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.pause.PauseFragment04;

public class M3 extends Fragment {


    /**
     * Copied from CoolEnt04 on each onCreateView; ejercicioNext holds the following exercise's
     * name for forward speech.
     */
    String desc;
    String ejercicio;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Assigned and initialised late in onCreateView, before any handler that uses it can fire.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Length of the exercise in seconds from CoolEnt04.timeSerie; the timers turn it into ms with
     * duration * 1000.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Shared by every timer this fragment starts: a timer counts on only while both flags are
     * false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time written by an unpaused tick, in ms; continue passes it to the new timer.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = CoolEnt04.ejercicio03;
        desc = CoolEnt04.desc03;
        gif = CoolEnt04.gif03;
        video = CoolEnt04.video03;
        ejercicioNext = CoolEnt04.ejercicio04;

        TextView titulo = ((TextView) view.findViewById(R.id.titulo));
        titulo.setText(ejercicio);

        this.gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Effectively final locals that the anonymous info listener captures.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView ejer3 = (ImageView) view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        // Pixel height for the ejer3 icon, set before the first layout pass.
        ejer3.getLayoutParams().height = 100;

        LinearLayout pulsar = ((LinearLayout) view.findViewById(R.id.info));
        pulsar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pauses the countdown while DetailActCls shows the titulo, desc, gif and video
                // extras.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);


                startActivity(i);

            }
        });

        // Get the Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Needs a decimal integer string; anything else makes Integer.parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(CoolEnt04.timeSerie);


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                // Clearing isCanceled as well lets continue resume after an arrow tap has set it.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 40 the divisor is 400, so 30000 ms left gives 75 and
                            // 20000 ms gives 50; the result is a percentage of the full run left.
                            int progress = (int) (millisUntilFinished  / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This is where a pause or arrow tap actually stops the timer, on the
                            // first tick after the flag was set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech runs only when the "voz" preference is true, its default.
                Boolean start = sharedPref.getBoolean("voz", true);

                if (start) {
                    final String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);

                }
            }
        });


        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                Boolean start = sharedPref.getBoolean("voz", true);

                if (start) {
                    final String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);

                }

                // Set after the speech is queued; the timer then cancels itself on its next tick,
                // and timeRemaining keeps the value for continue.
                isPaused = true;

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Boolean start = sharedPref.getBoolean("voz", true);
                if (start) {
                    final String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);

                }
                // Going back reloads P3, announcing this exercise's own name.
                loadFragment(new P3());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The running timer is stopped through the flags before PauseFragment04 replaces
                // this screen.
                isCanceled = true;
                Boolean start = sharedPref.getBoolean("voz", true);
                if (start) {
                    final String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new PauseFragment04());
            }
        });


        // Get a reference to the ProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Mirrors the bar so its fill is drawn from the opposite side.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // TTSManager gets this fragment's context; speech is queued through initQueue from the
        // handlers.
        ttsManager.init(getContext());

        // Set the duration of the countdown and the interval
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        // Create the countdown timer
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the countdown display and the ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scale as the resume timer; the label shows millisUntilFinished / 1000
                    // truncated, so 44999 ms reads 44.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stop the countdown
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Called only when a timer runs out; timers cancelled by the flags do not go
                // through here from their ticks.
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue.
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
        // Stops the countdown at its next tick whenever the fragment leaves the foreground.
        isPaused = true;
    }


    /**
     * Runs when a timer ends without being cancelled: whistle, spoken name of the next exercise,
     * then go to PauseFragment04.
     */
    private void onCountdownFinish() {


        // Reset the ProgressBar
        progressBar.setProgress(0);

        // The whistle is off only when "pito" is stored as false.
        Boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        Boolean start = sharedPref.getBoolean("voz", true);

        if (start) {
            final String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(toSpeak);

        }

        // The right arrow loads the same fragment, so skipping and finishing end alike.
        loadFragment(new PauseFragment04());

    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main; the commit is scheduled, and without
        // addToBackStack the change is not added to the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
