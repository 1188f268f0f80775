/*
 * Runs one timed exercise screen. It reads the tenth exercise's name, description, GIF and video
 * from static fields of Dia09, shows the name and the GIF, and counts down Dia09.timeSerie
 * seconds. The fields isPaused, isCanceled and timeRemaining link the buttons to the timers:
 * pause, info, back, next and onPause only set flags, and a running timer cancels itself when its
 * next tick sees them. Continue starts a fresh timer from the saved timeRemaining. When the
 * countdown ends, or back or next is tapped, loadFragment swaps in P11 (P10 for back), with an
 * optional whistle and spoken announcement.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p.P11;

public class M10 extends Fragment {
    /**
     * Filled from Dia09 in onCreateView; ejercicioNext is used only in the announcement made when
     * moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds, parsed from Dia09.timeSerie; it also sets the divisor for the
     * progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * A running timer that sees this flag set on a tick cancels itself; nothing cancels a timer
     * directly.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * The last milliseconds-left value saved by a live tick. Continue restarts from it, so it
     * stays 0 until the first tick fires.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Uses the tenth entries for this screen and the eleventh name for the next-exercise
        // announcement.
        ejercicio= Dia09.ejercicio10;
        desc= Dia09.desc10;
        gif= Dia09.gif10;
        video= Dia09.video10;
        ejercicioNext= Dia09.ejercicio11;

        TextView tv1 = view.findViewById(R.id.titulo);
        tv1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the anonymous info listener capture the strings as they were when the
        // view was built.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        // Marks this exercise's slot with the icon and a fixed height of 100 px, set before the
        // view is first laid out.
        ViewGroup.LayoutParams posicion3 = ejer10.getLayoutParams();
        posicion3.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and pauses the countdown at its next
                // tick; the user resumes it with continue.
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
        // parseInt throws NumberFormatException if timeSerie is not a plain integer, which aborts
        // view creation.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume the gif animation
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts; if either were still
                // true, its first tick would cancel it.
                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer
                long remaining = M10.this.timeRemaining;
                // Resumes from the saved value; for example, pausing with 12400 ms left gives a
                // new 12.4 s timer, ticking every 100 ms.
                new CountDownTimer(remaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 12999 ms shows "12".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left. With duration 30 the divisor is 300, so
                            // 30000 ms gives 100 and 15000 ms gives 50.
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

                // "voz" defaults to true, so speech stays on unless the preference was saved as
                // false.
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
                // Only the flag is set; the live timer cancels itself on its next tick, and
                // timeRemaining keeps the value saved before that.
                isPaused = true;
            }
        });

        ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the countdown timer and navigate back to the previous fragment
                isPaused = true;
                // Both flags make the running timer stop at its next tick instead of running on
                // after the screen is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    // Announces the pause string followed by the current exercise's name.
                    ttsManager.initQueue(s+ejercicio);
                }
                // Back replaces the screen with a new P10; next and the end of the countdown use
                // P11.
                Fragment nextFragment = new P10();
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
                Fragment nextFragment = new P11();
                loadFragment(nextFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar 180 degrees makes the filled part drain from the opposite end as
        // progress falls from 100.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long timeInMillis = duration * 1000;
        // The first countdown runs for duration × 1000 ms, e.g. 30 s gives 30000 ms.
        new CountDownTimer(timeInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Same tick logic as the resumed timer; both share the flags and timeRemaining.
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
        // Restarts only the GIF; the countdown resumes only through continue.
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
        // Leaving the screen pauses the countdown through the flag, so it stops at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces an empty bar, because the last tick can leave a nonzero value: 400 ms left with
        // duration 1 gives 400 / 10 = 40.
        progressBar.setProgress(0);
        // "pito" defaults to true, so the whistle plays unless it is switched off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String s2 = getResources().getString(R.string.pausa);
            // Announces the pause string followed by the next exercise's name, then moves on.
            ttsManager.initQueue(s2+ejercicioNext);
        }

        Fragment nextFragment = new P11();
        loadFragment(nextFragment);

    }

    /**
     * Replaces the content of R.id.content_main without adding a back-stack entry. It needs an
     * attached fragment, because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
