/*
 * Runs one timed exercise screen for the fifth exercise. Its title, description, GIF and video
 * come from Dia16's static fields, and it counts down Dia16.timeSerie seconds before whistling,
 * announcing the next exercise and swapping in P6. The startup timer, every timer the resume
 * button creates, and the click and lifecycle handlers all share the isPaused and isCanceled flags
 * and timeRemaining. Timers are never stopped directly; each one reads the flags on every tick and
 * cancels itself. The left arrow replaces this screen with P5 and the right arrow with P6, and
 * spoken cues go through TTSManager only when the "voz" preference allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.pause.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, the arrows and onPause. A running timer reads it on each 100 ms tick
     * and cancels itself, so the countdown stops within one tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through an arrow. The resume button clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display. The resume button starts its
     * new timer from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, ejercicioNext;
    /**
     * Exercise length in whole seconds. It sets the start time and also scales the progress bar.
     */
    private int duration;
    String desc, gif, video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Get the string value from Dia16 class
        ejercicio = Dia16.ejercicio05;
        desc = Dia16.desc05;
        gif= Dia16.gif05;
        video =Dia16.video05;
        // This name is spoken when the countdown ends or the right arrow is used.
        ejercicioNext =Dia16.ejercicio06;

        // Set the text of the TextView to the value
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Fixed copies of the four values, captured by the info handler and passed as extras to
        // DetailActCls.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Set the height of the ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // This is in pixels and is set before the first layout pass, so it applies when the view
        // is first measured.
        layoutParams.height = 100;
        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. On return it restarts only when
                // resume is pressed, because onStart restarts the GIF but not the timer.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // Preferences are read at click and finish time, not here. "voz" and "pito" count as on
        // when never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole-number string,
        // which aborts view creation.
        duration = Integer.parseInt(Dia16.timeSerie);

        final ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, so its first tick is not
                // cancelled by the values left from pausing.
                isPaused = false;
                isCanceled = false;
                long timeRemainingMillis = timeRemaining;

                // A fresh timer for the saved remainder, with the same 100 ms interval and display
                // logic as the startup timer.
                new CountDownTimer(timeRemainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textResource = getResources().getString(R.string.sn_weiter);
                    // ttsManager is read when the click happens, so it has already been set by the
                    // init further down in onCreateView.
                    ttsManager.initQueue(textResource);
                }
            }
        });

        ImageView imgPausa = view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textResource = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textResource);
                }
                // Only isPaused is raised, so resume continues from timeRemaining.
                isPaused = true;
            }
        });

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are raised before the replacement, so a running timer cancels itself
                // on its next tick instead of updating this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    // Speaks the pause string followed by the current exercise's name, not the
                    // next one.
                    ttsManager.initQueue(text1 + text2);
                }
                // Goes back to P5, while the right arrow and the end of the countdown both go to
                // P6.
                loadFragment(new P5());
            }
        });

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 =ejercicioNext;
                    ttsManager.initQueue(text1 + text2);
                }
                loadFragment(new P6());
            }
        });
        // ProgressBar and Timer
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the filled part shrinks from the opposite end of the bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Create TTSManager
        ttsManager = new TTSManager();
        // Initialised after the listeners are attached. That order works because no listener runs
        // before onCreateView returns.
        ttsManager.init(getContext());

        // Create a CountDownTimer object
        long millisInFuture = duration * 1000;
        // Full length in milliseconds; for example, duration 30 gives 30000.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales time left to a percentage of the full length: with duration 30 and
                    // 15000 ms left, 15000 / (30 * 10) = 50. The label uses integer division, so
                    // 15999 ms shows 15.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every displayed tick so a later resume knows where to start.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Start the CountDownTimer object
        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF is restarted; this does not touch the countdown.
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
        // Leaving the foreground pauses the countdown through the shared flag, and the timer stops
        // on its next tick.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // Cleared explicitly because the last tick can leave a small nonzero value on the bar.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text1 + text2);
        }
        // Finishing lands on the same P6 screen as the right arrow, with the same announcement.
        loadFragment(new P6());
    }
    public void loadFragment(Fragment fragment) {
        // Uses getActivity(), so it must run while the fragment is attached. commit() schedules
        // the swap rather than doing it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment occupies content_main, so this screen goes away once the
        // transaction runs.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
