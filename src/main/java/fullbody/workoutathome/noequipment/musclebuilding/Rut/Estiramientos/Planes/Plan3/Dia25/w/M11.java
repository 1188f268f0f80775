/*
 * Runs one timed exercise step for exercise 11, with its title, GIF, icon and texts taken from
 * static fields of Dia25. It counts down Dia25.timeSerie seconds and then moves on to a new P12.
 * The two timers share the flags isPaused and isCanceled and the value timeRemaining: one timer is
 * started in onCreateView and others are started by the continue button. Either flag makes a timer
 * cancel itself at its next tick. Pause, the info panel and onPause raise isPaused, and continue
 * clears both flags and resumes from timeRemaining. The left button goes to P11, while the right
 * button and the end of the countdown go to P12, all through loadFragment, with speech gated by
 * "voz" and the whistle by "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p.P12;

public class M11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per countdown, from Dia25.timeSerie. It scales both the timer length (×1000) and the
     * progress divisor (×10).
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause, and cleared only by continue. Each timer
     * tick checks it and cancels the timer when set.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by left and right, so a timer still running after navigation
     * stops at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick, which is the starting length for the
     * timer that continue creates.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 11 fills this screen, and exercise 12 is the name spoken when moving forward to
        // P12.
        ejercicio = Dia25.ejercicio11; desc = Dia25.desc11; gif = Dia25.gif11; video = Dia25.video11; ejercicioNext = Dia25.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        loadGif();

        // Captured by the info listener, these locals keep the values the fields held when the
        // view was created.
        String titu, des, gifLink, videoLink;
        titu = ejercicio;
        des = desc;
        gifLink = gif;
        videoLink = video;

        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Alters the height on the view's existing layout params object to 100 pixels.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown at its next tick. Continue resumes it
                // afterward.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        // Its "voz" and "pito" booleans read as true when absent, so speech and the whistle are on
        // by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be a positive decimal integer string. parseInt throws NumberFormatException
        // otherwise, and zero would leave the progress formula dividing by zero.
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView button = view.findViewById(R.id.continuar);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared so the new timer's ticks proceed. Earlier timers that
                // already cancelled do not restart.
                isCanceled = false;

                // For example, after a pause recorded 8300 ms, this timer runs 8300 ms rather than
                // the full duration.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows truncated whole seconds; for example, 8300 ms shows 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 20000 ms gives 100, 8300 ms
                            // gives 41 and 150 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // Only the flag changes here. The current timer stops at its next tick, and
                // timeRemaining keeps the value continue will use.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With isCanceled set as well, any timer still running cancels itself on its next
                // tick.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The current exercise is announced because this button steps back to P11.
                    ttsManager.initQueue(pausa + ejercicio);
                }

                Fragment fragment = new P11();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The following exercise is announced because this button moves forward to
                    // P12.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                Fragment fragment = new P12();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation, so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The listeners above read this field only when clicked, which happens after onCreateView
        // returns, so creating it here is early enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 20 gives 20000 ms, with a tick every 100 ms.
        long millisInFuture = duration * 1000;

        // Begins counting immediately. Its ticks write to progressBar and textView, which are
        // assigned above.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    private void loadGif() {
        // Load the GIF into the GifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        // The countdown also stops when the fragment is paused. onStart restarts only the GIF, so
        // continue is needed to resume timing.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forced to 0 because with a short duration the last tick can leave a positive value; for
        // example, duration 1 at 100 ms gives 10.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Plays only when "pito" is true or unset.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        // After the whole countdown the step advances to the same P12 target as the right button.
        Fragment fragment = new P12();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() is dereferenced directly.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The transaction replaces the content of R.id.content_main and is scheduled by commit
        // rather than applied immediately.
        fragmentTransaction.commit();
    }
}
