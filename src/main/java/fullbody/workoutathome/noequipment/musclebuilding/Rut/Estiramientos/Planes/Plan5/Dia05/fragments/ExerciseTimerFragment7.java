package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P8;

/**
 * Timed screen for exercise seven of Dia05. It counts down Dia05.timeSerie seconds, then moves to
 * P8.
 */
public class ExerciseTimerFragment7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each tick and used to restart the countdown after a pause.
     * It is 0 until the first tick.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data comes from Dia05's static fields, read again each time the view is
        // created.
        ejercicio = Dia05.ejercicio07;
        desc = Dia05.desc07;
        gif = Dia05.gif07;
        video = Dia05.video07;
        ejercicioNext = Dia05.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
                Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Locals captured by the info listener, which sends these values to the detail screen.
        String titu = ejercicio,
                des = desc,
                gifin = gif,
                vid = video;

        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Cambiar la altura según tus requisitos
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The countdown is paused while the detail screen is open; the user resumes it
                // with continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifin);
                intent.putExtra("video", vid);
                startActivity(intent);

            }
        });

        // Obtener una referencia a las SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per exercise. The timer length and the progress divisor both come from this
        // value.
        duration = Integer.parseInt(Dia05.timeSerie);


        // Agrega el listener de clic al icono de continuar
        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                // Resuma el CountDownTimer
                isPaused = false;
                // Clearing both flags is required, or the new timer would cancel itself at once.
                isCanceled = false;

                // Toma el tiempo restante
                long timeRemainingLong = timeRemaining;

                // Crea un nuevo CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemainingLong, 100) {


                    public void onTick(long millisUntilFinished) {


                        // Pause and navigation only set flags; a timer actually stops here on its
                        // next tick, within 100 ms.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage remaining: ms / (seconds × 10). With 40 seconds, 40000 /
                            // 400 = 100 at the start and 10000 / 400 = 25 with 10 seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    public void onFinish() {

                        onCountdownFinish();
                    }
                }.start();


                boolean vozEnabled = sharedPref.getBoolean("voz", true); // "true" es el valor predeterminado si la clave no existe
                if (vozEnabled) {

                    // Reproducir la muestra de texto a voz
                    String ejercicioDevice = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioDevice);
                }//cierre voz enabled

            }
        });

        // Agrega el listener de clic al icono de pausa
        ImageView pausarImageView = view.findViewById(R.id.pausa);
        pausarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();


                boolean vozEnabled = sharedPref.getBoolean("voz", true); // "true" es el valor predeterminado si la clave no existe
                if (vozEnabled) {

                    // Reproducir la muestra de texto a voz
                    String ejercicioDevice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioDevice);
                }//cierre voz enabled

                // Pausa el CountDownTimer
                isPaused = true;
            }
        });

        // LEFT
        ImageView imageViewLeft = (ImageView) view.findViewById(R.id.left);
        final String ejerNombre = ejercicio;
        imageViewLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Both flags are set so the running timer stops before it can trigger
                // onCountdownFinish as well.
                isPaused = true;
                isCanceled = true;

                boolean vozEnabled = sharedPref.getBoolean("voz", true); // "true" es el valor predeterminado si la clave no existe
                if (vozEnabled) {

                    // Reproducir la muestra de texto a voz
                    String ejercicioDevice = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(ejercicioDevice + ejerNombre);
                }//cierre voz enabled

                // Navigate to the pause before this exercise
                loadFragment(new P7());
            }
        });


        // RIGHT
        ImageView imageViewRight = (ImageView) view.findViewById(R.id.right);
        final String ejerNombreNext = ejercicioNext;
        imageViewRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                boolean vozEnabled = sharedPref.getBoolean("voz", true); // "true" es el valor predeterminado si la clave no existe
                if (vozEnabled) {

                    // Reproducir la muestra de texto a voz
                    String ejercicioDevice = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(ejercicioDevice + ejerNombreNext);
                }//cierre voz enabled

                // Navigate to the pause before the next exercise
                loadFragment(new P8());
            }
        });


        // Obtiene una referencia a la ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Computed in int arithmetic, then widened to long.
        long duration1 = duration * 1000; // Tiempo de duración deseado en milisegundos
        new CountDownTimer(duration1, 100) {

            // ticks
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // action countdown finished
            public void onFinish() {
                onCountdownFinish();
            }

        }.start();


        return view;
    }//cierre oncreate

    @Override
    public void onStart() {
        super.onStart();
//start gif
        gifImageView.startAnimation();
    }


    // stop gif
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    // stop gif
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The fragment pausing also pauses the countdown, so it won't finish and navigate in the
        // background.
        isPaused = true;
    }


    /**
     * Runs when a timer reaches zero uncancelled: clears the bar, plays the optional whistle and
     * voice cue, then loads P8.
     */
    private void onCountdownFinish() {


        progressBar.setProgress(0);

        // Verifica si el pito está permitido (si la forma de obtenerlo desde las preferencias)
        boolean pitoEnabled = sharedPref.getBoolean("pito", true); // "true" es el valor predeterminado si la clave no existe
        if (pitoEnabled) {
            SoundPool.playWhistle(getContext());
        }//cierre pito enable

        boolean vozEnabled = sharedPref.getBoolean("voz", true); // "true" es el valor predeterminado si la clave no existe
        if (vozEnabled) {

            // Reproducir la muestra de texto a voz
            String ejercicioDevice = getResources().getString(R.string.pausa);
            ttsManager.initQueue(ejercicioDevice + ejercicioNext);
        }//cierre voz enabled


        // Cargar el fragmento de pausa siguiente
        loadFragment(new P8());


    }//ejercicio teminado

    // cargar fragmentos
    public void loadFragment(Fragment fragment) {
        // Replaces content_main and needs an attached activity.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
