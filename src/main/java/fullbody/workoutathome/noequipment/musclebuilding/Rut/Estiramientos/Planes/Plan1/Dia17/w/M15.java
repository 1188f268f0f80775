/*
 * Shows the last timed exercise of the sequence, stored in the Dia17 fields numbered 15, and runs
 * its countdown the same way as the other exercise screens. onCreateView loads the data from
 * static Dia17 fields, hides the right arrow and starts the timer. The listeners and timers share
 * isPaused, isCanceled and timeRemaining, so a click only sets a flag and the timer stops itself
 * at its next tick. A finished countdown runs onCountdownFinish, which shows and speaks the end
 * text and swaps in MFinal; the left arrow still goes back to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.exercise.MFinal;

public class M15 extends  Fragment{
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String desc;
    String gif;
    String video;

    private GifImageView gifImageView;
    /**
     * Null until near the end of onCreateView; callbacks that use it only run after that.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration; // Duración de la cuenta regresiva en segundos
    private boolean isPaused = false; // Variable para pausar el temporizador
    private boolean isCanceled = false; // Variable para saber si el temporizador fue cancelado
    /**
     * The last remaining time a live tick saw; continuar starts its new timer from it, and it is 0
     * before the first tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa el temporizador

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // There is no next-exercise field here, because this screen finishes the sequence instead
        // of announcing a next one.
        ejercicio = Dia17.ejercicio15;
        desc = Dia17.desc15;
        gif =  Dia17.gif15;
        video = Dia17.video15;

        TextView entre = view.findViewById(R.id.titulo);
        entre.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        // The GIF is only loaded here; onStart and continuar start its animation.
        Glide.with(this).load(gif).into(gifImageView);
        // Copies of the current values, passed as extras to the detail screen.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String videoo = video;
        final String gifi = gif;


        // The ejer15 image gets ic_tool_8 and a height of 100 pixels before the first layout, so
        // the change applies without another layout request.
        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8); // Cambiar la imagen predeterminada
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Sets isPaused along with opening DetailActCls, so the countdown halts and continuar is
        // needed to resume.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Pausar la animación del GIF

                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifi);
                intent.putExtra("video", videoo);

                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds as a string; parseInt throws NumberFormatException unless it holds an integer.
        duration = Integer.parseInt(Dia17.timeSerie);

        // Agregar un OnClickListener al botón "continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining after clearing both flags; the earlier timer has
        // already cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation(); // Reanudar la animación del GIF

                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining; // Obtenga el tiempo restante

                // Inicie un nuevo temporizador con la cantidad de tiempo restante
                CountDownTimer newTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share as a percentage: duration 45 and 9000 ms left give
                            // 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        } else {
                            // Stops at the first tick after a flag is raised; the label and bar
                            // keep their last values.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                newTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        // Agregar un OnClickListener al botón "pausar"
        ImageView pausar = view.findViewById(R.id.pausa);
        // Only isPaused is set, so continuar can resume from the saved time.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); // Pausar la animación del GIF

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop this timer before leaving, so its onFinish cannot load MFinal
                // after the user has gone back.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String proximoEjercicio = ejercicio;
                    ttsManager.initQueue(pausa + proximoEjercicio);
                }
                // Going back shows P15 after speaking this exercise's name.
                P15 pauseExerciseFragment = new P15();
                loadFragment(pauseExerciseFragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        // The right arrow is hidden because there is no later exercise to skip to.
        next.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the mirrored direction.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia la cuenta regresiva
        long millisInFuture = duration * 1000; // Tiempo en milisegundos
        long countDownInterval = 100; // Intervalo en milisegundos

        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // La cuenta regresiva ha terminado
                onCountdownFinish();
            }
        };

        // The countdown begins as soon as the view is built.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF only; the countdown does not restart here.
        gifImageView.startAnimation(); // Reanudar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Pausar la animación del GIF

    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausar la animación del GIF
        // Any interruption halts the countdown through the shared flag.
        isPaused = true;

    }


    // Método llamado cuando la cuenta regresiva ha terminado
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The label changes from the seconds count to the end text, and the GIF stops before the
        // swap.
        textView.setText(R.string.end); // muestra un mensaje cuando se acaba el tiempo
        gifImageView.stopAnimation(); // Pausar la animación del GIF
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String end = getResources().getString(R.string.end);
            // Speaks the end text instead of a next exercise, and only when "voz" is on, which is
            // its default.
            ttsManager.initQueue(end);
        }
        MFinal pauseExerciseFragment2 = new MFinal();
        // MFinal replaces this screen once the last countdown has finished.
        loadFragment(pauseExerciseFragment2);
    }

    /**
     * Replaces the content_main container without a back-stack entry, so Back does not reopen this
     * screen; it needs an attached fragment for getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
