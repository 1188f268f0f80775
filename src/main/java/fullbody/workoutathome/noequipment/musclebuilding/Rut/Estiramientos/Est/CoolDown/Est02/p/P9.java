/*
 * Runs the countdown rest that precedes the ninth cool-down stretch, taking name, description, GIF
 * and video from CoolEnt02's static fields, with entry 08 as the previous exercise and 09 as the
 * next. A timer of CoolEnt02.timePause seconds updates the digits and the progress bar every 100
 * ms, and when it completes it whistles, speaks the name and replaces this screen with M9. Pause,
 * info, back, forward and onPause set isPaused or isCanceled, which a running timer reads on each
 * tick to cancel itself. Play clears both flags and starts a new timer from timeRemaining; back
 * goes to M8 and forward to M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.fragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.fragments.M9;

public class P9 extends Fragment {
    /**
     * Name of the exercise before this rest, read aloud when the back arrow loads M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared with both timers; any true value makes the next tick call cancel().
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by an unpaused tick, and the starting length of
     * the timer created by the play button.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Step 08 supplies the back-arrow name; step 09 supplies everything shown and passed to
        // the detail screen.
        ejercicio0Name = CoolEnt02.ejercicio08;
        ejercicioName = CoolEnt02.ejercicio09;
        ejercicioDesc = CoolEnt02.desc09;
        ejercicioGif = CoolEnt02.gif09;
        ejercicioVideo = CoolEnt02.video09;

        final TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        final ImageView mImg = root.findViewById(R.id.ejer9);
        mImg.setImageResource(R.drawable.ic_ejercicios);
        mImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height, not dp, making the step-9 marker stand out from the other steps.
        mImg.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout cardInfo = root.findViewById(R.id.info);
        cardInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Leaving for DetailActCls freezes the countdown; returning does not restart it by
                // itself.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds; a non-numeric timePause makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(CoolEnt02.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain from the other side as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int product widened to long, for example 20 seconds becomes 20000 ms.
        final long longVal = duration * 1000;

        ImageView mPausa = root.findViewById(R.id.pausa);
        mPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues depend on "voz", which counts as on when the preference has never
                // been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String italButtonContent = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(italButtonContent);
                }
            }
        });
        ImageView mLeft = root.findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up first so the old timer cancels on its next tick instead of
                // continuing after M8 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String fullName = ejercicio0Name;
                    ttsManager.initQueue(fullName);
                }

                loadFragment(new M8());
            }
        });
        ImageView mRight = root.findViewById(R.id.right);
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String fullName = ejercicioName;
                    ttsManager.initQueue(fullName);
                }

                // Forward jumps directly into M9 and announces its name, skipping the whistle
                // played at the natural end.
                loadFragment(new M9());
            }
        });
        ImageView mPlay = root.findViewById(R.id.continuar);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String italButtonContent = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(italButtonContent);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // New timer sized to what was left: stopped at 8300 ms, play restarts an 8300 ms
                // countdown.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of rest remaining: with duration 20, 10000 ms / 200 gives
                            // 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Detener el temporizador si se pausa o cancela
                        }
                    }

                    // This path goes to M9 silently, with no whistle or name announcement.
                    public void onFinish() {
                        M9 nextFrag= new M9();
                        loadFragment(nextFrag);
                    }
                };
                timer.start();
            }
        });

        // Started immediately when the view is created, over duration * 1000 ms in 100 ms steps.
        new CountDownTimer(longVal, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Detener el temporizador si se pausa o cancela
                }
            }

            public void onFinish() {
                // "pito" controls the whistle and defaults to true; the name is then spoken if
                // "voz" allows.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String fullName = ejercicioName;
                    ttsManager.initQueue(fullName);
                }

                progressBar.setProgress(0);
                M9 nextFrag= new M9();
                loadFragment(nextFrag);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the timer waits for the play button after any onPause.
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
        // Flags the countdown so it cancels itself at its next tick while the fragment is not in
        // the foreground.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through a non-back-stacked replace; requires an
     * attached activity because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
