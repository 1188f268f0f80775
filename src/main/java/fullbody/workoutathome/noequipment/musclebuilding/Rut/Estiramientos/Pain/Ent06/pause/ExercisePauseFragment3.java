/*
 * Runs the rest countdown between the second and third exercises of PainEnt06, showing the third
 * exercise's title and GIF before handing the content area to M3. onCreateView reads the static
 * PainEnt06 fields, sets up the info, pause, back, skip and Continuar controls, and starts a
 * countdown of PainEnt06.timePause seconds ticking every 100 ms. The two boolean flags are written
 * by handlers and lifecycle callbacks and read on each tick, so setting either one stops whichever
 * timer is running. timeRemaining carries the remaining time from a stopped timer to the new one
 * Continuar starts. Every exit goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M2;

/**
 * Rest screen before the third exercise of PainEnt06: counts down PainEnt06.timePause seconds,
 * then replaces itself with M3.
 */
public class ExercisePauseFragment3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Timers are never stopped from outside; a tick that finds this or isCanceled set calls
     * cancel() on its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the millisecond count of the last tick that ran. It is 0 before any tick and is used
     * as the length of the timer started by Continuar.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioName;
    /**
     * Holds the second exercise's name, announced on going back; the other strings belong to the
     * third exercise previewed here.
     */
    String ejercicio0Name;
    String ejercicioVideo, ejercicioDesc, ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Set data
        ejercicio0Name = PainEnt06.ejercicio02;
        ejercicioName = PainEnt06.ejercicio03;
        ejercicioDesc = PainEnt06.desc03;
        ejercicioGif = PainEnt06.gif03;
        ejercicioVideo = PainEnt06.video03;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the icon with id ejer3, matching exercise 03, in the dark red color.
        ImageView iconoContenido = view.findViewById(R.id.ejer3);
        iconoContenido.setImageResource(R.drawable.ic_ejercicios); // Establecer el icono deseado
        iconoContenido.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = iconoContenido.getLayoutParams();
        // This is a pixel height, changed on the params object before the inflated view has been
        // laid out.
        layoutParams.height = 100; // Altura fija del ícono

        String titu,des, g, v;
        // The info click handler uses these local copies, fixed when the view is created.
        titu = ejercicioName; des = ejercicioDesc; g = ejercicioGif; v = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Viewing the details halts the countdown on its next tick. Coming back does not
                // restart it, since onStart only resumes the GIF; Continuar must be tapped.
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

        TextView texto= view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer string makes parseInt throw
        // NumberFormatException.
        duration =Integer.parseInt(PainEnt06.timePause); //duration in sec
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Invertir horizontalmente
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts the pause to milliseconds, so 30 s becomes 30000. The multiplication happens in
        // int before widening to long.
        long totalTimeInMillis = duration* 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set isPaused to true when "Pausa" is clicked
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues depend on the "voz" preference, treated as on when it was never
                // stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set, the running timer cancels itself at its next tick rather
                // than continuing after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                // Back goes to the previous exercise's timer, M2.
                loadFragment(new M2());
            }
        });

        ImageView skipButton = view.findViewById(R.id.right);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping cuts the rest short and opens M3 directly, announcing the third
                // exercise first.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // The skip path plays no whistle, unlike a natural finish of the first timer.
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manejar el clic en "Continuar"
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                // Both flags are reset so the new timer's ticks run; any earlier timer already
                // cancelled itself after seeing them set.
                isPaused = false; // Reanuda el temporizador
                isCanceled =false;
                // Reiniciar el CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si está pausado
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Only M3 is loaded here; the whistle and voice cue of the first timer's
                        // finish are not repeated.
                        loadFragment(new M3()); // Cambiar al siguiente fragmento
                    }
                }.start();
            }
        });


        // This first countdown begins as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if it's paused
                } else {
                    // Seconds shown are truncated, so 9999 ms left displays 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Gives the percent of the pause still left. With a 30 s pause and 12000 ms
                    // left: 12000 / (30 * 10) = 40.
                    int progressValue = (int) (millisUntilFinished / (duration * 10)); // Calcula el valor del progreso

                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Perform actions when the countdown is finished
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only while the "pito" preference is on, which it is by
                    // default.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Clears the bar in case the final tick left it above zero.
                progressBar.setProgress(0); // Establece el progreso a 0
                loadFragment(new M3());

            }
        }.start();

        return view;
    }

    //start animation of gif onStart and stop it onStop / onPause
    @Override
    public void onStart() {
        super.onStart();
        // Returning to the screen animates the GIF again but leaves the countdown as it was.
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
        // Going to the background marks the countdown paused; only Continuar restarts it.
        isPaused = true;

    }

    /**
     * Swaps the fragment in R.id.content_main without a back-stack entry. commit() is applied
     * asynchronously on the main thread.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
