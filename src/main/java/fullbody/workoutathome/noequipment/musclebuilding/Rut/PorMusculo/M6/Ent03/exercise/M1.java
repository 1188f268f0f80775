package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P2;

/**
 * First exercise step: runs a countdown of timeSerie seconds, then moves on to rest screen P2 and
 * announces the next exercise.
 */
public class M1 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio =  M6_3Activity.ejercicio01;
        desc =  M6_3Activity.desc01;
        gif = M6_3Activity.gif01;
        video = M6_3Activity.video01;

        ejercicioNext = M6_3Activity.ejercicio02;

        //Añadir nombre del ejercicio
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        // Get reference to GifImageView from inflated view
        gifImageView = view.findViewById(R.id.gifImageView);
        // Load GIF using Glide library
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Añadir imagen de ejercicio
        String titulo = ejercicio;
        String descripcion = desc;
        String gifName = gif;
        String videoName = video;

        ImageView iv = view.findViewById(R.id.ejer1);
        iv.setImageResource(R.drawable.ic_tool_8);
        iv.getLayoutParams().height = 100;

        LinearLayout lin = view.findViewById(R.id.info);
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",descripcion);
                intent.putExtra("gif",gifName);
                intent.putExtra("video",videoName);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number of seconds; a non-numeric value throws here when the
        // fragment is created.
        duration =Integer.parseInt(M6_3Activity.timeSerie);

        //Boton continuar
        ImageView b5 = view.findViewById(R.id.continuar);
        b5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                // Iniciar el CountDownTimer desde el tiempo restante
                long remainingTime = timeRemaining;
                // Each resume builds a new timer from the last saved remaining time; the old timer
                // stops itself on its next tick because isPaused or isCanceled was set.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause works by cancelling on the next tick, so timeRemaining keeps the
                        // last value before the pause and is used to resume.
                        if (!isPaused && !isCanceled) {
                            // actualiza el contador o barra de progreso aquí
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to 0..100 percent: millis / (seconds * 10). With
                            // 30 s and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // acciones a realizar cuando la cuenta regresiva finalice
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The "voz" preference means voice on when true, and defaults to on.
                boolean mute = sharedPref.getBoolean("voz",true);
                if(mute){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Boton pausa
        ImageView b6 = view.findViewById(R.id.pausa);
        b6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean mute = sharedPref.getBoolean("voz",true);
                if(mute){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused=true;
            }
        });

        //Boton left
        ImageView b7 = view.findViewById(R.id.left);
        b7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean mute = sharedPref.getBoolean("voz",true);
                if(mute){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused=true;
            }
        });

        //Boton continuar pausa
        ImageView b8 = view.findViewById(R.id.right);
        b8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before switching so the running timer cancels on its next
                // tick instead of finishing and loading P2 a second time.
                isPaused=true;
                isCanceled=true;
                boolean mute = sharedPref.getBoolean("voz",true);
                if(mute){
                    String text = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(text + next);
                }
                P2 fragment = new P2();
                loadFragment(fragment);
            }
        });

        // Inicializar el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Girar la barra de progreso para que se vacíe en sentido inverso
        progressBar.setRotation(180);

        //Inicializar TextView
        textView = view.findViewById(R.id.timer);

        //Inicializar sonidos
        ttsManager = new TTSManager();
        // ttsManager must be created before any button can speak; the listeners only run after
        // onCreateView returns, so this order is enough.
        ttsManager.init(this.getContext());

        // Definir la duración de la cuenta regresiva (en milisegundos)
        long totalTime =duration *1000;

        // Crear y comenzar el CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // actualiza el contador o barra de progreso aquí
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // acciones a realizar cuando la cuenta regresiva finalice
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;

    }//onCreateView(...)

    //Reproducir animación gif
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }
    //Parar animación gif
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    //Cuando pause
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the fragment, for example to open the detail screen, pauses the countdown; it
        // resumes only through the continue button.
        isPaused=true;
    }

    //cierre de la cuenta regresiva
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        //reproduce timbre
        boolean mute2 = sharedPref.getBoolean("pito",true);
        if(mute2){
            SoundPool.playWhistle(getContext());
        }
        //Reproduce voz si voz=true
        boolean mute = sharedPref.getBoolean("voz",true);
        if(mute){
            String text = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(text + next);
        }
        // Reaching the end of the countdown goes to rest screen P2 the same way as the skip
        // button.
        P2 fragment = new P2();
        loadFragment(fragment);
    }

    //Prepara para inicar fragmento
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new
        // Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}//class
