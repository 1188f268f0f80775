package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.exercise;

import android.annotation.SuppressLint;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Runs one exercise with a countdown timer, then hands over to the rest fragment.
 */
@SuppressLint("RestrictedApi,SetTextI18n")
public class ExerciseFragment extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the timer was last ticking. Play restarts from this value, so it must
     * be saved on every active tick.
     */
    private long timeRemaining = 0;

    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Datos de exercise
        ejercicio = Dia04ActTime.ejercicio01;
        desc = Dia04ActTime.desc01;
        gif = Dia04ActTime.gif01;
        video = Dia04ActTime.video01;
        ejercicioNext = Dia04ActTime.ejercicio02;

        //Nombre del ejercicio
        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicio);

        //Leer el gif asincronamente
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //Evento el la información
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        //Herramientas
        ImageView herramienta01 = view.findViewById(R.id.ejer1);
        herramienta01.setImageResource(R.drawable.ic_tool_8);
        // The height is a raw pixel value, not dp, so its visible size depends on screen density.
        herramienta01.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Marks the timer paused so its next tick cancels it while the detail screen is
                // open.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // cargar variable sharePreference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //------Esto es todo lo del timer----------------------------------------------------------------

        //Duracion del timer
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        //Play
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false; // No cancelar el temporizador al reanudar

                // Resumes with the remaining time instead of the full duration, e.g. 12,400 ms
                // left starts a 12,400 ms timer.
                long remainingTime = timeRemaining; // Tiempo restante en milisegundos

                // Crear un nuevo objeto CountDownTimer con la duración restante
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Calcular el tiempo restante
                            int seconds = (int) (millisUntilFinished / 1000);

                            // Actualizar la vista del temporizador
                            textView.setText(String.valueOf(seconds));

                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante en la variable timeRemaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing works by cancelling from inside the tick. A later play does
                            // not restart this timer; it creates a new one.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();

                if (sharedPref.getBoolean("voz",true)) {
                    String msg  = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created later in onCreateView but before any click can run, so
                    // it is not null here.
                    ttsManager.initQueue(msg);
            }
        }
        });

        //Pausa
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused = true;
            }
        });

        //Atras
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused = true;
            }
        });

        //Siguiente
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Cancel as well as pause, so no pending timer reaches onFinish and loads the rest
                // fragment a second time.
                isCanceled = true;

                // Anunciar la pausa y cargar el fragmento de descanso
                if (sharedPref.getBoolean("voz",true)) {
                    String msg = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar makes it empty in the opposite direction as the remaining time falls.
        progressBar.setRotation(180);  // Rota la barra 180 grados

        textView = view.findViewById(R.id.timer);

        // Must be created before the first timer starts, because onCountdownFinish may speak
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir la duración de segundos a milisegundos
        long duration1 = duration * 1000;

        // Crear un nuevo objeto CountDownTimer con la duración especificada
        CountDownTimer timer = new CountDownTimer(duration1, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Calcular el tiempo restante
                    int seconds = (int) (millisUntilFinished / 1000);

                    // Actualizar la vista del temporizador
                    textView.setText(String.valueOf(seconds));

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en la variable timeRemaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The countdown starts as soon as the view is created, without waiting for play.
        timer.start();

        //------Fin todo el timer----------------------------------------------------------------------------------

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
        // The running timer sees this on its next tick and cancels itself, so it does not keep
        // counting in the background.
        isPaused = true;
    }
    /**
     * Runs only when a timer reaches zero while not cancelled. It then plays the whistle and the
     * voice message if enabled, and moves to the rest step.
     */
    private void onCountdownFinish() {

        // The last tick may leave the bar a little above zero, so it is cleared here explicitly.
        progressBar.setProgress(0);

        //Pito al finalizar
        boolean playWhistle = sharedPref.getBoolean("pito",true);
        if (playWhistle) {
            SoundPool.playWhistle(getContext());
            }

        //Voz al finalizar
        if (sharedPref.getBoolean("voz",true)) {
            String msg = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(msg);
        }

        loadFragment(new P2());

    }
    public void loadFragment(Fragment fragment){
        // Uses the host activity's manager so the rest fragment replaces this one in the same
        // content_main container.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
