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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.p.P13;

/**
 * One exercise screen of the day's sequence. It shows exercise 12 from Dia18, runs a countdown of
 * Dia18.timeSerie seconds, and then replaces itself with P13.
 */
public class M12 extends Fragment {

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
     * Checked by each tick. When it is set, the timer cancels itself within about 100 ms.
     */
    private boolean isPaused = false; // flag to indicate if the exercise is paused
    private boolean isCanceled= false; // flag to indicate if timerr is canceled
    /**
     * Holds the last live tick value, which the continue button resumes from.
     */
    private long timeRemaining = 0; // variable to store time remaining when paused

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup grp, Bundle savedInstanceState) {
        View v = inf.inflate(R.layout.fragment_clase_ejercicio, grp, false);
        ejercicio = Dia18.ejercicio12;
        desc = Dia18.desc12;
        gif = Dia18.gif12;
        video = Dia18.video12;
        ejercicioNext = Dia18.ejercicio13;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Cargar el GIF
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v1 = video;

        ImageView ejer12 = v.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);
        ejer12.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar el GIF antes de abrir la nueva actividad
                gifImageView.stopAnimation();
                // Stops the count while the detail screen covers this one.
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

                // A new timer starts from the saved remaining time, which is 0 if paused before
                // the first tick.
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
                // Stops the old timer for good, so it cannot finish and load another screen later.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    @SuppressLint({"StringFormatInvalid", "LocalSuppress"}) String p = getResources().getString(R.string.pausa);
                    String e = ejercicio;
                    String pe = p + e;
                    ttsManager.initQueue(pe);
                }

                // Navegar al fragmento de pausa
                loadFragment(new P12());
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
                loadFragment(new P13());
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
        // The count stays paused after the fragment returns, until continue is pressed.
        isPaused = true;
    }

    /**
     * Runs when the count reaches zero uncancelled. It resets the bar, gives the optional cues and
     * loads P13.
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

        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity. The replace drops this fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
