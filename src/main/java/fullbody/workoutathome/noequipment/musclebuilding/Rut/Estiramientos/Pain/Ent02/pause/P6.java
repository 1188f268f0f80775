/*
 * Runs the rest period between the fifth and sixth stretches of the PainEnt02 routine. It reads
 * the pause length and the sixth exercise's name, text, GIF and video from static fields of
 * PainEnt02, then counts down on a progress bar and a seconds label. The click handlers, the
 * timers and onPause share the isPaused and isCanceled flags. A running timer checks both flags on
 * each 100 ms tick and cancels itself once either is set. timeRemaining keeps the last live tick,
 * so continuar can start a fresh timer from that point. Moving on, whether because the countdown
 * ends or an arrow is pressed, goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.exercise.PainStretch5Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.exercise.PainStretch6Fragment;

/**
 * Rest screen shown before the sixth exercise: counts down the pause, then moves on to PainStretch6Fragment; the
 * arrows jump back to PainStretch5Fragment or ahead to PainStretch6Fragment.
 */
public class P6 extends Fragment {
    /**
     * Seconds label, rewritten on each live tick with the whole seconds left, so 12900 ms shows as
     * 12.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause length in seconds, parsed from PainEnt02.timePause. It is also the divisor that turns
     * milliseconds left into a progress value.
     */
    private int duration;
    /**
     * Set by the pausa, info and arrow handlers and by onPause. Only continuar clears it back to
     * false.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow handlers. It is checked alongside isPaused so that a timer still
     * running after an arrow press stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick. It stays 0 until the first tick, and continuar
     * resumes from this value.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The fifth exercise's name is kept only so the back arrow can speak it. Everything else
        // shown here belongs to the sixth exercise, the one this rest leads into.
        ejercicio0Name = PainEnt02.ejercicio05;
        ejercicioName = PainEnt02.ejercicio06;
        ejercicioDesc = PainEnt02.desc06;
        ejercicioGif = PainEnt02.gif06;
        ejercicioVideo = PainEnt02.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        // Tints the sixth marker of the layout's exercise row red and sets its height to 100
        // pixels, marking the upcoming exercise's position.
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer6.getLayoutParams().height = 100;

        // Copies held in locals so the anonymous info listener can capture them as effectively
        // final values.
        String titulo0 = ejercicioName;
        String desc0 = ejercicioDesc;
        String gif0 = ejercicioGif;
        String video0 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. It does not restart on return;
                // the user has to press continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo0);
                intent.putExtra("desc", desc0);
                intent.putExtra("gif", gif0);
                intent.putExtra("video", video0);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(PainEnt02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn mirrors the bar, so it drains from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Whole milliseconds for the first timer, so a 30 s pause gives 30000.
        long durationRegresar = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The running timer sees the flag on its next tick and
                // cancels itself, leaving timeRemaining at its last value for continuar.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String playVoice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(playVoice);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap, so the countdown still running stops on its
                // next tick instead of going on updating this screen's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String playVoice = ejercicio0Name;
                    ttsManager.initQueue(playVoice);
                }
                loadFragment(new PainStretch5Fragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String playVoice = ejercicioName;
                    ttsManager.initQueue(playVoice);
                }
                loadFragment(new PainStretch6Fragment());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String playVoice = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(playVoice);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This local shadows the field, which is why the progress line below reaches the
                // field through P6.this.duration.
                long duration = timeRemaining;
                // A new timer starts from the saved remainder, so a pause at 12400 ms resumes
                // counting from 12400 ms.
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer: with a 30 s pause and 12000 ms left,
                            // 12000 / 300 gives 40.
                            int progress = (int) (millisUntilFinished / (P6.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();  // Cancel the counter if paused or canceled
                        }
                    }

                    // Goes straight to PainStretch6Fragment without the whistle or spoken name that the first
                    // timer's onFinish plays.
                    public void onFinish() {
                        loadFragment(new PainStretch6Fragment());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, ticking every 100 ms over the
        // whole pause.
        new CountDownTimer(durationRegresar, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Values run from 100 at the start down toward 0: 30000 / (30 * 10) = 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();  // Cancel the counter if paused or canceled
                }
            }

            public void onFinish() {
                // The whistle and the spoken exercise name each play unless their preference
                // ("pito" or "voz") is turned off; both default to on.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String playVoice = ejercicioName;
                    ttsManager.initQueue(playVoice);
                }
                // The last tick can come up to 100 ms before the end, so the bar is set to zero
                // explicitly before the swap.
                progressBar.setProgress(0);
                loadFragment(new PainStretch6Fragment());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each return to view and restarts only the GIF; the countdown stays as isPaused
        // left it.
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
        // Leaving the screen, for example to DetailActCls, halts the countdown through the shared
        // flag on the next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in R.id.content_main with the given fragment. It needs the fragment
     * to be attached to its activity for getActivity to return it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
