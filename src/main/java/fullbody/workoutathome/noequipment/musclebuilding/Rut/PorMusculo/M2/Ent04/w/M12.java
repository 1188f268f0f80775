/*
 * Runs one timed step of a routine, showing exercise 12 and its countdown. It reads exercise 12's
 * title, description, animation and video, plus exercise 13's title, from static fields of
 * M2_4Activity and counts down M2_4Activity.timeSerie seconds on a timer and a progress bar. The
 * isPaused and isCanceled fields are shared by the click handlers and by each timer's onTick, and
 * a tick that finds either set cancels its own timer, so pausing takes effect at the next 100 ms
 * tick. Continuing builds a fresh timer from timeRemaining. When a countdown ends, or the right
 * button is pressed, the fragment announces exercise 13 and swaps in P13; the left button swaps in
 * P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p.P13;

public class M12 extends Fragment {
    /**
     * Exercise 12's display data and exercise 13's name, copied from M2_4Activity when the view is
     * built.
     */
    String ejercicioNext, ejercicio, desc, gif, video;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * isPaused is set by the pause, info, left and right buttons and by onPause; isCanceled only
     * by left and right; continuar clears both.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it stays 0 until the first such
     * tick.
     */
    private long timeRemaining = 0;

    /**
     * Series length in seconds; it also divides the remaining milliseconds to scale the progress
     * bar.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = M2_4Activity.ejercicio12;
        desc = M2_4Activity.desc12;
        gif = M2_4Activity.gif12;
        video = M2_4Activity.video12;
        ejercicioNext = M2_4Activity.ejercicio13;

        final TextView txt = rootView.findViewById(R.id.titulo);
        txt.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies capture the current values for the info click handler.
        final String titulo = ejercicio;
        final String desck = desc;
        final String gifk = gif;
        final String k = video;

        // === Color del ejercicio [Musculo/Ejercicio] ====
        ImageView img1 = rootView.findViewById(R.id.ejer12);
        img1.setImageResource(R.drawable.ic_tool_8);
        // Layout height in pixels, set before the view is attached, so the first layout pass uses
        // it.
        img1.getLayoutParams().height = 100;


        LinearLayout frucnal = rootView.findViewById(R.id.info);
        frucnal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                // Opening the details screen also pauses the countdown: the running timer sees
                // isPaused at its next tick and cancels itself.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desck);
                i.putExtra("gif", gifk);
                i.putExtra("video", k);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie is a decimal integer, and the
        // result must be nonzero because onTick divides by duration * 10.
        duration = Integer.parseInt(M2_4Activity.timeSerie);

        // === BT continuar ===
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run; it starts from
                // timeRemaining, so with 5300 ms stored the display resumes at 5.
                isPaused = false;
                isCanceled = false; // Reset isCanceled to false

                final long interval = 100;
                // Recreate the CountDownTimer with the updated timeRemaining
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, interval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check if canceled flag is false
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer, so a resumed bar continues from
                            // where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Store remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A cancelled timer never restarts; each resume goes through a new
                            // timer built in this handler.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Start the newly created CountDownTimer
                countDownTimer.start();


                // === Renpudar ===
                if (sharedPref.getBoolean("voz", true)){
                    // Speaks the resume prompt only when the voz preference is on, which is its
                    // default.
                    String k = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(k);
                }
            }
        });
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the animation and the flag change here; the timer cancels at its next tick,
                // and timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String k = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(k);
                }
                isPaused = true;
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself at its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String k = getResources().getString(R.string.pausa);
                    String n = ejercicio;
                    // Announces the pausa string followed by this exercise's own name.
                    ttsManager.initQueue(k+n);
                }
                // Replaces this fragment with a new P12.
                loadFragment(new P12());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String k = getResources().getString(R.string.pausa);
                    String n = ejercicioNext;
                    // Same announcement that onCountdownFinish makes, naming exercise 13.
                    ttsManager.initQueue(k+n);
                }
                loadFragment(new P13());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills from the opposite end.
        progressBar.setRotation(180f);


        textView = rootView.findViewById(R.id.timer);
        // Created here, before any click can arrive, because every voice branch above calls
        // ttsManager.
        ttsManager = new TTSManager(); ttsManager.init(getContext());


        // === RUN === initialize the counth
        final long initialCountdown = duration * 1000;
        final long interval = 100;

        // Starts as soon as the view is built, which is why textView and progressBar are assigned
        // above: onTick uses them.
        CountDownTimer countDownTimer = new CountDownTimer(initialCountdown, interval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check if canceled flag is false
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20, the divisor is 200: at the start 20000 / 200 = 100, at
                    // 10000 ms left 50, and near the end 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the CountDownTimer
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the countdown stays stopped until continuar is pressed.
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
        // Leaving the screen pauses the countdown the way the pause button does, taking effect at
        // the next tick.
        isPaused = true; // Set the flag to indicate that the fragment is paused.
    }
    /**
     * Runs from onFinish of whichever timer runs out. It zeroes the bar, plays the whistle if pito
     * is on (default on), announces exercise 13 if voz is on, then moves to P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String k = getResources().getString(R.string.pausa);
            String n = ejercicioNext;
            ttsManager.initQueue(k+n);
        }
        loadFragment(new P13());
    }

    /**
     * Swaps the fragment into content_main of the host activity without adding a back-stack entry;
     * getActivity must be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
