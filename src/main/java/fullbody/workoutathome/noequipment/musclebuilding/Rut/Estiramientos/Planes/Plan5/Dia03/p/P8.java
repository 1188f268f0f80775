/*
 * Shows the rest countdown before exercise 08, then hands over to the next screen by swapping the
 * fragment in R.id.content_main. onCreateView reads the exercise data from static Dia03 fields,
 * wires five click listeners and starts a CountDownTimer that ticks every 100 ms. The listeners
 * and the timers share isPaused, isCanceled and timeRemaining. A listener only raises a flag, and
 * a running timer cancels itself on its next tick once it sees that flag. Continue builds a fresh
 * timer from the last saved timeRemaining, so pausing and resuming never reuse a stopped timer.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.exercise.ExerciseTimerFragment7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.exercise.M8;

/**
 * Pause screen shown before exercise 08 of Dia03. It counts down Dia03.timePause seconds, then
 * opens M8. From here the user can also go back to ExerciseTimerFragment7 or skip ahead to M8.
 */
public class P8 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    /**
     * Name of exercise 07, spoken when the user steps back to the previous exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, onPause and both arrow buttons; each timer checks it on every tick and
     * cancels itself when it is true, so the stop takes effect on the next tick rather than at the
     * click.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and skip buttons, which leave this screen; continue clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;

    public P8() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03.ejercicio07;
        ejercicioName = Dia03.ejercicio08;
        ejercicioDesc = Dia03.desc08;
        ejercicioGif = Dia03.gif08;
        ejercicioVideo = Dia03.video08;
        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the exercise GIF into the GifImageView; playback is started and stopped
        // separately in onStart, onStop and the click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imagen = view.findViewById(R.id.ejer8);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        // Only the ejer8 view is restyled here: the exercise icon, tinted color_rojo_dark, with
        // its height set to 100 pixels.
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imagen.getLayoutParams().height = 100;

        // Copied into final locals so the info listener below sends DetailActCls the values read
        // at this point.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also halts the countdown, and it stays halted after
                // returning, because only continue clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // sharedpref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Dia03.timePause holds the pause length in seconds as text; parseInt throws
        // NumberFormatException if it is not a plain integer.
        duration = Integer.parseInt(Dia03.timePause);



        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar visibly drains from the other side as progress falls
        // toward zero.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS ready
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Set up the countdown timer

        long totalTime = duration * 1000; // total time in milliseconds

        // Pause btn
        ImageView noBtn = view.findViewById(R.id.pausa);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer stops on its next tick, and timeRemaining
                // keeps the value saved by the tick before.
                isPaused = true;

                // The "voz" preference defaults to true, so speech is on unless it has been
                // switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(name);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself instead of reaching
                // onFinish and loading M8 over the screen chosen here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                // ExerciseTimerFragment7 is the previous exercise's screen, so this steps back one
                // exercise.
                Fragment fragment = new ExerciseTimerFragment7();
                loadFragment(fragment);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Skipping loads M8 at once, without the whistle that the countdown's own finish
                // plays.
                Fragment fragment = new M8();
                loadFragment(fragment);

            }
        });

        // cont
        ImageView yesBtn = view.findViewById(R.id.continuar);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(name);
                }
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see a set flag and cancel straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved timeRemaining rather than totalTime; its onFinish loads M8
                // without the whistle or spoken name that the first timer plays.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the number of milliseconds per percent, so progress
                            // runs from 100 down to 0; with a 20 s pause and 5000 ms left, 5000 /
                            // 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });



        // This first countdown begins as soon as the view is created, before the user presses
        // anything.
        new CountDownTimer(totalTime, 100) {


            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // update timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // update progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Save the remaining time
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The "pito" preference, default true, controls the whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Set to zero here because the last tick may have run while a little time was
                // still left.
                progressBar.setProgress(0);
                Fragment fragment = new M8();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible; the countdown is not resumed
        // here.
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
        // Marks the countdown paused, so it stops when the fragment leaves the foreground; onStop
        // only stops the animation.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in R.id.content_main with the given one; getActivity() is
     * null once the fragment is detached, so this only works while it is attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        // replace the container (master) with the fragment (details)
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();

    }



}
