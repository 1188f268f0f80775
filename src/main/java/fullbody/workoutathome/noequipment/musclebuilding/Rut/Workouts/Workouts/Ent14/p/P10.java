package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.Ent14Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.w.M9;

/**
 * Rest screen shown before the exercise stored in the "10" fields of Ent14Activity. It counts down
 * the pause time, then replaces itself with M10; the arrows jump back to M9 or forward to M10.
 */
public class P10 extends Fragment {


    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    /**
     * Copied from the Ent14Activity statics once per view creation. Later changes to those statics
     * do not reach this screen.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable para rastrear el estado de pausa
    private boolean isCanceled = false; // Variable para rastrear el estado de cancelacion
    private SharedPreferences sharedPref;
    /**
     * Stays 0 until the first tick of a running timer. If continue is pressed before that, it
     * starts a 0 ms timer.
     */
    private long timeRemaining = 0; // Tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos de los ejercicios
        ejercicio0Name = Ent14Activity.ejercicio09;
        // ejercicio0Name holds the previous exercise ("9") and is only spoken when going back;
        // every other field belongs to the exercise that follows this pause.
        ejercicioName = Ent14Activity.ejercicio10;
        ejercicioDesc = Ent14Activity.desc10;
        ejercicioGif = Ent14Activity.gif10;
        ejercicioVideo = Ent14Activity.video10;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Cargar la imagen GIF en el ImageView utilizando GifImageView
        gifImageView = root.findViewById(R.id.gifImageView);
        // Utilizar Glide para cargar el GIF desde la URL
        Glide.with(this)
                .load(ejercicioGif) // Cargar el GIF desde la URL
                .into(gifImageView); // Asignar el GIF al GifImageView

        // Icono personalizado

        // Obtener la referencia al ImageView
        ImageView imageView = root.findViewById(R.id.ejer10);
        // Cambiar la imagen del ImageView a un recurso diferente en tiempo de ejecucion
        imageView.setImageResource(R.drawable.ic_ejercicios);

        // Cambiar el color de la imagen en tiempo de ejecucion
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Obtener los LayoutParams del ImageView
        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        // Establecer el nuevo alto en pixeles
        params.height = 100;

        // Crear copias locales de las variables
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Ir a otra activity
        // Agregar OnClickListener al LinearLayout
        LinearLayout linearLayout = root.findViewById(R.id.info);
        // Opening the detail screen sets only the pause flag, so the countdown stops on its next
        // tick and does not restart on return; the user has to press continue.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Pausar el temporizador
                isPaused = true;

                // Iniciar nueva actividad con el contexto correcto
                Intent intent = new Intent(getContext(), DetailActCls.class);

               // Enviar datos a la nueva actividad
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        //Texto Preparate
        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number. The value is in
        // seconds.
        duration = Integer.parseInt(Ent14Activity.timePause); //Tiempo PAUSA
        //Progressbar
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the opposite direction as progress falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        // Configuracion de audio
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Temporizador, en milisegundos
        long millisInFuture = duration * 1000;
        // Temporizador
        new CountDownTimer(millisInFuture, 100) {
            // The timer is never cancelled from outside; every stop path sets a flag and this
            // check ends it on the next tick, within about 100 ms. A cancelled timer never calls
            // onFinish, so it cannot load a second fragment after the user has moved on.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto del contador
                    String textoMostrado = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(textoMostrado);

                    // Actualiza tu ProgressBar (la barra de progreso)
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;

                } else {
                    // Si en pausa o cancelado, detener el temporizador
                    cancel();
                }
            }

            // FINALIZADO
            @Override
            public void onFinish() {
                // Sonido de PITO al FINALIZAR
                if (sharedPref.getBoolean("pito", true)) {
                    // Both "pito" and "voz" default to on when the preference has never been set.
                    SoundPool.playWhistle(getContext());
                }
                // Reproducir audio con TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String textoATraducir = ejercicioName;
                    ttsManager.initQueue(textoATraducir);
                }
                // Al final poner a 0 progreso
                progressBar.setProgress(0);
                // Only this first timer plays the whistle and speaks the exercise name when it
                // finishes; the timer created by the continue button goes straight to M10.
                M10 fragment = new M10();
                loadFragment(fragment);
            }
        }.start();

        // PAUSAR
        ImageView btnStartTimer = root.findViewById(R.id.pausa);
// Establecer un listener para el boton
        btnStartTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;

                // Reproducir audio con TTS
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken on every press, even when the timer is already paused.
                    String textoATraducir = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoATraducir);
                }
            }
        });
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                // Setting both flags stops the running countdown before the fragment is replaced,
                // so it cannot fire onFinish later.
                isCanceled = true; // Cancelar el temporizador
                // Reproducir audio con TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String textoATraducir = ejercicio0Name;
                    ttsManager.initQueue(textoATraducir);
                }
                M9 fragment = new M9();
                loadFragment(fragment);
            }
        });
        ImageView rigth = (ImageView) root.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;

                // Skipping ahead cancels the countdown and goes to M10 right away, the same target
                // the finished countdown would reach.
                isCanceled = true; // Cancelar el temporizador

                // Reproducir audio con TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String textoATraducir = ejercicioName;
                    ttsManager.initQueue(textoATraducir);
                }

                M10 fragment = new M10();
                loadFragment(fragment);
            }
        });
        // CONTINUAR
        ImageView btnResumeTimer = root.findViewById(R.id.continuar);

        // Each press creates a new timer starting from the saved remaining time. The old timer has
        // already cancelled itself on a tick where a flag was set.
        btnResumeTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reproducir audio con TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String textoATraducir = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoATraducir);
                }
                // Restarts the GIF that was stopped by pause, the info screen or onPause.
                gifImageView.startAnimation(); // Iniciar la animacion del GIF

                // Reanudar el temporizador
                isPaused = false;
                isCanceled = false; // Restablecer la cancelacion

                // Crear una nueva instancia del temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            String textoMostrado = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(textoMostrado);

                            // Still divides by the full duration, so the bar continues from the
                            // point where it stopped instead of refilling.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Detener el temporizador si esta pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        M10 fragment = new M10();
                        loadFragment(fragment);
                    }
                }.start(); // Iniciar el temporizador nuevamente
            }
        });
        return root;
    }

    // Iniciar la animacion del GIF
    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is assigned in onCreateView, which runs before onStart, so it is set here.
        gifImageView.startAnimation();
    }

    // Detener la animacion del GIF
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Detener la animacion y marcar como pausado cuando se pausa el fragmento
    @Override
    public void onPause() {
        // Leaving the screen pauses the countdown by flag. When the fragment comes back, the GIF
        // restarts in onStart, but the timer only resumes through the continue button.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main. getActivity() must not be null, so this only works
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
