/*
 * Runs the third exercise of the Dia04 stretching day as a timed screen. It reads the name,
 * description, GIF and video of exercise 03 from Dia04's static fields, shows the GIF, and counts
 * down Dia04.timeSerie seconds with a text readout and a progress bar. Each timer it builds checks
 * the shared isPaused and isCanceled flags on every tick and cancels itself once either is set,
 * while timeRemaining keeps the last unpaused tick so continue can resume from it. A finished
 * countdown or the right arrow optionally whistles and speaks the next exercise and then loads P4;
 * the left arrow loads StretchExercise3PauseFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.pause.StretchExercise3PauseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p.P4;

public class ExerciseStepFragment3 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Assigned only after every listener has been attached; the listeners use it only on a later
     * click.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, onPause and both arrows; only the continue button resets it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, and reset only by continue.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds from Dia04.timeSerie; it drives both the timer length and the progress scale.
     */
    private int duration;
    /**
     * Last unpaused tick in milliseconds, or 0 before any such tick, and the starting point of a
     * resumed timer.
     */
    private long timeRemaining = 0;

    String ejercicio,ejercicioNext;
    String desc;
    String gif;
    String video;

    public ExerciseStepFragment3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Dia04's static fields must already hold exercise 03 and 04 data; the next exercise's
        // name is used only in speech.
        ejercicio =  Dia04.ejercicio03;
        desc =  Dia04.desc03;
        gif = Dia04.gif03;
        video = Dia04.video03;
        ejercicioNext = Dia04.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener, fixed at the values read above.
        String titulo3 = ejercicio;
        String desc3 = desc;
        String gif3 = gif;
        String video3 = video;

        // Gives this step's own slot, ejer3, the ic_tool_8 icon in the shared layout.
        ImageView imagen = view.findViewById(R.id.ejer3);
        imagen.setImageResource(R.drawable.ic_tool_8);
        // Tamaño en píxeles
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        params.height = 100; // Configura la altura en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses the countdown; the timer cancels on its next tick and
                // after returning waits for continue.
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

        // Parsed before the initial timer, which multiplies it; a non-numeric timeSerie throws a
        // NumberFormatException here.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia04.timeSerie);

        ImageView siguiente = view.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer is built from timeRemaining because the paused one already cancelled
                // itself. Example: with 7800 ms saved, counting resumes at 7800 and the readout
                // shows 7.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                long durationInMillis = timeRemaining; // Duración restante
                CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) { // 100 ms intervalos
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by truncating division, so 7800 ms reads 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el progreso de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated only on ticks that pass the check, so a pause preserves the
                            // last displayed time.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside the tick means a pause lands within one 100
                            // ms interval.
                            cancel(); // Cancela inmediatamente el temporizador si está pausado o cancelado
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Voice is on when voz has never been stored.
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
                // Pause only sets the flag; the running timer's next tick does the cancelling.
                isPaused = true;
            }
        });

        ImageView irLeft = view.findViewById(R.id.left);
        irLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags make the current timer cancel itself on its next tick, so it stops
                // counting once this screen is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String locutor = getResources().getString(R.string.pausa);

                    String ejercicio2 = ejercicio;
                    // No separator is inserted between the resource text and the name.
                    String text = locutor +
                            ejercicio2  ;
                    ttsManager.initQueue(text);
                }

                // Steps back to the pause screen that precedes exercise 03.
                loadFragment ( new StretchExercise3PauseFragment ()) ;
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

                    // Speaks the upcoming exercise, as onCountdownFinish does.
                    String ejercicio2 = ejercicioNext;
                    String text = locutor +
                            ejercicio2  ;
                    ttsManager.initQueue(text);
                }

                // The same destination as a finished countdown.
                loadFragment ( new P4()) ;
            }
        });

        // Bound before the initial timer, the first code that writes to them, although the
        // listeners above were attached earlier.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite end as progress drops to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Duración de la cuenta regresiva (en milisegundos)
        long durationInMillis = duration * 1000 ;
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) { // 100 ms intervalos
            // First countdown over the full step, duration * 1000 ms (20 s gives 20000), with the
            // same flag-checking tick as the resumed timer.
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

            // Closes the step when the countdown runs out.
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
        // The GIF restarts on every return to view, but the countdown resumes only via continue,
        // since onPause left isPaused set.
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
        // Covers leaving for DetailActCls too; the timer cancels itself on the next tick while
        // hidden.
        isPaused = true;

    }


    private void onCountdownFinish() {
        // Empties the bar, optionally whistles and announces the next exercise, then loads P4.
        progressBar.setProgress(0);
        // pito, like voz, is on unless it has been saved as false.
        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true) == true) {
            String locutor = getResources().getString(R.string.pausa);
            String ejercicioNext2 = ejercicioNext;
            String text = locutor + ejercicioNext2 ;
            ttsManager.initQueue(text);
        }

        loadFragment ( new P4()) ;
    }
    public void loadFragment(Fragment fragment){
        // Needs an attached fragment because getActivity() is dereferenced; commit queues the
        // replacement.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // This removes the current fragment but does not stop its timer; the arrow handlers rely
        // on the flags for that.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
