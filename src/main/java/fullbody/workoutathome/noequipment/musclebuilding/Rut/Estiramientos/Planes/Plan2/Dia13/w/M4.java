/*
 * Handles the fourth exercise step with two countdowns that share one tick body. One starts for
 * the full duration when the view is built, the other is started by continue from timeRemaining,
 * and both end through onCountdownFinish. Pause, the arrows, info and onPause all work by setting
 * flags that the running timer checks on its next 100 ms tick. Each voice cue prepends the pausa
 * string to an exercise name: the current one for the left arrow, and the next one for the right
 * arrow or on finish.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.pause.PausePageFour;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.pause.PausePageFive;

/**
 * Countdown screen for the fourth exercise of Dia13. It runs a timer of Dia13.timeSerie seconds,
 * then goes to PausePageFive. Left goes to PausePageFour and right goes to PausePageFive.
 */
public class M4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Written true only by the left and right arrows and reset by continue. Any tick that sees it
     * set cancels its timer.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds. It is the starting point for
     * the timer created by continue.
     */
    private long timeRemaining = 0;
    /**
     * Step length in seconds from Dia13.timeSerie. Zero would make the progress division by
     * duration * 10 fail.
     */
    private int duration;
    String ejercicio, desc, gif, video,ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Uses the 04 entries of Dia13 for this step. ejercicio05 is needed only to announce what
        // comes next.
        ejercicio = Dia13.ejercicio04;
        desc = Dia13.desc04;
        gif = Dia13.gif04;
        video = Dia13.video04;

        ejercicioNext = Dia13.ejercicio05;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Copies passed as extras to DetailActCls, holding the values read when the view was
        // created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams8 = imageView.getLayoutParams();
        // Shows the icon on the ejer4 marker with a height of 100 pixels, applied when the new
        // view is first laid out.
        layoutParams8.height = 100;

        LinearLayout infoWo = view.findViewById(R.id.info);
        infoWo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here stops the timer on its next tick while details are shown. Returning
                // restarts only the animation, and continue restarts the count.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie holds anything but an integer.
        duration = Integer.parseInt(Dia13.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Clearing the flags first keeps the new timer's first tick from cancelling it at
                // once.
                isPaused = false;
                isCanceled = false;

                // The resumed timer starts from timeRemaining. A value of 0 finishes it at once
                // and advances to PausePageFive.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            String time = String.valueOf(seconds);
                            textView.setText(time);
                            // Gives a percentage. With duration 20 the divisor is 200, so 20000 ms
                            // shows 100, 5000 ms shows 25 and 0 ms shows 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Voice cues are on unless voz has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weitermachen = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weitermachen);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausar);
                }
                // The countdown halts on its next tick, and timeRemaining keeps the last value for
                // resuming.
                isPaused = true;

            }
        });

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are set before the swap so the running timer cancels itself on its next
                // tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_p = getResources().getString(R.string.pausa);
                    // Speaks the current exercise, whereas the right arrow and the finish speak
                    // the next one.
                    ttsManager.initQueue(sn_p + ejercicio);
                }
                loadFragment(new PausePageFour());

            }
        });

        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_p = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_p + ejercicioNext);
                }
                // Jumps to the same screen the finished countdown loads, but skips the whistle and
                // the emptied bar.
                loadFragment(new PausePageFive());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the fill recedes toward the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Built after the listeners are wired. They read ttsManager only when clicked, so it
        // exists by then.
        ttsManager.init(getContext());


        // Starts the full-length countdown at once, duration * 1000 ms, for example 20000 ms for a
        // timeSerie of 20.
        new CountDownTimer(1000 * duration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    String time = String.valueOf(seconds);
                    textView.setText(time);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Going to the background pauses the count. onStart resumes the animation only, and the
        // user resumes the timer with continue.
        isPaused = true;

    }


    /**
     * Called at zero. It plays the optional whistle and spoken cue, then advances to PausePageFive.
     */
    private void onCountdownFinish() {
        // Empties the bar explicitly, since the final tick can stop a little above 0.
        progressBar.setProgress(0);
        // The whistle plays unless pito was saved as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_p = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sn_p + ejercicioNext);
        }
        loadFragment(new PausePageFive());
    }


    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main without recording a back stack entry. getActivity()
        // must still return the attached activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
