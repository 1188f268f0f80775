/*
 * Runs one timed exercise series of a HIIT routine. It reads the exercise's name, description, GIF
 * and video from static fields of Hiit04Act, shows them, and counts down Hiit04Act.timeSerie
 * seconds. The countdown timers, the button listeners and the lifecycle callbacks share the
 * isPaused, isCanceled and timeRemaining fields. A timer cancels itself on its next tick once
 * either flag is set, and the continue button starts a fresh timer from the saved remaining time.
 * When a timer finishes, or when the right button skips ahead, this fragment is replaced by P2 in
 * content_main, with whistle and voice cues gated by the "voz" and "pito" default preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.Hiit04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.p.P2;

public class M1 extends Fragment {
    /**
     * ejercicioNext holds exercise 02's name, which is spoken just before P2 is loaded.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Series length in whole seconds, which is shared by the initial timer, resumed timers and the
     * progress formula.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * The flags are read only inside onTick, so setting one stops a running timer at its next 100
     * ms tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished that a live tick recorded, and stays 0 until the first
     * such tick.
     */
    private long timeRemaining = 0;

    public M1() {
        // Constructor vacío requerido
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);
        // These static fields of Hiit04Act must already be filled when this view is created,
        // because they are read once here.
        ejercicio = Hiit04Act.ejercicio01;
        desc = Hiit04Act.desc01;
        gif = Hiit04Act.gif01;
        video = Hiit04Act.video01;
        ejercicioNext = Hiit04Act.ejercicio02;

        // Establecer el texto del título del ejercicio
        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These locals are captured by the info listener, so the detail screen receives the values
        // as they stood when the view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Marcar el ícono del ejercicio actual
        ImageView infoImg = (ImageView) rootView.findViewById(R.id.ejer1);
        infoImg.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels and takes effect at the next layout pass.
        infoImg.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // OnClickListener para mostrar los detalles del ejercicio
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar la animación del GIF y establecer la bandera isPaused
                gifImageView.stopAnimation();
                // Opening the details leaves the countdown stopped, and it only resumes through
                // the continue button.
                isPaused = true;
                // Iniciar una nueva actividad (DetailActCls)
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Inicializar la variable sharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain integer, and the view
        // is then never returned.
        duration = Integer.parseInt(Hiit04Act.timeSerie);

        // Configurar el botón para continuar el ejercicio
        ImageView continueButton = rootView.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags lets the new timer tick normally, and it starts from
                // timeRemaining rather than from the full duration.
                isCanceled = false;

                // Iniciar el temporizador desde el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress is a percentage of the series: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50. A
                            // duration of 0 would throw ArithmeticException here.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // This saved value is what the continue button resumes from after a
                            // pause.
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Reproducir sonido de alerta de inicio de ejercicio si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but it is set before any click
                    // can reach this listener.
                    ttsManager.initQueue(weiterText);
                }
            }
        });

        // Configurar el botón para pausar el ejercicio
        ImageView pausarButton = rootView.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Reproducir sonido de alerta de pausa si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaText);
                }

                isPaused = true;
            }
        });

        // The left button acts exactly like pause here: it stops the GIF, speaks the pause text
        // and sets isPaused.
        ImageView izquierdaButton = rootView.findViewById(R.id.left);
        izquierdaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Reproducir sonido de alerta de pausa si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaText);
                }

                isPaused = true;
            }
        });

        ImageView derechaButton = rootView.findViewById(R.id.right);
        derechaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so that the running timer cancels itself instead of later
                // reaching onFinish and loading P2 again.
                isPaused = true;
                isCanceled = true;

                // Reproducir sonido de alerta de pausa si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    String nextText = ejercicioNext;
                    // The pause string and the next exercise name are concatenated with no
                    // separator added.
                    ttsManager.initQueue(pausaText + nextText);
                }

                // Crear instancia de P2 y cargarla
                loadFragment(new P2());
            }
        });

        // Configurar el ProgressBar de la cuenta regresiva
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so it empties from the opposite side as the
        // progress falls from 100 to 0.
        progressBar.setRotation(180);

        // Configurar la vista de texto para el temporizador
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar el temporizador inicial
        long totalTime = duration * 1000; // Tiempo total en milisegundos
        // For example, a duration of 30 gives 30000 ms. The product is computed in int before
        // widening to long.
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown starts as soon as the view is built, not in onStart.
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener la animación del GIF cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen, for example for the detail activity, stops the countdown through
        // this flag.
        isPaused = true;
    }

    /**
     * This is reached only when a timer runs to the end without seeing either flag. It resets the
     * bar, plays the enabled cues and moves to P2.
     */
    private void onCountdownFinish() {
        // Resetear el ProgressBar a su posición inicial
        progressBar.setProgress(0);

        // Ejecutar el sonido si está habilitado
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays when the "pito" preference is unset, because the default is true.
            SoundPool.playWhistle(getContext());
        }

        // Ejecutar el texto a voz si está habilitado
        if (sharedPref.getBoolean("voz", true)) {
            String pausaText = getResources().getString(R.string.pausa);
            String nextText = ejercicioNext;
            ttsManager.initQueue(pausaText + nextText);
        }

        loadFragment(new P2());
    }

    /**
     * This needs an attached fragment, since getActivity() is dereferenced. The replace removes
     * this fragment from content_main, and commit schedules the change rather than applying it at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar el fragmento correspondiente en el contenedor
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
