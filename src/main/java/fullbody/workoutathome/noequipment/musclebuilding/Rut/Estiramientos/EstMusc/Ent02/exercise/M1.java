/*
 * Runs one timed stretch of a routine. It copies the first exercise's data from EstMusc02's static
 * fields, shows its title and Glide-loaded GIF, and counts down EstMusc02.timeSerie seconds,
 * updating a seconds label and a progress bar on each tick. The isPaused and isCanceled fields are
 * shared by all timers and click handlers: the handlers set them, and each timer's onTick cancels
 * that timer once either is true, while timeRemaining records the last unpaused value so continuar
 * can restart from it. Finishing the countdown or pressing the right arrow plays the optional
 * whistle and voice cues and replaces content_main with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p.P2;

public class M1 extends Fragment {


    /**
     * Filled from EstMusc02 each time the view is created; ejercicioNext is only spoken, never
     * displayed.
     */
    String ejercicio, desc,  gif,  video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Whole seconds from EstMusc02.timeSerie, used for the starting length and as the progress
     * divisor.
     */
    private int duration;
    private TextView textView;
    /**
     * Either flag being true makes whichever timer is running cancel at its next tick; this is how
     * pause, left, info, the right arrow and onPause stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused millisUntilFinished; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = EstMusc02.ejercicio01;
        desc = EstMusc02.desc01;
        gif = EstMusc02.gif01;
        video = EstMusc02.video01;
        ejercicioNext = EstMusc02.ejercicio02;


        TextView titulo = view.findViewById(R.id.titulo);
        // Establecer el texto de los objetos TextView
        titulo.setText(ejercicio);


        // Obtener la referencia al objeto GifImageView desde el diseño XML
        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar la URL del gif usando Glide en el objeto GifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Effectively final copies, so the info listener can capture them.
        String tituloStr = ejercicio;
        String descStr = desc;
        String gifStr = gif;
        String videoStr = video;

        ImageView I_ejer1 = view.findViewById(R.id.ejer1);
        I_ejer1.setImageResource(R.drawable.ic_tool_8);
        // Establecer el tamaño personalizado en píxeles
        int customWidthInPixels = 100;
        int customHeightInPixels = 100;
        I_ejer1.getLayoutParams().height =  customWidthInPixels;
        I_ejer1.getLayoutParams().height =  customHeightInPixels;




        LinearLayout info = view.findViewById(R.id.info);
        // Opens DetailActCls with the current exercise's titulo, desc, gif and video extras and
        // pauses the countdown; returning does not restart it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloStr);

                intent.putExtra("desc", descStr);
                intent.putExtra("gif", gifStr);
                intent.putExtra("video", videoStr);
                startActivity(intent);
            }
        });


        // get shared settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()) ;


        // parseInt throws NumberFormatException unless timeSerie is a decimal integer, and a value
        // of zero would make duration * 10 zero in the progress division.
        duration=Integer.parseInt(EstMusc02.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from where the last timer stopped; if continuar is pressed before any
                // tick has run, this is 0.
                long millisInFuture = timeRemaining; // Tiempo restante pausado
                long countDownInterval = 100; // Intervalo de cuenta regresiva

                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Código que se ejecutará en cada tick
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la barra de progreso
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            // guarda el tiempo restante para usarlo en la pausa
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Cancelar el temporizador si está en pausa
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Código que se ejecutará al finalizar la cuenta regresiva
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true, so speech plays unless the user turned it off.
                if (sharedPref.getBoolean("voz",true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag below; the running timer sees it on its next tick and
                // cancels, leaving timeRemaining as the resume point.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;

            }
        });


        ImageView left = view.findViewById(R.id.left);
        // Same behaviour as the pause button.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;

            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the current timer cancel at its next tick rather than
                // keep counting after P2 takes over.
                isPaused = true;
                isCanceled = true;
                // Both branches load P2; the voice branch first queues the pausa text joined
                // directly to the next exercise's name.
                if (sharedPref.getBoolean("voz",true)) {
                    String en_pause = getResources().getString(R.string.pausa);
                    String nextEx = ejercicioNext;
                    ttsManager.initQueue(en_pause+nextEx);
                    loadFragment(new P2());
                } else {
                    loadFragment(new P2());
                }
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize the TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // duration * 1000 is an int product widened to long, so 45 becomes 45000.
        long millisInFuture = duration * 1000; // Duración total del ejercicio
        long countDownInterval = 100; // Intervalo de cuenta regresiva

        // This first timer starts as soon as the view is created, without waiting for the user.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Código que se ejecutará en cada tick
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    // guarda el tiempo restante para usarlo en la pausa
                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancelar el temporizador si está en pausa
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Código que se ejecutará al finalizar la cuenta regresiva
                onCountdownFinish();
            }
        }.start();

        return view;
    }





    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación del GIF cuando se muestra el Fragment
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF en el onStop
        // Cuando la actividad vuelve a estar en primer plano, el GIF se reanudará automáticamente en el método onStart().

    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF en el onPause
        // Pausing the fragment, for example when DetailActCls comes to the front, stops the
        // countdown at its next tick.
        isPaused=true;
    }


    /**
     * Called from onFinish of whichever timer ran out: it resets the bar to 0, plays the whistle
     * when pito is not false, speaks the pausa text plus the next exercise when voz is not false,
     * then shows P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String en_pause = getResources().getString(R.string.pausa);
            String nextEx = ejercicioNext;
            ttsManager.initQueue(en_pause+nextEx);
            loadFragment(new P2());
        } else {
            loadFragment(new P2());
        }
    }

    /**
     * Replaces whatever is in content_main with the given fragment through the host activity's
     * support FragmentManager; getActivity() must be non-null, so the fragment must still be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

}
