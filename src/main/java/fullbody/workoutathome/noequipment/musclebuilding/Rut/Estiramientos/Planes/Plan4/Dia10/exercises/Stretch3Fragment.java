/*
 * Runs the third timed stretch of the Dia10 list. It shows exercise 03's title and animation and
 * counts down Dia10.timeSerie seconds on a text timer and a progress bar. When the count ends, or
 * on the right arrow, it replaces itself with a new P4; the left arrow loads a new P3. The pause
 * button, the info row, both arrows and onPause raise shared flags that make the running timer
 * cancel itself on its next tick. timeRemaining records the last ticked value so the continue
 * button can restart the count from there. The "voz" and "pito" preferences, both on by default,
 * control spoken cues and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p.P4;

public class Stretch3Fragment extends Fragment {

    /**
     * Animated while visible or resumed; stopped by onStop, onPause, the pause button and the info
     * row.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause. A running timer checks it on each tick and
     * cancels itself when it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away, so the old timer stops after the replacement instead of
     * updating views that are gone. The continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last displayed milliseconds-left value, and the starting length for a resumed timer. It
     * stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per stretch. It is used both for the first timer's length and as the progress
     * divisor duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise name, description, gif and video come from Dia10's 03 fields, and the 04
        // name is kept for the announcement when moving on.
        ejercicio = Dia10.ejercicio03;
        desc = Dia10.desc03;
        gif = Dia10.gif03;
        video = Dia10.video03;
        ejercicioNext = Dia10.ejercicio04;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif) // Here you can pass either Url, File, Resource id or byte[]
                .into(gifImageView);

        // These copies are what the detail screen receives as extras.
        final String titulo = ejercicio;
        final String desc01 = desc;
        final String gif01 = gif;
        final String video01 = video;

        // Mark the current exercise in the progress row
        ImageView tool = (ImageView) view.findViewById(R.id.ejer3);
        // Marks slot ejer3 in the shared row with ic_tool_8 and gives it a layout height of 100
        // px.
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams p = tool.getLayoutParams();
        p.height = 100;

        LinearLayout r = (LinearLayout) view.findViewById(R.id.info);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details pauses both the animation and the count. Returning restarts
                // only the animation; the count waits for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Fetched before any listener can run; the "voz" and "pito" checks all read this default
        // preferences file.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on a non-numeric value; "45" would give a
        // 45-second stretch.
        duration = Integer.parseInt(Dia10.timeSerie);

        final ImageView vwWeiter = (ImageView) view.findViewById(R.id.continuar);
        vwWeiter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resuming clears both flags and builds a second timer from timeRemaining, because
                // the first one cancelled itself on the tick after the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimerButton = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // For a 45-second stretch the divisor is 450, so 9000 ms left gives
                            // progress 20.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            // On a flagged tick nothing is displayed and timeRemaining keeps its
                            // last value, ready for another resume.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Running out after a resume takes the same finish path as an
                        // uninterrupted run.
                        onCountdownFinish();
                    }
                };
                countDownTimerButton.start();
                // With "voz" unset or true, the resume phrase goes to the TTS manager.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
            }
        });

        final ImageView vwPausa = (ImageView) view.findViewById(R.id.pausa);
        vwPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pause does not cancel the timer itself; the next tick sees isPaused and cancels
                // it without changing the display.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
                isPaused = true;
            }
        });

        final ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised before the replacement so the current timer ends on its
                // next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Back announces this exercise's own name after the R.string.pausa prefix,
                    // whereas forward and finish announce ejercicioNext.
                    String str = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(str);
                }
                // Back replaces this fragment with a new P3.
                loadFragment(new P3());
            }
        });

        final ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(str);
                }
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        // The bar is rotated 180 degrees, so its fill recedes toward the far end as the value
        // drops.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // init TTS
        ttsManager = new TTSManager();
        // Assigned before onCreateView returns, so every handler and onCountdownFinish that uses
        // it runs after it exists.
        ttsManager.init(getContext());

        // Instantiating CountDownTimer class
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000,100) {

            // Initial countdown over duration * 1000 ms with a tick interval of 100. textView and
            // progressBar are looked up before this timer starts, because each tick updates them.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds shown are rounded down: 44500 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the stretch remaining: at the start millisUntilFinished is
                    // close to duration * 1000, so the value is near 100, and it decreases toward
                    // 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the CountDownTimer
        countDownTimer.start();

        // Return the View
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a paused timer is not resumed.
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
        // Backgrounding the screen pauses the count through the same flag the pause button uses.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to zero explicitly rather than relying on the final tick's value.
        progressBar.setProgress(0);

        // The whistle sounds unless "pito" has been set to false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String str = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(str);
        }
        // Finishing advances exactly as the right arrow does, to a new P4.
        Fragment fragment = new P4();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replace is committed without addToBackStack, so back does not return to this
        // fragment.
        fragmentTransaction.commit(); // save the changes
    }
}
