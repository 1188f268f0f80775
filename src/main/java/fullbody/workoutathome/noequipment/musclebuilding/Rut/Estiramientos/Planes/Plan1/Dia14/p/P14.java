/*
 * Runs a pause countdown before the exercise whose name, description, GIF and video come from
 * Dia14's ejercicio14, desc14, gif14 and video14 fields, then replaces itself with an M14 fragment
 * when the countdown ends. onCreateView wires every button and starts the first countdown. The
 * timers, button listeners and lifecycle callbacks share isPaused, isCanceled and timeRemaining.
 * Each tick checks the two flags and cancels the timer if either is set, keeping the last
 * remaining time so the continue button can start a fresh timer from it. The left and right
 * buttons skip the countdown and load M13 or M14 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M14;

public class P14 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicioName, ejercicioDesc, ejercicio0Name, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia14.timePause, which must hold a positive
     * integer string because the value also divides the progress computation in onTick.
     */
    private int duration;
    /**
     * Set by the pause button, the info panel, the left and right buttons and onPause; a running
     * timer sees it on its next tick and cancels itself, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons; it stops a running timer the same way isPaused does,
     * and continue clears it as well.
     */
    private boolean isCanceled = false;
    /**
     * Remaining millis from the latest tick that ran, left unchanged once a timer cancels itself,
     * so it is the point continue resumes from; it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the preceding exercise, spoken only when the left button goes back to M13.
        ejercicio0Name = Dia14.ejercicio13;
        ejercicioName = Dia14.ejercicio14;
        ejercicioDesc = Dia14.desc14;
        ejercicioGif = Dia14.gif14;
        ejercicioVideo = Dia14.video14;

        TextView ejercicioTextView = rootView.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide only loads the GIF source here; starting and stopping the animation is done
        // separately through startAnimation and stopAnimation in the handlers and lifecycle
        // callbacks.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imgEjercicio = rootView.findViewById(R.id.ejer14);
        imgEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it entirely in color_rojo_dark.
        imgEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgEjercicio.getLayoutParams().height = 100;

        // Effectively final copies captured by the listener below; these are the values sent as
        // extras.
        String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and sets isPaused, so the countdown
                // cancels on its next tick and stays stopped after returning until continue is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The extras travel under the keys titulo, desc, gif and video.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Obtén la instancia de SharedPreferences de las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Timer
        duration = Integer.parseInt(Dia14.timePause);

        // Obtén la referencia al ProgressBar en tu archivo XML
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Invierte la dirección del progreso
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Every spoken message below goes through this ttsManager, each time gated by the voz
        // preference.
        ttsManager.init(getContext());

        // Inicia el contador con la duración de la pausa
        long millisInFuture = duration * 1000; // convertir a ms

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(view -> {
            // Pausa el GifImageView
            gifImageView.stopAnimation();
            // Only raises the flag; the running timer cancels itself on its next tick, so
            // timeRemaining keeps the last shown value.
            isPaused = true;
            // Anuncia la pausa si la voz está activada
            if (sharedPref.getBoolean("voz", true)) {
                // voz defaults to true, so the pause is announced unless that preference was
                // stored as false.
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
        });

        ImageView lastButton = rootView.findViewById(R.id.left);
        lastButton.setOnClickListener(view -> {
            // Both flags make the running timer cancel on its next tick instead of updating views
            // of a fragment that is being replaced.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                // Announces the previous exercise's name, ejercicio13, before going back.
                String text = ejercicio0Name;
                ttsManager.initQueue(text);
            }
            // Load the previous exercise fragment
            loadFragment(new M13());
        });

        ImageView nextExerciseButton = rootView.findViewById(R.id.right);
        nextExerciseButton.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                // Announces the current exercise's name, the same text spoken when the countdown
                // ends normally.
                String text = ejercicioName;
                ttsManager.initQueue(text);
            }
            // Load the next exercise fragment
            loadFragment(new M14());
        });

        ImageView continueButton = rootView.findViewById(R.id.continuar);
        continueButton.setOnClickListener(view -> {
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }

            // Reanudamos el GifImageView
            gifImageView.startAnimation();
            // Both flags must be cleared before the new timer ticks, otherwise it would cancel
            // itself on its first tick.
            isPaused = false;
            isCanceled = false;

            // Resumes from the last tick; e.g. pausing after a tick reported 6400 ms makes the new
            // timer run 6400 ms and first show 6.
            long nuevoTiempoRestante = timeRemaining;

            // A new timer is built on each continue because the cancelled one is not restarted;
            // its tick logic mirrors the initial timer.
            CountDownTimer timer = new CountDownTimer(nuevoTiempoRestante, 100) {

                @Override
                public void onTick(long millis) {
                    if (isPaused || isCanceled) {
                        this.cancel();
                    } else {
                        // El temporizador sigue corriendo
                        textView.setText(String.valueOf(millis / 1000)); // Muestra el tiempo en segundos
                        // Calcular el progreso actual para la ProgressBar
                        int progress = (int) (millis / (duration * 10));
                        // Remaining time as a percentage of the whole pause: millis / (duration *
                        // 10) equals millis * 100 / (duration * 1000); with duration 10 and millis
                        // 7500 this gives 7500 / 100 = 75.
                        progressBar.setProgress(progress);
                        timeRemaining = millis;
                    }
                }

                // Unlike the initial timer, this finish path plays no whistle, speaks nothing and
                // leaves the progress bar as is; it only loads M14.
                @Override
                public void onFinish() {
                    // Al terminar, pasa al siguiente ejercicio
                    loadFragment(new M14());
                }
            };

            timer.start();
        });

        // Initial countdown of duration * 1000 ms, e.g. 10000 ms for a timePause of "10", started
        // as soon as the view is built.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millis) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // El temporizador sigue corriendo
                    textView.setText(String.valueOf(millis / 1000)); // Muestra el tiempo en segundos

                    // Calcular el progreso actual para la ProgressBar
                    int progress = (int) (millis / (duration * 10));
                    progressBar.setProgress(progress);

                    // Only written while the timer runs, so a paused screen keeps the value of the
                    // last uncancelled tick.
                    timeRemaining = millis;
                }
            }

            @Override
            public void onFinish() {
                // Reproducir pito
                if(sharedPref.getBoolean("pito", true)) {
                    // The whistle plays when pito is true or was never stored, since getBoolean
                    // falls back to true.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Resetea la ProgressBar al final del contador
                progressBar.setProgress(0);

                // Load the next exercise fragment
                loadFragment(new M14());
            }
        };

        // This timer is only a local, so nothing outside its own onTick cancels it; stopping it
        // depends entirely on the shared flags.
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, but leaves isPaused untouched,
        // so the countdown does not resume on its own.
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
        // Leaving the foreground, for instance when the detail activity opens, stops the countdown
        // through the flag on the next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity; no back stack entry is added, so
     * Back does not return to this screen, and commit schedules the change rather than applying it
     * at once. getActivity() must be non-null, so the fragment has to be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
