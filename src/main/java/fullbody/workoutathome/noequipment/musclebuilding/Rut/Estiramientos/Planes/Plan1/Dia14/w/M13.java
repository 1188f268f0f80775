/*
 * Runs one timed exercise screen for the exercise whose title, description, GIF and video come
 * from Dia14's fields ending in 13. It counts down Dia14.timeSerie seconds on a text label and a
 * progress bar, and it speaks prompts through TTSManager when the "voz" preference is on. The
 * timer started in onCreateView and any timer started by the resume button share isPaused,
 * isCanceled and timeRemaining. Pausing, opening details, navigating and onPause only set flags,
 * and a running timer stops itself on its next tick. When a countdown ends, onCountdownFinish
 * whistles, announces the next exercise and swaps in P14 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p.P14;

public class M13 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info button, both navigation buttons and onPause. Each timer
     * checks it on every tick and cancels itself, so no code outside the timer calls cancel().
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left or right button, and cleared again by the resume
     * button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last processed tick, and the start value for the resume button's
     * timer. It stays 0 until the first tick, so resuming before any tick starts a zero-length
     * timer.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Exercise length in seconds. It is also part of the progress divisor, so it must be positive.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia14's static fields are read each time the view is created, so later changes to them
        // show only when the view is recreated.
        ejercicio = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14.ejercicio13;
        desc = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14.desc13;
        gif = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14.gif13;
        video = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14.video13;
        // Only the name of the following exercise is kept, for the prompt spoken on skipping
        // forward and on finishing.
        ejercicioNext = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14.ejercicio14;
        TextView ejerTitle = view.findViewById(R.id.titulo);
        ejerTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // These local copies, taken now, are what the info listener sends as extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // The height is in pixels and is written into the params object in place before the view
        // is laid out.
        params.height = 100;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. The user resumes it later with
                // the continuar button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a decimal integer, and view
        // creation then fails.
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the isCanceled flag
                // The new timer resumes from the last tick's value, not the full duration. For
                // example, pausing at 12400 ms left starts a new 12400 ms timer.
                long remaining = timeRemaining;

                // Each resume builds a fresh timer with the same tick logic as the one started at
                // creation.
                CountDownTimer timer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The timer polls the shared flags here, so a stop takes effect at the
                        // next 100 ms tick rather than at once.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 9999 ms left shows as 9.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Gives the share of the full duration still left, on a 0 to 100 scale.
                        // With duration 30 the divisor is 300, so 15000 ms left gives 50.
                        int progress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // "voz" defaults to true when unset, so prompts play unless the user has turned
                // them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String wgoResumeString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wgoResumeString);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseString);
                }
                // The running timer keeps going until its next tick sees this flag.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well as isPaused ends this countdown, and the fragment is
                // replaced right after.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseString = getResources().getString(R.string.pausa);
                    // Going back announces this exercise's own name before loading P13. Going
                    // forward and finishing announce the next exercise instead.
                    pauseString+=ejercicio;
                    ttsManager.initQueue(pauseString);
                }
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseString = getResources().getString(R.string.pausa);
                    pauseString+=ejercicioNext;
                    ttsManager.initQueue(pauseString);
                }
                Fragment fragment = new P14();
                // Skipping ahead goes to P14, the same screen that onCountdownFinish loads.
                loadFragment(fragment);
            }
        });

        // Initialize the progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // The computed value falls from 100 toward 0, and the rotation makes the bar drain from
        // the opposite side.
        progressBar.setRotation(180);

        // Initialize the text view
        textView = view.findViewById(R.id.timer);

        // Initialize the TTS manager
        ttsManager = new TTSManager();
        // The manager is created after the listeners are registered but before the view is
        // returned, so it exists before any click can reach initQueue.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds. For example, duration 30 gives 30000.
        long maxTime = duration * 1000;
        // This timer starts only after progressBar, textView and ttsManager are assigned, because
        // onTick and onCountdownFinish use them.
        CountDownTimer timer = new CountDownTimer(maxTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Calculate the progress based on the progress bar's range.
                int progress = (int) ((millisUntilFinished) / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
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
        // Only the GIF restarts here. The countdown stays stopped until continuar is pressed.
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
        // Leaving the foreground stops the countdown at its next tick, and it does not resume on
        // its own.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar explicitly, since the last tick can leave a small nonzero value.
        progressBar.setProgress(0);
        // The whistle and the voice are controlled separately by "pito" and "voz", and both
        // default to on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pauseString = getResources().getString(R.string.pausa);
            pauseString+=ejercicioNext;
            ttsManager.initQueue(pauseString);
        }
        Fragment fragment = new P14();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        // commit() schedules the swap rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
