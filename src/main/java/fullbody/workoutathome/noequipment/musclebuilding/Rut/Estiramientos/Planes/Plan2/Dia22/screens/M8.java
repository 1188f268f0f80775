package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.screens;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p.P9;

public class M8 extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;


    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia22.ejercicio08;
        desc = Dia22.desc08;
        gif = Dia22.gif08;
        video = Dia22.video08;
        ejercicioNext = Dia22.ejercicio09;

        TextView contentView = rootView.findViewById(R.id.titulo);
        contentView.setText(ejercicio);

        // Cargar el GIF utilizando Glide
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Ejercicio
        ImageView imageViewEjer2 = rootView.findViewById(R.id.ejer8);
        imageViewEjer2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageViewEjer2.getLayoutParams();
        layoutParams.height = 100;

        // Desc
        LinearLayout name = rootView.findViewById(R.id.info);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Marcar el CountDownTimer como en pausa

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia22.timeSerie);

        // Nuevo botón de "Continuar"
        ImageView buttonResume = rootView.findViewById(R.id.continuar);
        buttonResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Marcar el CountDownTimer como no en pausa
                isCanceled = false;

                // Reiniciar el CountDownTimer desde donde se detuvo
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;
                final CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long progressPercentage = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(progressPercentage));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        } else {
                            cancel(); // Detener el CountDownTimer
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                //habla el ttsManager
                if (sharedPref.getBoolean("voz", true)) {
                    String tag = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tag);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                //habla el ttsManager
                if (sharedPref.getBoolean("voz", true)) {
                    String tag = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tag);
                }

                // Detener el CountDownTimer
                isPaused = true;
            }
        });

        // Nuevo botón de " rwd"
        ImageView buttonPrev = rootView.findViewById(R.id.left);
        buttonPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Anuncia la pausa y el ejercicio actual
                if (sharedPref.getBoolean("voz", true)) {
                    String tag = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(tag + ejercicio);
                }

                // Cambiar al fragmento de pausa con la función loadFragment
                Fragment timerFragment = new P8();
                loadFragment(timerFragment);
            }
        });

        // Nuevo botón de "fwd"
        ImageView buttonNext = rootView.findViewById(R.id.right);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Anuncia la pausa y el siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String tag = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(tag + ejercicioNext);
                }

                // Cambiar al fragmento de pausa con la función loadFragment
                Fragment timerFragment = new P9();
                loadFragment(timerFragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long milisegundos) {
                if (!isPaused && !isCanceled) {
                    long progressPercentage = milisegundos / 1000;
                    textView.setText(String.valueOf(progressPercentage));
                    int progress = (int) (milisegundos / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = milisegundos; // Almacenar el tiempo restante
                } else {
                    cancel(); // Detener el CountDownTimer
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        // Retornar la vista
        return rootView;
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
        isPaused = true; // Marcar el CountDownTimer como en pausa
    }

    private void onCountdownFinish() {
        //reinicia el progressar
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // llamada al método para que se reproduzca el sonido
            SoundPool.playWhistle(getContext());
        }

        // habla el ttsManager con el siguiente ejercicio
        if (sharedPref.getBoolean("voz", true)) {
            String tag = getResources().getString(R.string.pausa);
            ttsManager.initQueue(tag + ejercicioNext);
        }

        // cambiar fragmento al finalizar la cuenta atrás
        Fragment nextFragment = new P9();
        loadFragment(nextFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Obtén el FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Comienza una nueva transacción
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplaza el contenido del contenedor (R.id.content_main) con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Confirma la transacción
        fragmentTransaction.commit();
    }


}
