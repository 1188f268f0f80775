package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.exercise;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.pause.PauseExerciseFragmentTwo;

/**
 * Fragment for showing the timer of each exercise.
 */
public class ExerciseFragment extends Fragment {

    /**
     * Fragment for the first exercise of Dia17 (ejercicio01), which is followed by a pause
     * fragment. It counts down timeSerie seconds and allows pause, resume, skip and opening
     * details.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * The countdown timers check these flags on each tick. Setting either one makes the next tick
     * cancel that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick. Resume starts a new timer from this value; it
     * stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String video;
    String gif;
    String ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fixed to the first exercise; ejercicioNext names the exercise announced during the
        // following pause.
        ejercicio = Dia17.ejercicio01;
        desc = Dia17.desc01;
        gif = Dia17.gif01;
        video = Dia17.video01;
        ejercicioNext = Dia17.ejercicio02;

        TextView title = (TextView) v.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively-final copies, so the click listener below can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v1 = video;

        ImageView ejer1 = (ImageView) v.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height=100;
        ejer1.getLayoutParams().height=100;

        // referencing Layout
        LinearLayout btnDetail = (LinearLayout) v.findViewById(R.id.info);
        // perform click on Button
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // stop GIF playback
                gifImageView.stopAnimation();
                isPaused = true;
                // opening new Activity with the exercise data
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);

                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number of seconds; any other text throws NumberFormatException
        // here.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView nextExe = (ImageView) v.findViewById(R.id.continuar);
        // perform click on Button
        nextExe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanuda el temporizador con el tiempo restante
                long remainingTimeMillis = timeRemaining;
                // Resume creates a new timer, since a cancelled timer cannot be restarted. If
                // resume is pressed twice without a pause in between, two timers run and both
                // update the view.
                new CountDownTimer(remainingTimeMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Gives progress from 100 down to 0: millis / (seconds × 10) is a
                            // percentage. For example, with 30 s and 15000 ms left: 15000 / 300 =
                            // 50.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Llama al método cuando el temporizador termina
                    }

                }.start();
                // Voice prompts are on unless the "voz" preference is set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String resBtnNext = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView; clicks can only arrive
                    // after that, so it is not null here.
                    ttsManager.initQueue(resBtnNext);
                }

            }
        });

        ImageView pausedExe = (ImageView) v.findViewById(R.id.pausa);
        // perform click on Button
        pausedExe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // stop GIF playback
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String resBtnpaused = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resBtnpaused);
                }

                isPaused = true;

            }
        });

        ImageView lastExe = (ImageView) v.findViewById(R.id.left);
        // perform click on Button
        lastExe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // stop GIF playback
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String resBtnpaused = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resBtnpaused);
                }

                isPaused = true;

            }
        });

        ImageView nextExe02 = (ImageView) v.findViewById(R.id.right);
        // perform click on Button
        nextExe02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels on its next tick and cannot call
                // onCountdownFinish and load the pause fragment a second time.
                isPaused = true;
                isCanceled = true;

                // Saltar al siguiente ejercicio

                if (sharedPref.getBoolean("voz", true)) {
                    String resBtnNext = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(resBtnNext + ejercicioNext);

                }

                loadFragment(new PauseExerciseFragmentTwo());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The bar is rotated 180° so it shrinks from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicializa el temporizador y su lógica
        long initialTimeMillis = duration * 1000;
        // Ticks every 100 ms. A paused timer cancels itself, and only a timer that runs to the end
        // calls onFinish.
        new CountDownTimer(initialTimeMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Llama al método cuando el temporizador termina
            }

        }.start();

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Stop animation
        gifImageView.stopAnimation();
        // Leaving the screen (for example, opening the detail activity) pauses the countdown; it
        // resumes only when the continue button is pressed.
        isPaused = true;
    }

    /**
     * Runs only when a timer reaches zero without being paused or cancelled. It plays the whistle
     * if "pito" is on, announces the pause and next exercise if "voz" is on, and moves to the
     * pause fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String resBtnNext = getResources().getString(R.string.pausa);
            ttsManager.initQueue(resBtnNext + ejercicioNext);

        }

        loadFragment(new PauseExerciseFragmentTwo());
    }

    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
