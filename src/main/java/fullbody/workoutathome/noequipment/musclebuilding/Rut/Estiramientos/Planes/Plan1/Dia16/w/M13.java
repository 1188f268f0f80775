/*
 * Runs one timed exercise screen of the day's routine. It reads exercise 13's name, text,
 * animation and video from static fields of Dia16, shows them, and counts down Dia16.timeSerie
 * seconds. Two flags, isPaused and isCanceled, are shared by every click handler and each timer. A
 * timer stops itself on the first tick that sees either flag set, and continuar starts a fresh
 * timer from timeRemaining. When the countdown ends, or the right arrow is pressed, the screen is
 * replaced by P14; the left arrow replaces it by P13. Voice prompts and the whistle follow the
 * "voz" and "pito" preferences, both on unless stored as false.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P14;

/**
 * Holds the countdown state for a single exercise; every field is set in onCreateView, so
 * lifecycle methods and handlers rely on the view having been built first.
 */
public class M13 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Set by pause, info, both arrows and onPause; a running timer cancels itself on its next tick
     * while this is true, and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow handlers when leaving the screen; it stops ticks the same way as
     * isPaused and is also cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; continuar seeds its new timer with this
     * value, so it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created near the end of onCreateView; handlers only reach it when clicked, after it exists.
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

        // Exercise 13, plus the name of exercise 14 for the voice prompt, are read once when the
        // view is built, so later changes to Dia16 are not seen by this screen.
        ejercicio = Dia16.ejercicio13;
        desc = Dia16.desc13;
        gif = Dia16.gif13;
        video = Dia16.video13;
        ejercicioNext = Dia16.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies handed to the detail screen by the info click handler.
        final String  titu   = ejercicio;
        final String  des   = desc;
        final String  g   = gif;
        final String  v   = video;

        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_tool_8);

// Obtiene el objeto LayoutParams del ImageView
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // LayoutParams height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        int newHeight = 100;

// Cambia el valor de height del LayoutParams
        layoutParams.height = newHeight;


        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses both the animation and the timer; back on this screen
        // the user must press continuar to resume.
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


        // Seconds per exercise; parseInt throws NumberFormatException if timeSerie is not a whole
        // number, and the progress math divides by duration * 10, so it must be above zero.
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
                // Starts a new timer from the saved remainder: with 12400 ms left and duration 30,
                // the first tick shows 12 and progress 12400 / 300 = 41.
                new CountDownTimer(newDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside the tick is how pause takes effect, so the
                            // timer stops at its next tick rather than at the click.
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
        // Only raises the flag; the timer stops on its next tick, and timeRemaining keeps the
        // value from the last tick before that.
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
                // Both flags are set before the fragment is replaced, so the old timer, still
                // running, cancels itself on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextName = getResources().getString(R.string.pausa); // ID del recurso de texto que deseas reproducir
                    String nextName2 = ejercicio;
                    // The pausa text and the exercise name are joined with no space between them.
                    ttsManager.initQueue(nextName + nextName2);
                }
                // Left goes to P13, which matches this exercise by number; the right arrow and the
                // finished countdown both go to P14.
                loadFragment(new P13());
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
                loadFragment(new P14());
            }
        });

        // Obtener referencias a los componentes de la interfaz de usuario
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the opposite end as progress falls from
        // 100 to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Inicializar el sistema de texto a voz
        ttsManager = new TTSManager();
        // Built before the first timer starts, since onCountdownFinish speaks through it.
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
        // Restarts only the animation; the timer is not restarted here, so after onPause the
        // picture moves while the count stays stopped until continuar.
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
        // The running timer cancels itself on its next tick; timeRemaining keeps where it stopped.
        isPaused = true;
    }
    /**
     * Reached from a timer's onFinish: empties the bar, whistles, names the next exercise, then
     * moves on to P14.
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
        loadFragment(new P14());
    }

    /**
     * Swaps the fragment in content_main without adding it to the back stack; getActivity() is
     * used directly, so this needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
