package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 10 of day 5. A countdown of Dia05ActTime.timePause seconds
 * runs, then M10 is loaded. Both timers stop themselves on their next tick once isPaused or
 * isCanceled is set, since no reference to them is kept.
 */
public class P10 extends Fragment {
    private TextView textView; // Para mostrar la cuenta atrás.
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private boolean isPaused = false; // Variable para indicar si el CountDownTimer está en pausa
    private boolean isCanceled = false; // Variable para controlar si el CountDownTimer ha sido cancelado
    private GifImageView gifImageView; // variable global para el GifImageView
    private long timeRemaining = 0; // variable global para el tiempo restante
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout para este fragmento.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // obtener los datos del ejercicio
        ejercicio0Name = Dia05ActTime.ejercicio09;
        // ejercicio0Name holds the previous exercise's name and is spoken when going back. The
        // other four fields describe the exercise that follows this rest.
        ejercicioName = Dia05ActTime.ejercicio10;
        ejercicioDesc = Dia05ActTime.desc10;
        ejercicioGif = Dia05ActTime.gif10;
        ejercicioVideo = Dia05ActTime.video10;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marca el ejercicio actual
        ImageView iconImageView = view.findViewById(R.id.ejer10);
        iconImageView.setImageResource(R.drawable.ic_ejercicios);
        iconImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp.
        iconImageView.getLayoutParams().height = 100; // Ajusta esta altura según tus necesidades

        // Effectively final copies, so the anonymous listener below can capture them.
        String detalleTitulo = ejercicioName;
        String detalleDesc = ejercicioDesc;
        String detalleGif = ejercicioGif;
        String detalleVideo = ejercicioVideo;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, which cancels at its next tick.
                // It resumes only through Continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", detalleTitulo);
                intent.putExtra("desc", detalleDesc);
                intent.putExtra("gif", detalleGif);
                intent.putExtra("video", detalleVideo);
                startActivity(intent);
            }
        });

        // Configura el texto que indicará al usuario cuándo va a empezar el ejercicio.
        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        // Obtén las preferencias compartidas.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtén la duración del CountDownTimer.
        duration = Integer.parseInt(Dia05ActTime.timePause);


        // Configura la progressBar y el texto del temporizador.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar, which shrinks as time runs out, drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Inicializa el TextToSpeech.


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración del CountDownTimer en milisegundos.
        long millisInFuture = duration * 1000;

        // Manejar el clic en el botón de pausa
        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
// Establece la variable isPaused en true para indicar que se ha pausado.
                isPaused = true;

// Si la opción "voz" está activada, lee el texto "sn_pause".
                if (sharedPref.getBoolean("voz", true)) {
                    String textoleido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoleido);
                }
            }

        });


        // Going back cancels this countdown and returns to exercise 9, announcing its name.
        ImageView izquierdaImageView = view.findViewById(R.id.left);
        izquierdaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Establece las variables isPaused y isCanceled en true.
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of firing onFinish and loading M10 over M9.
                isCanceled = true;

                // Si la opción "voz" está activada, habla el texto.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoleido = ejercicio0Name;
                    ttsManager.initQueue(textoleido);
                }

                // Carga el fragmento.
                loadFragment(new M9());
            }
        });

        // Skipping the rest goes straight to exercise 10 without waiting for the countdown.
        ImageView derechaImageView = view.findViewById(R.id.right);
        derechaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Establece las variables isPaused y isCanceled en true.
                isPaused = true;
                isCanceled = true;

                // Si la opción "voz" está activada, habla el texto.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoleido2 = ejercicioName;
                    ttsManager.initQueue(textoleido2);
                }

                // Carga el fragmento.
                loadFragment(new M10());
            }
        });

        // Manejar el clic en la imagen de "Continuar"
        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Si la opción "voz" está activada, habla el texto.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoleido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoleido);
                }

                // Clears both flags before starting the new timer; otherwise its first tick would
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanuda el contador desde el tiempo transcurrido hasta el momento en que se pausó.
                long millisInFuture = timeRemaining;
                // Restarts from the last value stored by a tick, so up to one tick interval (100
                // ms) of the rest may be repeated. If no tick has run yet, timeRemaining is 0.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el tiempo restante.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza la barra de progreso.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancela el temporizador si se ha pausado o cancelado
                            cancel();
                        }
                    }

                    // Unlike the first timer, finishing here plays no whistle and speaks nothing.
                    public void onFinish() {
                        // Carga el siguiente fragmento cuando se completa la cuenta atrás.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Crea un nuevo CountDownTimer.
        new CountDownTimer(millisInFuture, 100) {
            // Ticks every 100 ms. The shown seconds truncate, so 2999 ms displays as 2.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el tiempo restante.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la barra de progreso.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored on every tick so Continuar can resume from here after a pause.
                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancela el temporizador si se ha pausado o cancelado
                    cancel();
                }
            }

            // Cuando la cuenta atrás llega a 0, reproducir el sonido y hablar el texto.
            public void onFinish() {
                // "pito" and "voz" both default to true when the user never set them.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }


                // Si la opción "voz" está activada, habla el texto.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoleido2 = ejercicioName;
                    ttsManager.initQueue(textoleido2);
                }

                progressBar.setProgress(0);
                // Carga el fragmento del ejercicio.
                loadFragment(new M10());
            }
        }.start();

        // The countdown is already running when the view is returned.
        return view;
    }

    // Controla el Anim.
    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF animation. A countdown stopped by onPause stays stopped until
        // Continuar is pressed.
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
        // Leaving the screen cancels the countdown at its next tick, so onFinish never loads M10
        // while the fragment is paused.
        isPaused = true;
    }

    // Para cargar otro fragmento.
    public void loadFragment(Fragment fragment) {
        // getActivity() must not be null. A tick or finish arriving after the fragment is detached
        // would fail here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
