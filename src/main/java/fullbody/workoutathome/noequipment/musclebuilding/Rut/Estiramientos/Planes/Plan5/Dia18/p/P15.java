/*
 * Runs a rest countdown before the exercise stored in Dia18's ...15 fields. It shows that
 * exercise's title and GIF, counts down Dia18.timePause seconds in 100 ms ticks, and when the
 * count ends it whistles, speaks the name and swaps in M15. Pause, info and onPause set only the
 * shared isPaused flag, and the running timer cancels itself on its next tick while keeping
 * timeRemaining. The continue button then builds a new timer from that value. The arrow buttons
 * stop the countdown and jump to M14 or M15 through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w.M15;

public class P15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Both flags are checked on every tick of either timer, and either one being true makes that
     * timer cancel; only continue resets them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * ejercicio0Name comes from Dia18.ejercicio14 and is spoken only when the left arrow returns
     * to M14; the remaining four fields describe the exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Milliseconds left as of the last tick that was not cancelled; it is the start value for the
     * continue timer and is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Whole seconds parsed from Dia18.timePause (a non-integer string makes Integer.parseInt throw
     * NumberFormatException); it also sets the progress divisor.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // get the exercise name and description
        ejercicio0Name = Dia18.ejercicio14;
        ejercicioName = Dia18.ejercicio15;
        ejercicioDesc = Dia18.desc15;
        ejercicioGif = Dia18.gif15;
        ejercicioVideo = Dia18.video15;

        // set the exercise name
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF only; starting and stopping the animation is left to the lifecycle
        // methods and the click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = view.findViewById(R.id.ejer15);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // Highlights this step's indicator with the tinted exercise icon and a height of 100
        // pixels.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Captured by the info listener so the detail screen gets exactly the values read above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // set the click listener for the LinearLayout
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stays halted after returning from the details, because onStart
                // restarts only the GIF and leaves isPaused set.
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

        // "voz" controls speech and "pito" the whistle; both default to true when no value is
        // stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the pause duration in seconds
        duration = Integer.parseInt(Dia18.timePause);

        // Initialize the progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees, so it empties from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 45 gives 45000 ms.
        long duration2 = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only stops the GIF and raises the flag; the timer notices on its next tick.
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
                // Both flags are raised so the old countdown cannot later load M15 on top of the
                // previous screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment anotherFragment = new M14();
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

                // Skipping loads the same fragment the countdown would have opened at its end.
                Fragment anotherFragment = new M15();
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

                // The flags are cleared first, or the new timer would cancel itself on its first
                // tick.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved tick, at the same 100 ms interval.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer has been paused or canceled
                        if (isPaused || isCanceled)
                        {
                            // Returning before the save keeps timeRemaining at its value from the
                            // last tick before the pause.
                            this.cancel();
                            return;
                        }

                        // Update the TextView with the remaining time
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Calculate and set the progress of the progressBar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // With duration 45 the divisor is 450, so 45000 ms gives 100, 22500 gives
                        // 50, and 0 gives 0.
                        progressBar.setProgress(progress);

                        // Save the remaining time
                        timeRemaining = millisUntilFinished;
                    }

                    // Resumed countdowns end straight in M15, without the whistle, speech or
                    // progress reset of the first timer.
                    @Override
                    public void onFinish() {
                        // Load the new fragment
                        Fragment anotherFragment = new M15();
                        loadFragment(anotherFragment);
                    }
                };
                timer.start();
            }
        });

        // Start the countdown timer
        CountDownTimer timer = new CountDownTimer(duration2, 100) {
            // The initial countdown starts right away in onCreateView and lasts duration2
            // milliseconds.
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer has been paused or canceled
                if (isPaused || isCanceled)
                {
                    // As in the continue timer, a cancelled timer is never restarted; continue
                    // creates a new one instead.
                    this.cancel();
                    return;
                }

                // Update the TextView with the remaining time
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Calculate and set the progress of the progressBar
                int progress = (int) (millisUntilFinished / (duration * 10));
                // Same 100-to-0 scale as the continue timer.
                progressBar.setProgress(progress);

                // Save the remaining time
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken exercise name are each switched by their own
                // preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Set the progress of the progressBar to 0
                progressBar.setProgress(0);
                // Load the new fragment
                Fragment anotherFragment = new M15();
                loadFragment(anotherFragment);
            }
        };
        // No reference to this timer is kept, so the flags are the only way to stop it.
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; a paused countdown waits for continue.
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
        // The flag makes the running timer cancel itself on its next tick while the fragment is
        // paused.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main for the given one; it needs getActivity() to be
     * non-null, which holds only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit queues the transaction instead of running it right away.
        transaction.commit();
    }
}
