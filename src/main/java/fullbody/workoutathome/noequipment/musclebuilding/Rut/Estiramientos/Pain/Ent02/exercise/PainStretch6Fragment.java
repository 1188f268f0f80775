package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.pause.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.pause.P7;

public class PainStretch6Fragment extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false, isCanceled = false;
    private long timeRemaining=0;//milisegundos

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 6 reads slot 06 from PainEnt02, and slot 07 for the name of the exercise that
        // follows.
        ejercicio = PainEnt02.ejercicio06;
        desc = PainEnt02.desc06;
        gif = PainEnt02.gif06;
        video = PainEnt02.video06;
        ejercicioNext= PainEnt02.ejercicio07;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu1=ejercicio, des1=desc, gif1=gif, vid1=video;
        final ImageView ejer6 = rootView.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8); //icono del material usado en el ejercicio
        // Height is set in raw pixels, not dp.
        ejer6.getLayoutParams().height= 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts on its next tick while the detail screen is open, and
                // resumes only through Continue.
                isPaused = true;  // Marcar el ejercicio como pausado cuando se abre la página informativa

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu1);
                intent.putExtra("desc",des1);
                intent.putExtra("gif",gif1);
                intent.putExtra("video",vid1);
                startActivity(intent);

            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());//SharedPreferences
        String timeSerie = PainEnt02.timeSerie;
        // timeSerie is in seconds. Non-numeric text throws NumberFormatException.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();  // Iniciar la animación al hacer clic en "Continuar"
                // Marcar el ejercicio como no pausado cuando se presiona "Continuar"
                isPaused = false;
                isCanceled = false; // No cancelar el temporizador cuando se hace clic en continuar
                // Reanudar la cuenta regresiva desde donde se quedó cuando se presionó "Pausa"
                long timeRemainingOnResume = timeRemaining; // Tiempo restante acumulado cuando se pausó el temporizador
                // The cancelled timer cannot be resumed, so a new one starts from the last
                // timeRemaining written by onTick.
                CountDownTimer countDownTimerOnResume = new CountDownTimer(timeRemainingOnResume, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused||isCanceled) {
                            cancel(); // Detener el temporizador si se pausó el ejercicio o si se canceló
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el texto con el tiempo restante

                        // Actualizar el progreso de la barra de progreso
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Guardar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimerOnResume.start(); // Iniciar el temporizador desde donde se quedó
                //Pronunciar "weiter"
                if(sharedPref.getBoolean("voz",true)){
                    String voz= getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, before any click can arrive.
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();  // Detener la animación al hacer clic en "Pausa"
                // Pronunciar "Pausa"
                if(sharedPref.getBoolean("voz",true)){
                    String voz= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                //Detener el contador al hacer clic en "Pausa"
                // Marcar el ejercicio como pausado cuando se presiona "Pausa"
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;  // Marcar el ejercicio como pausado cuando se presiona "left"
                // Both flags are set so the timer stops before this fragment is replaced.
                isCanceled = true; // Marcar el temporizador como cancelado cuando se hace clic en left
                // Pronunciar
                if(sharedPref.getBoolean("voz",true)) {
                    String voz = getResources().getString(R.string.pausa);
                    // Back announces this exercise and opens pause six, the pause before exercise
                    // six.
                    voz=voz+ejercicio;
                    ttsManager.initQueue(voz);
                }
                // Llamar al fragmento de pausa
                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;  // Marcar el ejercicio como pausado cuando se presiona "right"
                isCanceled = true; // Marcar el temporizador como cancelado cuando se hace clic en right

                // Pronunciar
                if(sharedPref.getBoolean("voz",true)) {
                    String voz = getResources().getString(R.string.pausa);
                    // Forward announces the next exercise and opens pause seven, the same target
                    // used when the countdown ends.
                    voz=voz+ejercicioNext;
                    ttsManager.initQueue(voz);
                }
                // LLamar a siguiente fragmento
                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation makes the shrinking progress drain from the opposite side.
        progressBar.setRotation(180);// Rotar el ProgressBar 180 grados progressbar de 180º
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva cuando se crea el fragmento
        long millisInFuture = duration * 1000; // Convertir duración a milisegundos

        final CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Pausing and cancelling only take effect here, on a tick.
                if(isPaused||isCanceled) {
                    cancel(); // Detener el temporizador si se pausó el ejercicio o si se canceló
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el texto con el tiempo restante

                // Actualizar el progreso de la barra de progreso
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Guardar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start(); // Iniciar el temporizador al crear el fragmento

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        gifImageView.startAnimation();  // Iniciar la animación al cargar el fragmento
    }
    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();  // Detener la animación
        // The countdown stays stopped after the fragment returns until Continue is pressed.
        isPaused=true;
    }

    /**
     * Plays the whistle and announces the next exercise if the preferences, defaulting to on,
     * allow it, then opens pause seven.
     */
    private void onCountdownFinish() {
        // Reiniciar el progreso de la circunferencia a 0
        progressBar.setProgress(0);

        //Ejecutar pito
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        //Pronunciar pause
        if(sharedPref.getBoolean("voz",true)) {
            String voz = getResources().getString(R.string.pausa);
            voz = voz + ejercicioNext;
            ttsManager.initQueue(voz);
        }
        //LLamar a siguiente fragmento
        Fragment fragment = new P7();
        loadFragment(fragment);


    }

    // Método para cambiar de fragmento
    public void loadFragment(Fragment fragment) {
        // getActivity() is null when detached. The replace discards this fragment from
        // content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
