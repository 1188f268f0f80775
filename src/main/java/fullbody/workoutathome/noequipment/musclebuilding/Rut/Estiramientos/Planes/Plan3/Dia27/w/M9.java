/*
 * Runs the timed screen for Dia27's ninth exercise slot in the content_main container.
 * onCreateView loads the slot's title, GIF and video from static Dia27 fields, hooks up info,
 * continue, pause and arrow buttons, and starts a countdown of Dia27.timeSerie seconds. All timers
 * and handlers share isPaused, isCanceled and timeRemaining: a tick that sees either flag cancels
 * its timer, and continue starts a new timer from the last stored remainder. When a countdown
 * completes, onCountdownFinish plays a whistle, announces the next exercise and replaces the
 * screen with P10; the arrows replace it with P9 or P10 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P9;

/**
 * One timed exercise screen: it counts down Dia27.timeSerie seconds, then replaces itself with
 * P10. The left arrow goes to P9 and the right arrow to P10.
 */
public class M9 extends Fragment {

    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * True whenever the countdown should stop ticking: pause, info, onPause and the arrows set it,
     * and only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows alone so that a live timer cancels itself on its next tick once the
     * screen is being replaced.
     */
    private boolean isCanceled = false;
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;

    private TextView textView;

    private SharedPreferences sharedPref;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds; it is the starting length of
     * the timer that continue creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Shows exercise index 09 from Dia27 and announces 10 as next.
        ejercicio = Dia27.ejercicio09;
        desc = Dia27.desc09;
        gif = Dia27.gif09;
        video = Dia27.video09;
        ejercicioNext = Dia27.ejercicio10;

        TextView tejercicio = view.findViewById(R.id.titulo);
        tejercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the animated GIF from the Dia27 path or URL into the view; onStart and
        // onStop then start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        final ImageView imageTool = view.findViewById(R.id.ejer9);
        imageTool.setImageResource(R.drawable.ic_tool_8);
        // A height of 100 in LayoutParams means 100 pixels, not density-independent units.
        imageTool.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // The countdown is paused before the detail activity opens, and stays paused afterwards
        // until continue is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once per view; a value of "0" would make the duration * 10 divisor zero on the
        // first tick, and non-numeric text throws here.
        duration = Integer.parseInt(Dia27.timeSerie);

        final ImageView timer_control_start = view.findViewById(R.id.continuar);
        timer_control_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume from where the countdown was paused
                long currentRemainingTime = timeRemaining;
                // The old timer has cancelled itself, so resuming means a fresh timer whose length
                // is the stored remainder, for example 12300 ms after pausing at that point.
                new CountDownTimer(currentRemainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are shown rounded down, so 900 ms left already displays 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressPercent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercent);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume prompt is spoken unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });
        final ImageView timer_control_pause = view.findViewById(R.id.pausa);
        timer_control_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The flag alone stops the countdown: the timer cancels itself on its next tick
                // and timeRemaining keeps the last remainder.
                isPaused = true;
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags first makes the current timer cancel itself rather than keep
                // running once P9 replaces this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // Left announces this screen's own exercise, while right and the finish path
                    // announce Dia27.ejercicio10.
                    ttsManager.initQueue(pausa + ejer);
                }
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });
        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(pausa + ejer);
                }
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the progress bar drain toward its opposite end.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Built after the listeners are wired, which works because they use it only on click, once
        // onCreateView has returned.
        ttsManager.init(getContext());

        // Example: timeSerie "45" gives 45000 ms for the first timer.
        long initialDuration = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(initialDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Yields a 0-100 value: with duration 45, 45000 ms / 450 = 100 and 9000 ms /
                    // 450 = 20.
                    int progressPercent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercent);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown begins immediately on view creation; no tap is needed.
        countDownTimer.start();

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
        // Pausing the fragment halts the countdown; onStart restarts only the GIF, so the timer
        // stays halted until continue.
        isPaused = true;
    }

    /**
     * Called only on natural completion: the bar goes to 0, the whistle plays unless "pito" is
     * false, the next exercise is spoken, and P10 takes over.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(pausa + ejer);
        }
        Fragment fragment = new P10();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The replace is committed without adding a back stack entry.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
