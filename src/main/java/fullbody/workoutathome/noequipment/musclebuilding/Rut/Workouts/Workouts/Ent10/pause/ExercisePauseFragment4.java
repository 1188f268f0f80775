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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w.M3;

/**
 * Rest screen shown before the exercise stored in the Ent10Activity "04" fields; "left" returns to
 * M3, while "right" and the end of the countdown go on to
 * M4.
 */
public class ExercisePauseFragment4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Both flags are read on every tick of the running timer; setting either one makes that timer
     * cancel itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para indicar si el CountDownTimer debe ser cancelado
    /**
     * Last millisecond count a timer reported while running; "continuar" restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa el CountDownTimer


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds the previous exercise name, spoken when the user goes back with
        // "left".
        ejercicio0Name = Ent10Activity.ejercicio03;
        ejercicioName = Ent10Activity.ejercicio04;
        ejercicioDesc = Ent10Activity.desc04;
        ejercicioGif = Ent10Activity.gif04;
        ejercicioVideo = Ent10Activity.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);


        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView ejerImageView = view.findViewById(R.id.ejer4);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios); // Cargar la imagen PNG
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Cambiar el color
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
                // Opening the detail screen stops the countdown; only "continuar" restarts it.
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
        // timePause is read as whole seconds; a non-numeric value throws here, and 0 makes the
        // progress formula divide by zero.
        duration = Integer.parseInt(Ent10Activity.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar visibly empties from the opposite side as the progress value falls.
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

                // The running timer only stops at its next tick, because it checks this flag then.
                isCanceled = true; // Marcar que el CountDownTimer debe ser cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    String vozName = ejercicio0Name;
                    ttsManager.initQueue(vozName);
                }
                loadFragment(new M3());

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
                loadFragment(new M4());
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
                // Only this handler clears the pause flags; the other buttons and onPause only set
                // them.
                gifImageView.startAnimation(); // Reanudar la animación del GIF
                isPaused = false; // Marcar que la pausa se reanudó
                isCanceled = false; // Marcar que el contador no está cancelado
                // Obtener el tiempo restante cuando se pausa el CountDownTimer
                long timeRemaining = ExercisePauseFragment4.this.timeRemaining;

                // A fresh timer is created on each resume; pressing "continuar" twice without
                // pausing runs two timers that both load M4 when they finish.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Solo actualizar los textos si el temporizador no está pausado o cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is milliseconds per percent; with duration 20, 5000 ms
                            // left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // La barra de progreso decrece proporcionalmente al tiempo restante
                            progressBar.setProgress(progress);
                            ExercisePauseFragment4.this.timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // No whistle or voice cue is played here, unlike when the first timer
                        // finishes.
                        loadFragment(new M4());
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
                    // naturally.
                    SoundPool.playWhistle(getContext());
                }

                // Reproducir texto del nombre del ejercicio si la configuración está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNameTTS = ejercicioName;
                    ttsManager.initQueue(ejercicioNameTTS);
                }

                progressBar.setProgress(0);

                loadFragment(new M4());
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
        // Leaving the screen stops the countdown for good; the user has to press "continuar" to
        // resume.
        isPaused = true; // Marcar que la pausa está en curso
    }

    //Cambio de pantalla, fragment
    public void loadFragment(Fragment fragment) {
        // Not added to the back stack; getActivity() is null if a late timer finishes after the
        // fragment is detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
