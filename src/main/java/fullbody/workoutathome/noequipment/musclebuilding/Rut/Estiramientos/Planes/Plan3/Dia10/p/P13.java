package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w.M13;

/**
 * Rest screen shown before the thirteenth exercise of this day. It counts down the day's pause and
 * then replaces itself with M13. Left returns to M12 and right skips ahead to M13.
 */
public class P13 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para indicar si el conteo fue cancelado
    /**
     * Written on each running tick. The resume button starts a fresh timer from this value.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa el CountDownTimer
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is used only for the left button's announcement.
        ejercicio0Name = Dia10.ejercicio12;
        ejercicioName = Dia10.ejercicio13;
        ejercicioDesc = Dia10.desc13;
        ejercicioGif = Dia10.gif13;
        ejercicioVideo = Dia10.video13;

        TextView textViewRecibo = rootView.findViewById(R.id.titulo);
        textViewRecibo.setText(ejercicioName);

        // Link GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView); // Use Glide to load gif
        ImageView ejer13 = rootView.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer13.getLayoutParams();
        // The height is set on the existing params before the first layout, so no explicit layout
        // request is needed.
        params.height = 100;  // Establecer un valor fijo en píxeles

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout layoutHelp = rootView.findViewById(R.id.info);
        // Showing the details pauses the countdown. It continues only after the user presses
        // resume.
        layoutHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // No direct cancel: the running timer stops itself on its next tick when it sees
                // this flag.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // ---------- TIMER ------
        // Obtener la duración de la pausa del día
        String string;
        string = Dia10.timePause;
        // The pause length must be a whole number of seconds as text. A non-numeric value makes
        // parseInt throw NumberFormatException.
        duration = Integer.parseInt(string);

        // Referencia al ProgressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotar el ProgressBar en 180 grados
        progressBar.setRotation(180f);

        // Referencia al TextView que muestra el contador
        textView = rootView.findViewById(R.id.timer);

        // A new speech helper is made for this screen. Later calls queue text on it directly.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear un CountDownTimer para controlar el tiempo
        long millisInFuture = duration * 1000; // Convertir la duración a milisegundos
        // 100 ms ticks keep the bar smooth while the label shows whole seconds.
        long countDownInterval = 100; // Intervalo de la cuenta regresiva en milisegundos

        // Referencia al ImageView de pausa
        ImageView buttonPausa = rootView.findViewById(R.id.pausa);

// OnClickListener del botón de pausa
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del Gif
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

// Encuentra la vista ImageView en tu layout
        ImageView left = rootView.findViewById(R.id.left);

// Agrega un OnClickListener a la vista ImageView
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Define la acción que desea realizar cuando se hace clic en ImageView
                isPaused = true;
                // isCanceled, in addition to isPaused, makes the current timer cancel on its next
                // tick. This keeps its onFinish from replacing the screen after navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // The speech is queued first, so it plays while the fragment is replaced.
                loadFragment(new M12());
            }
        });

// Encuentra la vista ImageView en tu layout
        ImageView right = rootView.findViewById(R.id.right);

// Agrega un OnClickListener a la vista ImageView
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Define la acción que desea realizar cuando se hace clic en ImageView
                isPaused = true;
                // Both flags are set so the current timer stops before moving on.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });

// Referencia al ImageView de reanudar
        ImageView buttonContinuar = rootView.findViewById(R.id.continuar);

// OnClickListener del botón de reanudar
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Each press creates a new timer from timeRemaining. The previous timer has
                // cancelled itself while isPaused was true.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Establecer el tiempo restante como el tiempo restante al pausar
                long millisInFuture = timeRemaining;
                // Crear y empezar un nuevo CountDownTimer con el tiempo restante
                new CountDownTimer(millisInFuture, countDownInterval) {
                    // This duplicates the first timer's tick. Both write the same fields, so only
                    // one should run at a time.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el porcentaje de tiempo restante
                            int progress = (int) ((millisUntilFinished / (duration * 10)));

                            // Actualizar el progreso del ProgressBar
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el CountDownTimer si se detuvo o se canceló manualmente
                            cancel();
                        }
                    }

                    // This finish path skips the whistle and the voice that the first timer's
                    // finish uses.
                    public void onFinish() {
                        // Acción al finalizar la cuenta regresiva
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Iniciar el countdown
        CountDownTimer countDownTimer2 = new CountDownTimer(millisInFuture, countDownInterval) {
            // Cancellation happens inside the tick, so a pause can take effect up to 100 ms late.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el porcentaje de tiempo restante
                    int progress = (int) ((millisUntilFinished / (duration * 10)));

                    // Actualizar el progreso del ProgressBar
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el CountDownTimer si se detuvo o se canceló manualmente
                    cancel();
                }
            }

            public void onFinish() {
                // Acción al finalizar la cuenta regresiva
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The last tick may leave a non-zero value, so the bar is emptied before leaving.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };

// Iniciar el CountDownTimer
        countDownTimer2.start();

        return rootView;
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
        // Going to the background pauses the countdown. onStart restarts only the animation, not
        // the timer.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The commit is asynchronous and throws IllegalStateException if it runs after state has
        // been saved.
        transaction.commit();
    }
}
