/*
 * Runs one timed exercise screen of a day's stretching sequence. onCreateView reads the 08
 * exercise's name, description, GIF, video and a duration from static Dia24 fields, shows them,
 * and starts a countdown. The countdown and the click handlers share isPaused, isCanceled and
 * timeRemaining: a tick that sees either flag set cancels its own timer, and resuming starts a new
 * timer from the last saved time. Finishing or tapping forward swaps in P9 and tapping back swaps
 * in P8, both through loadFragment. A whistle and spoken messages play when the "pito" and "voz"
 * preferences allow.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P9;

public class M8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds, parsed from Dia24.timeSerie; it also scales remaining
     * milliseconds into the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the back or forward buttons, so a running timer's next tick
     * cancels it.
     */
    private boolean isCanceled = false;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from here, so it
     * stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia24.ejercicio08;
        desc = Dia24.desc08;
        gif = Dia24.gif08;
        video = Dia24.video08;
        ejercicioNext = Dia24.ejercicio09;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener, holding the values read when the view was
        // built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Sets the icon's height to 100 pixels through the layout params it already has.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details stops both GIF and countdown; nothing restarts them on return,
                // so the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Both preference keys read here default to true when absent, so speech and whistle are on
        // unless turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //time countdown
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before starting, or the new timer would cancel itself
                // on its first tick.
                isCanceled = false;
                startCountdown(timeRemaining);

                //si la voz esta activada
                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicio);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                //si la voz esta activada
                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicio);
                }

                isPaused = true;
            }
        });
        ImageView before = view.findViewById(R.id.left);
        before.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well means even a later continue would not matter once
                // this fragment is replaced.
                isCanceled = true;

                //si la voz esta activada
                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.pausa);
                    String ejercicioBack = M8.this.ejercicio;
                    // The spoken text is the pausa string followed directly by this exercise's own
                    // name, with no separator added.
                    ttsManager.initQueue(ejercicio + ejercicioBack);
                }

                P8 another = new P8();
                loadFragment(another);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //si la voz esta activada
                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.pausa);
                    String ejercicioNext = M8.this.ejercicioNext;
                    // Announces the next exercise's name (Dia24.ejercicio09) before switching.
                    ttsManager.initQueue(ejercicio + ejercicioNext);
                }

                P9 another = new P9();
                loadFragment(another);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The listeners use ttsManager only when clicked, after this method returns, so creating
        // it here is early enough.
        ttsManager.init(getContext());

        // For example, a timeSerie of "30" gives 30 * 1000 = 30000 ms.
        long initialTime = duration * 1000;
        startCountdown(initialTime);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF follows the lifecycle: started in onStart, stopped in onStop and onPause.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Only the flag is set, so the timer stops at its next tick and does not restart when the
        // fragment resumes.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Pause the countdown if the fragment is paused
    }

    private void startCountdown(long initialTime) {
        // Each call makes a new helper timer starting at initialTime ms with 100 as its interval;
        // pausing never stops it directly, only through the flag check in onTick.
        CountDownTimer countdownTimer = new CountDownTimer(initialTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 12900 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10 gives the percent left: with duration 30, 30000 /
                    // 300 = 100 at start and 15000 / 300 = 50 halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved only on running ticks, so after a pause it keeps the last displayed
                    // time.
                    timeRemaining = millisUntilFinished;
                } else {
                    // A tick that sees a flag set cancels from inside onTick and leaves
                    // timeRemaining as it was.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countdownTimer.start();
    }

    private void onCountdownFinish() {
        // Empties the bar, then does the same announcement and move to P9 as the forward button.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //si la voz esta activada
        if(sharedPref.getBoolean("voz", true)) {
            String ejercicio = getResources().getString(R.string.pausa);
            String ejercicioNext = this.ejercicioNext;
            ttsManager.initQueue(ejercicio + ejercicioNext);
        }
        P9 next = new P9();
        loadFragment(next);
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity for getActivity(); the replace drops this fragment from
        // content_main without adding a back-stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
