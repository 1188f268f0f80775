package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p.P7;

/*** Frontend for Exercise  ***/

public class M6 extends Fragment {
    /**
     * Exercise screen for Dia02 exercise 6. A countdown runs for Dia02.timeSerie seconds, then the
     * screen hands over to P7. The back arrow goes to P6.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left, as of the last tick that ran. The continue button restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 6 data and the name of exercise 7, read from the static fields of Dia02.
        ejercicio = Dia02.ejercicio06;
        desc      = Dia02.desc06;
        gif       = Dia02.gif06;
        video     = Dia02.video06;

        ejercicioNext = Dia02.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
            titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
            Glide.with(this).load(gif).into(gifImageView);

        // Local copies so the click listener below can capture them.
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;
        ImageView bodyPart = view.findViewById(R.id.ejer6);
            bodyPart.setImageResource(R.drawable.ic_tool_8);
        bodyPart.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GIF animation
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick while the detail activity is open. Only the
                // continue button restarts it.
                isPaused = true;
                // Intent to open a new activity DetailActCls.java
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        // "voz" turns spoken cues on and "pito" turns the whistle on. Both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Timer Count down, value of time by serie
        duration = Integer.parseInt(Dia02.timeSerie);

        // Resume. Both flags are cleared first, or the new timer's first tick would cancel it.
        ImageView buttonGo = view.findViewById(R.id.continuar);
        buttonGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Create and start the timer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    // Ticks come every 100 ms. With 30000 ms left, the display shows 30 and
                    // progress is 30000 / (30 * 10) = 100, falling to 0.
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or canceled
                        if (isPaused || isCanceled) {
                            // The timer stops itself here, up to 100 ms after a pause, and
                            // timeRemaining keeps the value from the last tick.
                            cancel();
                        } else {
                            // Update the timer display
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress based on the total duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // Called every time the timer finishes, which is encapsulated in a method
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String goResume = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(goResume);
                }
            }
        });

        // Pause button
        ImageView buttonStop = view.findViewById(R.id.pausa);
        // Pause. The countdown stops at its next tick; timeRemaining already holds the value to
        // resume from.
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GIF animation
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String goPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(goPausa);
                }

                // Set the flag to indicate that the timer is paused
                isPaused = true;
            }
        });

        ImageView backArrow = view.findViewById(R.id.left);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set the flags to indicate that the timer is canceled and paused
                isPaused = true;
                // isCanceled keeps the countdown from finishing later and loading P7 over P6.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String preBreak = getResources().getString(R.string.pausa);
                    // The back cue speaks the current exercise's name.
                    String card = ejercicio;
                    ttsManager.initQueue(preBreak + card);
                }

                // load fragment here
                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });
        // Obtener ImageView y establecer onClick
        ImageView nextArrow = view.findViewById(R.id.right);
        nextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set the flags to indicate that the timer is canceled and paused
                isPaused = true;
                isCanceled = true;

                // Next gives the same cue and target as a finished countdown.
                if (sharedPref.getBoolean("voz", true)) {
                    String preBreak = getResources().getString(R.string.pausa);
                    String card = ejercicioNext;
                    ttsManager.initQueue(preBreak + card);
                }

                // load fragment here
                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });

        // Count down timer
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Assigned before the view is returned, so taps always find it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create and start the timer
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the timer display
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress based on the total duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // Called every time the timer finishes, which is encapsulated in a method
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
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. Returning does not resume it; the continue
        // button must be pressed.
        isPaused = true;
    }

    /**
     * Runs only when a countdown reaches zero undisturbed. It plays the cues and moves on to P7.
     */
    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String preBreak = getResources().getString(R.string.pausa);
            String card = ejercicioNext;
            ttsManager.initQueue(preBreak + card);
        }

        // load fragment here
        Fragment fragment = new P7();
        loadFragment(fragment);
    }


    /**
     * Replaces whatever is in content_main. commit() applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
