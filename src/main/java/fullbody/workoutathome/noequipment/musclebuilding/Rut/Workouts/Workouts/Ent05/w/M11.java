/*
 * Runs the timed screen for exercise 11 of the Ent05 routine. It loads this exercise's name,
 * description, GIF and video and the name of exercise 12 from static fields of Ent05Activity,
 * shows them, and counts down Ent05Activity.timeSerie seconds once the view is built. Each 100 ms
 * tick writes the whole seconds left and a percentage to the label and progress bar and keeps the
 * remaining time in timeRemaining. Pausing, opening details, or onPause sets isPaused, after which
 * the running timer cancels itself on its next tick, and continuar starts a new timer from the
 * saved time. Left opens P11, while right and the end of the count open P12.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p.P12;

public class M11 extends Fragment {

    /**
     * Polled by every tick; when true, the current timer cancels itself, which is how each pause
     * takes effect.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right just before the fragment is replaced; continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds at the last unpaused tick; continuar resumes from it, and it is 0
     * before any tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds, used for the first timer's start value and as the scale of the
     * progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Built after the listeners are set, which is safe for them because clicks are handled only
     * after onCreateView returns.
     */
    private TTSManager ttsManager = null;

    /**
     * Loaded from Ent05Activity's exercise 11 fields each time the view is created.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Name of exercise 12, announced when handing over to P12.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent05Activity.ejercicio11;
        desc = Ent05Activity.desc11;
        gif = Ent05Activity.gif11;
        video = Ent05Activity.video11;
        ejercicioNext = Ent05Activity.ejercicio12;

        TextView textViewSE = view.findViewById(R.id.titulo);
        textViewSE.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener, so the details screen gets the values read at creation
        // even if the fields change later.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer11);
        // Swaps the icon of the ejer11 view and sets its height to 100 pixels; each sibling
        // fragment does this to its own ejerN view.
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Set height in pixels here

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle 'info' button click
                gifImageView.stopAnimation();
                // Stops the count while the details are open; on return onStart resumes only the
                // GIF, so the user presses continuar to carry on.
                isPaused = true;
                // Create an intent to start DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Pass the exercise name to the next activity
                intent.putExtra("desc", des); // Pass the description to the next activity
                intent.putExtra("gif", g); // Pass the GIF to the next activity
                intent.putExtra("video", v); // Pass the video to the next activity
                startActivity(intent);
            }
        });

        // voz and pito fall back to true, so both cues play unless false has been stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie is a decimal integer; a value of zero
        // would make duration * 10 a zero divisor in each tick.
        duration = Integer.parseInt(Ent05Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are cleared first, since the new timer's first tick would otherwise
                // cancel it.
                isPaused = false;
                isCanceled = false;
                // For example, paused with 5,600 ms left, the new timer runs those 5,600 ms.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the series left: with duration 20 and 4,000 ms remaining,
                            // 4000 / 200 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            // A set flag ends this timer inside its tick; only continuar's new
                            // timer carries the count forward.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the sn_weiter string when voz is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle 'pausa' button click
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle 'left' button click
                isPaused = true;
                // Setting both flags makes the live timer cancel at its next tick so it stops
                // counting after the switch.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);

                    // Announces this exercise's own name after the pausa string, not the next one
                    // as right does.
                    ttsManager.initQueue(text + ejercicio);
                }

                // Opens P11, whereas right and the end of the count open P12.
                loadFragment(new P11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle 'right' button click
                isPaused = true;
                // Stops the current timer at its next tick before P12 replaces this screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);

                    // Same cue onCountdownFinish gives: the pausa string followed by exercise 12's
                    // name.
                    ttsManager.initQueue(text + ejercicioNext);
                }

                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation so the value falling from 100 toward 0 is drawn from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full series in milliseconds, e.g. 60 seconds gives 60,000; multiplied as int, then
        // widened to long.
        long startTime = duration * 1000;
        // Starts immediately, after progressBar and textView are bound, because every tick updates
        // both.
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a count stopped by onPause waits for continuar.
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
        // Halts the count whenever the fragment leaves the foreground, as when DetailActCls is
        // opened.
        isPaused = true;
    }
    /**
     * End of a series, reached from the first timer or from one started by continuar. It clears
     * the bar, which the final tick may leave above zero, plays the whistle if pito is on, names
     * exercise 12 if voz is on, and opens P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        loadFragment(new P12());
    }

    /**
     * Puts the given fragment in place of the current one in content_main; getActivity() has to be
     * non-null, so the fragment must be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
