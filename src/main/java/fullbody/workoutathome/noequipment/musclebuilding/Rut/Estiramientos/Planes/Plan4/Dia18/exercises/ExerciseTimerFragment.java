package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p.P2;

/**
 * Countdown for the first exercise of the day: it runs Dia18.timeSerie seconds, then hands over to
 * P2. Pause and resume work through the isPaused and isCanceled flags and the
 * saved timeRemaining.
 */
public class ExerciseTimerFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by onTick, in milliseconds; resume restarts a new timer from
     * it. It stays 0 until the first tick, so resuming before that finishes at once.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Datos del primer ejercicio y nombre del siguiente
        ejercicio = Dia18.ejercicio01;
        desc = Dia18.desc01;
        gif = Dia18.gif01;
        video = Dia18.video01;
        ejercicioNext = Dia18.ejercicio02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        // Encuentra el GifImageView y establece un gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the anonymous listener can capture them.
        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Configurar el diseño de las imágenes
        int desiredHeight = 100; // Altura deseada en píxeles
        ejer1.getLayoutParams().height = desiredHeight;
        ejer1.getLayoutParams().height = desiredHeight;



        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Flags the timer as paused so the next tick cancels it while the detail screen is
                // open.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);

            }});

        // Inicializa las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtiene el tiempo de serie de Dia18
        duration = Integer.parseInt(Dia18.timeSerie);

        // ✅ Encuentra los ImageView y establece los OnClickListener
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press starts a new timer; isPaused is cleared here, so an earlier timer
                // that is still running keeps ticking next to the new one.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // ✅ Continuar la cuenta regresiva desde el tiempo restante
                long milisegundos = timeRemaining;

                // ✅ Iniciar el CountDownTimer
                new CountDownTimer(milisegundos, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Check if timer is paused or canceled
                        if (!isPaused && !isCanceled) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));

                            // Decrementar la barra de progreso desde 100 hasta 0
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Save remaining time
                        } else {
                            // The timer checks the flags only on the next tick (every 100 ms), so
                            // pausing stops it within that time and keeps timeRemaining as it was
                            // before the pause.
                            cancel(); // Stop the timer
                        }
                    }

                    public void onFinish() {
                        // onFinish fires only if the timer was never cancelled; it moves on to the
                        // pause screen.
                        onCountdownFinish();
                    }
                }.start();

                // ✅ Comprobar si está activado el ajuste de voz
                if (sharedPref.getBoolean("voz", true)) {
                    // ✅ Anunciar que se continúa
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }


        });
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // ✅ Comprobar si está activado el ajuste de voz
                if (sharedPref.getBoolean("voz", true)) {
                    // ✅ Anunciar la pausa
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // ✅ Pausar el CountDownTimer
                isPaused = true;

            }
        });
        ImageView pausal = (ImageView) view.findViewById(R.id.left);
        pausal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // ✅ Comprobar si está activado el ajuste de voz
                if (sharedPref.getBoolean("voz", true)) {
                    // ✅ Anunciar la pausa
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // ✅ Pausar el CountDownTimer
                isPaused = true;

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels on its next tick and cannot call
                // onCountdownFinish after the skip.
                isPaused = true;
                isCanceled = true;
                // ✅ Comprobar si está activado el ajuste de voz
                if (sharedPref.getBoolean("voz", true)) {
                    // ✅ Anunciar la pausa y el siguiente ejercicio
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text1+text2);
                }
                loadFragment(new P2());

            }
        });


        // Encuentra el ProgressBar y TextView en el diseño
        progressBar = view.findViewById(R.id.progressBar);

        // ✅ Inicia el CountDownTimer invertido en la vista
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // ✅ iniciar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // ✅ Iniciar desde el tiempo de serie
        long milliseconds = duration * 1000;

        // ✅ Iniciar el CountDownTimer
        new CountDownTimer(milliseconds, 100) {

            public void onTick(long millisUntilFinished) {
                // Check if timer is paused or canceled
                if (!isPaused && !isCanceled) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));

                    // Decrementar la barra de progreso desde 100 hasta 0
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Save remaining time
                } else {
                    cancel(); // Stop the timer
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
        // Establece el GIF para reproducir automáticamente cuando se muestre el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
        // Detiene el GIF cuando se oculta el fragmento
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación de GIF
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; it continues only when the user presses
        // continuar, not on its own in onResume.
        isPaused = true;

    }

    /**
     * Called only from onFinish. It resets the bar, optionally plays the whistle and speaks, then
     * moves to the pause fragment. The "pito" and "voz" preferences both count as on when they
     * have never been set.
     */
    private void onCountdownFinish() {
        // ✅ Restablecer la barra de progreso y abrir el siguiente fragmento
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // ✅ Anunciar la pausa y el siguiente ejercicio
            String text1 = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            // Joined with no separator, so the pausa string must end with a space or punctuation
            // to be spoken apart from the exercise name.
            ttsManager.initQueue(text1+text2);
        }

        loadFragment(new P2());
    }
    // Método para cargar fragmentos

    public void loadFragment(Fragment fragment) {
        // Crear una nueva transacción de fragmento
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

// Reemplazar el contenido principal con el nuevo fragmento
        ft.replace(fullbody.workoutathome.noequipment.musclebuilding.R.id.content_main, fragment);

// Finaliza la transacción
        ft.commit();
    }


}
