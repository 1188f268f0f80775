package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.fragments;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M9 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    String gif, video, desc, ejercicio,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia03ActTime.ejercicio09;
        desc = Dia03ActTime.desc09;
        gif = Dia03ActTime.gif09;
        video = Dia03ActTime.video09;
        ejercicioNext = Dia03ActTime.ejercicio10;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //usaremos estas variables para enviar valores al Activity donde se ejecuta popUp
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Marca el ejercicio actual en la barra de ejercicios
        ImageView fotoEjer = view.findViewById(R.id.ejer9);
        int imageResource = R.drawable.ic_tool_8;
        fotoEjer.setImageResource(imageResource);

        int extra = 100; // Set the height to 100 pixels
        ViewGroup.LayoutParams layoutParams = fotoEjer.getLayoutParams();
        layoutParams.height = extra;

        // Si toco icono de INFO pues se abre una nueva ventana y al salir volvere al timer del ejercicio actual
        LinearLayout infoImage = view.findViewById(R.id.info);

        infoImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Crear un Intent para abrir el Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agregar datos al Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar el Activity
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Implementa lógica para continuar
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Calculate the remaining time for the countdown
                long remainingTime = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) { // Update interval to 100 milliseconds
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            // If paused or canceled, cancel the timer
                            cancel();
                        } else {


                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Store the remaining time
                        timeRemaining = millisUntilFinished;
                    }
                    }

                    @Override
                    public void onFinish() {
                        // Handle countdown finish
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                boolean vozEnabled = sharedPref.getBoolean("voz", true);

                if (vozEnabled) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    // Speak the message
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Implementa lógica para pausar
                gifImageView.stopAnimation();

                boolean vozEnabled = sharedPref.getBoolean("voz", true);

                if (vozEnabled) {
                    String voz = getResources().getString(R.string.sn_pause);
                    // Speak the message
                    ttsManager.initQueue(voz);
                }

                // Pause the countdown

                isPaused = true;

            }
        });

        ImageView btnRegresar = view.findViewById(R.id.left);
        btnRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true; // Cancel the countdown

                boolean vozEnabled = sharedPref.getBoolean("voz", true);

                if (vozEnabled) {
                    String voz = getResources().getString(R.string.pausa);
                    voz += ejercicio;

                    // Speak the combined string
                    ttsManager.initQueue(voz);
                }

                // Replace the current fragment with P9
                loadFragment(new P9());
            }
        });

        ImageView btnAvanza = view.findViewById(R.id.right);
        btnAvanza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown

                isPaused = true;
                isCanceled = true; // Cancel the countdown

                boolean vozEnabled = sharedPref.getBoolean("voz", true);

                if (vozEnabled) {
                    String voz = getResources().getString(R.string.pausa);
                    voz += ejercicioNext;

                    // Speak the combined string
                    ttsManager.initQueue(voz);
                }

                // Replace the current fragment with P10
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializa TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalTime = duration*1000 ;
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) { // Update interval to 100 milliseconds

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    // If paused or canceled, cancel the timer
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Handle countdown finish
                onCountdownFinish();
            }

        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is now visible, so start the animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The fragment is no longer visible, so stop the animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean pitoEnabled = sharedPref.getBoolean("pito", true);

        if (pitoEnabled) {
            SoundPool.playWhistle(getContext());
        }

        boolean vozEnabled = sharedPref.getBoolean("voz", true);

        if (vozEnabled) {
            String voz = getResources().getString(R.string.pausa);
            voz += ejercicioNext;

            // Now you can speak the assembled message
            ttsManager.initQueue(voz);
        }

        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
