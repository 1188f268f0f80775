/*
 * Runs one timed exercise screen for slot 12 of Dia12, reading the name, description, animation,
 * video and slot-13 exercise name from its static fields and the series length in seconds from
 * Dia12.timeSerie. onCreateView sets up the buttons and starts a countdown whose ticks refresh a
 * seconds label and a rotated progress bar. Every handler and timer shares isPaused and
 * isCanceled, and a running timer cancels itself on the first tick after either is set.
 * timeRemaining holds the last ticked value, which continuar uses to start a new timer. On finish,
 * onCountdownFinish may whistle and speak and then shows P13; the arrows show P12 or P13 straight
 * away.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p.P13;

public class M12 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Values copied from Dia12 for slot 12, plus the slot-13 exercise name, which is spoken when
     * advancing.
     */
    String ejercicio, gif, desc, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds. It is a divisor in the progress formula, so it must be nonzero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Every tick checks this flag and cancels its timer when the flag is true.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, right before replacing the screen. continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It is 0 before the first tick, so an early
     * continuar builds a 0 ms timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Dia12.ejercicio12;
        desc = Dia12.desc12;
        gif = Dia12.gif12;
        video = Dia12.video12;
        ejercicioNext = Dia12.ejercicio13;

        TextView titul = (TextView) rootView.findViewById(R.id.titulo);
        titul.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the view. Its animation is then started and stopped by
        // the lifecycle methods and buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies keep the detail values from view creation for the info listener.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Highlights the current exercise in the progress indicator
        ImageView ejerImage = rootView.findViewById(R.id.ejer12);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, set directly on the existing layout params.
        ejerImage.getLayoutParams().height = 100;

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen opens with the countdown paused, because the next tick cancels
                // it. continuar resumes it afterwards.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(
                getContext());

        // A non-integer timeSerie makes parseInt throw NumberFormatException here, so the view is
        // never returned.
        duration = Integer.parseInt(Dia12.timeSerie);

        //////////////////// Input //////////////////////
        ImageView boton = rootView.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags lets the new timer run from the last stored tick; for
                // example, 4700 ms left at pause resumes as a 4700 ms countdown.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left to a value from 100 down to 0. With duration
                            // 45, 45000 ms gives 45000/450 = 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling rather than just skipping freezes timeRemaining at the
                            // last unpaused tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" key defaults to true, so voice cues play unless disabled.
                if (sharedPref.getBoolean("voz", true)){
                    String ejer = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejer);
                }

            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String ejer = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejer);
                }
                // The running timer sees this on its next tick, so the saved time can be up to one
                // 100 ms interval stale.
                isPaused = true;
            }
        });

        ImageView izq = rootView.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the old timer cancel on its next tick instead of
                // updating the views being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String ejer = getResources().getString(R.string.pausa);
                    // Speaks the pausa string and the current exercise name, then loads P12.
                    ttsManager.initQueue(ejer + ejercicio);
                }

                Fragment fragment = new P12();
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String ejer = getResources().getString(R.string.pausa);
                    // Speaks the same next-exercise cue that onCountdownFinish uses, then moves to
                    // P13 immediately.
                    ttsManager.initQueue(ejer + ejercicioNext);
                }

                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink from the opposite side as its value drops.
        progressBar.setRotation(180);
        // Initialize the TextView and ProgressBar

        textView = rootView.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        // The click listeners use these three fields, but clicks are delivered only after
        // onCreateView returns. All three are also assigned before the timer below starts ticking.
        ttsManager.init(getContext());

        // Initialize the CountDownTimer
        long temp = (duration * 1000);
        // This timer starts right after the view is built, without waiting for continuar. With
        // duration 45, temp is 45000 ms.
        new CountDownTimer(temp, 100) {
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

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation each time the fragment becomes visible, for example after the
        // detail screen.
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
        // The countdown is also paused here. Since onStart leaves the flag set, it resumes only
        // through continuar.
        isPaused = true;
    }

    /**
     * Runs from either timer's onFinish. It zeroes the bar, which the last tick may have left
     * above 0, then gives the cues and advances to P13 like the right arrow.
     */
    private void onCountdownFinish() {
        // Set ProgressBar to 0 when TextView reaches 0
        progressBar.setProgress(0);

        // The "pito" key defaults to true, so the whistle plays unless it has been turned off.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String ejer = getResources().getString(R.string.pausa);
            ttsManager.initQueue(ejer + ejercicioNext);
        }

        Fragment fragment = new P13();
        loadFragment(fragment);
    }

    /**
     * Needs the fragment attached, since getActivity() returns null otherwise. The replace is
     * committed without a back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
