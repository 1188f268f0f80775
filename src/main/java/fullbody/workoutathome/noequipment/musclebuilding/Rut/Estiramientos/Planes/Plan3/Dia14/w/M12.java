package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p.P13;

/**
 * Fragment that shows one timed exercise with a countdown, its animation and spoken cues. Its
 * timers stop themselves through the isPaused and isCanceled flags.
 */
public class M12 extends Fragment {
    String desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    String ejercicio, ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The data uses Dia14 index 12, and the next name comes from index 13. These must match
        // the P12 and P13 fragments loaded below.
        ejercicio = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14.ejercicio12;
        desc = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14.desc12;
        gif = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14.gif12;
        video = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14.video12;
        ejercicioNext = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14.ejercicio13;

        // Encuentre el TextView en el layout
        TextView tituloView = view.findViewById(R.id.titulo);

        // Establezca el texto del TextView
        tituloView.setText(ejercicio);
        // Configurar GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Captured for the info listener, which needs an effectively final local.
        String titulo = ejercicio;

        ImageView img = view.findViewById(R.id.ejer12);
        img.setImageResource(R.drawable.ic_tool_8);
        // The value 100 is in pixels and is set before the first layout pass.
        img.getLayoutParams().height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        // Opening details pauses the countdown through the flag. Only "continuar" starts a new
        // timer.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause the GIF animation
                gifImageView.stopAnimation();

                // Pause the timer
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Obtén las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Asumiendo que "timeSerie" es el valor que quieres usar como duración del temporizador
        duration = Integer.parseInt(fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14.timeSerie);

        // Resume builds a new timer from the last saved timeRemaining, which is 0 if no tick has
        // run yet.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reanudar la animación del GIF
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared first, or the new timer would cancel itself on its
                // first tick.
                isCanceled = false; // Reinicia el temporizador

                // Obtiene el tiempo restante en milisegundos
                long timeRemaining = M12.this.timeRemaining;

                // Crea y comienza el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage. With duration 30 the timer starts at 30000
                            // ms, 30000 / 300 = 100, and the bar falls to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // This writes the field so that a later resume continues from here.
                            M12.this.timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel(); // Cancela el temporizador si está en pausa o cancelado
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Pronuncia el texto "weiter" si la opción "voz" está activada en las preferencias compartidas
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        // Configura el listener del botón "pausa"
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only sets the flag. The timer is cancelled on its next tick, up to 100 ms later.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                // Pause the GIF animation
                gifImageView.stopAnimation();
                // Pronuncia el texto "pause" si la opción "voz" está activada en las preferencias compartidas
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // Set isPaused to true
                isPaused = true;
            }
        });

        // Configura el listener del botón "left"
        ImageView left = view.findViewById(R.id.left);
        // Setting isCanceled stops the running timer before this fragment is replaced.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set isPaused to true and isCanceled to true
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    textToSpeak += ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                // Replaces this screen with P12.
                loadFragment(new P12());
            }
        });

        // Configura el listener del botón "right"
        ImageView right = view.findViewById(R.id.right);
        // This announces the next exercise and moves to P13, the same target as a normal finish.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set isPaused to true and isCanceled to true
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    textToSpeak += ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
// Invertir la dirección de la barra de progreso
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // TTS must exist before any callback can call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int, then widened to long. For example, 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000; // Convierte a milisegundos
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Save the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer stops itself, because no reference to it is kept.
                    this.cancel(); // Cancel the timer if paused or canceled
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();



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

    /**
     * Backgrounding pauses the countdown. Only "continuar" resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Stop the GIF animation when the fragment is paused
        gifImageView.stopAnimation();

        // Pause the timer
        isPaused = true;
    }

    /**
     * The whistle and voice cues run first, then the screen advances to P13. Missing preferences
     * count as enabled.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Reproduce el pito si la opción está activada
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Pronuncia el texto "pause" si la opción de voz está activada
        if (sharedPref.getBoolean("voz", true)) {
            // Get the resource string
            String textToSpeak = getResources().getString(R.string.pausa);

            // Append ejercicioNext to the textToSpeak string
            textToSpeak += ejercicioNext;

            // Pass the textToSpeak to the ttsManager.initQueue method
            ttsManager.initQueue(textToSpeak);
        }
        // Cargar el siguiente fragmento
        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
