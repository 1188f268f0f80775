package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.pause.ExercisePauseFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.pause.ExercisePauseFragment3;

/**
 * Fragmento a pagina Dia22
 */
public class M2 extends Fragment {

    /**
     * Screen for the second exercise of the day: shows its animation and a countdown, and moves
     * back to ExercisePauseFragment2 or on to ExercisePauseFragment3 when the user taps or when the
     * countdown ends.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;

    // timertts
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads the exercise that follows (ejercicio03) so that the finish and "right"
        // announcements can name the next exercise.
        final String ejer = ejercicio = Dia22.ejercicio02;
        desc = Dia22.desc02;
        gif = Dia22.gif02;
        video = Dia22.video02;
        ejercicioNext = Dia22.ejercicio03;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejer);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejer2 = root.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación al hacer clic
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent1 = new Intent(getContext(), DetailActCls.class);
                intent1.putExtra("titulo", titu);
                intent1.putExtra("desc", des);
                intent1.putExtra("gif", g);
                intent1.putExtra("video", v);
                startActivity(intent1);
            }
        });

        // Obtener la referencia a las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración del ejercicio en segundos (asegúrate de tener un valor válido)
        duration = Integer.parseInt(Dia22.timeSerie);

        // Configurar el OnClickListener para la imagen continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el cronómetro
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Restarts from the last remaining time saved by onTick. It stays 0 until a tick
                // has run, so resuming that early starts a zero-length countdown that finishes
                // straight away.
                long durationMinus = timeRemaining;
                // A new timer is created on each resume because the earlier one cancelled itself
                // on the first tick after a pause. Tapping continue twice without pausing leaves
                // two timers running, and both will call onCountdownFinish.
                new CountDownTimer(durationMinus, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Restar 1 segundo del texto
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el countdown si está en pausa o cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acción a ejecutar cuando el cronómetro haya terminado
                        onCountdownFinish();
                    }
                }.start();

                // Verificar si está activada la opción de "voz"
                boolean vozActivada = sharedPref.getBoolean("voz", true);
                if (vozActivada) {
                    String preparacion = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(preparacion); // Utilizar el TTSManager para reproducir el texto
                }
            }
        });

        // Configurar el OnClickListener para la imagen pausa
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el cronómetro

                // Detener la animación al hacer clic
                gifImageView.stopAnimation();

                // Verificar si está activada la opción de "voz"
                boolean vozActivada = sharedPref.getBoolean("voz", true);
                if(vozActivada) {
                    String preparacion = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(preparacion); // Utilizar el TTSManager para reproducir el texto
                }
                // The flag is set after the voice prompt, so the running timer stops on its next
                // tick.
                isPaused = true;
            }
        });

            // Configurar el OnClickListener para la imagen left
            ImageView left = root.findViewById(R.id.left);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detener el countdown
                    isPaused = true;
                    // Setting isCanceled makes the running timer cancel itself on its next tick,
                    // so it does not fire onCountdownFinish after the fragment is replaced.
                    isCanceled = true;


                    // Verificar si está activada la opción de "voz"
                    boolean vozActivada = sharedPref.getBoolean("voz", true);
                    if (vozActivada) {
                        String prepa = getResources().getString(R.string.pausa);
                        String pausa = ejercicio;
                        // Anunciar el ejercicio
                        ttsManager.initQueue(prepa + pausa);
                    }

                    // Abrir el fragmento 'ExercisePauseFragment2'
                    Fragment fragment2 = new ExercisePauseFragment2();
                    loadFragment(fragment2);
                }
            });

            // Configurar el OnClickListener para la imagen right
            ImageView right = root.findViewById(R.id.right);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detener el countdown
                    isPaused = true;
                    isCanceled = true;


                    // Verificar si está activada la opción de "voz"
                    boolean vozActivada = sharedPref.getBoolean("voz", true);
                    if (vozActivada) {
                        String prepa = getResources().getString(R.string.pausa);
                        String pausa = ejercicioNext;
                        // Anunciar el siguiente ejercicio
                        ttsManager.initQueue(prepa + pausa);
                    }

                    // Abrir el fragmento 'ExercisePauseFragment3'
                    Fragment fragment3 = new ExercisePauseFragment3();
                    loadFragment(fragment3);

                }
            });


            // Obtener la referencia al ProgressBar y al TextView
        progressBar = root.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar visibly drain as the progress value counts down
        // toward 0.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);


        // Inicializar el TTSManager y pasarle el contexto
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Obtener la duración del ejercicio en milisegundos
        long durationInMilliseconds = duration * 1000;

        // Iniciar el cronómetro
        CountDownTimer countDownTimer = new CountDownTimer(durationInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Restar 1 segundo del texto
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el countdown si está en pausa o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Acción a ejecutar cuando el cronómetro haya terminado
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación cuando el fragmento se vuelve visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento se vuelve invisible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación cuando el fragmento está en pausa
        gifImageView.stopAnimation();
        // Setting the flag stops the countdown when the screen leaves the foreground. It resumes
        // only through the continue button, never on its own in onResume.
        isPaused = true;
    }

    /**
     * Runs when any countdown ends: it plays the whistle and the voice prompt if their preferences
     * are on (both default to on), then moves to ExercisePauseFragment3.
     */
    private void onCountdownFinish() {
        // Acción a ejecutar cuando el cronómetro haya terminado
        // Establecer el ProgressBar en 0
        progressBar.setProgress(0);


        // Verificar si está activada la opción de "pito"
        boolean pitoActivado = sharedPref.getBoolean("pito", true);
        if (pitoActivado) {
            // Reproducir el efecto sonoro
            SoundPool.playWhistle(getContext());
        }

        // Verificar si está activada la opción de "voz"
        boolean vozActivada = sharedPref.getBoolean("voz", true);
        if (vozActivada) {
            String prepa = getResources().getString(R.string.pausa);
            String pausa = ejercicioNext;
            // Anunciar el siguiente ejercicio
            ttsManager.initQueue(prepa + pausa); // Utilizar el TTSManager para reproducir el texto
        }

        // Abrir el fragmento 'ExercisePauseFragment3'
        Fragment fragment3 = new ExercisePauseFragment3();
        loadFragment(fragment3);
    }

    /**
     * Replaces whatever is shown in content_main without adding to the back stack, so Back does
     * not return to this exercise. getActivity() must not be null, so the fragment has to still be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
