/*
 * Runs a timed rest screen before exercise 15 of this day, reading the names, description, gif,
 * video and pause length from static fields of Dia03ActTime. A countdown of timePause seconds
 * ticks every 100 ms, updates the seconds label and progress bar, and stores the time left in
 * timeRemaining. When it ends it can whistle and speak the next exercise name, then swaps in M15.
 * The pause button, the info row and onPause set isPaused, so the running timer cancels itself on
 * its next tick, and the continue button starts a fresh timer from timeRemaining. The left and
 * right arrows leave early for M14 or M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise (ejercicio14) and is only spoken when stepping
     * back; the other four describe the upcoming exercise 15.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Each timer tick reads these flags, and once either is true the timer stops, so setting them
     * is how every click handler halts a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, written by whichever timer is running and
     * read by the continue button.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03ActTime.ejercicio14;
        ejercicioName = Dia03ActTime.ejercicio15;
        ejercicioDesc = Dia03ActTime.desc15;
        ejercicioGif = Dia03ActTime.gif15;
        ejercicioVideo = Dia03ActTime.video15;

        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Glide loads the gif into the view; the animation itself is started in onStart and
        // stopped in onStop and onPause.
        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer15 icon dark red and sets its height to 100; layout params take raw
        // pixels, not dp.
        ImageView ejer = vista.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Local final copies let the anonymous click listener below capture the detail values.
        final String finalTitulo = ejercicioName;
        final String finalDesc = ejercicioDesc;
        final String finalVideo = ejercicioVideo;
        final String finalGif = ejercicioGif;

        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and coming back does not resume
                // it; only the continue button does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });
        TextView textPausa = vista.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        ttsManager = new TTSManager();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String exTime = Dia03ActTime.timePause;
        // timePause must be a decimal string of whole seconds, or parseInt throws
        // NumberFormatException; for example "20" gives duration 20 and timing 20000 ms.
        duration = Integer.parseInt(exTime);
        progressBar = vista.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the shrinking progress drain from the opposite end of the
        // bar.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);
        ttsManager.init(getContext());
        long timing = duration * 1000;

        ImageView imagePause = vista.findViewById(R.id.pausa);
        imagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference, default true, gates every spoken prompt on this screen.
                if (sharedPref.getBoolean("voz", true)) {
                    String popistol = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(popistol);
                }
            }
        });

        ImageView imageLeft = vista.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running countdown cancel itself on its next tick
                // instead of finishing later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String popistol = ejercicio0Name;
                    ttsManager.initQueue(popistol);
                }
                loadFragment(new M14());
            }
        });

        // Skipping forward goes straight to M15 and announces exercise 15, the same target the
        // countdown reaches on its own.
        ImageView imageRight = vista.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String popistol = ejercicioName;
                    ttsManager.initQueue(popistol);
                }
                loadFragment(new M15());
            }
        });

        ImageView imageContinuar = vista.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the milliseconds saved by the last tick, not from the full
                // duration.
                long remainingTime = timeRemaining; // Use the saved remaining time
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one loads M15 without the whistle
                        // or the spoken name.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with one tick every 100 ms.
        new CountDownTimer(timing, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Converts milliseconds left into a 0 to 100 share of the full pause, because
                    // millis / (duration * 10) equals millis * 100 / (duration * 1000); with
                    // duration 20, 5000 ms left gives 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Save the remaining time
                } else {
                    // This runs on the first tick after a pause or cancel, so this is where the
                    // timer actually stops, not in the click handlers.
                    cancel(); // Cancel the timer if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is turned off; it defaults to
                // true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String popistol = ejercicioName;
                    ttsManager.initQueue(popistol);
                }
                // Clears the bar explicitly, since the last tick can fire before the value reaches
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Gif animation follows visibility: it starts here and stops in onStop and onPause.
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
        // Leaving the foreground also pauses the countdown; returning does not restart it, so the
        // user must press continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Replaces whatever sits in the host activity's content_main container, which needs the
        // fragment to be attached to an activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
