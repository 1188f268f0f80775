package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P11;

/**
 * One timed exercise screen of the day's sequence. It shows exercise 10, runs a countdown of
 * Dia16.timeSerie seconds and then moves on to P11. The previous button goes back to P10.
 */
public class M10 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time in milliseconds that a live tick saw. "Continuar" restarts from this
     * value, so a resume picks up where the display stopped.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data is read from Dia16's static fields each time the view is built. Exercise
        // 11 is only used for its name, which is announced before moving on.
        ejercicio = Dia16.ejercicio10;
        desc = Dia16.desc10;
        gif = Dia16.gif10;
        video = Dia16.video10;
        ejercicioNext = Dia16.ejercicio11;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies let the info listener capture the values as they were when the view
        // was built.
        final String ejercicio = this.ejercicio;
        final String desc = this.desc;
        final String gif = this.gif;
        final String video = this.video;
        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8); // Asegúrate de tener una imagen en tus recursos
        // Establece el alto del ejer10
        ejer10.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detén la animación del gif
                gifImageView.stopAnimation();

                // Setting the flag stops the running countdown on its next tick. Opening the
                // detail screen therefore freezes the timer until "continuar" is pressed.
                isPaused = true;
                // Abre la actividad de detalle del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }

        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The duration is in seconds and must be a whole-number string. A non-numeric value makes
        // parseInt throw here. A value of zero makes every progress division below divide by zero.
        duration =  Integer.parseInt(Dia16.timeSerie);
// Define la acción para el botón "continuar"
        ImageView boton_continuar = view.findViewById(R.id.continuar);
        boton_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanuda la animación del gif
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Crea un nuevo temporizador con la duración restante y continúa la cuenta regresiva
                CountDownTimer cd = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Mostrar el tiempo restante en segundo en el textView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives a percentage from 100 down to 0. For example, with
                            // duration 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only ticks that are not paused update this value. The resume point
                            // is therefore at most one 100 ms tick behind.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled timer stops here without finishing, so it
                            // never loads the next fragment.
                            this.cancel();
                            // No llames a onFinish aquí
                        }
                    }

                    public void onFinish() {
                        // Código para ejecutar cuando el temporizador ha terminado
                        onCountdownFinish();
                    }
                };
                cd.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String combinedString = getResources().getString(R.string.sn_weiter);
                    // Reproduce la cadena
                    ttsManager.initQueue(combinedString);
                }
            }
        });

// Define la acción para el botón "pausa"
        ImageView boton_pausa = view.findViewById(R.id.pausa);
        boton_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa la animación del gif
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String combinedString = getResources().getString(R.string.sn_pause);
                    // Reproduce la cadena
                    ttsManager.initQueue(combinedString);
                }
                isPaused = true;
            }
        });
        // Define la acción para el botón "izquierda"
        ImageView boton_izquierda = view.findViewById(R.id.left);
        boton_izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa la cuenta regresiva
                isPaused = true;
                // isCanceled keeps the old countdown from reaching onFinish. Without it, the timer
                // could load P11 after this screen has already navigated away.
                isCanceled = true;
                // Carga el fragmento correspondiente a la vista anterior
                if (sharedPref.getBoolean("voz", true)) {
                    // Crea una cadena que combine las dos cadenas
                    String combinedString = getResources().getString(R.string.pausa) + ejercicio;
                    // Reproduce la cadena combinada
                    ttsManager.initQueue(combinedString);
                }
                loadFragment(new P10());
            }
        });

// Define la acción para el botón "derecha"
        ImageView boton_derecha = view.findViewById(R.id.right);
        boton_derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa la cuenta regresiva
                isPaused = true;

                isCanceled = true;
                // Carga el fragmento correspondiente a la siguiente vista
                if (sharedPref.getBoolean("voz", true)) {
                    // Crea una cadena que combine las dos cadenas
                    String combinedString = getResources().getString(R.string.pausa) + ejercicioNext;
                    // Reproduce la cadena combinada
                    ttsManager.initQueue(combinedString);
                }
                loadFragment(new P11());
            }
        });

        // Obtiene el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Invertir el sentido del progressBar
        progressBar.setRotation(180);
        // Obtiene el TextView
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crea y ejecuta la cuenta regresiva usando la clase CountDownTimer
        CountDownTimer countdownTimer = new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Mostrar el tiempo restante en segundo en el textView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                    // No llames a onFinish aquí
                }
            }

            public void onFinish() {
                // Cuando termina la cuenta regresiva
                onCountdownFinish();
            }
        };
        countdownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen, for instance to the detail activity, also halts the countdown. It
        // does not restart on its own; only "continuar" restarts it.
        isPaused =true;
    }

    /**
     * Runs once when a countdown reaches zero. It plays the whistle and speaks the next exercise
     * name if those preferences are on, then replaces this screen with P11. Both preferences
     * default to on.
     */
    private void onCountdownFinish() {
        // Establece el progreso del ProgressBar a cero
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // Crea una cadena que combine las dos cadenas
            String combinedString = getResources().getString(R.string.pausa) + ejercicioNext;
            // Reproduce la cadena combinada
            ttsManager.initQueue(combinedString);
        }

        loadFragment(new P11());
    }

    /**
     * Replaces whatever is in content_main. It needs the fragment to still be attached, because
     * getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
