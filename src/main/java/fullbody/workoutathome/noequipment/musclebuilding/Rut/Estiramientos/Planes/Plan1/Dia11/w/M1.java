package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P2;

/**
 * First exercise fragment of Dia11. It runs a countdown of Dia11.timeSerie seconds, then hands
 * over to P2.
 */
public class M1 extends Fragment {

    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Timers are never stopped from outside. Instead, each tick checks these flags and cancels its
     * own timer once either one is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last unpaused tick ran. Resume restarts a fresh timer from this
     * value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia11.ejercicio01;
        desc = Dia11.desc01;
        gif = Dia11.gif01;
        video = Dia11.video01;
        ejercicioNext = Dia11.ejercicio02;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        // This is stored in a field because onStart, onStop and onPause need it after the view has
        // been created.
        gifImageView = view.findViewById(R.id.gifImageView);  // Asigna la vista del GIF a la variable global

        // Utiliza la instancia de ImageView para cargar el GIF con Glide
        Glide.with(this).load(gif).into(gifImageView);

        final String title = ejercicio;
        final String descText = desc;
        final String gifSrc = gif;
        final String videoSrc = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        // The same height is assigned twice; once would be enough.
        int height = 100;
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = height;
        ejer1.getLayoutParams().height = height;


        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This pauses the countdown before the detail screen opens, so the exercise does
                // not advance in the background.
                isPaused = true;  // Establecer el indicador de pausa
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifSrc);
                intent.putExtra("video", videoSrc);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This throws NumberFormatException if timeSerie is not a plain integer string. Whole
        // seconds are expected.
        duration = Integer.parseInt(Dia11.timeSerie); // Valor en segundos

        ImageView buttonContinuar = view.findViewById(R.id.continuar);

        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;  // Establecer el indicador de continuación
                isCanceled = false; // Establecer el indicador de cancelación como falso
                // Resume starts a new timer instead of restarting the old one. Pausing then
                // resuming at once leaves two timers running until the old one's next tick sees
                // the flags.
                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {  // Cancelar el temporizador si está pausado o cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Progress runs from 100 down to 0. For example, with duration 30 and
                            // 15000 ms left, 15000 / 300 gives 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // "voz" defaults to true, so spoken cues are on until the user turns them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String machen = getResources().getString(R.string.sn_weiter);
                    String utId = machen;
                    // ttsManager is created further down in onCreateView, before any click can
                    // fire, so it is not null here.
                    ttsManager.initQueue(utId);
                }
            }
        });

        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String machen = getResources().getString(R.string.sn_pause);
                    String utId = machen;
                    ttsManager.initQueue(utId);
                }
                isPaused = true;  // Establecer el indicador de pausa

            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String machen = getResources().getString(R.string.sn_pause);
                    String utId = machen;
                    ttsManager.initQueue(utId);
                }
                isPaused = true;

            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;  // Establecer el indicador de pausa
                // Setting both flags makes every running timer cancel itself on its next tick, so
                // onFinish cannot load P2 a second time.
                isCanceled = true; // Establecer el indicador de cancelación como verdadero
                if (sharedPref.getBoolean("voz", true)) {
                    String machen = getResources().getString(R.string.pausa);
                    String desc = machen;
                    ttsManager.initQueue(desc + ejercicioNext);
                }
                loadFragment(new P2());


            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);  // Asigna la vista del TextView a la variable global

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Despite the variable name, this value is in milliseconds: duration seconds times 1000.
        long timeInSeconds = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timeInSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {  // Cancelar el temporizador si está pausado o cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {

        super.onPause();
        // Detener la animación del GIF al pausar el fragmento
        gifImageView.stopAnimation();
        // This is the only pause path the lifecycle triggers, so leaving and returning needs a
        // Continue tap to resume.
        isPaused = true;  // Establecer la bandera de pausa
    }

    /**
     * This is reached only from a timer's onFinish. The bar is reset to 0 because the last tick
     * can leave it above zero.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // "pito" defaults to true, so the whistle plays unless the user turned it off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String desc = getResources().getString(R.string.pausa);
            String utId = desc;
            ttsManager.initQueue(utId + ejercicioNext);
        }

        loadFragment(new P2());




    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced without a check, so this must run while the fragment is
        // attached; a timer that finishes after detachment would fail here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
