/*
 * Runs one timed exercise screen: it shows the eighth exercise's name and image from Dia09's
 * static fields, counts down Dia09.timeSerie seconds, then swaps itself for a new P9 in
 * R.id.content_main. The running countdown is never stopped from outside; the click handlers and
 * onPause only set isPaused or isCanceled, and the timer cancels itself on its next tick when it
 * sees them. Each unpaused tick stores the milliseconds left in timeRemaining, and the continue
 * button starts a fresh timer from that value. Spoken cues and the whistle depend on the voz and
 * pito preferences, and both are on when the preference is unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p.P9;

public class M8 extends Fragment {
    /**
     * Exercise length in seconds, parsed from Dia09.timeSerie; each tick also uses it as the base
     * for turning remaining milliseconds into a progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrow buttons and onPause, and read by every tick, so a running
     * timer stops itself once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before navigating away; continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it is 0 until the first tick, and it is the
     * starting length of any timer the continue button creates.
     */
    private long timeRemaining = 0L;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copies the eighth exercise's data and the ninth exercise's name once, when the view is
        // created; later reassignment of Dia09's statics does not reach this screen.
        ejercicio = Dia09.ejercicio08;
        desc = Dia09.desc08;
        gif = Dia09.gif08;
        video = Dia09.video08;
        ejercicioNext = Dia09.ejercicio09;
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Final locals let the info click handler put these values into the DetailActCls intent
        // extras.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height is given in pixels on the layout params before the inflated view is first laid
        // out.
        imageView.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation and sets isPaused, so the countdown cancels on its next tick
                // while the details screen is open; only the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a decimal integer string, or parseInt throws NumberFormatException;
        // the value is treated as seconds.
        duration = Integer.parseInt(Dia09.timeSerie);

        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue the timer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the time saved by the last unpaused tick, using a newly created
                // timer with 100 as its interval argument.
                long timeRemaining = M8.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division shows whole seconds rounded down, so 14999 ms
                            // displays 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M8.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Timer finished
                        onCountdownFinish();
                    }
                }.start();

                // The voz preference defaults to true, so the resume cue is spoken unless the user
                // turned it off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the timer
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_weiter);
                }
                // The flag is set after the cue is queued; the running timer cancels itself on its
                // next tick.
                isPaused = true;
            }
        });

        final ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the timer completely
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // Queues the pause string directly followed by this exercise's name, joined
                    // with no separator.
                    ttsManager.initQueue(pausa + ejer);
                }
                loadFragment(new P8());
            }
        });

        final ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the timer completely
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces the next exercise's name, the same cue onCountdownFinish gives.
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(pausa + ejer);
                }
                loadFragment(new P9());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored while its progress falls toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // The TTS manager is created after the handlers are attached; they use it only when a
        // click arrives after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, 30 seconds becomes 30000 ms.
        long timeRemaining = duration * 1000; // Convert duration to milliseconds
        // The first countdown starts as soon as the view is built; textView and progressBar are
        // assigned above because its ticks write to them.
        new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the percentage of time left: with duration 30 the divisor is
                    // 300, so 30000 ms gives 100, 15000 ms gives 50 and 299 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    M8.this.timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Timer finished
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation follows the fragment's visibility, starting here and stopping in onStop.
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
        // Leaving the foreground pauses the countdown as well as the animation, and it resumes
        // only through the continue button.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches its end without being cancelled: it empties the bar, whistles if
     * pito is on, announces the next exercise if voz is on, and moves on to a new P9, which is
     * also the target of the right arrow.
     */
    private void onCountdownFinish() {
        // Actions to be performed when the countdown finishes
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(pausa + ejer);
        }
        P9 exerciseClaseActFragment = new P9();
        loadFragment(exerciseClaseActFragment);
    }

    /**
     * Replaces whatever fragment is in R.id.content_main of the host activity without adding a
     * back stack entry; getActivity() must be non-null, so the fragment must still be attached,
     * and commit schedules the change rather than applying it at once.
     */
    public void loadFragment(Fragment timerFragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, timerFragment);
        fragmentTransaction.commit();
    }
}
