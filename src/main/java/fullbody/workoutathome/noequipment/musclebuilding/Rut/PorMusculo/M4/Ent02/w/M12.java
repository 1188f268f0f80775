/*
 * Runs one timed exercise step: it shows exercise 12's name and GIF, read from static fields of
 * M4_2Activity, and counts down M4_2Activity.timeSerie seconds on a progress bar and a seconds
 * label. The shared flags isPaused and isCanceled make the running CountDownTimer cancel itself at
 * its next tick, while the continue button builds a fresh timer from timeRemaining. When the
 * countdown ends, or left or right is pressed, optional whistle and voice cues play and
 * loadFragment swaps in the pause screen P13 or P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.M4_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p.P13;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    /**
     * Checked on every tick; when true, the timer cancels itself within about 100 ms. Only the
     * continue button resets it to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; ticks that find a flag set cancel without
     * updating it, so continue resumes from here.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 12 is this step; ejercicioNext reads index 13 to match P13, the screen that
        // follows.
        ejercicio = M4_2Activity.ejercicio12;
        desc = M4_2Activity.desc12;
        gif = M4_2Activity.gif12;
        video = M4_2Activity.video12;
        ejercicioNext = M4_2Activity.ejercicio13;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Playback is started and stopped separately through the GifImageView calls below and in
        // the lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);

        final String titleMsg = ejercicio;
        final String descMsg = desc;
        final String gifMsg = gif;
        final String videoMsg = video;

        ImageView imagenEjer = rootView.findViewById(R.id.ejer12);
        imagenEjer.setImageResource(R.drawable.ic_tool_8);

        // Change image height programmatically
        ViewGroup.LayoutParams params = imagenEjer.getLayoutParams();
        // The height is in pixels and is set on the existing params object; it applies because the
        // view has not been laid out yet.
        params.height = 100;

        LinearLayout linearLayoutInfo = rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown too; on return, onStart restarts only the
        // GIF, so the timer resumes with continue.
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleMsg);
                intent.putExtra("desc", descMsg);
                intent.putExtra("gif", gifMsg);
                intent.putExtra("video", videoMsg);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a decimal integer makes parseInt throw NumberFormatException
        // here, before any timer exists.
        duration = Integer.parseInt(M4_2Activity.timeSerie); // Duration of the timer in seconds

        ImageView contButton = rootView.findViewById(R.id.continuar);
        contButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // A new timer is built on each press, from timeRemaining with 100 ms ticks; if
                // paused with 12,300 ms saved, it counts those down and then calls
                // onCountdownFinish like the first timer.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // If the timer is paused or canceled, stop the timer
                            cancel();
                        } else {
                            // Otherwise, update the timer and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: with duration 30 the divisor is 300, so 30,000
                            // ms gives 100 and 15,000 ms gives 50, with fractions dropped by
                            // integer division.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Set the progress
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the time remaining
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Play text-to-speech
                if (sharedPref.getBoolean("voz", true)) {
                    // The "voz" preference defaults to true, so voice cues play unless it is
                    // stored as false.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        // Pausing only raises the flag; the running timer sees it on its next tick and cancels,
        // leaving timeRemaining at its last saved value.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags go up before navigating, so the running timer cancels itself instead
                // of updating views or finishing after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The current name is appended with no separator, since P12 leads back into
                    // this same exercise.
                    text += ejercicio;
                    ttsManager.initQueue(text);
                }
                // Go back to the pause screen before this exercise
                loadFragment(new P12());
            }
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Skip to the pause screen before the next exercise
                loadFragment(new P13());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Set the progress bar to rotate counterclockwise

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long originalDuration = duration *1000; // Duration of the timer in milliseconds

        // Started last, once progressBar, textView and ttsManager are assigned, since its
        // callbacks and onCountdownFinish use all three.
        CountDownTimer timer = new CountDownTimer(originalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // If the timer is paused or canceled, stop the timer
                    cancel();
                } else {
                    // Otherwise, update the timer and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Set the progress
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save the time remaining
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        isPaused = true; // Pause the timer
    }

    /**
     * End step of both timers: clears the bar, whistles if "pito" is on (default true), announces
     * the next exercise if "voz" is on, then opens P13 like the right button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Play sound
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Play text-to-speech
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text += ejercicioNext;
            ttsManager.initQueue(text);
        }

        // Show the pause screen before the next exercise
        loadFragment(new P13());
    }
    /**
     * Replaces the host activity's content_main content with the given fragment, removing this
     * one; commit schedules the change, and getActivity() must be non-null, so the fragment must
     * still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
