/*
 * Runs one timed exercise step. onCreateView copies the exercise's texts and media from Dia14 and
 * reads the length in seconds from Dia14.timeSerie. It then wires the info, continue, pause, back
 * and forward images and starts a countdown that ticks every 100 ms. No handler stops a timer
 * directly: pause, info, back, forward and onPause set isPaused or isCanceled, and the next tick
 * sees the flag and calls cancel(). Continue builds a new timer from timeRemaining, the value the
 * last running tick stored, and every exit goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.pause.StretchPauseFragment13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.p.P14;

/**
 * Timed screen for exercise 13 of Dia14; its data comes from the static fields of Dia14, and
 * leaving it goes back to StretchPauseFragment13, forward to P14, or to P14 when the countdown
 * reaches zero.
 */
public class M13 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Stays null until onCreateView creates it after the listeners are registered; the listeners
     * read it only when clicked, by which time it is set.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds, used both as the first timer's length and as the divisor
     * for the progress value.
     */
    private int duration;
    /**
     * Set by pause, info and onPause as well as by back and forward; each tick checks it and
     * cancels its own timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and forward, so a timer still ticking after this fragment is replaced
     * cancels itself; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 until the first such tick
     * and becomes the length of the timer that continue creates.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicioNext is the name spoken when the screen moves on to the following step.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read each time the view is created, so the screen shows whatever Dia14 holds at that
        // moment.
        ejercicio= Dia14.ejercicio13;
        desc=Dia14.desc13;
        gif=Dia14.gif13;
        video=Dia14.video13;
        ejercicioNext=Dia14.ejercicio14;

        // Insertar el título en el TextView
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide binds this load to the fragment's lifecycle, so the request is cleared along with
        // the fragment.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the anonymous info listener, holding the values read above.
        final String titu =ejercicio;
        final String des =desc;
        final String g =gif;
        final String v =video;

        ImageView ejer1ImageView = view.findViewById(R.id.ejer13);
        ejer1ImageView.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set before the view is first laid out.
        ejer1ImageView.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses through the flag; on return onStart restarts
                // the GIF, but the countdown waits for continue.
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

        // Both "voz" and "pito" are read with a default of true, so speech and whistle play until
        // those keys are stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia14.timeSerie);

        // Asignar el evento onClick para la imagen continuar
        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer runs only the stored remainder: paused with 12400 ms left, it
                // counts down from 12400, while progress is still measured against the full
                // duration.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping happens on the tick after the flag is set, up to 100 ms
                            // late; this tick's value is not stored, so timeRemaining keeps the
                            // previous one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        // Asignar el evento onClick para la imagen pausa
        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // The timer is not cancelled here; its next tick sees the flag and cancels itself,
                // leaving timeRemaining for continue.
                isPaused = true;
            }
        });

        // Asignar el evento onClick para la imagen atras
        ImageView atrasImageView = view.findViewById(R.id.left);
        atrasImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before the fragment is replaced, so the running timer's next
                // tick cancels it instead of updating this screen's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String preText = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    // The pause string and the current exercise name are joined with no separator.
                    ttsManager.initQueue(preText + text);
                }
                loadFragment(new StretchPauseFragment13());
            }
        });

        // Asignar el evento onClick para la imagen adelante
        ImageView adelanteImageView = view.findViewById(R.id.right);
        adelanteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String preText = getResources().getString(R.string.pausa);
                    // Forward announces the next exercise's name, while back announces the current
                    // one.
                    String text = ejercicioNext;
                    ttsManager.initQueue(preText + text);
                }
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Half a turn flips the bar, so it drains toward the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is an int product widened to long: 30 seconds gives 30000 ms.
        long milliseconds = duration * 1000;

        // Aquí se inicia el countdown
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) { // 100 ms = 0.1 sec
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29999 ms left shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Muestra el segundo actual

                    // Calcula el progreso y actualiza el ProgressBar
                    int progress = (int)(millisUntilFinished / (duration * 10));  // Porcentaje restante: millisUntilFinished / (duración en seg * 10)
                    // With duration 30 the divisor is 300, so 30000 ms gives 100, 15000 ms gives
                    // 50 and 299 ms gives 0.
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante antes de pausar
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Aquí va el código que se ejecuta cuando el contador llega a 0
                onCountdownFinish();
            }
        };
        // Started last, once textView, progressBar and ttsManager are assigned, because the ticks
        // and onCountdownFinish use them.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays as the flags left it.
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
        // Leaving the screen pauses the countdown through the flag; it resumes only from continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Aquí va el código que se ejecuta cuando el contador llega a 0
        progressBar.setProgress(0); // Asegurarse de que la barra de progreso esté vacía
        // Whistle first, then speech, before the next step replaces this one.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String preText = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(preText + text);
        }
        // Same destination as forward, reached when the time runs out.
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // replace removes whatever fragment sits in content_main; no addToBackStack call is made,
        // so the system back button does not undo this swap.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
