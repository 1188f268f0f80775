/*
 * Runs the timed screen for one exercise of the Dia24 plan. It reads the name, description, gif
 * and video from static Dia24 fields (entry 13, plus the name from entry 14), shows the gif, and
 * counts down Dia24.timeSerie seconds on a progress bar and in the timer text. Nothing outside a
 * timer cancels it: pause, info, navigation and onPause only set isPaused or isCanceled, and each
 * timer cancels itself on its next tick. timeRemaining keeps the last ticked value, and continuar
 * resumes from it. Left and right replace this fragment with P13 or P14, and a finished countdown
 * whistles, speaks the next exercise and moves to P14; the "pito" and "voz" preferences gate the
 * whistle and speech and default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * ejercicioNext holds the following exercise's name, spoken when the right button or the end
     * of the countdown moves on to P14.
     */
    String ejercicio, desc, gif, video,ejercicioNext;
    /**
     * Assigned near the end of onCreateView, after the listeners are registered. The listeners
     * read the field only when clicked, so it is already set by then.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked by every running timer on each tick, and true makes that timer cancel itself. Info,
     * pausa, left, right and onPause set it; only continuar clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. Continuar resumes from this
     * value, which stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Length of the exercise in seconds, parsed from Dia24.timeSerie. It sets both the first
     * timer's length and the progress scale.
     */
    private int duration;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the root view of the fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Load the exercise data and set up the views

        ejercicio = Dia24.ejercicio13;
        desc = Dia24.desc13;
        gif = Dia24.gif13;
        video = Dia24.video13;
        ejercicioNext = Dia24.ejercicio14;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Assign it to a final variable
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        final ImageView ejerImageView = rootView.findViewById(R.id.ejer13);
        ejerImageView.setImageResource(R.drawable.ic_tool_8);
        ejerImageView.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail screen stops the gif and pauses the countdown. Nothing here resumes
        // it on return, so the user must press continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Create an Intent to launch the exercise detail screen
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timeSerie is not a plain integer, so
        // view creation fails for such a value.
        duration  = Integer.parseInt(Dia24.timeSerie);

        // Get the continuar button from the rootView
        ImageView continuar = rootView.findViewById(R.id.continuar);

        // Set an OnClickListener for the continuar button
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                String toSpeak;
                // Create a new CountDownTimer with the time remaining and an interval of 100ms
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing only raises a flag; the timer notices it here and cancels
                        // itself, leaving timeRemaining at its last value.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the timer text and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is a hundredth of the duration in milliseconds, so
                            // this gives the remaining percentage: with duration 30, 15000 / 300 =
                            // 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Call the onCountdownFinish method
                        onCountdownFinish();
                    }
                };

                // Start the CountDownTimer
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)){
                    toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                String toSpeak;
                if (sharedPref.getBoolean("voz", true)) {
                    toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer stops on its next tick rather than
                // running on after P13 replaces this fragment.
                isCanceled = true;
                String toSpeak;
                if (sharedPref.getBoolean("voz", true)) {
                    toSpeak = getResources().getString(R.string.pausa);
                    toSpeak += ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                // Load the fragment
                loadFragment(new P13());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                String toSpeak;
                if (sharedPref.getBoolean("voz", true)) {
                    toSpeak = getResources().getString(R.string.pausa);
                    toSpeak += ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                // Load the fragment
                loadFragment(new P14());

            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised before the first timer starts, so onCountdownFinish finds ttsManager
        // non-null.
        ttsManager.init(getContext());
        // Create a new CountDownTimer with the duration and an interval of 100ms
        long millisInFuture = duration * 1000; // Convert seconds to milliseconds
        // This first timer starts as soon as the view is created and runs the full duration; later
        // runs come only from continuar.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the timer text and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Call the onCountdownFinish method
                onCountdownFinish();
            }
        };

        // Start the CountDownTimer
        countDownTimer.start();

        // Return the rootView
        return rootView;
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
        // Leaving the foreground stops the countdown through the flag. onStart restarts only the
        // gif, so the timer stays stopped until continuar is pressed.
        isPaused = true;
    }

    /**
     * Reached from onFinish of either timer, and it ends in the same move to P14 as the right
     * button.
     */
    private void onCountdownFinish() {
        // Set the progress of the progressBar to 0
        progressBar.setProgress(0);

        // Play the whistle if enabled
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        String toSpeak;
        if (sharedPref.getBoolean("voz", true)) {
            toSpeak = getResources().getString(R.string.pausa);
            toSpeak += ejercicioNext;
            ttsManager.initQueue(toSpeak);
        }
        // Load the fragment
        loadFragment(new P14());
    }
    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main without adding to the back stack. getActivity() is
        // null once detached, so this fragment must still be attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
