package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.p.P12;

/**
 * One exercise screen of the day's sequence. It shows exercise 11 from Dia18, runs a countdown of
 * Dia18.timeSerie seconds, and then replaces itself with P12.
 */
public class M11 extends Fragment {

    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * The running timer checks both flags on every tick and cancels itself, so setting either one
     * stops the count within about 100 ms.
     */
    private boolean isPaused = false; // flag to indicate if the exercise is paused
    private boolean isCanceled= false; // flag to indicate if timerr is canceled
    /**
     * Saved on every live tick, so the continue button can resume from the point of the pause.
     */
    private long timeRemaining = 0; // variable to store time remaining when paused

    @SuppressLint("MissingInflatedId")
    @Override

    public View onCreateView(LayoutInflater inf, ViewGroup grp, Bundle savedInstanceState) {
        View v = inf.inflate(R.layout.fragment_clase_ejercicio, grp, false);
        ejercicio = Dia18.ejercicio11;
        desc = Dia18.desc11;
        gif = Dia18.gif11;
        video = Dia18.video11;
        ejercicioNext = Dia18.ejercicio12;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Cargar el GIF
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v1 = video;

        ImageView ejer11 = v.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        ejer11.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar el GIF antes de abrir la nueva actividad
                gifImageView.stopAnimation();
                // The countdown is paused while the detail screen is shown.
                isPaused = true;

                // abrir la actividad de detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos del ejercicio
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);

            }
        });

        // Obtener la preferencia de usuario para ver si se activa el sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Obtener la duración de la serie desde Dia18
        duration = Integer.parseInt(Dia18.timeSerie);

        // Botones
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inicia el GIf y el Cronometro
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar o reanudar el contador con el tiempo restante
                long startTime = timeRemaining;

                // Builds a fresh timer from timeRemaining, which is still 0 if no tick has run
                // yet.
                CountDownTimer timer = new CountDownTimer(startTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la visualización del contador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso circular basado en el tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress); // Actualizar el ProgressBar circular

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Detener el contador si está pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    @SuppressLint({"StringFormatInvalid", "LocalSuppress"}) String sw = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sw);
                }

            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el GIF y la animación
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    @SuppressLint({"StringFormatInvalid", "LocalSuppress"}) String sp = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sp);
                }
                // Only takes effect on the next tick.
                isPaused = true; // Detener el contador
            }
        });

        // Bóton para volver atras
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detener el contador (si está en ejecución)
                isPaused = true;
                // Prevents the abandoned timer from finishing and navigating a second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    @SuppressLint({"StringFormatInvalid", "LocalSuppress"}) String p = getResources().getString(R.string.pausa);
                    String e = ejercicio;
                    String pe = p + e;
                    ttsManager.initQueue(pe);
                }

                // Navegar al fragmento de pausa
                loadFragment(new P11());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detener el contador (si está en ejecución)
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    @SuppressLint({"StringFormatInvalid", "LocalSuppress"}) String p = getResources().getString(R.string.pausa);
                    String e = ejercicioNext;
                    String pe = p + e;
                    ttsManager.initQueue(pe);
                }

                // Navegar al fragmento de pausa
                loadFragment(new P12());
            }
        });

        // Inicializar el ProgressBar circular
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Inicializar el TTSManager en el fragmento
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Establecer la duración del contador
        long startTime = duration * 1000; // Convertir a milisegundos

        // Crear y empezar el contador regresivo
        CountDownTimer timer = new CountDownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la visualización del contador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso circular basado en el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress); // Actualizar el ProgressBar circular

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detener el contador si está pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        //iniciar la animación cuando el fragmento se inicia
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //detener la animación cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar el GIF y la animación
        gifImageView.stopAnimation();
        // Backgrounding pauses the count, and only continue resumes it.
        isPaused = true;
    }

    /**
     * Called when a timer expires without being cancelled. It plays the optional whistle and
     * speech, then moves on to P12.
     */
    private void onCountdownFinish() {
        // Reiniciar el progreso cuando el contador llegue a cero
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            @SuppressLint({"StringFormatInvalid", "LocalSuppress"}) String p = getResources().getString(R.string.pausa);
            String e = ejercicioNext;
            String pe = p + e;
            ttsManager.initQueue(pe);
        }

        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity. The replace removes this fragment from content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
