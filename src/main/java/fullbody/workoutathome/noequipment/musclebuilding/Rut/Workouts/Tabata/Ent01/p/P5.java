/*
 * Runs a rest countdown between exercises 04 and 05 of Tabata01Act, reading names, description,
 * gif path, video and the rest length from that activity's static fields. onCreateView wires five
 * tap targets and starts a countdown that ticks every 100 ms, showing whole seconds and a
 * percentage bar and saving the milliseconds left in timeRemaining. The flags isPaused and
 * isCanceled are shared by every listener, onPause and both timers: once either is set, a running
 * timer cancels itself at its next tick. The play button then starts a fresh timer from
 * timeRemaining. When time runs out, or on the arrows, loadFragment swaps the next or previous
 * exercise screen into the activity's container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.Tabata01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.exercisefragments.TabataExercise4Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.exercisefragments.TabataExercise5Fragment;

/**
 * This is the rest screen shown before exercise 05 of the Tabata01Act workout. It counts down the
 * rest time and then replaces itself with TabataExercise5Fragment.
 */
public class P5 extends Fragment {

    /**
     * Rest length in seconds, parsed from Tabata01Act.timePause; also the divisor base that turns
     * milliseconds left into a percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, both arrows and onPause; cleared only by the play button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; the play button restarts
     * the countdown from this value.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the previous exercise, spoken when stepping back; the others describe
     * the upcoming exercise shown on this screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif, ejercicio0Name;

    public P5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        ejercicio0Name = Tabata01Act.ejercicio04;
        ejercicioName = Tabata01Act.ejercicio05;
        ejercicioDesc = Tabata01Act.desc05;
        ejercicioGif = Tabata01Act.gif05;
        ejercicioVideo = Tabata01Act.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer5 icon with the dark red colour and sets its height to 100 pixels, marking
        // the fifth exercise as the one coming up.
        ImageView fotoejer5 = view.findViewById(R.id.ejer5);
        fotoejer5.setImageResource(R.drawable.ic_ejercicios);
        fotoejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        fotoejer5.getLayoutParams().height = 100;

        // Local copies captured by the info listener, holding the values read just above.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout infoejer = (LinearLayout)view.findViewById(R.id.info);
        infoejer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details screen also halts the countdown; it resumes only when play
                // is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView tipo = (TextView) view.findViewById(R.id.textPausa);
        tipo.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a decimal integer string, or Integer.parseInt throws
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(Tabata01Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees reverses the direction in which it drains as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total countdown in milliseconds, e.g. 20 s of rest gives 20000.
        long offsetInMilli = duration * 1000;


        //pausa y sigue
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick, within about 100 ms, and
                // cancels itself; timeRemaining keeps the last value it stored.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The cancel flag makes any running timer stop on its next tick, so it cannot also
                // load TabataExercise5Fragment after the user has gone back.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicio0Name;
                    ttsManager.initQueue(siguiente);
                }
                // Going back leads to the previous exercise, TabataExercise4Fragment. That is why its name, not the
                // coming one, is spoken.
                loadFragment(new TabataExercise4Fragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead stops the countdown the same way stepping back does, so the timer
                // cannot load a second copy of the next exercise.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                loadFragment(new TabataExercise5Fragment());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags lets the new timer's ticks run; the timer cancelled earlier
                // is not restarted.
                isCanceled = false;
                // Resumes from the saved milliseconds. Unlike the first timer, its onFinish plays
                // no whistle and speaks nothing before loading the next exercise.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millUntilFinished / 1000));
                            // Percentage of rest left: with duration 20 the divisor is 200, so
                            // 15000 ms left gives 75 and the last ticks give 0.
                            int progress = (int) (millUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new TabataExercise5Fragment());
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view is built and without waiting for any tap.
        new CountDownTimer(offsetInMilli, 100) {

            @Override
            public void onTick(long millUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millUntilFinished / 1000));
                    int progress = (int) (millUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle ("pito") and voice ("voz") are each on unless the user has turned them
                // off in the default preferences.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if(sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                progressBar.setProgress(0);
                loadFragment(new TabataExercise5Fragment());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif when the fragment becomes visible again; the countdown stays paused
        // until play is tapped.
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
        // Leaving the screen pauses the countdown, so the rest time does not run out in the
        // background.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment without adding to the back
     * stack; it relies on getActivity(), so it only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
