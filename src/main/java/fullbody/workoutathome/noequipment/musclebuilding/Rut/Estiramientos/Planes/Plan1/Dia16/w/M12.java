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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P13;

/**
 * Timed screen for exercise 12 of the day. It counts down Dia16.timeSerie seconds and then goes to
 * P13. The previous button returns to P12.
 */
public class M12 extends Fragment {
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
     * The milliseconds left at the last live tick. This is the starting point for a new timer
     * after "continuar".
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads Dia16's static fields for exercise 12. Exercise 13 is used only for its spoken
        // name.
        ejercicio = Dia16.ejercicio12;
        desc = Dia16.desc12;
        gif = Dia16.gif12;
        video = Dia16.video12;
        ejercicioNext = Dia16.ejercicio13;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info click listener.
        final String ejercicio = this.ejercicio;
        final String desc = this.desc;
        final String gif = this.gif;
        final String video = this.video;
        ImageView ejer12 = view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8); // Asegúrate de tener una imagen en tus recursos
        // The height is in pixels, not dp.
        ejer12.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detén la animación del gif
                gifImageView.stopAnimation();

                // The running timer sees this flag on its next tick and cancels itself, so the
                // count stays frozen while the details are shown.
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

        // The duration is whole seconds given as text. parseInt throws on anything else, and a
        // value of zero breaks the progress division.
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
                            // This gives a percentage from 100 to 0. For example, with duration 20
                            // the divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only live ticks store the remaining time, so a resume is at most one
                            // 100 ms tick behind.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A stopped timer exits here and skips onFinish, so it never navigates
                            // to P13.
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
                // Cancelling keeps the previous countdown from later finishing and loading P13
                // over the screen chosen here.
                isCanceled = true;
                // Carga el fragmento correspondiente a la vista anterior
                if (sharedPref.getBoolean("voz", true)) {
                    // Crea una cadena que combine las dos cadenas
                    String combinedString = getResources().getString(R.string.pausa) + ejercicio;
                    // Reproduce la cadena combinada
                    ttsManager.initQueue(combinedString);
                }
                loadFragment(new P12());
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
                loadFragment(new P13());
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
        // The countdown stops whenever the fragment pauses, and only "continuar" resumes it.
        isPaused =true;
    }

    /**
     * Runs once at zero. It plays the whistle and speaks the next exercise name when those
     * preferences are on (both default to true), then shows P13.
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

        loadFragment(new P13());
    }

    /**
     * Replaces the content of content_main. getActivity() must be non-null, so the fragment must
     * still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
