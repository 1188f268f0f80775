/*
 * Runs the second exercise of the Dia04 stretching day as a timed screen. It reads the exercise's
 * name, description, GIF and video from static fields on Dia04, shows the GIF, and counts down
 * Dia04.timeSerie seconds with a text readout and a progress bar. Every timer the fragment creates
 * checks the shared isPaused and isCanceled flags; when either is set, the running timer cancels
 * itself on its next tick, and timeRemaining keeps the last tick so continue can start a fresh
 * timer from there. When the countdown ends, or the user steps forward, it optionally whistles and
 * speaks the next exercise, then swaps in StretchExercise3PauseFragment; stepping back swaps in
 * StretchExercise2PauseFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.pause.StretchExercise2PauseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.pause.StretchExercise3PauseFragment;

public class ExerciseStepFragment2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Created in onCreateView only after all click listeners are set; the listeners read it only
     * when clicked, so by then it is already assigned.
     */
    private TTSManager ttsManager = null;

    /**
     * Checked on every tick; the pause and info buttons, onPause and both arrows set it, and only
     * the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows, and cleared again by continue.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Step length in whole seconds, parsed from Dia04.timeSerie; it also scales the progress bar
     * divisor.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 until such a tick happens,
     * and a resumed timer starts from it.
     */
    private long timeRemaining = 0;

    String ejercicio,ejercicioNext;
    String desc;
    String gif;
    String video;

    public ExerciseStepFragment2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The data is read from Dia04's static fields, so they must be filled before this view is
        // created; ejercicioNext is used only in spoken prompts.
        ejercicio =  Dia04.ejercicio02;
        desc =  Dia04.desc02;
        gif = Dia04.gif02;
        video = Dia04.video02;
        ejercicioNext = Dia04.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Locals captured by the info listener; they keep the values as they were read above.
        String titulo3 = ejercicio;
        String desc3 = desc;
        String gif3 = gif;
        String video3 = video;

        // Marks this step's slot, ejer2, in the shared fragment_clase_ejercicio layout with the
        // ic_tool_8 icon.
        ImageView imagen = view.findViewById(R.id.ejer2);
        imagen.setImageResource(R.drawable.ic_tool_8);
         // Tamaño en píxeles
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        params.height = 100; // Configura la altura en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. The running timer cancels itself
                // on its next tick and stays stopped after returning until continue is tapped.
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

        // Runs before the initial timer below, which needs duration. A non-numeric timeSerie makes
        // parseInt throw a NumberFormatException here.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia04.timeSerie);

        ImageView siguiente = view.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by building a new timer from timeRemaining, because the old one
                // cancelled itself when it saw the flag. Example: paused with 12400 ms left, the
                // new timer counts from 12400 and the readout shows 12.
                gifImageView.startAnimation();
                // Detener la pausa
                isPaused = false;
                isCanceled = false;
                long durationInMillis = timeRemaining; // Duración restante
                CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) { // 100 ms intervalos
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 12400 ms shows as 12 and anything
                            // under 1000 ms shows as 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el progreso de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // progress is the percentage of the step left. With duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50. A
                            // duration of 0 makes this long division throw an ArithmeticException.
                            progressBar.setProgress(progress);
                            // Only ticks that pass the flag check store the time, so after a pause
                            // it holds the last value shown.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops itself from inside its own tick, so a pause takes
                            // effect within one 100 ms interval.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Voice prompts are on when the voz preference has never been saved.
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
                // Pause does not hold a reference to the timer; this flag is what makes the next
                // tick cancel it.
                isPaused = true;

            }
        });

        ImageView irLeft = view.findViewById(R.id.left);
        irLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels itself on its next tick instead
                // of continuing to count behind the new screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String locutor = getResources().getString(R.string.pausa);

                    String ejercicio2 = ejercicio;
                    // The resource text and the exercise name are joined with no separator, so any
                    // spacing has to come from the string resource.
                    String text = locutor +
                            ejercicio2  ;
                    ttsManager.initQueue(text);
                }

                // Steps back to the pause screen that comes before this exercise.
                loadFragment ( new StretchExercise2PauseFragment ()) ;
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

                    // Announces the upcoming exercise, the same prompt that onCountdownFinish
                    // speaks.
                    String ejercicio2 = ejercicioNext;
                    String text = locutor +
                            ejercicio2  ;
                    ttsManager.initQueue(text);
                }

                // Stepping forward leads to the same screen as a finished countdown.
                loadFragment ( new StretchExercise3PauseFragment ()) ;
            }
        });

        // Bound after the listeners but before the initial timer starts, and that timer is the
        // first code that writes to these views.
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar fills from the opposite end as progress falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Duración de la cuenta regresiva (en milisegundos)
        long durationInMillis = duration * 1000;

        // Crear y configurar el CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) { // 100 ms intervalos
            // The initial timer runs the full step, duration * 1000 ms (30 s gives 30000), using
            // the same tick logic as the resumed timer. This is why pause and navigation also stop
            // the first countdown.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso de la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel(); // Cancela inmediatamente el temporizador si está pausado o cancelado
                }
            }

            public void onFinish() {
                // Ends the step when the countdown runs out.
                onCountdownFinish();
            }
        };
        // Iniciar el contador
        countDownTimer.start();

// Devolver la vista inflada
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible. After coming back, the countdown
        // stays paused, because onPause set isPaused and nothing here clears it.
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
        // Leaving the screen, including to DetailActCls, sets the flag so the timer cancels itself
        // on its next tick while hidden.
        isPaused = true;

    }


    private void onCountdownFinish() {
        // Clears the bar, then plays the whistle and speech, both on by default, before moving to
        // the pause screen for the next exercise.
        progressBar.setProgress(0);

        // pito defaults to true, just as voz does.
        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true) == true) {
            String locutor = getResources().getString(R.string.pausa);
            String ejercicioNext2 = ejercicioNext;
            String text = locutor + ejercicioNext2 ;
            ttsManager.initQueue(text);
        }
        loadFragment ( new StretchExercise3PauseFragment ()) ;
    }
    public void loadFragment(Fragment fragment){
        // getActivity() is dereferenced, so this may run only while the fragment is attached.
        // commit schedules the swap instead of doing it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing the content_main container removes this fragment. Nothing here stops a running
        // timer, which is why both arrow handlers set the flags first.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
