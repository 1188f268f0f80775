/*
 * A rest countdown shown before the third exercise of this routine. Exercise 02 is the previous
 * step and 03 is the upcoming one, and all data comes from static fields of PainEnt02. Buttons and
 * timers coordinate through the shared isPaused and isCanceled flags: a set flag makes the running
 * timer cancel on its next 100 ms tick. Continue restarts counting from timeRemaining. The end of
 * the countdown, or the right arrow, swaps in M3, and the left arrow returns to M2.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Seconds parsed from PainEnt02.timePause. They scale both the first timer's length and the
     * progress calculation.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick, so setting it to true stops whichever timer is running within about 100
     * ms.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right arrows set this. It ensures a timer still running while the fragment
     * is being replaced cannot reach onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick. Pressing continue before any tick has happened would start a
     * timer of 0 ms.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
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

        // The previous exercise name is kept only so the left arrow can announce it.
        ejercicio0Name = PainEnt02.ejercicio02;
        ejercicioName = PainEnt02.ejercicio03;
        ejercicioDesc = PainEnt02.desc03;
        ejercicioGif = PainEnt02.gif03;
        ejercicioVideo = PainEnt02.video03;

        TextView exer = view.findViewById(R.id.titulo);
        exer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView img = view.findViewById(R.id.ejer3);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A fixed 100-pixel height and the red tint mark ejer3 as the current position in the step
        // row.
        img.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout ll = view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The countdown is paused before the detail activity opens, so time is not lost
                // while that screen covers this one.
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

        // The same pause length is used for every rest screen that reads PainEnt02.timePause. A
        // non-numeric value throws NumberFormatException here.
        duration = Integer.parseInt(PainEnt02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 15-second pause gives a 15000 ms first timer and a progress divisor of
        // 150.
        long durationInMillis = duration * 1000;
        ImageView closeImg = view.findViewById(R.id.pausa);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is not stopped directly. Its next tick sees the flag and calls
                // cancel(), keeping the last timeRemaining for continue.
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
                // Both flags are set so the countdown dies before it could load M3 over the screen
                // the user chose.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String ejercicioTxt = ejercicio0Name;
                    ttsManager.initQueue(ejercicioTxt);
                }

                // Goes back to the preceding exercise screen, M2.
                loadFragment(new M2());
            }
        });

        ImageView exercise = view.findViewById(R.id.right);
        exercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skipping ahead stops the countdown first, so the fragment is replaced only once.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String ejercicioTxt = ejercicioName;
                    ttsManager.initQueue(ejercicioTxt);
                }

                loadFragment(new M3());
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

                // The GIF resumes together with the countdown, and both flags are cleared before
                // the new timer starts.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The resumed timer counts only what was left. With 7300 ms saved and duration 15,
                // the display starts at 7 and the bar at 7300 / 150 = 48.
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
                        // The resumed path goes straight to M3 without the whistle or the spoken
                        // name.
                        loadFragment(new M3());
                    }
                }.start();

            }
        });


        // The initial countdown starts as soon as the view is built.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Remaining milliseconds divided by ten times the duration give the percentage
                    // left, rounded down. With duration 15, 15000 ms gives 100 and 149 ms gives 0.
                    int progress = (int) (((millisUntilFinished) / (duration * 10))) ;

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" preference controls the whistle and "voz" controls speech. Both
                // default to on if never set.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    String ejercicioTxt = ejercicioName;
                    ttsManager.initQueue(ejercicioTxt);
                }
                // The bar is cleared because the last tick may have left a value above 0 when the
                // timer finished.
                progressBar.setProgress(0); // Cambiar progress a 0
                loadFragment(new M3());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts the animation whenever the fragment returns to the foreground, because onStop
        // stops it.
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
        // Backgrounding the screen pauses the countdown, and only the continue button restarts it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment is replaced in R.id.content_main without adding a back-stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
