package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M6;

/**
 * Pause screen shown before exercise 6 of the M7_2Activity routine. It counts down the user's
 * pause time, then replaces itself with M6. The two flags are shared by every timer this fragment
 * starts, so setting either one stops whichever timer is running on its next tick.
 */
public class P6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private  int duration;
    private  boolean isPaused = false;
    private  boolean isCanceled = false;
    private  long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //VARIABLES DEL EJERCICIO ANTERIOR PARA USAR LOS DATOS
        ejercicio0Name = M7_2Activity.ejercicio05;

        //VARIABLES DEL EJERCICIO ACTUAL PARA USAR LOS DATOS AL PREPARARSE
        ejercicioName = M7_2Activity .ejercicio06;
        ejercicioDesc = M7_2Activity.desc06;
        ejercicioGif = M7_2Activity.gif06;
        ejercicioVideo = M7_2Activity.video06;

        // Obtén una referencia al TextView en el layout
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // Obtén una referencia al GifImageView en el layout
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        ImageView numberImage = view.findViewById(R.id.ejer6); // Acceder al ImageView
        numberImage.setImageResource(R.drawable.ic_ejercicios); // Cambiar la imagen del ImageView
        // Cambiar el color de la imagen
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark); // Obtener el color del recurso de  contenedor
        numberImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Value in pixels. It marks this routine's sixth step in the layout's step row.
        numberImage.getLayoutParams().height = 100; // Cambiar el alto del ImageView a 100 unidades



        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        //EL 🔢 ABRIRÀ LA DESCRIPCIÒN DEL EJERCICIO
        LinearLayout ejercicio = view.findViewById(R.id.info); // Obtén una referencia al LinearLayout
        ejercicio.setOnClickListener(new View.OnClickListener() { // Configura el listener del clic
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detén la animación del GIF
                // Stops the countdown while the detail screen is open. It restarts only through
                // "continuar".
                isPaused = true; // Cambia el estado de pausa a verdadero

                // Abre la actividad con la descripción del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        // Promp preparate
        TextView Preparate = view.findViewById(R.id.textPausa);
        Preparate.setText(R.string.preparate);

        //Opteniendo el dato de la pausa establecido por el usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in seconds, read as a string from the activity. It sets both the total time
        // and the divisor of the progress bar.
        duration = Integer.parseInt(M7_2Activity.timePause);;

        // Obtén una referencia al ProgressBar y al TextView en el layout
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so that a falling progress value drains the bar from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Inicializa el TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long totalTime = (duration)*1000; // duración total en milisegundos

        // PAUSA E ICONO
        ImageView imageView = view.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detén la animación del GIF
                isPaused = true; // Cambia el estado de pausa a verdadero
                // "voz" defaults to true, so speech is on until the user turns it off.
                if (sharedPref.getBoolean("voz", true)) {
                    String line = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(line);// init a list of sentences, to announce
                }
            }
        });



        // LEFT PARA IR AL EJERCICIO ANTERIOR
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set the isPaused and isCanceled flags to true
                isPaused = true;
                // Raising isCanceled stops the countdown. Without it, the countdown could still
                // reach onFinish and load M6 after this fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String line = ejercicio0Name;
                    ttsManager.initQueue(line);// init a list of sentences, to announce
                }
                // Goes back to the exercise before this pause, announcing that exercise's name
                // (ejercicio05).
                loadFragment(new M5());
            }
        });

        // RIGHT PARA IR AL EJERCICIO SIGUIENTE
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set the isPaused and isCanceled flags to true
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String line = ejercicioName;
                    ttsManager.initQueue(line);// init a list of sentences, to announce
                }
                // Skips the rest of the pause and goes straight to exercise 6. The same name is
                // announced as when the countdown ends.
                loadFragment(new M6());
            }
        });




        // ICONO CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanudar el temporizador de cuenta atrás cuando se haga clic en la imagen
                if (sharedPref.getBoolean("voz", true)) {
                    String line = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(line);// init a list of sentences, to announce
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a new timer from the last saved remaining time. The flags are cleared
                // just above, so the new timer runs. The old timer has already cancelled itself,
                // or will cancel itself on the tick where it finds the flags raised.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar cada décima de segundo
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el valor del progreso de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Establecer el progreso de la ProgressBar
                            progressBar.setProgress(progress);
                            // Guard the remaining time in a variable
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the countdown timer
                            cancel();
                        }
                    }
                    // Unlike the first timer, this one loads M6 without the whistle or spoken
                    // name, and it does not reset the bar.
                    @Override
                    public void onFinish() {
                        // Cargar el nuevo fragmento al finalizar la cuenta atrás
                        loadFragment(new M6());
                    }
                }.start();
            }
        });


        // ENTRETANTO HACE LA PAUSA
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Actualizar cada décima de segundo
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el valor del progreso de la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Establecer el progreso de la ProgressBar
                    progressBar.setProgress(progress);
                    // Guard the remaining time in a variable
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown timer
                    cancel();
                }

            }
            @Override
            public void onFinish() {

                // The whistle and the spoken exercise name play only when the pause runs out on
                // its own, not when an arrow is used.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String line = ejercicioName;
                    ttsManager.initQueue(line);// init a list of sentences, to announce
                }


                // La cuenta atrás ha finalizado, así que ponemos el progreso de la barra de progreso en 0
                progressBar.setProgress(0);

                // Cargar el siguiente Fragment
                loadFragment(new M6());
            }
        };

        // Empieza el temporizador de cuenta atrás
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Inicia la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación del GIF
    }

    @Override
    public void onPause() {
        // Leaving the screen stops the countdown. It does not resume by itself in onStart; only
        // "continuar" restarts it.
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación del GIF
        isPaused = true; // Actualiza el estado de pausa
    }

    /**
     * Replaces whatever fragment is in content_main. It needs the fragment to be attached to an
     * activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
