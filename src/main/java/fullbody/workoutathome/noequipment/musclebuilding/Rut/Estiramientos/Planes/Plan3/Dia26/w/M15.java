/*
 * Runs the last timed exercise step of a workout sequence, with the exercise name and GIF taken
 * from Dia26's fields for index 15. A countdown of Dia26.timeSerie seconds updates a seconds label
 * and a percentage progress bar. Pause, info, the left arrow and onPause set flags that make the
 * running timer cancel itself on its next tick; continue restarts from the saved remaining time.
 * The right arrow is hidden. When time runs out, the step shows and speaks the end text and hands
 * over to MFinal, while the left arrow returns to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.exercise.MFinal;

public class M15 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Seconds parsed from Dia26.timeSerie. It is the divisor of the progress formula, so it must
     * not be zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Polled on each timer tick; a true value makes the running timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left arrow before it navigates; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran unpaused; continue restarts from it, and
     * it is 0 until a tick runs.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads only index 15 of Dia26. This step keeps no next-exercise name, because it finishes
        // to MFinal instead.
        ejercicio = Dia26.ejercicio15;
        desc = Dia26.desc15;
        gif = Dia26.gif15;
        video = Dia26.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Encuentra el GifImageView y carga el GIF con Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the gif value into gifImageView through Glide; the animation is started and
        // stopped elsewhere.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These effectively final locals are what the info listener captures. The local desc, gif
        // and video shadow the fields.
        String title = ejercicio;
        String desc = M15.this.desc;
        String gif = M15.this.gif;
        String video = M15.this.video;
        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;// Establece la altura en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        // Pauses before opening DetailActCls, so the countdown cancels itself and stays stopped
        // until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF y pausar antes de abrir el detalle del ejercicio
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // The preferences are consulted on each tap and at finish, so toggling voice or whistle
        // applies without reloading.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt fails with NumberFormatException on anything but a plain integer.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanudar el GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador con el tiempo restante
                long newDuration = timeRemaining;
                // Resumes with a new 100 ms timer from timeRemaining, using the same tick logic as
                // the initial timer.
                new CountDownTimer(newDuration, ((long) 100)) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se pausa o se cancela, detener el temporizador
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops the GIF, may announce R.string.sn_pause, then raises isPaused; the timer stops at
        // its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF
                gifImageView.stopAnimation();

                // Anunciar la pausa por voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Stops the timer through both flags, may announce R.string.pausa with this exercise's
        // name, and loads P15.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = M15.this.ejercicio;
                    ttsManager.initQueue(text1 + text2);
                }

                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden with GONE, so this step has no forward arrow; the only way onward is the
        // countdown finishing.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar la barra de progreso

        textView = view.findViewById(R.id.timer); // Inicializar el TextView

        // Set up after the listeners; it is only used when they fire, which happens after this
        // method returns.
        ttsManager = new TTSManager();// Inicializar el TTSManager
        ttsManager.init(getContext());

        // Iniciar el CountDownTimer al crear la vista
        long newDuration = duration * 1000;
        // Started last so that textView and progressBar are ready for its ticks. Seconds become
        // milliseconds, e.g. 20 → 20000.
        new CountDownTimer(newDuration, ((long) 100)) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Example with duration 20: 20000 ms left gives 20000 / 200 = 100 and 5000 ms
                    // gives 25, so the bar tracks the percentage left.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se pausa o se cancela, detener el temporizador
                    this.cancel();
                }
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
        // Restarts the GIF whenever the fragment is visible again, even though the countdown stays
        // paused until continue.
        gifImageView.startAnimation(); // Iniciar el GIF al iniciar el fragmento
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener el GIF al detener el fragmento
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener el GIF al pausar el fragmento
        // Leaving the screen pauses the countdown; only continue clears the flag.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. Unlike the earlier steps, it speaks only R.string.end
     * and ends by loading MFinal.
     */
    private void onCountdownFinish() {
        // Lógica a ejecutar cuando el temporizador finaliza
        progressBar.setProgress(0);
        // The label shows the end text instead of a seconds count, and the GIF is stopped, before
        // MFinal replaces this fragment.
        textView.setText(R.string.end);

        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.end);
            ttsManager.initQueue(text1);
        }

        // Cargar el fragmento final
        loadFragment(new MFinal());
    }

    /**
     * Replaces R.id.content_main and commits. getActivity() is null when the fragment is detached,
     * so this must only run while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
