package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p.P9;

/**
 * One timed exercise screen in the sequence. A countdown runs from the configured series time and
 * then hands over to P10, unless the user skips back to P9 or forward to P10 first.
 */
public class M9 extends Fragment {

    /**
     * Both are assigned in onCreateView before the first countdown is created, because each tick
     * writes to them.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the series in seconds. It sets both the countdown length and the progress scale.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info panel, onPause and both arrow buttons. Only the continue button
     * clears it.
     */
    private boolean isPaused = false; // Variable de control de pausa
    /**
     * Set only by the arrow buttons before they replace the screen, and cleared by the continue
     * button.
     */
    private boolean isCanceled = false; // Variable de control de cancelación
    /**
     * Milliseconds left at the last tick that was shown. The continue button restarts the
     * countdown from this value, so it can lag the real time by up to one 100 ms tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private GifImageView gifImageView;
    /**
     * Copied from the static fields of M4_4Activity when the view is created. This screen always
     * uses slot 09, and slot 10 is announced as the next exercise.
     */
    String ejercicio, gif, desc, video, ejercicioNext;

    /**
     * Reads slot 09 from M4_4Activity, wires the controls and starts the countdown right away, so
     * the series begins before onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M4_4Activity.ejercicio09;
        desc = M4_4Activity.desc09;
        gif = M4_4Activity.gif09;
        video = M4_4Activity.video09;
        ejercicioNext = M4_4Activity.ejercicio10;

        TextView titu = view.findViewById(R.id.titulo);
        // Reads the static field again instead of the ejercicio copy. Both hold the same value at
        // this point.
        titu.setText(M4_4Activity.ejercicio09);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(M4_4Activity.gif09)
                .into(gifImageView);

        // The click listener below reads these locals, which is why they are effectively final
        // copies of the fields.
        String titulo = ejercicio;
        String des = desc;
        String gi = gif;
        String vid = video;

        ImageView image = view.findViewById(R.id.ejer9);
        image.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // Only the height field of the existing layout params is changed here.
        params.height = 100;

        LinearLayout linear = view.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // This stops the running countdown at its next tick, so the exercise time does not
                // keep running while the detail screen is open. Only the continue button resumes
                // it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });


        // "voz" and "pito" are read from this file each time they are needed, so a changed setting
        // takes effect at the next prompt.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer. That
        // would happen before any timer starts.
        duration = Integer.parseInt(M4_4Activity.timeSerie);

        ImageView continu = view.findViewById(R.id.continuar);
        continu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // There is no check for a timer that is already running. Pressing this while
                // counting starts a second timer alongside the first.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A countdown cannot be resumed once cancelled. Resuming means starting a new one
                // for the time that was left.
                long remainingTime = timeRemaining; // Obtener el tiempo restante almacenado anteriormente
                new CountDownTimer(remainingTime, 100) { // Reiniciar el CountDownTimer con el tiempo restante
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Comprobar si el timer está pausado o cancelado
                            // Shows whole seconds, cut down: 9999 ms shows as 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // This turns the time left into a percentage of the series. For
                            // example, with duration 30 and 15000 ms left: 15000 / (30 * 10) = 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante actualizado
                        } else {
                            // Pausing only sets the flags. Each timer stops itself here on its
                            // first tick after that, so no timer object has to be stored.
                            cancel(); // Cancelar el CountDownTimer si está pausado o cancelado
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish(); // Método para manejar la finalización del CountDownTimer
                    }
                }.start(); // Iniciar el CountDownTimer

                // The prompt is queued after the timer starts, so speech does not delay the count.
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakText);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakText);
                }

                // The flag is set after the prompt is queued. The timer stops on its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting the cancel flag stops the countdown before the screen is replaced, so
                // onFinish cannot also trigger a second navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pau = getResources().getString(R.string.pausa);
                    // Going back announces the current exercise, slot 09, not the one on the
                    // screen being loaded.
                    String lef = ejercicio;
                    ttsManager.initQueue(pau + lef);
                }


                // Replaces this screen with P9.
                Fragment fragment = new P9();

                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // As with the left button, both flags stop any running timer before the screen
                // changes.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pau = getResources().getString(R.string.pausa);
                    String lef = ejercicioNext;
                    ttsManager.initQueue(pau + lef);
                }


                // Replaces this screen with P10. This is the same target that the countdown
                // finishing uses.
                Fragment fragment = new P10();

                loadFragment(fragment);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so that the falling progress value draws as a bar draining in the
        // opposite direction.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the first countdown starts. Every voice prompt on this screen goes
        // through this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This is the first countdown. textView and progressBar are assigned above it because its
        // onTick writes to both.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Comprobar si el timer está pausado o cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // A duration of 0 makes this divisor 0, and integer division by zero throws
                    // ArithmeticException.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                } else {
                    cancel(); // Cancelar el CountDownTimer si está pausado o cancelado
                }
            }

            public void onFinish() {
                onCountdownFinish(); // Método para manejar la finalización del CountDownTimer
            }
        }.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started. onStop halts it again.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    // Comprueba si la aplicación está pausada y detiene las animaciones
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();

        // The flag makes the running countdown cancel itself on its next tick, so the series does
        // not run on in the background. It stays paused until the continue button is pressed.
        isPaused = true;
    }


    // Método para manejar la finalización del CountDownTimer
    private void onCountdownFinish() {
        // Clears whatever value the last tick left on the bar before the screen changes.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pau = getResources().getString(R.string.pausa);
            String lef = ejercicioNext;
            ttsManager.initQueue(pau + lef);
        }

        // Running out of time always leads to P10.
        Fragment fragment = new P10();

        loadFragment(fragment);
    }

    /**
     * Swaps the fragment in R.id.content_main. getActivity() is only non-null while this fragment
     * is attached.
     */
    public void loadFragment(Fragment fragment) {
        // commit() queues the replace to run later, and throws IllegalStateException if the
        // activity has already saved its state.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
