/*
 * Runs one timed exercise step of a workout sequence. When the view is created it reads the title,
 * description, GIF and video from the M4_1Activity static fields suffixed 06, and the series
 * length in seconds from timeSerie. It then shows the GIF and starts a countdown that updates a
 * seconds label and a progress bar. The shared flags isPaused and isCanceled let the buttons and
 * onPause stop the live timer from inside its own tick, and timeRemaining carries the last time
 * seen to the new timer that continue starts. At the end, onCountdownFinish optionally whistles
 * and speaks, then loads P7; the left and right buttons load P6 or P7 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds. It scales the first countdown (duration * 1000 ms) and the
     * progress divisor (duration * 10).
     */
    private int duration;
    /**
     * Created in onCreateView before the view is returned, so every later click or timer callback
     * that speaks finds it set.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio is announced when going back; ejercicioNext is announced on going forward or on
     * finishing.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Raised by the pause, info and navigation buttons and by onPause. Each tick of the running
     * timer checks it and cancels the timer if it is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished from a live tick, and the starting point for continue. It is 0
     * until a tick has run.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must already have been set by M4_1Activity before this view is
        // created.
        ejercicio = M4_1Activity.ejercicio06;
        desc = M4_1Activity.desc06;
        gif = M4_1Activity.gif06;
        video = M4_1Activity.video06;
        ejercicioNext = M4_1Activity.ejercicio07;

        TextView txtTitulo=view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Gives the ejer6 view the ic_tool_8 icon and sets its layout height to 100 pixels, which
        // applies at the first layout of the freshly inflated view.
        ImageView imgView = view.findViewById(R.id.ejer6);
        imgView.setImageResource(R.drawable.ic_tool_8);
        imgView.getLayoutParams().height = 100;

        LinearLayout linearLayout1 = view.findViewById(R.id.info);
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Showing the details freezes the GIF and sets isPaused, so the countdown halts on
                // its next tick until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on non-numeric text, which would abort
        // view creation.
        duration = Integer.parseInt(M4_1Activity.timeSerie);

        ImageView imgContinuar = view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared and a new timer begins at timeRemaining; the previous
                // timer already cancelled itself. Example: paused with 8,200 ms left, continue
                // counts down 8,200 ms.
                gifImageView.startAnimation(); // Reanuda la animación
                isPaused = false;
                isCanceled = false;
                // Reinicia el contador con el tiempo restante
                long timeLeft = timeRemaining;
                new CountDownTimer(timeLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza ProgressBar con el porcentaje del tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Dividing the milliseconds by duration * 10 yields a percentage.
                            // Example: with duration 20 the divisor is 200, so 10,000 ms left
                            // shows 50.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags are checked here because nothing else stops the timer;
                            // this call ends it from inside its own tick.
                            cancel(); // Detiene el contador si se ha pausado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();  // Llama al método cuando el contador termina
                    }
                }.start();

                // voz defaults to true when no preference has been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }

        });

        ImageView imgPausa = view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Pausa la animación
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Pause only freezes the GIF and sets the flag. The timer stops on its next tick,
                // keeping timeRemaining at the value last shown.
                isPaused = true; // Pausa la cuenta regresiva
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar la cuenta regresiva actual
                isPaused = true;
                // Setting the flags makes the live timer cancel itself, so it does not reach
                // onFinish and load P7 after this jump.
                isCanceled = true; // Marca la cuenta regresiva como cancelada
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The pausa text and the exercise name are concatenated directly, without a
                    // separator.
                    String textToSpeak = pausa + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                // Vuelve a la pausa previa a este ejercicio
                loadFragment(new P6());
            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar la cuenta regresiva actual
                isPaused = true;
                // Same shutdown as going back, but it speaks ejercicioNext and loads P7, the
                // fragment a finished countdown also leads to.
                isCanceled = true; // Marca la cuenta regresiva como cancelada
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String textToSpeak = pausa + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                // Carga el siguiente fragmento
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it empties from the other side as progress
        // drops from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: duration 20 gives 20,000 ms, and the label shows whole seconds, so 19,900 ms
        // shows 19.
        long totalTime = duration * 1000; // Tiempo total en milisegundos

        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) { // El intervalo es de 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza ProgressBar con el porcentaje del tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel(); // Detiene el contador si se ha pausado
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();  // Llama al método cuando el contador termina
            }
        };
        // The countdown starts once the view is built, before onStart.
        countDownTimer.start();

        return view;
    }

    /**
     * Resumes only the GIF; a countdown halted by onPause needs the continue button.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación GIF cuando el fragmento está activo
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación GIF cuando el fragmento no está activo
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación GIF cuando el fragmento está en pausa
        gifImageView.stopAnimation();
        // The timer stops on its next tick once the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Shared end of every countdown. It zeroes the bar and whistles if the pito preference
     * (default true) allows. It then announces ejercicioNext if voz allows and moves to P7.
     */
    private void onCountdownFinish() {
        // Pone la ProgressBar a 0 al finalizar
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String textToSpeak = pausa + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        // Carga el siguiente fragmento
        loadFragment(new P7());
    }

    /**
     * Swaps the content_main container to the given fragment and commits. This fragment must still
     * be attached to its activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
