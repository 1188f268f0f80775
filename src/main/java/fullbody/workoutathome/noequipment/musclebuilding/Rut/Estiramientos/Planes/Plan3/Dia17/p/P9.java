/*
 * Rest screen shown before exercise 09 of the Dia17 routine, with the same design as the other
 * rest fragments in this package. It shows the upcoming exercise's name and GIF, counts down
 * Dia17.timePause seconds in 100 ms ticks, then swaps itself for M9 in content_main. The shared
 * isPaused, isCanceled and timeRemaining fields link the timers, the buttons and the lifecycle
 * callbacks: a flag makes the running timer cancel itself on its next tick, and continuar starts a
 * new timer from the last remaining time. The left button returns to M8 and the right button skips
 * ahead to M9, each optionally announcing a name by text-to-speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.exercise.M9;

public class P9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Read on every tick of the active countdown. The only way a timer stops early is its own
     * cancel() call inside onTick, so setting this true takes effect on the next tick, not
     * immediately.
     */
    private boolean isPaused = false;
    /**
     * Set with isPaused only by the left and right buttons; continuar clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick, and 0 before the first tick. Because it
     * is sampled every 100 ms, a resume can restore up to one interval of time.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Filled from static Dia17 fields in onCreateView: ejercicio0Name holds the preceding exercise
     * (08), and the rest describe the upcoming exercise (09).
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia17.ejercicio08;
        ejercicioName = Dia17.ejercicio09;
        ejercicioDesc = Dia17.desc09;
        ejercicioGif = Dia17.gif09;
        ejercicioVideo = Dia17.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Gives the ejer9 indicator the exercise icon in dark red and a height of 100 pixels, set
        // on its current LayoutParams and applied at layout.
        ImageView exxer = view.findViewById(R.id.ejer9);
        exxer.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        exxer.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = exxer.getLayoutParams();
        layoutParams.height = 100;

        // Final copies captured by the info click listener and sent as the detail activity's
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Showing details pauses the rest as well: the GIF stops, and the timer cancels
                // itself on its next tick. The continue button is the only way to resume.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Get the default shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds parsed from the Dia17.timePause string; a non-numeric value throws
        // NumberFormatException before any timer is created.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Progress falls toward 0 as time runs out, so the 180 degree rotation makes the bar drain
        // from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" yields 20000 ms for the initial countdown.
        long totalDurationMs = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The flag stops the timer on its next tick. The last tick's timeRemaining is what
                // continuar resumes from.
                gifImageView.stopAnimation();
                isPaused = true;

                // Check if the voice preference is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // Say voice to stop
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Setting both flags keeps the running timer from reaching onFinish and loading M9
                // after the user has already navigated away.
                isPaused = true;
                isCanceled = true;

                // Check if the voice preference is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // Announce the previous exercise
                    String anterior = ejercicio0Name;
                    // Speaks the previous exercise's name (08), then returns to M8.
                    ttsManager.initQueue(anterior);
                }

                Fragment fragment = new M8();
                loadFragment(fragment);

            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Ends the rest early: speaks the upcoming exercise's name and opens M9 at once.
                isPaused = true;
                isCanceled = true;

                // Check if the voice preference is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // Announce the next exercise
                    String proximo = ejercicioName;
                    ttsManager.initQueue(proximo);
                }

                Fragment fragment = new M9();
                loadFragment(fragment);

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Check if the voice preference is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // Say voice to continue
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }

                // Cancelled timers are not restarted, so resuming clears the flags and creates a
                // new timer for the timeRemaining milliseconds from the last tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long totalDurationMs = timeRemaining;

                    new CountDownTimer(totalDurationMs, 100) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                            if (isPaused || isCanceled) {
                                cancel();

                            } else {
                                // Update the text view with the remaining time in seconds
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // millis / (duration * 10) is the remaining percentage of the
                                // whole pause. For example, duration 20 with 5000 ms left gives
                                // 5000 / 200 = 25. Because the divisor is the full duration, not
                                // the resumed length, the bar continues from its previous level.
                                int progressValue = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progressValue);
                                timeRemaining = millisUntilFinished;
                            }
                        }

                        @Override
                        public void onFinish() {

                            // Finishing after a resume opens M9 directly, with no whistle or
                            // spoken name, unlike the first timer.
                            Fragment fragment = new M9();
                            loadFragment(fragment);
                        }
                    }.start();

            }
        });



        // Ticks every 100 milliseconds
        new CountDownTimer(totalDurationMs, 100) {

            // Initial countdown, started with the view. Each tick cancels the timer if either flag
            // is set; otherwise it shows whole seconds left (1999 ms shows 1) and updates the bar
            // and timeRemaining.
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();

                } else {
                    // Update the text view with the remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }

            }

            // Reached only if no flag stopped the timer. It plays the whistle when "pito" is
            // enabled (default true), speaks the next exercise when "voz" is enabled (default
            // true), clears the bar and moves to M9.
            @Override
            public void onFinish() {

                // Check if the sound preference is enabled
                if (sharedPref.getBoolean("pito", true)) {
                    // Play whistle sound
                    SoundPool.playWhistle(getContext());
                }

                // Check if the voice preference is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // Announce the next exercise
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }

            // The final tick usually leaves a small positive value, so the bar is reset before
            // switching fragments.
            progressBar.setProgress(0);
                Fragment fragment = new M9();
                loadFragment(fragment);

            }

        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown stopped by onPause remains stopped until the
        // user presses continue.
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
        // Going to the background sets isPaused, so the timer stops on its next tick and cannot
        // move to M9 while the screen is not visible.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the activity's content_main container for the given one, with no back
     * stack entry, so Back does not lead back here. The fragment must still be attached, since
     * getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        // Create a new transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Replace the fragment in the container with the new one
        transaction.replace(R.id.content_main, fragment);

        // Commit the transaction
        transaction.commit();
    }


}
