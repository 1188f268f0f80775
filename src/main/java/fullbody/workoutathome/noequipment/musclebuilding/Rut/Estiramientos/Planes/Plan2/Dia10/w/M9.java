package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p.P9;

/**
 * Exercise screen for item 09 of Dia10. It runs a countdown of Dia10.timeSerie seconds, then moves
 * on to P10. Left goes to P9 and right skips to P10.
 */
public class M9 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;   // Duration for the timer in seconds
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private SharedPreferences sharedPref;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick. The play button starts a new timer from this value; it
     * is still 0 if play is pressed before the first tick.
     */
    private long timeRemaining = 0; // Variable to track the remaining time

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia10.ejercicio09;
        desc = Dia10.desc09;
        gif = Dia10.gif09;
        video = Dia10.video09;
        // The name of the following exercise, used only in spoken announcements when moving
        // forward.
        ejercicioNext = Dia10.ejercicio10;

        // Find the TextView and set the exercise name
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // INICIO de GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Activity DetailAct
        String titulo_send = ejercicio;
        String desc_send = desc;
        String gif_send = gif;
        String video_send = video;

        //--------------------------
        ImageView imageView = rootView.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Establece la altura deseada en píxeles
        int alturaDeseadaEnPixeles = 100;

        // Obtén los parámetros actuales de diseño de la vista
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // Configura la altura en los parámetros de diseño
                layoutParams.height = alturaDeseadaEnPixeles;
        //--------------------------

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Stop the animation
                isPaused = true; // Pause the timer
                // The timer was paused just above, so on return the user has to press play to
                // continue.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_send);
                intent.putExtra("desc", desc_send);
                intent.putExtra("gif", gif_send);
                intent.putExtra("video", video_send);
                startActivity(intent);

            }
        });

        // FIN de GIF

        // Cargar Preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration from the day's series time
        duration = Integer.parseInt(Dia10.timeSerie);

        // A paused timer has already cancelled itself, so resuming always builds a new
        // CountDownTimer from timeRemaining rather than restarting the old one.
        ImageView play = rootView.findViewById(R.id.continuar);
        // Timer con Play (continuar)
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation(); // Start the animation
                isPaused = false; // Reset the pause flag
                isCanceled = false; // Reset the cancel flag
                long timeRemainingForResume = timeRemaining; // Resume from the remaining time

                // Crear y configurar el CountDownTimer con el tiempo restante al reanudar
                CountDownTimer countDownTimerResume = new CountDownTimer(timeRemainingForResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or canceled, and cancel if needed
                        if (isPaused || isCanceled) {
                            // Cancellation happens lazily on the next tick, so a pause takes
                            // effect within the 100 ms interval and timeRemaining keeps the value
                            // of the last running tick.
                            cancel();
                        } else {
                            // Update the TextView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the ProgressBar based on the remaining time compared to the
                            // total duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The progress is the remaining time as a percentage. With duration 30
                            // the divisor is 300: 30000 ms gives 100 and 15000 ms gives 50. A
                            // duration of 0 would divide by zero.
                            progressBar.setProgress(progress);

                            // Update the timeRemaining variable
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Timer finished
                        onCountdownFinish(); // Call this method to proceed to the next screen
                    }
                };
                countDownTimerResume.start();

                //Voz Weiter
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, before any click can
                    // reach this listener.
                    ttsManager.initQueue(textToSpeech);
                }

            }
        });

        // Timer (pausar)
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Stop the animation

                //Audio de Pause
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }

                isPaused = true; // Pause the timer
            }
        });

        // Navegación anterior
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the timer
                // Both flags are set, so whichever timer is running stops at its next tick instead
                // of continuing after this fragment is replaced.
                isCanceled = true; // Set the canceled flag to true
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    // The prefix and the exercise name are joined with no separator, so any
                    // spacing has to come from the string resource.
                    String textToSpeech = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeech);
                }

                loadFragment(new P9());
            }
        });

        // Navegación siguiente
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the timer
                isCanceled = true; // Set the canceled flag to true

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    // This announces the exercise being moved to, not the current one.
                    String textToSpeech = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeech);
                }

                loadFragment(new P10());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is rotated so that, as the percentage drops, it empties from the opposite side.
        progressBar.setRotation(180); // Rotate the ProgressBar by 180 degrees
        textView = rootView.findViewById(R.id.timer);

        // Instanciate TTSManager class
        ttsManager = new TTSManager();
        // The listeners above only run after onCreateView returns, so they never see a null
        // ttsManager.
        ttsManager.init(getContext()); // intialize

        // Create and start the CountDownTimer
        new CountDownTimer(duration * 1000, 100) {
            // No reference to this first timer is kept. It can only be stopped through isPaused or
            // isCanceled.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // Check if the timer is paused or canceled, and cancel if needed
                    cancel();
                } else {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the ProgressBar based on the remaining time compared to the total
                    // duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Same percentage as in the resume timer: duration 20 and 5000 ms left gives
                    // 5000 / 200 = 25.
                    progressBar.setProgress(progress);

                    // Update the timeRemaining variable
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Timer finished
                onCountdownFinish(); // Call this method to proceed to the next screen
            }
        }.start();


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
        // Leaving the screen pauses the countdown. Coming back does not restart it; only the play
        // button does.
        isPaused = true; // Pause the timer
    }

    /**
     * This runs when a countdown reaches zero. It plays the whistle (pref "pito", default on),
     * announces the next exercise (pref "voz", default on), then moves to P10.
     */
    private void onCountdownFinish() {
        // Reset the progress when the timer is finished
        progressBar.setProgress(0);

        // Sound Pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //voz para siguiente ejercicio
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeech = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeech);
        }

        // Navegar al siguiente fragment al finalizar el ejercicio actual
        Fragment fragment = new P10();
        loadFragment(fragment);
    }

    // Method to load a fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this must run while it is
        // attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // Not added to the back stack, so Back does not return to this exercise.
        transaction.commit();
    }
}
