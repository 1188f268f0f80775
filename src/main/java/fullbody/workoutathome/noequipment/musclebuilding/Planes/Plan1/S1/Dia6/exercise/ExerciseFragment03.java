package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Shows one timed exercise of the day, counts down from Dia06ActTime.timeSerie seconds, then
 * replaces itself in content_main with P4. The left arrow goes to
 * P3 and the right arrow to P4.
 */
public class ExerciseFragment03 extends Fragment {
    String gif, ejercicio, ejercicioNext, desc, video;
    private TTSManager ttsManager = null;

    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds that a running timer reported. The continue button
     * restarts from this value, so it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener los datos de Dia06ActTime
        ejercicio = Dia06ActTime.ejercicio03;
        desc = Dia06ActTime.desc03;
        gif = Dia06ActTime.gif03;
        video = Dia06ActTime.video03;
        // The next exercise's name is spoken when this one ends or is skipped forward.
        ejercicioNext = Dia06ActTime.ejercicio04;

        // Configurar TextView
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        // Configurar ImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the info click listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejerImage = view.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        //Aplicar tamaño
        int newHeightInPixels = 100;
        // The height is in raw pixels, not dp, so it looks different on screens of different
        // density.
        ejerImage.getLayoutParams().height = newHeightInPixels;

        LinearLayout HandleLeftRewardButton = view.findViewById(R.id.info);
        HandleLeftRewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop GIF animation
                gifImageView.stopAnimation();
                // Pause the timer
                isPaused = true;
                // Crear un Intent para abrir la nueva actividad
                Intent intent = new Intent(ExerciseFragment03.this.getContext(), DetailActCls.class);
                // Agregar los datos como extras al Intent
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        // Get the default shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener el valor del plan de entrenamiento
        String Tiempo = Dia06ActTime.timeSerie; //tiempo en segundos

        // Throws NumberFormatException if timeSerie is not a plain integer string. That would stop
        // the view from being built.
        duration = Integer.parseInt(Tiempo);

        ImageView MSound = view.findViewById(R.id.continuar);
        MSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start GIF animation
                gifImageView.startAnimation();
                // Resume the timer
                isPaused = false;
                isCanceled = false;

                // A new timer is built from the saved remainder because a cancelled timer cannot
                // be resumed. For example, 12,300 ms left gives a fresh 12.3 s countdown.
                long millisInFuture = timeRemaining;
                // Every press starts another timer. Timers whose flags were cleared before they
                // ticked keep running side by side.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {  // Verificar el estado de isPaused y isCanceled en cada tick
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, the divisor is 300. So 15,000 ms left gives
                            // progress 50, which maps remaining time onto 0–100. A duration of 0
                            // divides by zero here.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el contador si está pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // Voice prompts are on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String estado = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created later in onCreateView, but clicks can only arrive
                    // after onCreateView returns, so it is set by then.
                    ttsManager.initQueue(estado);
                }
            }
        });

        ImageView button_pausa = view.findViewById(R.id.pausa);
        button_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop GIF animation
                gifImageView.stopAnimation();
                // Message voice TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String estado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(estado);
                }
                // Pause the timer
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the timer
                isPaused = true;
                // isCanceled also stops the timer, so it cannot reach onFinish and navigate a
                // second time after this replace.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String Lejercicio = getResources().getString(R.string.pausa);
                    // The exercise name is added with no separator, so the pausa string must carry
                    // its own spacing.
                    String combinedText = Lejercicio + ejercicio;
                    ttsManager.initQueue(combinedText);
                }
                loadFragment(new P3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String Lejercicio = getResources().getString(R.string.pausa);
                    String combinedText = Lejercicio + ejercicioNext;
                    ttsManager.initQueue(combinedText);
                }
                loadFragment(new P4());
            }
        });

        // Get the ProgressBar view
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the other side as progress falls.
        progressBar.setRotation(180); // Set the ProgressBar rotation to 180 degrees

        // Get the TextView for displaying the time
        textView = view.findViewById(R.id.timer);

        // Initialize the TextToSpeech object
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Set the duration of the timer in milliseconds
        long millisInFuture = duration * 1000;

        // Create a CountDownTimer object with 100 ms interval
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Update the TextView with the remaining time
                if (!isPaused && !isCanceled) {  // Verificar el estado de isPaused y isCanceled en cada tick
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el contador si está pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The timer starts while the view is being created, before the fragment is shown.
        countDownTimer.start();

        return view;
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
        // The timer is not resumed automatically in onResume. Only the continue button restarts
        // it.
        gifImageView.stopAnimation();
        // Pause the timer
        isPaused = true;
    }
    /**
     * Runs when the timer ends without being paused or cancelled. It whistles unless "pito" is set
     * to false, speaks the next exercise, and moves to the pause screen.
     */
    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);

        // Play the whistle sound
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Message voice TTS
        if (sharedPref.getBoolean("voz", true)) {
            String Lejercicio = getResources().getString(R.string.pausa);
            String ejNext = ejercicioNext;
            String combinedText = Lejercicio + ejNext;
            ttsManager.initQueue(combinedText);
        }

        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null if the fragment is detached, for example when a timer finishes
        // after leaving the screen.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() throws if it is called after the activity has saved its state.
        fragmentTransaction.commit();
    }
}
