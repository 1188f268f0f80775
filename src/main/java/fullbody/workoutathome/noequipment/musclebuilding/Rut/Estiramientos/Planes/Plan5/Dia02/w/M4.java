/*
 * Presents the fourth exercise of the Dia02 routine. It takes the name, GIF and details from
 * Dia02's slot 04 fields and counts down Dia02.timeSerie seconds, then moves on to P5; the right
 * arrow also goes to P5 and the left arrow to P4. The initial timer and each timer created by
 * continue read the shared isPaused and isCanceled flags on every tick and cancel themselves if
 * either is set. Continue restarts from timeRemaining, which only live ticks update.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p.P5;

public class M4 extends Fragment {
    /**
     * Exercise length in seconds from Dia02.timeSerie; it drives both the total time and the
     * progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; the active timer cancels itself when its next
     * tick sees it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set this, so a leftover timer stops once the screen has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds from the last live tick; continue starts the next timer from here.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 04 is shown, and exercise 05's name is announced on the way to P5.
        ejercicio = Dia02.ejercicio04;
        desc = Dia02.desc04;
        gif = Dia02.gif04;
        video = Dia02.video04;
        ejercicioNext = Dia02.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF from Dia02.gif04 is bound to this fragment through Glide.
        Glide.with(M4.this).load(gif).into(gifImageView);

        // Captured by the info listener, which passes them on as intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // This screen marks ejer4 with ic_tool_8 and sets its height to 100 pixels through the
        // layout params.
        ImageView ejer1 = view.findViewById(R.id.ejer4);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Setting isPaused here stops the countdown while DetailActCls is open.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        // Must be ready before any callback runs; "voz" and "pito" default to enabled.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the time from Dia02 class
        String time = Dia02.timeSerie;
        // Convert the time string to an integer
        duration = Integer.parseInt(time);


        ImageView continuar = view.findViewById(R.id.continuar);
        // Both flags are reset before the timer starts, or its first tick would cancel it
        // immediately.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Begins a replacement timer from timeRemaining with 100 ms ticks.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450, so 45000 ms gives 100 and 9000
                            // ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated only on live ticks, which keeps the saved time equal to the
                            // last one displayed.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        progressBar.setProgress(0);
                        // The end sequence is the whistle, the spoken next exercise, then the P5
                        // screen.
                        if (sharedPref.getBoolean("pito", true)) {
                            SoundPool.playWhistle(getContext());
                        }
                        if (sharedPref.getBoolean("voz", true)) {
                            String pausa = getResources().getString(R.string.pausa);
                            ttsManager.initQueue(pausa + ejercicioNext);
                        }
                        loadFragment(new P5());
                    }
                }.start(); // Start the timer
                // Queued right after the timer starts, so the resume prompt plays as the count
                // continues.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops the GIF, may announce the pause, and sets isPaused for the timer's next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });


        // Back to P4 after stopping this timer and announcing the current exercise.
        ImageView ejer2 = view.findViewById(R.id.left);
        // Set a click listener on the "Left" button
        ejer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Go to another fragment
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }

                loadFragment(new P4());
            }
        });

        // Forward to P5 early, with the next exercise announced first.
        ImageView ejer3 = view.findViewById(R.id.right);
        // Set a click listener on the "Right" button
        ejer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P5());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so that the bar drains in reverse as the percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts, since onFinish queues speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total duration of the timer in milliseconds
        long totalTime = duration * 1000;
        // Start the timer
        new CountDownTimer(totalTime, 100) {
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
                progressBar.setProgress(0);
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P5());
            }
        }.start(); // Start the timer


        return view;
    }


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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the fragment shown in R.id.content_main while this one is still attached, without
     * adding a back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
