package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p.P2;

public class M1 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0; // variable para almacenar el tiempo restante
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String video;
    String ejercicio;
    String ejercicioNext;
    String gif;
    String desc;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia13.ejercicio01;
        desc = Dia13.desc01;
        gif = Dia13.gif01;
        video = Dia13.video01;
        ejercicioNext = Dia13.ejercicio02;

        final TextView titleTextView = (TextView) rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Obtén la referencia a la ImageView
        ImageView imageView1 = rootView.findViewById(R.id.ejer1);

        // Define la altura deseada en píxeles
        int alturaEnPixeles = 100;

        // Establece la imagen
        imageView1.setImageResource(R.drawable.ic_tool_8);

        // Configura los parámetros de diseño de la ImageView
        ViewGroup.LayoutParams layoutParams1 = imageView1.getLayoutParams();
        layoutParams1.height = alturaEnPixeles;

        imageView1.getLayoutParams().height = alturaEnPixeles;


        LinearLayout infoButton = (LinearLayout) rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Crea un intent para iniciar la actividad de detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agrega el valor al intent con un key
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Inicia la actividad de detalle
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la serie en segundos
        duration = Integer.parseInt(Dia13.timeSerie);
        ImageView continueButton = (ImageView) rootView.findViewById(R.id.continuar);
        continueButton.setOnClickListener(view -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            new CountDownTimer(timeRemaining, 100) { // usar timeRemaining en lugar de duration * 1000
                // Update the progress bar and text view every 100 ms
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        final long sec = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(sec));
                        final int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // actualizar la variable timeRemaining
                    } else {
                        cancel();
                    }

                }


                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            if (sharedPref.getBoolean("voz", true)) {
                final String ZAHLEN = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(ZAHLEN);
            }
        });

        ImageView pauseButton = (ImageView) rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                final String ZAHLEN = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(ZAHLEN);
            }
            isPaused = true;
        });
        ImageView leftButton = (ImageView) rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                final String ZAHLEN = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(ZAHLEN);
            }
            isPaused = true;
        });
        ImageView rightButton = (ImageView) rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                final String ZAHLEN = getResources().getString(R.string.pausa) + ejercicioNext;
                ttsManager.initQueue(ZAHLEN);
            }
            // Replace the current fragment with the new fragment when the button is clicked
            loadFragment(new P2());
        });


        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Iniciar el TTS Manager

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    final long sec = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(sec));
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualizar la variable timeRemaining
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
        isPaused = true;
    }
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            final String ZAHLEN = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(ZAHLEN);
        }
        loadFragment(new P2());
    }


    public void loadFragment(Fragment fragment) {
        // Begin the fragment transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace the existing fragment in the container with the new fragment
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction to apply the changes
        transaction.commit();
    }

}
