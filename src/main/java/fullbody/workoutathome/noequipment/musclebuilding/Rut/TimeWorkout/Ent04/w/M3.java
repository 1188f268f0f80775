package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.Time04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.pause.PauseExerciseThreeFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.pause.PauseExerciseFourFragment;

/**
 * Timed screen for the third exercise of the sequence. It reads its data from the static fields of
 * Time04Act, and it hands over to PauseExerciseThreeFragment (back), to PauseExerciseFourFragment (forward) or to PauseExerciseFourFragment when the countdown ends.
 */
public class M3 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    String ejercicio, desc, gif, ejercicioNext, video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);
        // The exercise fields are copied when the view is created, so later changes to Time04Act
        // do not reach this screen.
        ejercicio = Time04Act.ejercicio03;
        desc = Time04Act.desc03;
        gif = Time04Act.gif03;
        video = Time04Act.video03;
        ejercicioNext = Time04Act.ejercicio04;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String title = ejercicio;
        String descripcion = desc;
        String gifexe = gif;
        String video0 = video;
        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is set on the existing layout params of the ejer3 marker, so it applies only
        // where the layout gives that view params.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details sets the pause flag, so the running timer cancels itself on its next
        // tick. Continue resumes it from the stored remaining time.
        info.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", title);
            intent.putExtra("desc", descripcion);
            intent.putExtra("gif", gifexe);
            intent.putExtra("video", video0);
            startActivity(intent);
        });

        // Obtiene la referencia a las preferencias de audio del usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtiene la duración del ejercicio desde Time04Act
        duration = Integer.parseInt(Time04Act.timeSerie);

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resuming starts a new timer from timeRemaining, which is the last value stored by a
        // tick. A pause between ticks loses at most one 100 ms interval.
        continuar.setOnClickListener(v -> {
            // Inicia el GIF
            gifImageView.startAnimation();
            // Establece el estado de pausa en falso
            isPaused = false;
            // Establece que no está cancelado
            isCanceled = false;

            // Restablece el temporizador
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // Si el ejercicio se ha pausado o se ha cancelado, cancela el temporizador
                    if (isPaused || isCanceled) {
                        // Pausing never stops a timer directly. The flag is checked here, so the
                        // timer stops within one tick after the flag is set.
                        cancel();
                        return;
                    }
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is a percentage of the full duration. For example, with duration
                    // 30, 15000 ms left gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Almacena el tiempo restante
                    timeRemaining = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    // Ejecuta la función para manejar el final del temporizador
                    onCountdownFinish();
                }
            }.start();

            // Si la reproducción de sonido está activada, reproduce "sn_weiter"
            if (sharedPref.getBoolean("voz", true)) {
                String sn_weiter = getResources().getString(R.string.sn_weiter);
                // The spoken cue is queued after the timer starts, so audio never holds back the
                // countdown.
                ttsManager.initQueue(sn_weiter);
            }
        });

        // Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(v -> {
            // Pausa el GIF
            gifImageView.stopAnimation();

            // Si la reproducción de sonido está activada, reproduce "sn_pause"
            if (sharedPref.getBoolean("voz", true)) {
                String sn_pause = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(sn_pause);
            }

            // Establece el estado de pausa en true
            isPaused = true;
        });

        // L
        ImageView bateria = view.findViewById(R.id.left);
        // Both flags are set before the screen is replaced, so the timer stops instead of reaching
        // onFinish and loading PauseExerciseFourFragment a second time.
        bateria.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;

            // Si la reproducción de sonido está activada, reproduce "pausa" y el nombre del ejercicio
            if (sharedPref.getBoolean("voz", true)) {
                String sn_pause = getResources().getString(R.string.pausa);
                ttsManager.initQueue(sn_pause + ejercicio);
            }

            // The back button loads the PauseExerciseThreeFragment screen rather than the previous exercise.
            Fragment fragment = new PauseExerciseThreeFragment();
            loadFragment(fragment);
        });

        // R
        ImageView volver = view.findViewById(R.id.right);
        volver.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;

            // Si la reproducción de sonido está activada, reproduce "pausa" y el siguiente ejercicio
            if (sharedPref.getBoolean("voz", true)) {
                String sn_pause = getResources().getString(R.string.pausa);
                ttsManager.initQueue(sn_pause + ejercicioNext);
            }

            // The forward button goes to PauseExerciseFourFragment, the same target the countdown uses when it ends.
            Fragment fragment = new PauseExerciseFourFragment();
            loadFragment(fragment);
        });

        // Inicializa la barra de progreso y la gira 180 grados
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so the filled part shrinks toward the other side as the
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Crea e inicializa el gestor de texto a voz
        ttsManager = new TTSManager();
        // The TTS manager is created only here. The click listeners above use it later, so they
        // need onCreateView to have run to this point.
        ttsManager.init(getContext());

        // Crea el temporizador con la duración del ejercicio en milisegundos
        long durationMilis = duration * 1000;
        // The first timer starts at once with the full duration. timeSerie must hold an integer
        // string, or parseInt throws before this line is reached.
        new CountDownTimer(durationMilis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Si el ejercicio se ha pausado o se ha cancelado, cancela el temporizador
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Almacena el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Ejecuta la función para manejar el final del temporizador
                onCountdownFinish();
            }
        }.start();

        // Retorna la vista para ser mostrada en la actividad
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every onStart, but the timer stays paused until Continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        // Leaving the screen pauses the timer through the flag, as the pause button does.
        super.onPause();

        // Detener la animación del GIF
        gifImageView.stopAnimation();

        // Pausar el temporizador
        isPaused = true;

    }

    /**
     * This runs when a timer finishes without being paused or cancelled. It plays the whistle if
     * "pito" is set, queues the voice cue if "voz" is set, then moves to PauseExerciseFourFragment.
     */
    private void onCountdownFinish() {
        // Resetear la barra de progreso
        progressBar.setProgress(0);

        // Reproducir el sonido de fin de cuenta atrás
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Reproducir la voz "Pausa" si la opción de voz está activada
        if (sharedPref.getBoolean("voz", true)) {
            String sn_pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sn_pause + ejercicioNext);
        }

        Fragment fragment = new PauseExerciseFourFragment();
        loadFragment(fragment);
    }

    /**
     * The new screen replaces whatever is in content_main. getActivity() must be non-null, so this
     * must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
