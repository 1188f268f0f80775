/*
 * Counts down one stretch of Dia08, the twelfth entry. onCreateView reads the entry and the name
 * of the following one from Dia08's static fields, wires five controls and starts a timer over
 * Dia08.timeSerie seconds. Every timer shares isPaused and isCanceled: each 100 ms tick either
 * updates the seconds text, the percent bar and timeRemaining, or calls cancel() when a flag is
 * set. Pause, the info row and onPause only stop the count, continue restarts it from
 * timeRemaining, and the arrows stop it and replace the fragment. Speech and whistle depend on the
 * "voz" and "pito" preferences, both treated as true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.pause.ExercisePauseFragment12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.pause.ExercisePauseFragment13;

/**
 * Exercise screen for slot 12 of Dia08: counts down Dia08.timeSerie seconds, then whistles,
 * announces ejercicio13 and replaces itself with ExercisePauseFragment13.
 */
public class M12 extends Fragment {
    String ejercicio, desc, gif, ejercicioNext, video;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Becomes true on pause, the info row, an arrow or onPause and is cleared only by continue; a
     * running timer cancels on the first tick that reads it true.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it, and always together with isPaused, so on its own it never changes
     * which branch a tick takes.
     */
    private boolean isCanceled = false;
    /**
     * The millisecond count from the most recent tick that passed the flag check; before any such
     * tick it is 0, and continue then starts a 0 ms timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        TextView titulo = view.findViewById(R.id.titulo);

        // Entry 12 is shown, and entry 13's name is kept only to be spoken by the right arrow and
        // on finish.
        ejercicio = Dia08.ejercicio12;
        desc = Dia08.desc12;
        gif = Dia08.gif12;
        video = Dia08.video12;
        ejercicioNext = Dia08.ejercicio13;

        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titulo_clase = ejercicio;
        String desc_clase = desc;
        String gif_clase = gif;
        String video_clase = video;

        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Makes the icon 100 pixels tall by editing its existing params, which take effect at the
        // view's first layout.
        layoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        // Opening the detail activity pauses the run, so the countdown stops at its next tick and
        // needs continue afterwards.
        gifImageView.stopAnimation();
        isPaused = true;

        Intent intent = new Intent(getContext(), DetailActCls.class);
        intent.putExtra("titulo", titulo_clase);
        intent.putExtra("desc", desc_clase);
        intent.putExtra("gif", gif_clase);
        intent.putExtra("video", video_clase);
        startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Every exercise of the day uses this length; NumberFormatException is thrown here if
        // timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView imageView12 = view.findViewById(R.id.continuar);
        imageView12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both flags are reset before building the timer, otherwise its first tick would
                // cancel it at once; the previous timer is already stopped by its own cancel()
                // call.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // A pause at 20500 ms, for example, gives a new timer of 20500 ms whose first tick
                // shows "20".
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Continue updating the progress bar and countdown timer if not paused
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 ms is one percent of the whole count, so the result is
                            // the percent left: with duration 20 the divisor is 200 and 5000 ms
                            // left gives 25. duration 0 makes this division throw
                            // ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the current time remaining in case the activity is paused
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If paused, cancel the timer to prevent it from running in the background
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Says the continue cue only when "voz" is true, including when it was never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String data_title = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(data_title);
                }

            }
        });

        ImageView imageView2 = view.findViewById(R.id.pausa);

        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String data_title = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(data_title);
                }

                // The running timer cancels on its next tick and timeRemaining keeps the value
                // shown then, which continue later reads.
                isPaused = true;
            }
        });

        ImageView imageView3 = view.findViewById(R.id.left);

        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags set first so the running timer cancels instead of advancing to
                // ExercisePauseFragment13.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String data_title = getResources().getString(R.string.pausa);
                    // The pausa string and the current exercise name are joined with nothing
                    // between them.
                    String titulo = ejercicio;
                    ttsManager.initQueue(data_title + titulo);
                }

                // Left arrow shows ExercisePauseFragment12 and announces the current exercise.
                Fragment nextFragment = new ExercisePauseFragment12();
                loadFragment(nextFragment);

            }
        });

        ImageView imageView4 = view.findViewById(R.id.right);

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same stop as the left arrow, so the running timer cancels rather than finishing
                // on its own.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String data_title = getResources().getString(R.string.pausa);
                    // Unlike the left arrow, this announces the next exercise, entry 13.
                    String titulo = ejercicioNext;
                    ttsManager.initQueue(data_title + titulo);
                }

                // The right arrow goes to ExercisePauseFragment13, the same target as the
                // automatic finish.
                Fragment nextFragment = new ExercisePauseFragment13();
                loadFragment(nextFragment);

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree turn makes the bar shrink from the opposite end as progress goes down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Set up before the view is returned, so it already exists when any listener speaks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds in int arithmetic before widening, e.g. 20 becomes 20000.
        long durationInMillis = duration * 1000;

        // The first countdown covers the full duration and is built last, after textView,
        // progressBar and ttsManager have been assigned.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Continue updating the progress bar and countdown timer if not paused
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the current time remaining in case the activity is paused
                    timeRemaining = millisUntilFinished;
                } else {
                    // If paused, cancel the timer to prevent it from running in the background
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
        // Restarts only the gif; the timer stays stopped until the user presses continue.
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
        // Pausing the fragment stops the countdown through the shared flag, just like the pause
        // button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, because the last tick can leave it slightly above 0.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Plays the whistle when "pito" is true or was never stored.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // Announces the pausa string followed by the name of entry 13.
            String data_title = getResources().getString(R.string.pausa);
            String titulo = ejercicioNext;
            ttsManager.initQueue(data_title + titulo);
        }

        // Automatic advance always goes to ExercisePauseFragment13.
        Fragment nextFragment = new ExercisePauseFragment13();
        loadFragment(nextFragment);
    }



    public void loadFragment(Fragment fragment) {
        // Puts the fragment into content_main with replace and no back-stack entry; getActivity()
        // must be non-null, so the fragment has to be attached.
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
