/*
 * Presents one timed exercise step as a fragment, drawn from Dia04's fields numbered 12, with step
 * 13's name used in the next-up prompt. onCreateView sets up the screen and the info, continue,
 * pause, previous and next buttons, then starts a countdown of Dia04.timeSerie seconds. Timers and
 * buttons coordinate through isPaused, isCanceled and timeRemaining: a tick that finds a flag set
 * cancels its timer, and continue builds a new timer from timeRemaining. Time running out or
 * tapping next loads P13, and tapping previous loads P12; a whistle and spoken prompts play
 * depending on the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p.P13;

public class M12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Step length in seconds; multiplied by 1000 for the timer and by 10 for the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, previous, next and onPause; only continue lowers it. A ticking timer
     * reacts by cancelling itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Only the previous and next buttons raise it, just before replacing this fragment, so old
     * timers stop updating its views; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, 0 before any tick; it is the starting point for the
     * continue button's timer.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio,desc,gif,video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static exercise data is read from Dia04 here; ejercicioNext serves only the prompt for
        // the next step.
        ejercicio = Dia04.ejercicio12;
        desc = Dia04.desc12;
        gif = Dia04.gif12;
        video = Dia04.video12;
        ejercicioNext = Dia04.ejercicio13;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies captured by the anonymous info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v1 = video;

        ImageView image = v.findViewById(R.id.ejer12);
        image.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so the ejer12 image is 100 px tall on every screen
        // density.
        image.getLayoutParams().height = 100;

        LinearLayout infoli = v.findViewById(R.id.info);
        infoli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag lets the countdown cancel itself while DetailActCls is shown;
                // continue resumes it from timeRemaining.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, failing onCreateView.
        duration = Integer.parseInt(Dia04.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The paused timer has already cancelled itself, so a new one starts from the
                // saved remainder. Example with timeSerie "45": paused at 9000 ms, it resumes from
                // 9000 and the bar shows 9000 / 450 = 20.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Measured against the full duration, not the remainder, so the bar
                            // continues on the original scale.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This is the only place a flag stops a timer, so one more tick may
                            // pass after pausing.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // "voz" is treated as true when missing, so prompts play unless it was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String descanso = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(descanso);
                }
            }
        });

        ImageView pausar = v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String descanso = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(descanso);
                }
                // The timer stops itself on its next tick after seeing this flag, and leaves
                // timeRemaining for continue.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the swap, so the running timer stops touching the
                // replaced fragment's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String descanso = resources.getString(R.string.pausa);
                    // Previous announces the current step by ejercicio; next and the finish path
                    // use ejercicioNext.
                    ttsManager.initQueue(descanso + ejercicio);
                }

                // Returns to P12 by replacing this fragment in content_main.
                loadFragment(new P12());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String descanso = resources.getString(R.string.pausa);
                    ttsManager.initQueue(descanso + ejercicioNext);
                }

                // Moves to P13 straight away: the same target as onCountdownFinish, but without
                // the whistle.
                loadFragment(new P13());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so the remaining-time percentage shrinks toward
        // the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // The listeners set earlier already refer to ttsManager; they can only fire after
        // onCreateView returns, so it is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Started after progressBar and textView are found, since onTick writes to both. Example
        // with timeSerie "45": it starts at 45000 ms, and a tick at 44950 ms shows "44" and sets
        // progress 44950 / 450 = 99.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return v;
    }

    /**
     * The gif restarts whenever the fragment becomes visible, for example after DetailActCls, but
     * the countdown stays paused.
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
     * Pauses the countdown at its next tick when the screen is left; only continue resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Invoked by either timer's onFinish. It sets the bar to 0, which the last tick may not have
     * reached, whistles unless "pito" is saved false, announces the next step when "voz" allows,
     * then loads P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String descanso = resources.getString(R.string.pausa);
            ttsManager.initQueue(descanso + ejercicioNext);
        }

        loadFragment(new P13());
    }

    /**
     * Replaces the content_main fragment in the host activity, and commit queues the change. The
     * fragment must still be attached, as the manager comes from getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
