package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.exercise.StretchStepFragment9;

/**
 * Pause screen shown before exercise 10 of the CoolEnt03 routine: counts down CoolEnt03.timePause
 * seconds, then loads M10. Left goes back to StretchStepFragment9, right skips straight to M10.
 */
public class P10 extends Fragment {
    String ejercicioGif,ejercicioVideo,ejercicioName, ejercicioDesc, ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable para rastrear si se está en pausa
    private boolean isCanceled = false; // Variable para rastrear si se ha cancelado
    /**
     * Only the tick handlers write this, so it stays 0 until the first tick of a running timer has
     * fired.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the preceding exercise (09), spoken when the user steps back with the left
        // arrow.
        ejercicio0Name = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03.ejercicio09;
        ejercicioName = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03.ejercicio10;
        ejercicioDesc = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03.desc10;
        ejercicioGif = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03.gif10;
        ejercicioVideo = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03.video10;

        TextView textViewItem = view.findViewById(R.id.titulo);
        textViewItem.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide decodes the GIF from the CoolEnt03 path into the view; start and stop of the
        // animation are driven separately by the lifecycle methods and buttons below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Cambiar la imagen ImageView un item
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Changes the existing params object in place, in pixels, not dp.
        params.height = 100;

        // Copied into locals so the anonymous click listener below captures these values as they
        // are now.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Opening the detail screen freezes the countdown; the running timer cancels
                // itself on its next tick, and only the continuar button starts it again.
                isPaused = true; // Pausar el temporizador
                // Iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView textViewTitulo = (TextView) view.findViewById(R.id.textPausa);
        textViewTitulo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a whole number of seconds; a non-numeric value throws
        // NumberFormatException here and the view is never built.
        int exercisePause = Integer.parseInt(fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties in the opposite direction as the time runs down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        duration = exercisePause;
        // Inicializar temporizador utilizando CountDownTimer
        long startTime = duration * 1000;
        // Add the onClickListener to the pausar ImageView
        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Poner en Pausar y detener la animación del GIF
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the live timer sees it on its next tick (within 100
                // ms) and cancels itself, leaving timeRemaining at the last shown value.
                isPaused = true; // Pausar el temporizador
                if (sharedPref.getBoolean("voz", true)) { // Obtener el valor del switch "Voz"
                    String textToSpeech = String.valueOf(getResources().getString(R.string.sn_pause));
                    ttsManager.initQueue(textToSpeech);
                }
            }
        });
        // Add the onClickListener to the left ImageView
        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el temporizador
                isPaused = true;
                // Both flags are set so the countdown stops before this fragment is replaced and
                // does not go on ticking against the old views.
                isCanceled = true;
                //Reproducir Sonido
                if (sharedPref.getBoolean("voz", true)) { // Obtener el valor del switch "Voz"
                    String textToSpeech = ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }
                // Accion para ir al ejercicio left
                Fragment newFragment;
                newFragment = new StretchStepFragment9();
                loadFragment(newFragment);
            }
        });
        // Add the onClickListener to the right ImageView
        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el temporizador
                isPaused = true;
                isCanceled = true;
                //Reproducir Sonido
                if (sharedPref.getBoolean("voz", true)) { // Obtener el valor del switch "Voz"
                    // Right arrow announces the current exercise (10), the one M10 shows.
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }
                // Accion para ir al ejercicio right
                Fragment newFragment;
                newFragment = new M10();
                loadFragment(newFragment);
            }
        });
        // Add the onClickListener to the continuar ImageView
        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Reproducir Sonido
                if (sharedPref.getBoolean("voz", true)) { // Obtener el valor del switch "Voz"
                    String textToSpeech = String.valueOf(getResources().getString(R.string.sn_weiter));
                    ttsManager.initQueue(textToSpeech);
                }
                // Reanudar la animación del GIF
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Reanudar el temporizador
                // Reanudar el temporizador desde el tiempo restante
                long remainingTime = timeRemaining;
                // Starts a fresh timer from the last saved remainder instead of resuming the
                // cancelled one. Each press starts another timer, and the flags are shared, so all
                // timers started here stop together on pause.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause still left, e.g. duration 30 s and 15000 ms
                            // left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si se está en pausa
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Fin del ejercicio
                        // Cargar el siguiente fragmento
                        Fragment newFragment;
                        newFragment = new M10();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });
        // Inicializar el temporizador
        CountDownTimer countDownTimer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si se está en pausa
                }
            }
            @Override
            public void onFinish() {
                // Reproducir Sonido fin timer
                if (sharedPref.getBoolean("pito", true)) { // Obtener el valor del switch "Pito"
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) { // Obtener el valor del switch "Voz"
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }
                // Fin del ejercicio
                progressBar.setProgress(0); // Establecer el progreso en 0 cuando el temporizador termina
                Fragment newFragment;
                newFragment = new M10();
                loadFragment(newFragment);
            }
        };
        // Iniciar el temporizador
        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación del GIF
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
        // Detener la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; coming back does not restart it, and the user
        // must press continuar.
        isPaused = true; // Pausar el temporizador
    }
    /**
     * Swaps the whole content_main container, so this pause screen is removed and not kept on the
     * back stack. Needs the fragment to still be attached, since getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
