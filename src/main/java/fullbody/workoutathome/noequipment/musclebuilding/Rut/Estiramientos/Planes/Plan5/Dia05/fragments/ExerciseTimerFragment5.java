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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.pause.StretchPauseFiveFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P6;

/**
 * One timed exercise of the Dia05 routine: shows exercise five, counts down Dia05.timeSerie
 * seconds, then hands over to the pause screen before exercise six.
 */
public class ExerciseTimerFragment5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by a running tick; the continue button starts a fresh timer
     * from this value. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data is read from static fields of Dia05 each time the view is built, so it
        // reflects whatever Dia05 holds at that moment.
        ejercicio = Dia05.ejercicio05;
        desc = Dia05.desc05;
        gif = Dia05.gif05;
        video = Dia05.video05;
        ejercicioNext = Dia05.ejercicio06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
                Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Local copies so the info click listener below can capture them; the listener uses these
        // values, not the fields.
        String titu = ejercicio,
                des = desc,
                gifin = gif,
                vid = video;

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Cambiar la altura según tus requisitos
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Opening the detail screen pauses the countdown; the user resumes it with the
                // continue button.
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

        // Seconds per exercise. The timers below and the progress formula all depend on this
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
                // Both flags must be cleared, otherwise the new timer would cancel itself on its
                // first tick.
                isCanceled = false;

                // Toma el tiempo restante
                long timeRemainingLong = timeRemaining;

                // Crea un nuevo CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemainingLong, 100) {


                    public void onTick(long millisUntilFinished) {


                        // Pausing never stops a timer directly. The flag is checked here, so the
                        // timer only ends on its next tick, at most 100 ms later.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress as a percentage: remaining ms divided by (seconds × 10).
                            // For example, with 30 seconds, 30000 / 300 = 100 at the start and
                            // 15000 / 300 = 50 halfway.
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

                // Setting both flags makes the running timer cancel itself on its next tick before
                // the screen is replaced.
                isPaused = true;
                isCanceled = true;

                boolean vozEnabled = sharedPref.getBoolean("voz", true); // "true" es el valor predeterminado si la clave no existe
                if (vozEnabled) {

                    // Reproducir la muestra de texto a voz
                    String ejercicioDevice = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(ejercicioDevice + ejerNombre);
                }//cierre voz enabled

                // Navigate to the pause before this exercise
                loadFragment(new StretchPauseFiveFragment());
            }
        });


        // RIGHT
        ImageView imageViewRight = (ImageView) view.findViewById(R.id.right);
        final String ejerNombreNext = ejercicioNext;
        imageViewRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // This stops the running timer, which keeps it from calling onCountdownFinish and
                // loading a second fragment.
                isPaused = true;
                isCanceled = true;

                boolean vozEnabled = sharedPref.getBoolean("voz", true); // "true" es el valor predeterminado si la clave no existe
                if (vozEnabled) {

                    // Reproducir la muestra de texto a voz
                    String ejercicioDevice = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(ejercicioDevice + ejerNombreNext);
                }//cierre voz enabled

                // Navigate to the pause before the next exercise
                loadFragment(new P6());
            }
        });


        // Obtiene una referencia a la ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar makes it shrink from the other side as the percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // duration * 1000 is worked out in int arithmetic and only then widened to long.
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
        // Leaving the screen pauses the countdown, so it won't finish and navigate in the
        // background. onStop does not change the flag.
        isPaused = true;
    }


    /**
     * Runs when a timer reaches zero without being cancelled: empties the bar, plays the whistle
     * and the spoken cue if the preferences allow them, and moves on to P6.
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
        loadFragment(new P6());


    }//ejercicio teminado

    // cargar fragmentos
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main, so this fragment is removed. It needs the fragment
        // to still be attached to an activity.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
