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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M4;

/**
 * Rest screen shown between stretch 3 and stretch 4 of this day: it counts down the day's pause
 * time, then hands off to the step fragment for exercise 4, while pause, continue and skip buttons
 * let the user interrupt it.
 */
public class ExercisePauseFragmentFour extends Fragment {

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
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user steps back;
     * the other fields describe the upcoming exercise shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif ;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Informacion Ejercicio
        ejercicio0Name = Dia05.ejercicio03;
        // All exercise data is read from static fields on Dia05 each time the view is built, so
        // whatever those fields hold at that moment is what gets shown.
        ejercicioName = Dia05.ejercicio04;
        ejercicioDesc = Dia05.desc04;
        ejercicioGif = Dia05.gif04;
        ejercicioVideo = Dia05.video04;

        TextView ejerNombre = view.findViewById(R.id.titulo);
        ejerNombre.setText(ejercicioName);

        // Setup GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded asynchronously, so the animation calls below may run before any frames
        // have arrived.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imgInfo = view.findViewById(R.id.ejer4);
        imgInfo.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imgInfo.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imgInfo.getLayoutParams();
        // This is a raw pixel count rather than dp, so the icon's physical size differs between
        // screen densities.
        int newHeightInPixels = 100;
        params.height = newHeightInPixels;
        LinearLayout ejer_info = view.findViewById(R.id.info);
        // The array is captured by the click listener below, and its order fixes which value goes
        // into which detail extra.
        final String[] info = {ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo};

        ejer_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown; the next tick sees the flag
                // and cancels the timer, and only the continue button restarts it.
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
        // Rotating the bar by 180 degrees makes the fill shrink from the other end as the
        // remaining time falls.
        progressBar.setRotation(180);
        // Set up the text view to display the remaining time
        textView = view.findViewById(R.id.timer);
        // Set up the TTS Manager
        ttsManager = new TTSManager();
        // Spoken prompts pass through this manager, and every one of them is guarded by the "voz"
        // preference, which defaults to on.
        ttsManager.init(getContext());

        // Initialize the countdown time in milliseconds
        long countdownMillis = duration * 1000;

        // Set up the pause button to stop the animation and plays the audio
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the running timer cancels itself on its next tick,
                // about 100 ms later, and timeRemaining keeps the last value shown.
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
                // isCanceled is set as well, so no timer still running keeps ticking after the
                // fragment is replaced.
                isCanceled = true;
                Boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String leftButton=ejercicio0Name;
                    ttsManager.initQueue(leftButton);
                }
                // Going back returns to the previous stretch's step fragment, not to the previous
                // pause screen.
                loadFragment(new M3());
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
                // Skipping jumps straight to the next exercise without waiting for the countdown
                // or playing the whistle.
                loadFragment(new M4());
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
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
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

                    // Unlike the first timer, this resumed finish plays no whistle and no exercise
                    // name.
                    public void onFinish() {
                        // Load the next fragment when the countdown timer finishes
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Create a CountDownTimer object and start it
        new CountDownTimer(countdownMillis, 100) {
            // Initial countdown. It ticks every 100 ms, so the text, shown in whole seconds,
            // refreshes several times per second.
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
            // This runs only if the timer was never paused, because a paused tick cancels the
            // timer before it can finish.
            public void onFinish() {
                Boolean sound = sharedPref.getBoolean("pito", true);
                if (sound) {
                    // The whistle and the exercise name are controlled by separate preferences,
                    // "pito" and "voz", and both default to on.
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
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment becomes visible again, even if the
        // countdown is still paused.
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

        // Leaving the screen pauses the countdown, so returning needs the continue button to
        // resume it.
        isPaused = true;
    }


    /**
     * Replaces the content in the activity's main container. The transaction is not added to the
     * back stack, so Back does not return to this pause screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
