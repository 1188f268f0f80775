/*
 * Runs a rest countdown between two stretching exercises and then hands the content_main container
 * to the next exercise fragment. The upcoming exercise's name, description, gif and video come
 * from static fields of Dia08. The countdown is driven by CountDownTimer instances that share the
 * isPaused, isCanceled and timeRemaining fields with the button listeners and lifecycle callbacks.
 * Setting either flag makes the running timer cancel itself on its next tick, and the continue
 * button starts a fresh timer from the last recorded remaining time. All screen changes go through
 * loadFragment, and spoken cues go through TTSManager when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise.ExerciseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise.ExerciseFragment6;

/**
 * Pause screen shown before exercise 6 of Dia08. A countdown of Dia08.timePause seconds runs, then
 * ExerciseFragment6 replaces this fragment. Left goes back to ExerciseFragment5, right skips ahead
 * to ExerciseFragment6.
 */
public class P6 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back. The
     * other four describe the upcoming exercise and are copied from Dia08 in onCreateView.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia08.timePause. It is also the base of the
     * divisor that turns remaining time into a progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Both flags are shared by the listeners, lifecycle callbacks and timers. isPaused is set by
     * pause, info, left, right and onPause, and it is cleared only by continue. isCanceled is set
     * by left and right and is likewise cleared by continue.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left on the countdown as of its last active tick. Continue resumes from this
     * value, and it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio05;
        ejercicioName = Dia08.ejercicio06;
        ejercicioDesc = Dia08.desc06;
        ejercicioGif = Dia08.gif06;
        ejercicioVideo = Dia08.video06;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the R.id.ejer6 icon dark red and sets its height to 100 pixels, because layout
        // params are measured in pixels.
        ImageView ejer = v.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // CLASE A DETAIL ACTIVITY CLASS
        String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, vi = ejercicioVideo;
        // The listener captures the local copies titu, des, g and vi. It passes them to
        // DetailActCls under the extra keys titulo, desc, gif and video.
        LinearLayout click = v.findViewById(R.id.info);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown so it does not move on to ExerciseFragment6
                // while DetailActCls
                // is in front.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });

        TextView preparate = v.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia08.timePause must be a decimal integer string, or parseInt throws. It must also be
        // nonzero, because every tick divides by duration * 10.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so it is drawn from the opposite end as its value falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // One speech manager per created view; every spoken cue below is queued through initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full pause in milliseconds; for example, a timePause of 15 gives 15000.
        long time = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        // Pause stops the gif and sets isPaused, so the running timer cancels itself at its next
        // tick, at most about 100 ms later. timeRemaining keeps the last value for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts default to on when the "voz" key has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        // Goes back to the previous exercise and speaks its name first. Both flags are set so the
        // running timer stops before it can finish.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stops the running timer so its onFinish cannot load ExerciseFragment6 after the
                // user has
                // navigated away.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new ExerciseFragment5());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        // Skips the rest of the pause. Both flags are set so the running timer stops at its next
        // tick instead of loading ExerciseFragment6 a second time.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExerciseFragment6());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        // Resume builds a new timer from timeRemaining, because the old one cancelled itself once
        // a flag was set. This timer's onFinish loads ExerciseFragment6 directly, without the
        // whistle or spoken name that the first timer plays.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or it would cancel
                // itself on its first tick.
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 9950 ms shows 9 and the final second
                            // shows 0.
                            long sec = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(sec));
                            // Maps remaining time onto a 0–100 scale of the whole pause. With a
                            // duration of 20 the divisor is 200, so 20000 ms gives 100 and 7300 ms
                            // gives 36.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new ExerciseFragment6());
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is created and ticks every 100 ms.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long sec = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(sec));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // On completion it whistles if "pito" is on (default on), speaks the next exercise's
            // name and moves to ExerciseFragment6. The bar is zeroed because the last tick can
            // leave a small nonzero value.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                //TTS que dice el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment6());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; the countdown resumes only through the continue button.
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
        // Leaving the screen pauses the countdown, so it cannot advance while the fragment is not
        // resumed.
        isPaused = true;
    }

    // LLAMO EL FRAGMENT CORRESPONDIENTE
    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into R.id.content_main. commit schedules the change rather than
        // applying it at once, and getActivity() needs this fragment to still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
