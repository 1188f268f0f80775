/*
 * Runs one timed exercise screen. It reads ejercicio01, desc01, gif01 and video01 from static
 * fields of Ent04Act, shows the title and animation, and counts down Ent04Act.timeSerie seconds on
 * a text label and a rotated progress bar. The CountDownTimer callbacks and click listeners share
 * the flags isPaused and isCanceled and the field timeRemaining. A timer stops itself once either
 * flag is set, and the continue button starts a new timer from the last saved remaining time. When
 * the countdown ends or the right arrow is tapped, optional whistle and speech cues play and a new
 * P2 replaces this fragment in the activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P2;

public class M1 extends Fragment {
    String gif;
    String video;
    String desc;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio;
    String ejercicioNext;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, left, info, right and onPause, and cleared only by continue; each running
     * timer checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right arrow before leaving for P2, so no timer keeps touching this view;
     * continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it starts at 0 and is the start value
     * for a resumed timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values are read once when the view is built, so later changes to Ent04Act's fields do
        // not reach this screen.
        ejercicio = Ent04Act.ejercicio01;
        desc = Ent04Act.desc01;
        gif = Ent04Act.gif01;
        video = Ent04Act.video01;
        ejercicioNext = Ent04Act.ejercicio02;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener, so the detail intent carries the values read
        // at creation.
        String titulo = ejercicio;
        String descripcion = desc;
        String urlImagen = gif;
        String urlVideo = video;

        ImageView imageView = view.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag makes the running timer cancel itself on its next tick, so time
                // does not run down while the detail screen is open; only continue resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", urlImagen);
                intent.putExtra("video", urlVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie holds the series length in seconds as text; a value that is not a plain
        // integer throws NumberFormatException here.
        duration = Integer.parseInt(Ent04Act.timeSerie);

        final ImageView startButton = view.findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start the timer again from where it was paused
                long remainingTime = timeRemaining;
                // A fresh timer that starts at timeRemaining, because the old one already
                // cancelled itself when a flag was set. For example, pausing with 12400 ms left
                // resumes counting from 12400.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled to 0–100 of the full series. With duration 30,
                            // 15000 ms left gives 15000 / 300 = 50. Integer division makes the bar
                            // drop in whole steps.
                            int progress = (int)((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech cues play only while the "voz" preference is on, and a missing preference
                // counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    // TTSManager initialized in onCreateView
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterText);
                }
            }
        });

        final ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    // TTSManager initialized in onCreateView
                    String weiterText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weiterText);
                }
                // The flag is set after the cue; the timer then stops at its next 100 ms tick and
                // keeps timeRemaining for continue.
                isPaused = true;
            }
        });

        final ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this fragment the left arrow does the same as pause and leaves the screen in
                // place.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    // TTSManager initialized in onCreateView
                    String weiterText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weiterText);
                }
                isPaused = true;
            }
        });


        final ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the transaction so the running timer stops at its next
                // tick instead of updating this screen after it is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // TTSManager initialized in onCreateView
                    String weiterText = getResources().getString(R.string.pausa);
                    // The cue is the pausa string followed directly by the next exercise's name,
                    // with no separator added here.
                    weiterText += ejercicioNext;
                    ttsManager.initQueue(weiterText);
                }

                loadFragment(new P2());
            }
        });

        //Progress
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the opposite side as progress falls to 0.
        progressBar.setRotation(180);


        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached; they use it only on a click, which comes after
        // onCreateView has finished.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timeSerie "30" gives 30000 ms for the first countdown.
        long milisegundos = duration * 1000;

        new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds left, rounded down: 12950 ms displays as 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; a countdown paused in onPause stays paused until continue is
        // tapped.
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
     * Reached from either timer's onFinish. It empties the bar, plays the whistle if "pito" is on
     * (on by default), announces the next exercise if "voz" is on, and then moves on to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // TTSManager initialized in onCreateView
            String weiterText = getResources().getString(R.string.pausa);
            weiterText += ejercicioNext;
            ttsManager.initQueue(weiterText);
        }

        // getResources and getActivity on this path need the fragment to still be attached when
        // the timer finishes.
        loadFragment(new P2());

    }
    /**
     * Replaces whatever fills content_main in the host activity. Because addToBackStack is not
     * called, Back does not return to this exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
