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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w.M12;

/**
 * Rest screen shown before the twelfth exercise of this day. It counts down the day's pause and
 * then replaces itself with M12. Left goes back to M11 and right skips ahead to M12.
 */
public class P12 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para indicar si el conteo fue cancelado
    /**
     * Updated on every running tick, so after a pause it holds the last reported milliseconds. The
     * resume button restarts from this value.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa el CountDownTimer
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only so the left button can announce it.
        ejercicio0Name = Dia10.ejercicio11;
        ejercicioName = Dia10.ejercicio12;
        ejercicioDesc = Dia10.desc12;
        ejercicioGif = Dia10.gif12;
        ejercicioVideo = Dia10.video12;

        TextView textViewRecibo = rootView.findViewById(R.id.titulo);
        textViewRecibo.setText(ejercicioName);

        // Link GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView); // Use Glide to load gif
        ImageView ejer12 = rootView.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer12.getLayoutParams();
        // Changing the height of the existing params object is enough here because it is set
        // before the view is first laid out.
        params.height = 100;  // Establecer un valor fijo en píxeles

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout layoutHelp = rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown. The user must press resume on return for
        // it to continue.
        layoutHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here. Its next tick sees the flag and cancels itself.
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
        // Dia10.timePause must be a whole number of seconds. Integer.parseInt throws
        // NumberFormatException for any other text.
        duration = Integer.parseInt(string);

        // Referencia al ProgressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotar el ProgressBar en 180 grados
        progressBar.setRotation(180f);

        // Referencia al TextView que muestra el contador
        textView = rootView.findViewById(R.id.timer);

        // The engine is created per screen. Callbacks below queue speech on it without checking
        // whether it is ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear un CountDownTimer para controlar el tiempo
        long millisInFuture = duration * 1000; // Convertir la duración a milisegundos
        // A 100 ms interval lets the bar move smoothly while the label shows whole seconds.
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
                // isCanceled, as well as isPaused, stops the running timer on its next tick.
                // Without it, the old timer could still finish and replace the new fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // The announcement is queued before the transaction, so speech still plays as the
                // screen is replaced.
                loadFragment(new M11());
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
                // Same as the left button: both flags stop the current timer before moving on.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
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

                // Each press starts a new timer from timeRemaining. The old one has already
                // cancelled itself because isPaused was true.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Establecer el tiempo restante como el tiempo restante al pausar
                long millisInFuture = timeRemaining;
                // Crear y empezar un nuevo CountDownTimer con el tiempo restante
                new CountDownTimer(millisInFuture, countDownInterval) {
                    // Same tick logic as the first timer. Both share the fields, so only one may
                    // run with the flags cleared.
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

                    // Unlike the first timer's finish, this path plays no whistle and speaks no
                    // name before moving on.
                    public void onFinish() {
                        // Acción al finalizar la cuenta regresiva
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Iniciar el countdown
        CountDownTimer countDownTimer2 = new CountDownTimer(millisInFuture, countDownInterval) {
            // The timer is cancelled lazily: the check runs on each tick, so up to 100 ms can pass
            // after a pause.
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
                // The final tick can stop above zero, so the bar is cleared explicitly.
                progressBar.setProgress(0);
                loadFragment(new M12());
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
        // Leaving the screen counts as a pause. The countdown resumes only from the resume button,
        // not in onStart.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit is asynchronous. After onSaveInstanceState it throws IllegalStateException.
        transaction.commit();
    }
}
