/*
 * Drives the twelfth exercise's timed screen, taking its name, description, GIF and video from
 * Dia09 and counting down Dia09.timeSerie seconds. The timer shows whole seconds and a percentage
 * bar that starts at 100. Every interaction — pause, info, back, next, onPause — just sets
 * isPaused or isCanceled, and the running timer cancels itself on its next tick when it sees them.
 * Continue clears both flags and launches a new timer from timeRemaining. Finishing or tapping
 * next opens P13, back opens P12, and both announce through text-to-speech when "voz" allows.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p.P13;

public class M12 extends Fragment {
    /**
     * Loaded from Dia09 per view creation; ejercicioNext is spoken only when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length in seconds, used for the start time and the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * The only pause signal: timers are never cancelled from outside, they check this on each
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Set by back and next, reset by continue.
     */
    private boolean isCanceled = false;
    private TTSManager ttsManager = null;
    /**
     * The most recent time left from a live tick; continue uses it, and it is 0 before the first
     * tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Twelfth exercise for this screen, thirteenth name for the forward announcement.
        ejercicio= Dia09.ejercicio12;
        desc= Dia09.desc12;
        gif= Dia09.gif12;
        video= Dia09.video12;
        ejercicioNext= Dia09.ejercicio13;

        TextView tv1 = view.findViewById(R.id.titulo);
        tv1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener as final values.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer12 = view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);
        // The exercise's slot gets the icon and a 100 px height, applied at first layout.
        ViewGroup.LayoutParams posicion3 = ejer12.getLayoutParams();
        posicion3.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving for the detail screen stops the GIF and pauses the countdown via the
                // flag.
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
        // Any non-numeric timeSerie makes parseInt throw NumberFormatException during view
        // creation.
        duration = Integer.parseInt(Dia09.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume the gif animation
                gifImageView.startAnimation();
                // Must be reset before the new timer starts, or its first tick would cancel it.
                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer
                long remaining = M12.this.timeRemaining;
                // Restarts from the saved time: 5700 ms saved gives a 5.7 s timer ticking every
                // 100 ms.
                new CountDownTimer(remaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are truncated, so 5700 ms shows "5".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: duration 45 gives a divisor of 450, so 45000
                            // ms shows 100 and 9000 ms shows 20.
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

                // Voice defaults to on when "voz" has never been stored.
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
                // The flag alone stops the countdown, at the timer's next tick; timeRemaining
                // keeps its last saved value.
                isPaused = true;
            }
        });

        ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the countdown timer and navigate back to the previous fragment
                isPaused = true;
                // Both flags make the live timer stop at its next tick instead of continuing past
                // navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    // Pause string plus the current exercise's name.
                    ttsManager.initQueue(s+ejercicio);
                }
                // Back goes to a new P12; next and the end of the countdown go to P13.
                Fragment nextFragment = new P12();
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
                Fragment nextFragment = new P13();
                loadFragment(nextFragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so that the filled part shrinks from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long timeInMillis = duration * 1000;
        // duration × 1000 ms, e.g. 45 s gives 45000 ms, with 100 ms ticks.
        new CountDownTimer(timeInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Same condition as the resumed timer, so all timer instances obey the shared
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
        // GIF only; the countdown waits for continue.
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
        // onPause pauses the countdown through the flag, effective at the next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroes the bar, as the last tick may leave a remainder: 900 ms left with duration 1
        // gives 90.
        progressBar.setProgress(0);
        // Whistle on by default, because "pito" falls back to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String s2 = getResources().getString(R.string.pausa);
            // Pause string plus the next exercise's name, spoken before the switch.
            ttsManager.initQueue(s2+ejercicioNext);
        }

        Fragment nextFragment = new P13();
        loadFragment(nextFragment);

    }

    /**
     * Replaces R.id.content_main's fragment without a back-stack entry; it needs an attached
     * fragment, since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
