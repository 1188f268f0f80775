package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p.P9;

public class M9 extends Fragment {

    String ejercicio,desc,gif, ejercicioNext, video;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Siguiente y Anterior:
        // **************************************************************************************
        ejercicio = M06Act.ejercicio09;
        desc = M06Act.desc09;
        gif = M06Act.gif09;
        video = M06Act.video09;
        ejercicioNext =  M06Act.ejercicio10;

        // Titulo:
        // **************************************************************************************
        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        // Imagen:
        // **************************************************************************************
        // Encuentra la vista de GifImageView en el diseño
        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Ir al detalle del ejercicio al clicar "info":
        // **************************************************************************************
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Functional Tool:
        // **************************************************************************************
        ImageView ejer9 = rootView.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8); // Cambiar el recurso de la imagen
        ViewGroup.LayoutParams params9 = ejer9.getLayoutParams();
        params9.height = 100;

        // Información:
        // **************************************************************************************
        LinearLayout lInfo = rootView.findViewById(R.id.info);
        lInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // Resto del código para el clic en info
                isPaused = true;
                Intent toDetailEx = new Intent(getContext(), DetailActCls.class);
                toDetailEx.putExtra("titulo", titu);
                toDetailEx.putExtra("desc", des);
                toDetailEx.putExtra("gif", g);
                toDetailEx.putExtra("video", v);
                startActivity(toDetailEx);
            }
        });


        // **************************************************************************************
        // Pitido final y voz:
        // **************************************************************************************

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // **************************************************************************************
        // Functionality:
        // **************************************************************************************
        // Duración ejercicios
        duration = Integer.parseInt(M06Act.timeSerie); // Duration in seconds

        // Continue Button
        // **************************************************************************************
        ImageView continueButton = rootView.findViewById(R.id.continuar);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // Resumir la animación del GIF

                isPaused = false;
                isCanceled = false;

                final long millisInFutureResumed = timeRemaining; // Tiempo restante para reanudar

                CountDownTimer countDownTimerResumed = new CountDownTimer(millisInFutureResumed, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza el progreso hacia atrás del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();

                    }
                };

                countDownTimerResumed.start();

                // Voz on:
                if (sharedPref.getBoolean("voz", true)){
                    String textToSpeak0 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak0);
                }
            }
        });

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Pausar la animación del GIF

                if (sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                isPaused = true;
            }
        });

        ImageView pauseLButton = rootView.findViewById(R.id.left);
        pauseLButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new P9());
            }
        });

        ImageView pauseRButton = rootView.findViewById(R.id.right);
        pauseRButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.pausa) +ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new P10());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // **************************************************************************************
        // Functionality Timer:
        // **************************************************************************************
        // Initialize TTSManager:
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long millisInFuture = duration * 1000; // Convert duration to milliseconds

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the countdown text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza el progreso hacia atrás del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }

        };

        countDownTimer.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Inicia la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausar la animación del GIF
        isPaused = true;
    }

    // Función para manejar el evento de finalización del temporizador
    // *****************************************************************************************
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Pitido final activado
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String textToSpeak2 = getResources().getString(R.string.pausa) +ejercicioNext;
            ttsManager.initQueue(textToSpeak2);
        }

        P10 pauseTimeFragment = new P10();
        loadFragment(pauseTimeFragment);

    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
