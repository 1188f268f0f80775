package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M5;

/**
 * Rest screen between stretch 4 and the timed exercise 5 of this day: it counts down the day's
 * pause time, then opens M5; its buttons can pause, resume or skip in either
 * direction.
 */
public class ExercisePauseFragmentFive extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the previous exercise, spoken when the user goes back; the remaining
     * fields describe exercise 5.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif ;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Informacion Ejercicio
        ejercicio0Name = Dia05.ejercicio04;
        // Exercise data is read from static fields on Dia05 at view creation, so their current
        // values decide what appears.
        ejercicioName = Dia05.ejercicio05;
        ejercicioDesc = Dia05.desc05;
        ejercicioGif = Dia05.gif05;
        ejercicioVideo = Dia05.video05;

        TextView ejerNombre = view.findViewById(R.id.titulo);
        ejerNombre.setText(ejercicioName);

        // Setup GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imgInfo = view.findViewById(R.id.ejer5);
        imgInfo.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imgInfo.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imgInfo.getLayoutParams();
        // This is a raw pixel value, not dp, so the icon's apparent size depends on screen
        // density.
        int newHeightInPixels = 100;
        params.height = newHeightInPixels;
        LinearLayout ejer_info = view.findViewById(R.id.info);
        // The listener below captures this array, and the order of its entries maps them onto the
        // title, description, gif and video extras.
        final String[] info = {ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo};

        ejer_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening the detail screen also stops the countdown through the flag; only the
                // continue button resumes it.
                isPaused = true;

                // Iniciar la nueva actividad aquí
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", info[0]);
                intent.putExtra("desc", info[1]);
                intent.putExtra("gif", info[2]);
                intent.putExtra("video", info[3]);

                startActivity(intent);
            }
        });
        //nombre preparate
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Get the SharedPreferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause duration in seconds from the day's settings
        duration = Integer.parseInt(Dia05.timePause);

        // Set up the progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees reverses its fill direction, so it drains as time runs out.
        progressBar.setRotation(180);
        // Set up the text view to display the remaining time
        textView = view.findViewById(R.id.timer);
        // Set up the TTS Manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize the countdown time in milliseconds
        long countdownMillis = duration * 1000;

        // Set up the pause button to stop the animation and plays the audio
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag takes effect on the timer's next tick, within about 100 ms, which
                // cancels the timer and leaves timeRemaining at the last shown value.
                isPaused = true;
                Boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {

                    String snPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPausa);
                }
            }
        });

        // Set up the left button play the name of the exercise
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well stops any live timer from acting once the fragment is
                // replaced.
                isCanceled = true;
                Boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String leftButton=ejercicio0Name;
                    ttsManager.initQueue(leftButton);
                }
                // Going back leads to stretch 4's step fragment.
                loadFragment(new M4());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String rightButton=ejercicioName;
                    ttsManager.initQueue(rightButton);
                }
                // Going forward skips the rest period and goes straight to exercise 5's timer
                // fragment, with no whistle.
                loadFragment(new M5());
            }
        });

        // Set up the continuar button to continue the animation and audio
        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {

                    String snContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snContinuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before starting, or the new timer would cancel itself
                // on its first tick.
                isCanceled = false;

                // Create a new CountDownTimer object with the remaining time and an interval of 100 milliseconds
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Update the text view with the remaining time if the animation is not paused
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the progress percentage based on the remaining time and the duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Update the progress bar with the new progress
                            progressBar.setProgress(progress);
                            // Update the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the countdown timer if the animation is paused
                            cancel();
                        }
                    }

                    // A resumed countdown moves on silently, with no whistle and no spoken name.
                    public void onFinish() {
                        // Load the next fragment when the countdown timer finishes
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Create a CountDownTimer object and start it
        new CountDownTimer(countdownMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Update the text view with the remaining time if the animation is not paused
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress percentage based on the remaining time and the duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Update the progress bar with the new progress
                    progressBar.setProgress(progress);
                    // Update the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown timer if the animation is paused
                    cancel();
                }
            }
            // Reached only when the timer was never paused, because a paused tick cancels the
            // timer first.
            public void onFinish() {
                Boolean sound = sharedPref.getBoolean("pito", true);
                if (sound) {
                    // The whistle follows "pito" and the spoken name follows "voz"; both
                    // preferences default to true.
                    SoundPool.playWhistle(getContext());
                }
                Boolean sound2 = sharedPref.getBoolean("voz", true);
                if (sound2) {

                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Reset the progress bar to 0% when the animation is finished
                progressBar.setProgress(0);
                // Load the next fragment when the countdown timer finishes
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts on every start, even when the countdown is still paused.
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

        // Going into the background pauses the countdown; after returning, the user has to press
        // continue.
        isPaused = true;
    }


    /**
     * Swaps the fragment in the main container without adding it to the back stack, so Back will
     * not reopen this pause screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
