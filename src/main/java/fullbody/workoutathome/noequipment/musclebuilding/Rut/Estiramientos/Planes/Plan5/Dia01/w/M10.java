/*
 * Runs the timed screen for Dia01's tenth exercise. onCreateView copies its name, description, GIF
 * and video from Dia01's static fields and shows them. It starts a countdown of Dia01.timeSerie
 * seconds that updates a text view and a progress bar on 100 ms ticks. The buttons, the info panel
 * and onPause control the countdown through the shared isPaused, isCanceled and timeRemaining
 * fields: a tick that sees either flag set cancels its timer, and continue starts a new one from
 * timeRemaining. Left replaces content_main with P10; right or the end of the countdown replaces
 * it with P11, each after an optional spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p.P11;

public class M10 extends Fragment {
    /**
     * Filled in onCreateView from the 10 fields of Dia01; ejercicioNext comes from ejercicio11 and
     * is spoken before P11 loads.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds from Dia01.timeSerie; it gives the first timer's length and the
     * progress divisor.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Assigned near the end of onCreateView, after the listeners that call it are registered; they
     * cannot fire before onCreateView returns, so it is set by then.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, left, right, the info panel and onPause; the live timer sees it on its next
     * tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right before switching screens, so a timer still alive stops;
     * continue clears it.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining milliseconds from a running tick, 0 before the first tick; continue passes it
     * as the new timer's length.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01.ejercicio10;
        desc = Dia01.desc10;
        gif = Dia01.gif10;
        video = Dia01.video10;
        ejercicioNext = Dia01.ejercicio11;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source string into the GifImageView; lifecycle methods and buttons
        // start and stop its animation afterwards.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener, fixed at the values read when the view was
        // created.
        String titu=ejercicio;String des=desc;String g=gif;String v=video;

        // Marks the ejer10 view with the ic_tool_8 drawable and a height of 100 pixels.
        ImageView imageView1 = view.findViewById(R.id.ejer10);
        // Cambiar el recurso de imagen del ImageView
        imageView1.setImageResource(R.drawable.ic_tool_8);
        imageView1.getLayoutParams().height = 100;

        // Opening the detail screen stops the GIF and pauses the countdown, passing the exercise
        // data as the extras "titulo", "desc", "gif" and "video".
        LinearLayout ll = view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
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

        //sharedPreferences init
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string, for example "45" gives 45 seconds.
        duration = Integer.parseInt(Dia01.timeSerie);
        ImageView imageViewc = view.findViewById(R.id.continuar);
        // Establecer un OnClickListener para el ImageView
        imageViewc.setOnClickListener(new View.OnClickListener() {
            // Resumes by clearing both flags and starting a fresh timer of timeRemaining ms; a
            // pause at 8300 ms left resumes with 8300 ms.
            @Override
            public void onClick(View view) {
                // Start the GIF animation
                gifImageView.startAnimation();

                // Resume the countdown timer
                isPaused = false;
                isCanceled = false;

                // Actualizar el TextView con el valor de countdown
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // A running tick shows whole seconds and sets progress to millis /
                        // (duration*10): with duration 45, 45000 ms gives 100, and 22600 ms shows
                        // "22" with progress 50.
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the progress percentage
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Update the progress bar
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // "voz" defaults to true, so the resume cue is spoken unless that preference has
                // been turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakText);
                }
            }
        });
        // Pause stops the GIF and sets isPaused, leaving timeRemaining at the last tick's value
        // for continue.
        ImageView imageViewp = view.findViewById(R.id.pausa);
        imageViewp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakText);
                }
                isPaused = true;
            }
        });
        // Left stops this timer, speaks the pause cue with this exercise's own name, and replaces
        // the screen with P10.
        ImageView imageViewl = view.findViewById(R.id.left);
        imageViewl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Volver a la pausa anterior
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(speakText+ejercicio);
                }
                loadFragment(new P10());
            }
        });
        // Right stops this timer, speaks the pause cue with ejercicioNext, and replaces the screen
        // with P11.
        ImageView imageViewr = view.findViewById(R.id.right);
        imageViewr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Saltar al siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(speakText+ejercicioNext);
                }
                loadFragment(new P11());
            }
        });
        // Inicializa el ProgressBar circular
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Gira el ProgressBar 180 grados
// Inicializa el TextView para mostrar el tiempo restante
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplies as int before widening to long; a duration of 45 gives 45000 ms.
        long timeMillis = duration * 1000;
        // Inicializa el temporizador cuenta regresiva
        CountDownTimer timer = new CountDownTimer(timeMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Update the progress bar
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Inicia el temporizador
        timer.start();

        return view;
    }
    /**
     * Restarts only the GIF; isPaused stays as onPause left it, so the countdown waits for
     * continue after the fragment comes back.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop GIF when the view is not visible

        gifImageView.stopAnimation();
    }
    /**
     * Raising isPaused here makes the running timer cancel itself on its next tick while the
     * fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;

    }
    /**
     * Called from onFinish of either timer. It sets the bar to 0 and plays the whistle when "pito"
     * (default true) is on. It speaks the pause cue with the next name when "voz" is on, then
     * loads P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Pasar a la pausa después de completar el countdown
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speakText = getResources().getString(R.string.pausa);
            ttsManager.initQueue(speakText+ejercicioNext);
        }
        loadFragment(new P11());
    }

    /**
     * Swaps the fragment in the activity's content_main container; there is no addToBackStack
     * call, so no back-stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener una instancia de FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Iniciar una transacción de fragmento
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Reemplazar el fragmento existente con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Confirmar la transacción
        transaction.commit();
    }
}
