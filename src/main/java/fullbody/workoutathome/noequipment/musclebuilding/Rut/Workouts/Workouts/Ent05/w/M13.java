/*
 * Runs one timed step of the Ent05 routine using the ejercicio13, desc13, gif13 and video13 fields
 * of Ent05Activity. It shows the title and gif, then counts down timeSerie seconds while a seconds
 * label and a turned progress bar update every 100 ms. The click handlers, lifecycle callbacks and
 * timer share isPaused, isCanceled and timeRemaining. Either flag makes the timer cancel itself on
 * its next tick, and the continue button starts a fresh timer from the kept milliseconds. The end
 * of the countdown, or the left or right button, can speak or whistle and then puts P13 or P14 in
 * place of this fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p.P14;

/**
 * Fragment which shows an exercise with its gif and the remaining time via a progress bar.
 */

public class M13 extends Fragment {

    /**
     * Set from Ent05Activity in onCreateView; ejercicioNext is used only in the spoken text when
     * the step ends or the right button is pressed.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    private  TextView textView;
    private ProgressBar progressBar;

    private
    TTSManager ttsManager = null;

    /**
     * Seconds per step, parsed from Ent05Activity.timeSerie; a value that is not a whole number
     * makes Integer.parseInt throw NumberFormatException out of onCreateView.
     */
    private
    int duration;

    private SharedPreferences sharedPref;

    /**
     * timeRemaining is updated only by ticks that ran with both flags clear, and the continue
     * button uses it as the length of the new timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView (LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Get exercise information
        ejercicio = Ent05Activity.ejercicio13;
        desc = Ent05Activity.desc13;
        gif = Ent05Activity.gif13;
        video = Ent05Activity.video13;
        ejercicioNext = Ent05Activity.ejercicio14;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);

        // Load GIF with Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Mark the current exercise
        final int boton = R.drawable.ic_tool_8;
        // Marks this step's slot ejer13 in the layout that M12 and M14 also inflate; the height of
        // 100 pixels is written into the existing params object and takes effect at layout.
        final ImageView myImageView = view.findViewById(R.id.ejer13);

        final ViewGroup.LayoutParams myImageViewLayoutParams = myImageView.getLayoutParams();
        myImageView.setImageResource(boton);
        myImageViewLayoutParams.height = 100;

        // Open exercise details
        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Named clickedView so that v keeps pointing at the video local; isPaused makes the
            // countdown stop on its next tick and wait for the continue button.
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo",titu);
                myIntent.putExtra("desc",des);
                myIntent.putExtra("gif",g);
                myIntent.putExtra("video",v);
                startActivity(myIntent);
            } });

        // preferences

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // get timer
        duration = Integer.parseInt(Ent05Activity.timeSerie);

        // Resume timer
        final ImageView reStart = view.findViewById(R.id.continuar);
        reStart.setOnClickListener(new View.OnClickListener() {

            // Clearing both flags first matters, because a set flag would make the new timer
            // cancel itself on its first tick.
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Start Timer

                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor uses the full duration, not timeRemaining, so the bar
                            // resumes at its old level: a 40 s step resumed at 16000 ms gives
                            // 16000 / 400 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // remember remaining time for resume
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                boolean saveVoz = sharedPref.getBoolean("voz", true);
                if(saveVoz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        final ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();

                boolean saveVoz = sharedPref.getBoolean("voz", true);
                if(saveVoz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer notices this on its next tick, at most 100 ms later;
                // timeRemaining keeps the last value it saw before that.
                isPaused = true;

            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            // Setting both flags cancels the timer on its next tick; the spoken text names this
            // step, not the next.
            public void onClick(View v) {
                // On Pause
                isPaused = true;
                isCanceled = true;
                // for pause voice
                boolean saveVoz = sharedPref.getBoolean("voz", true);
                if(saveVoz) {
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P13());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            // Works like the left button but speaks ejercicioNext and opens P14, as
            // onCountdownFinish does.
            public void onClick(View v) {
                // On Pause
                isPaused = true;
                isCanceled = true;
                // for pause voice
                boolean saveVoz = sharedPref.getBoolean("voz", true);
                if(saveVoz) {
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P14());
            }
        });

        // Set up of views and information
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar shrink from the other end as its value drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Set up text to speech
        ttsManager = new TTSManager();
        // Set up before the first timer starts, since onCountdownFinish queues speech on it; the
        // buttons can only be pressed after the view is shown.
        ttsManager.init(getContext());

        // Start timer
        new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the remaining share in percent: with timeSerie 40 the divisor is 400,
                    // so 40000 ms gives 100 and 10000 ms gives 25. The label shows seconds rounded
                    // down, so 9800 ms reads 9.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // remember remaining time for resume
                    timeRemaining = millisUntilFinished;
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
        // Restarts the gif only; the countdown stopped by onPause waits for the continue button.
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
        // A timer still running when the fragment goes into the background cancels itself on its
        // next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reset Progress
        progressBar.setProgress(0);

        // Play Whistle
        boolean savePito = sharedPref.getBoolean("pito", true);
        // Each getBoolean lookup defaults to true, so a missing pito or voz setting counts as on.
        if (savePito) {
            SoundPool.playWhistle(getContext());
        }

        // next ejercicio
        boolean saveVoz = sharedPref.getBoolean("voz", true);
        if(saveVoz) {
            String text = getResources().getString(R.string.pausa);
            text = text + ejercicioNext;
            ttsManager.initQueue(text);
        }
        // load pause fragment
        loadFragment(new P14());

    }

    // Load Fragment
    public void loadFragment(Fragment fragment) {

        // getActivity() must return the host here, so this only works while the fragment is
        // attached; commit queues the replacement instead of running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
