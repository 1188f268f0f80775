package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P13;

/**
 * One timed exercise screen for day 10 that shows exercise 12 and moves to P13 once the countdown
 * runs out.
 */
public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicioNext;
    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The fields are read from static values on Dia10 for index 12. ejercicioNext reads index
        // 13 and feeds the voice announcement.
        ejercicio = Dia10.ejercicio12;
        desc = Dia10.desc12;
        gif = Dia10.gif12;
        video = Dia10.video12;
        ejercicioNext = Dia10.ejercicio13;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Cargar el GIF utilizando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String titulo2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejernum12 = view.findViewById(R.id.ejer12);
        ejernum12.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams widthEjeN12 = ejernum12.getLayoutParams();
        // Only this screen's marker (ejer12) is highlighted, with a height of 100 pixels.
        widthEjeN12.height = 100;
        LinearLayout enlace = view.findViewById(R.id.info);
        enlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación al abrir el detalle del ejercicio
                gifImageView.stopAnimation();
                // The timer checks this flag on each tick and cancels itself, while the remaining
                // time stays in timeRemaining.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo2);
                i.putExtra("desc", desc2);
                i.putExtra("gif", gif2);
                i.putExtra("video", video2);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The series length in seconds is parsed from text. Non-numeric text throws, and zero
        // breaks the progress division.
        duration = Integer.parseInt(Dia10.timeSerie); // Duración en segundos para el contador
        ImageView continuaremp = view.findViewById(R.id.continuar);
        continuaremp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar la animación
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continuing starts a new timer from the last saved remaining time. Previous
                // timers end themselves once they see a set flag.
                long timeRemainingValue = timeRemaining;

                new CountDownTimer(timeRemainingValue, 100) { // 100 milisegundos para actualizar la barra de progreso
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Progress is computed as millis/(duration*10) percent. For example, with
                        // 40 seconds, 20000 ms gives 20000/400 = 50.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del contador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el progreso como porcentaje
                            int progress = (int) (millisUntilFinished / (duration*10)); // Progreso en porcentaje
                            // Actualizar la barra de progreso
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante en la variable timeRemaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador cuando el fragmento se pausa o detiene
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Lógica que se ejecutará cuando el temporizador finalice
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts are on by default, through the "voz" preference.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar el temporizador cuando se hace clic en el botón
                isPaused = true;
                // Setting both flags prevents the running timer from calling onCountdownFinish
                // after this navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicio);
                }
                // The back arrow goes to P12 and speaks the current exercise name.
                loadFragment(new P12());
            }
        });

        ImageView rigth = view.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar el temporizador cuando se hace clic en el botón
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                // The forward arrow goes to P13, the same target as the end of the countdown.
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the decreasing percentage drain from the far side.
        progressBar.setRotation(180); // Rotar la barra en 180 grados
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // ttsManager must exist before any timer callback or click uses it. It is set before the
        // first timer starts.
        ttsManager.init(getContext());

        // Iniciar el contador cuando se crea la vista
        long timeRemainingValue = duration * 1000; // Convierte a milisegundos

        // The initial countdown starts immediately at duration*1000 ms and ticks every 100 ms.
        new CountDownTimer(timeRemainingValue, 100) { // 100 milisegundos para actualizar la barra de progreso
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del contador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso como porcentaje
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Progreso en porcentaje
                    // Actualizar la barra de progreso
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante en la variable timeRemaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador cuando el fragmento se pausa o detiene
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Lógica que se ejecutará cuando el temporizador finalice
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación cuando se inicia el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando se detiene el fragmento
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación cuando se pausa el fragmento
        gifImageView.stopAnimation();
        // When the fragment pauses, the timer is halted by the flag and waits for the continue
        // button.
        isPaused = true;
    }

    // Método llamado cuando el temporizador finaliza
    private void onCountdownFinish() {
        // Restablecer el progreso cuando el temporizador llega a 0
        progressBar.setProgress(0);

        // The whistle is controlled by the "pito" preference, which defaults to on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        // Completing the countdown loads P13.
        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The fragment in content_main is replaced without being added to the back stack.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
