/*
 * Plays the eighth timed exercise. Slot 08 of Dia04ActTime fills the screen, and a countdown of
 * Dia04ActTime.timeSerie seconds runs in 100 ms ticks. Buttons and timers talk only through
 * isPaused, isCanceled and timeRemaining: a button flips a flag, the running timer cancels itself
 * on its next tick, and resume builds a new timer from timeRemaining. Leaving for P8 or P9 sets
 * both flags first, so an old timer cannot fire the finish step. Cues obey the "voz" and "pito"
 * preferences, which count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One timed exercise screen in a fixed sequence. It counts down the shared set time, then moves on
 * to P9. The left and right arrows jump to P8 and P9.
 */
public class M8 extends Fragment {
    /**
     * Set length in whole seconds from timeSerie; both timers divide by duration * 10 to get
     * progress.
     */
    private int duration;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by every button, onPause and both timers; when true, the next tick cancels its timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by a live tick; it stays 0 until the first tick, and resume
     * passes it straight to a new timer.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // This screen takes slot 08 from the day's shared static fields. ejercicioNext takes slot
        // 09 for the spoken text.
        ejercicio = Dia04ActTime.ejercicio08;
        desc = Dia04ActTime.desc08;
        gif = Dia04ActTime.gif08;
        video = Dia04ActTime.video08;
        ejercicioNext = Dia04ActTime.ejercicio09;
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        //Imagen/Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif string into the view, and onStart then starts the
        // animation.
        Glide.with(this).load(gif).into(gifImageView);

        // ---------------   INFO --------------
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView iv = view.findViewById(R.id.ejer8);
        iv.setImageResource(R.drawable.ic_tool_8);
        // Sets the icon height to 100 pixels before the view is first laid out.
        iv.getLayoutParams().height = 100;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here keeps the countdown stopped while the detail screen is open; on
                // return only resume restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        // -----------------------------------------

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // For timeSerie "45", duration is 45; a non-numeric string makes Integer.parseInt throw,
        // and the view is never returned.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        // --------------- Player ----------------
        // Resume button
        ImageView pauseButton = view.findViewById(R.id.continuar);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Only the time left at the last live tick is used, so the bar and text carry on
                // from where pause stopped them.
                long tiempo = timeRemaining;
                new CountDownTimer(tiempo, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Here duration is the field in seconds: with 45 s and 9000 ms left,
                            // 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // update time remaining
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Leer
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, before any tap can
                    // reach this line.
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GIF stops at once, but the countdown only halts at its next tick.
                gifImageView.stopAnimation();
                // Leer
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set too, so the timer stops on its next tick instead of finishing
                // after this screen is replaced.
                isCanceled = true;
                // Leer
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // Unlike the right arrow, the left arrow speaks this screen's own exercise
                    // name, not the next one.
                    texto += ejercicio;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Leer
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    texto += ejercicioNext;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar); // initiate the progress bar
        // The 180 degree turn makes the bar empty from the opposite end as time runs out.
        progressBar.setRotation(180); // flip the progress bar

        textView = view.findViewById(R.id.timer); // initiate the text view

        // Lectura
        ttsManager = new TTSManager();
        // A new speech manager is made on each view creation; the listeners above read the field
        // at click time, so they use this one.
        ttsManager.init(getContext());
        // -----------------------------------------

        // countdown over the full exercise duration
        long tiempo = duration * 1000;
        // Each tick shows whole seconds, so 44999 ms shows 44 because integer division drops the
        // remainder.
        new CountDownTimer(tiempo, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // set the countdown text
                    // At the start, 45000 / 450 = 100, so progress falls from 100 to 0 over the
                    // set.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // calculate the progress
                    progressBar.setProgress(progress); // update the progress bar
                    timeRemaining = millisUntilFinished; // update time remaining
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
        // Going to the background pauses the countdown; onStart restarts only the GIF, so the user
        // must tap resume to carry on.
        isPaused = true;
    }

    /**
     * Runs when any timer reaches zero. It empties the bar, plays the whistle and speaks the next
     * exercise when allowed, then swaps in P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // reset the progress bar

        // Pitar
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Leer
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            texto += ejercicioNext;
            ttsManager.initQueue(texto);
        }
        loadFragment(new P9());
    }
    
    public void loadFragment(Fragment fragment) {
        // The fragment must be attached so getActivity() is non-null; replace puts the new screen
        // in content_main in place of this one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
