package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.exercise;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.pause.ExercisePauseFragment2;

/**
 * One timed exercise, the first of the routine. When its countdown ends or it is skipped, the
 * pause fragment ExercisePauseFragment2 replaces it.
 */
public class M1 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager mTtsManager = null;
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * isPaused and isCanceled are polled by the running timer on each tick. Setting either stops
     * that timer on its next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick. Continuar restarts from this value, so a pause
     * resumes where it stopped.
     */
    private long timeRemaining = 0;

    private TextView textView;
    private GifImageView gifImageView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The content is copied from static fields when the view is created. Later changes to
        // those fields do not reach a shown fragment.
        ejercicio = M6_5Activity.ejercicio01;
        desc = M6_5Activity.desc01;
        gif = M6_5Activity.gif01;
        video = M6_5Activity.video01;
        ejercicioNext = M6_5Activity.ejercicio02;

        TextView tvEjer = view.findViewById(R.id.titulo);
        tvEjer.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String title =  ejercicio;
        final String description =  desc;
        final String gifImage =  gif;
        final String videoYt =  video;

        ImageView img1 = view.findViewById(R.id.ejer1);
        img1.setImageResource(R.drawable.ic_tool_8); // Asigna el recurso drawable al ImageView
        ViewGroup.LayoutParams layoutParams1 = img1.getLayoutParams(); // Obtén los parámetros de diseño de la vista
        // Height is set in pixels, not dp, and only takes effect on the next layout pass.
        layoutParams1.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown, so time does not run out
                // while the user reads.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifImage);
                intent.putExtra("video", videoYt);
                startActivity(intent);
            }
        });

        // access shared preferences for the voice and whistle options
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a whole number of seconds. Otherwise parseInt throws and the
        // fragment fails to create its view.
        duration = Integer.parseInt(M6_5Activity.timeSerie);

        // Obtiene el ImageView del botón "Continuar" y establece un OnClickListener.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Cuando se hace clic en el botón "Continuar", crea un nuevo temporizador con el tiempo restante y lo inicia nuevamente.
                long timeRemaining = M1.this.timeRemaining;
                // A fresh timer is needed because a cancelled one is not reused. It ticks every
                // 100 ms, like the first one.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Cada vez que el temporizador se actualiza, verifica si la variable isPaused es verdadera o si la variable isCanceled es verdadera y cancela el temporizador si alguna de estas dos condiciones es verdadera.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Si isPaused e isCanceled son ambos falsos, actualiza el TextView con el tiempo restante y actualiza el progreso del ProgressBar.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This scales the remaining time to a 0 to 100 range. For example,
                            // with duration 30, 30000 ms / 300 = 100 at start and 15000 / 300 = 50
                            // halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M1.this.timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Cuando el temporizador finaliza, llama al método onCountdownFinish() para reiniciar el ProgressBar y pasar a la pausa.
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // Voice prompts default to on when the "voz" key has never been saved.
                if (sharedPref.getBoolean("voz",true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // Relies on mTtsManager being created further down in onCreateView, which
                    // always happens before any click can arrive.
                    mTtsManager.initQueue(sn_weiter);
                }

            }
        });

        // Obtiene el ImageView del botón "Pausa" y establece un OnClickListener.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Si se hace clic en el botón "Pausa", pausa el ProgressBar y establece isPaused en verdadero.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    mTtsManager.initQueue(sn_pause);
                }
                // Only the flag is set; the timer stops itself on its next tick, and timeRemaining
                // keeps the last value it saved.
                isPaused = true;
            }
        });

        // Obtiene el ImageView del botón izquierdo, que también pausa el ejercicio.
        ImageView buttLeft = view.findViewById(R.id.left);
        buttLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa el ProgressBar y establece isPaused en verdadero.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    mTtsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });


        ImageView buttRight = view.findViewById(R.id.right);
        buttRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene el temporizador y pasa directamente a la pausa antes del siguiente ejercicio.
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick, so it cannot
                // also fire onFinish and load ExercisePauseFragment2 a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String sigEjer = ejercicioNext;
                    // Announces the pause together with the name of the next exercise, the same as
                    // a normal finish.
                    mTtsManager.initQueue(pausa + sigEjer);
                }
                loadFragment(new ExercisePauseFragment2());

            }
        });

        // Obtiene el ProgressBar y el TextView para mostrar el tiempo restante.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 makes the bar drain from the opposite side as progress falls from 100 to
        // 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializa el TTSManager para realizar el anuncio
        mTtsManager = new TTSManager();
        // The TTS manager is set up before the timer starts, so a spoken prompt can be issued from
        // the first tick onward.
        mTtsManager.init(getContext());

        // Crea un nuevo temporizador con el tiempo de inicio y el intervalo de tiempo especificados.
        long timeUntilFinished = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timeUntilFinished, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cada vez que el temporizador se actualiza, verifica si la variable isPaused es verdadera o si la variable isCanceled es verdadera y cancela el temporizador si alguna de estas dos condiciones es verdadera.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Si isPaused e isCanceled son ambos falsos, actualiza el TextView con el tiempo restante y actualiza el progreso del ProgressBar.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on each tick, so a pause loses at most about one 100 ms tick.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Cuando el temporizador finaliza, llama al método onCountdownFinish() para reiniciar el ProgressBar y pasar a la pausa.
                onCountdownFinish();
            }
        };

        // Comienza el temporizador.
        countDownTimer.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif runs only while the fragment is visible. onStop and onPause stop it again.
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
        // Pausa la animación del GIF cuando se pausa el fragmento
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. It does not resume on return until Continuar is
        // pressed.
        isPaused = true;
    }


    /**
     * Runs when a timer reaches zero without being cancelled. It clears the bar, plays the chosen
     * cues and moves to the pause screen.
     */
    private void onCountdownFinish() {
        // Reinicia el ProgressBar.
        progressBar.setProgress(0);
        // Emite un sonido de pito si el usuario ha seleccionado esta opción en las preferencias.
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String pausa = getResources().getString(R.string.pausa);
            String sigEjer = ejercicioNext;
            mTtsManager.initQueue(pausa + sigEjer);
        }
        // Replacing the fragment ends this exercise; the pause fragment takes over the same
        // container.
        loadFragment(new ExercisePauseFragment2());
    }


    //Para los fragments
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Uses the host activity's manager, so it needs the fragment to still be attached.
        // getActivity() returns null after detach.
        fragmentTransaction.commit(); // save the changes
    }


}
