/*
 * Drives the countdown screen for one exercise slot. onCreateView copies slot 11 and the name of
 * slot 12 from Dia06's static fields, wires the info, resume, pause and navigation buttons, then
 * starts the first timer. The timers and the handlers talk only through the isPaused, isCanceled
 * and timeRemaining fields. A set flag makes the ticking timer cancel itself, and continuar builds
 * a new timer from the remainder. Finishing and both navigation buttons end in loadFragment, which
 * swaps another screen into R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.pause.PauseFragment12;

/**
 * Timed screen for exercise slot 11 of Dia06. It counts down Dia06.timeSerie seconds, then
 * replaces itself with PauseFragment12. The left button goes back to P11 and the right button skips
 * ahead to
 * PauseFragment12.
 */
public class M11 extends Fragment {

    /**
     * Filled from Dia06 in onCreateView; ejercicioNext is read only to announce the following
     * exercise aloud.
     */
    String gif;
    String desc;
    String video;
    String ejercicio;
    String ejercicioNext;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration; // duration in seconds
    /**
     * Shared by every timer this fragment starts: on each 100 ms tick a timer checks both flags
     * and calls cancel() if either is true, so a pause takes effect within one tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent live tick; it is 0 until a tick has run, and continuar
     * starts its new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia06's static fields must already hold slot 11 and slot 12 data when this fragment is
        // created.
        ejercicio = Dia06.ejercicio11;
        desc = Dia06.desc11;
        gif = Dia06.gif11;
        video = Dia06.video11;
        ejercicioNext = Dia06.ejercicio12;

        TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Copies captured by the info click listener and sent as extras to the detail screen.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imgEjer = view.findViewById(R.id.ejer11);
        imgEjer.setImageResource(R.drawable.ic_tool_8);
        // The height goes directly into the layout params, in pixels, and takes effect at the
        // first layout because the view is not laid out yet.
        imgEjer.getLayoutParams().height = 100;


        LinearLayout mInfoTitulo = view.findViewById(R.id.info);
        mInfoTitulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                // Setting isPaused here lets the running timer cancel itself while the detail
                // screen is open; on return, only continuar resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // DetailActCls gets the exercise under the keys titulo, desc, gif and video.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        ImageView pausa = view.findViewById(R.id.pausa);
        ImageView left = view.findViewById(R.id.left);
        ImageView right = view.findViewById(R.id.right);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a non-numeric Dia06.timeSerie; the
        // parsed seconds also act as the divisor base for the progress bar.
        duration = Integer.parseInt(Dia06.timeSerie);



        // Clears both flags and starts a fresh timer for timeRemaining milliseconds, because the
        // earlier timer stopped itself by calling cancel() on a flagged tick.
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long l = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(l, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division gives the percentage of duration still left: for
                            // duration 20 the divisor is 200, so 20000 ms shows 100, 5000 ms shows
                            // 25 and 199 ms shows 0.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);

                            // Update timeRemaining with remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // No field holds the timer, so this self-cancel on a flagged tick is
                            // what stops it.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Call method to handle action after countdown is finished
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The "voz" preference defaults to true, so cues are spoken unless the user has
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
            }

        });

        // Stops the animation and raises isPaused; the countdown itself halts on its next tick,
        // keeping timeRemaining from the last live tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String str = getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }

                isPaused = true; // Set isPaused flag to true

            }
        });

        // Raising both flags before the swap makes a still-running timer cancel itself rather than
        // keep counting after this screen is replaced.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Set isPaused flag to true
                isCanceled = true; // Set isCanceled flag to true

                if (sharedPref.getBoolean("voz", true)) {
                    String parte1 = getResources().getString(R.string.pausa);
                    String parte2 = ejercicio;
                    String concatenado = parte1 + parte2;
                    // The spoken text is the R.string.pausa string immediately followed by this
                    // exercise's name.
                    ttsManager.initQueue(concatenado);
                }
                // Going back loads P11, the screen ahead of this exercise.
                P11 fragment = new P11();
                loadFragment(fragment);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Set isPaused flag to true
                isCanceled = true; // Set isCanceled flag to true

                if (sharedPref.getBoolean("voz", true)) {
                    String parte1 = getResources().getString(R.string.pausa);
                    String parte2 = ejercicioNext;
                    String concatenado = parte1 + parte2;
                    // The skip announcement names the next exercise, the same one
                    // onCountdownFinish announces.
                    ttsManager.initQueue(concatenado);
                }
                PauseFragment12 fragment = new PauseFragment12();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain from the opposite side as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before onCreateView returns, so every click handler and timer callback that uses
        // it finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // duration * 1000 is computed as an int and only then widened to long.
        long l = duration * 1000;


        // The first countdown starts with the view; its ticks keep timeRemaining current for a
        // later continuar.
        CountDownTimer countDownTimer = new CountDownTimer(l, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);

                    // Update timeRemaining with remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Call method to handle action after countdown is finished
                onCountdownFinish();
            }
        };
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a pause set earlier still holds, so the timer does not resume by
        // itself.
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
        // Going to the background pauses the countdown like the pause button, without the spoken
        // cue.
        isPaused = true;

    }

    /**
     * This runs when a timer reaches zero without having been cancelled. It plays the optional
     * whistle, announces the next exercise, and moves on to PauseFragment12.
     */
    private void onCountdownFinish() {
        // Action performed after countdown is finished
        progressBar.setProgress(0);

        // The whistle depends on the "pito" preference, which counts as on when never set.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String parte1 = getResources().getString(R.string.pausa);
            String parte2 = ejercicioNext;
            String concatenado = parte1 + parte2;
            ttsManager.initQueue(concatenado);
        }
        PauseFragment12 fragment = new PauseFragment12();
        loadFragment(fragment);

    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() is dereferenced directly; the commit is
        // queued, not run synchronously.
        FragmentTransaction f = getActivity().getSupportFragmentManager().beginTransaction();
        f.replace(R.id.content_main, fragment).commit();
    }
}
