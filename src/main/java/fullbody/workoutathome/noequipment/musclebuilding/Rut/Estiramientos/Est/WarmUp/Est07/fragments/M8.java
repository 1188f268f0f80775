package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.WaEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p.P9;

public class M8 extends Fragment {
    private GifImageView gifImageView;
    String ejercicio, ejercicioNext, desc, gif, video;
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Obtener los datos del ejercicio desde la actividad contenedora
        ejercicio = WaEnt07.ejercicio08;
        desc = WaEnt07.desc08;
        gif = WaEnt07.gif08;
        video = WaEnt07.video08;
        ejercicioNext = WaEnt07.ejercicio09;

        // Asociar los datos con las vistas
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;
        LinearLayout button_info = view.findViewById(R.id.info);
        button_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // Obtener referencia a las Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(WaEnt07.timeSerie);

        ImageView button_play = view.findViewById(R.id.continuar);
        button_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar el valor de inicio
                long millisInFuture = timeRemaining;

// Crear una instancia de CountDownTimer
                new CountDownTimer(millisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Si la cuenta regresiva se encuentra pausada o cancelada, salir del método
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }

                        // Actualizar el texto del TextView con el valor del contador
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Actualizar el valor del progreso de la barra
                        int progressValue = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progressValue);

                        timeRemaining = millisUntilFinished; // Actualizar el tiempo restante cuando ticka el timer

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);

                }
            }
        });

        ImageView button_pause = view.findViewById(R.id.pausa);
        button_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }

                isPaused = true;
            }
        });

        ImageView button_left = view.findViewById(R.id.left);
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String t = ejercicio;
                    ttsManager.initQueue(text + t);

                }
                Fragment pause = new P8();
                loadFragment(pause);
            }
        });


        ImageView button_right = view.findViewById(R.id.right);
        button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String t = ejercicioNext;
                    ttsManager.initQueue(text + t);

                }
                Fragment pause = new P9();
                loadFragment(pause);
            }
        });

// Obtener referencia al ProgressBar y al TextView
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


// Crear una instancia de CountDownTimer
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                // Si la cuenta regresiva se encuentra pausada o cancelada, salir del método
                if (isPaused || isCanceled) {
                    this.cancel();
                    return;
                }

                // Actualizar el texto del TextView con el valor del contador
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Actualizar el valor del progreso de la barra
                int progressValue = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progressValue);
                timeRemaining = millisUntilFinished; // Actualizar el tiempo restante cuando ticka el timer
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
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Ajustar el progreso de la barra a cero
        progressBar.setProgress(0);
        // Pitido y aviso por voz cuando se acabe el contador
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String t = ejercicioNext;
            ttsManager.initQueue(text + t);

        }
        Fragment pause = new P9();
        loadFragment(pause);
    }

    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
