/*
 * Runs one timed exercise screen of the Dia22 sequence. onCreateView reads slot 13's name,
 * description, gif and video from static fields of Dia22, shows them, and starts a countdown of
 * Dia22.timeSerie seconds that updates a seconds label and a progress bar. The fields isPaused,
 * isCanceled and timeRemaining are shared by the click listeners, both timers and onPause: setting
 * either flag makes the running timer cancel itself on its next tick, and continuar starts a fresh
 * timer from timeRemaining. When a timer finishes, onCountdownFinish whistles, announces the next
 * exercise and swaps in P14 through loadFragment, while left and right jump to P13 or P14 at once.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P14;

public class M13 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Created in onCreateView before the first timer starts, so the finish and button handlers
     * always find it set when they queue speech.
     */
    private TTSManager ttsManager = null;
    String gif;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String video;
    /**
     * Countdown length in seconds, parsed from Dia22.timeSerie; it is also the base of the
     * progress divisor, so it must not be 0.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Last remaining time in ms written by an unpaused tick; continuar restarts from it. It stays
     * 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * When true, a running timer calls cancel() on its next tick instead of updating the label and
     * bar; set by info, pausa, left, right and onPause.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, always together with isPaused; continuar clears both.
     */
    private boolean isCanceled = false;

    public M13() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 13's data comes from static Dia22 fields; ejercicioNext takes slot 14's name so the
        // finish and right-button prompts can announce what follows.
        ejercicio = Dia22.ejercicio13;
        desc = Dia22.desc13;
        gif = Dia22.gif13;
        video = Dia22.video13;
        ejercicioNext = Dia22.ejercicio14;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        // Gif

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif from the Dia22.gif13 string; playback is then toggled by
        // startAnimation/stopAnimation here and in the lifecycle methods.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // End Gif

        // info

        String titulo = ejercicio;
        // Effectively final copies, captured by the info click listener.
        String desc_short = desc;
        String gif_url = gif;
        String video_url = video;

        LinearLayout info = view.findViewById(R.id.info);

        // ejercicio image

        ImageView ejerImage = view.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();

        // Establecer el alto (height) en píxeles
        params.height = 100; // Cambia 100 por el valor en píxeles que desees

        // Opening the detail screen pauses both the gif and the countdown; the user resumes with
        // continuar afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // DetailActCls receives the four values as string extras under the keys titulo,
                // desc, gif and video.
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, so the view fails before any timer starts.
        duration = Integer.parseInt(Dia22.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts so its ticks pass the guard.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Obtén el tiempo restante anterior
                long previousTimeRemaining = timeRemaining;

                // Reinicia el CountDownTimer con el tiempo restante anterior
                new CountDownTimer(previousTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates the label, e.g. 29950 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining percentage: with duration 30 the divisor
                            // is 300, so 30000 ms gives 100, 15000 ms gives 50 and 299 ms gives 0.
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

                // The voz preference defaults to true, so prompts play unless the user stored
                // false.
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
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // Only the flag is set; the timer stops itself on its next tick, so timeRemaining
                // keeps the last value shown.
                isPaused = true;
            }
        });

// Left

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the current timer cancels on its next tick instead of
                // updating views after P13 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String descripcion = ejercicio;
                    // Speech is the pausa string followed directly by this exercise's name, with
                    // no separator added.
                    ttsManager.initQueue(textToSpeak + descripcion);
                }

                // Volver a la pausa de este ejercicio
                loadFragment(new P13());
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
                    // Here the announced name is slot 14's, matching the fragment that is loaded
                    // next.
                    String descripcion = ejercicioNext;
                    ttsManager.initQueue(textToSpeak + descripcion);
                }

                // Cambiar al siguiente fragment
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, driven by remaining time, drains toward the opposite
        // side.
        progressBar.setRotation(180);

        // Inicializa el TextView
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds in int arithmetic before widening to long, e.g. 30 becomes
        // 30000.
        long millisInFuture = duration * 1000;

        // El intervalo es el intervalo deseado entre las actualizaciones en milisegundos
        long countDownInterval = 100;

        // The first run starts as soon as the view is built; textView and progressBar are assigned
        // above because onTick writes to them.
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
        // After onPause, only the gif resumes here; isPaused stays set, so the countdown waits for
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
        // Leaving the foreground sets isPaused so the running timer cancels on its next tick.
        isPaused = true;
    }

    // Método que se llama cuando el contador llega a 0
    private void onCountdownFinish() {
        // The bar is forced to 0 whatever the last tick set.
        progressBar.setProgress(0);

        // The whistle plays unless the pito preference is stored as false; it defaults to true.
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String textToSpeak = getResources().getString(R.string.pausa);
            String descripcion = ejercicioNext;
            // Announces slot 14's name after the pausa text, before P14 is loaded.
            ttsManager.initQueue(textToSpeak + descripcion);
        }

        // Cambiar al siguiente fragment
        loadFragment(new P14());
    }

    // Función para cargar un fragment en el contenedor R.id.content_main
    public void loadFragment(Fragment fragment) {
        // Needs an attached activity; the transaction replaces whatever occupies content_main,
        // this fragment included, and commit schedules it rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
