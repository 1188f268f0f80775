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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P7;

/**
 * Timed screen for exercise six of Dia05. It counts down Dia05.timeSerie seconds, then moves to
 * P7.
 */
public class ExerciseTimerFragment6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest tick; the continue button restarts the countdown from
     * here. It is 0 before the first tick.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from Dia05's static fields each time the view is created.
        ejercicio = Dia05.ejercicio06;
        desc = Dia05.desc06;
        gif = Dia05.gif06;
        video = Dia05.video06;
        ejercicioNext = Dia05.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
                Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Local copies so the info listener can capture them; that listener sends these values,
        // not the fields.
        String titu = ejercicio,
                des = desc,
                gifin = gif,
                vid = video;

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Cambiar la altura según tus requisitos
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The countdown is paused while the detail screen is open, and resumes only
                // through the continue button.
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

        // Seconds per exercise, used for the timer length and the progress scaling.
        duration = Integer.parseInt(Dia05.timeSerie);


        // Agrega el listener de clic al icono de continuar
        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                // Resuma el CountDownTimer
                isPaused = false;
                // Both flags are cleared, or the new timer would cancel itself on its first tick.
                isCanceled = false;

                // Toma el tiempo restante
                long timeRemainingLong = timeRemaining;

                // Crea un nuevo CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemainingLong, 100) {


                    public void onTick(long millisUntilFinished) {


                        // Pausing works only through these flags, so a timer stops on its next
                        // tick, within 100 ms.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: ms / (seconds × 10). With 20 seconds, 20000 / 200 =
                            // 100 at the start and 5000 / 200 = 25 at five seconds left.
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

                // Both flags are set so the running timer cancels on its next tick and never
                // reaches onCountdownFinish after the screen is replaced.
                isPaused = true;
                isCanceled = true;

                boolean vozEnabled = sharedPref.getBoolean("voz", true); // "true" es el valor predeterminado si la clave no existe
                if (vozEnabled) {

                    // Reproducir la muestra de texto a voz
                    String ejercicioDevice = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(ejercicioDevice + ejerNombre);
                }//cierre voz enabled

                // Navigate to the pause before this exercise
                loadFragment(new P6());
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
                loadFragment(new P7());
            }
        });


        // Obtiene una referencia a la ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The product is computed as an int and then widened to long.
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
        // The countdown pauses whenever the fragment pauses, so it can't finish and navigate
        // off-screen.
        isPaused = true;
    }


    /**
     * Called only when a timer runs out uncancelled: clears the bar, plays the optional whistle
     * and voice cue, then loads P7.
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
        loadFragment(new P7());


    }//ejercicio teminado

    // cargar fragmentos
    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main; this needs the fragment to be attached to an
        // activity.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
