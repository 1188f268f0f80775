/*
 * Runs the rest countdown shown before the sixth exercise of the PainEnt01 routine. It reads that
 * exercise's name, description, GIF and video, plus the previous exercise's name, from static
 * fields of PainEnt01. onCreateView builds the screen and starts a CountDownTimer of timePause
 * seconds that ticks every 100 ms, updating the timer text and progress bar and saving the
 * remaining time in timeRemaining. The pause, info, previous and next buttons and onPause stop
 * that timer only by setting isPaused or isCanceled, which the running timer checks on its next
 * tick. Continue starts a fresh timer from timeRemaining, and any finish or skip hands over to M6
 * (or M5 when going back) through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M6;

public class P6 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken only when the user goes
     * back; the other four describe the exercise that follows this rest.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Rest length in whole seconds, parsed from PainEnt01.timePause; the progress formula divides
     * by it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are polled by whichever countdown is running; if either is true, that timer
     * cancels itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by an unpaused tick, used as the start value when the user
     * presses continue; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise (05) is kept only for the back-button announcement.
        ejercicio0Name = PainEnt01.ejercicio05;
        ejercicioName = PainEnt01.ejercicio06;
        ejercicioDesc = PainEnt01.desc06;
        ejercicioGif = PainEnt01.gif06;
        ejercicioVideo = PainEnt01.video06;

        TextView textView6 = view.findViewById(R.id.titulo);
        textView6.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageViewEjercicio = view.findViewById(R.id.ejer6);
        imageViewEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageViewEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // The layout height is set in pixels.
        imageViewEjercicio.getLayoutParams().height = 100; // Ajustar tamaño de ícono aquí

        // Copies taken here are what the info listener sends to the detail screen.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. When the user returns, only the
                // GIF restarts in onStart, so the timer waits for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not plain integer text.
        duration = Integer.parseInt(PainEnt01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotar la barra de progreso en 180 grados
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This local shadows the field. It holds milliseconds for the timer (20 s gives 20000),
        // while the field keeps seconds for the progress formula.
        long duration = ((this.duration) * 1000);

        ImageView buttonAtras = view.findViewById(R.id.pausa);
        // Pause stops the GIF and flags the timer. The "voz" preference, true by default, decides
        // whether the pause phrase is spoken.
        buttonAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseTts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseTts);
                }
            }
        });

        ImageView buttonAnterior = view.findViewById(R.id.left);
        // Going back sets both flags so this fragment's timer stops, announces the previous
        // exercise and replaces the screen with M5.
        buttonAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtTitulo = ejercicio0Name;
                    ttsManager.initQueue(txtTitulo);
                }
                loadFragment(new M5());
            }
        });

        ImageView buttonSiguiente = view.findViewById(R.id.right);
        // Skipping the rest announces the upcoming exercise and loads M6 at once, the same target
        // as a natural finish but without the whistle.
        buttonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtTitulo = ejercicioName;
                    ttsManager.initQueue(txtTitulo);
                }
                loadFragment(new M6());
            }
        });


        ImageView buttonContinua = view.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer from timeRemaining; the stopped timer
        // is never reused.
        buttonContinua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continueTts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continueTts);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer polls the same flags, but its onFinish only loads M6, with no
                // whistle, announcement or progress reset.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha pausado y detener el temporizador
                        if (isPaused || isCanceled) {
                            cancel(); // Detener el temporizador
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time is scaled against the full rest as 100 down to 0. For
                            // example, with duration 20 s and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (P6.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar tiempo restante
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Timer
        new CountDownTimer(duration, 100) {
            // Cancelling from inside onTick means a pause takes effect at the next tick, and
            // timeRemaining keeps the value from the last tick before the pause.
            public void onTick(long millisUntilFinished) {
                // Verificar si se ha pausado y detener el temporizador
                if (isPaused || isCanceled) {
                    cancel(); // Detener el temporizador
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (P6.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar tiempo restante
                }
            }

            // On a natural end, the whistle plays if "pito" is on (default true), the upcoming
            // exercise name is spoken if "voz" is on, the bar is emptied and M6 takes over.
            public void onFinish() {
                // Reproduzca el sonido del silbato
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String txtTitulo = ejercicioName;
                    ttsManager.initQueue(txtTitulo);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs whenever the fragment becomes visible again, including after the detail screen
        // closes; it restarts only the animation, not the countdown.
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
        // Leaving the screen pauses the countdown too, and only the continue button resumes it.
        gifImageView.stopAnimation();
        // Pausar el contador
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity. It needs the fragment to be
     * attached, because getActivity() is used directly. commit() schedules the swap rather than
     * running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
