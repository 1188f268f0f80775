/*
 * Runs one timed exercise screen: onCreateView shows the fourth exercise of Dia08 (name and
 * animated GIF) and starts a countdown of Dia08.timeSerie seconds that drives a seconds label and
 * a progress bar. The pause, continue, info and lifecycle callbacks all share the isPaused,
 * isCanceled and timeRemaining fields. A running timer reads those flags on every tick and cancels
 * itself when either is set. Continue then starts a new timer from the saved remainder. The
 * countdown's end and the right arrow both lead to P5, the left arrow to P4, with optional speech
 * and a whistle chosen by preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p.P5;

public class M4 extends Fragment {

    /**
     * Filled from the static Dia08 slot 04 in onCreateView; ejercicioNext is slot 05 and is only
     * used in spoken announcements.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Pause and cancel flags are polled by whichever timer is running, so setting them stops it at
     * its next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick, in milliseconds; it stays 0 until the first tick runs
     * and is the starting point for a resumed timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, parsed from Dia08.timeSerie; the progress formula divides by it.
     */
    private int duration;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia08.ejercicio04;
        desc = Dia08.desc04;
        gif = Dia08.gif04;
        video = Dia08.video04;
        ejercicioNext = Dia08.ejercicio05;

        TextView tvEjercicio = view.findViewById(R.id.titulo);
        tvEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide ties the load to this fragment's lifecycle, so the request stops when the fragment
        // is destroyed.
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener reads these locals, so the detail screen gets the values as they were
        // when the view was created.
        String title = ejercicio;
        String description = desc;
        String gifDetail = gif;
        String videoDetail = video;

        ImageView herramienta = view.findViewById(R.id.ejer4);
        herramienta.setImageResource(R.drawable.ic_tool_8);
        // Height is in pixels and is set before the first layout pass, so it applies when the view
        // is first measured.
        herramienta.getLayoutParams().height = 100;

        LinearLayout infoContainer = view.findViewById(R.id.info);
        infoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the timer as well as the GIF; the user must
                // press continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifDetail);
                intent.putExtra("video", videoDetail);
                startActivity(intent);
            }
        });

        // Must be assigned before any click can happen, because every listener and
        // onCountdownFinish read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timeSerie is not a decimal integer, so the view
        // would not be created.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them set and cancel it.
                isCanceled = false;

                // Restaurar el tiempo restante guardado y reanudar el temporizador
                long timeToResume = timeRemaining;
                // A fresh timer resumes from the last saved remainder; the earlier one stopped
                // itself on the tick after pause.
                new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0 to 100: with duration 40, 40000 / 400
                            // gives 100 at the start and 10000 / 400 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The paused or canceled timer stops for good here; its last value is
                            // already stored in timeRemaining.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" key defaults to true, so speech is on until the user saves false.
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nombre);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets the flag; the timer keeps running until its next tick sees isPaused
                // and cancels itself.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nombre);
                }

                // Pausar el temporizador
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el temporizador
                isPaused = true;
                // isCanceled stops the old timer before it can reach onFinish and load P5 on top
                // of P4.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.pausa);
                    // The spoken text is the localized pausa string with the current exercise name
                    // appended.
                    nombre += ejercicio;
                    ttsManager.initQueue(nombre);
                }

                // Reemplazar fragmento
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el temporizador
                isPaused = true;
                // Same stop as the left arrow, but it announces the next exercise and moves
                // forward to P5.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.pausa);
                    nombre += ejercicioNext;
                    ttsManager.initQueue(nombre);
                }

                // Reemplazar fragmento
                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the fill is drawn from the opposite end as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached, but listeners only run on later clicks, so
        // ttsManager is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configuración inicial del temporizador
        long millisInFuture = duration * 1000;
        // The initial full-length timer; textView and progressBar are assigned above, so the first
        // tick can use them.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancels at the first tick after pause, cancel or onPause.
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
        // Restarts only the GIF; the countdown stays paused until continue is pressed.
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
        // Leaving the screen pauses the countdown, so it does not keep running and finish in the
        // background.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Runs when a timer reaches its end without being canceled; it empties the bar, then plays
        // sounds, then navigates.
        progressBar.setProgress(0);

        // The "pito" whistle preference also defaults to true when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String nombre = getResources().getString(R.string.pausa);
            nombre += ejercicioNext;
            ttsManager.initQueue(nombre);
        }
        // Ends the exercise the same way the right arrow does, by moving to P5.
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() returns null otherwise; commit
        // schedules the swap of R.id.content_main instead of running it at once.
        FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.content_main, fragment);
        mFragmentTransaction.commit();
    }
}
