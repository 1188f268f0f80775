/*
 * Runs one timed interval for the first exercise: it shows the name and GIF read from static
 * fields of Hiit06Act, counts down timeSerie seconds on a progress bar and a seconds label, and
 * then hands over to P2. Code outside a timer never cancels it. The buttons and onPause only set
 * isPaused or isCanceled, and the next 100 ms tick sees the flag and the timer cancels itself.
 * timeRemaining carries the last ticked value, so the continue button can start a fresh timer from
 * where the old one stopped. Voice cues go through ttsManager and the whistle through SoundPool,
 * each gated by a shared preference that defaults to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.Hiit06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.p.P2;

public class M1 extends Fragment {
    /**
     * Interval length in seconds, parsed from Hiit06Act.timeSerie; onTick also uses it to scale
     * the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, left and info buttons, by the right button and by onPause; a running timer
     * checks it on every tick and cancels itself, so a pause takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when the right button leaves for P2; like isPaused it makes the timer cancel at its
     * next tick, and the continue button clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, written by every timer's onTick; it stays 0 until the
     * first tick arrives, and the continue button uses it as the new timer's length.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    String ejercicio, desc, gif, ejercicioNext;
    String video;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Obtener los datos del ejercicio

        ejercicio = Hiit06Act.ejercicio01;
        desc = Hiit06Act.desc01;
        gif = Hiit06Act.gif01;
        video = Hiit06Act.video01;
        // Name of the following exercise, spoken together with the pausa text when this interval
        // ends or the right button is pressed.
        ejercicioNext = Hiit06Act.ejercicio02;

        // Configurar vistas
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots of the exercise data taken when the view is built, captured by the info
        // listener and sent to DetailActCls as the titulo, desc, gif and video extras.
        final String titulo = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String vid2 = video;

        ImageView imagen = view.findViewById(R.id.ejer1);
        // Marks this exercise's slot (ejer1) with the ic_tool_8 icon and sets its height to 100
        // pixels before the view is first laid out.
        imagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown as well as the GIF, and the user
                // resumes it with the continue button.
                gifImageView.stopAnimation();

                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", vid2);
                startActivity(intent);
            }
        });

        // Obtener las preferencias de sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración del temporizador

        duration = Integer.parseInt(Hiit06Act.timeSerie);

        // Configurar botones
        ImageView btnStart = view.findViewById(R.id.continuar);
        // Resume clears both flags and starts a new 100 ms timer for timeRemaining milliseconds.
        // Example: paused with 12,400 ms left, the new timer runs 12,400 ms, and onTick still
        // scales the bar against the full duration.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Iniciar un nuevo temporizador con el tiempo restante
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Actualizar la barra de progreso y el temporizador
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the interval still left, because the divisor duration*10 is
                        // one hundredth of the full length in ms. Example: duration 30 gives
                        // 30,000 ms and a divisor of 300, so 30,000 ms left shows 100 and 15,000
                        // ms shows 50 (integer division truncates).
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The voz preference defaults to true, so speech plays unless the user has
                // switched it off.
                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciar la reanudación por voz
                    final String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);

                }
            }
        });

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Pausar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciar la pausa por voz
                    final String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);

                }

                isPaused = true;
            }
        });

        // With no earlier exercise here, the left button only pauses, exactly like the pause
        // button, and stays on this screen.
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciar la pausa por voz
                    final String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);

                }
                isPaused = true;
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the fragment transaction so the running timer cancels
                // itself at its next tick.
                isPaused = true;
                isCanceled = true; // cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciar la pausa y el siguiente ejercicio
                    String message = getResources().getString(R.string.pausa);
                    String valor = ejercicioNext;
                    // The next exercise name is appended straight after the pausa text, with no
                    // separator added here.
                    ttsManager.initQueue(message + valor);

                }

                Fragment fragment = new P2();
                loadFragment(fragment);


            }
        });

        // Configurar la barra de progreso y el temporizador
        progressBar = view.findViewById(R.id.progressBar);
        // Turned upside down so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180); // Rotar la barra de progreso
        textView = view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        // ttsManager is created here, after the listeners are attached; they only reach it on
        // click, and by then it exists.
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long millisInFuture = duration * 1000;
        // First run of the interval: duration seconds in milliseconds, ticking every 100 ms, so
        // the label and the bar refresh ten times a second.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Actualizar la barra de progreso y el temporizador
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the screen, for example for DetailActCls, stops the timer at its next tick; no
        // lifecycle method here clears the flag again.
        isPaused = true;
    }


    /**
     * Reached when a countdown runs out: it zeroes the bar, plays the whistle if pito (default on)
     * is set and announces pausa plus the next name if voz is set. It then replaces this fragment
     * with P2, the same target as the right button.
     */
    private void onCountdownFinish() {
        // Poner la barra de progreso a cero
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el silbato
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            // Anunciar la pausa y el siguiente ejercicio
            String message = getResources().getString(R.string.pausa);
            String valor = ejercicioNext;
            ttsManager.initQueue(message + valor);

        }

        Fragment fragment = new P2();
        loadFragment(fragment);


    }

    /**
     * Swaps the given fragment into the activity's content_main container without adding a
     * back-stack entry, so the back key does not return here; getActivity() must be non-null, so
     * the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
