/*
 * Runs the timed screen for slot 14 of the Dia22 sequence. onCreateView pulls this slot's name,
 * description, gif and video from Dia22 statics, shows them, and starts a countdown of
 * Dia22.timeSerie seconds driving a seconds label and a progress bar. Every listener, both timers
 * and onPause share isPaused, isCanceled and timeRemaining: a set flag makes the active timer
 * cancel on its next tick, and continuar builds a new timer from the saved remainder. A finished
 * countdown runs onCountdownFinish, which whistles, names exercise 15 aloud and loads P15, while
 * left loads P14 and right loads P15 immediately.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P15;

public class M14 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Assigned near the end of onCreateView but before the first timer starts, so the finish
     * handler and buttons can queue speech on it.
     */
    private TTSManager ttsManager = null;
    String gif;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String video;
    /**
     * Seconds per countdown from Dia22.timeSerie; also used in the progress divisor, so it must be
     * nonzero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Remaining milliseconds recorded by the last unpaused tick, the starting point for continuar;
     * 0 until a tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Checked on every tick: while true, the timer cancels itself instead of touching the views.
     */
    private boolean isPaused = false;
    /**
     * Set with isPaused only when left or right leaves the screen; continuar resets it.
     */
    private boolean isCanceled = false;

    public M14() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia22.ejercicio14;
        desc = Dia22.desc14;
        gif = Dia22.gif14;
        video = Dia22.video14;
        // ejercicioNext holds slot 15's name, used by the right button and the finish prompt.
        ejercicioNext = Dia22.ejercicio15;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        // Gif

        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif string from Dia22.gif14 is loaded by Glide; start and stop of its animation are
        // handled separately below and in the lifecycle callbacks.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // End Gif

        // info

        String titulo = ejercicio;
        // Captured by the info listener as effectively final locals.
        String desc_short = desc;
        String gif_url = gif;
        String video_url = video;

        LinearLayout info = view.findViewById(R.id.info);

        // ejercicio image

        ImageView ejerImage = view.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();

        // Establecer el alto (height) en píxeles
        params.height = 100; // Cambia 100 por el valor en píxeles que desees

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the gif and the countdown; nothing restarts them on
                // return except continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                // DetailActCls gets the exercise data as the extras titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc_short);
                intent.putExtra("gif", gif_url);
                intent.putExtra("video", video_url);
                startActivity(intent);
            }
        });

        // End info
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw here, before either timer is created.
        duration = Integer.parseInt(Dia22.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Clearing both flags first lets the new timer's ticks update the views.
                isPaused = false;
                isCanceled = false;

                // Obtén el tiempo restante anterior
                long previousTimeRemaining = timeRemaining;

                // Reinicia el CountDownTimer con el tiempo restante anterior
                new CountDownTimer(previousTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds left, truncated: 4999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage: duration 20 gives divisor 200, so
                            // 20000 ms maps to 100 and 5000 ms to 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Detiene el contador si se pausa
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts are on unless the voz preference was stored as false.
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

// Pause

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // The pause takes effect when the timer's next tick sees the flag and cancels,
                // leaving timeRemaining at that tick's predecessor value.
                isPaused = true;
            }
        });

// Left

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the active timer cancel on its next tick rather than
                // keep updating views once P14 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String descripcion = ejercicio;
                    // Spoken text is the pausa string immediately followed by slot 14's own name.
                    ttsManager.initQueue(textToSpeak + descripcion);
                }

                // Volver a la pausa de este ejercicio
                loadFragment(new P14());
            }
        });

// Right

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String descripcion = ejercicioNext;
                    // The prompt names slot 15, the exercise the loaded P15 leads to.
                    ttsManager.initQueue(textToSpeak + descripcion);
                }

                // Cambiar al siguiente fragment
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the remaining-time bar empties toward the other side.
        progressBar.setRotation(180);

        // Inicializa el TextView
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds, e.g. 45 becomes 45000; the product is computed as int.
        long millisInFuture = duration * 1000;

        // El intervalo es el intervalo deseado entre las actualizaciones en milisegundos
        long countDownInterval = 100;

        // Starts right away; textView, progressBar and ttsManager are all assigned above because
        // onTick and onFinish use them.
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detiene el contador si se pausa
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start(); // No olvides llamar a start() para iniciar el contador

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; if onPause ran, isPaused is still true and the timer waits for
        // continuar.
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
        // Pausing the fragment stops the countdown on its next tick.
        isPaused = true;
    }

    // Método que se llama cuando el contador llega a 0
    private void onCountdownFinish() {
        // Resets the bar to 0 regardless of the last tick's value.
        progressBar.setProgress(0);

        // pito defaults to true, so the whistle sounds unless disabled in preferences.
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String textToSpeak = getResources().getString(R.string.pausa);
            String descripcion = ejercicioNext;
            ttsManager.initQueue(textToSpeak + descripcion);
        }

        // Cambiar al siguiente fragment
        loadFragment(new P15());
    }

    // Función para cargar un fragment en el contenedor R.id.content_main
    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached; replace swaps out everything in content_main and
        // commit queues the change for the fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
