/*
 * Runs the seventh exercise screen of this day, with the same flow as the screens before it: it
 * shows the Dia28 data for index 07, starts a countdown in onCreateView, and stops or resumes it
 * through shared flags. Every timer's tick reads isPaused and isCanceled and cancels itself when
 * either is set. The paused position is kept in timeRemaining, and continuar builds a new timer
 * from that value. The last-ticked milliseconds are the only countdown state that carries across
 * timers. The forward exit goes to ExercisePauseFragment8 rather than to another exercise screen,
 * and the text it speaks is taken from ejercicio08.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.pause.ExercisePauseFragment8;

/**
 * Countdown screen for the seventh exercise of this day. It reads its data from Dia28 and moves to
 * ExercisePauseFragment8 when time runs out or on the right arrow, and to P7 on the left arrow.
 */
public class M7 extends Fragment  {

    /**
     * Set before the initial timer starts, so the first tick already has a bar to update.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per series from Dia28.timeSerie. It gives both the total countdown time and the
     * divisor for bar progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick of every timer created here; a true value makes that timer cancel
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Flag de cancelación
    /**
     * Milliseconds left at the last unpaused tick, and 0 before any tick. Continuar resumes from
     * here.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video ;
    private GifImageView gifImageView;
    String ejercicioNext;

    public M7() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // Index 07 is this exercise; ejercicio08 is the name spoken when heading to
        // ExercisePauseFragment8.
        ejercicio = Dia28.ejercicio07;
        desc = Dia28.desc07;
        gif = Dia28.gif07;
        video = Dia28.video07;
        ejercicioNext = Dia28.ejercicio08;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source into the GifImageView, and onStart animates it.
        Glide.with(this).load(gif).into(gifImageView);

        // Values read once here and captured by the info listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, applied before layout.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the countdown, so the user resumes it with continuar on
        // return.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String durationString = Dia28.timeSerie;

        // Throws NumberFormatException when timeSerie is not a whole number, stopping onCreateView
        // before any timer starts.
        duration = Integer.parseInt(durationString);

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Both flags are reset first; a set flag would make the new timer cancel on its
                // first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Resetear la cancelación
                long tiempoInicial = timeRemaining;
                // New timer starting from the saved time. For example, 5300 ms left counts from
                // 5300 and shows 5.
                new CountDownTimer(tiempoInicial, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 40 the divisor is 400: 40000 gives 100 and 20000 gives
                            // 50, so the bar falls with the time left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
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
                }.start();

                // Voice is on by default when "voz" has never been stored.
                if(sharedPref.getBoolean("voz", true)){
                    String recipientName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(recipientName );
                }
            }
        });

        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String recipientName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(recipientName );
                }
                // Only marks the pause. The live timer cancels on its next tick, and timeRemaining
                // keeps the value from the tick before.
                isPaused = true;
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself instead of finishing
                // after the screen is replaced.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador

                if(sharedPref.getBoolean("voz",true)){

                    String recipientName = getResources().getString(R.string.pausa);
                    String sound = ejercicio;
                    // Speaks the pausa string joined directly to this exercise's name.
                    ttsManager.initQueue(recipientName + sound);
                }

                // Goes back to P7.
                loadFragment(new P7());
            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same exit as a finished countdown, but with no whistle and no bar reset.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador

                if(sharedPref.getBoolean("voz",true)){

                    String recipientName = getResources().getString(R.string.pausa);
                    String sound = ejercicioNext;
                    ttsManager.initQueue(recipientName  + sound);
                }

                // On the right arrow, the next screen is the pause fragment, not another exercise
                // screen.
                loadFragment(new ExercisePauseFragment8());
            }
        });

        // Inicializar el ProgressBar y el TextView
        progressBar =  view.findViewById(R.id.progressBar);

        // Mirrored, so the bar empties from the other side as its value drops.
        progressBar.setRotation(180);

        textView =  view.findViewById(R.id.timer);

        // Created after the listeners are wired. They call it only on clicks, which come after
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 40 gives 40000.
        long a = duration*1000;

        long totalTime = a;

        // Initial countdown, started as soon as the view is built, with ticks every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancels this timer only; continuar later resumes from timeRemaining.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached only when a timer runs out without being cancelled.
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Animation follows the fragment's started state and is stopped in onStop.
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
        // The countdown stays paused after the screen resumes until continuar is pressed.
        isPaused = true;
    }

    /**
     * Runs on onFinish. It resets the bar, plays the whistle and voice prompt when enabled
     * (default true), then loads ExercisePauseFragment8.
     */
    private void onCountdownFinish() {
        // The bar is set to 0 here because the last tick before the end may have left it above 0.
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)){

            String recipientName = getResources().getString(R.string.pausa);
            String sound = ejercicioNext;
            // Announces the pausa string joined directly to the next exercise name.
            ttsManager.initQueue(recipientName + sound);
        }

        loadFragment(new ExercisePauseFragment8());


    }


    /**
     * Puts the given fragment into content_main with replace and no back stack entry, so Back does
     * not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
