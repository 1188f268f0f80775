package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P9;

/**
 * One timed exercise screen of the day. It shows the exercise, counts down Dia07.timeSerie seconds
 * and then moves on to P9. P8 is the previous screen.
 */
public class M8 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Whole seconds. The progress formula divides by this value, so it must be above zero.
     */
    private int duration; // Duración del temporizador en segundos
    private SharedPreferences sharedPref;

    // Definir los strings
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    // TTS
    private TTSManager ttsManager = null;
    /**
     * Both timers read these flags on every tick. Setting either flag stops a running timer at its
     * next tick, within about 100 ms, instead of right away.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the last tick that was not cancelled. The continue button starts a new
     * timer from this value.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The content comes from static fields of Dia07. Entry 08 is shown here, and entry 09 is
        // spoken as the next exercise.
        ejercicio = Dia07.ejercicio08;
        desc = Dia07.desc08;
        gif = Dia07.gif08;
        video = Dia07.video08;
        ejercicioNext = Dia07.ejercicio09;

        // Configurar el texto del título
        TextView tvExrc = view.findViewById(R.id.titulo);
        tvExrc.setText(ejercicio);


        // Set up GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView); // Carga el GIF usando Glide

        // Intent info por nombre del ejercicio
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        //Icono equipo
        ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // The icon's height is set to 100 pixels, not dp, on the existing layout params.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. It only resumes when the user
                // presses continue.
                isPaused = true;

                // The detail screen gets the same four extras as in M1: titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        // Obtener el objeto SharedPreferences desde el contexto
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el valor del temporizador de la rutina y convertirlo a entero
        String durationString = Dia07.timeSerie;
        // This throws NumberFormatException if timeSerie is not a plain integer string.
        duration = Integer.parseInt(durationString);


        // Reanuda el countdown al presionar continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanuda desde el tiempo restante
                long remainingDuration = timeRemaining;

                // This timer is built fresh from the saved remaining time. Each press of continue
                // creates another timer. Earlier timers only stop once a tick sees a pause or
                // cancel flag.
                CountDownTimer countDownTimer = new CountDownTimer(remainingDuration, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives a value from 0 to 100. With a duration of 30 s and 15000
                            // ms left, 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualiza el tiempo restante para permitir reanudar más tarde
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // The timer starts before the prompt is queued, so the countdown does not wait for
                // the speech.
                countDownTimer.start();

                // Manejar el TTS si es necesario
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });

        // Pausa al presionar pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Manejar el TTS si es necesario
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
                // Pause only sets the flag. The running timer cancels itself on its next tick.
                isPaused = true;

            }
        });

        // Cargar el fragmento anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelar el temporizador
                isPaused = true;
                // isCanceled is also set here so no timer keeps ticking after the fragment is
                // replaced.
                isCanceled = true;

                // Manejar el TTS si es necesario
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The spoken text is the pause string followed by this exercise's name, not
                    // the previous one.
                    ttsManager.initQueue(pausa + ejercicio);
                }

                // Lógica para cargar el fragmento anterior
                loadFragment(new P8());
            }
        });

        //Cargar el siguiente fragmento
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancelar el temporizador
                isPaused = true;
                isCanceled = true;

                // Manejar el TTS si es necesario
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // No separator is added between the pause string and the exercise name.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                // Lógica para cargar el siguiente fragmento
                loadFragment(new P9());
            }
        });

        // Inicializar el ProgressBar y rotarlo 180 grados
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so the falling progress value empties it in the opposite
        // direction.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        // The TTS manager is only created here, after the click listeners are set up. The
        // listeners use it only once they are clicked.
        ttsManager.init(getContext());

        // This is an int multiply before widening to long. For example, 60 s becomes 60000 ms.
        long millisInFuture = duration * 1000; // Convertir los segundos a milisegundos
        // This first timer starts as soon as the view is created. It does not wait for a button
        // press.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only the continue button clears these flags, and it starts a new timer when it
                // does. A timer halted here never ticks again.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start this is 100, for example 60000 / (60 * 10). With a duration of
                    // 0 this division throws ArithmeticException.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts here even while the countdown stays paused. It stays that way
        // until continue is pressed.
        gifImageView.startAnimation(); // Reanudar la animación al volver al fragmento
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Pausar la animación cuando se oculta el fragmento
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausar la animación cuando el fragmento está en pausa
        // Leaving the foreground pauses the countdown at its next tick. Returning does not resume
        // it, because that needs the continue button.
        isPaused = true;
    }

    /**
     * This shared end step is reached from both the first timer and any resumed timer. It plays
     * the whistle if "pito" is on and announces the next exercise if "voz" is on. Both settings
     * default to on.
     */
    private void onCountdownFinish() {
        // Establece el progress a 0
        progressBar.setProgress(0);

        // Manejar la función de sonido si es necesario
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Manejar el TTS si es necesario
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            // The name spoken is Dia07.ejercicio09, as it was read when the view was created.
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        // Lógica para cargar el siguiente fragmento
        loadFragment(new P9());
    }

    /**
     * This replaces the contents of content_main in the host activity. There is no back stack
     * entry, so Back does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null when the fragment is not attached, so this call is only valid
        // while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replace, so it takes effect after the current callback returns.
        transaction.commit();
    }
}
