/*
 * Runs the timed screen for the ninth exercise. onCreateView copies that exercise's data from
 * Dia18's static fields, wires the info, play, pause and arrow controls, and starts a countdown of
 * Dia18.timeSerie seconds. The handlers and the timers share the isPaused, isCanceled and
 * timeRemaining fields: a timer cancels itself on the tick after either flag is set, and play
 * builds a new timer from the saved remaining time. Finishing or moving forward leads through
 * loadFragment to P10, and the back arrow leads to PauseExercise9Fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.pause.PauseExercise9Fragment;

/**
 * Timed screen for the ninth exercise of this day; it counts down Dia18.timeSerie seconds and then
 * replaces itself with P10. The back arrow goes to PauseExercise9Fragment and the forward arrow
 * goes to P10.
 */
public class M9 extends Fragment {
    /**
     * Series length in seconds, and also the divisor that turns remaining milliseconds into a
     * 0–100 percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Shared pause signal that every running timer checks on each tick. onPause, the info panel,
     * the pause button and both arrows set it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks of a running timer. Play resumes from it, so before the first tick it
     * is still 0.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio,gif,desc,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads the ninth exercise's entries plus the tenth exercise's name. Dia18's static fields
        // must already hold them when the view is built.
        ejercicio = Dia18.ejercicio09;
        desc = Dia18.desc09;
        gif = Dia18.gif09;
        video = Dia18.video09;
        ejercicioNext = Dia18.ejercicio10;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Captured by the info listener, which hands them to DetailActCls as the "titulo", "desc",
        // "gif" and "video" extras.
        String detailExer = ejercicio;
        String detailDesc = desc;
        String detailGif = gif;
        String detailVideo = video;

        ImageView imageView = root.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
// Actualizar la altura
        layoutParams.height = 100; // Altura en píxeles

        LinearLayout layout = root.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown pauses while the details screen is open, and on return only play
                // resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", detailExer);
                intent.putExtra("desc", detailDesc);
                intent.putExtra("gif", detailGif);
                intent.putExtra("video", detailVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // A non-numeric timeSerie makes parseInt throw NumberFormatException during view creation.
        duration = Integer.parseInt(Dia18.timeSerie); // Duration in seconds

        ImageView playButton = root.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The timer that was running has cancelled itself on seeing isPaused, so a fresh
                // one continues from the saved milliseconds.
                long currentTimeRemaining = timeRemaining;


                new CountDownTimer(currentTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Pause or cancel the timer
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Show remaining seconds

                            // Update progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 45, 22500 ms left gives 22500 / 450 = 50, which is
                            // half the bar.
                            progressBar.setProgress(progress);

                            // Save time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String descriptionText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(descriptionText);
                }

            }
        });

        ImageView pauseButton = root.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String descriptionText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(descriptionText);
                }
                // Only the flag changes here. The timer notices it on its next tick and cancels,
                // keeping timeRemaining.
                isPaused = true; // Set the paused flag

            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement so that neither timer can reach
                // onFinish and load P10 over the previous screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String descriptionText = getResources().getString(R.string.pausa);
                    String ejercicioPlusText = ejercicio;
                    ttsManager.initQueue(descriptionText + ejercicioPlusText);
                }
                // Going back speaks this exercise's name, whereas the forward arrow and the
                // timeout speak ejercicioNext.
                loadFragment(new PauseExercise9Fragment());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sets the same flags as the back arrow, so the countdown cannot also finish
                // and load P10 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String descriptionText = getResources().getString(R.string.pausa);
                    String ejercicioPlusText = ejercicioNext;
                    ttsManager.initQueue(descriptionText + ejercicioPlusText);
                }
                loadFragment(new P10());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the falling value is drawn mirrored.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();

        // The handlers only call ttsManager on later clicks, after this line has set it.
        ttsManager.init(getContext());

        // Initialize and start the timer
        long millisInFuture = duration * 1000; // Convert to milliseconds
        // The first timer runs for the full duration * 1000 ms, for example 45000 ms when
        // timeSerie is "45".
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Pause or cancel the timer
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Show remaining seconds

                    // Update progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the GifImageView animation when the fragment starts
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GifImageView animation when the fragment stops
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GifImageView animation when the fragment pauses
        gifImageView.stopAnimation();
        // Moving to the background or opening DetailActCls pauses the countdown through the shared
        // flag.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero without seeing either flag. The whistle depends on "pito" and
     * the spoken next name on "voz", both defaulting to true, and then P10 replaces this screen.
     */
    private void onCountdownFinish() {
        // Cleared explicitly because the last tick may not have reached 0.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext()); // Play the "Whistle" sound
        }

        if (sharedPref.getBoolean("voz", true)) {
            String descriptionText = getResources().getString(R.string.pausa);
            String ejercicioPlusText = ejercicioNext;
            ttsManager.initQueue(descriptionText + ejercicioPlusText);
        }

        // Load the next fragment
        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment){

        // Needs the host activity to still be attached. The replace call takes this fragment out
        // of content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit();
    }

}
