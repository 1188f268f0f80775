/*
 * Runs the third timed exercise step. It reads the name, description, GIF and video from the 03
 * static fields of M7_3Activity and counts down M7_3Activity.timeSerie seconds. It then moves to
 * P4 on its own or through the right arrow, while the left arrow loads P3. A pause comes from the
 * isPaused and isCanceled flags, which the running timer checks on each tick before cancelling
 * itself. The continue button restarts from timeRemaining, the last value a tick saved. Voice cues
 * need the "voz" preference, and the end whistle needs "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P4;

public class M3 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration; // Duración total del temporizador en segundos
    private TTSManager ttsManager = null;
    /**
     * Checked by whichever timer is running. When it is true, that timer's next tick calls
     * cancel() instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Last milliseconds-left value from an active tick, and the start value of the timer the
     * continue button creates. It is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Raised by the arrows so a timer left behind after the fragment is replaced cancels. It is
     * cleared only by continue.
     */
    private boolean isCanceled = false;

    /**
     * ejercicioNext is the name spoken on advancing, and ejercicio is the name spoken on going
     * back.
     */
    String ejercicio,ejercicioNext;
    String desc, gif, video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields of M7_3Activity must already be filled when this view is built. The
        // 04 name is the upcoming exercise.
        ejercicio = M7_3Activity.ejercicio03;
        desc = M7_3Activity.desc03;
        gif = M7_3Activity.gif03;
        video = M7_3Activity.video03;
        ejercicioNext = M7_3Activity.ejercicio04;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies held for the info listener's intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Gives ejer3 the ic_tool_8 image and a height of 100 pixels, because layout params use
        // pixels.
        ImageView ejercicio03 = view.findViewById(R.id.ejer3);
        ejercicio03.setImageResource(R.drawable.ic_tool_8);
        ejercicio03.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // The detail screen pauses the countdown through the flag, and continue later
                // resumes from timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                // Extras use the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException here. The seconds
        // value sets both the first timer's length and the progress divisor.
        duration = Integer.parseInt(M7_3Activity.timeSerie);


        ImageView down = view.findViewById(R.id.continuar);
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh timer is built from timeRemaining after both flags are cleared, because
                // the earlier one cancelled itself.
                gifImageView.startAnimation();
                isPaused = false; // set isPaused to false when the timer is started
                isCanceled = false;
                final long remainingTime = timeRemaining; // Set the remaining time to continue from where it left off
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // check if the timer should be paused or canceled
                            cancel(); // cancel the timer
                        } else {
                            // Whole seconds by truncation: 4500 ms shows 4.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Progreso en porcentaje del tiempo total
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The percent left of the full series. With duration 45 the divisor is
                            // 450, so 9000 ms gives 20, and the full 45000 gives 100.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Update the remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start(); // start the timer

                // Speaks sn_weiter on resume when "voz" is on or unset.
                if(sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    String alles = weiter;
                    ttsManager.initQueue(alles);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag set below stops the countdown at the timer's next tick. The GIF stops
                // right away.
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    String pausa = pause;
                    ttsManager.initQueue(pausa);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags first makes the old timer cancel on its next tick rather than
                // later finishing and loading P4 over the new screen.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String alles = pause + ejercicio;
                    ttsManager.initQueue(alles);
                }

                // Back loads P3 and announces the current exercise.
                loadFragment(new P3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward matches the automatic finish except for the whistle.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String alles = pause + ejercicioNext;
                    ttsManager.initQueue(alles);
                }

                loadFragment(new P4());
            }
        });

        // Must be set before the timer below starts, since its ticks use textView and progressBar
        // and its finish uses ttsManager.
        progressBar = view.findViewById(R.id.progressBar);
        // The reversed bar empties from the opposite side as the percent drops.
        progressBar.setRotation(180); // Gira la barra 180 grados
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The initial run is duration × 1000 ms (45 s gives 45000) and starts when the view is
        // created.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Save the remaining time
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

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on becoming visible, but the countdown stays as it was.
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
        // Pausing the fragment pauses the countdown. Nothing here resumes it automatically, so
        // continue is needed.
        gifImageView.stopAnimation();
        isPaused = true; // set isPaused to true when the fragment is paused
    }


    private void onCountdownFinish() {
        // Forces an empty bar whatever the last tick left.
        progressBar.setProgress(0);

        // The whistle follows "pito", which counts as on when unset.
        if(sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String alles = pause + ejercicioNext;
            ttsManager.initQueue(alles);
        }

        // The end of the countdown advances to P4, as the right arrow does.
        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, because getActivity() is null after detaching. The given
        // fragment replaces the content of content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Asegúrate de que este ID coincida con el contenedor de tus fragments en el layout de la actividad
        transaction.replace(R.id.content_main, fragment);
        // The replacement is scheduled, not immediate.
        transaction.commit();
    }
}
