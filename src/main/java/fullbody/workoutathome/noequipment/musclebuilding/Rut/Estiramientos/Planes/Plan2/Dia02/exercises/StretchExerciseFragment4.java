/*
 * Drives the fourth stretch of day two from the statics numbered 04 on Dia02, naming exercise 05
 * as the next one. When the countdown starts in onCreateView, the screen shows the remaining
 * seconds and a percentage bar. Every timer tick first checks the shared isPaused and isCanceled
 * flags and cancels its own timer when either is set. Resuming through continuar creates a new
 * timer seeded from timeRemaining. The left arrow goes to a new P4 and the right arrow to a new
 * P5, and voice and whistle cues depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.exercises;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p.P5;

/**
 * Timed screen for the fourth exercise: it shows the animation and a countdown, then opens
 * P5 when the time runs out.
 */
public class StretchExerciseFragment4 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Read from Dia02 once per view creation. ejercicio is spoken on the back arrow, and
     * ejercicioNext on the forward arrow and when the time runs out.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Any tick that sees this set cancels its timer. It is set by pause, info, the arrows and
     * onPause, and cleared only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows so the timer cannot finish after the fragment has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each live tick and used as the starting time for continuar. It is 0 before any
     * tick.
     */
    private long timeRemaining = 0;
    /**
     * Seconds, from Dia02.timeSerie. It is used for the initial length and for the progress scale.
     */
    private int duration;
    private SharedPreferences sharedPref;


    public StretchExerciseFragment4() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The Dia02 fields must be populated before this screen opens. Later changes are not
        // picked up.
        ejercicio = Dia02.ejercicio04;
        desc = Dia02.desc04;
        gif = Dia02.gif04;
        video = Dia02.video04;
        ejercicioNext = Dia02.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        // Inicializar GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // The info listener captures these values for the DetailActCls extras.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;


        // Flags slot ejer4 in the layout with ic_tool_8 and a 100-pixel height.
        ImageView spinner1 = view.findViewById(R.id.ejer4);
        spinner1.setImageResource(R.drawable.ic_tool_8);

        int desiredHeight2 = 100;
        spinner1.getLayoutParams().height = desiredHeight2;

        LinearLayout layout_info = view.findViewById(R.id.info);
        layout_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Info pauses the workout. On return the timer stays stopped until continuar is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                // Pasa los datos al DetailActCls utilizando un Intent
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // Inicia la nueva actividad
                startActivity(intent);
            }
        });


        // Both cue preferences are read from here and treated as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a positive integer string. Otherwise parseInt throws, or a zero later
        // divides by zero in onTick.
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resume: the GIF restarts and both flags clear before the new timer exists, so
                // its ticks are not cancelled.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Seeds the new timer from the last saved tick. This is 0 if paused before the
                // first tick.
                long unFinishedTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(unFinishedTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share out of 100. For example, duration 20 with 5000 ms
                            // left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress percentage

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Because nothing else holds the timer, this self-cancel is the only
                            // place it is stopped.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();

                    }
                };
                countDownTimer.start();
                // Resume cue, spoken only if "voz" is enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }


            }
        });


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF at once. The countdown halts on its next tick, keeping
                // timeRemaining.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);

                }
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer before the swap, so onFinish cannot load P5 as
                // well.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // The pausa string and the current name are concatenated without a space.
                    ttsManager.initQueue(pause + ejercicio);

                }


                // Back arrow target: a new P4.
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicioNext);

                }


                // Forward arrow target, the same as when the countdown finishes.
                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Mirrored drawing; progress still falls from 100 to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Set up before the first countdown. Listeners reach it only after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // int multiplication widened to long; for example, 20 seconds gives 20000 ms.
        long miliSec = duration * 1000;

        // The initial countdown runs from creation and shares the tick rules used after resuming.
        CountDownTimer countDownTimer = new CountDownTimer(miliSec, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress percentage

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here, not the countdown.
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
        // Leaving the foreground pauses the timer through the flag. continuar is needed to resume.
        isPaused = true;
    }

    /**
     * Called when a countdown runs to zero. It plays the whistle and voice cues, then moves on to
     * P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);


        // Whistle gated by "pito".
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }

        // Announcement of the next exercise, gated by "voz".
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);

        }

        loadFragment(new P5());


    }

    /**
     * Works only while attached, since getActivity() is null after detach. commit() throws
     * IllegalStateException once the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Puts the given fragment into content_main in place of this one.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
