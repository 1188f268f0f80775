/*
 * Runs a timed pause screen that leads into the exercise described by Hiit09Act's 04-suffixed
 * fields, showing its title and GIF. It counts down Hiit09Act.timePause seconds on a label and a
 * progress bar. At zero it may whistle and speak the exercise name, per the "pito" and "voz"
 * preferences, and then swaps itself for an M4. The counters and all click handlers share
 * isPaused, isCanceled and timeRemaining. Pausing, Info, the arrows or onPause set the flags so a
 * running counter cancels on its next tick, and Continue clears them and starts a new counter from
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.Hiit09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.w.M4;

public class P4 extends Fragment {

    /**
     * Pause length in seconds. It gives both the first counter's length (duration * 1000 ms) and
     * the divisor for the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;

    /**
     * Checked on every tick; Continue is the only handler that resets both flags to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last tick that ran unpaused. It stays 0 until the first such
     * tick, and Continue resumes from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // The 03 name serves only the left arrow's announcement; the remaining fields describe the
        // exercise this pause leads into.
        ejercicio0Name = Hiit09Act.ejercicio03;
        ejercicioName = Hiit09Act.ejercicio04;
        ejercicioDesc = Hiit09Act.desc04;
        ejercicioGif = Hiit09Act.gif04;
        ejercicioVideo = Hiit09Act.video04;

        // Cambiar el nombre del titulo del ejercicio
        TextView nEjercicio = (TextView) view.findViewById(R.id.titulo);
        nEjercicio.setText(ejercicioName);

        // Cargar el GIF del ejercicio
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        //Cargar icono del ejercicio
        ImageView eNext = (ImageView) view.findViewById(R.id.ejer4);
        // Marks the ejer4 slot with a red tint and a height of 100, which layout params take as
        // pixels.
        eNext.setImageResource(R.drawable.ic_ejercicios);
        eNext.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        eNext.getLayoutParams().height = 100;

        // Captured by the Info listener, so the detail activity receives the values read at view
        // creation.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Info del ejercicio
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Showing the details pauses the countdown, and returning does not resume it until
        // Continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent dw = new Intent(getContext(), DetailActCls.class);
                dw.putExtra("titulo", titulo);
                dw.putExtra("desc", desc);
                dw.putExtra("gif", gif);
                dw.putExtra("video", video);
                startActivity(dw);
            }
        });


        TextView t = view.findViewById(R.id.textPausa);
        t.setText(R.string.preparate);

        // Both switches read from these preferences default to true. A timePause that is not
        // numeric makes the parseInt below throw NumberFormatException.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Asignar el tiempo de descanso
        duration = Integer.parseInt(Hiit09Act.timePause);

        // El Progress Bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the bar's visual direction as its value drops to 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Definir el tiempo del Contador
        long tiempo = duration * 1000;

        // Pausar el entrenamiento
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Only raises isPaused; the active counter notices on its next tick, cancels itself and
        // keeps timeRemaining at its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Busca si tiene asignado la voz
                boolean r = sharedPref.getBoolean("voz", true);
                if (r == true) {
                    String a = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(a);
                }
            }
        });

        // Ejercicio Anterior
        ImageView left = view.findViewById(R.id.left);
        // isCanceled keeps onFinish from firing; the previous exercise's name is spoken and an M3
        // replaces this fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Marcar que el contador fue cancelado explícitamente
                boolean r = sharedPref.getBoolean("voz", true);
                if (r == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });
        // Ejercicio Siguiente
        ImageView right = view.findViewById(R.id.right);
        // Ends the pause early and loads M4 without the whistle that the first counter's onFinish
        // would play.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Marcar que el contador fue cancelado explícitamente
                // Busca si tiene asignado la voz
                boolean r = sharedPref.getBoolean("voz", true);
                if (r == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });




        // Continuar el entrenamiento
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Clears both flags and starts a fresh counter from timeRemaining, because the earlier
        // counter cancelled itself on seeing the pause.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Busca si tiene asignado la voz
                boolean r = sharedPref.getBoolean("voz", true);
                if (r == true) {
                    String a = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(a);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Tiempo restante guardado
                long remainingTime = timeRemaining;

                // Nueva instancia del contador con el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time onto 100 down to 0. For example, with duration 20 and 5000
                            // ms left, 5000 / 200 = 25.
                            int value = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(value);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled instance stops here for good; resuming always
                            // creates a new one.
                            this.cancel();
                        }
                    }
                    // A resumed counter reaching zero loads M4 directly, with no whistle or
                    // announcement.
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();

            }
        });


        // Funcion para establecer el contador y barra de progreso
        CountDownTimer cTimer = new CountDownTimer(tiempo, 100) {
            // Metodo sobrescrito de onTick
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by truncation, so 2999 ms shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int value = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(value);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }
            // Metodo sobrescrito de finalización
            public void onFinish() {
                // Whistle and voice each follow their own preference before the bar resets and M4
                // replaces this fragment.
                boolean d = sharedPref.getBoolean("pito", true);
                if (d == true) {
                    SoundPool.playWhistle(getContext());
                }
                // Busca si tiene asignado la voz
                boolean r = sharedPref.getBoolean("voz", true);
                if (r == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        // Iniciar el contador
        cTimer.start();

        return view;
    }

    // Iniciar animación
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown waits for Continue.
        gifImageView.startAnimation();
    }

    // Detener animación
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Pausar el entrenamiento
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The shared flag makes the running counter cancel on its next tick, so the pause survives
        // the app being backgrounded.
        isPaused = true;
    }

    // METODO PARA CARGAR EL SIGUIENTE FRAGMENT
    public void loadFragment(Fragment fragment){
        // getActivity() must be non-null, so the fragment must still be attached. The replace
        // swaps out whatever is in content_main, including this fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



}
