package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P7;

/**
 * Timed screen for the sixth exercise of M6_3Activity's routine. Going back replaces it with P6.
 * Going forward, or letting the countdown run out, replaces it with P7.
 */
public class M6 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    String ejercicio, desc, gif, video;
    String ejercicioNext;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private boolean isPaused = false;
    private boolean isCanceled = false;

    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields of M6_3Activity are read once each time the view is created, so they
        // must already be set when this fragment is inflated.
        ejercicio    = M6_3Activity.ejercicio06;
        desc         = M6_3Activity.desc06;
        gif          = M6_3Activity.gif06;
        video        = M6_3Activity.video06;
        ejercicioNext    = M6_3Activity.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Configurar y cargar el GIF en gifImageView usando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the click listener below capture the values as they were when the view
        // was built.
        final String titulo2    = ejercicio;
        final String desc2      = desc;
        final String gif2      = gif;
        final String video2    = video;
        ImageView ejerImageView;
        ejerImageView = view.findViewById(R.id.ejer6);
        ejerImageView.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so this is 100 px regardless of screen density.
        ejerImageView.getLayoutParams().height=100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. It does not resume on return;
                // the continue button is needed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Series length in seconds. It must be a positive integer string: a non-numeric value
        // throws NumberFormatException here, and zero would make the progress division divide by
        // zero.
        duration = Integer.parseInt(M6_3Activity.timeSerie); // Duración de la serie en segundos

        // continuar
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Establecer la bandera de pausa en falso al presionar continuar
                isCanceled = false; // Establecer la bandera de cancelación en falso al presionar continuar

                // Lógica para continuar el conteo sin reiniciar
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;
                // Resumes from the last ticked value instead of restarting the full duration. The
                // old timer stops on its next tick without updating timeRemaining, so up to one
                // 100 ms interval can be counted again.
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        // Salir de este método si la bandera de pausa o Canceled es verdadera
                        if (isPaused || isCanceled) {
                            // No timer is cancelled from outside. Every stop goes through these
                            // flags, checked once per tick, so a timer stopped this way never
                            // reaches onFinish.
                            cancel();
                            return;
                        }

                        // Whole seconds, truncated, so 2999 ms shows 2.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Calcular el porcentaje restante del progreso
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // With duration 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms
                        // gives 50. The value is the percent of time remaining.
                        progressBar.setProgress(progress);

                        // Actualizar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        // Only reached when no pause or cancel flag stopped this timer first.
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();
                // Reproducir el texto en el altavoz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but clicks arrive only after
                    // it returns, so it is set by then.
                    ttsManager.initQueue(text);
                }

            }
        });// fin continuar()


        // Acciones al hacer clic en el botón pausa
        ImageView pau = view.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag. The running timer cancels itself on its next tick,
                // and timeRemaining keeps the last ticked value.
                gifImageView.stopAnimation();
                // Reproducir el texto en el altavoz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // pausa
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crear una instancia del nuevo Fragment
                P6 newFragment = new P6();
                // Establecer la bandera de pausa en true
                isPaused = true;
                // isCanceled also stops the running timer on its next tick, so it cannot call
                // onCountdownFinish after this fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Going back announces this fragment's own exercise name after the pausa
                    // string.
                    String text =  getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(text);
                }
                // Cargar el nuevo Fragment en tu contenedor o actividad
                loadFragment(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crear una instancia del nuevo Fragment
                P7 newFragment = new P7();
                // Establecer la bandera de pausa en true
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Going forward announces the next exercise, the same text spoken when the
                    // countdown finishes.
                    String text =  getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Cargar el nuevo Fragment en tu contenedor o actividad
                loadFragment(newFragment);
            }
        });




        progressBar = view.findViewById(R.id.progressBar);// Obtener el ProgressBar
        // Rotated 180 degrees so that, as progress falls, the bar empties toward the opposite end.
        progressBar.setRotation(180);
        textView    = view.findViewById(R.id.timer); // Obtener el TextView


        ttsManager = new TTSManager(); // Inicializar el TTSManager
        ttsManager.init(getContext()); // Establecer el contexto actual


        // Configurar el temporizador con el valor inicial
        long millisInFuture  = duration * 1000; // Convertir segundos a milisegundos
        long countDownInterval = 100; // Intervalo de tiempo en milisegundos

        // Iniciar el conteo regresivo
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Salir de este método si la bandera de pausa o Canceled es verdadera
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Actualizar la interfaz de usuario con el tiempo restante
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Calcular el porcentaje restante del progreso
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Actualizar el tiempo restante
                timeRemaining = millisUntilFinished;

            }

            public void onFinish() {
                // Acciones a realizar cuando el temporizador ha terminado
                onCountdownFinish();
            }
        };
        // The count starts as soon as the view is created; it does not wait for onStart.
        countDownTimer.start(); // Iniciar el conteo regresivo


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts here but the countdown does not. After onPause the count resumes only
        // through the continue button.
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
        gifImageView.stopAnimation();
        // Flags the running timer to cancel itself on its next tick, so leaving the screen stops
        // the count.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar empty, since the last tick may have left it slightly above zero.
        progressBar.setProgress(0);

        // Reproducir el sonido del pito si está configurado en las SharedPreferences
        if (sharedPref.getBoolean("pito", true)) {
            // Both "pito" and "voz" default to true when the preference has never been stored.
            SoundPool.playWhistle(getContext());
        }

        // Si está configurado en las SharedPreferences, reproducir el texto en el altavoz
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }

        // Crear una instancia del nuevo Fragment
        P7 newFragment = new P7();

        // Cargar el nuevo Fragment en tu contenedor o actividad
        loadFragment(newFragment);
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, because getActivity() is used directly. commit() is
        // applied asynchronously and throws IllegalStateException if the activity has already
        // saved its state.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
