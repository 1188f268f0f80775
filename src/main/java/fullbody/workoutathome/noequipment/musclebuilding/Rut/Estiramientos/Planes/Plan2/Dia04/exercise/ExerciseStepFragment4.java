/*
 * Runs the fourth exercise of the Dia04 stretching day as a timed screen. It takes exercise 04's
 * name, description, GIF and video from Dia04's static fields, shows the GIF, and counts down
 * Dia04.timeSerie seconds on a text readout and a progress bar. The timers it builds share the
 * isPaused and isCanceled flags and cancel themselves on the first tick that sees either one set;
 * timeRemaining records the last unpaused tick, and continue starts a new timer from it. The end
 * of the countdown and the right arrow lead to P5 after optional whistle and speech, and the left
 * arrow leads to P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p.P5;

public class ExerciseStepFragment4 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Created at the end of setup, after the listeners; none of them speaks before a click.
     */
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, onPause and the arrows; lowered only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right arrows, and lowered by continue.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Step length in seconds from Dia04.timeSerie, used for the timer and for the progress
     * divisor.
     */
    private int duration;
    /**
     * Time left at the last unpaused tick; it is 0 before the first one and is what continue
     * resumes from.
     */
    private long timeRemaining = 0;

    String ejercicio,ejercicioNext;
    String desc;
    String gif;
    String video;


    public ExerciseStepFragment4() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 04 and 05 data must already be in Dia04's static fields; the next name feeds
        // only the spoken prompts.
        ejercicio =  Dia04.ejercicio04;
        desc =  Dia04.desc04;
        gif = Dia04.gif04;
        video = Dia04.video04;
        ejercicioNext = Dia04.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener, holding the values read above.
        String titulo3 = ejercicio;
        String desc3 = desc;
        String gif3 = gif;
        String video3 = video;

        // Shows the ic_tool_8 icon in this step's slot, ejer4, of the shared layout.
        ImageView imagen = view.findViewById(R.id.ejer4);
        imagen.setImageResource(R.drawable.ic_tool_8);
        // Tamaño en píxeles
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        params.height = 100; // Configura la altura en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses the countdown until continue is tapped after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo3);
                intent.putExtra("desc", desc3);
                intent.putExtra("gif", gif3);
                intent.putExtra("video", video3);
                startActivity(intent);

            }
        });

        // Runs ahead of the initial timer, which depends on duration; a non-numeric timeSerie
        // throws a NumberFormatException here.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia04.timeSerie);

        ImageView siguiente = view.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paused timer cancelled itself, so resuming builds a new one from
                // timeRemaining. Example: with 25300 ms saved, counting restarts at 25300 and
                // shows 25.
                gifImageView.startAnimation();

                // Detener la pausa
                isPaused = false;
                isCanceled = false;
                long durationInMillis = timeRemaining; // Duración restante
                CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) { // 100 ms intervalos
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncating division turns 25300 ms into 25.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el progreso de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Skipped on paused ticks, so the saved time matches the last value
                            // shown.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Because the timer stops itself here, a pause takes effect within one
                            // 100 ms interval.
                            cancel(); // Cancela inmediatamente el temporizador si está pausado o cancelado
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // voz counts as on when it has never been saved.
                if (sharedPref.getBoolean("voz", true) == true) {
                    String locutor = getResources().getString(R.string.sn_weiter);
                    String text = locutor ;
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true) == true) {
                    String locutor = getResources().getString(R.string.sn_pause);
                    String text = locutor ;
                    ttsManager.initQueue(text);
                }
                // Only the flag is set; the timer itself notices and cancels on its next tick.
                isPaused = true;
            }
        });

        ImageView irLeft = view.findViewById(R.id.left);
        irLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes the running timer cancel itself on its next tick once
                // the screen changes.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String locutor = getResources().getString(R.string.pausa);

                    String ejercicio2 = ejercicio;
                    // The name is appended directly to the resource text with no space in between.
                    String text = locutor +
                            ejercicio2  ;
                    ttsManager.initQueue(text);
                }

                // Back to P4.
                loadFragment ( new P4 ()) ;
            }
        });

        ImageView irRight = view.findViewById(R.id.right);
        irRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String locutor = getResources().getString(R.string.pausa);

                    // Announces the upcoming exercise, the same prompt used when the countdown
                    // ends.
                    String ejercicio2 = ejercicioNext;
                    String text = locutor +
                            ejercicio2  ;
                    ttsManager.initQueue(text);
                }
                // Leads to the same fragment as a finished countdown.
                loadFragment ( new P5()) ;
            }
        });


        // The initial timer is the first writer to these views, and it starts only after they are
        // bound here.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned around so the bar shrinks from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Duración de la cuenta regresiva (en milisegundos)
        long durationInMillis = duration * 1000 ;

        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) { // 100 ms intervalos
            // The full-length countdown is duration * 1000 ms (45 s gives 45000), with the same
            // flag-checking tick as the resumed timer.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso de la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            // Finishes the step once the countdown runs out.
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Iniciar el contador
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on each return to view; the countdown itself waits for continue,
        // because onPause left isPaused set.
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
        // Also runs when DetailActCls opens, so the timer cancels on its next tick while the
        // screen is hidden.
        isPaused = true;

    }


    private void onCountdownFinish() {
        // Zeroes the bar, optionally whistles and speaks the next exercise, then loads P5.
        progressBar.setProgress(0);
        // pito is on unless it has been stored as false.
        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true) == true) {
            String locutor = getResources().getString(R.string.pausa);
            String ejercicioNext2 = ejercicioNext;
            String text = locutor + ejercicioNext2 ;
            ttsManager.initQueue(text);
        }

        loadFragment ( new P5()) ;
    }
    public void loadFragment(Fragment fragment){
        // getActivity() must be non-null, so call this only while attached; commit queues the
        // swap.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swapping the content_main container removes this fragment but does not stop a running
        // timer; the flags handle that.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
