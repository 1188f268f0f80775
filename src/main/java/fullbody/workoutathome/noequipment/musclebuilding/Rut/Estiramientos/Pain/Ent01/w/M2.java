package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P3;

public class M2 extends Fragment {
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Each exercise fragment reads its own slot (02) from PainEnt01 plus the title of the
        // following slot (03), which is only spoken when moving forward.
        ejercicio = PainEnt01.ejercicio02;
        desc = PainEnt01.desc02;
        gif = PainEnt01.gif02;
        video = PainEnt01.video02;
        ejercicioNext = PainEnt01.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        String tituloText = ejercicio;
        titulo.setText(tituloText);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // These locals are captured by the info click listener. Its intent extras carry this
        // exercise's title, description, gif and video.
        String tittt = ejercicio;
        String desccc = desc;
        String gifff = gif;
        String videooo = video;
        ImageView monitor = view.findViewById(R.id.ejer2);
        monitor.setImageResource(R.drawable.ic_tool_8);

        // Ajustar la altura del ImageView
        ViewGroup.LayoutParams layoutParams = monitor.getLayoutParams();
        // Height is in pixels. It is set before the view is attached, so it takes effect on the
        // first layout without another request.
        layoutParams.height = 100;
        LinearLayout iconInfo = view.findViewById(R.id.info);
        iconInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown. Only the continuar button
                // clears isPaused again, so coming back from the detail screen does not resume by
                // itself.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tittt);
                intent.putExtra("desc", desccc);
                intent.putExtra("gif", gifff);
                intent.putExtra("video", videooo);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is the length of one set in seconds. A non-numeric value throws
        // NumberFormatException here. A value of 0 would make the duration * 10 divisor below zero
        // and throw ArithmeticException on the first tick.
        duration = Integer.parseInt(PainEnt01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el cronómetro desde donde se pausó
                long timeToResume = timeRemaining;
                new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario aquí (mostrar cuenta regresiva)
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el texto del TextView con cuenta regresiva en segundos

                            // Integer percentage of the set still left. Example: duration 30 gives
                            // 30000 ms in total, and 15000 ms left / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso en porcentaje
                            progressBar.setProgress(progress);
                            // Actualizar el progreso del ProgressBar

                            // Actualizar el tiempo restante para la próxima reanudación
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause never stops the timer directly. The running timer stops
                            // itself here on its next tick after a pause or cancel flag is seen.
                            cancel(); // Pausar y cancelar el cronómetro
                        }
                    }

                    @Override
                    public void onFinish() {
                        // El tiempo ha terminado, puedes realizar alguna acción final aquí
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Only the flag is set. The countdown stops at its next 100 ms tick, not at once.
                isPaused = true; // Marcar como pausado

            }
        });


        // Obtener una referencia al ImageView en tu vista
        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the replacement, so this fragment's timer cancels
                // itself at its next tick instead of counting on.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.pausa);
                    String namExer = ejercicio;
                    // Going back announces this exercise's own title, while going forward
                    // announces the next one.
                    ttsManager.initQueue(sn_pausa+namExer);
                }

                // Crea una instancia de tu Fragment deseado
                P2 nuevoFragment = new P2();

                // Llama a la función loadFragment y pasa el nuevo Fragment como argumento
                loadFragment(nuevoFragment);
            }
        });


        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Same stop sequence as the left button, but it loads P3 and announces
                // ejercicioNext.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.pausa);
                    String namExer = ejercicioNext;
                    ttsManager.initQueue(sn_pausa+namExer);
                }

                // Crea una instancia de tu Fragment deseado
                P3 nuevoFragment = new P3();

                // Llama a la función loadFragment y pasa el nuevo Fragment como argumento
                loadFragment(nuevoFragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar's drawing direction, so the falling percentage shrinks toward
        // the other end.
        progressBar.setRotation(180); // Rotar 180 grados
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached, but still inside onCreateView, before any
        // click can reach initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: duration 30 gives 30000 ms, counted down in 100 ms ticks.
        int durationInMillis = duration * 1000; // Transformar a milisegundos
         // Crear la instancia de CountDownTimer utilizando tu implementación personalizada
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario aquí (mostrar cuenta regresiva)
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el texto del TextView con cuenta regresiva en segundos

                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso en porcentaje
                    progressBar.setProgress(progress);
                    // Actualizar el progreso del ProgressBar

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pausar y cancelar el cronómetro
                }
            }

            @Override
            public void onFinish() {
                // El tiempo ha terminado, puedes realizar alguna acción final aquí
                onCountdownFinish();
            }
        }.start(); // Iniciar el temporizador

        return view;
    }




    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación cuando el fragmento se inicia
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación cuando el fragmento se detiene

        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación
        // Leaving the screen pauses the countdown. Nothing in onStart or onResume clears this
        // flag.
        isPaused = true;

    }


    /**
     * Reached only when a timer runs out without being cancelled. It resets the bar, plays the
     * whistle and speaks the next title, each when its preference (default on) allows. Then it
     * moves to P3, the same target as the right button.
     */
    private void onCountdownFinish() {
        // Acciones cuando termina la cuenta regresiva
        progressBar.setProgress(0); // Restablecer la barra de progreso
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String sn_pausa = getResources().getString(R.string.pausa);
            String namExer = ejercicioNext;
            ttsManager.initQueue(sn_pausa+namExer);
        }
        P3 nuevoFragment = new P3();
        // Llama a la función loadFragment y pasa el nuevo Fragment como argumento
        loadFragment(nuevoFragment);
    }






    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replaces whatever fragment currently fills content_main. getActivity() must not be null,
        // so this must run while the fragment is attached.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
