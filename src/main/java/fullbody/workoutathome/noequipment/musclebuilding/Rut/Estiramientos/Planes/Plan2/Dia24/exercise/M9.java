package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P9;

/**
 * Exercise screen for the ninth exercise of Dia24. It runs a countdown of Dia24.timeSerie seconds,
 * then moves on to the rest screen P10. Pause, resume, back and next are driven by the isPaused
 * and isCanceled flags, which the timer reads on every tick.
 */
public class M9 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds the milliseconds left at the last tick that ran. Resume restarts the timer from
     * this value. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private int duration;
    String ejercicio, desc, gif, video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia24.ejercicio09;
        desc      = Dia24.desc09;
        gif       = Dia24.gif09;
        video = Dia24.video09;
        ejercicioNext = Dia24.ejercicio10;

        TextView tTitulo = view.findViewById(R.id.titulo);
        tTitulo.setText(ejercicio);

        // Configurar el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These locals are effectively final copies so the anonymous click listener below can
        // capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView equipo = view.findViewById(R.id.ejer9);
        equipo.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = equipo.getLayoutParams();
        params.height = 100; // Establece la altura deseada en píxeles

        LinearLayout relativeInfo = view.findViewById(R.id.info);
        relativeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pausar la animación mientras se muestra el detalle
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar datos adicionales al Intent
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                // Comienza la nueva actividad
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This throws NumberFormatException if timeSerie is not an integer string. The value is in
        // seconds.
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A paused timer has already cancelled itself, so resume builds a new timer from
                // timeRemaining instead of restarting the old one.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reiniciar el temporizador con el tiempo restante
                long millisInFuture = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualizar el texto del contador cuando esté en marcha y no esté pausado
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percentage of time left. For example, with duration
                            // 30: 30000 / 300 = 100 at the start, and 15000 / 300 = 50 halfway
                            // through.
                            int animationProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(animationProgress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausar el contador cuando se pause
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();

                // Anunciar por voz que se reanuda
                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = getResources().getString(R.string.sn_weiter);
                    // ttsManager is null until the end of onCreateView. That is fine here, because
                    // it is read only when the button is tapped.
                    ttsManager.initQueue(textVoz);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación
                gifImageView.stopAnimation();

                // Anunciar por voz la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textVoz);
                }

                isPaused = true;
            }
        });

        // SUBMENU
        ImageView subBack = view.findViewById(R.id.left);
        subBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops this fragment's running timer, so it cannot call
                // onCountdownFinish after the screen has been replaced.
                isPaused = true;
                isCanceled = true;
                // Anunciar por voz el ejercicio actual
                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textVoz+ejercicio);
                }
                // Back goes to P9, the rest screen that comes before this exercise.
                M9.this.loadFragment(new P9());
            }
        });

        ImageView subNext = view.findViewById(R.id.right);
        subNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Anunciar por voz el siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textVoz+ejercicioNext);
                }
                // Next skips the remaining time and goes to the rest screen before exercise ten.
                M9.this.loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so it empties from the other end as the percentage falls.
        progressBar.setRotation(180);
        // progressBar and textView must be assigned before timer.start below, because every tick
        // writes to them.
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el tiempo con la duración recibida y actualizar el texto
        long millisInFuture = duration * 1000;
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el texto del contador cuando esté en marcha y no esté pausado
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int animationProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(animationProgress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pausar el contador cuando se pause
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación al iniciar el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación al detener el fragmento (por ejemplo, si se cierra la aplicación)
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación al pausar el fragmento (por ejemplo, si se oculta la aplicación)
        gifImageView.stopAnimation();
        // Setting isPaused stops the countdown on its next tick. It does not resume by itself; the
        // continue button has to be tapped.
        isPaused = true;
    }

    // Método para manejar el evento cuando el tiempo finaliza
    private void onCountdownFinish() {
        // Reiniciar la barra de progreso
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido del pito
            SoundPool.playWhistle(getContext());
        }

        // Anunciar por voz el siguiente ejercicio
        if (sharedPref.getBoolean("voz", true)) {
            String textVoz = getResources().getString(R.string.pausa);
            ttsManager.initQueue(textVoz+ejercicioNext);
        }

        // Transicionar a la pausa del siguiente ejercicio
        loadFragment(new P10());
    }

    /**
     * Replaces whatever fragment is in content_main. getActivity() must be non-null, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
