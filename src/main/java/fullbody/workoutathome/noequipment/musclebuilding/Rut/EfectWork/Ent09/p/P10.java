/*
 * Runs the rest countdown before exercise ten of the Ent09 routine, showing that exercise's name
 * and animated GIF while a timer counts down Ent09Act.timePause seconds. When the timer finishes,
 * it optionally whistles and speaks the exercise name, then replaces content_main with M10. The
 * pause, info and navigation buttons set the shared isPaused or isCanceled flags. The running
 * timer checks these on every tick and cancels itself when either is set. The resume button then
 * builds a new timer that starts from timeRemaining, the last value the old timer recorded. Voice
 * and whistle are controlled by the "voz" and "pito" default preferences, both on unless set
 * otherwise.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M9;

public class P10 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name and is spoken when the user steps back.
     * All five strings are copied from Ent09Act statics in onCreateView.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * The rest length in seconds, which also scales the progress-bar calculation in both timers.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * These flags are shared by the buttons and both timers. Any tick that sees either one set
     * cancels its timer instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last milliseconds-left value recorded by a tick, used as the resume timer's start. It
     * stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Ent09Act.ejercicio09;
        ejercicioName = Ent09Act.ejercicio10;
        ejercicioDesc = Ent09Act.desc10;
        ejercicioGif = Ent09Act.gif10;
        ejercicioVideo = Ent09Act.video10;
        TextView excerciceName = view.findViewById(R.id.titulo);
        excerciceName.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, not density-independent units, so its size on screen varies
        // with display density.
        imageView.getLayoutParams().height = 100; // set height to 100 pixels
        // These local copies are captured by the info listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout excerciceInfo = view.findViewById(R.id.info);
        excerciceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details screen pauses the countdown. Only the resume button restarts
                // the countdown, while onStart restarts just the GIF.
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
        TextView pauseText = view.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException here.
        duration = Integer.parseInt(Ent09Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors its fill direction while progress falls from 100
        // to 0.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "30" gives 30000 ms.
        long timeInMillis = duration * 1000;

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless "voz" was explicitly stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });
        ImageView previousButton = view.findViewById(R.id.left);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel at its next tick before M9
                // replaces this fragment. The previous exercise's name is spoken first.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicio0Name;
                    ttsManager.initQueue(message);
                }
                M9 f = new M9();
                loadFragment(f);

            }
        });
        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the rest goes straight to M10 and speaks the name of the exercise that
                // is about to start.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                M10 f = new M10();
                loadFragment(f);
            }
        });
        ImageView resumeButton = view.findViewById(R.id.continuar);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from the remembered value. For example, pausing at 12400 ms
                // resumes at 12400 ms, and because the divisor still uses duration, the bar
                // continues from the same point.
                long startTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress is a percentage of the full rest: with duration 30 the
                            // divisor is 300, so 15000 ms left gives 50. The text shows whole
                            // seconds truncated, so 12400 ms shows as 12.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // Unlike the initial timer, the resumed timer moves on to M10 without a
                    // whistle or speech.
                    @Override
                    public void onFinish() {
                        M10 f3 = new M10();
                        loadFragment(f3);
                    }
                };
                timer.start();
            }
        });
        CountDownTimer timer = new CountDownTimer(timeInMillis, 100) {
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
                // The whistle plays unless "pito" was explicitly stored as false.
                if (sharedPref.getBoolean("pito", true)) {    // Reproduzca el sonido del pitido si la configuración está habilitada
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                // The last tick can leave a small nonzero value, so the bar is cleared explicitly
                // before moving on.
                progressBar.setProgress(0);
                M10 f1 = new M10();
                loadFragment(f1);
            }
        };
        timer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF is restarted on every start, including the return from the details screen. The
        // countdown stays paused.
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
        // Leaving the screen sets isPaused, so the countdown cancels at its next tick. The user
        // must press resume to continue it.
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Replaces content_main in the host activity without adding to the back stack. It is used both
     * for navigation and when a timer finishes.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
