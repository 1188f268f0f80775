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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M15;

/**
 * Rest screen shown between exercise 14 and 15 of this day; every exit path replaces it with M14
 * (back) or M15 (forward or timeout) in R.id.content_main.
 */
public class P15 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Set by pause, info, navigation and onPause; the running timer only reads it on its next tick
     * and then cancels itself.
     */
    private boolean isPaused = false; // Variable para el estado de pausa
    /**
     * Set only by the left and right buttons, which leave this screen; cleared again by continuar.
     */
    private boolean isCanceled = false; // Variable para el estado de cancelación
    /**
     * Last millisUntilFinished from a live tick; continuar restarts from it, so it is 0 until a
     * tick has run.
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
            // The previous exercise's name is kept only to speak it when going back to M14.
            ejercicio0Name = Dia26.ejercicio14;
            ejercicioName = Dia26.ejercicio15;
            ejercicioDesc = Dia26.desc15;
            ejercicioGif = Dia26.gif15;
            ejercicioVideo = Dia26.video15;

            TextView titulo = view.findViewById(R.id.titulo);
            titulo.setText(ejercicioName);

            { // Inicie imagen y gif
                gifImageView = view.findViewById(R.id.gifImageView);
                Glide.with(this).load(ejercicioGif).into(gifImageView);
                ImageView imageView = view.findViewById(R.id.ejer15);
                imageView.setImageResource(R.drawable.ic_ejercicios);
                imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Height is in pixels, and the existing params object is changed in place without
                // calling setLayoutParams.
                params.height = 100;
            }
        }

        // Localice el contenedor info y agregue el evento click
        String titu = ejercicioName;
        // Copied to locals so the click listener captures these values.
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown until continuar is pressed.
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
        // Rotated so the bar drains from the opposite side as its value falls from 100 to 0.
        progressBar.setRotation(180);

        //Asigne el valor al text view
        textView = view.findViewById(R.id.timer);

        // initialized text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is int arithmetic, widened only afterwards, so very large durations
        // overflow.
        final long durationMillis = duration * 1000; // Multiplicamos por 1000 para convertir a milisegundos

        //Evento del boton pausa
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pone en pausa el CountDownTimer al hacer clic en el botón
                isPaused = true;
                // Voice prompts are on unless "voz" was saved as false.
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
                // Setting both flags makes the old timer cancel on its next tick instead of
                // reaching onFinish after this screen is gone.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = ejercicio0Name;
                    ttsManager.initQueue(utteranceId);
                }
                // Crear una nueva instancia del ejercicio anterior al hacer clic en el botón "anterior"
                M14 ejercicioAnterior = new M14();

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
                M15 ejercicioSiguiente = new M15();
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
                // A new timer starts from timeRemaining on each press; repeated presses run
                // several timers at once, since none of them sees a pause flag.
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
                            // Remaining ms over duration*10 gives a percent, e.g. 20 s pause with
                            // 5,000 ms left is 5000 / 200 = 25; duration 0 divides by zero.
                            progressBar.setProgress(progressValue);

                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        M15 fragment = new M15();
                        // A resumed rest ends here without the whistle, voice or progress reset
                        // done by the first timer.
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
                    // Cancelling inside onTick suppresses onFinish, so a paused rest stays on this
                    // screen.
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
                    // The whistle plays unless "pito" was saved as false.
                    SoundPool.playWhistle(getContext());
                }

                // Esta función se ejecutará después de que el temporizador haya terminado.
                if (sharedPref.getBoolean("voz", true)) {
                    String utteranceId = ejercicioName;
                    ttsManager.initQueue(utteranceId);
                }
                // Reset el ProgressBar a 0
                progressBar.setProgress(0);
                // Moves on to exercise 15, whose name was just announced.
                M15 fragment = new M15();
                loadFragment(fragment);
            }
        };

        // Comience el temporizador.
        timer.start();

        // The countdown is already running when the view is returned.
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every onStart, independent of the countdown's pause state.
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
        // Backgrounding pauses the countdown; only continuar resumes it.
        isPaused = true;
    }
    // Este metodo es para cargar el fragmento
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, which a late timer callback
        // can reach.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
