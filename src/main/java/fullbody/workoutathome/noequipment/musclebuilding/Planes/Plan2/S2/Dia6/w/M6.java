/*
 * Runs one timed exercise of this day's workout: it copies the name, description, GIF and video
 * from Dia06ActTime's 06 fields, plays the GIF and counts down Dia06ActTime.timeSerie seconds on a
 * text view and a progress bar. isPaused, isCanceled and timeRemaining are shared by the countdown
 * and the buttons. Pausing only sets a flag, the running timer notices on its next tick and
 * cancels itself, and continue starts a new timer from the stored remainder. A finished countdown
 * or a forward skip may whistle and speak, then shows P7, and a back skip shows P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M6 extends Fragment {

    /**
     * Filled from Dia06ActTime's 06 fields each time the view is created; ejercicioNext takes the
     * 07 name for the next-exercise prompt.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per set from Dia06ActTime.timeSerie; the timers' lengths and the bar's percentage
     * both depend on it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any timer tick that sees either flag set cancels that timer, which is how pause, navigation
     * and onPause stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last unpaused tick, the starting length for the timer that
     * continue creates.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(fullbody.workoutathome.noequipment.musclebuilding.R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia06ActTime.ejercicio06;
        desc = Dia06ActTime.desc06;
        gif = Dia06ActTime.gif06;
        video = Dia06ActTime.video06;
        ejercicioNext = Dia06ActTime.ejercicio07;




        TextView title = (TextView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.titulo);
        title.setText(ejercicio);
        gifImageView = rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the info listener, holding the values present when the view was
        // built.
        final String titulo = ejercicio;
        final String tuto = desc;
        final String gifi = gif;
        final String videoi = video;

        ImageView tool = (ImageView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.ejer6);
        tool.setImageResource(fullbody.workoutathome.noequipment.musclebuilding.R.drawable.ic_tool_8);
        // The height is set in raw pixels, so the ejer6 icon is 100 px tall on every density.
        tool.getLayoutParams().height = 100;

        LinearLayout infoBtn = (LinearLayout) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // The countdown halts while DetailActCls is shown and does not resume on return
                // until continue is pressed.
                isPaused = true;

                Intent actividad = new Intent(getContext(), DetailActCls.class);

                actividad.putExtra("titulo", titulo);
                actividad.putExtra("desc", tuto);
                actividad.putExtra("gif", gifi);
                actividad.putExtra("video", videoi);

                startActivity(actividad);

            }
        });



        // Supplies the voz and pito switches, each defaulting to on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A timeSerie that is not a plain integer makes parseInt throw and view creation fail;
        // "45" gives a 45-second set.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);


        ImageView forward = (ImageView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.continuar);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A pause at 8,700 ms, for instance, yields a new 8,700 ms timer that updates the
                // same views.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progressValue = (int) ((millisUntilFinished) / (duration * 10));
                            // Uses the full duration as the base, so a resumed timer keeps the bar
                            // where it stopped rather than starting at 100.
                            progressBar.setProgress(progressValue);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer if it's paused or canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();



                // Speaks sn_weiter on resume when voz is on; ttsManager already exists by the time
                // any click can happen.
                if (sharedPref.getBoolean("voz", true)) {
                    String s1 = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.sn_weiter);
                    ttsManager.initQueue(s1);
                }
            }
        });

        ImageView pause = (ImageView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String s1 = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.sn_pause);
                    ttsManager.initQueue(s1);
                }

                // The timer is not cancelled here; it cancels itself on its next tick, leaving
                // timeRemaining at the last shown value.
                isPaused = true;

            }
        });
        ImageView back = (ImageView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops this screen's timer from continuing to tick once P6 replaces the fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s1 = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.pausa);
                    String s2 = ejercicio;
                    // The prompt is the pausa string immediately followed by this exercise's name.
                    ttsManager.initQueue(s1 + s2);
                }
                Fragment newFragment = new P6();
                loadFragment(newFragment);
            }
        });


        ImageView right = (ImageView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s1 = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.pausa);
                    String s2 = ejercicioNext;
                    // Same prompt and same target, P7, as the end of the countdown.
                    ttsManager.initQueue(s1 + s2);
                }
                Fragment newFragment = new P7();
                loadFragment(newFragment);

            }
        });





        progressBar = (ProgressBar) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.progressBar);
        // The 180-degree rotation makes the fill shrink toward the other end as the value drops.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.timer);

        // Built before the first timer so onCountdownFinish can speak.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Started last because its ticks use progressBar and textView and its finish uses
        // ttsManager; length duration * 1000 ms, 100 ms ticks.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progressValue = (int) ((millisUntilFinished) / (duration * 10));
                    // Remaining percentage: with duration 45, 45,000 ms gives 100 and 22,500 gives
                    // 50; the division truncates, so anything under 450 ms gives 0.
                    progressBar.setProgress(progressValue);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer if it's paused or canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart does not clear isPaused, so after onPause the countdown stays stopped until
        // continue.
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
        // Reuses the pause flag, so leaving the screen freezes the countdown the same way the
        // pause button does.
        isPaused = true;
    }

    /**
     * Shared by both timers' onFinish: clears the bar, whistles if pito, announces ejercicioNext
     * if voz, then loads P7.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String s1 = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.pausa);
            String s2 = ejercicioNext;
            ttsManager.initQueue(s1 + s2);
        }

        // Move on to the pause before the next exercise
        Fragment newFragment = new P7();
        loadFragment(newFragment);
    }


    /**
     * Puts the given fragment into content_main of the host activity; commit() schedules the
     * change and adds nothing to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(fullbody.workoutathome.noequipment.musclebuilding.R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
