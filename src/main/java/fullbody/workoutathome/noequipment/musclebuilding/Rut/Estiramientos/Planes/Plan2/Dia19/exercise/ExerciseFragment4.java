package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P5;

/**
 * One exercise screen for the fourth exercise. It counts down Dia19.timeSerie seconds, then moves
 * to P5.
 */
public class ExerciseFragment4 extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    public ExerciseFragment4(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static data from Dia19 has to be set before this fragment builds its view.
        ejercicio = Dia19.ejercicio04;
        desc = Dia19.desc04;
        gif = Dia19.gif04;
        video = Dia19.video04;
        ejercicioNext = Dia19.ejercicio05;

        TextView updateTitle = rootView.findViewById(R.id.titulo);
        updateTitle.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Definir variables para Detail Activity
        String titulo = ejercicio;
        String pdesc = desc;
        String pgif = gif;
        String pvideo = video;

        ImageView img = rootView.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;

        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                startActivity(new Intent(getContext(), DetailActCls.class)
                        .putExtra("titulo",titulo)
                        .putExtra("desc",pdesc)
                        .putExtra("gif",pgif)
                        .putExtra("video",pvideo));

            }
        });

        //Counter
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia19.timeSerie); // duration in seconds

        // Obtén referencia al botón de continuar
        ImageView buttonContinue = rootView.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // sigue
                // A new timer starts from the remaining time saved by the last tick. This is 0 if
                // no tick ran.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Flags stop the timer only at its next tick, so up to 100 ms can pass
                        // after a pause before it cancels.
                        if (!isPaused && !isCanceled) {
                            // Actualizar la vista
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: with duration 40, 20000 ms remaining gives
                            // 20000 / 400 = 50. A duration of 0 throws ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está en pausa o cancelado, detiene el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // "voz" defaults to true.
                if(sharedPref.getBoolean("voz", true)) {
                    String whatNextString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(whatNextString);
                }
            }
        });

        // Obtén referencia al botón de pausa
        ImageView buttonPause = rootView.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String whatNextString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(whatNextString);
                }
                isPaused = true;
            }
        });

        // Obtén referencia al botón izquierdo
        ImageView buttonLeft = rootView.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador y cancelar
                isPaused = true;
                // Cancelling keeps the old timer from reaching onFinish and loading a fragment
                // after this navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nextString = getResources().getString(R.string.pausa);
                    String whatNextString = ejercicio;
                    ttsManager.initQueue(nextString + whatNextString);
                }

                // Volver a la pausa anterior (P4)
                loadFragment(new P4());
            }
        });

        // Obtén referencia al botón derecho
        ImageView buttonRight = rootView.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador y cancelar
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextString = getResources().getString(R.string.pausa);
                    String whatNextString = ejercicioNext;
                    ttsManager.initQueue(nextString + whatNextString);
                }
                // Continuar con el siguiente fragmento (P5)
                loadFragment(new P5());
            }
        });

        // init ProgressBar and TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        // The countdown value falls from 100 to 0. The rotation makes the bar empty from the other
        // end.
        progressBar.setRotation(180); // Rotate the progress bar 180 degrees to change the direction of the animation

        textView = rootView.findViewById(R.id.timer);

        // TextToSpeech in other class
        ttsManager = new TTSManager();
        // Created before any click handler can run, so the listeners find it set.
        ttsManager.init(getContext());

        // Create CountDownTimer object
        long millisInFuture = duration * 1000; // Convert duration to milliseconds
        long countDownInterval = 100; // Interval in milliseconds
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update progress bar and text view
                    // millisUntilFinished -> Countdown
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Convert milliseconds to seconds
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Percentage of the duration remaining
                    progressBar.setProgress(progress);

                    // save the remaining time
                    timeRemaining = millisUntilFinished;

                } else {
                    // Si está en pausa o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start(); // Start countdown timer

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GifImageView cuando el fragmento se inicia
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GifImageView cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GifImageView cuando el fragmento está en pausa
        gifImageView.stopAnimation();
        // Stops the countdown when the fragment pauses. Continue resumes it from timeRemaining.
        isPaused = true;
    }

    /**
     * Announces the next exercise if "voz" is on, plays the whistle if "pito" is on (both default
     * to true), then advances.
     */
    private void onCountdownFinish() {
        // Handle countdown end
        progressBar.setProgress(0);
        // Play whistle sound if enabled
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // VOZ
        if (sharedPref.getBoolean("voz", true)) {
            String nextString = getResources().getString(R.string.pausa);
            String whatNextString = ejercicioNext;
            ttsManager.initQueue(nextString + whatNextString);
        }

        // Continuar con el siguiente fragmento (P5)
        loadFragment(new P5());


    }

    public void loadFragment(Fragment fragment){
        // Requires an attached fragment, because getActivity() is dereferenced without a check.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

}
