package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.M4_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M13;

/**
 * Rest screen before exercise 13. Counts down the pause read from M4_3Activity, then replaces
 * itself with M13 in content_main. Left goes back to M12, right skips ahead to M13.
 */
public class P13 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M4_3Activity.ejercicio12;
        ejercicioName = M4_3Activity.ejercicio13;
        ejercicioDesc = M4_3Activity.desc13;
        ejercicioGif = M4_3Activity.gif13;
        ejercicioVideo = M4_3Activity.video13;

        TextView exerciseName = view.findViewById(R.id.titulo);
        exerciseName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imgEjer = view.findViewById(R.id.ejer13);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Obtener el LayoutParams actual de ImageView
        ViewGroup.LayoutParams layoutParams = imgEjer.getLayoutParams();
        // Asignar el alto deseado en píxeles
        layoutParams.height = 100; // Asignar aquí el valor de alto deseado

        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here keeps the rest timer from loading the next fragment while the
                // detail screen is open.
                isPaused = true;

                // Cuando hagas clic en el layout, navega a la nueva actividad

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agrega los datos que deseas pasar a la nueva actividad
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        // Vamos a leer la configuración
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración del temporizador en segundos
        duration = Integer.parseInt(M4_3Activity.timePause);

        //we don't use an horizontal progress bar, but a circular one
        progressBar = view.findViewById(R.id.progressBar);
        // voy a cambiar el estilo aqui para la circular
        progressBar.setRotation(180F);


        // El Texto del temporizador
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // La duración tiene que ser convertida a milisegundos
        long totalDuration = duration * 1000;

        view.findViewById(R.id.pausa).setOnClickListener(v -> {
            // Pausar el gif
            gifImageView.stopAnimation();
            isPaused = true;
            // Avisar
            if (sharedPref.getBoolean("voz", true)) {
                // pause
                String message = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(message);
            }
        });

        view.findViewById(R.id.left).setOnClickListener(v -> {
            // Detener el temporizador actual
            isPaused = true;
            // isCanceled stops the running timer at its next tick, so it cannot call loadFragment
            // after this screen has been replaced.
            isCanceled = true;
            // Avisar
            if (sharedPref.getBoolean("voz", true)) {
                // Usa el nombre del ejercicio que corresponde
                String message = ejercicio0Name;
                ttsManager.initQueue(message);
            }
            loadFragment(new M12());
        });

        view.findViewById(R.id.right).setOnClickListener(v -> {
            // Detener el temporizador actual
            isPaused = true;
            isCanceled = true;
            // Avisar
            if (sharedPref.getBoolean("voz", true)) {
                // Usa el nombre del ejercicio que corresponde
                String message = ejercicioName;
                ttsManager.initQueue(message);
            }
            loadFragment(new M13());
        });

        view.findViewById(R.id.continuar).setOnClickListener(v -> {
            // Avisar
            if (sharedPref.getBoolean("voz", true)) {
                // weiter
                String message = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(message);
            }

            // Reanudar el gif
            gifImageView.startAnimation();
            // Both flags must be cleared before the new timer starts, or its first tick would
            // cancel it at once.
            isPaused = false;
            isCanceled = false;

            // Continuar con el temporizador desde el momento en que se pausó
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Without this check the resumed timer would keep running after pausa or
                    // left/right, and its onFinish would load M13 over whatever was shown.
                    if (isPaused || isCanceled) {
                        // Pausar el temporizador si isPaused es verdadero o cancelar si isCanceled es verdadero
                        cancel();
                    } else {
                        // Actualizar el contador y la barra de progreso
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives a 0..100 scale when the bar's max is 100: for a 30 s pause, 15000
                        // ms / (30 * 10) = 50. A duration of 0 makes this divide by zero.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Actualizar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }
                }

                // Unlike the first timer, this finish plays no whistle and speaks nothing.
                @Override
                public void onFinish() {
                    // Cargar el siguiente fragmento después de que el temporizador haya terminado
                    loadFragment(new M13());
                }
            }.start();
        });

        // En el onCreateView, al final creamos el temporizador
        new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A CountDownTimer cannot be paused, so pausing cancels it on the next tick and
                // keeps timeRemaining; continuar then starts a new timer from that value.
                if (isPaused || isCanceled) {
                    // Pausar el temporizador si isPaused es verdadero o cancelar si isCanceled es verdadero
                    cancel();
                } else {
                    // Actualizar el contador y la barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same 0..100 scale as on resume: 30 s pause with 24000 ms left gives 24000 /
                    // 300 = 80.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Saber si tenemos el pito en la configuración
                if (sharedPref.getBoolean("pito", true)) {
                    // Make sound when timer ends
                    SoundPool.playWhistle(getContext());
                }
                // Avisar
                if (sharedPref.getBoolean("voz", true)) {
                    // Usa el nombre del ejercicio que corresponde
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                // Clears the bar because the last tick can come before 0 ms.
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        }.start();

        return view;
    }


    // Agregar métodos de ciclo de vida para manejar el recurso de GIF
    @Override
    public void onStart() {
        super.onStart();
        // Comenzar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF para liberar recursos
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the screen, including opening DetailActCls, pauses the countdown; it resumes
        // only through continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
