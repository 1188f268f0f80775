package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M3;

public class P3 extends Fragment {

    /**
     * Name of the entry before this one, from ejercicio02, spoken only by the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Rest time in seconds, also used by both tick handlers to scale the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Any tick that finds this or isCanceled true cancels its own timer, so these flags, not a
     * timer reference, are how the countdown is stopped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left after the last unpaused tick, used as the starting length of the resumed
     * countdown.
     */
    private long timeRemaining = 0;


    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // Inflate view
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields must be set before the view is built; a null gif or name is passed
        // straight to Glide and setText.
        ejercicio0Name = M2_1Activity.ejercicio02;
        ejercicioName = M2_1Activity.ejercicio03;
        ejercicioDesc = M2_1Activity.desc03;
        ejercicioGif = M2_1Activity.gif03;
        ejercicioVideo = M2_1Activity.video03;

        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        // gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //pto 3
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels because layout params take pixels. It is set along with the tint
        // so that the ejer3 marker stands out in the progress row.
        ejer3.getLayoutParams().height = 100;

        // The listener below captures these effectively final locals, so the detail screen gets
        // the values present when the view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown stays paused after the detail screen closes, because onStart
                // restarts only the animation.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Text
        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        // sound
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duration
        duration = Integer.parseInt(M2_1Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar runs from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration
        long timerDur = duration * 1000;

        // pausa
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stopping happens lazily: the running timer cancels itself on its next tick,
                // keeping timeRemaining at that tick's value.
                isPaused = true;

                // Sound
                if (sharedPref.getBoolean("voz", true)) {
                    String ordner = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ordner);
                }

            }
        });

        // flecha izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running countdown cancel at its next tick rather
                // than continuing after M2 replaces this fragment.
                isCanceled = true;
                // Sound
                if (sharedPref.getBoolean("voz", true)) {
                    String ordner = ejercicio0Name;
                    ttsManager.initQueue(ordner);
                }
                loadFragment(new M2());

            }
        });

        // flecha derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Sound
                if (sharedPref.getBoolean("voz", true)) {
                    String ordner = ejercicioName;
                    ttsManager.initQueue(ordner);
                }
                // The right arrow skips the rest of the pause, and it speaks the current name
                // while voice is on.
                loadFragment(new M3());

            }
        });

        // weiter
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound
                if (sharedPref.getBoolean("voz", true)) {
                    String ordner = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ordner);
                }

                gifImageView.startAnimation();

                // Both flags must be false before start(), or the new timer's first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // countdowntimer
                long duration = timeRemaining; // the duration of the timer in milliseconds
                long interval = 100; // the interval between ticks in milliseconds

                new CountDownTimer(duration, interval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // display the remaining time in seconds

                            // update the progress bar
                            int progress = (int) (millisUntilFinished / (P3.this.duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // update the time remaining
                        } else {
                            cancel(); // stop the timer
                        }
                    }

                    // Here only the fragment switch happens; the whistle and announcement belong
                    // to the first countdown's onFinish.
                    public void onFinish() {

                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // countdowntimer
        new CountDownTimer(timerDur, 100L) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Seconds shown are floored, so 1900 ms displays "1".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // update the time remaining
                }else {
                    cancel(); // stop the timer
                }
            }

            @Override
            public void onFinish() {

                // Sound
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ordner = ejercicioName;
                    ttsManager.initQueue(ordner);
                }

                // The last tick may have left the bar above zero, so it is cleared before leaving.
                progressBar.setProgress(0);

                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF resumes on every start while isPaused keeps whatever value it had.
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
        // Once in the background, the countdown stops at its next tick, and only continue restarts
        // it.
        isPaused = true;


    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment; getActivity() must be
     * non-null, so this fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
