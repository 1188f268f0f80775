package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.pause.ExerciseTwoPauseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.pause.ExerciseThreePauseFragment;

/**
 * Shows one exercise of the M1_3Activity routine with a countdown. When the time runs out, or the
 * right button is pressed, it moves on to ExerciseThreePauseFragment. The left button loads ExerciseTwoPauseFragment.
 */
public class M2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Pause works through these flags rather than a direct handle on the timer. The running timer
     * checks them on its next tick, at most 100 ms later, and then cancels itself.
     */
    private boolean isPaused = false;


    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that was not paused. "Continuar" starts a new timer from
     * this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The exercise data comes from static fields of M1_3Activity, so they must be set before
        // this fragment is created. Slot 02 is this exercise and slot 03 is the next one.
        ejercicio = M1_3Activity.ejercicio02;
        desc = M1_3Activity.desc02;
        gif = M1_3Activity.gif02;
        video = M1_3Activity.video02;
        ejercicioNext = M1_3Activity.ejercicio03;


        // Ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Info del ejercicio
        String info_ejercicio = ejercicio;
        String desc_ejercicio = desc;
        String gif_ejercicio = gif;
        String video_ejercicio = video;

        // Imagen del equipo necesario para realizar el ejercicio
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        // Redimensionar la imagen del equipo necesario a 100 píxeles de alto
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100;

        // Menú Información
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. The user must press "continuar"
                // to resume it.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", info_ejercicio);
                myIntent.putExtra("desc", desc_ejercicio);
                myIntent.putExtra("gif", gif_ejercicio);
                myIntent.putExtra("video", video_ejercicio);
                startActivity(myIntent);
            }
        });

        // Obtén una instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializar el tiempo del contador (en segundos)
        duration = Integer.parseInt(M1_3Activity.timeSerie);

        // Botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // If no tick has run yet, this is 0 and the new timer has nothing to count.
                long time_rest = timeRemaining;
                // Iniciar el contador regresivo
                new CountDownTimer(time_rest, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha pausado o cancelado el contador
                        if (isPaused || isCanceled) {
                            cancel();  // Pausar o Cancelar el contador
                        } else {
                            // Si no está pausado, actualizar el texto y la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percent left. For example, with 30 s and 15000 ms
                            // remaining: 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true, so speech is on until the user turns it
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_text);
                }
            }
        });

        // Botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_text);
                }
                // The flag is set last, so the timer may still tick once more before it sees the
                // pause.
                isPaused = true;
            }
        });

        // Botón LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the old timer cancels
                // itself instead of running on and calling onCountdownFinish later.
                isPaused = true; // Marcar el contador como pausado
                isCanceled = true; // Marcar el contador como cancelado
                if (sharedPref.getBoolean("voz", true)) {  // Si la opción de TTS está activada
                    String tts = getResources().getString(R.string.pausa);
                    String actual = ejercicio; // Obtener el texto para hablar
                    // The left button announces the current exercise name. The right button and
                    // the end of the countdown announce the next one.
                    ttsManager.initQueue(tts + actual); // Iniciar el TTS
                }
                loadFragment(new ExerciseTwoPauseFragment());
            }
        });

        // Botón RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Marcar el contador como pausado
                isCanceled = true; // Marcar el contador como cancelado
                if (sharedPref.getBoolean("voz", true)) {  // Si la opción de TTS está activada
                    String tts = getResources().getString(R.string.pausa);
                    String next = ejercicioNext; // Obtener el texto para hablar
                    ttsManager.initQueue(tts + next); // Iniciar el TTS
                }
                loadFragment(new ExerciseThreePauseFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180° rotation makes the bar shrink from the other side as progress falls toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Inicializa el TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This is the full series length in milliseconds. For example, 30 s gives 30000.
        long time = duration * 1000;

        // Inicializar el contador regresivo
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si se ha pausado o cancelado el contador
                if (isPaused || isCanceled) {
                    cancel(); // Si se ha pausado, cancelar el contador
                } else {
                    // Si no está pausado, actualizar el texto y la barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the timer through the flag. Coming back does not resume it;
        // the user has to press "continuar".
        isPaused = true;
    }

    /**
     * Called when a timer runs to zero without being cancelled. It resets the bar, plays the
     * optional whistle ("pito", default true), announces the next exercise and moves on to ExerciseThreePauseFragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {  // Si el silbato está activado
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {  // Si la opción de TTS está activada
            String tts = getResources().getString(R.string.pausa);
            String next = ejercicioNext; // Obtener el texto para hablar
            ttsManager.initQueue(tts + next); // Iniciar el TTS
        }
        loadFragment(new ExerciseThreePauseFragment());
    }


    /**
     * Replaces whatever is in content_main. It needs the fragment to still be attached to its
     * activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
