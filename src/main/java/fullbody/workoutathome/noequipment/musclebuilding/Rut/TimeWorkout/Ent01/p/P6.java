/*
 * Runs the rest countdown shown before the sixth exercise of a timed routine, filling its view
 * from static fields of Time01Act and replacing itself with M6 when the countdown ends. One
 * CountDownTimer starts as the view is built and ticks every 100 ms, writing the seconds left, a
 * progress value and timeRemaining. The pause, info and arrow buttons and onPause only raise
 * isPaused or isCanceled, and a running timer cancels itself on its next tick once it sees either
 * flag. The continue button clears both flags and starts a fresh timer from timeRemaining. Speech
 * is gated by the voz preference and the whistle by pito, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w.M6;

public class P6 extends Fragment {
    /**
     * ejercicio0Name is the name spoken by the left arrow; the other four describe the exercise
     * shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are polled by every tick; setting either stops the running timer on its next
     * tick, up to 100 ms later, rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran without the flags set; the continue button
     * resumes from this value.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in whole seconds, parsed from Time01Act.timePause.
     */
    private int duration;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancesState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Time01Act.ejercicio05;
        ejercicioName = Time01Act.ejercicio06;
        ejercicioDesc = Time01Act.desc06;
        ejercicioGif = Time01Act.gif06;
        ejercicioVideo = Time01Act.video06;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // Glide decodes the gif into the view, while start and stop of the animation are driven by
        // the lifecycle methods and buttons below.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView icon = (ImageView) v.findViewById(R.id.ejer6);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so this icon is 100 px tall whatever the screen
        // density.
        icon.getLayoutParams().height = 100;

        // Final locals so the anonymous listener captures the values as they stand when the view
        // is built.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v2 = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Opening the detail screen pauses the countdown, and it stays paused on return
            // because onStart does not clear isPaused; only the continue button resumes.
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Time01Act.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so it drains from the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 20 second pause gives 20000 ms here.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100; // 1000 = 1 seg

        ImageView btnPausa = (ImageView) v.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sTriumphant = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sTriumphant);
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised before the fragment is replaced so the timer cancels on
                // its next tick instead of running on to its own onFinish and loading a fragment
                // again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prev = ejercicio0Name;
                    ttsManager.initQueue(prev);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The right arrow skips the rest of the pause and announces the exercise this
                // screen leads to.
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }
                loadFragment(new M6());
            }
        });

        ImageView btnGo = (ImageView) v.findViewById(R.id.continuar);
        btnGo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sTriumphant = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sTriumphant);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built because the old one cancelled itself; unlike the first
                // timer, its onFinish only replaces with M6, with no whistle or speech.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 4999 ms left shows as 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the pause left in percent: ms / (duration *
                            // 1000) * 100 reduces to ms / (duration * 10); with duration 30 and
                            // 15000 ms left it gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                };
                countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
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
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Clears the bar, since the last tick may leave a small value: with a 5 second
                // pause a tick at 100 ms gives 100 / 50 = 2.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif animation; the countdown stays paused if onPause ran earlier.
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
        // Leaving the screen also pauses the countdown, so the user must press continue to resume
        // it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container; commit schedules the
     * transaction rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
