package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p.P11;

/**
 * Shows exercise 10 of the M7_2Activity routine as a timed countdown, then moves on to the P11
 * fragment when time runs out or the user skips ahead.
 */
public class M10 extends Fragment {
    // Definir contador para control de tiempo
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    // Datos del ejercicio
    String ejercicio, desc, gif, video, ejercicioNext;
    // Configurar temporizador
    private int duration;
    // Configurar ajustes
    private SharedPreferences sharedPref;
    // Pausa y continuarr
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked on every tick of every timer started here, so setting either one
     * stops all running timers on their next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the last tick that ran unpaused; the continue button starts a new timer
     * from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = M7_2Activity.ejercicio10;
        desc = M7_2Activity.desc10;
        gif = M7_2Activity.gif10;
        video = M7_2Activity.video10;
        ejercicioNext = M7_2Activity.ejercicio11;
        // Configurar título
        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicio);
        // Obtener el enlace al GifImageView desde el archivo de diseño y assign it a la variable gifImageView
        gifImageView = v.findViewById(R.id.gifImageView);
        // Usar Glide para cargar y mostrar el GIF en el GifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Evento al presionar botón de detalle del ejercicio
        final String titulo = ejercicio;
        final String desc = this.desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Imagen
        int[] imagenes = {
                R.drawable.ic_tool_8
        };

        // Cargar imagen
        ImageView imageView = v.findViewById(R.id.ejer10);
        int currentIndex = 0;
        imageView.setImageResource(imagenes[currentIndex]);
        // Obtener instancia del LayoutParams de la imagen
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Actualizar altura
        int newHeight = 100;
        params.height = newHeight;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el GIF al iniciar la actividad
                gifImageView.stopAnimation();
                // Cambiar el estado de pausa y continuar
                isPaused = true;

                // Crear un Intent para abrir la actividad de destino
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los valores a la actividad de detalle
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                // Iniciar la actividad de destino
                startActivity(intent);
            }
        });
        // Asignar ajustes
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Configuración de tiempo
        String secondsString = M7_2Activity.timeSerie;
        // timeSerie holds whole seconds; a null or non-numeric value throws here, and zero makes
        // duration * 10 in the tick handlers divide by zero.
        duration = Integer.parseInt(secondsString);
        // Continuar
        ImageView siguiente = v.findViewById(R.id.continuar);
        // Continue starts a new timer from the saved time rather than restarting the old one,
        // which already cancelled itself on its first paused tick.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Iniciar el GIF al hacer clic en el botón
                gifImageView.startAnimation();
                // Cambiar el estado de pausa y continuar
                isPaused = false;
                // Boleano para cancelar
                isCanceled = false;
                // Obtener el tiempo restante de la secuencia
                long timeRemaining = M10.this.timeRemaining;
                // Iniciar secuencia
                new CountDownTimer(timeRemaining, 100) {
                    // Once the flags clear, any timer that has not yet cancelled itself also
                    // resumes updating, so two timers can share the same views.
                    public void onTick(long millisUntilFinished) {
                        // Actualizar el tiempo mientras se realiza la cuenta regresiva
                        if (!isPaused && !isCanceled) {
                            // Actualiza tu TextView aquí con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Actualiza el progreso de ProgressBar aquí
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            M10.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside onTick stops the timer without calling
                            // onFinish, so a paused timer never loads the next fragment.
                            cancel();
                        }
                    }
                    // Runs only when the full time elapses without a paused or cancelled tick.
                    public void onFinish() {
                        // Acciones que se realizan cuando termina la cuenta regresiva
                        onCountdownFinish();
                    }
                }.start();

                // Reproducir voz de pausa continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView, before any click can
                    // reach this line.
                    ttsManager.initQueue(weiter);
                }
            }
        });

        // Pausar
        ImageView pausar = v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el GIF
                gifImageView.stopAnimation();
                // Reproducir voz de pausa continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Cambiar el estado de pausa y continuar
                isPaused = true;
            }
        });
        // Menú izquierdo
        ImageView izquierdo = v.findViewById(R.id.left);
        // Sets the cancel flag before replacing the fragment, so the running timer's next tick
        // stops it instead of calling onCountdownFinish.
        izquierdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cambiar el estado de pausa y continuar
                isPaused = true;
                // Cancelar
                isCanceled = true;
                // Reproducir voz de pausa continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String nextPause = ejercicio;
                    ttsManager.initQueue(pause + nextPause);
                }
                // Cargar la pausa de este ejercicio
                loadFragment(new P10());
            }
        });
        // Menú derecho
        ImageView right = v.findViewById(R.id.right);
        // Skips ahead to P11 the same way the countdown finish does, but without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cambiar el estado de pausa y continuar
                isPaused = true;
                // Cancelar
                isCanceled = true;
                // Reproducir voz de pausa continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String nextPause = ejercicioNext;
                    ttsManager.initQueue(pause + nextPause);
                }
                // Cargar siguiente ejercicio
                loadFragment(new P11());
            }
        });
        // Progreso bar de tiempo
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as progress falls toward 0.
        progressBar.setRotation(180);
        // Establecer texto
        textView = v.findViewById(R.id.timer);

        // Inicializar el manejador TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Actualizar el tiempo cada 100 ms y actualizar el TextView y ProgressBar
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                // Actualizar el tiempo mientras se realiza la cuenta regresiva
                if (!isPaused && !isCanceled) {
                    // Actualiza tu TextView aquí con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // Actualiza el progreso de ProgressBar aquí
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    M10.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // Acciones que se realizan cuando termina la cuenta regresiva
                onCountdownFinish();
            }
        }.start();
        // Devolver la vista
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar el GIF
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF
        gifImageView.stopAnimation();
    }
    /**
     * Setting isPaused here means the running timer cancels itself on its next tick while the
     * fragment is in the background, and the user must press continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF
        gifImageView.stopAnimation();
        // Establecer el indicador de pausa en "verdadero"
        isPaused = true;
    }
    /**
     * The whistle and the announcement are controlled separately by the "pito" and "voz"
     * preferences, and both default to on.
     */
    private void onCountdownFinish() {
        // Acciones que se realizan cuando termina la cuenta regresiva
        progressBar.setProgress(0);
        // Emitir pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Reproducir voz de pausa continuar
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String nextPause = ejercicioNext;
            ttsManager.initQueue(pause + nextPause);
        }
        // Cargar el siguiente ejercicio
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so a late timer callback would
        // throw here.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
