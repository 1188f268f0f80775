/*
 * Presents one timed exercise. From static fields of M6_3Activity it takes the entries ending in
 * 04 and the next title ejercicio05, displays title and gif, and starts a countdown of timeSerie
 * seconds. The flags isPaused and isCanceled are shared by the buttons, onPause and all timer
 * instances; a timer that ticks with either flag set cancels itself. timeRemaining records the
 * last good tick so continuar can start over from it. At zero onCountdownFinish moves on to P5,
 * while the arrows move to P4 or P5 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P5;

public class M4 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    String ejercicio;
    String desc;
    String gif;
    String ejercicioNext;
    String video;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick with both flags clear; starts at 0 and is where continuar
     * restarts.
     */
    private long timeRemaining = 0;
    /**
     * Series length in seconds; sets the start time and the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    @SuppressLint({"UseRequireInsteadOfGet", "MissingInflatedId", "ResourceType"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Taken once per view creation; later updates to these fields show only after a rebuild.
        ejercicio = M6_3Activity.ejercicio04;
        desc = M6_3Activity.desc04;
        gif = M6_3Activity.gif04;
        video = M6_3Activity.video04;
        ejercicioNext = M6_3Activity.ejercicio05;

        TextView ejercicioListado = view.findViewById(R.id.titulo);
        ejercicioListado.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);


        // The info listener sends these copies, so the detail screen sees values from view
        // creation.
        final String finalEjercicio = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView implement = view.findViewById(R.id.ejer4);
        implement.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, so 100 px regardless of density.
        implement.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses: the timer cancels on its next tick and waits for
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", finalEjercicio);
                myIntent.putExtra("desc", finalDesc);
                myIntent.putExtra("gif", finalGif);
                myIntent.putExtra("video", finalVideo);
                startActivity(myIntent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string, so no countdown
        // starts.
        duration = Integer.parseInt(M6_3Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // New timer from the saved value, e.g. 21 000 ms stored means a 21 000 ms
                // countdown in 100 ms ticks.
                new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division: 21 000 ms shows 21.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 60 the divisor is 600, so 21 000 ms left gives 35
                            // percent.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancels this instance; timeRemaining keeps the last clear tick's
                            // value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech is on unless voz was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoHablado = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoHablado);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoHablado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoHablado);
                }
                // Only flags the pause; the next tick stops the timer and continuar resumes from
                // timeRemaining.
                isPaused = true;

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags go up first so the running timer cancels instead of ticking after the
                // swap.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoHablado = getResources().getString(R.string.pausa);
                    // Back announces this screen's own ejercicio before loading P4.
                    String siguienteEjercicio = ejercicio;
                    ttsManager.initQueue(textoHablado+siguienteEjercicio);
                }
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoHablado = getResources().getString(R.string.pausa);
                    String siguienteEjercicio = ejercicioNext;
                    ttsManager.initQueue(textoHablado+siguienteEjercicio);
                }
                loadFragment(new P5());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotation by 180 degrees anchors the fill at the far end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after listener setup; clicks come only after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, timeSerie "60" gives 60 000.
        long totalTime = duration * 1000; // series duration in milliseconds

        new CountDownTimer(totalTime, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // Restarts the gif only; a pause set by onPause remains until continuar.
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
        // Leaving the screen makes the timer cancel on its next tick.
        isPaused = true;

    }


    /**
     * Called from onFinish of either timer. It zeroes the bar and whistles if pito allows (default
     * true). It announces pausa with ejercicioNext if voz allows, then shows P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textoHablado = getResources().getString(R.string.pausa);
            String siguienteEjercicio = ejercicioNext;
            ttsManager.initQueue(textoHablado + siguienteEjercicio);
        }

        loadFragment(new P5());
    }

    /**
     * Swaps content_main to the given fragment; the fragment must be attached for getActivity(),
     * and commit() schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
