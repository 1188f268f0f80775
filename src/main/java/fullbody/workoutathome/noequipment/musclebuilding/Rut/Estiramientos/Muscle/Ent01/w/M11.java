/*
 * Runs one timed exercise step: onCreateView reads the eleventh exercise's name, description, GIF
 * and video from static fields of M01Act, shows them, and starts a countdown of M01Act.timeSerie
 * seconds. The countdowns never stop on their own: each tick checks the shared isPaused and
 * isCanceled flags and cancels itself once either is set. timeRemaining keeps the last running
 * value so the continue button can start a fresh countdown from there. A finished countdown or the
 * right button replaces this fragment with P12, the left button with P11. Voice prompts and the
 * whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.M01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.p.P12;

/**
 * Needs the M01Act static fields and timeSerie to be filled before this fragment's view is
 * created.
 */
public class M11 extends Fragment {

    /**
     * Assigned in onCreateView; both preference keys read here default to true when they were
     * never stored.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds; it is also the base of the progress divisor duration * 10, so it
     * has to be non-zero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause; every live countdown reads it
     * on each tick.
     */
    private boolean isPaused = false; // Flag to track pausenstatus
    /**
     * Set only by the left and right buttons before leaving this step; the continue button clears
     * it again.
     */
    private boolean isCanceled = false;
    /**
     * Written only by ticks that run while neither flag is set, so it holds the last value shown
     * before a pause.
     */
    private long timeRemaining = 0; // Remaining time when paused

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The suffix 11 fields describe this step; ejercicio12 is used only to announce the step
        // that follows.
        ejercicio = M01Act.ejercicio11;
        desc = M01Act.desc11;
        gif = M01Act.gif11;
        video = M01Act.video11;
        ejercicioNext = M01Act.ejercicio12;

        final TextView tituloEj = rootView.findViewById(R.id.titulo);
        tituloEj.setText(ejercicio);



        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the GifImageView; playback is then driven by
        // startAnimation and stopAnimation in the lifecycle methods and buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Final copies so the anonymous info listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = rootView.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Edits the existing layout params in place, in pixels; the new height shows at the next
        // layout pass.
        imageView.getLayoutParams().height = 100; // Set the new height

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused before opening DetailActCls makes the
                // countdown cancel on its next tick, so the series does not run on while the
                // detail screen is open.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timeSerie is an integer string; "20" gives a 20
        // second series.
        duration = Integer.parseInt(M01Act.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by starting a new countdown from timeRemaining instead of restarting the
                // old one, with the same 100 ms tick and finish handling.
                gifImageView.startAnimation();
                isPaused = false; // Set pause flag to false
                isCanceled = false;

                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Timer is running
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the first tick near 20000 ms gives 20000 / 200 =
                            // 100 and 5000 ms gives 25, so the value falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10)); //reverse the progrress
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Save remaining time
                        } else {
                            // Timer is paused
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken after the new countdown has been started.
                if(sharedPref.getBoolean("voz", true)) {
                    String guten = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(guten);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is not cancelled here; it sees isPaused and cancels itself on its
                // next tick.
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true; // Set pause flag to true
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown stops updating the views and cancels
                // itself on its next tick.
                isPaused = true; // Set pause flag to true
                isCanceled = true; // Set cancel flag to true

                if(sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.pausa);
                    // The left button announces the pausa string plus this step's exercise name,
                    // while the right button and onCountdownFinish use the next exercise's name.
                    ttsManager.initQueue(next + ejercicio);
                }

                Fragment newFragment = new P11();
                loadFragment(newFragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Set pause flag to true
                isCanceled = true; // Set cancel flag to true

                if(sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(next + ejercicioNext);
                }

                Fragment newFragment = new P12();
                loadFragment(newFragment);
            }
        });



        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws it from the opposite end, so the falling value
        // shrinks it from that side.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Initialices TTSManager
        ttsManager = new TTSManager();
        // The listeners above use textView, progressBar and ttsManager, which are assigned only
        // here; clicks are handled only after onCreateView returns, so they are set by then.
        ttsManager.init(getContext());

        // Convert duration from seconds to milliseconds
        int durationInMillis = duration * 1000;

        // duration * 1000 is computed in int and widened afterwards; 20 seconds gives 20000 ms.
        long millisInFuture = durationInMillis;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The same tick logic as the resumed countdown; this one starts automatically with
                // the view.
                if (!isPaused && !isCanceled) {
                    // Timer is running
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); //reverse the progrress
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Save remaining time
                } else {
                    // Timer is paused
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
        // Restarts only the GIF; isPaused stays set, so the countdown stays stopped until continue
        // is pressed.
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
        // Any trip away from the screen sets isPaused, so on return the user has to press continue
        // to resume the series.
        isPaused = true; // Set the pause flag to true
    }

    /**
     * End of series: reset the bar, whistle if "pito" is on, announce the next exercise, then move
     * to P12, the same target as the right button.
     */
    private void onCountdownFinish() {
        // Countdown finished
        progressBar.setProgress(0); // reset progress bar to 0

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String next = getResources().getString(R.string.pausa);
            ttsManager.initQueue(next + ejercicioNext);
        }

        Fragment newFragment = new P12();
        loadFragment(newFragment);
    }

    /**
     * Replaces whatever content_main holds without adding to the back stack; it needs
     * getActivity() to be non-null, so the fragment must still be attached, and commit applies the
     * change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
