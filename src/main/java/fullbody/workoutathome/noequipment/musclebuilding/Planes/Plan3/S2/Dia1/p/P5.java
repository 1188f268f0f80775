package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.exercisesteps.ExerciseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown between two exercises of this day. It counts down the pause from
 * Dia01ActTime.timePause, then moves on to ExerciseFragment5. Its left arrow goes back to M4.
 */
public class P5 extends Fragment {

    private TextView textView;
    private int duration; // Duración en segundos
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private TTSManager ttsManager = null;

    // Variables de estado para realizar un seguimiento del estado del temporizador
    private boolean isPaused = false;
    /**
     * Once set, both timers stop on their next tick. Only the continue button clears it, before it
     * starts a new timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on every live tick. The continue button resumes from this value,
     * so a pause keeps the remaining time instead of restarting the full rest.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise name is read aloud when the user steps back to M4. The next
        // exercise's name, description, GIF and video describe what follows this pause.
        ejercicio0Name = Dia01ActTime.ejercicio04;
        ejercicioName = Dia01ActTime.ejercicio05;

        ejercicioDesc = Dia01ActTime.desc05;
        ejercicioGif = Dia01ActTime.gif05;
        ejercicioVideo = Dia01ActTime.video05;

        TextView ejercicioNameTextView = rootView.findViewById(R.id.titulo);
        ejercicioNameTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Inicializa la imagen de ejercicio
        ImageView ejercicioImageView = rootView.findViewById(R.id.ejer5);
        // Tinted to mark this exercise's slot in the shared pause layout, since each pause screen
        // highlights its own icon id.
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios); // Establece la imagen de ejercicio
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicioImageView.getLayoutParams();
        // Changes the layout params object in place before the first layout pass, so no
        // setLayoutParams call is needed.
        layoutParams.height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoEjer = rootView.findViewById(R.id.info);
        infoEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detiene la reproducción del GIF al abrir la información del ejercicio
                gifImageView.stopAnimation();
                // Pausa el temporizador si está en curso
                isPaused = true;

                // Inicia la nueva actividad (DetailActCls) cuando se hace clic en el LinearLayout
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // These extra keys must match the ones DetailActCls reads.
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        // Inicializa el texto
        TextView textViewP = rootView.findViewById(R.id.textPausa);
        textViewP.setText(R.string.preparate); // Establece el texto desde tus recursos de string

        // Inicializa SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtiene una referencia al ProgressBar
        duration = Integer.parseInt(Dia01ActTime.timePause);
        // The bar is rotated 180 degrees, so a progress value that falls as time runs out is drawn
        // shrinking from the other side.
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised here so the listeners and onFinish below can queue speech. Every voice call
        // is also gated on the "voz" preference, which defaults to on.
        ttsManager.init(getContext());

        // The int product is widened to long only after it is computed. For example, 30 s gives
        // 30000 ms.
        final long durationInMillis = duration * 1000; // Convierte la duración a milisegundos

        // Agregar OnClickListener al icono de pausa
        ImageView pausaImageView = rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag. The running timer cancels itself on its next tick, at most
        // 100 ms later, and timeRemaining keeps the last value seen.
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene la reproducción del GIF cuando se hace clic en el botón "Pausa"
                gifImageView.stopAnimation();

                // Pausa el temporizador si está en curso
                isPaused = true;

                // Reproduce la voz si está habilitada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    String fragmentVoice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(fragmentVoice);
                }
            }
        });

        ImageView leftImageView = rootView.findViewById(R.id.left);
        // Both flags are set so the timer stops ticking and never reaches onFinish, which would
        // load ExerciseFragment5 over M4.
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene el temporizador
                isPaused = true;
                isCanceled = true;
                // Lee el texto si la opción está habilitada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    String fragmentVoice = ejercicio0Name;
                    ttsManager.initQueue(fragmentVoice);
                }
                // Vuelve al ejercicio anterior
                loadFragment(new M4());
            }
        });

        ImageView rightImageView = rootView.findViewById(R.id.right);
        // Skips the rest of the pause. The timer is stopped first so its onFinish cannot trigger a
        // second transition to ExerciseFragment5.
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene el temporizador
                isPaused = true;
                isCanceled = true;
                // Lee el texto si la opción está habilitada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    String fragmentVoice = ejercicioName;
                    ttsManager.initQueue(fragmentVoice);
                }

                // Salta la pausa y pasa al siguiente ejercicio
                loadFragment(new ExerciseFragment5());
            }
        });

        ImageView continueImageView = rootView.findViewById(R.id.continuar);
        // Starts a fresh timer from timeRemaining, since the old one has cancelled itself. If this
        // is pressed while a timer is still live, both run and each will load ExerciseFragment5 when it finishes.
        continueImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reproduce la iniciativa si está habilitada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    String iniciativa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(iniciativa);
                }

                // Reanuda el temporizador y la reproducción del GIF después de pausar
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continúa el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The same per-tick update as the initial timer. The progress formula is
                        // explained there.
                        if (!isPaused && !isCanceled) {
                            int countdownSeconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(countdownSeconds));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            // Temporizador cancelado o pausado, detén la actualización
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle and reads no name
                    // aloud.
                    @Override
                    public void onFinish() {
                        // Realiza la transición al siguiente ejercicio cuando se agota el tiempo de cuenta regresiva
                        loadFragment(new ExerciseFragment5());
                    }
                }.start();
            }
        });

        // Configura un temporizador
        new CountDownTimer(durationInMillis, 100) { // Cuenta regresiva en milisegundos (100 milisegundos por intervalo)

            // Runs about every 100 ms. When a flag is set it cancels and stops updating, so the
            // on-screen number and timeRemaining freeze at the last live tick.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Convierte millisUntilFinished en segundos
                    int countdownSeconds = (int) (millisUntilFinished / 1000);

                    // Actualiza el texto del TextView con los segundos restantes
                    textView.setText(String.valueOf(countdownSeconds));

                    // Calcula el progreso como una fracción de la duración total
                    int progress = (int) (millisUntilFinished / (duration*10));
                    // Progress is a percentage, millis / (duration * 10). For example, with
                    // duration 30, 30000 / 300 gives 100, and 15000 / 300 gives 50.
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Temporizador cancelado o pausado, detén la actualización
                    cancel();
                }
            }

            // This is reached only if no flag was set before the last tick. Whistle and voice are
            // each gated on their own preference, and both default to on.
            public void onFinish() {

                // Reproduce el pito si la opción está habilitada en las preferencias
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Lee el texto si la opción está habilitada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    String fragmentVoice = ejercicioName;
                    ttsManager.initQueue(fragmentVoice);
                }

                // Asegúrate de que el ProgressBar alcance el valor mínimo
                progressBar.setProgress(0);

                // Realiza la transición al siguiente ejercicio cuando se agota el tiempo de cuenta regresiva
                loadFragment(new ExerciseFragment5());
            }
        }.start(); // Inicia el temporizador


        return rootView;
    }

    /**
     * Replaces whatever is in content_main in the host activity. Callers rely on this to leave the
     * pause screen, and the replaced fragment's timers stop only through the flags.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF whenever the fragment becomes visible again, for example after returning
        // from DetailActCls. The countdown is not resumed here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Sets the pause flag so leaving the screen stops the countdown. The user must press
        // continue to resume it from timeRemaining.
        super.onPause(); // Always call the superclass method first
        gifImageView.stopAnimation();
        isPaused = true;
    }
}
