package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M8;

/**
 * Rest screen shown before exercise 8 of this day. It counts down Dia04.timePause seconds, then
 * replaces itself with M8; the back button leads to M7.
 */
public class P8 extends Fragment {
    String ejercicio0Name, ejercicioName;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private boolean isPaused = false;  // Variable para el estado de pausa
    private boolean isCanceled = false;  // Variable para el estado de cancelación
    private long timeRemaining = 0;  // Para mantener el tiempo restante al pausar


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtain the previous and current exercise's data from the day's class
        ejercicio0Name = Dia04.ejercicio07;
        ejercicioName = Dia04.ejercicio08;
        ejercicioDesc = Dia04.desc08;
        ejercicioGif = Dia04.gif08;
        ejercicioVideo = Dia04.video08;

        // Obtener una referencia al TextView
        TextView textViewEjercicio = rootView.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicioName);

        // Obtener una referencia al ImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Cargar el GIF con Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Reference to ImageView
        ImageView img1 = rootView.findViewById(R.id.ejer8);

        // Set the image resource
        img1.setImageResource(R.drawable.ic_ejercicios);

        // Set the tint color of the image
        img1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);  // Apply the tint color
        img1.getLayoutParams().height = 100;  // Set the height of the image

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Actualizar el estado de pausa
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Reference to your TextView and set the text
        TextView textPausa1 = rootView.findViewById(R.id.textPausa);
        textPausa1.setText(R.string.preparate);

        //INICIA CONTADOR #######################################


        // Initialize sharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Get the time and convert to integer
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        CountDownTimer myCountDownTimer;
        // Seconds to milliseconds. For example, a timePause of "10" gives 10000 ms, ticked every
        // 100 ms. Integer.parseInt throws if timePause is not a plain integer.
        long durationMillis = duration * 1000; //milisegundos
        long interval = 100;  // Intervalo en milisegundos

        // Botón de pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Actualizar el estado de pausa
                isPaused = true;

                boolean shouldSpeak = sharedPref.getBoolean("voz", true);

                if (shouldSpeak) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView atras = rootView.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cancels itself on its
                // next tick instead of calling loadFragment(M8) later.
                isPaused = true;  // Pausar el temporizador
                isCanceled = true;  // Cancelar el temporizador

                boolean shouldSpeak = sharedPref.getBoolean("voz", true);

                if (shouldSpeak) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M7());  // Cargar el fragmento correspondiente
            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean shouldSpeak = sharedPref.getBoolean("voz", true);

                if (shouldSpeak) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M8());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean shouldSpeak = sharedPref.getBoolean("voz", true);

                if (shouldSpeak) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();

                // Actualizar el estado de pausa y cancelación
                isPaused = false;
                isCanceled = false;


                // Continuar el conteo desde donde se detuvo
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador está pausado o cancelado
                        if (isPaused || isCanceled) {
                            cancel();  // Detener el temporizador si está pausado o cancelado
                            return;
                        }
                        // Actualizar el texto con el tiempo restante en segundos
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Actualizar el progreso del ProgressBar (la barra de progreso se reduce con el tiempo)
                        final int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        // Load the desired fragment
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Iniciar la cuenta regresiva
        myCountDownTimer = new CountDownTimer(durationMillis, interval) {
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está pausado o cancelado
                if (isPaused || isCanceled) {
                    cancel();  // Detener el temporizador si está pausado o cancelado
                    return;
                }
                // Actualizar el texto con el tiempo restante en segundos
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Actualizar el progreso del ProgressBar (la barra de progreso se reduce con el tiempo)
                final int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Guardar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // Whistle and voice are on by default when the "pito" or "voz" preference is
                // absent.
                boolean enabled = sharedPref.getBoolean("pito", true);

                if (enabled == true) {
                    SoundPool.playWhistle(getContext());
                }

                boolean shouldSpeak = sharedPref.getBoolean("voz", true);

                if (shouldSpeak) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                progressBar.setProgress(0);

                // Acción cuando el temporizador termina
                loadFragment(new M8());
            }
        };

        myCountDownTimer.start();

        //ok se inició el cronometro
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación cuando el fragmento esté completamente visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento ya no está completamente visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación cuando la actividad pase a estar en segundo plano
        gifImageView.stopAnimation();
        // Actualizar el estado de pausa
        isPaused = true;
    }


    /**
     * Replaces whatever is in R.id.content_main without adding to the back stack. getActivity()
     * must be attached; a timer firing after detach would reach this.
     */
    public void loadFragment(Fragment fragment) {
        // Get the FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace the contents of the container with the new fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        fragmentTransaction.commit();
    }
}
