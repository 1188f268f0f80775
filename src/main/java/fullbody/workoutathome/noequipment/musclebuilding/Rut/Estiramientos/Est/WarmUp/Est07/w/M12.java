/*
 * Runs one timed step of a warm-up sequence. It shows the twelfth exercise from WaEnt07's static
 * fields, plays its GIF and counts down WaEnt07.timeSerie seconds on a label and a progress bar.
 * Each countdown checks the shared isPaused and isCanceled flags on every tick and stops itself
 * when either is set, while timeRemaining keeps the time left so the continue button can start a
 * fresh timer from there. When the countdown ends it may whistle and speak the next exercise name,
 * then replaces itself with P13. The right arrow does the same without the whistle, and the left
 * arrow loads P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.WaEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p.P13;

public class M12 extends Fragment {

    /**
     * Filled from WaEnt07 once per view creation; ejercicioNext is the name spoken when moving
     * forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds for this step; it sets the countdown start and divides the remaining time into
     * a progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Each timer checks these on every tick and cancels itself when either is true, so a change
     * takes effect at the next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds at the last tick; 0 before the first tick, and the start value for
     * the continue button's timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View est = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt07.ejercicio12;
        desc = WaEnt07.desc12;
        gif = WaEnt07.gif12;
        video = WaEnt07.video12;
        ejercicioNext = WaEnt07.ejercicio13;

        TextView titulo = est.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Load GIF into the GifImageView
        gifImageView = est.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals holding the current values for the info click handler.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // draw tools
        ImageView ejer = est.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Set in raw pixels, so the icon's physical size depends on screen density.
        ejer.getLayoutParams().height = 100; // Set height in pixels

        LinearLayout info = est.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown stops while the detail screen is open; continue resumes it from
                // the saved remainder.
                isPaused = true; // timer

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer string.
        duration = Integer.parseInt(WaEnt07.timeSerie);

        ImageView cont = est.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false; // timer
                isCanceled = false; // timer

                // Restart timer with remaining time
                long remainingTime = timeRemaining;
                // Restarts from the saved remainder with the same tick logic; for duration 45 with
                // 18000 ms left the bar resumes at 18000 / 450 = 40.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update TextView with seconds remaining
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate the remaining progress of the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Update the progress bar
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // timer
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts default to on when voz was never saved.
                if (sharedPref.getBoolean("voz", true)) { // Check the value of voz
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pau = est.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) { // Check the value of voz
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // Only isPaused is set, so continue can restart the countdown from timeRemaining.
                isPaused = true; // timer
            }
        });

        ImageView left = est.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // timer
                // Both flags are set so the running timer cancels on its next tick rather than
                // touching views of a replaced screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // Check the value of voz
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }
                // Going back loads P12 and speaks the current exercise name.
                loadFragment(new P12());
            }
        });
        ImageView right = est.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // timer
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // Check the value of voz
                    String pausa = getResources().getString(R.string.pausa);
                    // Going forward speaks the following exercise, matching onCountdownFinish.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P13());
            }
        });

        //timer
        // Find the progress bar and rotate it
        progressBar = est.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty toward the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) est.findViewById(R.id.timer);

        // Created after the listeners are attached, which works because no click can arrive before
        // the view is returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        new CountDownTimer((duration * 1000), 100) {
            // Example: with duration 45 the timer starts at 45000 ms, giving 45000 / 450 = 100;
            // with 22600 ms left the label shows 22 and the bar gets 22600 / 450 = 50.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update TextView with seconds remaining
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the remaining progress of the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Update the progress bar
                    progressBar.setProgress(progress);

                    // Kept current on each tick so a pause leaves the last shown remainder for
                    // continue.
                    timeRemaining = millisUntilFinished; // timer
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return est;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a timer stopped in onPause stays stopped until continue is
        // tapped.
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
        isPaused = true; // Stop the timer when the fragment is paused
    }

    /**
     * End path shared by both timers: clear the bar, maybe whistle and announce, then move on.
     */
    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);

        // The whistle also defaults to on when pito is absent.
        if (sharedPref.getBoolean("pito", true)) { // Check the value of pito
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) { // Check the value of voz
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        // Same target as the right arrow.
        loadFragment(new P13());
    }

    /**
     * Replaces the content of content_main without a back stack entry, so Back does not return to
     * this step.
     */
    public void loadFragment(Fragment fragment) {
        // Create a new FragmentTransaction
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace the current Fragment with the new Fragment
        ft.replace(R.id.content_main, fragment);
        // Commit the transaction
        ft.commit();
    }
}
