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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.exercise.MFinal;

/**
 * Timed screen for exercise 15, the last one in this sequence. It has no next button, and on
 * finish it goes to MFinal instead of another pause screen.
 */
public class M15 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * There is no next-exercise name here, because no exercise follows this one.
     */
    String gif,video,ejercicio,desc;
    private ProgressBar progressBar;

    private boolean isPaused = false; // Variable de control para el estado de pausa
    private boolean isCanceled = false; // Variable de control para el estado de cancelación
    private long timeRemaining = 0L; // Tiempo restante en el temporizador

    // Variable para almacenar el tiempo en segundos
    private int duration;
    /**
     * Reads exercise 15's data from static fields on M2_2Activity, which must be set before
     * creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtén los datos del ejercicio de la clase
        ejercicio = M2_2Activity.ejercicio15;
        desc = M2_2Activity.desc15;
        gif = M2_2Activity.gif15;
        video = M2_2Activity.video15;

        TextView exerciseTitle = view.findViewById(R.id.titulo);
        exerciseTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView exerciseImageView = view.findViewById(R.id.ejer15);
        exerciseImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = exerciseImageView.getLayoutParams();
        // The height is in pixels, set on the existing LayoutParams object.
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

                // The flags are cleared first so that the new timer's first tick does not cancel
                // it.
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
                            int progress = (int) (millisUntilFinished / (M15.this.duration * 10));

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

                // The timer cancels itself on its next tick, and timeRemaining keeps the last
                // shown value.
                isPaused = true; // Marcar el estado como pausado
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle back button click
                isPaused = true;
                // Both flags are set so that the running timer stops before the fragment is
                // replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    // Back announces this exercise and returns to its preceding pause, P15.
                    ttsManager.initQueue(textToSpeak + ejercicio);
                }

                // Navigate back to the pause before this exercise
                loadFragment(new P15());
            }
        });

        // BOTON A SIGUIENTE EJERCICIO AQUI NO YA QUE ES EL ULTIMO

        // Oculta el botón antes de que se renderice
        ImageView right = view.findViewById(R.id.right);
        // GONE also removes the button's space from the layout, not just its visibility. No click
        // listener is ever attached to it.
        right.setVisibility(View.GONE);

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
     * End of the whole sequence. It shows and speaks the end text instead of a next-exercise name,
     * stops the GIF, and opens MFinal.
     */
    private void onCountdownFinish() {
        // Restablecer el ProgressBar a 0
        progressBar.setProgress(0);
        // The end text is shown here before the fragment is replaced by MFinal.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(textToSpeak);
        }

        // Call loadFragment() method to navigate to the final fragment
        loadFragment(new MFinal());
    }


    /**
     * Replaces content_main. getActivity() must be non-null, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Load the specified fragment into the container
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
