package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P14;

/**
 * Exercise screen for slot 13 of Dia24: runs a countdown of Dia24.timeSerie seconds, then moves on
 * to P14. The left arrow goes to P13 and the right arrow goes to P14.
 */
public class M13 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Inicializar isPaused en false
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the running timer last ticked. The resume button restarts from this
     * value. It stays 0 until the first tick, so resuming before that builds a zero-length timer
     * that finishes at once.
     */
    private long timeRemaining = 0;

    /**
     * Copied from the static Dia24 fields each time the view is created. ejercicioNext is the name
     * announced when leaving for P14.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia24.ejercicio13;
        desc = Dia24.desc13;
        gif = Dia24.gif13;
        video = Dia24.video13;
        ejercicioNext = Dia24.ejercicio14;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous click listener can capture them. They keep the values read
        // when the view was built.
        final String detailTitulo = ejercicio;
        final String detailDesc = desc;
        final String detailGif = gif;
        final String detailVideo = video;


        ImageView imageView = rootView.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8); // Usar setImageResource para establecer el recurso vectorial
        // The height is set in raw pixels, not dp, so the on-screen size depends on screen
        // density.
        imageView.getLayoutParams().height = 100; // Establecer la altura deseada para el ImageView
        LinearLayout cardView = rootView.findViewById(R.id.info);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The running timer stops itself on its next tick,
                // within 100 ms, when it sees the flag.
                isPaused = true; // Pausar ejercicio al mostrar la información
                Intent ActivityDetail = new Intent(getContext(), DetailActCls.class);
                ActivityDetail.putExtra("titulo", detailTitulo);
                ActivityDetail.putExtra("desc", detailDesc);
                ActivityDetail.putExtra("gif", detailGif);
                ActivityDetail.putExtra("video", detailVideo);
                startActivity(ActivityDetail);
            }
        });


        // Obtener referencia a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer. A value of 0 would
        // make the progress divisor below zero.
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView imageView2 = rootView.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Reanudar ejercicio
                isCanceled = false; // Reiniciar isCanceled
                // Each resume starts a new timer for the saved remaining time. The old one has
                // already cancelled itself, because it stops on any tick while paused. Pressing
                // resume twice without pausing leaves two timers running, and both will call
                // onCountdownFinish.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives percent remaining on a 0–100 scale, because duration * 10 is
                            // one percent of the total milliseconds. Example: duration 30 and
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Verificar si el modo de voz está activado antes de reproducir la voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir la voz solo si el modo de voz está activado
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in this method, before any click can
                    // happen, so it is not null here.
                    ttsManager.initQueue(textWeiter);
                }
            }
        });

        ImageView imageView3 = rootView.findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Verificar si el modo de voz está activado antes de reproducir la voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir la voz solo si el modo de voz está activado
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }
                isPaused = true; // Pausar ejercicio
            }
        });

        ImageView imageView4 = rootView.findViewById(R.id.left);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar ejercicio
                // isCanceled, unlike isPaused, is only cleared by the resume button. It marks that
                // this screen is being left.
                isCanceled = true; // Cancelar el temporizador al cambiar de fragmento

                // Verificar si el modo de voz está activado antes de reproducir la voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir la voz solo si el modo de voz está activado
                    String textPause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textPause + ejercicio);
                }
                // Going back replaces this fragment with P13, the screen that comes before slot
                // 13.
                loadFragment(new P13());
            }
        });

        ImageView imageViewRight = rootView.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar ejercicio
                isCanceled = true; // Cancelar el temporizador al cambiar de fragmento

                // Verificar si el modo de voz está activado antes de reproducir la voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir la voz solo si el modo de voz está activado
                    String textPause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textPause + ejercicioNext);
                }
                loadFragment(new P14());
            }
        });




        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as the remaining
        // percentage falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Initialize and setup the Text to Speech engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built, with no user action. duration *
        // 1000 is int arithmetic, so 30 s becomes 30000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancel() is called from inside the tick. After that the timer never reaches
                    // onFinish, so pausing also stops the automatic move to the next screen.
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar el GIF solo si la actividad está en ejecución
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF para liberar recursos cuando la actividad se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF para evitar consumo de recursos cuando la actividad está en pausa
        gifImageView.stopAnimation();
        // Leaving the screen, for example to open the detail activity, pauses the countdown. It
        // does not restart on return; only the resume button restarts it.
        isPaused = true; // Pausar ejercicio
    }

    /**
     * Runs when a timer reaches zero without being cancelled. It plays the whistle and announces
     * the next exercise, depending on the "pito" and "voz" settings (both on by default), then
     * opens P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Verificar si el modo de tono está activado antes de reproducir el sonido
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido solo si el modo de tono está activado
            SoundPool.playWhistle(getContext());
        }

        // Verificar si el modo de voz está activado antes de reproducir la voz
        if (sharedPref.getBoolean("voz", true)) {
            // Reproducir la voz solo si el modo de voz está activado
            String textPause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(textPause + ejercicioNext);
        }
        loadFragment(new P14());
    }

    /**
     * Swaps the fragment in content_main. There is no back-stack entry, so system back does not
     * return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
