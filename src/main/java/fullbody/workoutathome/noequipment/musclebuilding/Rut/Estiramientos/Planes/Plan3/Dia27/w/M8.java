/*
 * Runs one timed exercise screen inside the activity's content_main container. onCreateView reads
 * the exercise text, GIF and video from static Dia27 fields, wires the buttons and starts a
 * countdown of Dia27.timeSerie seconds. Every timer and button shares the isPaused and isCanceled
 * flags: each tick checks them and cancels its own timer once either is set, and otherwise stores
 * the remaining milliseconds in timeRemaining so the continue button can start a fresh timer from
 * there. A timer that reaches its end calls onCountdownFinish, which whistles, speaks the next
 * exercise and swaps in P9, as the right arrow does; the left arrow swaps in P8.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P9;

/**
 * One timed exercise screen: it counts down Dia27.timeSerie seconds, then replaces itself with P9.
 * The left and right arrows replace it with P8 or P9.
 */
public class M8 extends Fragment {

    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Set by pause, info, onPause and both arrows, and read on every tick, so a pause takes effect
     * within one 100 ms tick, when that timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer still running when the screen is swapped cancels itself
     * on its next tick; the continue button clears it again.
     */
    private boolean isCanceled = false;
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;

    private TextView textView;

    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last unpaused tick; the continue button builds its new timer from
     * this value, so it holds 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // All exercise text and media come from static fields on Dia27, so this screen shows index
        // 08 and announces index 09 as next.
        ejercicio = Dia27.ejercicio08;
        desc = Dia27.desc08;
        gif = Dia27.gif08;
        video = Dia27.video08;
        ejercicioNext = Dia27.ejercicio09;

        TextView tejercicio = view.findViewById(R.id.titulo);
        tejercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        final ImageView imageTool = view.findViewById(R.id.ejer8);
        imageTool.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so this fixes the tool icon at 100 px whatever the
        // screen density.
        imageTool.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses both the GIF and the countdown; nothing here resumes
        // them on return, so the user has to tap continue.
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
        // timeSerie must hold a whole number of seconds above zero: parseInt throws on non-numeric
        // text, and the progress formula divides by duration * 10.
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
                // A new timer is needed because the previous one cancelled itself when the pause
                // was seen; it ticks every 100 ms like the first.
                new CountDownTimer(currentRemainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds rounded down, so 29950 ms
                            // remaining displays as 29.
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
                // Speech is on unless the "voz" preference has been stored as false; every spoken
                // prompt on this screen uses the same check and default.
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
                // Only the flag changes here: the running timer sees it on its next tick and
                // cancels itself, leaving timeRemaining at the last value shown.
                isPaused = true;
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so this screen's timer cancels itself on its
                // next tick instead of running on after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The left arrow speaks the current exercise after the pause prompt, while the
                    // right arrow and the finish path speak the next one.
                    ttsManager.initQueue(pausa + ejer);
                }
                Fragment fragment = new P8();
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
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar fills from the opposite end and shrinks toward it as time
        // runs out.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        // The click handlers above read ttsManager only when clicked, after onCreateView has
        // returned, so it is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts whole seconds to milliseconds; with timeSerie "30" the first timer runs 30000
        // ms.
        long initialDuration = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(initialDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales remaining time to 0-100: with duration 30, 30000 ms / 300 = 100 and
                    // 15000 ms / 300 = 50; the resume timer uses the same formula.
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
        // Starts at once, so the countdown runs as soon as the screen is built, without a tap on
        // continue.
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
        // Leaving the screen pauses the countdown; onStart later restarts only the GIF, so the
        // timer waits for continue.
        isPaused = true;
    }

    /**
     * Reached only when a timer runs to its end: it empties the bar, whistles unless "pito" is
     * stored as false, speaks the next exercise and then swaps in P9.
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
        Fragment fragment = new P9();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The transaction is not added to the back stack, so this screen is simply replaced in
        // content_main.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
