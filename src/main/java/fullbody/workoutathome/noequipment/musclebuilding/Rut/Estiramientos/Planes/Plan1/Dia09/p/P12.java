/*
 * Runs the rest countdown shown before exercise 12 of the day-09 stretching plan. It shows that
 * exercise's name and animated GIF while a timer counts down the pause length read from
 * Dia09.timePause. The timer started in onCreateView and any later timer started by the continue
 * button share isPaused, isCanceled and timeRemaining. Setting either flag makes the running timer
 * cancel itself on its next tick, and timeRemaining carries the last ticked value into the resumed
 * timer. When a timer finishes, or the user taps left or right, loadFragment swaps the host's
 * content area to M11 or M12, with spoken cues gated by the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w.M12;

public class P12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia09.timePause; it also sets the scale for the
     * progress percentage.
     */
    private int duration;
    String ejercicioGif;
    String ejercicioName;
    String ejercicioVideo;
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, by left and right, and by onPause. A running timer checks
     * it on every tick and cancels itself once it is true, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen, so a timer still running
     * cannot fire its finish handler and load M12 over the fragment just shown.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Last millisecond count seen by a live timer; the continue button starts its new timer from
     * this value, so resuming picks up where the pause cut in.
     */
    private long timeRemaining = 0;
    String ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, parent, false);

        ImageView avatar = view.findViewById(R.id.ejer12);
        // Previous exercise's name, spoken when the left button goes back to M11.
        ejercicio0Name = Dia09.ejercicio11;
        ejercicioName = Dia09.ejercicio12;

        String titu = ejercicioName;
        // The chained assignments fill both the fields and effectively final locals, and the
        // locals are what the info click listener below can capture.
        String des = ejercicioDesc = Dia09.desc12;
        String g = ejercicioGif = Dia09.gif12;
        String v = ejercicioVideo = Dia09.video12;

        String nextName = ejercicioName;

        TextView nameTextView = view.findViewById(R.id.titulo);
        nameTextView.setText(nextName);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        avatar.setImageResource(R.drawable.ic_ejercicios);
        avatar.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // The height is set in pixels on the layout params before the view is laid out, so it
        // applies at first layout.
        avatar.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and setting isPaused halts the countdown while the detail
                // screen is open; the user must tap continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                //Pass data to detail activity
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        // Inicializar el texto de información de pausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String exercisePAUSE = Dia09.timePause;
        // timePause must be a decimal integer string, because parseInt throws on anything else; a
        // value of 0 would make the progress division in onTick divide by zero.
        duration = Integer.parseInt(exercisePAUSE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the fill shrinks toward the opposite end as progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convert the duration to milliseconds
        long durationMs = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so spoken cues are on unless the preference was turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String nextRep = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nextRep);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the live timer stops on its next tick before the previous
                // exercise's screen replaces this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExer0 = ejercicio0Name;
                    ttsManager.initQueue(nextExer0);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExer = ejercicioName;
                    ttsManager.initQueue(nextExer);
                }
                // Skips the rest of the pause and opens M12, announcing exercise 12's name like
                // the finish handler does, but without the whistle.
                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String nextRep = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nextRep);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the value saved by the last tick: paused with 6400 ms left, this
                // timer runs 6400 ms and first shows 6.
                long durationMs = timeRemaining;

                // Unlike the first timer, this one's finish handler loads M12 without the whistle,
                // the spoken name or the progress reset.
                new CountDownTimer(durationMs, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the UI to show the time remaining
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar to show the progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the percentage of the pause still left: with duration 30
                            // the divisor is 300, so 15000 ms left gives 50.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops itself here because no reference to it is kept; a
                            // later resume builds a new one from timeRemaining.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Handle the timer finish event
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created, running the full pause with a tick every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the UI to show the time remaining
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar to show the progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 20 the divisor is 200, so 5000 ms left sets the bar to 25.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Handle the timer finish event
                if (sharedPref.getBoolean("pito", true)) {
                    // "pito" also defaults to true, and the whistle marks the end of the rest.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String nextExer = ejercicioName;
                    ttsManager.initQueue(nextExer);
                }

                // Clears the bar, since the last tick can leave a small nonzero value behind.
                progressBar.setProgress(0);

                loadFragment(new M12());

            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, including on return from the
        // detail screen, while the countdown stays paused until continue is tapped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop animation (or other heavyweight tasks)
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the animation
        gifImageView.stopAnimation();
        // Leaving the screen marks the countdown paused so it stops on its next tick; nothing here
        // restarts it when the fragment resumes.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, since getActivity() supplies the fragment manager; the
        // transaction replaces whatever fills content_main and adds no back-stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
