package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.M2_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M12;

public class P12 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Configura el título del ejercicio en el TextView
        ejercicio0Name = M2_3Activity.ejercicio11;
        ejercicioName = M2_3Activity.ejercicio12;
        ejercicioDesc = M2_3Activity.desc12;
        ejercicioGif = M2_3Activity.gif12;
        ejercicioVideo = M2_3Activity.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Configura el Gif en el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Aplica el ícono
        ImageView ejer12 = view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;

        // Hace que en la linearLayout "info" aparezca la info cuando haces click y le añadimos variables
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout deatalle = view.findViewById(R.id.info);
        deatalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detiene la animación al abrir el detalle
                // Opening the detail screen pauses the countdown, and it stays paused until
                // "continuar" is pressed.
                isPaused = true; // Pausa el temporizador al abrir el detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Configura las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Configura la duración de la pausa, el TextView y el ProgressBar
        duration = Integer.parseInt(M2_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so that a falling progress value empties it from the other
        // side.
        progressBar.setRotation(180); // invertir la rotación
        textView = view.findViewById(R.id.timer);

        // Inicializa un TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configura un contador de cuenta regresiva
        long duracionPreparate = (duration) * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detiene la animación cuando el usuario hace clic en el botón pause
                isPaused = true; // Pausa el temporizador cuando el usuario hace clic en el botón pause
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }
            }
        });

        // Configura un OnClickListener en el botón "back"
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausa el temporizador
                // Both flags are set before the fragment is replaced, so the running countdown
                // cancels on its next tick and does not fire onFinish into a detached fragment.
                isCanceled = true; // Variable booleana para cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    // Pronunciar el ejercicio anterior usando el objeto TTSManager
                    String textToSpeech = ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }
                loadFragment(new M11());
            }
        });

        // Configura un OnClickListener en el botón "next"
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausa el temporizador
                // This also stops the countdown before leaving. The name spoken is this pause's
                // own exercise, which the next fragment shows.
                isCanceled = true; // Variable booleana para cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    // Pronunciar el ejercicio actual usando el objeto TTSManager
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }
                loadFragment(new M12());
            }
        });


        // Configura un OnClickListener en el botón "continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeech);
                }
                gifImageView.startAnimation(); // reanudar la animación del GIF
                isPaused = false; // Reanuda el temporizador cuando el usuario hace clic en el continuar
                // isCanceled is set by the back and next buttons, so it must be cleared here too,
                // or the resumed timer would stop straight away.
                isCanceled = false;

                // Calcula la duración restante en milisegundos (si se pausó en algún momento)
                long remainingTime = timeRemaining;

                // Each press starts a new timer from the stored timeRemaining. The earlier timer
                // has already cancelled itself on a flagged tick. Clearing both flags just above
                // has to happen before this start, or the new timer would cancel on its first
                // tick.
                new CountDownTimer(remainingTime, 100L) {
                    @Override
                    public void onTick(long time) {
                        // Verifica el valor de la variable booleana para saber si debe continuar contando
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(time / 1000)); // Convierte el tiempo restante de milisegundos a segundos

                            // Calcula el porcentaje del tiempo restante respecto al valor original
                            int progress = (int) (time / (duration * 10));

                            // Establece el progreso actualizado en la ProgressBar
                            progressBar.setProgress(progress);

                            // Almacena el tiempo restante
                            timeRemaining = time;
                        } else {
                            // Detiene el temporizador si se pausó o se canceló
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that ends moves straight to the exercise, with no
                        // whistle or speech, unlike the first countdown's onFinish.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });


        // Inicia la cuenta regresiva y actualiza el TextView y el ProgressBar
        new CountDownTimer(duracionPreparate, 100L) {
            @Override
            public void onTick(long time) {
                // Verifica el valor de la variable booleana para saber si debe continuar contando
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(time / 1000)); // Convierte el tiempo restante de milisegundos a segundos

                    // Calcula el porcentaje del tiempo restante respecto al valor original
                    int progress = (int) (time / (duration * 10));

                    // Establece el progreso actualizado en la ProgressBar
                    progressBar.setProgress(progress);

                    // Almacena el tiempo restante
                    timeRemaining = time;
                } else {
                    // Detiene el temporizador si se pausó o se canceló
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // First the whistle, then the exercise name is spoken, and the bar is emptied
                // before the fragment is replaced. The sound and speech are queued while this
                // fragment is still attached.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el sonido de pito
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Pronunciar el ejercicio actual usando el objeto TTSManager
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                progressBar.setProgress(0);

                // Carga el fragmento del temporizador del ejercicio
                loadFragment(new M12());
            }
        }.start();
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detén la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación y el temporizador al pausar el fragmento
        // Leaving the screen only pauses the timer. Coming back does not resume it on its own; the
        // user has to press "continuar".
        isPaused = true;
    }

    // Carga el fragmento del temporizador del ejercicio
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment
        );
        transaction.commit();
    }
}
