/*
 * Runs one timed exercise of the Dia20 stretching plan for the sixth exercise. It reads its title,
 * description, GIF and video from Dia20 statics, counts down Dia20.timeSerie seconds, and then
 * advances to P7. The pause, continue, info and arrow handlers share the isPaused and isCanceled
 * flags with the running CountDownTimer, which polls them every 100 ms and cancels itself when
 * either is true. Every exit (left to P6, right or timeout to P7) replaces this fragment in
 * R.id.content_main, optionally after queuing a spoken cue when "voz" is enabled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p.P7;

/**
 * Everything this screen shows comes from Dia20's exercise-06 fields, read once in onCreateView.
 */
public class M6 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause. The timer checks it only on each tick, so
     * stopping can lag by up to 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons and reset by continuar. With isPaused, it makes each timer tick
     * cancel the timer.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen by an unpaused tick. A resume restarts from here, losing
     * at most one 100 ms step.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise. It gives both the starting time and the divisor used for the progress
     * bar.
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen performs exercise 06, while exercise 07 is only used in spoken cues about
        // what comes next.
        ejercicio = Dia20.ejercicio06;
        desc = Dia20.desc06;
        gif =Dia20.gif06;
        video = Dia20.video06;
        ejercicioNext = Dia20.ejercicio07;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide decodes the GIF into the view; playback is controlled afterwards by startAnimation
        // and stopAnimation calls.
        Glide.with(this).load(gif).into(gifImageView);
        ImageView ejer = view.findViewById(R.id.ejer6);

        int imageId = R.drawable.ic_tool_8;
        ejer.setImageResource(imageId);
        // Raw pixels, applied to the existing layout params before the first layout pass.
        ejer.getLayoutParams().height = 100;

        LinearLayout linear = view.findViewById(R.id.info);

        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is paused before DetailActCls opens, so the time left survives
                // until the user presses continuar.
                gifImageView.stopAnimation();
                M6.this.isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Iniciar la actividad con la intención
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the class duration in seconds
        duration = Integer.parseInt(Dia20.timeSerie);

        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes by creating a new CountDownTimer from timeRemaining, since the previous
                // one cancelled itself when it saw the pause.
                gifImageView.startAnimation();
                M6.this.isPaused = false;
                M6.this.isCanceled = false;// Set isPaused to false when the button is clicked
                long millisInFuture = timeRemaining;// Calculate the remaining time
                new CountDownTimer(millisInFuture, 100) { // Create a new CountDownTimer with the remaining time
                    public void onTick(long millisUntilFinished) {
                        if (M6.this.isPaused || M6.this.isCanceled) { // Check if isPaused or isCanceled is true
                            cancel(); // Cancel the timer if the fragment has been paused or canceled
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the remaining time as a percentage of the total time
                            int progress = (int) (millisUntilFinished / (duration *10));
                            // The progress value is ms left divided by duration*10. For duration
                            // 20, the divisor is 200: 20000 ms gives 100, 5000 ms gives 25.
                            progressBar.setProgress(progress);

                            // Update the remaining time
                            M6.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue plays only when "voz" is true or absent, and it is queued after
                // the new timer is running.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String vozWeiter = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(vozWeiter);
                }
            }
        });


        // Handle the pausa button click
        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String vozPause = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(vozPause);
                }
                // Pausing only sets the flag. The timer ends itself on the next tick and keeps
                // timeRemaining for continuar.
                M6.this.isPaused = true;
            }
        });

        // Handle the left button click
        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before navigating makes the old timer cancel itself rather
                // than fire onCountdownFinish after replacement.
                M6.this.isPaused = true;
                M6.this.isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String vozRest = resources.getString(R.string.pausa);
                    // Names the current exercise, because the left arrow returns to P6.
                    ttsManager.initQueue(vozRest + ejercicio);
                }
                loadFragment(new P6());
            }
        });

        // Handle the right button click
        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                M6.this.isPaused = true;
                M6.this.isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String vozRest = resources.getString(R.string.pausa);
                    ttsManager.initQueue(vozRest + ejercicioNext);
                }
                // The same destination as a finished countdown, reached early.
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The flip makes the bar empty from the opposite side as the progress value falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Get the TTSManager instance and initialize it
        ttsManager = new TTSManager();
        // Created after the click listeners are set; it is ready before any click can run them.
        ttsManager.init(getContext());

        // Start the countdown
        long millisInFuture = duration * 1000;
        // duration * 1000 is int arithmetic, widened to long afterwards. For example, 20 seconds
        // gives 20000 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (M6.this.isPaused || M6.this.isCanceled) { // Check if isPaused or isCanceled is true
                    cancel(); // Cancel the timer if the fragment has been paused or canceled
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the remaining time as a percentage of the total time
                    int progress = (int) (millisUntilFinished / (duration *10));
                    progressBar.setProgress(progress);

                    // Update the remaining time
                    M6.this.timeRemaining = millisUntilFinished;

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
        // Only the GIF restarts on becoming visible. The countdown stays paused until continuar is
        // pressed.
        super.onStart();
        // Iniciar la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación
        gifImageView.stopAnimation();
        // Pausing here stops the timer while the fragment is in the background, such as during
        // DetailActCls.
        M6.this.isPaused = true;
    }

    /**
     * Shared end step for both timers. It zeroes the bar, plays the whistle if "pito" is true or
     * unset, speaks the next exercise if "voz" allows, and opens P7.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // Start NextFragment once the countdown has finished
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String vozRest = resources.getString(R.string.pausa);
            ttsManager.initQueue(vozRest + ejercicioNext);
        }
        loadFragment(new P7());
    }

    /**
     * Replaces the content of R.id.content_main in the host activity without a back-stack entry.
     * It needs getActivity() to be non-null, so it only works while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
