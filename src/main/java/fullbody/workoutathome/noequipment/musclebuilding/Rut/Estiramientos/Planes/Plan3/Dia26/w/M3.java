/*
 * Runs one timed exercise of the Dia26 routine from the 03 entries, and reads the 04 title for
 * announcements. A countdown of Dia26.timeSerie seconds, started in onCreateView, updates a text
 * view and a progress bar on each tick. The pause, info, left and right handlers and onPause stop
 * it only indirectly, by setting the shared isPaused and isCanceled flags that each tick checks
 * before cancelling. timeRemaining records the last tick, so continue can start a new timer from
 * there. Finishing goes through onCountdownFinish to a new P4; the left button replaces the
 * content with P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p.P4;

public class M3 extends Fragment {

    /**
     * Animation is resumed in onStart and by continue, and halted by pause, info, onStop and
     * onPause.
     */
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Length of the exercise in seconds, parsed from Dia26.timeSerie; it is reused as the base of
     * the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, left, right and onPause, and cleared only by continue; a live timer
     * cancels itself on its next tick while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons; ticks handle it the same as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Holds the latest millisUntilFinished from an uncancelled tick; it is 0 until the first tick,
     * so an early continue runs a zero-length timer.
     */
    private long timeRemaining = 0;
    String video;
    /**
     * ejercicioNext appears only in the right button's announcement and in onCountdownFinish.
     */
    String ejercicio, desc, gif, ejercicioNext;

    public M3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares its layout with the other exercise screens; a missing id would make findViewById
        // return null and the following call throw.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static Dia26 values are read once here and are not refreshed while this view lives.
        ejercicio = Dia26.ejercicio03;
        desc = Dia26.desc03;
        gif = Dia26.gif03;
        video = Dia26.video03;
        ejercicioNext = Dia26.ejercicio04;

        TextView tituloSerie = view.findViewById(R.id.titulo);
        tituloSerie.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif asynchronously into the view found above.
        Glide.with(this).load(gif).into(gifImageView);

        // Set up data for the LinearLayout
        final String ejercicioTitle = ejercicio;
        // Final locals captured by the anonymous info click listener.
        final String ejercicioDesc = desc;
        final String ejercicioGif = gif;
        final String ejercicioVideo = video;

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params02 = ejer3.getLayoutParams();
        // Sets a fixed 100-pixel height on ejer3's params before the first layout, so it takes
        // effect without requesting layout again.
        params02.height = 100;


        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops while the details activity is shown, and does not restart on
                // return until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                // Create an Intent to start DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pass data to DetailActCls using intent
                intent.putExtra("titulo", ejercicioTitle);
                intent.putExtra("desc", ejercicioDesc);
                intent.putExtra("gif", ejercicioGif);
                intent.putExtra("video", ejercicioVideo);

                // Start DetailActCls
                startActivity(intent);
            }
        });

        // "voz" and "pito" are read from the default preferences with a default of true, so an
        // unset preference counts as enabled.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException propagates if timeSerie is not an integer string; "45" would give
        // 45 seconds.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Clearing the flags first is required, otherwise the new timer's first tick would
                // cancel it immediately.
                isPaused = false;
                isCanceled = false;
                // Restore the remaining time and continue the timer
                long remainingMillis = timeRemaining;
                // Each resume builds a new timer from timeRemaining; stopped at 8300 ms, the new
                // one counts down 8300 ms.
                new CountDownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450, so 8300 ms shows 18 and the
                            // full 45000 ms shows 100: the bar gives the percentage of time left.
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
                // Speech after resuming depends only on the "voz" preference.
                if (sharedPref.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter); // Say "Weiter" out loud
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag set below is what stops the timer, on its next tick; the last written
                // timeRemaining becomes the resume point.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa); // Say "Pausa" out loud
                }
                isPaused = true; // Set the isPaused flag to true
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before navigation so the old timer cancels rather than reaching
                // onCountdownFinish.
                isPaused = true; // Stop the timer
                isCanceled = true; // Set the isCanceled flag to true
                // Navigate to the previous fragment
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.pausa);
                    // Speaks the pausa string immediately followed by the current title.
                    ttsManager.initQueue(textPausa + ejercicio); // Say "Pausa" out loud
                }
                // Replaces this screen with a new P3.
                loadFragment(new P3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Stop the timer
                isCanceled = true; // Set the isCanceled flag to true
                // Navigate to the next fragment
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.pausa);
                    // The right button names the next exercise rather than the current one.
                    ttsManager.initQueue(textPausa + ejercicioNext); // Say "Pausa" out loud
                }
                // Same destination that a finished countdown reaches.
                loadFragment(new P4());
            }
        });

        // Find the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so its draining side is reversed.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered, but before any of them can fire, since
        // clicks and timer callbacks arrive after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Set the duration of your countdown in milliseconds
        int durationsForCountdown = duration * 1000;

        // Start the countdown
        new CountDownTimer(durationsForCountdown, 100) {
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

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; a paused timer still waits for continue.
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
        // The flag stops the countdown when the fragment leaves the foreground, and timeRemaining
        // keeps the resume point.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It zeroes the bar, plays the whistle when "pito" is
     * not off, announces ejercicioNext when "voz" is not off, and loads P4. getContext and
     * getResources assume the fragment is still attached.
     */
    private void onCountdownFinish() {
        // Code to execute when the countdown finishes
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textPausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(textPausa + ejercicioNext); // Announce the next exercise
        }
        // No flags are set, because the timer that called this has already ended.
        loadFragment(new P4());
    }

    /**
     * Swaps the fragment in content_main of the host activity; commit queues the transaction, and
     * getActivity must not be null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
