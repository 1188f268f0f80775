package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p.P15;

/**
 * Screen for exercise 14: counts down Dia01.timeSerie seconds, then moves to P15. The left arrow
 * goes to P14 and the right arrow to P15.
 */
public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio ;
    String desc ;
    String gif ;
    String video ;
    String ejercicioNext ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia01.ejercicio14;
        desc = Dia01.desc14;
        gif = Dia01.gif14;
        video = Dia01.video14;
        // ejercicioNext is announced on the way to P15.
        ejercicioNext = Dia01.ejercicio15;
        //title
        TextView textViewTitle = rootView.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicio);
        //gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Cargar el GIF usando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        //img detail
        final String descripcion = desc;
        final String titulo = ejercicio;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView imageViewInitial = rootView.findViewById(R.id.ejer14);
        imageViewInitial.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageViewInitial.getLayoutParams();
        params.height = 100;
        LinearLayout descImg = rootView.findViewById(R.id.info);
        descImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Establecer el flag isPaused en true para pausar el contador cuando se navega hacia la nueva actividad
                isPaused = true;

                // Crear un nuevo Intent para la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar cualquier dato adicional a la nueva actividad utilizando extras
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });
        // Inicializar la variable sharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener la duración del ejercicio desde Dia01
        duration = Integer.parseInt(Dia01.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue starts a new timer from timeRemaining. Tapping it twice while running
                // leaves two active timers.
                gifImageView.startAnimation();
                // Establecer el flag isPaused en false para reanudar el contador
                isPaused = false;
                // isCanceled must be reset, or an earlier arrow press would make the new timer
                // stop at once.
                isCanceled = false;

                // Crear una nueva instancia de CountDownTimer con el tiempo restante
                long currentTimeRemaining = timeRemaining;
                // A timeRemaining of 0 makes this timer finish immediately and advance to P15.
                new CountDownTimer(currentTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el contador ha sido pausado o cancelado
                        if (!isPaused && !isCanceled) {
                            // Actualizar el tiempo restante en pantalla
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration*10));
                            // Progress maps remaining time to 0..100. For example, with duration
                            // 20, 5000 ms left gives 5000 / 200 = 25.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante para poder reanudar más tarde si es necesario
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el timer
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Finalizar el ejercicio
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String initialMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(initialMessage);
                }
            }
        });
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Establecer el flag isPaused en true para indicar que el contador debe pausarse
                if (sharedPref.getBoolean("voz", true)) {
                    String initialMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(initialMessage);
                }
                // Only a flag is set. The timer cancels itself on its next tick.
                isPaused = true;
            }
        });

        // Both flags are set so that the old timer cannot navigate after this screen has been
        // replaced.
        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el timer
                isPaused = true;
                // Cancelar el timer actual
                isCanceled = true;
                // Mostrar texto a través de TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String ejercicioName = ejercicio;
                    String s = pauseText + ejercicioName;
                    ttsManager.initQueue(s);
                }

                // Navegar a otro fragmento
                loadFragment(new P14());
            }
        });

        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el timer
                isPaused = true;
                // Cancelar el timer actual
                isCanceled = true;
                // Mostrar texto a través de TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String ejercicioName = ejercicioNext;
                    String s = pauseText + ejercicioName;
                    ttsManager.initQueue(s);
                }

                // Navegar a otro fragmento
                loadFragment(new P15());
            }
        });
        // Configurar el ProgressBar y el TextView...
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain the other way.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager= new TTSManager();
        // ttsManager is created before the timer starts, and timer callbacks depend on it.
        ttsManager.init(getContext());



        // Iniciar el contador con la duración de la serie
        long durationInMillis = duration * 1000;
        // Int multiplication before widening. For example, "60" gives 60000 ms.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si el contador ha sido pausado o cancelado
                if (!isPaused && !isCanceled) {
                    // Actualizar el tiempo restante en pantalla
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante para poder reanudar más tarde si es necesario
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el timer
                    cancel();
                }
            }

            public void onFinish() {
                // Finalizar el ejercicio
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();


        // Restarts only the GIF, while the countdown remains paused.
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

        // The countdown pauses whenever the fragment pauses.
        gifImageView.stopAnimation();

        // Establecer el flag isPaused en true para pausar el temporizador
        isPaused = true;
    }

    /**
     * End of exercise 14: clears the bar, plays the whistle if "pito" is enabled, announces the
     * next exercise, and opens P15.
     */
    private void onCountdownFinish(){
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // Llama al método playWhistle de la clase SoundPool para reproducir el sonido del whistle
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            String ejercicioName = ejercicioNext;
            String s = pauseText + ejercicioName;
            ttsManager.initQueue(s);
        }
        // Navegar a la pausa siguiente
        loadFragment(new P15());
    }

    /**
     * Replaces content_main with no back-stack entry. getActivity() must be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
