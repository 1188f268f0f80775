/*
 * Runs the fourth timed exercise step. It takes its texts and GIF from the 04 static fields of
 * M7_3Activity and counts down M7_3Activity.timeSerie seconds before handing over to P5; the right
 * arrow also goes to P5 and the left arrow loads P4. Timers are never cancelled from outside.
 * Pause, info, the arrows and onPause set isPaused or isCanceled, and each tick of the running
 * timer checks them and cancels. timeRemaining carries the last ticked value to the timer that the
 * continue button builds. Voice cues follow "voz", and the closing whistle follows "pito".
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P5;

public class M4 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration; // Duración total del temporizador en segundos
    private TTSManager ttsManager = null;
    /**
     * Polled on every tick of the current timer, and when true the tick cancels that timer. Set by
     * pause, info, the arrows and onPause.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left at the last active tick, from which continue starts its new timer. It is 0
     * until a tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Set only on leaving through the arrows and reset only by continue.
     */
    private boolean isCanceled = false;

    /**
     * The upcoming name is announced on advancing or finishing, and the current one on stepping
     * back.
     */
    String ejercicio,ejercicioNext;
    String desc, gif, video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from M7_3Activity statics, which must be populated first. Slot 05 supplies the next
        // exercise's name.
        ejercicio = M7_3Activity.ejercicio04;
        desc = M7_3Activity.desc04;
        gif = M7_3Activity.gif04;
        video = M7_3Activity.video04;
        ejercicioNext = M7_3Activity.ejercicio05;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener for its intent.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Sets ejer4 to ic_tool_8 with a height of 100 pixels, because layout params heights are
        // in pixels.
        ImageView ejercicio04 = view.findViewById(R.id.ejer4);
        ejercicio04.setImageResource(R.drawable.ic_tool_8);
        ejercicio04.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Pauses the count while the detail screen shows. The next tick cancels the timer,
                // and continue resumes from timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                // The exercise data goes as extras titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie is a plain integer of seconds.
        // The value sizes the first timer and scales the progress.
        duration = Integer.parseInt(M7_3Activity.timeSerie);


        ImageView down = view.findViewById(R.id.continuar);
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue clears both flags and starts a new timer at timeRemaining, because the
                // previous timer cancelled itself.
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
                            // Truncating division: 999 ms left shows 0.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Progreso en porcentaje del tiempo total
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Remaining percent of the whole series. With duration 20 the divisor
                            // is 200, so 5000 ms left gives 25 and 20000 gives 100.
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

                // The resume cue sn_weiter plays when "voz" is on or unset.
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
                // The timer keeps running until its next tick sees the flag below.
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

                // Both flags make the running timer cancel on its next tick, so it cannot reach
                // onCountdownFinish after this fragment has been replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String alles = pause + ejercicio;
                    ttsManager.initQueue(alles);
                }

                // Back loads P4, and the cue names the current exercise.
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward equals the finish path minus the whistle.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String alles = pause + ejercicioNext;
                    ttsManager.initQueue(alles);
                }

                loadFragment(new P5());
            }
        });

        // Assigned before the first timer starts, since its ticks update progressBar and textView
        // and its finish speaks through ttsManager.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned around so the bar drains toward the other end.
        progressBar.setRotation(180); // Gira la barra 180 grados
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer runs duration × 1000 ms (20 s gives 20000), starting as soon as the view
        // is created.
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
        // Animates the GIF on each return to visibility without resuming the count.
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
        // Stops the countdown through the flag, and only continue resumes it.
        gifImageView.stopAnimation();
        isPaused = true; // set isPaused to true when the fragment is paused

    }


    private void onCountdownFinish() {
        // Resets the bar to empty regardless of the last tick's value.
        progressBar.setProgress(0);

        // Whistle only when "pito" is on or unset.
        if(sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String alles = pause + ejercicioNext;
            ttsManager.initQueue(alles);
        }

        // The automatic advance targets P5, the same as the right arrow.
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Valid only while attached, since getActivity() becomes null after detaching. The
        // content_main container receives the new fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Asegúrate de que este ID coincida con el contenedor de tus fragments en el layout de la actividad
        transaction.replace(R.id.content_main, fragment);
        // Queued rather than run immediately, so this fragment's code after the call still
        // executes.
        transaction.commit();
    }
}
