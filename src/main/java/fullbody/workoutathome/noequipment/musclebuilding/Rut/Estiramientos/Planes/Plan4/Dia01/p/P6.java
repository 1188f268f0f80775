/*
 * Shows a rest countdown before the sixth exercise of the Dia01 day, with a preview GIF, the
 * exercise name and buttons to pause, resume, step back or skip. onCreateView takes the exercise
 * data and the rest length from static Dia01 fields, sets up the listeners and starts a
 * CountDownTimer that ticks every 100 ms. Timer and listeners communicate only through isPaused,
 * isCanceled and timeRemaining. Setting a flag makes the next tick cancel, and continue builds a
 * new timer from the remaining time. Each way out calls loadFragment to put
 * StretchExerciseFragment5 or StretchExerciseFragment6 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.workout.StretchExerciseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.workout.StretchExerciseFragment6;

/**
 * Rest countdown shown before exercise six of the day; it is driven by Dia01.timePause and hands
 * over to StretchExerciseFragment6 when the countdown ends.
 */
public class P6 extends Fragment {

    /**
     * Default preferences. The keys "voz" for speech and "pito" for the whistle both read as true
     * when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Built and initialised in onCreateView before any listener can use it.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Raised by pause, info, back, skip and onPause, and lowered only by continue. Any running
     * timer cancels on the tick after it is raised.
     */
    private boolean isPaused = false;
    /**
     * Raised alongside isPaused when switching exercise, and lowered by continue.
     */
    private boolean isCanceled = false;

    /**
     * Last unpaused tick's remaining milliseconds, from which continue restarts. It is 0 before
     * the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds parsed from Dia01.timePause, used both for the start time and as the progress
     * scale.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the name announced when going back. The other four are the upcoming
     * exercise's data.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Fifth exercise's name, for stepping back. The next four lines take the sixth exercise
        // shown on this screen.
        ejercicio0Name = Dia01.ejercicio05;
        ejercicioName = Dia01.ejercicio06;
        ejercicioDesc = Dia01.desc06;
        ejercicioGif = Dia01.gif06;
        ejercicioVideo = Dia01.video06;

        TextView nombreTextView = view.findViewById(R.id.titulo);
        nombreTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF is loaded by Glide, and its animation follows onStart and onStop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioGrafico = (ImageView) view.findViewById(R.id.ejer6);

        ejercicioGrafico.setImageResource(R.drawable.ic_ejercicios);
        ejercicioGrafico.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in pixels, because layout params use px.
        ejercicioGrafico.getLayoutParams().height = 100;

        // Effectively-final copies captured by the detail-screen listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick so reading the details does not use up rest
                // time, and continue resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g) ;
                intent.putExtra("video", v) ;
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a decimal integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree turn so the bar empties from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "20" seconds gives 20000 ms.
        long longduration = duration * 1000;

        ImageView imageView = view.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Sets the flag only. The timer cancels itself when it next checks.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the running timer hit its cancel branch rather than keep writing
                // to the replaced screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }

                // Goes back to StretchExerciseFragment5.
                loadFragment(new StretchExerciseFragment5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Same handling as the back button, but announcing the upcoming exercise.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                // Skips the rest and goes on to StretchExerciseFragment6.
                loadFragment(new StretchExerciseFragment6());
            }
        });

        ImageView imageContinuar = view.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // With both flags clear, the new timer's ticks update the screen, starting from
                // the saved timeRemaining.
                isCanceled = false;

                // A fresh timer is needed because the earlier one cancelled itself when the pause
                // flag was seen. This one moves on to StretchExerciseFragment6 without the whistle
                // or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            long timeForTTS = millisUntilFinished;
                            textView.setText(String.valueOf(timeForTTS / 1000));

                            // With duration 20, 5000 ms left gives 5000 / 200 = 25, and the full
                            // 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Kept current so a second pause can resume from here.
                            timeRemaining = millisUntilFinished;

                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new StretchExerciseFragment6());
                    }
                }.start();

            }
        });

        // Main countdown, running from view creation.
        new CountDownTimer(longduration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    long timeForTTS = millisUntilFinished;
                    // Shown seconds are rounded down, so 19950 ms shows 19.
                    textView.setText(String.valueOf(timeForTTS / 1000));

                    // Gives a range of 100 down to 0 for any duration.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                }else {
                    // A cancelled timer stays stopped, so only continue can resume the count.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name belong only to this path. The resumed timer goes
                // straight to the next fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Clears what the last tick left on the bar before switching.
                progressBar.setProgress(0);
                loadFragment(new StretchExerciseFragment6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here, and a paused countdown stays paused.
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
        // Going to the background pauses the countdown, so the user has to tap continue
        // afterwards.
        isPaused = true;
    }


    //Method to load all exercise fragments
    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment so getActivity() is non-null. The replace is committed
        // without a back-stack entry.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
