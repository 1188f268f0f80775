/*
 * Runs the rest countdown shown before exercise 12 of the day-3 routine, reading the pause length
 * and the exercise's name, description, gif and video from static fields of Dia03ActTime.
 * onCreateView fills the view, starts a timer ticking every 100 ms, and wires the buttons. Each
 * tick checks the shared isPaused and isCanceled flags and cancels its timer once either is set.
 * Meanwhile timeRemaining keeps the last shown time, so "continuar" can start a fresh timer from
 * that point. When a countdown ends, or an arrow is pressed, loadFragment swaps M11 or M12 into
 * the host activity's content_main container.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P12 extends Fragment {
    /**
     * Pause length in seconds, parsed from Dia03ActTime.timePause; both timers divide by duration
     * * 10 to turn remaining milliseconds into progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Stop flags read on every tick by whichever timer is running; pause, info, both arrows and
     * onPause set them, and only continuar clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick; it stays 0 until the first tick and is the starting
     * time of the timer continuar creates.
     */
    private long timeRemaining = 0L;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Obtener los datos del ejercicio anterior y del siguiente
        ejercicio0Name = Dia03ActTime.ejercicio11;
        // ejercicio0Name above holds exercise 11's name for the back arrow; these fields describe
        // exercise 12, which this countdown leads into.
        ejercicioName = Dia03ActTime.ejercicio12;
        ejercicioDesc = Dia03ActTime.desc12;
        ejercicioGif = Dia03ActTime.gif12;
        ejercicioVideo = Dia03ActTime.video12;
        TextView ejercicios = rootView.findViewById(R.id.titulo);
        ejercicios.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Agrega la imagen del cardview
        ImageView ic_ejercicio = rootView.findViewById(R.id.ejer12);
        ic_ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours with the dark red tint.
        ic_ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params;
        params = ic_ejercicio.getLayoutParams();
        // Sets the height in pixels on the view's existing layout params object.
        params.height = 100;

        // Final copies so the anonymous listener reads the values as they were when the view was
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Stops the gif and sets isPaused so the countdown cancels on its next tick; after
                // returning from DetailActCls the user must press continuar to resume.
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
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls.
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
                // Voice prompts play unless the "voz" preference is stored as false; every handler
                // below follows the same rule.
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
                // Both flags are set first, so the running timer's next tick cancels it instead of
                // updating the view.
                loadFragment(new M11());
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
                // Skips the rest of the pause and opens M12, announcing exercise 12's name.
                loadFragment(new M12());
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
                // Clears both flags and starts a new timer from timeRemaining rather than reusing
                // the old one, whose tick already called cancel().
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
                            // Integer division truncates, so 2900 ms shows "2". The progress that
                            // follows is millis / (duration * 10): with duration 30, 15000 ms left
                            // gives 50, and the full 30000 gives 100.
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
                        // The resumed timer only loads M12 at the end, without the whistle, voice
                        // prompt or progress reset of the first timer.
                        loadFragment(new M12());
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
                    // Same tick logic as the resumed timer: text, progress and timeRemaining
                    // change only while neither flag is set.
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
                // The whistle plays unless "pito" is stored as false; exercise 12's name is then
                // spoken under the "voz" rule.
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
                // Replacing this fragment with M12 ends the rest screen.
                loadFragment(new M12());
            }
        };
        // Iniciar el CountDownTimer
        countDownTimer.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; after onPause has set isPaused, the countdown stays stopped until
        // continuar is pressed.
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
        // Setting isPaused makes a running timer cancel at its next tick, so the countdown does
        // not keep going while the fragment is paused.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the fragment manager;
        // the new fragment replaces whatever is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
