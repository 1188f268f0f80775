/*
 * Runs the rest countdown shown between ExerciseFragment11 and ExerciseFragment12 for day 25. It
 * reads the upcoming exercise from the static fields of Dia25 and counts down Dia25.timePause
 * seconds, then replaces itself with ExerciseFragment12. The timer started in onCreateView and any
 * timer started by the Continue button share the isPaused and isCanceled flags and the
 * timeRemaining field. Each timer calls cancel() on the first tick that sees a flag set, and
 * otherwise saves its remaining time so Continue can resume from it. Back and skip set both flags
 * and navigate at once, and onPause sets isPaused, so the countdown stays halted until Continue is
 * pressed.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.exercise.ExerciseFragment11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.exercise.ExerciseFragment12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written by every running tick and read only by the Continue button; it stays 0 until the
     * first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the name spoken by the back button, which returns to ExerciseFragment11;
     * the other four fields describe the exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Fill the views
        ejercicio0Name = Dia25.ejercicio11;
        ejercicioName = Dia25.ejercicio12;
        ejercicioDesc = Dia25.desc12;
        ejercicioGif = Dia25.gif12;
        ejercicioVideo = Dia25.video12;

        TextView itemText = view.findViewById(R.id.titulo);
        itemText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in Dia25.gif12; starting and stopping its animation
        // is left to onStart, onStop, onPause and the button listeners.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Add the icon of the exercise

        ImageView iconImageView = view.findViewById(R.id.ejer12);
        iconImageView.setImageResource(R.drawable.ic_ejercicios);
        iconImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iconImageView.getLayoutParams();
        // The height is in pixels. The params object is changed in place while the inflated view
        // is not yet attached, without a setLayoutParams call.
        params.height = 100;

        // These are copied into locals because the anonymous info listener can capture only
        // effectively final variables, not the reassignable fields.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout infoLinearLayout = view.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the running timer cancels on its next tick.
        // onPause sets the same flag, so on return the countdown stays stopped at timeRemaining
        // until Continue is pressed.
        infoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GIF animation
                gifImageView.stopAnimation();

                // Pause the countDownTimer
                isPaused = true;
                // Create and start the DetailActCls activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView preparaTextView = view.findViewById(R.id.textPausa);
        preparaTextView.setText(R.string.preparate);

        // Get the user preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Set the duration of the exercise
        duration = Integer.parseInt(Dia25.timePause);

        // Get views
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so it drains from the other end as progress falls from 100
        // to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize the TTS
        ttsManager = new TTSManager();
        // TTS is set up here, before any listener or onFinish can call initQueue on it.
        ttsManager.init(getContext());

        // Start the countDownTimer
        long millisInFuture = duration * 1000;

        // Pause button
        ImageView pauseButton = view.findViewById(R.id.pausa);
        // This only sets the flag. The timer stops itself on its next tick, and timeRemaining
        // keeps the last value that tick saved.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the GIF animation
                gifImageView.stopAnimation();

                isPaused = true;

                // Text to speech
                if(sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String pausa = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

            }
        });

        // Back button
        ImageView left = view.findViewById(R.id.left);
        // Setting isCanceled as well as isPaused makes any running timer cancel on its next tick,
        // so it stops before its onFinish could load ExerciseFragment12 after the user has gone
        // back.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the countDownTimer
                isPaused = true;
                isCanceled = true;

                // Text to speech of the previous exercise
                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicioVoz = ejercicio0Name;
                    ttsManager.initQueue(ejercicioVoz);
                }

                // ExerciseFragment11 is the exercise before this rest.
                loadFragment(new ExerciseFragment11());
            }
        });

        // Skip button
        ImageView right = view.findViewById(R.id.right);
        // Skipping speaks the upcoming exercise's name and loads the same fragment the countdown
        // ends on.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the countDownTimer
                isPaused = true;
                isCanceled = true;

                // Text to speech of the next exercise
                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicioVoz = ejercicioName;
                    ttsManager.initQueue(ejercicioVoz);
                }

                // Skipping the rest goes straight to ExerciseFragment12, the same screen the
                // countdown ends on.
                loadFragment(new ExerciseFragment12());
            }
        });

        // Continue button
        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining, the last value a tick
        // saved. For example, if the rest was paused with 12400 ms left, it resumes at 12400 and
        // shows 12. Unlike the first timer, its onFinish plays no whistle, speaks nothing and does
        // not reset the progress bar.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text to speech
                if(sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String continuo = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuo);
                }

                // Start the GIF animation
                gifImageView.startAnimation();

                // Resume the countDownTimer
                isPaused = false;
                isCanceled = false;

                // Continue the countDownTimer
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) { // 100ms interval
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // Check if the timer is paused
                            cancel(); // Cancel the timer
                        } else {
                            // Update the TextView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progressBar with the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Dividing by duration*10 maps the rest onto 100..0. With duration 30
                            // the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            progressBar.setProgress(progress);
                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Fragment that will be displayed after the timer finishes
                        loadFragment(new ExerciseFragment12());
                    }
                }.start();
            }
        });

        // millisInFuture is duration*1000, computed as an int and then widened, so a timePause of
        // 30 gives 30000 ms. Tick results are truncated by integer division, so 29999 ms shows as
        // 29.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) { // 100ms interval
            public void onTick(long millisUntilFinished) {

                // A flag stops a timer only through this cancel() call from inside onTick; no
                // other code holds a reference to the Continue timer.
                if (isPaused || isCanceled) { // Check if the timer is paused
                    cancel(); // Cancel the timer
                } else {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progressBar with the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            // Plays the whistle if "pito" is on and speaks the next exercise if "voz" is on; both
            // preferences default to true when unset. Then it clears the bar and navigates.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicioVoz = ejercicioName;
                    ttsManager.initQueue(ejercicioVoz);
                }
                // The last tick can leave a small nonzero value, so the bar is cleared explicitly.
                progressBar.setProgress(0);
                // Fragment that will be displayed after the timer finishes
                loadFragment(new ExerciseFragment12());
            }
        };

        countDownTimer.start();

        return view;
    }

    /**
     * Restarts the GIF whenever the fragment becomes visible again, including on return from the
     * detail screen, even though the countdown is still paused.
     */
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

    /**
     * Setting isPaused here means the countdown does not run while another activity covers this
     * one; only Continue resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity. commit() schedules the
     * transaction rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
