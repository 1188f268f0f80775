/*
 * Runs one timed exercise screen as a fragment, using Dia21's static data for exercise 13.
 * onCreateView shows the exercise, loads its animation with Glide and starts a countdown of
 * Dia21.timeSerie seconds that updates the label and progress bar every 100 ms. Pause, info, left,
 * right and onPause set isPaused or isCanceled. The running timer sees that flag at its next tick
 * and cancels itself. Continue builds a new timer from timeRemaining. When the count ends,
 * onCountdownFinish moves on to P14; left loads P13 and right loads P14 through loadFragment, each
 * optionally announced by text-to-speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p.P14;

public class M13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise, parsed from Dia21.timeSerie; it sets both the countdown length and the
     * divisor that turns remaining milliseconds into progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info and onPause, and cleared only by continue; a ticking timer that finds it
     * set cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons so the running timer stops before the fragment is
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not suppressed; continue restarts the countdown
     * from here.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Everything for this screen comes from Dia21's static fields: entry 13 for display, and
        // entry 14's name only for the spoken cue when moving forward.
        ejercicio = Dia21.ejercicio13;
        desc = Dia21.desc13;
        gif = Dia21.gif13;
        video = Dia21.video13;
        ejercicioNext = Dia21.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // GIF
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Snapshots of the fields for the info listener, so the detail screen gets the values read
        // here.
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        //Images

        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_tool_8);

        // Fixed at 100 pixels before the first layout pass, so the icon is drawn at that height
        // from the start.
        ejer.getLayoutParams().height = 100;

        //Info
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details also freezes the animation and the countdown; the user must
                // press continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                //Vista resumen
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, so the
        // screen would fail to build.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming starts a new timer from the saved remainder, because the old one
                // cancelled itself on its first tick after the pause flag was set.
                long timeLeft = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to 100..0: with duration 30, the divisor is 300,
                            // so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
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
                countDownTimer.start();

                // The "voz" preference defaults to true, so spoken cues are on unless the user
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {

                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);

                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {

                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);

                }
                // Only the flag is set here; the timer notices it within 100 ms and stops, leaving
                // timeRemaining at its last value.
                isPaused = true;
            }
        });

        // Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause the timer
                isPaused = true;
                // isCanceled as well as isPaused makes sure the old timer cannot reach onFinish
                // and load a second fragment after this one is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // The spoken cue is the pause text followed by this exercise's own name,
                    // because going back leads to P13.
                    ttsManager.initQueue(pausa+ej);

                }

                loadFragment(new P13());
            }
        });

        // Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause the timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(pausa+ej);

                }

                // Skipping ahead goes to the same P14 that a finished countdown loads, announcing
                // the next exercise's name.
                loadFragment(new P14());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the opposite side as progress falls toward 0.
        progressBar.setRotation(180);  // Rotate the progress bar 180 degrees
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The listeners read ttsManager only when clicked, so it is already built here by the time
        // any of them can run.
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and then widened; with 30 seconds it gives 30000 ms.
        long timeLeft = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timeLeft, 100) {
            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Started only after progressBar and textView are assigned, because onTick writes to both.
        countDownTimer.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts when the fragment becomes visible again; the countdown stays
        // paused until continue is pressed.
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
        // Leaving the screen pauses the countdown, so it cannot run out and switch fragments in
        // the background.
        isPaused = true;

    }

    private void onCountdownFinish() {
        // Clears the bar, since the last tick happens before the count reaches 0.
        progressBar.setProgress(0);

        // Check if the switch is on or off
        if (sharedPref.getBoolean("pito", true)) {
            // The "pito" preference defaults to true, so the whistle plays unless disabled.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String pausa = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(pausa+ej);

        }

        // Same destination as the right button, so the plan advances whether the time runs out or
        // the user skips.
        loadFragment(new P14());

    }

    public void loadFragment(Fragment fragment) {

        // Needs an attached activity, because getActivity() supplies the fragment manager; the new
        // fragment replaces whatever is in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

}
