/*
 * Runs the third step of this day: title, GIF, countdown and progress bar read from Dia08's
 * ejercicio03, desc03, gif03, video03 and timeSerie. A timer started in onCreateView counts down
 * the full series, and continuar builds a new one from timeRemaining after a pause. Pause, info,
 * left, right and onPause only set isPaused or isCanceled, and the running timer cancels itself on
 * its next tick. When the countdown ends, or right is tapped, P4 replaces this fragment; left goes
 * back to PauseExercise3Fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.pause.PauseExercise3Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P4;

public class M3 extends Fragment {

    /**
     * Shows whole seconds left; written only by unpaused ticks.
     */
    private TextView textView;
    /**
     * Must be found before the first timer starts, since both onTick and onCountdownFinish use it.
     */
    private ProgressBar progressBar;
    /**
     * Seconds per series from Dia08.timeSerie; also sets the progress scale.
     */
    private int duration;
    /**
     * Read for "voz" before each announcement and for "pito" at the end, each defaulting to true.
     */
    private SharedPreferences sharedPref;
    /**
     * Null until late in onCreateView, but clicks and timer callbacks only happen after it is set.
     */
    private TTSManager ttsManager = null;
    /**
     * These five strings come from Dia08's third-exercise fields, plus ejercicio04 as the name
     * announced for the next step.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Shared by both possible timers; setting it makes whichever is running cancel on its next
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Marks that this screen is being left through left or right; it has the same effect on ticks
     * as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Starts at 0 and is refreshed on each unpaused tick; continuar resumes from it. For example,
     * a pause at 8700 ms left resumes at 8700 ms.
     */
    private long timeRemaining = 0;
    /**
     * Animation follows onStart and onStop, and the pause, info and continuar buttons.
     */
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Datos del ejercicio actual y del siguiente
        ejercicio = Dia08.ejercicio03;
        desc = Dia08.desc03;
        gif = Dia08.gif03;
        video = Dia08.video03;
        ejercicioNext = Dia08.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Load the GIF using Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Values captured now for the info screen's extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Marks the ejer3 slot, matching this third step in the shared layout.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);

        // Obtén los parámetros de diseño actuales
        ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        // Cambia la altura a 100 píxeles
        params.height = 100;

        // Pausing before DetailActCls opens stops the countdown; on return only the GIF restarts,
        // through onStart.
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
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

        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie throws NumberFormatException here and stops the view from being
        // built.
        duration = Integer.parseInt(Dia08.timeSerie);

        // A new timer is needed because the paused one has cancelled itself.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed bar continues from its old level because the divisor still uses the
                // full duration.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A flagged tick does no UI work and cancels this timer instead.
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcula el progreso y actualiza el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Says the resume prompt when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Keeps timeRemaining intact so continuar can resume exactly.
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // Goes back to the pause screen before this step, announcing this step's own name after
        // the pausa string.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar y cancelar el cronómetro
                isPaused = true;
                isCanceled = true;

                // Reproducir el texto a través de TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicio;
                    ttsManager.initQueue(text);
                }
                // A new PauseExercise3Fragment instance is always created. It replaces this
                // fragment in
                // R.id.content_main.
                loadFragment(new PauseExercise3Fragment());
            }
        });

        // Ends this step early: announces ejercicio04 and loads P4, the same as a finished
        // countdown.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar y cancelar el cronómetro
                isPaused = true;
                isCanceled = true;

                // Reproducir el texto a través de TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P4());
            }
        });

        // Inicializar los elementos del Layout del Timer
        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation flips the direction in which the bar fills.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Iniciar TTS
        ttsManager = new TTSManager();
        // Initialized before the first timer starts, so the finish announcement has a manager.
        ttsManager.init(getContext());

        // Configurar el tiempo inicial
        long durationInMillis = duration * 1000;
        // Counts down from duration * 1000 ms straight away.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcula el progreso y actualiza el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 45, 22500 ms left gives 22500 / 450 = 50, so the bar is at
                    // half.
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer object; a later continuar creates a new one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    /**
     * The countdown is not restarted here; only continuar does that.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Flags the pause so the running timer cancels on its next tick while the screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Zeroes the bar, whistles when "pito" is on, announces ejercicio04 when "voz" is on, then
     * moves to P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // reproducir sonido de finalización
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Reproducir el texto a través de TTS
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text += ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P4());
    }

    /**
     * Swaps in the given fragment in R.id.content_main with no addToBackStack call; commit()
     * schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
