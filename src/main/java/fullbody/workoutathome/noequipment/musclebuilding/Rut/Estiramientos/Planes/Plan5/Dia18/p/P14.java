/*
 * Runs a rest countdown before the exercise stored in Dia18's ...14 fields. It shows that
 * exercise's title and GIF, counts down Dia18.timePause seconds in 100 ms ticks, and when the
 * count ends it whistles, speaks the name and swaps in M14. The pause button, the info panel and
 * onPause only set the shared isPaused flag. The running timer sees that flag on its next tick and
 * cancels itself, keeping timeRemaining, so the continue button can build a fresh timer from it.
 * The arrow buttons stop the countdown and jump to M13 or M14 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w.M14;

public class P14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Every tick of either timer checks both flags and cancels when either is true; only the
     * continue button sets them back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * ejercicio0Name is taken from Dia18.ejercicio13 and is spoken only when the left arrow goes
     * back to M13; the other four describe the exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Milliseconds left, saved on each tick that is not cancelled; the continue timer starts from
     * this value, which stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * Pause length in whole seconds, parsed from Dia18.timePause (Integer.parseInt throws
     * NumberFormatException if it is not an integer); it is also the base of the progress divisor.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // get the exercise name and description
        ejercicio0Name = Dia18.ejercicio13;
        ejercicioName = Dia18.ejercicio14;
        ejercicioDesc = Dia18.desc14;
        ejercicioGif = Dia18.gif14;
        ejercicioVideo = Dia18.video14;

        // set the exercise name
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF into the view; the animation itself is started and stopped by
        // the lifecycle methods and the click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = view.findViewById(R.id.ejer14);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // Marks this step's indicator with the tinted exercise icon; the height set below is in
        // pixels.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Copies captured by the info listener, so the detail screen receives the values read
        // above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // set the click listener for the LinearLayout
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details halts the countdown. onStart restarts the GIF but does not
                // clear isPaused, so counting resumes only when continue is pressed.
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

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // The "voz" (speech) and "pito" (whistle) keys are read with a default of true, so both
        // are on until they are stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the pause duration in seconds
        duration = Integer.parseInt(Dia18.timePause);

        // Initialize the progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        // Draws the bar turned by 180 degrees, so it drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms for the first timer.
        long duration2 = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only stops the GIF and raises the flag; the timer cancels itself on its
                // next tick.
                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(text1);
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the timer cancel on its next tick, so it cannot load
                // M14 after going back.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment anotherFragment = new M13();
                loadFragment(anotherFragment);
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skipping ahead loads the same fragment the countdown would have loaded at its
                // end.
                Fragment anotherFragment = new M14();
                loadFragment(anotherFragment);
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(text1);
                }

                gifImageView.startAnimation();

                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Picks up from the last saved tick, at the same 100 ms interval as the first
                // timer.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer has been paused or canceled
                        if (isPaused || isCanceled)
                        {
                            // Returning here skips the save below, so timeRemaining keeps the
                            // value from the last tick before the pause.
                            this.cancel();
                            return;
                        }

                        // Update the TextView with the remaining time
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Calculate and set the progress of the progressBar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // With duration 30 the divisor is 300, so 30000 ms left gives 100, 15000
                        // gives 50, and the value falls to 0 at the end.
                        progressBar.setProgress(progress);

                        // Save the remaining time
                        timeRemaining = millisUntilFinished;
                    }

                    // A resumed countdown ends by loading M14 directly, with no whistle, speech or
                    // progress reset.
                    @Override
                    public void onFinish() {
                        // Load the new fragment
                        Fragment anotherFragment = new M14();
                        loadFragment(anotherFragment);
                    }
                };
                timer.start();
            }
        });

        // Start the countdown timer
        CountDownTimer timer = new CountDownTimer(duration2, 100) {
            // The first countdown starts as soon as the view is built and runs for duration2
            // milliseconds.
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer has been paused or canceled
                if (isPaused || isCanceled)
                {
                    // Same self-cancel as in the continue timer; a paused timer is replaced, never
                    // restarted.
                    this.cancel();
                    return;
                }

                // Update the TextView with the remaining time
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Calculate and set the progress of the progressBar
                int progress = (int) (millisUntilFinished / (duration * 10));
                // Same scale as in the continue timer: 100 at full time down to 0.
                progressBar.setProgress(progress);

                // Save the remaining time
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name each depend on their own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Set the progress of the progressBar to 0
                progressBar.setProgress(0);
                // Load the new fragment
                Fragment anotherFragment = new M14();
                loadFragment(anotherFragment);
            }
        };
        // This timer has no stored reference, so it can only be stopped through the flags.
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown state is left as it was.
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
        // Leaving the screen pauses the countdown through the flag, just like the pause button.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment. getActivity() must be
     * non-null, so this runs only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement instead of doing it right away, so the code after the
        // call still runs first.
        transaction.commit();
    }
}
