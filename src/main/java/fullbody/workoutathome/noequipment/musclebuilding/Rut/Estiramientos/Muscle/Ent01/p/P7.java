package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.M01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.w.M7;

public class P7 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of the exercise before this pause, spoken when the user goes back with the left
        // button.
        ejercicio0Name = M01Act.ejercicio06;
        ejercicioName = M01Act.ejercicio07;
        ejercicioDesc = M01Act.desc07;
        ejercicioGif = M01Act.gif07;
        ejercicioVideo = M01Act.video07;

        TextView exerciseText = view.findViewById(R.id.titulo);
        exerciseText.setText(ejercicioName);

        // Obtener el ImageView con ID gifImageView y asignar el GIF con Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicio6Stars = view.findViewById(R.id.ejer7);
        // Set the desired image resource
        ejercicio6Stars.setImageResource(R.drawable.ic_ejercicios);
        // Set the color filter for the image
        ejercicio6Stars.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Set the height of the ImageView through its LayoutParams
        ViewGroup.LayoutParams layoutParams = ejercicio6Stars.getLayoutParams();
        layoutParams.height = 100; // Set the height in pixels

        // Create final local variables
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoQuestionarie = view.findViewById(R.id.info);
        infoQuestionarie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GIF animation
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. It stays paused after returning until
                // play is pressed.
                isPaused = true;

                // Open the exercise details
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Initialize the SharedPreferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a whole number. The value is
        // in seconds.
        duration = Integer.parseInt(M01Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain visually from the other side as the progress value
        // falls.
        progressBar.setRotation(180); // Rotate the ProgressBar by 180 degrees
        textView = view.findViewById(R.id.timer);
        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int before widening to long.
        long millisInFuture = duration * 1000; // Duración en milisegundos

        ImageView ejercicio = view.findViewById(R.id.pausa);
        ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GIF animation
                gifImageView.stopAnimation();
                isPaused = true;

                // Check if text-to-speech is enabled
                boolean voiceActive = sharedPref.getBoolean("voz", true);
                if (voiceActive) {
                    // Use text-to-speech to announce the pause
                    String speechText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speechText);
                }
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled stops the running countdown before this fragment is replaced, so its
                // onFinish cannot load M7 over M6.
                isCanceled = true;
                // Check if voice commands are enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // Use text-to-speech to say the name of the exercise
                    String speechText = ejercicio0Name;
                    ttsManager.initQueue(speechText);
                }

                M6 fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The countdown is stopped first so a later onFinish does not replace the fragment
                // a second time.
                isCanceled = true;
                // Check if voice commands are enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // Use text-to-speech to say the name of the exercise
                    String speechText = ejercicioName;
                    ttsManager.initQueue(speechText);
                }
                M7 fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView playButton = view.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if text-to-speech is enabled
                boolean voiceActive = sharedPref.getBoolean("voz", true);
                if (voiceActive) {
                    // Use text-to-speech to announce the resume
                    String speechText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speechText);
                }
                // Resume the GIF animation
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared so the new timer's first tick does not cancel it. Any
                // older timer still alive would also run again.
                isCanceled = false;

                // Reinicie el temporizador desde el punto en el que se detuvo
                CountDownTimer timer;
                // A new timer is built from the last recorded value instead of resuming the old
                // one. Each press of the play button creates its own timer.
                long millisInFuture = timeRemaining;
                timer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Comprueba si el temporizador está pausado y cancélalo si es así
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000)); // actualiza el tiempo restante en el TextView
                        // Scales the remaining time to a 0–100 range. With duration 20 and 10000
                        // ms left, 10000 / (20 * 10) = 50.
                        int progress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progress);
                        // This is the only place the resume timer keeps its position, so a second
                        // pause resumes from this tick's value.
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Cambia a fragmento de ejercicios si el tiempo ha terminado
                        M7 fragment = new M7();
                        loadFragment(fragment);
                    }
                };
                timer.start();
            }
        });

        CountDownTimer timer;
        timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Comprueba si el temporizador está pausado y cancélalo si es así
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000)); // actualiza el tiempo restante en el TextView
                // Same scaling as the resumed timer: 40 s pause with 8000 ms left gives 8000 / 400
                // = 20.
                int progress = (int) ((millisUntilFinished) / (duration * 10));
                progressBar.setProgress(progress);
                // The resume handler reads this value. Resuming before the first tick starts a
                // timer from 0.
                timeRemaining = millisUntilFinished;
            }

            // Runs only if the timer was never paused or canceled. Whistle and voice depend on the
            // "pito" and "voz" preferences, which default to on.
            public void onFinish() {

                boolean soundActive = sharedPref.getBoolean("pito", true);
                if (soundActive) {
                    // Play the sound
                    SoundPool.playWhistle(getContext());
                }

                // Check if text-to-speech is enabled
                boolean voiceActive = sharedPref.getBoolean("voz", true);
                if (voiceActive) {
                    // Use text-to-speech to say the name of the exercise
                    String speechText = ejercicioName;
                    ttsManager.initQueue(speechText);
                }

                progressBar.setProgress(0);
                M7 fragment = new M7();

                loadFragment(fragment);
            }
        };
        timer.start();

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. Only the play button restarts it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Uses the hosting activity's fragment manager. This fails if the fragment is no longer
        // attached when a timer finishes.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
