package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P9;

/**
 * One timed exercise screen: it shows exercise 09, counts down PainEnt02.timeSerie seconds and
 * then moves on to P10. The flags isPaused and isCanceled are the only link between the buttons
 * and the running timers.
 */
public class M9 extends Fragment{

    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Timers never stop from outside. Each tick checks this flag and cancels its own timer, so a
     * pause takes effect on the next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds the milliseconds left at the last tick that was not paused. Resume restarts from
     * this value, so it is only as accurate as the 100 ms tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, ejercicioNext, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

    ejercicio = PainEnt02.ejercicio09;// Nombre ejercicio
    desc = PainEnt02.desc09;// Descripcion
    gif = PainEnt02.gif09;
    video = PainEnt02.video09; //Video.

    ejercicioNext = PainEnt02.ejercicio10; //Nombre siguiente ejercicio

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Load the GIF into the ImageView
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies are needed because the anonymous click listener below captures them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v2 = video;

        final ImageView imageView = v.findViewById(R.id.ejer9);
        int resourceId = R.drawable.ic_tool_8;
        imageView.setImageResource(resourceId);
        int desiredPx = 100;
        imageView.getLayoutParams().height = desiredPx;

        LinearLayout linearLayout = v.findViewById(R.id.info);// Icono información

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                M9.this.gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. The user must press continue to
                // resume it.
                isPaused = true; // Set the flag to cancel the timer
                // Pass data to the detail activity using the Intent's putExtra method
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                // Start the detail activity
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number of seconds. A non-numeric value throws here, and the
        // screen is not created.
        duration = Integer.parseInt(PainEnt02.timeSerie); // Timer

        // continuar
        final ImageView trainingIcon = v.findViewById(R.id.continuar);
        trainingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // reset the flag to continue the timer
                isCanceled = false;

                // A paused timer cannot be restarted, so resume builds a fresh timer for the
                // remaining time. Pressing resume twice without a pause starts two timers that
                // both reach onFinish.
                long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel(); // Cancel the timer if the flag is set to true
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percentage left. With duration 30, 15000 ms / (30 *
                            // 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voz sn
                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);}
            }
        });

        // Pause
        final ImageView trainingPause = v.findViewById(R.id.pausa);
        trainingPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Voz sn
                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snWeiter);}

                isPaused = true; // Set the flag to cancel the timer

            }
        });


        // Back
        final ImageView trainingleft = v.findViewById(R.id.left);
        trainingleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled is also set so that no tick from a running timer updates this view
                // after it has been replaced.
                isPaused = true; // Set the flag to cancel the timer
                isCanceled = true; // Set the new flag to true to stop the timer


                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textVoz + ejercicio);}

                loadFragment(new P9());
            }
        });

        // Next
        final ImageView trainingright = v.findViewById(R.id.right);
        trainingright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // Set the flag to cancel the timer
                isCanceled = true; // Set the new flag to true to stop the timer

                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textVoz = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textVoz + ejercicioNext);}

                loadFragment(new P10());
            }
        });


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The bar is rotated so it empties from the other side as the progress falls toward 0.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        // The button listeners use ttsManager only when clicked, which happens after this line has
        // run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total duration in milliseconds
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel(); // Cancel the timer if the flag is set to true
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. Without this the timer would keep ticking and
        // call onCountdownFinish in the background.
        isPaused = true;
    }

    /**
     * Runs once when the countdown ends without a pause. It resets the bar, plays the whistle and
     * the voice if their preferences allow (both default to on), then moves to P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Whistle
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());}

        // Voz
        if (sharedPref.getBoolean("voz", true)) {
            String textVoz = getResources().getString(R.string.pausa);
            ttsManager.initQueue(textVoz + ejercicioNext);}

        loadFragment(new P10());
    }

    // Replace the current fragment
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }




}
