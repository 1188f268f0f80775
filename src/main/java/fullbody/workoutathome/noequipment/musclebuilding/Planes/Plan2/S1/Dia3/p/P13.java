/*
 * Runs the rest countdown shown before exercise 13 of the day-3 routine, taking the pause length
 * and the exercise's name, description, gif and video from static fields of Dia03ActTime.
 * onCreateView builds the view, starts a timer ticking every 100 ms, and wires the buttons. Each
 * tick checks the shared isPaused and isCanceled flags and cancels its timer once either is set.
 * timeRemaining keeps the last shown time so "continuar" can start a new timer from it. When a
 * countdown ends, or an arrow is pressed, loadFragment puts M12 or M13 into the host activity's
 * content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {
    /**
     * Pause length in seconds from Dia03ActTime.timePause; the progress formula divides remaining
     * milliseconds by duration * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Stop flags checked on every tick by the running timer; pause, info, the arrows and onPause
     * set them, and only continuar clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick; 0 until the first tick, and the start time for
     * the timer continuar builds.
     */
    private long timeRemaining = 0L;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Obtener los datos del ejercicio anterior y del siguiente
        ejercicio0Name = Dia03ActTime.ejercicio12;
        // ejercicio0Name above holds exercise 12's name for the back arrow; these fields describe
        // exercise 13, which follows this pause.
        ejercicioName = Dia03ActTime.ejercicio13;
        ejercicioDesc = Dia03ActTime.desc13;
        ejercicioGif = Dia03ActTime.gif13;
        ejercicioVideo = Dia03ActTime.video13;
        TextView ejercicios = rootView.findViewById(R.id.titulo);
        ejercicios.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Agrega la imagen del cardview
        ImageView ic_ejercicio = rootView.findViewById(R.id.ejer13);
        ic_ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's outline and fills it with the dark red colour.
        ic_ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params;
        params = ic_ejercicio.getLayoutParams();
        // Height in pixels, set on the view's existing layout params object.
        params.height = 100;

        // Final copies captured by the listener, holding the values from when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Stopping the gif and setting isPaused cancels the countdown at its next tick; on
                // return from DetailActCls, continuar must be pressed to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un Intent para abrir la clase Actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar los valores como extras en el Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Abrir la nueva Actividad
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Obtener las preferencias y la duración de la pausa
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia03ActTime.timePause);
        // Obtener referencias a los elementos del layout
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite side as progress drops.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        // Inicializar el gestor de voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Calcular la duración total en milisegundos
        long tickDuration = duration * 1000; // Convertir segundos a milisegundos
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts play unless the "voz" preference is stored as false; the other
                // handlers follow the same rule.
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsPause);
                }
            }
        });

        ImageView atras = rootView.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsNext = ejercicio0Name;
                    ttsManager.initQueue(ttsNext);
                }
                // The flags are set before leaving, so the running timer cancels on its next tick
                // instead of touching the view.
                loadFragment(new M12());
            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsNext = ejercicioName;
                    ttsManager.initQueue(ttsNext);
                }
                // Ends the pause early and opens M13, announcing exercise 13's name.
                loadFragment(new M13());
            }
        });
        // Establecer el listener del botón "continuar"
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsWeiter);
                }
                // Clears both flags and creates a fresh timer starting at timeRemaining, because
                // the old timer's tick already called cancel().
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Obtener el tiempo restante desde la última actualización
                long remainingTime = timeRemaining;
                // Crear un nuevo CountDownTimer con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Calcular el número entero de segundos restantes
                            long seconds = millisUntilFinished / 1000;
                            // Truncating division shows 2900 ms as "2". The progress that follows
                            // is millis / (duration * 10): with duration 20, 10000 ms left gives
                            // 50, and 20000 gives 100.
                            textView.setText(String.valueOf(seconds));
                            // Calcular las unidades del progreso en función de la duración
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Actualizar el progreso en el ProgressBar
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante actual
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // At its end this timer only loads M13; it skips the whistle, voice prompt
                        // and progress reset done by the first timer.
                        loadFragment(new M13());
                    }
                };

                // Iniciar el CountDownTimer
                countDownTimer.start();
            }
        });

        // Crear un CountDownTimer con la duración especificada y un tick de 100 ms
        CountDownTimer countDownTimer = new CountDownTimer(tickDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si se requiere pausar o cancelar el CountDownTimer
                if (isPaused || isCanceled) {
                    // Pausar o cancelar el CountDownTimer según corresponda
                    cancel();
                } else {
                    // Calcular el número entero de segundos restantes
                    long seconds = millisUntilFinished / 1000;
                    // Same tick logic as the resumed timer: the text, progress and timeRemaining
                    // update only while neither flag is set.
                    textView.setText(String.valueOf(seconds));
                    // Calcular las unidades del progreso en función de la duración
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualizar el progreso en el ProgressBar
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante actual
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle sounds unless "pito" is stored as false; exercise 13's name then
                // follows under the "voz" rule.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el sonido deseado
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsNext = ejercicioName;
                    ttsManager.initQueue(ttsNext);
                }
                // Restablecer el progreso a cero cuando el temporizador haya finalizado
                progressBar.setProgress(0);
                // Replacing this fragment with M13 closes the rest screen.
                loadFragment(new M13());
            }
        };
        // Iniciar el CountDownTimer
        countDownTimer.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; once onPause has set isPaused, the countdown waits for
        // continuar.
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
        // With isPaused set, a running timer cancels on its next tick, so the countdown does not
        // advance while paused.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached; the given fragment
        // replaces the content of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
