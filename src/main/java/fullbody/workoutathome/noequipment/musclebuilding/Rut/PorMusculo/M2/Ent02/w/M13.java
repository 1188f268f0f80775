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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P14;

/**
 * Timed exercise screen. It counts down the series length, shows the seconds and a draining
 * progress bar, and on finish moves to the pause screen P14. Continue, pause, back and next
 * controls share the isPaused and isCanceled flags with every timer this fragment creates.
 */
public class M13 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;

    String gif,video,ejercicio,desc,ejercicioNext;
    private ProgressBar progressBar;

    /**
     * Every timer checks this flag on each tick and cancels itself once it is set. Pausing
     * therefore takes effect within one tick interval, up to 100 ms.
     */
    private boolean isPaused = false; // Variable de control para el estado de pausa
    /**
     * Set only by back and next, just before the fragment is replaced, so a running timer stops
     * instead of firing onFinish on a screen that is no longer shown.
     */
    private boolean isCanceled = false; // Variable de control para el estado de cancelación
    /**
     * Holds the milliseconds left at the last accepted tick. Continue builds a new timer from this
     * value, so it must be written on every tick that is not paused.
     */
    private long timeRemaining = 0L; // Tiempo restante en el temporizador

    // Variable para almacenar el tiempo en segundos
    private int duration;
    /**
     * Exercise data is read from static fields on M2_2Activity, so those fields must be filled
     * before this fragment is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtén los datos del ejercicio de la clase
        ejercicio = M2_2Activity.ejercicio13;
        desc = M2_2Activity.desc13;
        gif = M2_2Activity.gif13;
        video = M2_2Activity.video13;
        // The next exercise's name is kept only for the spoken announcement before P14.
        ejercicioNext = M2_2Activity.ejercicio14;

        TextView exerciseTitle = view.findViewById(R.id.titulo);
        exerciseTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView exerciseImageView = view.findViewById(R.id.ejer13);
        exerciseImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = exerciseImageView.getLayoutParams();
        // The height is changed on the existing LayoutParams object, in pixels, and is not passed
        // back through setLayoutParams.
        layoutParams.height = 100;


        LinearLayout aParaRealizar = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, and the user resumes it with continue.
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
        // Resume creates a new timer each time, starting from timeRemaining rather than the full
        // duration.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle continue button click
                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it at once.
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
                            int progress = (int) (millisUntilFinished / (M13.this.duration * 10));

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

                // Voice cues are on by default when the "voz" preference has never been set.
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
                gifImageView.stopAnimation();
                // Handle pause button click
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // The timer is not cancelled here. The next tick sees this flag and cancels
                // itself, leaving timeRemaining at the last shown value.
                isPaused = true; // Marcar el estado como pausado

            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle back button click

                isPaused = true;
                // Both flags are set before navigating so that the old timer stops instead of
                // running onCountdownFinish after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    // The announced name is this exercise, because back returns to the pause that
                    // comes before it, P13.
                    ttsManager.initQueue(textToSpeak + ejercicio);
                }

                // Navigate back to the pause before this exercise
                loadFragment(new P13());
            }
        });

        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle next button click

                isPaused = true;
                // Same ordering as back: stop the timer before replacing the fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textToSpeak + ejercicioNext);
                }

                // Navigate to the pause before the next exercise
                loadFragment(new P14());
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
        // The TTS manager is created after the click listeners but before any tap can reach them,
        // and they use it directly.
        ttsManager.init(getContext());

        // The product duration * 1000 is an int multiplication computed before it is passed to the
        // timer. Each tick is 100 ms.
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
        // The GIF animation is tied to visibility: started in onStart and stopped in onStop and
        // onPause.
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
     * Runs when a timer reaches zero without being paused or canceled first. It plays the whistle
     * and the voice cue, then moves on to P14.
     */
    private void onCountdownFinish() {
        // Restablecer el ProgressBar a 0

        progressBar.setProgress(0);

        // The whistle is on by default when the "pito" preference has never been set.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            ttsManager.initQueue(textToSpeak + ejercicioNext);
        }

        // Call loadFragment() method to navigate to the next fragment
        loadFragment(new P14());
    }

    /**
     * Replaces whatever is in content_main. getActivity() must be non-null, so this is only valid
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Load the specified fragment into the container
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
