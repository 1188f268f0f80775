/*
 * Runs the first exercise of the day: shows its name and GIF from Dia06ActTime's 01 fields, then
 * counts down timeSerie seconds on a numeric label and a reversed progress bar. isPaused,
 * isCanceled and timeRemaining are shared by the button handlers, the lifecycle callbacks and both
 * timer instances; handlers never cancel a timer directly, they set a flag and the running timer
 * cancels itself on its next tick. Resuming builds a new timer from timeRemaining. When a timer
 * finishes or the user skips, optional whistle and spoken cues play and P2 replaces this fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M1 extends Fragment {


    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value reported by a tick, used as the resume point; it stays 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Series length in whole seconds, parsed from timeSerie.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reading the 01 fields fixes this fragment to exercise one; ejercicioNext is only spoken
        // when moving on.
        ejercicio = Dia06ActTime.ejercicio01;
        desc = Dia06ActTime.desc01;
        gif = Dia06ActTime.gif01;
        video = Dia06ActTime.video01;

        ejercicioNext = Dia06ActTime.ejercicio02;

        //TITULO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        //INFO EJERCICIO
        final String title = ejercicio;
        final String description = desc;
        final String gif2 = gif;
        final String video2 = video;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening the details screen pauses the countdown, which stops on its next tick;
                // onPause sets the same flag when the new activity covers this one.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);

            }
        });

        //TIPO DE EQUIPO
        ImageView equip1 = (ImageView) view.findViewById(R.id.ejer1);
        equip1.setImageResource(R.drawable.ic_tool_8);
            ViewGroup.LayoutParams params1 = equip1.getLayoutParams();
            // Mutating the params in place takes effect because the view has not been laid out
            // yet; the value is in pixels.
            params1.height = 100;


        //DURACION DEL CONTADOR PROGRESS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // would stop the view from being created.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        //CONTINUAR
        ImageView preparate = view.findViewById(R.id.continuar);
        preparate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it at once.
                isPaused = false;
                isCanceled = false;

                // For example, pausing with 12,400 ms left leaves timeRemaining at 12400, so this
                // timer counts the remaining 12.4 s rather than the full series.
                long currentTimeRemaining = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(currentTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of time left: with duration 30 the divisor is
                            // 300, so 15,000 ms left gives 50 and 30,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The "voz" preference defaults to true, so spoken cues play unless the user
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String wr = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView, before any click can
                    // reach this handler.
                    ttsManager.initQueue(wr);
                }
            }

        });

        //PAUSA
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pa);

                }

                // Only the flag is set; the timer stops at its next tick and timeRemaining keeps
                // the value from the last tick it completed.
                isPaused = true;
            }
        });

        //PAUSA
        ImageView pause2 = view.findViewById(R.id.left);
        // The left arrow behaves exactly like the pause button.
        pause2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pa);

                }

                isPaused = true;
            }
        });

        //SKIP
        ImageView skip = view.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick, so it
                // cannot call onCountdownFinish after P2 is already loaded.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String skip = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(skip + ejercicioNext);
                }

                loadFragment(new P2());
            }
        });


        //CONTADOR
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run counts the full series: duration 30 gives 30,000 ms.
        long millisecondsInFuture = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millisecondsInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        super.onStart();
        // Only the GIF resumes here; the countdown needs the continue button because isPaused is
        // still set.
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
        // Setting isPaused stops the countdown while the fragment is hidden, so time left is
        // preserved instead of running out in the background.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish; shows an empty bar, plays the whistle if "pito"
     * (default true) is on, announces the next exercise if voice is on, then moves to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String skip = getResources().getString(R.string.pausa);
            ttsManager.initQueue(skip + ejercicioNext);
        }

        loadFragment(new P2());

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while it is
        // still attached to its activity.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }




}
