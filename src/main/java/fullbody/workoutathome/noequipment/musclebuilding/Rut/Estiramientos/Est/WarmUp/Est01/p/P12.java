/*
 * Runs the countdown rest screen shown before the twelfth warm-up exercise. It reads the exercise
 * texts, media and pause length from static fields of WaEnt01, and shows the exercise title, its
 * animated GIF and a draining progress bar. One CountDownTimer starts as soon as the view is
 * created. The pause, detail, previous and next buttons, and onPause, stop it only indirectly by
 * setting isPaused or isCanceled, which its next tick checks before cancelling itself. The play
 * button starts a fresh timer from timeRemaining, and every exit swaps in another fragment through
 * loadFragment: M11 backwards, M12 forwards.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w.M12;

public class P12 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken when the user steps back; the other
     * four describe the exercise this rest leads into.
     */
    String  ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Rest length in seconds, parsed from WaEnt01.timePause; it sets both the timer length and the
     * divisor for the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Shared stop flags checked by both timers on every tick; if either is true, the running timer
     * cancels itself at that tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the play button resumes from this
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt01.ejercicio11;
        ejercicioName = WaEnt01.ejercicio12;
        ejercicioDesc = WaEnt01.desc12;
        ejercicioGif = WaEnt01.gif12;
        ejercicioVideo = WaEnt01.video12;

        TextView ejerciceTitulo = view.findViewById(R.id.titulo);
        ejerciceTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this exercise's slot in the row of exercise indicators with a red-tinted icon; the
        // height is written in pixels straight into the existing layout params.
        ImageView proximo = view.findViewById(R.id.ejer12);
        proximo.setImageResource(R.drawable.ic_ejercicios);
        proximo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        proximo.getLayoutParams().height = 100;

        // Snapshots of the exercise data, captured by the detail click listener and sent as intent
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout detail = view.findViewById(R.id.info);

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details pauses the countdown, so after coming back the user has to
                // press play to continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intDetail = new Intent(getContext(), DetailActCls.class);
                intDetail.putExtra("titulo", titu);
                intDetail.putExtra("desc", des);
                intDetail.putExtra("gif", g);
                intDetail.putExtra("video", v);
                startActivity(intDetail);

            }
        });

        TextView textFase = view.findViewById(R.id.textPausa);
        textFase.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = WaEnt01.timePause;
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int before being widened to long; for example, 20
        // seconds gives 20000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pauseImage = view.findViewById(R.id.pausa);
        pauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts stay on unless the "voz" preference has been explicitly set to
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView before = view.findViewById(R.id.left);
        before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes the running timer cancel at its next tick rather than
                // keep counting after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Returns to the previous exercise's screen.
                loadFragment(new M11());

            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise as the user skips the rest.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M12());

            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    // Resuming creates a new timer, because the old one has already cancelled
                    // itself on a paused tick.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down from the last recorded remaining time, not from the full duration.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same progress formula as the first timer; when it finishes
                            // it loads M12 without the whistle or voice cue that the first timer's
                            // onFinish gives.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();

            }
        });

        // Initial countdown over the full pause length, started at once while the view is being
        // created.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds remaining, truncated: 12999 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Progress falls from 100 at the start toward 0; with duration 30 the divisor
                    // is 300, so 15000 ms left gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays unless the "pito" preference has been explicitly set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar explicitly, since the last tick may have drawn it before the
                // time reached zero.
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
        // The GIF animates while the fragment is visible, starting in onStart and stopping in
        // onStop.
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
        // Leaving the foreground pauses the countdown; it does not resume by itself when the
        // fragment returns, only through play.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment fills content_main in the host activity; getActivity() is used
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
