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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.p.P11;

/**
 * One exercise screen of the day's sequence. It shows exercise 10 from Dia18, runs a countdown of
 * Dia18.timeSerie seconds, and then replaces itself with P11. All state lives in this instance, so
 * each visit starts fresh.
 */
public class M10 extends Fragment {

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
     * The running timer reads isPaused and isCanceled on every tick and cancels itself, so setting
     * either flag stops the count within about one 100 ms tick.
     */
    private boolean isPaused = false; // flag to indicate if the exercise is paused
    private boolean isCanceled= false; // flag to indicate if timerr is canceled
    /**
     * Updated on every live tick. The continue button restarts from this value, so a pause resumes
     * where the count left off instead of starting over.
     */
    private long timeRemaining = 0; // variable to store time remaining when paused

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup grp, Bundle savedInstanceState) {
        View v = inf.inflate(R.layout.fragment_clase_ejercicio, grp, false);
        ejercicio = Dia18.ejercicio10;
        desc = Dia18.desc10;
        gif = Dia18.gif10;
        video = Dia18.video10;
        ejercicioNext = Dia18.ejercicio11;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Cargar el GIF
        Glide.with(this).load(gif).into(gifImageView);

        // Final local copies so the click listener below can capture them for the detail intent.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v1 = video;

        ImageView ejer10 = v.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        ejer10.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar el GIF antes de abrir la nueva actividad
                gifImageView.stopAnimation();
                // The countdown is paused along with the GIF, so time does not run out while the
                // detail screen covers this one.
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

                // Each press builds a new timer from timeRemaining. The previous timer has already
                // cancelled itself on seeing the pause flag. If pressed before any tick has run,
                // timeRemaining is still 0.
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

                // The "voz" preference defaults to on when the user has never set it.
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
                // The flag is only read on the next tick, so the display may advance once more
                // before stopping.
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
                // Cancelled as well as paused, so the old timer cannot finish and trigger
                // onCountdownFinish after navigating away.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    @SuppressLint({"StringFormatInvalid", "LocalSuppress"}) String p = getResources().getString(R.string.pausa);
                    String e = ejercicio;
                    String pe = p + e;
                    ttsManager.initQueue(pe);
                }

                // Navegar al fragmento de pausa
                loadFragment(new P10());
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
                loadFragment(new P11());
            }
        });

        // Inicializar el ProgressBar circular
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated so the circular bar drains in the intended direction.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Inicializar el TTSManager en el fragmento
        ttsManager = new TTSManager();
        // Both the TTS manager and the views must be set before the first timer starts. The
        // listeners above only run after onCreateView returns, so they already see them assigned.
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
        // The countdown starts as soon as the view is created, with no user action needed.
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
        // Leaving the screen pauses the count. It resumes only through the continue button.
        isPaused = true;
    }

    /**
     * Runs once when a timer reaches zero without having been cancelled. It plays the whistle if
     * "pito" is on, announces the next exercise if "voz" is on, and moves to its rest screen.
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

        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to still be attached; getActivity() is used directly. This
        // replaces whatever is in content_main, so this fragment is removed.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
