/*
 * Runs the rest screen shown before exercise 13 of day 18. It takes the title, GIF, description
 * and video from Dia18's static fields and counts down Dia18.timePause seconds on a label and a
 * progress bar. Pausing, opening details, the arrows and onPause halt a countdown only through the
 * shared isPaused and isCanceled flags, which each timer reads on every tick before cancelling
 * itself. The continue button starts a new timer from timeRemaining, the value saved by the last
 * unpaused tick. A finished countdown or the right arrow swaps in M13; the left arrow swaps in
 * M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Pause length in seconds from Dia18.timePause; multiplied by 10 it becomes the divisor that
     * turns milliseconds into a percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause. Whichever timer is live cancels at its next
     * tick, and only continue lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons just before they replace this fragment, so a live timer
     * cancels instead of continuing to tick.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time written by an unpaused tick. It stays 0 until the first tick, so an
     * early continue starts from zero.
     */
    private long timeRemaining = 0;
    /**
     * Previous exercise's name, spoken when the left arrow steps back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 12 precedes and exercise 13 follows this pause; the M12 and M13 targets below
        // must match this pair.
        ejercicio0Name = Dia18.ejercicio12;
        ejercicioName = Dia18.ejercicio13;
        ejercicioDesc = Dia18.desc13;
        ejercicioGif = Dia18.gif13;
        ejercicioVideo = Dia18.video13;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Localizar la vista de imagen gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // ImageView Ejercicios
        ImageView ejerImage = view.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // Paints this exercise's marker icon in the red colour with SRC_IN and fixes its height at
        // 100 pixels.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Final locals are captured by the info listener, freezing the values read at view
        // creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                gifImageView.stopAnimation();
                // The detail screen halts the countdown. When the user returns, onStart revives
                // only the GIF, and the timer waits for continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pausename = view.findViewById(R.id.textPausa);
        pausename.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException; "20", for
        // example, yields 20 seconds and 20000 ms.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it shrinks toward the other end as time runs
        // down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long durationInMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer keeps its own schedule and only stops when its next tick sees this
                // flag, keeping timeRemaining at its last stored value.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utteranceId);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick rather than
                // touch a view that is being replaced.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Speaks Dia18.ejercicio12, the exercise being returned to, if "voz" is
                    // enabled or absent.
                    String utteranceId = ejercicio0Name;
                    ttsManager.initQueue(utteranceId);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Jumping ahead names the coming exercise immediately, just as the natural end
                    // of the countdown would.
                    String utteranceId = ejercicioName;
                    ttsManager.initQueue(utteranceId);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                if(sharedPref.getBoolean("voz", true)) {
                    String utteranceId = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(utteranceId);
                }
                // The flags are reset before the new timer starts, otherwise its first tick would
                // cancel it straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remaining = timeRemaining;
                // Resumes from the saved remainder. With a 20-second pause stopped at 8600 ms, the
                // label reads 8 and the bar 8600 / 200 = 43.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This ending goes straight to M13, with no whistle and no spoken name,
                        // unlike the first timer's finish.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Start CountDownTimer
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction, so 2999 ms reads 2 and the last partial
                    // second reads 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10 gives the percentage still to go; for a 20-second
                    // pause, 10000 / 200 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Only unpaused ticks write this, so a resume picks up from the time last
                    // shown.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" and "voz" are both treated as on when they have not been saved yet.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String utteranceId = ejercicioName;
                    ttsManager.initQueue(utteranceId);
                }
                // Forces the bar to empty, since the final tick may have stopped short of 0.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each return to the foreground restarts the GIF, but it does not restart the countdown.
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
        // Going into the background halts the countdown via the shared flag; only the continue
        // button starts it again.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main without a back-stack entry, so Back skips
        // this pause screen. It needs getActivity() to be non-null, meaning the fragment must
        // still be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
