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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.pause.P6;

public class PainStretch5Fragment extends Fragment {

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

        // Exercise 5's data comes from the shared static fields in PainEnt02. The next name is
        // read from slot 06 so it can be announced before the next pause.
        ejercicio = PainEnt02.ejercicio05;
        desc = PainEnt02.desc05;
        gif = PainEnt02.gif05;
        video = PainEnt02.video05;
        ejercicioNext= PainEnt02.ejercicio06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The GIF is loaded from whatever PainEnt02.gif05 holds. Animation itself is started and
        // stopped separately through onStart, onStop, onPause and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies are what the info click listener captures.
        final String titu1=ejercicio, des1=desc, gif1=gif, vid1=video;
        final ImageView ejer5 = rootView.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8); //icono del material usado en el ejercicio
        // Height is set in raw pixels, not dp, so the icon's physical size varies with screen
        // density.
        ejer5.getLayoutParams().height= 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused makes the running timer cancel itself on its next tick, within
                // about 100 ms. The countdown stays halted while the detail screen is open, and
                // only Continue resumes it.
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
        // timeSerie is the exercise length in seconds. A non-numeric value throws
        // NumberFormatException here and the view is never created.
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
                // Pausing never resumes the old timer; it only cancels it. This starts a fresh
                // timer from the last remaining time saved by onTick.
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
                    // ttsManager is assigned further down in onCreateView, but clicks can only
                    // arrive after the view is returned, so it is set by then.
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();  // Detener la animación al hacer clic en "Pausa"
                //Pronunciar "Pausa"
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
                // isCanceled is set as well as isPaused, so the timer stops even though this
                // fragment is about to be replaced.
                isCanceled = true; // Marcar el temporizador como cancelado cuando se hace clic en left
                //Pronunciar
                if(sharedPref.getBoolean("voz",true)) {
                    String voz = getResources().getString(R.string.pausa);
                    // Going back announces this exercise's own name and opens pause five, the
                    // pause that comes before exercise five.
                    voz=voz+ejercicio;
                    ttsManager.initQueue(voz);
                }
                //Llamar al fragmento de pausa
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;  // Marcar el ejercicio como pausado cuando se presiona "right"
                isCanceled = true; // Marcar el temporizador como cancelado cuando se hace clic en right

                //Pronunciar
                if(sharedPref.getBoolean("voz",true)) {
                    String voz = getResources().getString(R.string.pausa);
                    // Skipping forward announces the next exercise and opens pause six, the same
                    // target onCountdownFinish uses.
                    voz=voz+ejercicioNext;
                    ttsManager.initQueue(voz);
                }
                //LLamar a siguiente fragmento
                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes the decreasing progress drain from the opposite
        // end.
        progressBar.setRotation(180);// Rotar el ProgressBar 180 grados progressbar de 180º
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva cuando se crea el fragmento
        long millisInFuture = duration * 1000; // Convertir duración a milisegundos

        final CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Both the first and the resumed timers poll these flags, so every stop takes
                // effect on a tick rather than immediately.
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
        // Leaving the screen stops the countdown through the flag. It is not restarted in onStart;
        // only Continue restarts it.
        isPaused=true;
    }

    /**
     * Runs when the countdown reaches zero. It plays the whistle and announces the next exercise
     * according to the "pito" and "voz" preferences, both defaulting to on, then moves to pause
     * six.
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
        Fragment fragment = new P6();
        loadFragment(fragment);

    }

    // Método para cambiar de fragmento
    public void loadFragment(Fragment fragment) {
        // getActivity() is null if the fragment is detached. This replaces everything in
        // content_main, so this fragment and its view are discarded.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
