package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed screen for exercise 8 of the day. It counts down Dia06ActTime.timeSerie seconds, then
 * moves on to P9; the arrows go to P8 or P9.
 */
public class M8 extends Fragment  {

    String ejercicio, desc, gif, video;
    String ejercicioNext;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;//para las opciones
    private boolean isPaused = false; // Variable para verificar si se ha presionado el botón de pausa
    private boolean isCanceled = false; // Variable para verificar si se ha presionado el botón de parar
    /**
     * Remaining milliseconds from the last tick that ran. The resume button restarts from this
     * value, so it stays 0 until the first timer has ticked once.
     */
    private long timeRemaining = 0; // Variable para guardar el tiempo restante

    public M8() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data is read from static fields of Dia06ActTime. These must be set before
        // this fragment is created.
        ejercicio = Dia06ActTime.ejercicio08;
        desc = Dia06ActTime.desc08;
        gif = Dia06ActTime.gif08;
        video = Dia06ActTime.video08;
        ejercicioNext = Dia06ActTime.ejercicio09;

        // Acceder e asignar nombre de ejercicio
        TextView titulo08 = rootView.findViewById(R.id.titulo);
        titulo08.setText(ejercicio);

        // Cargar la imagen GIF utilizando Glide y GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        String tittle = ejercicio;
        String desc01 = desc;
        String gif01 = gif;
        String video01 = video;
        // Acceder the image view ImageView
        ImageView ejer8 = rootView.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8); // Asignar el ícono
        // The height is written straight into the layout params without calling requestLayout, so
        // it only takes effect on the next layout pass.
        ejer8.getLayoutParams().height = 100; // Cambiar la altura a 100

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        // Opening the detail screen sets isPaused. The running timer then cancels itself on its
        // next tick, and the user must press resume to go on.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tittle);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Preferences "voz" (spoken cues) and "pito" (whistle) both default to true when not set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración del temporizador desde Dia06ActTime
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        // Iniciar temporizador
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        // Resume builds a new timer from timeRemaining rather than restarting the old one, because
        // a timer stops itself by calling cancel() from onTick once isPaused or isCanceled is set.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo CountDownTimer con el tiempo restante
                long millisInFuture = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress as a percent of the full duration. For example, with
                            // duration 30 the divisor is 300: at 15000 ms left the progress is 50,
                            // and at 29950 ms it is 99.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante para poder continuar más tarde si se pausa
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se pausó o se canceló el temporizador, detenerlo
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Implementar lo que se debe hacer una vez que el temporizador haya finalizado
                        onCountdownFinish();
                    }
                };

                timer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continue = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView. The click can only
                    // happen after the view is returned, so it is never null here.
                    ttsManager.initQueue(sn_continue);
                }
            }
        });

        // Agregar el listener al botón de pausa
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        // Pause only raises the flag. The timer stops on its next tick, up to 100 ms later, and
        // keeps the last saved timeRemaining.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación
                gifImageView.stopAnimation();
                // Notificar al temporizador que se ha presionado el botón de pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        // Setting isCanceled as well as isPaused makes sure this fragment's timer cannot reach
        // onFinish and load P9 after the manual move.
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador y comenzar P8
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    ttsManager.initQueue(pause +name);
                }

                // Crear el fragmento
                Fragment fragmentLeft = new P8();

                // Cargar el fragmento utilizando el método loadFragment
                loadFragment(fragmentLeft);
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador y comenzar P9
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String nameNext = ejercicioNext;
                    ttsManager.initQueue(pause + nameNext);
                }
                // Crear el fragmento
                Fragment fragmentRight = new P9();

                // Cargar el fragmento utilizando el método loadFragment
                loadFragment(fragmentRight);
            }
        });

        // Referencia al objeto de ProgressBar en tu Fragment
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so that it empties toward the other side as the remaining
        // percent drops.
        progressBar.setRotation(180f);

        // Referencia al objeto TextView en tu Fragment
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Crear un TTSManager y acceder al método init en el Fragment
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear un temporizador y mostrar el progreso en el ProgressBar
        long millisInFuture = duration * 1000; // Duración del temporizador en milisegundos
        long countDownInterval = 100; // Intervalo en el que se actualiza el contador en milisegundos

        // The timer starts as soon as the view is created, without waiting for a press on resume.
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el porcentaje de tiempo restante en el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante para poder continuar más tarde si se pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se pausó o se canceló el temporizador, detenerlo
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Implementar lo que se debe hacer una vez que el temporizador haya finalizado
                // Por ejemplo: llamar al siguiente Fragment, actualizar el progreso del ejercicio, etc.
                onCountdownFinish();
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Asegúrate de que la imagen GIF esté activa cuando el usuario esté en el Fragment
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Asegúrate de detener la imagen GIF cuando el usuario salga del Fragment
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la imagen GIF cuando el Fragment se pausa
        gifImageView.stopAnimation();
        // Leaving the screen, for example to DetailActCls, stops the timer on its next tick, so it
        // must be resumed by hand.
        isPaused = true;
    }

    /**
     * Runs only when a timer counts down to zero without being paused or canceled. It goes forward
     * to P9, the same target as the right arrow.
     */
    private void onCountdownFinish() {
        // Reiniciar la barra de progreso
        progressBar.setProgress(0);

        // Reproducir un sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String nameNext = ejercicioNext;
            ttsManager.initQueue(pause + nameNext);
        }
        // Cambiar el Fragment actual al siguiente paso en Dia06ActTime
        Fragment nextFragment = new P9();
        loadFragment(nextFragment);
    }

    /**
     * Replaces whatever is in R.id.content_main. Nothing is added to the back stack, so Back does
     * not return to this exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
