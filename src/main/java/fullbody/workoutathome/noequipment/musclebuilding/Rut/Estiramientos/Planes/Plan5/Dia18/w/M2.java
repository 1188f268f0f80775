package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.pause.ExercisePauseFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.pause.ExercisePauseFragment3;

/**
 * Screen for the second exercise of the Dia18 routine. It runs a countdown, speaks cues, and moves
 * on to ExercisePauseFragment3 when time runs out. Moving back opens ExercisePauseFragment2 and
 * moving forward opens ExercisePauseFragment3.
 */
public class M2 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration; // Duración de la cuenta regresiva en segundos
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String ejercicio, desc, video, gif, ejercicioNext;
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise data is read from static fields of Dia18. Index 02 is this exercise and
        // index 03 is the one announced as next.
        ejercicio = Dia18.ejercicio02;
        desc = Dia18.desc02;
        gif = Dia18.gif02;
        video = Dia18.video02;
        ejercicioNext = Dia18.ejercicio03;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        // Inicializa los punteros de los elementos gráficos
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies are taken so the info click listener can capture them.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifdir = gif;
        final String videodir = video;
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        // Highlights this exercise's slot in the layout's progress row. The height value is in raw
        // pixels, not dp.
        ejer2.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa y abre el detalle del ejercicio
                gifImageView.stopAnimation();
                isPaused = true;
                // Opening the detail screen sets isPaused, so the running countdown stops on its
                // next tick. Continue must be pressed to resume.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifdir);
                intent.putExtra("video", videodir);
                startActivity(intent);
            }
        });

        // Cargar las preferencias guardadas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a plain integer string of seconds, or parseInt throws
        // NumberFormatException and the view is never built.
        duration = Integer.parseInt(Dia18.timeSerie); // Convierte el valor de String a int

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false; // Establece el estado de pausa como falso al hacer clic en el botón

                // Reinicia la cuenta regresiva con el tiempo restante
                isCanceled = false;
                // Resumes from the last value saved by a tick. If no tick has stored a value yet,
                // this is still 0.
                long timeToFinish = timeRemaining; // Tiempo restante de la cuenta regresiva en milisegundos

                // A fresh timer is created on every resume. The previous one stops itself on its
                // next tick because isPaused or isCanceled was set.
                new CountDownTimer(timeToFinish, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancela la cuenta regresiva si está pausada o cancelada
                        } else {
                            // Actualiza el valor restante en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso actual y lo muestra en la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The percentage of the full duration still left. For example, 30 s
                            // with 15000 ms left gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        onCountdownFinish(); // Llama al método onCountdownFinish()
                    }
                }.start();
                // Reproduce el mensaje de voz solo si está habilitada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    // Both flags are cleared before this cue is spoken, so speech and countdown
                    // restart together.
                    String TTS_STRING = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(TTS_STRING);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Reproduce el mensaje de voz solo si está habilitada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    String TTS_STRING = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(TTS_STRING);
                }

                // This flag only takes effect on the next tick, within about 100 ms.
                isPaused = true; // Establece el estado de pausa como verdadero al hacer clic en el botón
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Establece el estado de pausa como verdadero al hacer clic en el botón
                // Setting both flags makes sure no pending tick or restart keeps counting for this
                // screen after it is replaced.
                isCanceled = true; // Marca la cuenta regresiva como cancelada

                // Reproduce el mensaje de voz solo si está habilitada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    String TTS_STRING = getResources().getString(R.string.pausa);
                    String TTS_STRING2 = ejercicio;
                    // The pause phrase and the exercise name are joined with no separator in
                    // between.
                    String TTS_STRING3 = TTS_STRING + TTS_STRING2;
                    ttsManager.initQueue(TTS_STRING3);
                }

                // Going back returns to the rest screen that comes before this exercise.
                Fragment fragment = new ExercisePauseFragment2();
                loadFragment(fragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Establece el estado de pausa como verdadero al hacer clic en el botón
                isCanceled = true; // Marca la cuenta regresiva como cancelada

                // Reproduce el mensaje de voz solo si está habilitada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    String TTS_STRING = getResources().getString(R.string.pausa);
                    String TTS_STRING2 = ejercicioNext;
                    String TTS_STRING3 = TTS_STRING + TTS_STRING2;
                    ttsManager.initQueue(TTS_STRING3);
                }

                // The same target as the normal finish, so skipping forward behaves like finishing
                // early.
                Fragment fragment = new ExercisePauseFragment3();
                loadFragment(fragment);
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so the remaining part shrinks from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializa el TTSManager
        ttsManager = new TTSManager();
        // The TTS manager is created after the click handlers, but before any handler can run.
        ttsManager.init(getContext());

        // The initial run covers the whole duration. Its ticks keep timeRemaining current so
        // Continue can pick up from there.
        long timeToFinish = duration * 1000; // Tiempo total de la cuenta regresiva en milisegundos

        new CountDownTimer(timeToFinish, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancela la cuenta regresiva si está pausada o cancelada
                } else {
                    // Actualiza el valor restante en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso actual y lo muestra en la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                onCountdownFinish(); // Llama al método onCountdownFinish()
            }
        }.start();

        return view;
    }
    @Override
    public void onStart () {
        super.onStart();

        gifImageView.startAnimation();
    }
    @Override
    public void onStop () {
        super.onStop();

        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown on its next tick. Coming back does not restart it
        // until Continue is pressed.
        isPaused = true; // Establece el estado de pausa como verdadero cuando el fragmento se pausa
    }

    /**
     * Runs only when a countdown reaches zero without being paused or canceled. It resets the bar,
     * plays the enabled cues, then moves to ExercisePauseFragment3.
     */
    private void onCountdownFinish() {
        // Acciones a realizar cuando la cuenta regresiva finaliza

        progressBar.setProgress(0);

        // Reproduce el sonido del silbato solo si está habilitado en las preferencias
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Reproduce el mensaje de voz solo si está habilitada en las preferencias
        if (sharedPref.getBoolean("voz", true)) {
            String TTS_STRING = getResources().getString(R.string.pausa);
            String TTS_STRING2 = ejercicioNext;
            String TTS_STRING3 = TTS_STRING + TTS_STRING2;
            ttsManager.initQueue(TTS_STRING3);
        }

        Fragment fragment = new ExercisePauseFragment3();
        loadFragment(fragment);
    }


    public void loadFragment(Fragment fragment) {
        // This needs an attached activity. Calling it after the fragment is detached would fail on
        // getActivity().
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
