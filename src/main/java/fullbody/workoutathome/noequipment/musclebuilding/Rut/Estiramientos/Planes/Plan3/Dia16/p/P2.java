/*
 * Runs the rest countdown before the second exercise of Dia16. It reads that exercise's name,
 * description, GIF and video, and the rest length, from static fields of Dia16. onCreateView
 * builds the screen, starts a timer that ticks every 100 ms, and wires buttons to pause, resume,
 * open a detail screen, go back to M1 or skip ahead to ExerciseTimerFragment2. The timers and
 * listeners share isPaused, isCanceled and timeRemaining. Setting either flag makes the running
 * timer cancel itself on its next tick, and resuming starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.exercise.ExerciseTimerFragment2;

/**
 * Rest screen shown before the second exercise of Dia16; it counts down Dia16.timePause seconds
 * and then replaces itself with ExerciseTimerFragment2.
 */
public class P2 extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken cue in this fragment goes through
     * initQueue on this instance.
     */
    private TTSManager ttsManager = null;

    /**
     * Rest length in whole seconds, parsed from Dia16.timePause; it sizes the first timer and is
     * also the divisor in the progress formula.
     */
    private int duration;
    /**
     * When either flag is true, the running countdown calls cancel() on its next tick, so it stops
     * within about 100 ms; only the continuar button sets them back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Milliseconds left as of the last tick that ran while not halted; the continuar button starts
     * its new timer from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // OBTENER LA INFORMACIÓN DEL EJERCICIO DE LA CLASE Dia16
        ejercicio0Name = Dia16.ejercicio01;
        // ejercicio0Name holds the previous exercise and is only spoken when the left button goes
        // back; the 02 fields describe the exercise this rest leads into.
        ejercicioName = Dia16.ejercicio02;
        ejercicioDesc = Dia16.desc02;
        ejercicioGif = Dia16.gif02;
        ejercicioVideo = Dia16.video02;

        // Cargar el título del ejercicio
        TextView txtTitulo = (TextView) view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        // Cargar el GIF del ejercicio
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string source; the startAnimation and stopAnimation calls
        // elsewhere act on this same view.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // ícono del Ejercicio
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this is 100 px, not 100 dp.
        imageView.getLayoutParams().height = 100;

        // Para ir a la actividad detallada
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        //Intent click
        LinearLayout clic = view.findViewById(R.id.info);
        clic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting the flag halts the countdown before the detail screen opens; coming back
                // does not resume it until continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        // TEXTO ABAJO DEL PROGRESS BAR, BREAK TIME TEXT
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // CARGAR VARIABLES DE CONFIGURACIÓN PREDEFINIDAS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse to a positive integer: non-numeric text throws
        // NumberFormatException, and 0 would make the progress divisor zero.
        duration = Integer.parseInt(Dia16.timePause);

        // PROGRESS BAR Y TIEMPO RESTANTE
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // CONFIGURACIÓN TEXTO A VOZ
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int, then widened to long; for example, a timePause of 20 gives 20000 ms.
        long mills = duration * 1000;

        // PAUSA Y PITO ----------------------------------------------------------------------------
        // ONCLICK LISTENER DE PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so spoken cues play unless the user has
                // turned them off.
                if(sharedPref.getBoolean("voz", true)) {
                    String sn_text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_text);
                }
            }
        });
        // ONCLICK LISTENER DEL BOTÓN IZQUIERDO
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the countdown cancels itself instead of also replacing the
                // fragment when it runs out.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to the previous exercise, whose name was just queued for speech.
                Fragment clase = new M1();
                loadFragment(clase);
            }
        });
        // ONCLICK LISTENER DEL BOTÓN DERECHO
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment clase = new ExerciseTimerFragment2();
                loadFragment(clase);
            }
        });
        // ONCLICK LISTENER PARA REANUDAR EL TEMPORIZADOR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String sn_text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_text);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer tick; the timer that was halted has
                // already cancelled itself.
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining rather than the full duration. Its onFinish replaces
                // the fragment directly, with no whistle or spoken name, unlike the first timer.
                new CountDownTimer(timeRemaining, 100) { // El segundo parámetro es el intervalo de actualización

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();  // Detiene el temporizador si el usuario pausa/cancela
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 0 to 100: with duration 20, 20000 ms gives
                            // 20000 / 200 = 100, 10000 ms gives 50, and the end gives 0.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        Fragment clase = new ExerciseTimerFragment2();
                        loadFragment(clase);
                    }

                }.start();
            }
        });

        // This first countdown runs for the full rest length as soon as the view is created; later
        // resumes use the separate timer in the continuar listener.
        CountDownTimer countDownTimer = new CountDownTimer(mills, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();  // Detiene el temporizador si el usuario pausa/cancela
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle defaults on through the "pito" preference, and the next exercise's
                // name is then spoken if "voz" is on.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forced to 0 because the last tick can leave the bar slightly above empty.
                progressBar.setProgress(0);
                Fragment clase = new ExerciseTimerFragment2();
                loadFragment(clase);
            }
        };

        countDownTimer.start();
        return view;
    }

    // ----------------------------------------------------------------------------------------------------------------------------------
    // MÉTODOS PARA ANIMAR EL GIF
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused keeps whatever value it had, so a countdown halted
        // by onPause stays halted.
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
        // Halts the countdown whenever the fragment leaves the foreground; the user must press
        // continuar to resume it.
        isPaused = true;
    }
    // -------------------------------------------------------------
    // MÉTODO PARA CARGAR EL NUEVO FRAGMENT
    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main without adding to the back stack, so Back does not
        // return to this rest screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
