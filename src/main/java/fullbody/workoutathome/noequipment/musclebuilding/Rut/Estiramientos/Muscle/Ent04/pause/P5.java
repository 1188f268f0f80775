/*
 * Shows the rest screen before the fifth exercise of this routine, taking that exercise's name,
 * description, gif and video from static fields of M04Act and counting down M04Act.timePause
 * seconds. A helper CountDownTimer started in onCreateView drives the count, and the continue
 * button starts a new one from timeRemaining. Each timer reads the shared isPaused and isCanceled
 * flags per tick and cancels itself when one is raised; pause, info, the arrows and onPause stop
 * the count this way. On completion, or on an arrow tap, loadFragment replaces this screen with M4
 * or M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.M04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.w.M5;

public class P5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Raised by the pause, info and arrow buttons and by onPause, and cleared only by continue.
     * The next tick of a running timer sees it and cancels.
     */
    private boolean isPaused = false;

    /**
     * Raised only by the arrow buttons, so a still-running timer stops before the next fragment
     * appears.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks and read by the continue button; it is 0 until the first
     * timer has ticked.
     */
    private long timeRemaining = 0; // Variable para guardar el tiempo restante
    /**
     * Pause length in seconds, reused as the base of the progress divisor.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, announced when stepping back to M4. The rest
        // describe the exercise this pause precedes.
        ejercicio0Name = M04Act.ejercicio04;
        ejercicioName = M04Act.ejercicio05;
        ejercicioDesc = M04Act.desc05;
        ejercicioGif = M04Act.gif05;
        ejercicioVideo = M04Act.video05;

        TextView tvEjercicioName = view.findViewById(R.id.titulo);
        tvEjercicioName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicios = view.findViewById(R.id.ejer5);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        // Colours the exercise-five marker color_rojo_dark and fixes its height at 100 pixels.
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicios.getLayoutParams().height = 100;

        // Effectively final copies for the anonymous info listener to capture.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details stops the gif and the countdown; continue must be tapped
                // afterwards to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView btnPausar = view.findViewById(R.id.textPausa);
        btnPausar.setText(R.string.preparate);

        // Use PreferenceManager
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el valor de duración desde M04Act
        duration = Integer.parseInt(M04Act.timePause);

        // duration comes from Integer.parseInt on M04Act.timePause just above, so a non-numeric
        // value makes onCreateView throw NumberFormatException.
        progressBar = view.findViewById(R.id.progressBar);
        // Half a turn of rotation makes the bar shrink from the opposite end.
        progressBar.setRotation(180); // Para asegurarse de que la rotación sea de 180 grados
        textView = view.findViewById(R.id.timer);

        // Initialised before any listener or timer can call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva con los segundos correspondientes a la duración
        long operationTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause takes effect on the timer's next 100 ms tick, which cancels it.
                // timeRemaining keeps the value from the tick before.
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech is on unless the user turned it off.
                boolean sonidoActivado = sharedPref.getBoolean("voz", true);
                if (sonidoActivado) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para el botón izquierdo
                isPaused = true; // Asegurarse de pausar el timer
                // Both flags go up so the running timer stops, then the previous exercise's name
                // is spoken and M4 replaces this screen.
                isCanceled = true; // Indicar que el timer fue cancelado
                boolean sonidoActivado = sharedPref.getBoolean("voz", true);
                if (sonidoActivado) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para el botón derecho
                isPaused = true; // Asegurarse de pausar el timer
                // Same steps as the left button, but it announces the coming exercise and goes
                // forward to M5.
                isCanceled = true; // Indicar que el timer fue cancelado
                boolean sonidoActivado = sharedPref.getBoolean("voz", true);
                if (sonidoActivado) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues with a new timer built from timeRemaining. For example, 8700 ms saved
                // at pause gives an 8700 ms countdown.
                boolean sonidoActivado = sharedPref.getBoolean("voz", true);
                if (sonidoActivado) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags are reset before starting, otherwise the new timer's first tick would
                // cancel it.
                isPaused = false; // Asegurarse de que no esté pausado
                isCanceled = false; // Asegurarse de que no esté cancelado

                // Continuar con el timer desde donde se quedó usando el temporizador personalizado
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer moves to M5 directly, without the whistle and
                        // announcement the first timer plays.
                        loadFragment(new M5());
                    }
                };
                countDownTimer.start();
            }
        });

        // Iniciar el temporizador personalizado
        new CountDownTimer(operationTime, 100) {
            // The first countdown lasts duration * 1000 ms and ticks every 100 ms, so a 20 s pause
            // is 20000 ms.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by truncation, so 1900 ms shows 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar segundos restantes
                    // Remaining milliseconds over duration * 10 is the percent left. With duration
                    // 20, 5000 ms gives 5000 / 200 = 25 and 20000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // The timer cancels itself here because no other code holds a reference to it.
                    this.cancel();
                }
            }

            // At zero it plays the whistle if "pito" is set and speaks the next exercise if "voz"
            // is set, both defaulting to true. It then clears the bar and loads M5.
            @Override
            public void onFinish() {
                // Cuando el tiempo llegue a cero
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                boolean sonidoActivado = sharedPref.getBoolean("voz", true);
                if (sonidoActivado) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0); // Asegúrate de que la barra de progreso esté en cero
                // Cargar el siguiente fragmento de M5
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment becomes visible, but the countdown stays paused
        // until continue.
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
        // Going to the background pauses the count like the pause button does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Goes through getActivity(), so the fragment must still be attached. The replace call
        // swaps this fragment out of R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
