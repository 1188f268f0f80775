package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.Ent10Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w.M3;

/**
 * Rest screen shown before the exercise stored in the Ent10Activity "03" fields; "left" goes back
 * to the previous step, "right" and the end of the countdown go on to
 * M3.
 */
public class ExercisePauseFragment3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Both flags are read on every tick of the running timer; setting either one makes that timer
     * cancel itself on its next tick instead of being cancelled directly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para indicar si el CountDownTimer debe ser cancelado
    /**
     * Last millisecond count a timer reported while running; "continuar" starts a fresh timer from
     * this value, so it is the only state carried across a pause.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa el CountDownTimer

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds the previous exercise name, spoken when the user goes back with the
        // "left" button.
        ejercicio0Name = Ent10Activity.ejercicio02;
        ejercicioName = Ent10Activity.ejercicio03;
        ejercicioDesc = Ent10Activity.desc03;
        ejercicioGif = Ent10Activity.gif03;
        ejercicioVideo = Ent10Activity.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        // gif para el entrenamiento
        gifImageView = view.findViewById(R.id.gifImageView);


        Glide.with(this).load(ejercicioGif).into(gifImageView);



        ImageView ejerImageView = view.findViewById(R.id.ejer3);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios); // Cargar la imagen PNG
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Cambiar el color
        // Height is set in pixels; changing layout params after inflation takes effect at the next
        // layout pass.
        ejerImageView.getLayoutParams().height = 100; // Establecer la altura

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation(); // Detener la animación del GIF
                // Opening the detail screen stops the countdown, so the rest does not run out
                // while the user reads; only "continuar" restarts it.
                isPaused = true; // Marcar que la pausa está en curso

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = (TextView) view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is read as whole seconds; a non-numeric value throws NumberFormatException
        // here, and a value of 0 leads to a division by zero in the progress formula on the first
        // tick.
        duration = Integer.parseInt(Ent10Activity.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar visibly empties from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Convertir la duración a milisegundos
        long durationInMillis = duration * 1000;

        ImageView image2 =  view.findViewById(R.id.pausa);
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener la animación del GIF
                isPaused = true; // Marcar que la pausa está en curso

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView image3 =  view.findViewById(R.id.left);
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Marcar que la pausa está en curso

                // Cancelling relies on the timer checking this flag on its next tick, so one more
                // tick may already be queued when the new fragment is loaded.
                isCanceled = true; // Marcar que el CountDownTimer debe ser cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    String vozName = ejercicio0Name;
                    ttsManager.initQueue(vozName);
                }
                loadFragment(new M2());

            }
        });

        ImageView image4 =  view.findViewById(R.id.right);
        image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Marcar que la pausa está en curso
                isCanceled = true; // Marcar que el CountDownTimer debe ser cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    String vozName = ejercicioName;
                    ttsManager.initQueue(vozName);
                }
                loadFragment(new M3());
            }
        });

        ImageView image5 =  view.findViewById(R.id.continuar);
        image5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Only this handler clears the pause flags; every other button and onPause only
                // set them.
                gifImageView.startAnimation(); // Reanudar la animación del GIF
                isPaused = false; // Marcar que la pausa se reanudó
                isCanceled = false; // Marcar que el contador no está cancelado
                // Obtener el tiempo restante cuando se pausa el CountDownTimer
                long timeRemaining = ExercisePauseFragment3.this.timeRemaining;

                // A new timer is created on each resume because the earlier one cancelled itself;
                // pressing "continuar" twice without pausing starts two timers that both write
                // timeRemaining and both load the next fragment when they finish.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Solo actualizar los textos si el temporizador no está pausado o cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is milliseconds per percent, so the bar runs from 100
                            // down to 0; with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // La barra de progreso decrece proporcionalmente al tiempo restante
                            progressBar.setProgress(progress);
                            ExercisePauseFragment3.this.timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer, the resumed timer plays no whistle or voice cue
                        // before moving on.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });
        // Configurar el temporizador para la pausa
        CountDownTimer preCount = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Comprobar si el temporizador está en pausa
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // La barra de progreso decrece proporcionalmente al tiempo restante
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reproducir el pitido de finalización de la pausa
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and the exercise name are played only when the rest runs out
                    // naturally, not when the user skips with "left" or "right".
                    SoundPool.playWhistle(getContext());
                }

                // Reproducir texto del nombre del ejercicio si la configuración está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNameTTS = ejercicioName;
                    ttsManager.initQueue(ejercicioNameTTS);
                }

                progressBar.setProgress(0);

                //Cargar proximo ejercicio
                loadFragment(new M3());
            }
        };

        // Iniciar el temporizador de pausa
        preCount.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF
        // Leaving the screen stops the countdown for good, because the timer cancels itself on its
        // next tick; the user has to press "continuar" to resume.
        isPaused = true; // Marcar que la pausa está en curso
    }

    //Cambio de pantalla, fragment
    public void loadFragment(Fragment fragment) {
        // Replacing without addToBackStack means Back does not return to this rest screen;
        // getActivity() is null if this runs after the fragment is detached, for example when a
        // late timer finishes.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
