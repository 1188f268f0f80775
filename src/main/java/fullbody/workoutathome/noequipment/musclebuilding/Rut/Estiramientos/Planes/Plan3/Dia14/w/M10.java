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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p.P11;

/**
 * Fragment that shows one timed exercise with a countdown, its animation and spoken cues. Its
 * timers are never kept in a field; they stop themselves through the isPaused and isCanceled
 * flags.
 */
public class M10 extends Fragment {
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
        // All exercise data comes from static fields of Dia14 with index 10, and the next name
        // comes from index 11. These indexes must match the P10 and P11 fragments loaded below.
        ejercicio = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14.ejercicio10;
        desc = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14.desc10;
        gif = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14.gif10;
        video = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14.video10;
        ejercicioNext = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14.ejercicio11;

        // Encuentre el TextView en el layout
        TextView tituloView = view.findViewById(R.id.titulo);

        // Establezca el texto del TextView
        tituloView.setText(ejercicio);



        // Configurar GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif path into the GifImageView here. onStart and onPause then start and
        // stop the animation on that same view.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Captured for the info listener, which needs an effectively final local.
        String titulo = ejercicio;

        ImageView img = view.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_tool_8);
        // The value 100 is in pixels and is set before the first layout pass, so it takes effect
        // without calling requestLayout.
        img.getLayoutParams().height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        // Opening details pauses the countdown through the flag. The running timer cancels itself
        // on its next tick, and only "continuar" starts a new one.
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

        // Resume builds a new timer from the last saved timeRemaining. If no tick has run yet,
        // that value is still 0.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reanudar la animación del GIF
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before the new timer starts. Otherwise its first tick
                // would cancel it.
                isCanceled = false; // Reinicia el temporizador

                // Obtiene el tiempo restante en milisegundos
                long timeRemaining = M10.this.timeRemaining;

                // Crea y comienza el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    // This has the same tick logic as the first timer, so keep the two in step.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage. With duration 30 the timer starts at 30000
                            // ms, 30000 / (30 * 10) = 100, and the bar falls to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // This writes the field, not the local copy, so a later pause and
                            // resume continues from here.
                            M10.this.timeRemaining = millisUntilFinished;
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
        // Pause only sets the flag. The timer is cancelled on its next tick, up to 100 ms later,
        // and keeps the remaining time already saved.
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
        // Setting isCanceled stops any running timer before this fragment is replaced, so no
        // onFinish fires from a view that has been left.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set isPaused to true and isCanceled to true
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    // The spoken text is the "pausa" string with the exercise name appended
                    // directly, with no separator added here.
                    textToSpeak += ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                // Replaces this screen with P10.
                loadFragment(new P10());
            }
        });

        // Configura el listener del botón "right"
        ImageView right = view.findViewById(R.id.right);
        // This matches "left", but it announces the next exercise and moves to P11, the same
        // target as a normal finish.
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
                loadFragment(new P11());
            }
        });

        // The progress bar and timer text are looked up before the timer starts. The tick
        // callbacks use these fields.
        progressBar = view.findViewById(R.id.progressBar);
// Invertir la dirección de la barra de progreso
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // TTS must be created before any callback can call initQueue. Every speech call below
        // relies on this order.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int before widening to long. For example, 30 seconds gives
        // 30000 ms.
        long millisInFuture = duration * 1000; // Convierte a milisegundos
        // This is the first run of the countdown, ticking every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Save the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer stops itself instead of being cancelled from outside, because no
                    // reference to it is kept.
                    this.cancel(); // Cancel the timer if paused or canceled
                }
            }

            // onFinish does not check the flags.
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
     * Backgrounding only pauses the countdown. Returning does not resume it until "continuar" is
     * pressed.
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
     * On a completed countdown, the whistle and voice cues run first, then the screen advances to
     * P11. A missing "pito" preference counts as enabled.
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
        loadFragment(new P11());
    }

    /**
     * Swaps the whole content_main container, so this fragment and its views are replaced.
     */
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, which means the fragment has to be attached when this
        // runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
