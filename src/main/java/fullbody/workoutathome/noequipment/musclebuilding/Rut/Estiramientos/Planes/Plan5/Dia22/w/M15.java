/*
 * Runs the last timed screen of the Dia22 sequence, slot 15. onCreateView reads this slot's name,
 * description, gif and video from Dia22 statics, shows them, and starts a countdown of
 * Dia22.timeSerie seconds that drives a seconds label and a progress bar. The listeners, both
 * timers and onPause share isPaused, isCanceled and timeRemaining, so a set flag makes the running
 * timer cancel on its next tick and continuar restarts from the saved remainder. The right button
 * is hidden, and when the countdown ends onCountdownFinish marks the end, whistles, speaks the end
 * text and loads MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.exercise.MFinal;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Initialized before the first timer starts, since the finish handler and buttons queue speech
     * on it.
     */
    private TTSManager ttsManager = null;
    String gif;
    String ejercicio;
    String desc;
    String video;
    /**
     * Countdown length in seconds from Dia22.timeSerie; it feeds the progress divisor, so it must
     * not be 0.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last unpaused tick, used by continuar to resume; 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * While set, the running timer cancels on its next tick instead of updating views.
     */
    private boolean isPaused = false;
    /**
     * Set only by left, alongside isPaused, and cleared by continuar.
     */
    private boolean isCanceled = false;

    public M15() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 15 has no following exercise, so no next name is read.
        ejercicio = Dia22.ejercicio15;
        desc = Dia22.desc15;
        gif = Dia22.gif15;
        video = Dia22.video15;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        // Gif

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from the Dia22.gif15 string; its animation is toggled by
        // the handlers and lifecycle methods.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // End Gif

        // info

        String titulo = ejercicio;
        // Effectively final locals captured by the info listener.
        String desc_short = desc;
        String gif_url = gif;
        String video_url = video;

        LinearLayout info = view.findViewById(R.id.info);

        // ejercicio image

        ImageView ejerImage = view.findViewById(R.id.ejer15);
        ejerImage.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();

        // Establecer el alto (height) en píxeles
        params.height = 100; // Cambia 100 por el valor en píxeles que desees

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the gif and timer; continuar resumes them.
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail activity receives titulo, desc, gif and video as string extras.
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
        // parseInt throws on a non-numeric timeSerie before any timer starts.
        duration = Integer.parseInt(Dia22.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Flags are cleared before the new timer so its ticks pass the guard.
                isPaused = false;
                isCanceled = false;

                // Obtén el tiempo restante anterior
                long previousTimeRemaining = timeRemaining;

                // Reinicia el CountDownTimer con el tiempo restante anterior
                new CountDownTimer(previousTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // The label truncates to whole seconds, e.g. 9999 ms shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage remaining: duration 40 gives divisor 400, so 40000 ms is
                            // 100 and 10000 ms is 25.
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

                // Prompts play unless voz was stored as false.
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

                // The running timer sees this on its next tick and cancels, keeping the last
                // timeRemaining.
                isPaused = true;
            }
        });

// Left

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the active timer stops updating views after P15 replaces
                // this fragment.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String descripcion = ejercicio;
                    // The pausa text is spoken directly followed by this slot's name.
                    ttsManager.initQueue(textToSpeak + descripcion);
                }

                // Volver a la pausa de este ejercicio
                loadFragment(new P15());
            }
        });

// Right

        ImageView right = view.findViewById(R.id.right);
        // With right hidden, the countdown's end is the only route forward, to MFinal.
        right.setVisibility(View.GONE); /* No hay siguiente fragment */

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the remaining-time bar drains toward the opposite side.
        progressBar.setRotation(180);

        // Inicializa el TextView
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds become milliseconds as an int product, e.g. 25 gives 25000.
        long millisInFuture = duration * 1000;

        // El intervalo es el intervalo deseado entre las actualizaciones en milisegundos
        long countDownInterval = 100;

        // Starts immediately; the views and ttsManager it uses are assigned above.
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
        // Only the gif restarts; after onPause the timer stays paused until continuar.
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
        // isPaused makes the countdown cancel on its next tick while the fragment is not in the
        // foreground.
        isPaused = true;
    }

    // Método que se llama cuando el contador llega a 0
    private void onCountdownFinish() {
        // Unlike the other slots, the end state is also shown here: the label gets the end text
        // and the gif stops before MFinal is loaded.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // The whistle follows the pito preference, on by default.
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            // Only the end string is spoken, with no exercise name, since there is no next slot.
            String textToSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(textToSpeak);
        }
        // Cambiar al siguiente fragment
        loadFragment(new MFinal());
    }

    // Función para cargar un fragment en el contenedor R.id.content_main
    public void loadFragment(Fragment fragment) {
        // Needs an attached activity; the replace covers everything in content_main and commit
        // schedules the swap.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
