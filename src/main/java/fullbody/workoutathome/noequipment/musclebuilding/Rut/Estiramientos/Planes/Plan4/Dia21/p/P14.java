/*
 * Shows the rest countdown before exercise 14 of this day's routine, reading the exercise name,
 * description, GIF and video from static fields of Dia21 and the rest length in seconds from
 * Dia21.timePause. A CountDownTimer ticking every 100 ms updates the seconds text and the progress
 * bar and records timeRemaining. Pausing only raises a flag that makes the next tick cancel the
 * timer, and continuing starts a fresh timer from timeRemaining. When the countdown ends, or the
 * forward arrow is pressed, M14 replaces this fragment; the back arrow loads M13 instead. Spoken
 * cues through TTSManager and the whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, also used to scale the remaining milliseconds into a progress value.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, detail, navigation and onPause; any running timer checks it on its next tick
     * and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the arrows, and cleared by continue together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; continue restarts from this
     * value, so every tick must keep it current.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflar el diseño del fragmento
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //valores del ejercicio
        ejercicio0Name = Dia21.ejercicio13;
        // ejercicio0Name above holds the previous exercise's name, spoken when going back; these
        // fields describe the upcoming exercise.
        ejercicioName = Dia21.ejercicio14;
        ejercicioDesc = Dia21.desc14;
        ejercicioGif = Dia21.gif14;
        ejercicioVideo = Dia21.video14;

        // Ejercicio
        TextView vTitulo = view.findViewById(R.id.titulo);
        vTitulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the view; the animation is then started and stopped by the
        // lifecycle methods and buttons below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Icono
        ImageView image = view.findViewById(R.id.ejer14);
        image.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the opaque pixels of the icon with the dark red color.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // LayoutParams height is in pixels; it is set before the first layout pass, so the new
        // height takes effect when the view is first measured.
        layoutParams.height = 100; // establecer la altura de la imagen
        // Almacenar los valores en variables finales
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // Detalle
        LinearLayout text = view.findViewById(R.id.info);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Parar animacion
                gifImageView.stopAnimation();
                // Establecer como en Pausa
                isPaused = true;
                // Crear un nuevo intent y abrirlo
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar los valores al intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Iniciar la actividad
                startActivity(intent);
            }
        });

        // Texto Pause
        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Obtener la referencia al componente SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // valor de la cuenta regresiva en segundos
        duration = Integer.parseInt(Dia21.timePause);

        // Obtener la referencia al componente ProgressBar y TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors how it is drawn as its progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // inicializar variable tts
        ttsManager = new TTSManager();
        // Set up here so the cues queued by the buttons and at the end of the countdown can be
        // spoken.
        ttsManager.init(getContext());

        // Simular el progreso del ProgressBar con una cuenta regresiva
        long totalDuration = duration * 1000;

        // presionar icono de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer stops at its next tick, within 100 ms, leaving
                // timeRemaining at the last shown value.
                isPaused = true;
                // getBoolean returns true when "voz" is unset, so speech is on unless the
                // preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        // presionar icono de atrás
        ImageView prueba = view.findViewById(R.id.left);
        prueba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the running timer cancel itself on its next tick, so it cannot
                // call loadFragment again after this fragment is replaced.
                isCanceled = true; // Marca la cuenta atrás como cancelada

                if (sharedPref.getBoolean("voz", true)){
                    // Going back announces the previous exercise, whose name came from
                    // Dia21.ejercicio13.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });

        // presionar icono de adelante
        ImageView prueba2 = view.findViewById(R.id.right);
        prueba2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Marca la cuenta atrás como cancelada
                if (sharedPref.getBoolean("voz", true)){
                    // Going forward skips the rest of the countdown and announces the upcoming
                    // exercise.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14());
            }
        });

        // presionar en icono de continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Volver a iniciar la animación
                gifImageView.startAnimation();

                // Both flags are cleared before the new timer exists, so its first tick runs
                // instead of cancelling.
                isPaused = false;
                isCanceled = false;


                // Crear un nuevo temporizador para continuar desde donde se quedó
                new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the initial timer; progress still scales by the full
                    // duration, so the bar resumes at the level where it stopped.
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si se presionó el botón de pausa, cancelar el temporizador
                            cancel();
                        } else {
                            // Actualizar el contador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante en milisegundos
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Reaching zero after a resume only switches to M14, without the whistle or
                    // spoken name that the initial timer gives.
                    public void onFinish() {
                        // Cambio al siguiente ejercicio
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // Iniciar la cuenta regresiva
        new CountDownTimer(totalDuration, 100) {
            // Example with a timePause of 30: totalDuration is 30000 ms; with 15000 ms left the
            // text shows 15 and progress is 15000 / 300 = 50, so the value falls from 100 toward 0
            // over the rest.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si se presionó el botón de pausa, cancelar el temporizador
                    cancel();
                } else {
                    // Actualizar el contador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante en milisegundos
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // play whistle sound
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Cambio al siguiente ejercicio
                progressBar.setProgress(0);
                // The bar is zeroed just above because the last tick arrives up to 100 ms before
                // the end; then the upcoming exercise replaces this fragment.
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación
        gifImageView.stopAnimation();
        // Leaving the foreground stops the timer at its next tick, so the rest does not run out
        // while the screen is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the manager; replace
        // swaps out whatever fragment fills content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // With no addToBackStack call, the system Back key does not return to this rest screen.
        transaction.commit();
    }
}
