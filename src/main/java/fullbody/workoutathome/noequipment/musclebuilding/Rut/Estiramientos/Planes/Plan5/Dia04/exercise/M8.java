/*
 * Runs one timed stretch using Dia04's eighth-exercise name, text, GIF and video, with a countdown
 * of Dia04.timeSerie seconds shown as whole seconds and on a progress bar. The pause button, the
 * info panel and onPause share the isPaused flag with the running timer, which cancels itself on
 * its next tick. The last remaining time is kept in timeRemaining, so the continue button can
 * start a fresh timer from that point. Finishing, skipping forward or stepping back each replace
 * this fragment in content_main. Optional whistle and spoken cues depend on the "pito" and "voz"
 * preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.pause.StretchPauseFragment08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.pause.StretchPauseFragment09;

/**
 * Countdown screen for the eighth exercise of this day: shows the exercise, runs a timer of
 * Dia04.timeSerie seconds, and moves on to StretchPauseFragment09 when it ends or on a skip, or
 * back to StretchPauseFragment08.
 */
public class M8 extends Fragment {

    /**
     * Whole seconds parsed from Dia04.timeSerie; startTimer also uses it as the scale of the
     * progress formula.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Read on every tick, so once it is set the running timer cancels itself on the next tick,
     * roughly 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left at the last tick that ran; continue starts a new timer from this value,
     * and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    /**
     * Set only by the two navigation buttons, which leave this screen; continue clears it together
     * with isPaused.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from Dia04's static fields each time the view is built, so the screen shows
        // whatever Dia04 holds at that moment.
        ejercicio = Dia04.ejercicio08;
        desc = Dia04.desc08;
        gif = Dia04.gif08;
        video = Dia04.video08;
        ejercicioNext = Dia04.ejercicio09;

        final TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final local copies let the anonymous info listener capture the values that were current
        // when the view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        final ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        final LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses both the GIF and the countdown. On return onStart
        // restarts only the GIF, so the countdown waits until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // that happens before any timer starts.
        duration = Integer.parseInt(Dia04.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes from the saved value rather than the full duration; for example, a pause
                // at 12,400 ms left resumes at 12,400 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                startTimer(timeRemaining);
                if(sharedPref.getBoolean("voz", true)){
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                isPaused = true;
            }
        });

        // The back button announces the current exercise (ejercicio) rather than the next one,
        // then shows the previous pause screen.
        ImageView cruz = view.findViewById(R.id.left);
        cruz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(speech + next);
                }
                loadFragment(new StretchPauseFragment08());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the old timer cancels
                // itself on its next tick instead of updating this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(speech + next);
                }
                loadFragment(new StretchPauseFragment09());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The listeners above use ttsManager, but clicks can only arrive after this view is shown,
        // by which point the manager has been created.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is int arithmetic; for example, a timeSerie of 30 gives 30,000 ms.
        startTimer(duration * 1000);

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
        // Leaving the foreground stops the countdown, and it stays stopped until continue is
        // pressed.
        isPaused = true;
    }

    private void startTimer(long millisInFuture) {
        // The timer ticks every 100 ms, so each display update can lag the true time by up to that
        // amount.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Pausing only cancels the timer here, and timeRemaining keeps the last value
                // written by a running tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 29,950 ms left shows 29, and the final second
                    // shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Gives the share of the full duration still left, on a 0–100 scale. With a
                    // duration of 30, 15,000 ms left gives 15000 / 300 = 50, and the full 30,000
                    // ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
    }

    private void onCountdownFinish() {
        // Clears whatever value the last tick left before the screen moves on.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(speech + next);
        }
        // Both a natural finish and the right button lead to StretchPauseFragment09, with the same
        // announcement of the
        // next exercise.
        loadFragment(new StretchPauseFragment09());
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack. getActivity() must be
     * non-null here, so the fragment has to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
