/*
 * A rest countdown shown before the second exercise of this routine: it reads the exercise data
 * and pause length from static fields of PainEnt02, shows the name and animated GIF, and counts
 * down in 100 ms ticks. Every timer and button shares the isPaused and isCanceled flags. Timers
 * stop themselves on their next tick once either flag is set, and they keep timeRemaining current
 * so a paused countdown can be resumed. When the countdown ends, or the right arrow is tapped, the
 * next exercise fragment M2 replaces this one in R.id.content_main; the left arrow goes back to
 * M1.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds. It is used for the first timer's length and as the divisor
     * when scaling progress.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * When set, the next tick of any running timer cancels that timer. Pressing continue clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, before this fragment is replaced. Like isPaused, it makes the
     * next tick cancel the timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick. It stays 0 until the first tick and is the length
     * used when continue restarts the timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Name of the previous exercise. It is spoken when the user steps back with the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 01 is the previous exercise and entry 02 is the one being prepared for. Only entry
        // 02's description, GIF and video are shown and passed on.
        ejercicio0Name = PainEnt02.ejercicio01;
        ejercicioName = PainEnt02.ejercicio02;
        ejercicioDesc = PainEnt02.desc02;
        ejercicioGif = PainEnt02.gif02;
        ejercicioVideo = PainEnt02.video02;

        TextView exer = view.findViewById(R.id.titulo);
        exer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView img = view.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A fixed height of 100 pixels marks the second step indicator (ejer2), which is also
        // tinted red.
        img.getLayoutParams().height = 100;

        // Final copies so the info click listener can put them into the intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout ll = view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen stops the GIF and pauses the countdown, so the rest
                // does not run out while the user reads. Continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent exerciseDetail = new Intent(getContext(), DetailActCls.class);
                exerciseDetail.putExtra("titulo", titu);
                exerciseDetail.putExtra("desc", des);
                exerciseDetail.putExtra("gif",g);
                exerciseDetail.putExtra("video",v);
                startActivity(exerciseDetail);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, so
        // the fragment's view would never be created.
        duration = Integer.parseInt(PainEnt02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it shrink from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a pause of 20 seconds gives a 20000 ms first timer.
        long durationInMillis = duration * 1000;
        ImageView closeImg = view.findViewById(R.id.pausa);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only the flag is set. The running timer notices it on its next tick, at most
                // about 100 ms later, and cancels itself, leaving timeRemaining at the last value
                // shown.
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    String textoInicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoInicio);
                }
            }
        });

        ImageView backExercise = view.findViewById(R.id.left);
        backExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes any running timer cancel on its next tick, so it cannot
                // fire onFinish and load M2 after the user has moved back.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String ejercicioTxt = ejercicio0Name;
                    ttsManager.initQueue(ejercicioTxt);
                }

                // Steps back to the previous exercise fragment.
                loadFragment(new M1());
            }
        });

        ImageView exercise = view.findViewById(R.id.right);
        exercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause. The flags stop the countdown so its onFinish does
                // not load M2 a second time.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String ejercicioTxt = ejercicioName;
                    ttsManager.initQueue(ejercicioTxt);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz",true)) {
                    String textoInicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoInicio);
                }

                // Resuming clears both flags before the new timer starts, so its first tick is not
                // cancelled at once.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Restarts from the saved remaining time instead of the full pause. With 12400 ms
                // left, the new timer shows 12 and starts the bar at 12400 / (duration*10).
                long durationInMillis = timeRemaining;
                new CountDownTimer(durationInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int progress = (int) (((millisUntilFinished) / (duration * 10))) ;

                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no whistle and speaks
                        // no name before moving on.
                        loadFragment(new M2());
                    }
                }.start();

            }
        });


        // The first countdown starts as soon as the view is built. It ticks every 100 ms until a
        // flag stops it or the time runs out.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Progress is the percentage of the pause still left. With duration 20 the
                    // divisor is 200, so 20000 ms gives 100, 10000 ms gives 50 and 199 ms gives 0,
                    // because integer division rounds down.
                    int progress = (int) (((millisUntilFinished) / (duration * 10))) ;

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both cues are read from default shared preferences when the timer ends and
                // default to on when unset.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    String ejercicioTxt = ejercicioName;
                    ttsManager.initQueue(ejercicioTxt);
                }
                progressBar.setProgress(0); // Cambiar progress a 0
                loadFragment(new M2());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again after onStop.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Detener la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown as well. Nothing restarts it automatically, so
        // the user must press continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Each move to another step replaces this fragment in R.id.content_main. No back-stack
        // entry is added here. getActivity() is used without a null check.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
