/*
 * Runs one timed exercise step as a fragment, using the 03 entries of M4_3Activity's static
 * fields. It shows that exercise's title and GIF and counts down M4_3Activity.timeSerie seconds on
 * a text view and progress bar. At zero it whistles, announces ejercicio04 and swaps in P4. The
 * button handlers, lifecycle callbacks and timer ticks share the isPaused and isCanceled flags:
 * handlers only set them, and the running timer cancels itself on its next tick. timeRemaining,
 * written on every tick, lets continuar restart from where the stopped timer left off, while the
 * left and right buttons leave early to P3 or P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.M4_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p.P4;

/**
 * Each instance starts its own countdown inside onCreateView, so timing begins as soon as the view
 * is built rather than when it is first shown.
 */
public class M3 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are only polled inside onTick, so setting either stops the current timer at its
     * next tick, up to about 100 ms later, not immediately.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick; it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Read from M4_3Activity's static 03 fields; ejercicioNext holds the 04 title, which is spoken
     * whenever this step moves forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M4_3Activity.ejercicio03;
        desc = M4_3Activity.desc03;
        gif = M4_3Activity.gif03;
        video = M4_3Activity.video03;
        ejercicioNext = M4_3Activity.ejercicio04;


        TextView titulo;
        titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view asynchronously, so the image can appear after the countdown has
        // already started.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener and sent to DetailActCls as extras under the keys
        // titulo, desc, gif and video.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView icon = view.findViewById(R.id.ejer3);
        icon.setImageResource(R.drawable.ic_tool_8);
        // Layout param heights are in pixels, so this 100 is not scaled for screen density.
        icon.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses through the flag; onStart later restarts only
                // the animation, so the countdown stays stopped until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Both the voz key (spoken prompts) and the pito key (whistle) are read with a default of
        // true, so an unset key counts as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Initialize duration with the selected value in seconds
        duration = Integer.parseInt(M4_3Activity.timeSerie);

        // Find the continuar ImageView
        ImageView buttonImageViewWeiter = view.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a new timer for timeRemaining ms. For
        // example, paused with 8,700 ms left, the new timer starts at 8,700 and the text shows 8.
        // The old timer has already cancelled itself on a flagged tick.
        buttonImageViewWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisInFuture = timeRemaining; // Continue from the remaining time

                // Start the countdown
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel(); // Stop the timer if paused or canceled
                            return;
                        }
                        // This is called every 100 milliseconds
                        textView.setText(String.valueOf(millisUntilFinished / 1000)); // Update the TextView with countdown time

                        // Calculate the progress for the progress bar
                        int progress = (int) (millisUntilFinished / (duration * 10)); // 1000ms * duration = total duration

                        // The value is remaining ms over duration*10, which is the percent still
                        // left. With timeSerie 40 the divisor is 400, so 20,000 ms gives 50 and
                        // 4,000 ms gives 10, and the bar empties as time runs out.
                        progressBar.setProgress(progress); // Update the progress bar

                        // Update the time remaining to continue later
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Handle what happens when the countdown is complete
                    }
                }.start();

                // The resume prompt is queued after the timer starts, so speech and countdown
                // begin together.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        // Find the pausa ImageView
        ImageView buttonImageViewPause = view.findViewById(R.id.pausa);
        // Pause only stops the animation and raises isPaused; the timer cancels on its next tick,
        // leaving timeRemaining at that tick's value for continuar.
        buttonImageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                isPaused = true;
            }
        });

        // Find the left ImageView
        ImageView buttonImageViewLeft = view.findViewById(R.id.left);
        // Both flags are set before the swap so the old timer cancels itself instead of later
        // finishing and loading P4 over P3. The spoken text is pausa followed by this exercise's
        // own title.
        buttonImageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set cancel flag to true

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String sn_cancel = pausa + ejercicio;
                    ttsManager.initQueue(sn_cancel);
                }

                loadFragment(new P3());
            }
        });

        // Find the right ImageView
        ImageView buttonImageViewRight = view.findViewById(R.id.right);
        // Skips ahead the same way onCountdownFinish does at zero, announcing the next exercise
        // and loading P4, but without the whistle.
        buttonImageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set cancel flag to true

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String sn_cancel = pausa + ejercicioNext;
                    ttsManager.initQueue(sn_cancel);
                }

                loadFragment(new P4());
            }
        });

        // Set up the progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so its filled part drains from the opposite end as
        // progress falls.
        progressBar.setRotation(180);

        // Set up the TextView for countdown display
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts because onCountdownFinish and each button handler
        // call ttsManager.initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timeSerie 40 gives 40,000 ms for the first run.
        long millisInFuture = duration * 1000; // Convert seconds to milliseconds

        // Start the countdown
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel(); // Stop the timer if paused or canceled
                    return;
                }
                // This is called every 100 milliseconds
                textView.setText(String.valueOf(millisUntilFinished / 1000)); // Update the TextView with countdown time

                // Calculate the progress for the progress bar
                int progress = (int) (millisUntilFinished / (duration * 10)); // 1000ms * duration = total duration

                progressBar.setProgress(progress); // Update the progress bar

                // Update the time remaining to continue later
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Handle what happens when the countdown is complete
            }
        }.start(); // Start the countdown

        return view;
    }

    /**
     * Restarts only the GIF; the countdown is left as the flags have it.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused here makes the timer cancel itself once the fragment leaves the foreground,
     * for example when DetailActCls opens.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Pause the countdown
    }

    /**
     * Zeroes the bar because the last tick can leave a small nonzero value. It then plays the
     * whistle if pito is on, speaks pausa plus the next title if voz is on, and replaces this
     * fragment with P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Pito final
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String sn_cancel = pausa + ejercicioNext;
            ttsManager.initQueue(sn_cancel);
        }
        // Cambiar al siguiente fragmento
        loadFragment(new P4());
    }

    /**
     * Replaces whatever occupies content_main, this fragment included; commit schedules the swap
     * rather than running it at once, and getActivity must be non-null, so the fragment must still
     * be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
