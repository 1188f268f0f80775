package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.Hiit07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.pause.HiitPauseFragment5;

/**
 * Screen for the fourth exercise of this workout. It counts down Hiit07Act.timeSerie seconds, then
 * goes to HiitPauseFragment5; the back arrow goes to P4 and the forward arrow goes to HiitPauseFragment5.
 */
public class M4 extends Fragment {

    private GifImageView gifImageView;
    String gif, desc, ejercicio,video, ejercicioNext;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left, saved by the last live tick. Resume restarts from this value, which stays
     * 0 until the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        ejercicio = Hiit07Act.ejercicio04;
        desc = Hiit07Act.desc04;
        gif = Hiit07Act.gif04;
        video = Hiit07Act.video04;
        ejercicioNext = Hiit07Act.ejercicio05;
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String tituloIntent = ejercicio;
        String descripcionIntent = desc;
        String gifIntent = gif;
        String gVideo = video;

        ImageView imageView = (ImageView)view. findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8); // Establecer el nuevo drawable
        // Obtener los parámetros de diseño de la ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // Establecer la nueva altura (100 píxeles)
        int newHeight = 100;
        layoutParams.height = newHeight;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;   // Pausar el temporizador

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloIntent);
                intent.putExtra("desc", descripcionIntent);
                intent.putExtra("gif", gifIntent);
                intent.putExtra("video", gVideo);
                startActivity(intent);
            }
        });

        // Obtener una referencia al SharedPreferences existente
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds. Parsing throws if the value is not an integer, and zero makes the progress
        // division throw.
        duration = Integer.parseInt(Hiit07Act.timeSerie); // Duración en segundos del ejercicio

        // Habilitar el botón de reanudar y establecer el listener para reanudar el temporizador
        ImageView startButton = view.findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false; // Cambiar el estado de isPaused a falso
                isCanceled = false; // Permitir que el nuevo temporizador avance

                // Crear un nuevo temporizador con el tiempo restante
                long remainingTime = timeRemaining;
                // The old timer stops only on its next tick after a pause. Because resume clears
                // the flags first, an old timer that has not yet ticked would keep running
                // alongside this one.
                new CountDownTimer(remainingTime, 100) {



                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el tiempo restante en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ir al siguiente ejercicio
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textTTS = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textTTS);
                }

            }
        });

        ImageView stopButton = view.findViewById(R.id.pausa);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textV =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textV);
                }
                isPaused = true;
            }
        });

// Configurar el botón izquierdo (left)
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that a timer still running cannot also finish and load the
                // next screen a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textTTS = getResources().getString(R.string.pausa);
                    String nombreEjercicio = ejercicio;
                    ttsManager.initQueue(textTTS + nombreEjercicio);
                }

                // Volver a la pausa previa a este ejercicio
                P4 nextFragment = new P4();
                loadFragment(nextFragment);
            }
        });

// Configurar el botón derecho (right)
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textTTS = getResources().getString(R.string.pausa);
                    String nombreEjercicioSiguiente = ejercicioNext;
                    ttsManager.initQueue(textTTS + nombreEjercicioSiguiente);
                }

                // Cambiar al siguiente fragmento
                HiitPauseFragment5 nextFragment = new HiitPauseFragment5();
                loadFragment(nextFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // This multiplication is done in int before the value is widened to long.
        long durationWorkout = duration*1000;

        // Iniciar el temporizador del ejercicio
        new CountDownTimer(durationWorkout, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el tiempo restante en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Ir al siguiente ejercicio
                onCountdownFinish();


            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Stops ticking when the fragment leaves the foreground; only the resume button restarts
        // the timer.
        isPaused = true; // Cambiar el estado a pausado
    }

    /**
     * Whistle if "pito" is set and speech if "voz" is set, both defaulting to on, then moves to
     * HiitPauseFragment5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textTTS = getResources().getString(R.string.pausa);
            String nombreEjercicioSiguiente = ejercicioNext;
            ttsManager.initQueue(textTTS + nombreEjercicioSiguiente);
        }


        // Cambiar al siguiente fragmento
        HiitPauseFragment5 nextFragment = new HiitPauseFragment5();
        loadFragment(nextFragment);
    }

    // Método para cargar un fragmento
    public void loadFragment(Fragment fragment) {
        // Assumes the fragment is still attached to its activity when this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
