/*
 * Drives the timed screen for exercise 14 of the same day. Its data and the name of exercise 15
 * come from static fields of Dia16, and a countdown of Dia16.timeSerie seconds starts as soon as
 * the view is built. The click handlers and every timer share the isPaused and isCanceled flags.
 * Each timer checks them on every tick and cancels itself once either is set, while continuar
 * clears both and starts a new timer from timeRemaining. The end of the countdown and the right
 * arrow lead to P15, the left arrow to P14, with whistle and voice gated by the "pito" and "voz"
 * preferences.
 */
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P15;

/**
 * One exercise's countdown; onCreateView fills every field, and the lifecycle methods and handlers
 * assume it has already run.
 */
public class M14 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Raised by pause, info, the arrows and onPause; while true, each tick of a live timer cancels
     * that timer, and only continuar lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow leaves the screen; it halts ticks like isPaused and is reset by
     * continuar as well.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick, in milliseconds; it is the starting length of the timer
     * that continuar creates, and 0 before any tick.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned late in onCreateView; click handlers and onCountdownFinish use it only after that
     * point.
     */
    private TTSManager ttsManager = null;

    String ejercicio;
    String gif;
    String desc;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values are read from Dia16 once, at view creation; ejercicioNext holds exercise 15's
        // name for the prompts.
        ejercicio = Dia16.ejercicio14;
        desc = Dia16.desc14;
        gif = Dia16.gif14;
        video = Dia16.video14;
         ejercicioNext = Dia16.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies passed as extras to the detail screen.
        final String  titu   = ejercicio;
        final String  des   = desc;
        final String  g   = gif;
        final String  v   = video;

        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_tool_8);

        // Obtiene el objeto LayoutParams del ImageView
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // The new height is in pixels, not density units.
        int newHeight = 100;

        // Cambia el valor de height del LayoutParams
        layoutParams.height = newHeight;


        LinearLayout info = view.findViewById(R.id.info);
        // Showing details stops the animation and sets isPaused, so the timer halts; continuar is
        // needed to go on afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }

        });

        // Obtener la preferencia compartida
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Whole seconds per exercise; a non-numeric timeSerie throws NumberFormatException, and
        // duration also divides the progress value, so it has to be positive.
        duration = Integer.parseInt(Dia16.timeSerie);

        // Configurar el botón para iniciar y reiniciar la cuenta regresiva
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el GifImageView si estaba pausado
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador en base al tiempo restante
                long newDuration = timeRemaining;
                // Fresh timer over the remaining time: with 7800 ms left and duration 20, the
                // first tick shows 7 and progress 7800 / 200 = 39.
                new CountDownTimer(newDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The tick itself ends the timer when a flag is set; until that tick
                            // runs, the timer keeps going.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Anunciar por voz que se continúa
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAReproducir = getResources().getString(R.string.sn_weiter); // ID del recurso de texto que deseas reproducir
                    ttsManager.initQueue(textoAReproducir);
                }
            }
        });



// Configurar el botón para pausar la cuenta regresiva
        ImageView pausar = view.findViewById(R.id.pausa);
        // Sets the flag after the voice prompt; the count freezes on the next tick, with
        // timeRemaining holding the last value shown.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el GifImageView
                gifImageView.stopAnimation();

                // Anunciar por voz la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAReproducir = getResources().getString(R.string.sn_pause); // ID del recurso de texto que deseas reproducir
                    ttsManager.initQueue(textoAReproducir);
                }

                // Pausar el temporizador
                isPaused = true;
            }
        });

        ImageView arrowLeft = view.findViewById(R.id.left);
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before navigating makes the abandoned timer cancel itself on
                // its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextName = getResources().getString(R.string.pausa); // ID del recurso de texto que deseas reproducir
                    String nextName2 = ejercicio;
                    // The pausa text is concatenated directly with the exercise name, without a
                    // separator.
                    ttsManager.initQueue(nextName + nextName2);
                }
                // The left arrow reloads P14, the same number as this exercise; going right or
                // finishing the count loads P15.
                loadFragment(new P14());
            }
        });

        ImageView arrowRight = view.findViewById(R.id.right);
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextName = getResources().getString(R.string.pausa); // ID del recurso de texto que deseas reproducir
                    String nextName2 = ejercicioNext;
                    ttsManager.initQueue(nextName + nextName2);
                }
                loadFragment(new P15());
            }
        });

        // Obtener referencias a los componentes de la interfaz de usuario
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks toward the other side as progress goes from 100
        // down to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Inicializar el sistema de texto a voz
        ttsManager = new TTSManager();
        // Must exist before the first timer runs, because onCountdownFinish uses it.
        ttsManager.init(getContext());

        // Iniciar automáticamente la cuenta regresiva al crear la vista
        long newDuration = duration * 1000;
        new CountDownTimer(newDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only; a timer stopped by onPause stays stopped until continuar is
        // pressed.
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
        // Pausing the fragment halts the countdown on its next tick and keeps timeRemaining for
        // continuar.
        isPaused = true;
    }
    /**
     * Runs when a timer ends: zeroes the bar, plays the whistle, announces exercise 15, and
     * replaces this screen with P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Reproducir sonido si está configurado para hacerlo
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String nextName = getResources().getString(R.string.pausa); // ID del recurso de texto que deseas reproducir
            String nextName2 = ejercicioNext;
            ttsManager.initQueue(nextName + nextName2);
        }
        // Cargar el siguiente fragmento
        loadFragment(new P15());
    }

    /**
     * Replaces whatever is in content_main, with no back stack entry; getActivity() must not be
     * null, so call it only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
