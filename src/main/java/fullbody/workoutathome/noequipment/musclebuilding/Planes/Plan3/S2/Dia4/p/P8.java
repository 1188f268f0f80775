package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 8. It counts down the pause, then replaces itself with M8,
 * unless the user leaves earlier with the arrow buttons.
 */
public class P8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration; // duración del temporizador en segundos
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    /**
     * Timers never stop themselves from outside. Each tick checks isPaused and isCanceled and
     * calls cancel(), so a pause takes effect within one 100 ms tick.
     */
    private boolean isCanceled = false;
    /**
     * This is only updated by ticks. If Continuar is pressed before the first tick, it is still 0,
     * so the new timer finishes at once and loads M8.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This is the name of the exercise before this one. It is spoken when the left button goes
        // back to M7.
        ejercicio0Name = Dia04ActTime.ejercicio07;
        ejercicioName = Dia04ActTime.ejercicio08;
        ejercicioDesc = Dia04ActTime.desc08;
        ejercicioGif = Dia04ActTime.gif08;
        ejercicioVideo = Dia04ActTime.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Buscar el GifImageView en la vista inflada
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Cargar el GIF utilizando Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer8);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
// Cambiar el tamaño de la imagen
        ViewGroup.LayoutParams layoutParams = ejerImage.getLayoutParams();
        // The value is in pixels, so the on-screen size depends on screen density.
        int size = 100;

        layoutParams.height = size;
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        // Abrir el detalle del ejercicio al pulsar el bloque de información
        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. The user must press Continuar on
                // return, because nothing resumes it automatically.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Enviar los parámetros adicionales por intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        // Obtener las preferencias y la duración de la pausa
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This throws NumberFormatException if timePause is not a plain integer. It is in seconds.
        duration = Integer.parseInt(Dia04ActTime.timePause);

        // Obtener el widget ProgressBar del archivo de diseño
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain in the opposite direction as progress falls toward 0.
        progressBar.setRotation(180);

        // Obtener el widget TextView del archivo de diseño
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int before widening to long. For example, a 30 s pause
        // gives 30000.
        long durationMillis = duration * 1000; // convertir duración a milisegundos

        //BOTÓN Pause
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                String dato = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(dato);
            }
        });

//BOTÓN LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(v1 -> {
            isPaused = true;
            // isCanceled makes the running timer cancel on its next tick, so its onFinish cannot
            // load M8 after M7 is shown.
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String dato = ejercicio0Name;

                ttsManager.initQueue(dato);
            }
            loadFragment(new M7());
        });

//BOTÓN RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(v1 -> {
            isPaused = true;
            // The timer is stopped first, so the countdown's onFinish does not load M8 a second
            // time on top of this transaction.
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String dato = ejercicioName;

                ttsManager.initQueue(dato);
            }

            loadFragment(new M8());
        });


        //BOTÓN Continuar
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(v1 -> {
            if (sharedPref.getBoolean("voz", true)) {
                String dato = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(dato);
            }
            gifImageView.startAnimation();
            // Both flags are cleared, so the old timers would also keep ticking if they had not
            // cancelled already. Each of them cancelled itself on the tick that saw the flag.
            isPaused = false;
            isCanceled = false;
            long remainingTime = timeRemaining;


            // A fresh timer is made from the saved remaining time, because a cancelled timer is
            // not resumed.
            CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Actualizar el widget TextView con el tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Actualizar el widget ProgressBar con el progreso
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante del temporizador
                        timeRemaining = millisUntilFinished;
                    } else {
                        // Cancelar el temporizador si se ha pausado o cancelado
                        cancel();
                    }
                }

                // Unlike the first countdown, finishing after a resume plays no whistle or speech,
                // and leaves the bar as last drawn.
                public void onFinish() {
                    // Cargar el fragmento del ejercicio cuando termine el cronómetro
                    loadFragment(new M8());
                }
            };
            timer.start();
        });

        // Crear un nuevo CountDownTimer con la duración y el intervalo especificados
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            // It ticks every 100 ms and stores the remaining time. The stored value lets Continuar
            // restart from where a pause stopped it.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el widget TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el widget ProgressBar con el progreso
                    int progress = (int) (millisUntilFinished /  (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante del temporizador
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si se ha pausado o cancelado
                    cancel();
                }
            }

            public void onFinish() {
                // The preferences "pito" and "voz" both default to on when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    String dato = ejercicioName;
                    ttsManager.initQueue(dato);
                }

                // The bar is reset here because the last tick may have left it above 0.
                progressBar.setProgress(0);

                // Cargar el fragmento del ejercicio cuando termine el cronómetro
                loadFragment(new M8());
            }
        };
        // The countdown starts as soon as the view is built, not when the fragment becomes
        // visible.
        timer.start();


        return view;
    }

    @Override

    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen freezes the countdown. onStart restarts only the GIF, so the timer
        // stays paused until Continuar.
        isPaused = true;
    }

    // Método de ayuda para cargar un nuevo fragmento
    public void loadFragment(Fragment fragment) {
        // This requires the fragment to be attached. Replacing the content_main container drops
        // this fragment from it.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
