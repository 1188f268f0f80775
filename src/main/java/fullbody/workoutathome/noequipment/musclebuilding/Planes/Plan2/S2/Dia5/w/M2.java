/*
 * Runs one timed exercise screen. It reads exercise 02 and the next exercise's name from static
 * fields of Dia05ActTime, shows the title and animated image, and counts down
 * Dia05ActTime.timeSerie seconds. The info button, the pause button and onPause set isPaused, so
 * the running CountDownTimer cancels itself on its next tick. Continue starts a fresh timer from
 * the saved timeRemaining. When the countdown ends, or the right button is pressed, it may whistle
 * and speak, then swaps in a new P3; the left button swaps in P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Checked by every tick of every timer this fragment starts; once it is true, the timer that
     * sees it cancels itself, so setting it is how each control stops the countdown.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the left and right buttons just before the fragment is
     * replaced; only the continue button clears it again.
     */
    private boolean isCanceled = false;
    private int duration;

    /**
     * Last millisUntilFinished stored by a running tick, used by the continue button as the length
     * of its new timer; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Builds the view, wires every button and starts the first countdown; the views and ttsManager
     * used by the timer callbacks are all assigned before that timer starts at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These statics are read once per view creation, so later changes to them are not seen by
        // this screen.
        ejercicio =  Dia05ActTime.ejercicio02;
        desc =  Dia05ActTime.desc02;
        gif =  Dia05ActTime.gif02;
        video =  Dia05ActTime.video02;
        ejercicioNext =  Dia05ActTime.ejercicio03;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Copies of the exercise details, captured by the info listener and sent to the details
        // screen as intent extras.
        final String name = ejercicio;
        final String descri = desc;
        final String rutGif = gif;
        final String rutVideo = video;

        ImageView img = view.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_tool_8); // Establecer la imagen desde recursos locales
        // The height is written into the existing layout params object before the view is first
        // laid out.
        int customHeight = 100; // Altura personalizada en píxeles
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.height = customHeight;


        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details screen stops the animation and pauses the countdown; coming back
        // does not resume it, the user has to press continue.
        info.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", name);
            intent.putExtra("desc", descri);
            intent.putExtra("gif", rutGif);
            intent.putExtra("video", rutVideo);
            startActivity(intent);
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a positive whole number of seconds: a non-numeric value makes
        // parseInt throw, and zero makes the progress divisor duration * 10 zero.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        // Both flags are cleared before the new timer starts, otherwise its first tick would
        // cancel it at once.
        continuar.setOnClickListener(v -> {
            // Continue the timer when the button is touched
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Create a new timer with the remaining time
            long remainingTime = timeRemaining;
            // Starting from timeRemaining means a pause at 12400 ms resumes with 12400 ms left
            // instead of the full duration.
            new CountDownTimer(remainingTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Progress maps remaining time onto 100 down to 0: with duration 30, 30000 ms
                    // gives 30000 / 300 = 100 and 15000 ms gives 50; the label shows whole
                    // seconds, so 12400 ms reads 12.
                    if (!isPaused && !isCanceled) {
                        // Update the remaining time in seconds
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Calcula el progreso en función del tiempo restante
                        int progress = (int) ((millisUntilFinished) / (duration * 10));

                        // Update the progress bar
                        progressBar.setProgress(progress);

                        // Store the remaining time
                        timeRemaining = millisUntilFinished;
                    } else {
                        // Cancel the timer if it is paused or canceled
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            // The spoken cue plays only when the "voz" preference is on, and it counts as on when
            // it was never set.
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only raises the flag; the active timer sees it on its next tick and cancels,
        // leaving timeRemaining at the last value it stored.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
            isPaused = true;
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are raised before the fragment is replaced, so the running timer cancels on
        // its next tick instead of reaching onFinish and loading another fragment.
        left.setOnClickListener(v -> {
            // Pause the timer when the button is pressed
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa);
                // The left button speaks this screen's own exercise name, while the right button
                // and the finished countdown speak the next one.
                String text2 = ejercicio;

                ttsManager.initQueue(text + text2);
            }
            loadFragment(new P2());
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            // Pause the timer when the button is pressed
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa);
                String text2 = ejercicioNext;

                ttsManager.initQueue(text + text2);
            }
            loadFragment(new P3());
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws it mirrored, so its filled part sits at the
        // opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners that use it are attached; those listeners only run on later
        // clicks, after this line.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full length in milliseconds, for example 30 seconds gives 30000.
        long durationInMillis = duration * 1000;

        // First countdown over the full duration; its tick logic matches the continue button's
        // timer, so both keep timeRemaining and the flags in step.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcula el progreso en función del tiempo restante
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    // Update the progress bar
                    progressBar.setProgress(progress);
                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer if it is paused or canceled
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

    /**
     * Restarts the animation each time the fragment becomes visible; the countdown itself is not
     * restarted here.
     */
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

    /**
     * Pausing the fragment, for instance when another activity covers it, also stops the countdown
     * until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausa la reproducción del GIF y detiene el contador regresivo
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Reached from either timer's onFinish: it zeroes the bar, whistles if "pito" is on (default
     * on), announces the next exercise if "voz" is on, then moves on to P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;

            ttsManager.initQueue(text + text2);
        }
        loadFragment(new P3());
    }


    /**
     * Replaces whatever fragment sits in R.id.content_main with the given one; the fragment must
     * still be attached, since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
