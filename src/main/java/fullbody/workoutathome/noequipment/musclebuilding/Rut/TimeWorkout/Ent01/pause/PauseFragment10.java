/*
 * Shows the rest period before exercise 10: its title, its animated GIF, and a countdown whose
 * length is the pause time read from Time01Act, after which M10 replaces this fragment. The
 * countdown's state lives in instance fields shared by the listeners and the timers. The pause,
 * info, left and right buttons and onPause set isPaused or isCanceled, and each timer tick checks
 * these flags and calls cancel when either is set. Every live tick stores the remaining
 * milliseconds in timeRemaining, so the continue button can start a new timer from that point.
 * Speech depends on the voz preference and the whistle on pito, and fragment changes go through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w.M10;

public class PauseFragment10 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name holds the exercise 09 name, which is spoken when the user steps back with the
     * left button.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds as of the last tick that ran while neither paused nor
     * canceled; it is 0 until the first such tick.
     */
    private long timeRemaining = 0;

    public PauseFragment10() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All texts and media come from static fields of Time01Act, so those fields must be filled
        // before this fragment builds its view.
        ejercicio0Name = Time01Act.ejercicio09;
        ejercicioName = Time01Act.ejercicio10;
        ejercicioDesc = Time01Act.desc10;
        ejercicioGif = Time01Act.gif10;
        ejercicioVideo = Time01Act.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Only the ejer10 marker is tinted with color_rojo_dark and given a layout height of 100
        // pixels.
        ImageView ejercicio = view.findViewById(R.id.ejer10);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        final String titulo2 = ejercicioName;
        final String desc2 = ejercicioDesc;
        final String gif2 = ejercicioGif;
        final String video2 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. It stays paused after the user
                // returns until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause holds whole seconds as text, and parseInt throws if it is not numeric. For
        // example, "30" gives duration 30 and a 30000 ms countdown.
        duration = Integer.parseInt(Time01Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips the direction in which it empties as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long millisInFuture10 = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech plays unless the default preference voz is false. The same test gates
                // every announcement here, and pito gates the whistle the same way.
                if (sharedPref.getBoolean("voz", true)) {
                    String finishSession = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(finishSession);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running timer sees isCanceled on its next tick, at most about 100 ms later,
                // and calls cancel instead of updating the view.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing clears both flags and starts a new timer from timeRemaining. Unlike
                // the first timer, its onFinish loads M10 with no whistle and no speech.
                if (sharedPref.getBoolean("voz", true)) {
                    String finishSession = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(finishSession);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished10) {
                        if (!isPaused && !isCanceled) {
                            long secondsUntilFinished10 = millisUntilFinished10 / 1000;
                            textView.setText(String.valueOf(secondsUntilFinished10));
                            // duration*10 is one hundredth of the pause in ms, so position falls
                            // from 100 toward 0. With duration 30 and 12500 ms left, the position
                            // is 12500/300 = 41.
                            int position = (int) (millisUntilFinished10 / (duration * 10));
                            progressBar.setProgress(position);
                            timeRemaining = millisUntilFinished10; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(millisInFuture10, 100) {
            @Override
            public void onTick(long millisUntilFinished10) {
                if (!isPaused && !isCanceled) {
                    long secondsUntilFinished10 = millisUntilFinished10 / 1000;
                    textView.setText(String.valueOf(secondsUntilFinished10));
                    int position = (int) (millisUntilFinished10 / (duration * 10));
                    progressBar.setProgress(position);
                    timeRemaining = millisUntilFinished10; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the next exercise name play only when this first timer runs out.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started, and onStop halts it again.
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
        // Leaving the screen pauses the countdown, and only the continue button starts a new one.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main of the host activity. The fragment must be
     * attached, because getActivity is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
