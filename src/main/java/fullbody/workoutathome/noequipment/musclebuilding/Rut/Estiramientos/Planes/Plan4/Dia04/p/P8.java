/*
 * Runs a timed rest before the exercise held in Dia04's 08 fields. It copies that exercise's
 * title, description, gif and video from Dia04, and reads the pause length in seconds from
 * Dia04.timePause. A CountDownTimer ticks every 100 ms to update the seconds text and progress
 * bar, and stores the remaining milliseconds in timeRemaining. The flags isPaused and isCanceled
 * are shared by the buttons, onPause and both timers: a timer that sees either flag set calls
 * cancel() on its next tick. Continue starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.exercise.ExerciseFragment07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.w.M8;

/**
 * Rest screen shown before the eighth exercise of this day: counts down the pause, then replaces
 * itself with M8; the arrows jump to ExerciseFragment07 or M8 at once.
 */
public class P8 extends Fragment {

    /**
     * Set up in onCreateView; speech is queued only while the "voz" preference is true, and it
     * counts as true when unset.
     */
    private TTSManager ttsManager = null;
    /**
     * Pause length in seconds; it also scales the remaining milliseconds to a 0 to 100 progress
     * value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Once it is true, the running timer cancels itself on its next tick, so clearing it alone
     * does not resume counting.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Holds 0 until the first tick, then the last remaining milliseconds; the continue timer
     * starts from it.
     */
    private long timeRemaining = 0;
    /**
     * Name of the preceding exercise, spoken by the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia04 values are read once, when the view is built.
        ejercicio0Name = Dia04.ejercicio07;
        ejercicioName = Dia04.ejercicio08;
        ejercicioDesc = Dia04.desc08;
        ejercicioGif= Dia04.gif08;
        ejercicioVideo = Dia04.video08;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView icon = v.findViewById(R.id.ejer8);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // Only the ejer8 icon is tinted, which marks this exercise's slot; the height of 100 is in
        // pixels.
        icon.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Final copies so the anonymous listener can read them.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, video = ejercicioVideo;

        LinearLayout bt1 = (LinearLayout) v.findViewById(R.id.info);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and it stays paused until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",video);
                startActivity(i);
            }
        });

        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not an integer string throws NumberFormatException here.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // With the bar turned by 180 degrees, it drains from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as an int and then widened: 30 seconds gives 30000 ms.
        long time = duration*1000;

        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag is seen on the next tick, within about 100 ms.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ((ImageView) v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the running timer cancel itself on its next tick once
                // this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                // Goes back to the previous exercise screen.
                Fragment frag = new ExerciseFragment07();
                loadFragment(frag);
            }
        });

        ((ImageView) v.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Skips the rest and opens the exercise itself.
                Fragment frag = new M8();
                loadFragment(frag);
            }
        });

        ((ImageView) v.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                // Both flags must be false before start, or the first tick would cancel the new
                // timer.
                isPaused = false;
                isCanceled = false;
                // Paused with 12400 ms left and a 30 s pause, the new timer restarts at 12400 and
                // the bar shows 12400 / 300 = 41.
                long newTime = timeRemaining;
                new CountDownTimer(newTime, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished)    {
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
                        Fragment frag = new M8();
                        loadFragment(frag);
                    }

                }.start();

            }
        });

        // Starts as soon as the view is built, not in onStart.
        new CountDownTimer(time, 100L) {
            @Override
            public void onTick(long millisUntilFinished)    {

                if (!isPaused && !isCanceled) {
                    // Integer division floors the shown seconds: 2950 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // A 30 s pause with 15000 ms left gives 15000 / 300 = 50.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name each follow their own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Clears the bar, which the last tick may have left above 0.
                progressBar.setProgress(0);

                Fragment frag = new M8();
                loadFragment(frag);

            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown needs the continue button.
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
        // Leaving the foreground stops the countdown at timeRemaining.
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of whatever fills content_main, through the hosting
     * activity, so the fragment must still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
