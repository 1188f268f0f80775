/*
 * Runs the timed screen for exercise 03 of Ent09Act. It takes the exercise's name, description,
 * GIF and video from Ent09Act's static fields and counts down timeSerie seconds on a label and a
 * progress bar. On finishing, or when right is pressed, it speaks the name of ejercicio04 and
 * switches content_main to a new P4; left switches it to a new P3. Pause, info, onPause and
 * navigation all stop the countdown only by raising shared flags that the running timer checks on
 * each tick. Continue creates a new timer from the saved remainder.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P4;

public class M3 extends Fragment {
    String ejercicio;
    /**
     * Read from Ent09Act.ejercicio04 and used only in spoken announcements.
     */
    String ejercicioNext;
    String gif;
    String desc;
    String video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;    // The progress bar
    private TextView textView;    // The countdown text
    private int duration;        // The duration of the timer in seconds
    private SharedPreferences sharedPref; // The shared preferences
    private TTSManager ttsManager = null; // The text-to-speech manager
    /**
     * Neither the first timer nor any resumed one is stored in a field, so these flags are how
     * pause, info and navigation stop them: the next onTick sees a raised flag and calls cancel().
     */
    private boolean isPaused = false;       // The flag to indicate if the timer is paused
    private boolean isCanceled = false;     // The flag to indicate if the timer is canceled
    /**
     * Written only by ticks that ran with both flags false; the continue button reads it to size
     * the resumed timer.
     */
    private long timeRemaining = 0;         // The time remaining on the timer

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Get the selected exercise
        ejercicio = Ent09Act.ejercicio03;
        desc = Ent09Act.desc03;
        gif = Ent09Act.gif03;
        video = Ent09Act.video03;
        ejercicioNext = Ent09Act.ejercicio04;
        TextView tituloView = root.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the Ent09Act.gif03 value into the view; start and stop of the animation
        // happen in the listeners and lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);
        // Cargar el GIF utilizando Glide

        final String titulo = ejercicio;
        // Final snapshots for the info listener, fixed at the values read in this method.
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView imageView = root.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Set the size of the image
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams use pixels, so the image becomes 100 px tall.
        layoutParams.height = 100;

        LinearLayout botonInfo = root.findViewById(R.id.info);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details stops the GIF and raises isPaused, so the countdown cancels
                // itself at its next tick until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos adicionales usando Intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per series; Integer.parseInt rejects a non-integer timeSerie with
        // NumberFormatException.
        duration = Integer.parseInt(Ent09Act.timeSerie);
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counting resumes in a fresh timer sized to the last stored remainder, so 5600 ms
                // left when paused means a 5600 ms timer now.
                long continueTime = timeRemaining;
                new CountDownTimer(continueTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts remaining time to a 0–100 value: with duration 40 the
                            // divisor is 400, so 40000 ms gives 100 and 10000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference defaults to true, so the continue prompt is spoken unless
                // it was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continue);
                }
            }
        });
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // No timer call is made here; the flag makes the running timer cancel on its next
                // tick.
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags first makes the current timer cancel at its next tick instead
                // of updating views after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The pausa string and the current exercise name are concatenated with no
                    // separator.
                    ttsManager.initQueue(text + ejercicio);
                }
                // Reemplazar el fragmento actual con el fragmento de pausa
                loadFragment(new P3());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving forward stops the countdown the same way moving back does; only the
                // announced name and the loaded fragment differ.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                // Reemplazar el fragmento actual con el siguiente fragmento
                loadFragment(new P4());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties toward the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // Initialize and use the TTSManager
        ttsManager = new TTSManager();
        // The listeners above use ttsManager, progressBar and textView, which are set only now.
        // This works because a click cannot be handled before onCreateView returns.
        ttsManager.init(getContext());

        // Initialize and start the countdown timer
        long millisInFuture = duration * 1000; // seconds in milliseconds
        long countDownInterval = 100; // Update every 100 ms

        // Starts the full countdown: duration 40 gives 40000 ms, ticking every 100 ms; duration *
        // 1000 is multiplied as an int and then widened.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the label, e.g. 3999 ms shows as 3.
                if (!isPaused && !isCanceled) {
                    // Update the countdown text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a countdown halted by onPause needs the continue button.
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
        // With isPaused raised, the active timer cancels itself at its next tick once the fragment
        // is no longer in the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Executed immediately after the countdown finishes.

        // Reset the progress bar
        progressBar.setProgress(0);

        // If sound and voice options are enabled, play a whistle and a message
        if (sharedPref.getBoolean("pito", true)) {
            // Whistle and voice use separate preferences, each defaulting to on.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Announces the following exercise just as the right button does, and also loads a new
            // P4; the whistle is the only extra step on this path.
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        // Reemplazar el fragmento actual con el siguiente fragmento
        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main and commits; this needs getActivity() to be
        // non-null, so the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
