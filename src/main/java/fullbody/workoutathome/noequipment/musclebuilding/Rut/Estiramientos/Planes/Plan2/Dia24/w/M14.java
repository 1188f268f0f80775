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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P15;

/**
 * Exercise screen for slot 14: a countdown of Dia24.timeSerie seconds, then P15. The left arrow
 * goes to P14 and the right arrow goes to P15.
 */
public class M14 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Inicializar isPaused en false
    private boolean isCanceled = false;
    /**
     * Saved remaining milliseconds. The resume button restarts from this value, and it is 0 before
     * the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia24.ejercicio14;
        desc = Dia24.desc14;
        gif = Dia24.gif14;
        video = Dia24.video14;
        ejercicioNext = Dia24.ejercicio15;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String detailTitulo = ejercicio;
        final String detailDesc = desc;
        final String detailGif = gif;
        final String detailVideo = video;


        ImageView imageView = rootView.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8); // Usar setImageResource para establecer el recurso vectorial
        imageView.getLayoutParams().height = 100; // Establecer la altura deseada para el ImageView
        LinearLayout cardView = rootView.findViewById(R.id.info);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Sets the flag only. The timer notices it on its next 100 ms tick and cancels
                // itself.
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

        // Parsed on every view creation. A non-numeric value throws, and zero breaks the progress
        // division.
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView imageView2 = rootView.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Reanudar ejercicio
                isCanceled = false; // Reiniciar isCanceled
                // A fresh timer is built from timeRemaining. Resuming twice in a row without a
                // pause leaves two live timers.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full duration still left. Example: 20 s total with
                            // 5000 ms left gives 5000 / 200 = 25.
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
                isCanceled = true; // Cancelar el temporizador al cambiar de fragmento

                // Verificar si el modo de voz está activado antes de reproducir la voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir la voz solo si el modo de voz está activado
                    String textPause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textPause + ejercicio);
                }
                // Back to P14, the screen before this exercise. The spoken text uses the current
                // exercise name.
                loadFragment(new P14());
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
                loadFragment(new P15());
            }
        });




        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is flipped 180 degrees so it drains in the opposite direction.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Initialize and setup the Text to Speech engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts immediately on view creation. The total time in ms is computed in int: duration *
        // 1000.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A cancelled timer skips onFinish, so no automatic advance happens while
                    // paused.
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
        // Pausing the fragment sets isPaused. The user must press resume to continue, since
        // nothing restarts the timer here.
        isPaused = true; // Pausar ejercicio
    }

    /**
     * Called only when a timer runs to zero. It plays the optional whistle, speaks the next
     * exercise name, then replaces this screen with P15.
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
        loadFragment(new P15());
    }

    /**
     * replace without addToBackStack, so system back skips this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
