package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w.M4;

/**
 * Esta clase sirve para implementar el progress bar para que cuente hacia atras y calcule el tiempo hasta llegar a 0.
 * Tmb se puede pausar y continuar el contador
 * Esta clase SP Dia 5 Stretch Four Fragment
 */
public class StretchPauseFourFragment extends Fragment {

    /**
     * Created in onCreateView and used by every listener to speak when the "voz" preference is on,
     * which it is by default.
     */
    private TTSManager ttsManager = null;

    //parar la secuencia de ejercicios
    private boolean isPaused = false, isCanceled= false;

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;

    private SharedPreferences sharedPref;

    /**
     * Last remaining milliseconds seen by a running timer. The continue button starts a new
     * countdown from this value, so it must be updated on every tick that is not cancelled.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the exercise before this one, spoken when going back. The other four
     * describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Builds the pause screen before exercise four, wires its buttons and starts the countdown at
     * once. Its length comes from Dia05.timePause.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //obtener datos del EXE
        ejercicio0Name = Dia05.ejercicio03;
        ejercicioName = Dia05.ejercicio04;
        ejercicioDesc = Dia05.desc04;
        ejercicioGif = Dia05.gif04;
        ejercicioVideo = Dia05.video04;

        //mostrar datos del exe
        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView iconoImageView = view.findViewById(R.id.ejer4);
        iconoImageView.setImageResource(R.drawable.ic_ejercicios);
        iconoImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp, and it changes the layout params object already
        // attached to the view.
        iconoImageView.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener capture the values as they are now.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoLinearLayout = view.findViewById(R.id.info);
        infoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF antes de navegar
                gifImageView.stopAnimation();
                // Cambiar el estado de la pausa
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Ajustar textPausa según fase de ejercicio
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Configurar el ProgressBar y el TextView
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia05.timePause must hold a whole number of seconds, or parseInt throws while the view
        // is being built.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is rotated so it empties from the other side as the progress value falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        //cargar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds becomes 30000 ms.
        long milisegundos = duration * 1000;

        // Obtener la referencia del ImageView y configurar el OnClickListener para pausa
        ImageView pauseImageView = view.findViewById(R.id.pausa);
        // Pausing only sets the flag and stops the GIF. The timer stops itself on its next tick,
        // so timeRemaining keeps the last value it shown.
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF
                gifImageView.stopAnimation();
                // Cambiar el estado de la pausa
                isPaused = true;
                // Decir la palabra "Pause"
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
            }
        });

        // Obtener la referencia del ImageView left izquierda
        ImageView imageViewLeft = view.findViewById(R.id.left);
        // Sets both flags before navigating, so the running timer cancels itself and cannot call
        // loadFragment again after this fragment is replaced.
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa del contador
                isPaused = true;
                isCanceled = true;
                // Decir TTS directamente sin esperar a que se acabe de decir
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio0 = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio0);
                }
                // Seleccionar el fragmento correspondiente
                Fragment targetFragment = new M3();
                // Navegar al fragmento
                loadFragment(targetFragment);
            }
        });


        // Obtener la referencia del ImageView right derecha
        ImageView buttonImageViewRight = view.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to exercise four. This is the same target
        // the countdown uses when it finishes.
        buttonImageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa del contador
                isPaused = true;
                isCanceled = true;
                // Decir TTS directamente sin esperar a que se acabe de decir
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                // Seleccionar el fragmento correspondiente
                Fragment targetFragment = new M4();
                // Navegar al fragmento
                loadFragment(targetFragment);
            }
        });


        // Obtener la referencia del ImageView pausa continuar
        ImageView buttonImageView = view.findViewById(R.id.continuar);
        // Clears both flags first, then starts a new timer from timeRemaining. The earlier timer
        // has already cancelled itself on a paused tick.
        buttonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Si voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPreparate = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoPreparate);
                }

                // Reanudar gif
                gifImageView.startAnimation();
                // Resetear el estado de la pausa y cancelación
                isPaused = false;
                isCanceled = false;

                // Reanudar el contador
                long totalTimeInMillis = timeRemaining; // Tiempo restante en milisegundos
                long intervalInMillis = 100; // Intervalo de actualización del contador

                // This timer has the same tick logic as the first one. Its onFinish navigates
                // without the whistle or the spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(totalTimeInMillis, intervalInMillis) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha cancelado el contador
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result is a percentage of the full pause. With duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment targetFragment = new M4();
                        // Navegar al fragmento
                        loadFragment(targetFragment);
                    }
                };

                countDownTimer.start();
            }
        });



        // This is the first countdown, with 100 ms ticks. It sets the flow in motion as soon as
        // the view is created.
        CountDownTimer countDownTimer = new CountDownTimer(milisegundos, 100) {

            public void onTick(long millisUntilFinished) {
                // Verificar si se ha cancelado el contador
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The divisor is always the full duration, so the bar keeps its scale after a
                    // resume. For example, 30000 / 300 gives 100 at the start.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // This only runs if no tick saw a pause or cancel flag. It plays the whistle, says the
            // next exercise, empties the bar and then moves on.
            public void onFinish() {
                // si está activado el sonido de fin FIN del mensaje
                if (sharedPref.getBoolean("pito", true)) {
                    // activar el sonido
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }

                progressBar.setProgress(0);

                Fragment targetFragment = new M4();
                // Navegar al fragmento
                loadFragment(targetFragment);
            }
        };

        countDownTimer.start();
        return view;
    }

    /**
     * Restarts the GIF each time the fragment becomes visible. The countdown does not restart
     * here.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar el GIF cuando se reanude la actividad principal
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF cuando se detenga la actividad principal
        gifImageView.stopAnimation();
    }

    /**
     * Setting isPaused here stops the countdown on its next tick while the user is away. Continue
     * must be pressed to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF cuando el usuario esté en otra actividad
        gifImageView.stopAnimation();
        isPaused = true; // Cambiar el estado de la pausa
    }

    // Método para cargar el fragmento de destino
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
