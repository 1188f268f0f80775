/*
 * Runs the last timed screen of this cool-down set, using CoolEnt06's entry 15 and the shared
 * timeSerie length. The countdown starts in onCreateView. Each tick refreshes the label, bar and
 * timeRemaining, or cancels the timer when isPaused or isCanceled is set, and continuar restarts
 * counting from timeRemaining. There is no following exercise, so the right arrow is hidden. When
 * the countdown ends, the screen shows and speaks the end text and swaps in MFinal, while the left
 * arrow reloads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w;

import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.fragments.MFinal;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p.P15;

public class M15 extends Fragment {
    /**
     * Filled from CoolEnt06 in onCreateView; this screen keeps no next-exercise name because
     * nothing follows it.
     */
    String  ejercicio, desc, gif, video;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds per series, used for the timer total and as the progress divisor, so it must be
     * above zero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info and onPause; the running timer checks it each tick and cancels itself
     * when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow here, since the right arrow is hidden; cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last recorded milliseconds left, which seed the timer continuar creates; it is 0
     * until a tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Static CoolEnt06 values are read once, at view creation.
        ejercicio = CoolEnt06.ejercicio15;
        desc = CoolEnt06.desc15;
        gif = CoolEnt06.gif15;
        video = CoolEnt06.video15;

        final TextView mtitulo = v.findViewById(R.id.titulo);
        mtitulo.setText(ejercicio);


        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously and ties the request to this fragment.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Snapshot of the exercise data for the info listener, taken when the view is built.
        final String titulo = ejercicio;
        final String descrp = desc;
        final String giff = gif;
        final String vid = video;

        ImageView materiales = v.findViewById(R.id.ejer15);
        materiales.setImageResource(R.drawable.ic_tool_8);
        // Set in pixels on the existing params before layout, so no extra layout request is
        // needed.
        materiales.getLayoutParams().height = 100;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details counts as a pause, because the next tick cancels the timer.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",descrp);
                intent.putExtra("gif",giff);
                intent.putExtra("video", vid);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException results if timeSerie is not numeric; 0 would make the progress
        // division throw.
        duration = Integer.parseInt(CoolEnt06.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a pause the old timer is already cancelled, so the replacement, seeded
                // from timeRemaining, drives the views.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncating division: 999 ms left shows "0" until onFinish runs.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left. For example, with duration 45 the divisor is 450, so
                            // 45000 ms gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Countdown is paused or canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // ttsManager is assigned before any click is possible, so the spoken cue can use
                // it.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                isPaused = true;
            }
        });

        ImageView click = v.findViewById(R.id.left);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags stop the running timer at its next tick before the screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    // Shadows the desc field; speaks this exercise's name after the pausa string.
                    String desc = ejercicio;
                    ttsManager.initQueue(speech + desc);
                }

                // Going back reloads P15, the same index as this screen.
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView next = v.findViewById(R.id.right);
        // GONE also removes the arrow's space from the layout; as the last entry there is nothing
        // to skip to.
        next.setVisibility(View.GONE);

        progressBar = v.findViewById(R.id.progressBar);
        // The bar is mirrored so it empties toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Must precede any speech in onCreateView, because the field is null until here.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int then widened; for example, 45 seconds becomes 45000 ms.
        long milisUntilFinished = duration * 1000;

        // Counting begins during view creation, before onStart makes the fragment visible.
        CountDownTimer countDownTimer = new CountDownTimer(milisUntilFinished, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Countdown is paused or canceled
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // El fragment esta visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // El fragment ya no es visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // El Activity no esta en foreground. Pausar ejecucion de Anim small GIF
        gifImageView.stopAnimation();
        // The countdown halts at its next tick while in the background and resumes only through
        // continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Unlike the earlier screens, the end shows the end text, stops the GIF, speaks that same
        // text instead of a next exercise name, and hands over to MFinal.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.end);
            ttsManager.initQueue(speech);
        }

        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    /**
     * Replaces the content_main fragment. getActivity() must be non-null, and commit() schedules
     * the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
