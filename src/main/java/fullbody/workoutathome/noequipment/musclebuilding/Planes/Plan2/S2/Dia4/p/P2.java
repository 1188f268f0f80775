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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown between two exercises of the day. It counts down the pause, then moves on to
 * M2. The left and right buttons jump straight to M1 or M2.
 */
public class P2 extends Fragment {
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are checked on every timer tick. Setting either one makes the
     * running timer cancel itself on its next tick, so the countdown can be stopped from any
     * handler.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the last tick that ran. The continue button resumes from this value, so
     * it must keep being updated while the countdown runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the exercise before this pause and is spoken when going back. The
        // other fields describe the exercise that comes next.
        ejercicio0Name = Dia04ActTime.ejercicio01;
        ejercicioName = Dia04ActTime.ejercicio02;
        ejercicioDesc = Dia04ActTime.desc02;
        ejercicioGif = Dia04ActTime.gif02;
        ejercicioVideo = Dia04ActTime.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this position in the row of exercise icons. The height is set in pixels, not dp,
        // so it looks different across screen densities.
        ImageView ejercicio = view.findViewById(R.id.ejer2);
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

                // Opening the detail screen also pauses the countdown. It only resumes when the
                // continue button is pressed.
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

        // The "voz" and "pito" settings are read with a default of true, so voice and whistle are
        // on until the user turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string. The value is a number of seconds.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill from the opposite side as the progress value
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int and then widened to long. For example, 10 seconds gives
        // 10000 ms.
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

                // isCanceled is set as well as isPaused so that the countdown stops for good
                // before this fragment is replaced.
                isPaused = true; // Actualizar la variable isPaused
                isCanceled = true;
                // Si la opción voz es true
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Llamamos a la función loadfragment
                loadFragment(new M1());
            }
        });

        ImageView but2 = view.findViewById(R.id.right);
        but2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true; // Actualizar la variable isPaused
                isCanceled = true;
                // Si la opción voz es true
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtenemos el texto que queremos que la función TTS vocalice
                    String text = ejercicioName;
                    // Llamamos a la funcion initQueue
                    ttsManager.initQueue(text);
                }
                // Llamamos a la función loadfragment
                loadFragment(new M2());
            }
        });

        ImageView but_continuar = view.findViewById(R.id.continuar);
        // Resuming starts a fresh timer from timeRemaining, because the earlier timer cancelled
        // itself when paused.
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
                isCanceled = false;


                // Creamos un nuevo CountDownTimer que continúe desde el tiempo restante hasta cero
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // ponemos la cuenta en el text view
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percentage of the pause still left. For example, with
                            // duration 10 and 5000 ms left, 5000 / 100 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizamos el tiempo restante en cada tick
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Reaching the end from a resumed countdown goes to M2 without the whistle or
                    // the spoken exercise name.
                    @Override
                    public void onFinish() {
                        // Lanzamos el siguiente ejercicio
                        loadFragment(new M2());
                    }
                }.start();

            }
        });

        // Creamos un nuevo CountDownTimer que cuenta hacia atrás durante el tiempo de pausa
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once paused, this timer cancels itself on the next tick. It never restarts. Only
                // the continue button creates a new timer.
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

                // Empties the bar before the next fragment replaces this one.
                progressBar.setProgress(0);
                // Lanzamos el siguiente ejercicio
                loadFragment(new M2());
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
        // Leaving the screen stops the countdown. Coming back does not restart it, so the user has
        // to press continue.
        isPaused = true; // Actualizar la variable isPaused
    }


    /**
     * Replaces whatever is shown in content_main. No back-stack entry is added, so the back button
     * does not return to this pause. getActivity() must not be null, which means it needs an
     * attached fragment.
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
