/*
 * Runs one timed exercise screen built from the 02 entries of Dia04ActTime, counting down
 * Dia04ActTime.timeSerie seconds before moving on to P3. The countdown, the pause and resume
 * buttons and the arrows coordinate only through the isPaused, isCanceled and timeRemaining
 * fields. Pausing just sets a flag, the running timer calls cancel() on its next tick, and
 * resuming starts a fresh timer from the last saved remaining time. Voice prompts and the whistle
 * follow the "voz" and "pito" preferences, both on by default. Leaving by either arrow or by the
 * countdown ending replaces this fragment in R.id.content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {
    /**
     * Copied once in onCreateView from Dia04ActTime's 02 entries; ejercicioNext is the 03 name,
     * spoken when moving forward.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private int duration;
    /**
     * Either flag makes a running timer cancel itself on its next tick; continuar clears both, and
     * only the arrows set isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set; continuar restarts
     * from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia04ActTime.ejercicio02;
        desc = Dia04ActTime.desc02;
        gif = Dia04ActTime.gif02;
        video = Dia04ActTime.video02;

        ejercicioNext = Dia04ActTime.ejercicio03;

        TextView titulo = rootView.findViewById(R.id.titulo); titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio; String des = desc; String g = gif; String v = video;
        ImageView ejer2 = rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams.height is in raw pixels, not dp, so this marker's size varies with screen
        // density.
        ejer2.getLayoutParams().height = 100;

        LinearLayout containerInf = rootView.findViewById(R.id.info);
        containerInf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Pause the GIF animation
                // Flags a pause so the countdown stops on its next tick while the detail screen is
                // open; only continuar resumes it.
                isPaused = true;

                Intent activity1 = new Intent(getContext(), DetailActCls.class);
                activity1.putExtra("titulo", titu);
                activity1.putExtra("desc", des);
                activity1.putExtra("gif", g);
                activity1.putExtra("video", v);
                startActivity(activity1);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a positive whole number: a non-number throws
        // NumberFormatException here, and 0 makes duration*10 zero, so the progress division in
        // onTick throws ArithmeticException.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar); continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The old timer has already cancelled itself on seeing a flag, so this one carries
                // on from timeRemaining with the same 100 ms ticks and finish step.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the divisor is 300, so 30000 ms left gives 100 and
                            // 15000 ms gives 50; the value falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel(); // Cancel the timer when paused
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String x = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(x);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa); pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Pause the GIF animation
                if (sharedPref.getBoolean("voz", true)) {
                    String x = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(x);
                }
                // The timer is not stopped directly; its next tick sees the flag and cancels, and
                // timeRemaining keeps the value from the last tick before this click.
                isPaused = true;
            }
        });

        ImageView prev = rootView.findViewById(R.id.left); prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick instead of
                // writing to views of a fragment being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String x = getResources().getString(R.string.pausa);
                    String y = ejercicio;
                    // The pausa text and the name are joined with no separator, so any spacing
                    // must come from the string resource.
                    ttsManager.initQueue(x+y);
                }

                Fragment nextFragment = new P2();
                loadFragment(nextFragment);
            }
        });

        ImageView after = rootView.findViewById(R.id.right); after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String x = getResources().getString(R.string.pausa);
                    String y = ejercicioNext;
                    ttsManager.initQueue(x+y);
                }

                Fragment nextFragment = new P3();
                loadFragment(nextFragment);
            }
        });

        // Rotating by 180 degrees draws the bar mirrored, so it drains from the opposite end. Bar
        // and timer text are found before the first timer starts, because its onTick writes to
        // them.
        progressBar = rootView.findViewById(R.id.progressBar); progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built, for duration seconds in
        // milliseconds, e.g. 30 gives 30000.
        new CountDownTimer(duration*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel(); // Cancel the timer when paused
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; a countdown halted by onPause stays halted until continuar
        // is tapped.
        super.onStart();
        // Start playing the animation when the fragment becomes visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pause the animation when the fragment goes to background
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen, for example to the detail activity, halts the countdown on its next
        // tick, and returning does not resume it by itself.
        isPaused = true;
    }

    /**
     * Runs from either timer's onFinish: zeroes the bar, whistles and speaks if enabled, then
     * advances to P3 just as the next arrow does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Text-to-speech
        if (sharedPref.getBoolean("voz", true)) {
            String x = getResources().getString(R.string.pausa);
            String y = ejercicioNext;
            ttsManager.initQueue(x+y);
        }

        Fragment nextFragment = new P3();
        loadFragment(nextFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since getActivity() is null otherwise; the replace is not
        // put on the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
