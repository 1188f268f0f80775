package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P2;

/**
 * Runs the timed first exercise: it counts down EstMusc01.timeSerie seconds, then moves to the P2
 * fragment.
 */
public class M1 extends Fragment {

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Created near the end of onCreateView, so the listeners that use it must not run before that
     * point.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;

    // Declara la variable timeRemaining como un campo de la clase
    private long timeRemaining = 0;

    private TextView textView;
    private int duration;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = EstMusc01.ejercicio01;
        desc = EstMusc01.desc01;
        gif = EstMusc01.gif01;
        video = EstMusc01.video01;
        ejercicioNext = EstMusc01.ejercicio02;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Datos del ejercicio para la pantalla de detalle
        String tituloDialog = ejercicio;
        String descDialog = desc;
        String gifDialog = gif;
        String gifVideo = video;

        ImageView frontImageView = view.findViewById(R.id.ejer1);
        frontImageView.setImageResource(R.drawable.ic_tool_8);
        // Sets the height in raw pixels, not dp, so the size changes with screen density.
        frontImageView.getLayoutParams().height = 100;
        frontImageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);


        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloDialog);
                intent.putExtra("desc", descDialog);
                intent.putExtra("gif", gifDialog);
                intent.putExtra("video", gifVideo);
                startActivity(intent);
            }
        });

        //Preferencias para Sonido

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a whole number of seconds; a non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(EstMusc01.timeSerie);

        // Obtén los botones por su ID

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanuda la cuenta atrás con el tiempo restante guardado
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update timeRemaining variable
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once paused or canceled, this timer stops itself for good; resuming
                            // always needs a new timer.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    //palabra continuar
                    String continuar = getResources().getString(R.string.sn_weiter);
                    // "voz" defaults to true, so voice prompts are on until the user turns them
                    // off.
                    ttsManager.initQueue(continuar);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    //palabra pausa
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true; // Set isPaused flag when paused button is clicked

            }
        });

        // The left button only pauses, just like pausa; it does not go to an earlier exercise.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    //palabra pausa
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true; //set isPaused flag when paused button is clicked

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the running timer at its next tick, so onFinish cannot
                // load P2 a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //palabra pausa
                    String pausa = getResources().getString(R.string.pausa);
                    String nextExercise = ejercicioNext;
                    ttsManager.initQueue(pausa + nextExercise);
                }

                // Carga el fragmento de vistaPausa
                loadFragment(new P2());

            }
        });


        // ProgressBar

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the other side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Tiempo total en milisegundos
        long totalTime = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el valor de la variable timeRemaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    /**
     * Restarts the animation on each return to the foreground, but the countdown stays paused
     * until continue is pressed.
     */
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

    /**
     * Setting isPaused here stops the timer at its next tick, for example while DetailActCls is
     * open.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called only when a timer runs to the end without being paused or canceled. The whistle
     * ("pito") and voice both default to on.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Código para emitir el sonido del pito
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            //palabra pausa
            String pausa = getResources().getString(R.string.pausa);
            String nextExercise = ejercicioNext;
            ttsManager.initQueue(pausa + nextExercise);
        }

        // Carga el fragmento de pausa 2
        loadFragment(new P2());

    }

    /**
     * Uses getActivity(); if this runs after the fragment is detached, it gets null and throws.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager y comenzar una transacción
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplazar el contenido del contenedor de tu actividad con el fragmento proporcionado
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Commit de la transacción
        fragmentTransaction.commit();
    }


}
