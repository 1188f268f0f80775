package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.exerciseScreens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p.P9;

public class M9 extends Fragment {

    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    private boolean isPaused = false; // Variable de estado para controlar si la cuenta regresiva está pausada

    private boolean isCanceled = false; // Variable de estado para controlar si el temporizador ha sido cancelado

    private long timeRemaining = 0; // Tiempo restante para mantener el valor actualizado durante la pausa

    /// VARIABLES DE DATOS

    String ejercicio, desc, gif, video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ///INICIALIZAR VARIABLES CON LOS VALORES

        ejercicio = Dia27.ejercicio09;
        desc = Dia27.desc09;
        gif = Dia27.gif09;
        video = Dia27.video09;
        ejercicioNext = Dia27.ejercicio10;


        TextView tit= (TextView) v.findViewById(R.id.titulo);
        tit.setText(ejercicio);


        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String titleText= ejercicio;
        final String descText= desc;
        final String gifUrl= gif;
        final String videoUrl= video;
        ImageView t2= (ImageView) v.findViewById(R.id.ejer9);
        t2.setImageResource(R.drawable.ic_tool_8);
        t2.getLayoutParams().height=100;


        LinearLayout info=(LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent a2 = new Intent(getContext(), DetailActCls.class);
                a2.putExtra("titulo",titleText);
                a2.putExtra("desc",descText);
                a2.putExtra("gif",gifUrl);
                a2.putExtra("video",videoUrl);
                startActivity(a2);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia27.timeSerie); // Obtiene el tiempo definido en tu aplicación en segundos

        ImageView play = (ImageView) v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false; // Se despausa el temporizador
                isCanceled = false; // Se desmarca el cancelado

                // Continuar el temporizador desde donde se pausó
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar la variable timeRemaining con el tiempo restante actual
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz", true)) {
                    String name=getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(name);
                }
            }
        });

        ImageView pause = (ImageView) v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)) {
                    String name=getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(name);
                }
                isPaused = true; // Se pausa el temporizador
            }
        });

        ImageView izquierda = (ImageView) v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // Se pausa el temporizador
                isCanceled = true; // Se detiene el temporizador

                if(sharedPref.getBoolean("voz", true)) {
                    String name=getResources().getString(R.string.pausa);
                    String namew=ejercicio;
                    ttsManager.initQueue(name+namew);
                }

                P9 fragment=new P9();
                loadFragment(fragment);

            }
        });

        ImageView derecha = (ImageView) v.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // Se pausa el temporizador
                isCanceled = true; // Se detiene el temporizador

                if(sharedPref.getBoolean("voz", true)) {
                    String name=getResources().getString(R.string.pausa);
                    String namew=ejercicioNext;
                    ttsManager.initQueue(name+namew);
                }

                P10 fragment=new P10();
                loadFragment(fragment);

            }
        });



        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000; // Convierte la duración de segundos a milisegundos

        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verifica si la cuenta regresiva no está pausada y no ha sido cancelada
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar la variable timeRemaining con el tiempo restante actual
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            public void onFinish() {
                onCountdownFinish(); // Llama al método onCountdownFinish() cuando se completa el tiempo del temporizador
            }
        }.start();



        return v;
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
        isPaused = true; // Pausar el countdown cuando el fragmento esté en pausa
    }


    private void onCountdownFinish() {
        progressBar.setProgress(0); // Restablece el progreso de la ProgressBar a 0 cuando el temporizador haya finalizado

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String name=getResources().getString(R.string.pausa);
            String namew=ejercicioNext;
            ttsManager.initQueue(name+namew);
        }


        P10 fragment=new P10();
        loadFragment(fragment);
    }


    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
