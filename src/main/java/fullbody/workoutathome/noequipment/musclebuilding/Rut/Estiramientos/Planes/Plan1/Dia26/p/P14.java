package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M14;

/**
 * Rest screen shown between exercise 13 and 14 of this day; every exit path replaces it with M13
 * (back) or M14 (forward or timeout) in R.id.content_main.
 */
public class P14 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, navigation and onPause; the running timer only reads it on its next tick
     * and then cancels itself, so it stops within about 100 ms.
     */
    private boolean isPaused = false; // Variable para el estado de pausa
    /**
     * Set only by the left and right buttons, which leave this screen; cleared again by continuar.
     */
    private boolean isCanceled = false; // Variable para el estado de cancelación
    /**
     * Last millisUntilFinished seen by a live tick; continuar restarts from this value, so it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante del CountDownTimer

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    String ejercicioName, ejercicioDesc, ejercicio0Name, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        { // inicie informacion del ejercicio
            // The previous exercise's name is kept only to speak it when going back to M13.
            ejercicio0Name = Dia26.ejercicio13;
            ejercicioName = Dia26.ejercicio14;
            ejercicioDesc = Dia26.desc14;
            ejercicioGif = Dia26.gif14;
            ejercicioVideo = Dia26.video14;

            TextView titulo = view.findViewById(R.id.titulo);
            titulo.setText(ejercicioName);

            { // Inicie imagen y gif
                gifImageView = view.findViewById(R.id.gifImageView);
                Glide.with(this).load(ejercicioGif).into(gifImageView);
                ImageView imageView = view.findViewById(R.id.ejer14);
                imageView.setImageResource(R.drawable.ic_ejercicios);
                imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Height is set in pixels, not dp, and the params object is changed in place
                // without a new setLayoutParams call.
                params.height = 100;
            }
        }

        // Localice el contenedor info y agregue el evento click
        String titu = ejercicioName;
        // Copied to locals so the click listener captures these values as they are now.
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown; the user must press continuar to
                // resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos a la nueva actividad
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Mostrar mensaje
        TextView mensaje = view.findViewById(R.id.textPausa);
        mensaje.setText(R.string.preparate);

        // Obtener la instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo de pausa del día
        duration = Integer.parseInt(Dia26.timePause);

        //Asigne el valor al ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so a bar whose value drops from 100 to 0 appears to empty from the
        // other side.
        progressBar.setRotation(180);

        //Asigne el valor al text view
        textView = view.findViewById(R.id.timer);

        // initialized text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int before widening to long, so it overflows past about
        // 2,147,483 seconds.
        final long durationMillis = duration * 1000; // Multiplicamos por 1000 para convertir a milisegundos

        //Evento del boton pausa
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pone en pausa el CountDownTimer al hacer clic en el botón
                isPaused = true;
                // Voice prompts default to on when the "voz" key was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utteranceId);
                }
            }
        });

        //Evento del boton izquierdo para ir al video anterior
        ImageView leftOption = view.findViewById(R.id.left);
        leftOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pone en pausa y cancela el CountDownTimer al hacer clic en el botón
                isPaused = true;
                // Both flags are set so that the old timer cancels on its next tick and cannot
                // fire onFinish after the fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = ejercicio0Name;
                    ttsManager.initQueue(utteranceId);
                }
                // Crear una nueva instancia del ejercicio anterior al hacer clic en el botón "anterior"
                M13 ejercicioAnterior = new M13();

                loadFragment(ejercicioAnterior);
            }
        });

        //Evento del boton derecho para ir al video siguiente
        ImageView rightOption = view.findViewById(R.id.right);
        rightOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pone en pausa y cancela el CountDownTimer al hacer clic en el botón
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = ejercicioName;
                    ttsManager.initQueue(utteranceId);
                }

                // Crear una nueva instancia del siguiente ejercicio al hacer clic en el botón "siguiente"
                M14 ejercicioSiguiente = new M14();

                // Reemplazar el fragmento actual por el nuevo fragmento
                loadFragment(ejercicioSiguiente);
            }
        });

        //Evento del boton continuar
        ImageView ContinuarButton = view.findViewById(R.id.continuar);
        ContinuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(utteranceId);
                }
                gifImageView.startAnimation();
                // Este código se ejecutará cuando se haga clic en el botón "continuar"
                isPaused = false;
                isCanceled = false;
                // Each press creates a new timer from timeRemaining; pressing continuar while one
                // is already running starts a second timer on the same fields, and the old one is
                // not cancelled because both flags are false.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) { // Pasamos timeRemaining como primer argumento
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Compruebe si el CountDownTimer ha sido pausado o cancelado
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el valor de la ProgressBar teniendo en cuenta la duración total del tiempo de pausa
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            // millisUntilFinished / (duration * 10) maps the remaining time to
                            // 0..100, e.g. 30 s pause with 15,000 ms left gives 15000 / 300 = 50.
                            // A duration of 0 divides by zero here.
                            progressBar.setProgress(progressValue);

                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        M14 fragment = new M14();
                        // Unlike the first timer, finishing after a resume goes straight to M14
                        // without the whistle, the spoken name or a progress reset.
                        loadFragment(fragment);
                    }
                };

                // Inicie el timer.
                timer.start();
            }
        });

        //Metodo timer
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) { // Intervalo de 100 ms para actualizar la ProgressBar
            @Override
            public void onTick(long millisUntilFinished) {
                // Compruebe si el CountDownTimer ha sido pausado o cancelado
                if (isPaused || isCanceled) {
                    // Cancelling from inside onTick prevents onFinish from running, so a paused
                    // rest never advances on its own.
                    cancel();
                } else {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el valor de la ProgressBar teniendo en cuenta la duración total del tiempo de pausa
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Reproducir el sonido del silbato
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle defaults to on when the "pito" key is missing.
                    SoundPool.playWhistle(getContext());
                }

                // Esta función se ejecutará después de que el temporizador haya terminado.
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = ejercicioName;
                    ttsManager.initQueue(utteranceId);
                }
                // Reset el ProgressBar a 0
                progressBar.setProgress(0);
                // Next exercise screen after the rest runs out; ejercicioName (exercise 14) was
                // just announced for it.
                M14 fragment = new M14();
                loadFragment(fragment);
            }
        };

        // Comience el temporizador.
        timer.start();

        // The first countdown has already been started before the view is returned, so it runs
        // even if the fragment is not yet visible.
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, even if the countdown is
        // still paused.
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
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; it does not resume in onResume, only through
        // continuar.
        isPaused = true;
    }
    // Este metodo es para cargar el fragmento
    public void loadFragment(Fragment fragment) {
        // getActivity() is null if this runs after the fragment has been detached, e.g. a timer
        // firing late.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
