package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.exercise.ExerciseTimerTwoFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.exercise.ExerciseTimerThreeFragment;

/**
 * Rest countdown shown before the third exercise of this day. It reads ejercicio02 as the previous
 * exercise and ejercicio03 as the upcoming one. "Previous" goes to ExerciseTimerTwoFragment, while
 * "next" and timeout go
 * to ExerciseTimerThreeFragment.
 */
public class P3 extends Fragment {
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Timers do not stop on their own. Every tick checks isPaused and isCanceled and cancels
     * within 100 ms of either being set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Saved on each running tick and used as the starting value when "Continuar" resumes. If it is
     * pressed before any tick, the resumed timer starts from 0.
     */
    private long timeRemaining = 0L;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, taken from Dia17.timePause.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia17.ejercicio02;
        ejercicioName = Dia17.ejercicio03;
        ejercicioDesc = Dia17.desc03;
        ejercicioGif = Dia17.gif03;
        ejercicioVideo = Dia17.video03;

        // Encuentra y establece el texto del TextView para el título
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        // Carga el GIF con Glide en tu GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // menu de ampliacion
        ImageView reps = view.findViewById(R.id.ejer3);
        reps.setImageResource(R.drawable.ic_ejercicios);
        reps.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = reps.getLayoutParams();
        // Height in pixels for this screen's entry ejer3 in the exercise menu, marking the current
        // exercise.
        layoutParams.height = 100;

        // Establece un OnClickListener en el LinearLayout de información
        LinearLayout info = view.findViewById(R.id.info);
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown stays stopped while the detail activity is shown. Only "Continuar"
                // restarts it.
                isPaused = true;
                // Cuando se hace clic en la información, inicia la actividad de detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Throws NumberFormatException if timePause is not an integer string, so no timer is
        // started.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Para que vaya en sentido contrario a las agujas del reloj
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Inicia el TTSManager y le pasa el contexto de la aplicación
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 45 seconds gives 45000 ms.
        long msInFut = duration * 1000;


        // ********************* botones del teclado ****************************
        // Implementa el listener para el botón "Pausar"
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(view2 -> {
            gifImageView.stopAnimation();
            isPaused = true;

            // Si isMute es verdadero, se salta la reproducción del audio
            if (sharedPref.getBoolean("voz", true)) {
                // Mensaje del audio
                String pause = getResources().getString(R.string.sn_pause);
                // Agrega el mensaje a la cola de reproducción
                ttsManager.initQueue(pause);
            }
        });

        // Implementa el listener para el botón "Skip to previous exercise"
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(view2 -> {
            isPaused = true;
            // Setting both flags makes the live timer cancel itself, so its onFinish cannot load
            // another fragment after this replacement.
            isCanceled = true;

            // Si isMute es verdadero, se salta la reproducción del audio
            if (sharedPref.getBoolean("voz", true)) {
                // Mensaje del audio
                String nombre = ejercicio0Name;
                // Agrega el mensaje a la cola de reproducción
                ttsManager.initQueue(nombre);
            }

            // Crea una nueva instancia de un fragmento
            ExerciseTimerTwoFragment fragment = new ExerciseTimerTwoFragment();
            // Cambia el fragmento actual por el nuevo
            loadFragment(fragment);
        });

        // Implementa el listener para el botón "Skip to next exercise"
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(view2 -> {
            isPaused = true;
            isCanceled = true;

            // Si isMute es verdadero, se salta la reproducción del audio
            if (sharedPref.getBoolean("voz", true)) {
                // Mensaje del audio
                String nombre = ejercicioName;
                // Agrega el mensaje a la cola de reproducción
                ttsManager.initQueue(nombre);
            }

            // Crea una nueva instancia de un fragmento
            ExerciseTimerThreeFragment fragment = new ExerciseTimerThreeFragment();
            // Cambia el fragmento actual por el nuevo
            loadFragment(fragment);
        });

        // Implementa el listener para el botón "Continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(view2 -> {
            // Si isMute es verdadero, se salta la reproducción del audio
            if (sharedPref.getBoolean("voz", true)) {
                // Mensaje del audio
                String continuar1 = getResources().getString(R.string.sn_weiter);
                // Agrega el mensaje a la cola de reproducción
                ttsManager.initQueue(continuar1);
            }

            gifImageView.startAnimation();
            // Both flags are cleared first, or the new timer would cancel on its first tick.
            isPaused = false;
            isCanceled = false;
            // Crea una nueva instancia de CountDownTimer con el tiempo restante
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    // Si isPaused o isCanceled es verdadero, detiene el temporizador
                    if (isPaused || isCanceled) {
                        this.cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives a 100-to-0 scale. With duration 45, 45000 / 450 = 100 at the start
                        // and 9000 / 450 = 20 near the end.
                        int finishedSeconds = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(finishedSeconds);
                        // Guarda el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    // Crea una nueva instancia de un fragmento
                    ExerciseTimerThreeFragment fragment = new ExerciseTimerThreeFragment();
                    // Cambia el fragmento actual por el nuevo
                    loadFragment(fragment);
                }
            }.start();
        });


        // Inicia el CountDownTimer
        new CountDownTimer(msInFut, 100) {
            // The first timer, starting from the full rest length with 100 ms ticks.
            public void onTick(long millisUntilFinished) {
                // Si isPaused es verdadero o isCanceled es verdadero, detiene el temporizador
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int finishedSeconds = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(finishedSeconds);
                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle is on unless "pito" has been stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproduce el silbato
                    SoundPool.playWhistle(getContext());
                }

                // Si isMute es verdadero, se salta la reproducción del audio
                if (sharedPref.getBoolean("voz", true)) {
                    // Mensaje del audio
                    String nombre = ejercicioName;
                    // Agrega el mensaje a la cola de reproducción
                    ttsManager.initQueue(nombre);
                }
                // The final tick can leave progress above 0, so it is reset before moving on.
                progressBar.setProgress(0);

                // Crea una nueva instancia de un fragmento
                ExerciseTimerThreeFragment fragment = new ExerciseTimerThreeFragment();
                // Cambia el fragmento actual por el nuevo
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF
        gifImageView.stopAnimation();
        // The countdown stops when the screen is left. onStart later resumes only the GIF, not the
        // timer.
        isPaused = true;
    }


    /**
     * Replaces whatever is in content_main. The fragment must still be attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        // Obtén la referencia a la actividad
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
