/*
 * Drives the timed screen for the ninth exercise of this routine, using the matching static fields
 * of WEnt08 and naming the tenth exercise as the next one. A CountDownTimer ticking every 100 ms
 * updates a seconds label and a progress bar and records the time left. Pause, the info panel,
 * onPause and the arrows set isPaused or isCanceled, and the timer cancels itself when it sees
 * them on a tick. Continue resumes with a new timer from the recorded time. Finishing or pressing
 * right moves to P10, and pressing left moves to P9, with optional whistle and speech first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P9;

/**
 * Listeners, lifecycle callbacks and the timers all read and write the same instance fields, so
 * each flag change takes effect on the next tick of whichever timer is running.
 */
public class M9 extends Fragment {
    private GifImageView gifImageView;

    /**
     * Filled from WEnt08 in onCreateView; ejercicioNext feeds only the forward announcements.
     */
    String ejercicio, desc, ejercicioNext, gif, video;

    private TextView textView;
    /**
     * Seconds per exercise; a value of zero would make the progress division by duration * 10
     * fail.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Cleared only by continue; set by pause, the info panel, onPause and both arrows.
     */
    private boolean isPaused = false;
    /**
     * Set only on arrow navigation, so the current timer stops itself before the screen is
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each running tick and used as the starting length of the timer that continue
     * creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values come from static fields, so WEnt08 must be filled before this screen is created.
        ejercicio = WEnt08.ejercicio09;
        desc = WEnt08.desc09;
        gif = WEnt08.gif09;
        video = WEnt08.video09;
        ejercicioNext = WEnt08.ejercicio10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The image is loaded asynchronously by Glide.
        Glide.with(this).load(gif).into(gifImageView);


        // Captured by the info listener as final locals at view-creation time.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer9.getLayoutParams();
        // The height is set on the existing params object before layout, so it takes effect when
        // the view is first laid out.
        params.height = 100;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing details pauses the countdown as well as the GIF; continue is needed to
                // resume.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titleText);
                detailIntent.putExtra("desc", descText);
                detailIntent.putExtra("gif", gifUrl);
                detailIntent.putExtra("video", videoUrl);
                startActivity(detailIntent);
            }
        });

        // Obtén las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(WEnt08.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar animación GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanuda la cuenta regresiva
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Progress as a percentage of the full duration: with duration 20,
                            // 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Keeps the resume point current to the last 100 ms tick.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling inside onTick is how pause and navigation stop the
                            // countdown without touching timeRemaining.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Spoken only when "voz" is true or unset; ttsManager is created further down in
                // onCreateView, before any click can fire.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only flags the pause; the running timer cancels on its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView flechaIzquierda = view.findViewById(R.id.left);
        flechaIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops this screen's timer on its next tick instead of leaving
                // it running after the replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces the current exercise name after the pausa string, then returns to
                    // P9.
                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new P9());
            }
        });

        ImageView flechaDerecha = view.findViewById(R.id.right);
        flechaDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces the next exercise name before loading P10.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar by 180 degrees makes it empty from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Needs an attached context; listeners above use it only later, on click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia la cuenta regresiva
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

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
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the animation restarts here; the countdown stays paused after onPause until
        // continue is pressed.
        super.onStart();
        // Iniciar animación GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener animación GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar animación GIF
        gifImageView.stopAnimation();
        // Backgrounding the screen pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Since the bar changes only on ticks, it is forced to empty at the end.
        progressBar.setProgress(0);

        // Whistle and voice are each controlled by their own preference, and both default to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        // The end of the countdown leads to P10, as the right arrow does.
        loadFragment(new P10());
    }


    /**
     * Swaps the fragment in content_main with no back-stack entry; it requires getActivity() to be
     * non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
