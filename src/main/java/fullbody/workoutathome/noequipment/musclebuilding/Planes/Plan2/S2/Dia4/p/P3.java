package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen between the second and third exercises. It counts down the pause, then moves on to
 * M3. The left and right buttons jump to M2 or M3.
 */
public class P3 extends Fragment {
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * The tick callbacks check both flags. Setting either one makes the active timer cancel itself
     * on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last ticked number of milliseconds left, so the continue button can resume from
     * where the countdown stopped.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise and is spoken when going back. The other fields
        // belong to the upcoming exercise.
        ejercicio0Name = Dia04ActTime.ejercicio02;
        ejercicioName = Dia04ActTime.ejercicio03;
        ejercicioDesc = Dia04ActTime.desc03;
        ejercicioGif = Dia04ActTime.gif03;
        ejercicioVideo = Dia04ActTime.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the third icon in the exercise row. The height value is in raw pixels.
        ImageView ejercicio = view.findViewById(R.id.ejer3);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100; // altura en píxeles
        // Obtenemos los datos a mandar en una variable
        String titulo2 = ejercicioName;
        String desc = ejercicioDesc;
        String gif2 = ejercicioGif;
        String video2 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details pauses the countdown until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                // Creamos un nuevo intent
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Mandamos los datos
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                // Startamos la activity
                startActivity(intent);

            }
        });
        TextView descripcion = view.findViewById(R.id.textPausa);
        descripcion.setText(R.string.preparate);

        // "voz" and "pito" default to true when they have never been set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be an integer string of seconds, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the side the bar fills from.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, multiplied in int before widening. For example, 15 seconds
        // gives 15000 ms.
        long timerDuration = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Obtenemos el texto que queremos que la función TTS vocalice
                    String text = getResources().getString(R.string.sn_pause);
                    // Llamamos a la funcion initQueue
                    ttsManager.initQueue(text);
                }

            }
        });



        // Esta funcion escucha el boton cuando se clickea y envía a la función loadFragment la vista deseada
        ImageView but1 = view.findViewById(R.id.left);
        but1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags makes sure the countdown cannot finish and load another
                // fragment after this navigation.
                isPaused = true; // Actualizar la variable isPaused
                isCanceled  = true; // Actualizar la variable isCanceled
                // Si la opción voz es true
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Llamamos a la función loadfragment
                loadFragment(new M2());
            }
        });

        ImageView but2 = view.findViewById(R.id.right);
        but2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true; // Actualizar la variable isPaused
                isCanceled  = true; // Actualizar la variable isCanceled

                // Si la opción voz es true
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtenemos el texto que queremos que la función TTS vocalice
                    String text = ejercicioName;
                    // Llamamos a la funcion initQueue
                    ttsManager.initQueue(text);
                }
                // Llamamos a la función loadfragment
                loadFragment(new M3());
            }
        });

        ImageView but_continuar = view.findViewById(R.id.continuar);
        // A new timer is needed here because the paused one has already cancelled itself. It runs
        // from timeRemaining down to zero.
        but_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtenemos el texto que queremos que la función TTS vocalice
                    String text = getResources().getString(R.string.sn_weiter); // Palabra dentro del string.xml idioma
                    // Llamamos a la funcion initQueue
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Actualizar la variable isCanceled


                // Creamos un nuevo CountDownTimer que continúe desde el tiempo restante hasta cero
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // ponemos la cuenta en el text view
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause left. For example, with duration 20 and
                            // 10000 ms left, 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizamos el tiempo restante en cada tick
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // The resumed countdown goes to M3 without the whistle or voice that the first
                    // timer's finish plays.
                    @Override
                    public void onFinish() {
                        // Lanzamos el siguiente ejercicio
                        loadFragment(new M3());
                    }
                }.start();

            }
        });


        // Creamos un nuevo CountDownTimer que cuenta hacia atrás durante el tiempo de pausa
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // After a pause this timer stops permanently. Resuming is handled by the timer
                // started in the continue handler.
                if (!isPaused && !isCanceled) {
                    // ponemos la cuenta en el text view
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizamos el tiempo restante en cada tick
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Si la opción "pito" está activada en las ajustes entra
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproduce el silbato
                    SoundPool.playWhistle(getContext());
                }
                // Si la opción voz es true
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtenemos el texto que queremos que la función TTS vocalice
                    String text = ejercicioName;
                    // Llamamos a la funcion initQueue
                    ttsManager.initQueue(text);
                }

                // Shows an empty bar before the transition.
                progressBar.setProgress(0);
                // Lanzamos el siguiente ejercicio
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown halts when the fragment pauses and stays halted until continue is tapped.
        isPaused = true; // Actualizar la variable isPaused
    }


    /**
     * Swaps the content_main container without adding a back-stack entry. getActivity() has to be
     * non-null, which requires an attached fragment.
     */
    public void loadFragment(Fragment fragment) {

        // Se inicia la transacción
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Cambiar el fragmento contenido en content_main
        transaction.replace(R.id.content_main, fragment);
        // Enviar cambios de transacción
        transaction.commit();
    }
}
