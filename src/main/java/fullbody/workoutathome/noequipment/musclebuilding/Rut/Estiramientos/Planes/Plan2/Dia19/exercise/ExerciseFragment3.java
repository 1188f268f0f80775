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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.breaks.Plan2Dia19Pause3Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P4;

/**
 * One exercise screen for the third exercise. It counts down Dia19.timeSerie seconds and then
 * moves to P4.
 */
public class ExerciseFragment3 extends Fragment {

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

    public ExerciseFragment3(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data comes from Dia19's static fields, which must be filled in before this view
        // is created.
        ejercicio = Dia19.ejercicio03;
        desc = Dia19.desc03;
        gif = Dia19.gif03;
        video = Dia19.video03;
        ejercicioNext = Dia19.ejercicio04;

        TextView updateTitle = rootView.findViewById(R.id.titulo);
        updateTitle.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Definir variables para Detail Activity
        String titulo = ejercicio;
        String pdesc = desc;
        String pgif = gif;
        String pvideo = video;

        ImageView img = rootView.findViewById(R.id.ejer3);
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
        // A non-numeric timeSerie throws NumberFormatException.
        duration = Integer.parseInt(Dia19.timeSerie); // duration in seconds

        // Obtén referencia al botón de continuar
        ImageView buttonContinue = rootView.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // sigue
                // Resumes from timeRemaining, which the last tick saved. If no tick has run yet,
                // it starts from 0.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and cancel only set flags. The timer cancels itself on the next
                        // tick, within about 100 ms.
                        if (!isPaused && !isCanceled) {
                            // Actualizar la vista
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: with duration 20, 10000 ms remaining gives
                            // 10000 / 200 = 50. A duration of 0 divides by zero.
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
                // "voz" defaults to true when the preference has never been set.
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
                // Setting isCanceled stops the running timer, so it cannot later finish and load
                // another fragment over the one loaded here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nextString = getResources().getString(R.string.pausa);
                    String whatNextString = ejercicio;
                    ttsManager.initQueue(nextString + whatNextString);
                }

                // Volver a la pausa anterior (Plan2Dia19Pause3Fragment)
                loadFragment(new Plan2Dia19Pause3Fragment());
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
                // Continuar con el siguiente fragmento (P4)
                loadFragment(new P4());
            }
        });

        // init ProgressBar and TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation makes the bar shrink from the opposite side as the value counts down from
        // 100.
        progressBar.setRotation(180); // Rotate the progress bar 180 degrees to change the direction of the animation

        textView = rootView.findViewById(R.id.timer);

        // TextToSpeech in other class
        ttsManager = new TTSManager();
        // Created after the listeners but before any click can use it.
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
        // Pausing the fragment stops the countdown. It resumes only through Continue, from
        // timeRemaining.
        isPaused = true;
    }

    /**
     * Reached when a timer that was never paused or cancelled runs out. It announces the next
     * exercise and advances to the next pause.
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

        // Continuar con el siguiente fragmento (P4)
        loadFragment(new P4());

    }

    public void loadFragment(Fragment fragment){
        // getActivity() must be non-null here, which means the fragment has to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

}
