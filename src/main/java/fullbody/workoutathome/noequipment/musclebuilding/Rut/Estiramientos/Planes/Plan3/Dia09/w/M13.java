/*
 * Runs the countdown screen for one timed exercise, filling its title, animated image and detail
 * data from the Dia09 fields numbered 13. A countdown of Dia09.timeSerie seconds starts as soon as
 * the view is built. Pause, info and onPause only set isPaused; the timer's next tick then cancels
 * it, and timeRemaining keeps the last value. Continue starts a fresh timer from timeRemaining.
 * Finishing or the right arrow replaces this screen with P14, and the left arrow replaces it with
 * P13, with spoken prompts and a whistle each gated by a shared preference that defaults to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p.P14;

public class M13 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds. It is also part of the progress divisor, so it must be
     * above zero.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, the arrows and onPause. A running timer reads it on each tick and
     * cancels itself, because nothing stops the timer directly.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused when leaving through an arrow. Continue clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, and the starting point for continue. It stays 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Entry 13 is displayed. Entry 14's name is read only so it can be spoken when moving on.
        ejercicio = Dia09.ejercicio13;

        desc = Dia09.desc13;

        gif = Dia09.gif13;

        video = Dia09.video13;

        ejercicioNext = Dia09.ejercicio14;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values handed to the detail screen
        final String title = ejercicio;

        final String description = desc;

        final String gif2 = gif;

        final String videoURL = video;

        ImageView imagen13 = v.findViewById(R.id.ejer13);
        imagen13.setImageResource(R.drawable.ic_tool_8);
        // Fixes the marker image at 100 pixels high through its layout params.
        imagen13.getLayoutParams().height = 100;


        LinearLayout info = v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail activity freezes both the animation and the countdown. The
                // user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", videoURL);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resumes from the stored remainder, not from the full duration. A new timer is
                // created because the old one cancelled itself.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives remaining time as a percentage of the whole. With duration 30
                            // the divisor is 300, so 15000 ms left gives 50 and 30000 ms gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every live tick, so a pause loses at most about one tick
                            // interval.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping happens here, on the first tick after a flag is raised, not
                            // at the moment of the click.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // user prefs
                if (sharedPref.getBoolean("voz", true)) {

                    String next = getResources().getString(R.string.sn_weiter);
                    // Queued after the restarted timer has begun, so speech does not delay the
                    // countdown.
                    ttsManager.initQueue(next);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // user prefs
                if (sharedPref.getBoolean("voz", true)) {

                    String next = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(next);
                }

                // The running timer notices this on its next tick and cancels itself.
                isPaused = true; // pause countdown timer
            }
        });

        ImageView flecha_left = v.findViewById(R.id.left);
        flecha_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags make this screen's timer cancel on its next tick, so it does not
                // later run onCountdownFinish after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                // user prefs
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String ejercicioactual = ejercicio;
                    // Speaks the pause string followed by the current exercise's name.
                    ttsManager.initQueue(title + ejercicioactual);
                }

                P13 fragmentE = new P13();
                loadFragment(fragmentE);
            }
        });

        ImageView flecha_right = v.findViewById(R.id.right);
        flecha_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // user prefs
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String ejercicioactual = ejercicioNext;
                    // Speaks the name of the following exercise, the one P14 leads into.
                    ttsManager.initQueue(title + ejercicioactual);
                }

                P14 fragmentE = new P14();
                loadFragment(fragmentE);
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // The click listeners above use ttsManager. They still work because clicks arrive only
        // after this method returns, and this assignment has run by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long millisInFuture = duration * 1000;
        // The first run starts at once, without waiting for the user. millisInFuture is computed
        // as an int product and then widened, so a duration of 30 gives 30000.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();


            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the animation. A countdown paused in onPause stays paused until continue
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
        // Leaving the screen pauses the countdown on its next tick. Coming back does not resume it
        // by itself.
        isPaused = true;

    }

    /**
     * Shared end step for both the first and the resumed timers. It zeroes the bar, plays the
     * whistle if "pito" allows, speaks the next exercise if "voz" allows, then swaps in P14.
     */
    private void onCountdownFinish() {
        // Update the progress bar
        progressBar.setProgress(0);

        // Play a whistle to indicate that the exercise is over
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String title = getResources().getString(R.string.pausa);
            String ejercicioactual = ejercicioNext;
            ttsManager.initQueue(title + ejercicioactual);
        }

        P14 fragmentE = new P14();
        loadFragment(fragmentE);
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to still be attached, since getActivity is dereferenced. It
        // replaces whatever occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
