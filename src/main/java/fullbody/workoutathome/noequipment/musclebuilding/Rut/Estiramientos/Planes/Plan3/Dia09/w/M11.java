/*
 * Runs the timed screen for the eleventh exercise in Dia09, following the same pattern as its
 * neighbours. Name, description, GIF and video are read from static fields, and a countdown of
 * Dia09.timeSerie seconds is shown as whole seconds and a percentage bar. Buttons and lifecycle
 * callbacks communicate with the timers only through isPaused, isCanceled and timeRemaining: each
 * running timer checks the flags on every tick and cancels itself once either is set. Continue
 * starts a new timer from the saved remaining time. On finish or next the screen becomes P12, and
 * back goes to P11, each optionally announced by voice.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p.P12;

public class M11 extends Fragment {
    /**
     * Copied from Dia09 when the view is built; ejercicioNext feeds only the announcement made
     * when advancing.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise; it is the basis of both the start time and the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, back, next and onPause; a live timer reads it on each tick and cancels
     * itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and next; continue clears it along with isPaused.
     */
    private boolean isCanceled = false;
    private TTSManager ttsManager = null;
    /**
     * Updated on each unpaused tick; continue starts its timer from this value, which is 0 if no
     * tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Eleventh entries for this screen, twelfth name for the forward announcement.
        ejercicio= Dia09.ejercicio11;
        desc= Dia09.desc11;
        gif= Dia09.gif11;
        video= Dia09.video11;
        ejercicioNext= Dia09.ejercicio12;

        TextView tv1 = view.findViewById(R.id.titulo);
        tv1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals hold the values captured by the info listener.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        // Highlights this exercise's slot: it sets the icon and a height of 100 px before first
        // layout.
        ViewGroup.LayoutParams posicion3 = ejer11.getLayoutParams();
        posicion3.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the detail screen halts the GIF and, through the flag, the countdown;
                // continue restarts both.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not an integer makes parseInt throw, and the view is never created.
        duration = Integer.parseInt(Dia09.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume the gif animation
                gifImageView.startAnimation();
                // Cleared before the new timer exists, otherwise its first tick would see a set
                // flag and cancel it.
                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer
                long remaining = M11.this.timeRemaining;
                // A fresh timer for the saved time: 8300 ms left at pause gives an 8.3 s timer
                // with 100 ms ticks.
                new CountDownTimer(remaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates: 8300 ms shows "8".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of time left as a percentage: with duration 20 the divisor is
                            // 200, so 10000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the countdown time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If the timer is paused or cancelled, cancel the old timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on by default, because "voz" falls back to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the gif animation and the countdown
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                // Only marks the pause; the timer ends itself on its next tick, keeping the last
                // saved timeRemaining.
                isPaused = true;
            }
        });

        ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the countdown timer and navigate back to the previous fragment
                isPaused = true;
                // With both flags set, the live timer cancels on its next tick instead of running
                // on after navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    // Speaks the pause string joined to the current exercise's name.
                    ttsManager.initQueue(s+ejercicio);
                }
                // Back builds a new P11; next and the countdown's end build P12.
                Fragment nextFragment = new P11();
                loadFragment(nextFragment);
            }
        });

        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the countdown timer and navigate to the next fragment
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s2 = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(s2+ejercicioNext);
                }
                Fragment nextFragment = new P12();
                loadFragment(nextFragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so that it empties from the far end as the percentage
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long timeInMillis = duration * 1000;
        // Start time is duration × 1000 ms, e.g. 20 s gives 20000 ms.
        new CountDownTimer(timeInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Identical to the resumed timer's check, so any timer instance obeys the same
                // flags.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the countdown time
                    timeRemaining = millisUntilFinished;
                } else {
                    // If the timer is paused or cancelled, cancel the old timer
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
        // Only the GIF restarts here; the timer needs the continue button.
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
        // Backgrounding the screen sets the pause flag, so the countdown stops at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the final tick may leave it above zero: 300 ms left with duration
        // 1 gives 30.
        progressBar.setProgress(0);
        // The whistle is on by default, because "pito" falls back to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String s2 = getResources().getString(R.string.pausa);
            // Speaks the pause string joined to the next exercise's name before switching screens.
            ttsManager.initQueue(s2+ejercicioNext);
        }

        Fragment nextFragment = new P12();
        loadFragment(nextFragment);

    }

    /**
     * Swaps the fragment in R.id.content_main with no back-stack entry; getActivity() is
     * dereferenced, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
