package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.Time04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.p.P9;

public class M9 extends Fragment {
    private int duration;
    String ejercicio, desc,gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Variable to store the remaining time

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        ejercicio = Time04Act.ejercicio09;
        desc = Time04Act.desc09;
        gif = Time04Act.gif09;
        video = Time04Act.video09;
        ejercicioNext = Time04Act.ejercicio15;

        //TITULO
        TextView tv0 = root.findViewById(R.id.titulo);
        tv0.setText(ejercicio);

        // Set the GIF in the GifImageView
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // The final copies below are what the info click listener reads when it opens the detail
        // screen.
        String titu = ejercicio;

        // Text-to-speech for the spoken cues
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;
        String finalTitulo = titu;

        // Código para cargar y mostrar el ícono de musculos
        ImageView imageView9 = root.findViewById(R.id.ejer9);
        imageView9.setImageResource(R.drawable.ic_tool_8);

        int imageSize2 = 100; // Tamaño deseado en píxeles
        ViewGroup.LayoutParams params2 = imageView9.getLayoutParams();
        params2.height = imageSize2;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the timer but does not cancel it. The running
                // countdown stops itself on its next tick, and the Resume button later continues
                // from timeRemaining.
                gifImageView.stopAnimation(); // Pausa al GIF
                isPaused = true; // Pausar el temporizador
                Intent intent = new Intent(M9.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Time04Act.timeSerie is not a whole number of seconds.
        // The value is both the countdown length and the divisor for progress below, so a zero
        // here makes every tick divide by zero.
        duration = Integer.parseInt(Time04Act.timeSerie); // Set the duration of the exercise in seconds


// Handle the "Resume" button click
        ImageView imageContinuar = root.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation(); // Reanuda al GIF
                isPaused = false; // Reanudar el temporizado
                isCanceled = false; // Restablecer la cancelación
                // Restart from the last remaining time recorded by a tick. If no tick has run yet,
                // this is 0 and the countdown finishes at once.
                long millisInFuture = timeRemaining;

                // A new timer is created on each resume because a cancelled CountDownTimer is not
                // reused. The 100 ms tick interval means a pause takes effect within about a tenth
                // of a second.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing only sets a flag, so the timer ends itself here instead of being
                        // cancelled from outside. timeRemaining keeps the value from the last tick
                        // before the pause.
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the countdown, preserve the time
                        } else {
                            // Update the UI with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Anunciar la reanudación
                if (sharedPref.getBoolean("voz", true)) {
                    String textoParaVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoParaVoz);

                }

            }
        });


// Handle the "Pause" button click
        ImageView imagePausa = root.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the timer and store the remaining time
                gifImageView.stopAnimation(); // Pause the GIF

                // Anunciar la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String textoParaVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoParaVoz);

                }

                // Setting the flag is enough. The running timer sees it on its next tick and
                // cancels itself.
                isPaused = true; // Pause the timer

            }
        });
        // Handle the "left" button click
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so that the running countdown cancels itself on its next
                // tick, before the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                // Iniciar sonido que muestra el nombre del ejercicio actual
                if (sharedPref.getBoolean("voz", true)) {
                    String textoParaVoz = getResources().getString(R.string.pausa);
                    textoParaVoz += ejercicio;
                    ttsManager.initQueue(textoParaVoz);

                }

                // Goes back to the P9 fragment.
                loadFragment(new P9());
            }
        });

        // Handle the "right" button click
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Iniciar sonido que muestra el nombre del siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String textoParaVoz = getResources().getString(R.string.pausa);
                    textoParaVoz += ejercicioNext;
                    ttsManager.initQueue(textoParaVoz);

                }

                // Skips ahead to P15, the same fragment reached when the countdown finishes
                // normally.
                loadFragment(new P15());
            }
        });

//SMALL LOADING
        progressBar = root.findViewById(R.id.progressBar);
        // Ajustar la rotación
        progressBar.setRotation(180);
        // progressBar and textView must be assigned before the timer below starts, because its
        // ticks write to them.
        textView = root.findViewById(R.id.timer);



        // Countdown timer for the exercise
        long millisInFuture = duration * 1000; // Convertir duración a milisegundos



        // Example: with duration 30, millisInFuture is 30000 and the progress divisor is 300.
        // Progress therefore runs from 100 down to 0, one step every 300 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel(); // Cancel the countdown, preserve the time
                } else {
                    // Update the UI with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();

            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Start GIF animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop GIF animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pause GIF animation when the fragment is paused
        // Leaving the fragment stops the countdown on its next tick. It restarts only when the
        // Resume button is pressed.
        isPaused = true; // Pause the timer
    }

    /**
     * Runs when a countdown reaches zero without being paused. The "pito" and "voz" preferences
     * both default to on when unset.
     */
    private void onCountdownFinish() {
        // Start the rest period after the exercise
        progressBar.setProgress(0);

        // Reproducir sonido del pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Iniciar sonido que muestra el nombre del siguiente ejercicio
        if (sharedPref.getBoolean("voz", true)) {
            String textoParaVoz = getResources().getString(R.string.pausa);
            textoParaVoz += ejercicioNext;
            ttsManager.initQueue(textoParaVoz);
        }
        // Replacing this fragment ends the exercise and moves on to P15.
        loadFragment(new P15());
    }


    /**
     * Uses replace, so the container R.id.content_main holds only the new fragment. This needs the
     * fragment to still be attached; getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
