package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.M2_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P15;

/**
 * Timed exercise screen for exercise 14. It behaves the same way as M13 but moves back to P14 and
 * forward to P15.
 */
public class M14 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;

    String gif,video,ejercicio,desc,ejercicioNext;
    private ProgressBar progressBar;

    /**
     * Timers cancel themselves on the next tick once this flag is set, up to 100 ms later.
     */
    private boolean isPaused = false; // Variable de control para el estado de pausa
    private boolean isCanceled = false; // Variable de control para el estado de cancelación
    /**
     * Milliseconds left at the last accepted tick. Continue restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0L; // Tiempo restante en el temporizador

    // Variable para almacenar el tiempo en segundos
    private int duration;
    /**
     * Exercise data comes from static fields on M2_2Activity, which must be filled before this
     * fragment is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtén los datos del ejercicio de la clase
        ejercicio = M2_2Activity.ejercicio14;
        desc = M2_2Activity.desc14;
        gif = M2_2Activity.gif14;
        video = M2_2Activity.video14;
        ejercicioNext = M2_2Activity.ejercicio15;

        TextView exerciseTitle = view.findViewById(R.id.titulo);
        exerciseTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView exerciseImageView = view.findViewById(R.id.ejer14);
        exerciseImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = exerciseImageView.getLayoutParams();
        // The height is in pixels and is set on the existing LayoutParams object.
        layoutParams.height = 100;


        LinearLayout aParaRealizar = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown until continue is tapped.
        aParaRealizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });


        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la serie en segundos
        duration = Integer.parseInt(M2_2Activity.timeSerie);

        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle continue button click
                gifImageView.startAnimation();

                // The flags are cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde el tiempo restante
                long duration = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el tiempo en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso como un porcentaje basado en el tiempo restante y el tiempo total
                            int progress = (int) (millisUntilFinished / (M14.this.duration * 10));

                            progressBar.setProgress(progress);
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

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        ImageView cancelButton = view.findViewById(R.id.pausa);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle pause button click
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // The timer notices this flag on its next tick and cancels itself. timeRemaining
                // keeps the last shown value.
                isPaused = true; // Marcar el estado como pausado

            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle back button click
                isPaused = true;
                // Setting both flags stops the running timer so that it cannot fire
                // onCountdownFinish after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    // The current exercise is announced because back returns to its preceding
                    // pause, P14.
                    ttsManager.initQueue(textToSpeak + ejercicio);
                }

                // Navigate back to the pause before this exercise
                loadFragment(new P14());
            }
        });

        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle next button click
                isPaused = true;
                // The timer is stopped before navigating to P15.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textToSpeak + ejercicioNext);
                }

                // Navigate to the pause before the next exercise
                loadFragment(new P15());
            }
        });
        // Configura el ProgressBar para reducir el progreso justo desde el principio
        progressBar = view.findViewById(R.id.progressBar);
        // Invierte el progreso girándolo 180 grados
        progressBar.setRotation(180);

        // Inicializa el TextView para el tiempo
        textView = view.findViewById(R.id.timer);

        // Inicializa el gestor de Text-to-Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is an int product, in milliseconds, with a 100 ms tick.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el tiempo en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso como un porcentaje basado en el tiempo restante y el tiempo total
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // el tiempo restante en el temporizador
                    timeRemaining = millisUntilFinished;

                    progressBar.setProgress(progress);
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
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();

        // Marcar el estado como pausado en el evento onPause()
        isPaused = true;
    }

    /**
     * Reached only when a timer runs to zero unpaused. It plays the whistle (default on) and the
     * voice cue (default on), then moves to P15.
     */
    private void onCountdownFinish() {
        // Restablecer el ProgressBar a 0
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            ttsManager.initQueue(textToSpeak + ejercicioNext);
        }

        // Call loadFragment() method to navigate to the next fragment
        loadFragment(new P15());
    }

    /**
     * Replaces content_main. getActivity() must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Load the specified fragment into the container
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
