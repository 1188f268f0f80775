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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P12;

/**
 * Timed screen for exercise 11 of the day. It counts down Dia16.timeSerie seconds and then moves
 * on to P12. The previous button goes back to P11.
 */
public class M11 extends Fragment {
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
     * The last remaining milliseconds seen by a live tick. "Continuar" starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Values come from Dia16's static fields. Exercise 12 only supplies the name announced
        // before the next screen.
        ejercicio = Dia16.ejercicio11;
        desc = Dia16.desc11;
        gif = Dia16.gif11;
        video = Dia16.video11;
        ejercicioNext = Dia16.ejercicio12;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener.
        final String ejercicio = this.ejercicio;
        final String desc = this.desc;
        final String gif = this.gif;
        final String video = this.video;
        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8); // Asegúrate de tener una imagen en tus recursos
        // The height is in pixels, not dp.
        ejer11.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detén la animación del gif
                gifImageView.stopAnimation();

                // Setting the flag makes the active timer cancel itself on its next tick while the
                // detail screen is open.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }

        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The duration is whole seconds given as a string. Text that is not a number throws here,
        // and zero makes the progress division fail.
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
                            // This gives a percentage from 100 to 0. For example, with duration 45
                            // the divisor is 450, so 45000 ms gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Paused ticks do not update this value, so the resume point lags by
                            // at most one 100 ms tick.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled timer ends here without calling onFinish, so
                            // it does not load P12.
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
                // Marking the timer cancelled stops it before onFinish could load P12 on top of
                // the screen chosen here.
                isCanceled = true;
                // Carga el fragmento correspondiente a la vista anterior
                if (sharedPref.getBoolean("voz", true)) {
                    // Crea una cadena que combine las dos cadenas
                    String combinedString = getResources().getString(R.string.pausa) + ejercicio;
                    // Reproduce la cadena combinada
                    ttsManager.initQueue(combinedString);
                }
                loadFragment(new P11());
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
                loadFragment(new P12());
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
        // Leaving the screen pauses the countdown. Only "continuar" starts it again.
        isPaused =true;
    }

    /**
     * Called once a countdown hits zero. It plays the whistle and speaks the next exercise name if
     * those preferences are on (both default to true), then shows P12.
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

        loadFragment(new P12());
    }

    /**
     * Swaps the fragment in content_main. getActivity() must be non-null, so this only works while
     * the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
