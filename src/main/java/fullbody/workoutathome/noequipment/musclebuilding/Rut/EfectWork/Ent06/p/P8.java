/*
 * Runs the rest countdown before the eighth Ent06 exercise, showing that exercise's name, GIF, a
 * circular progress ring and the seconds left. onCreateView pulls exercise data and the pause
 * length from static fields on Ent06Act, starts a countdown that ticks every 100 ms, and sets up
 * buttons to pause, resume with a new timer, open the detail screen or jump to a neighbouring
 * fragment. isPaused, isCanceled and timeRemaining are shared by both timers and all handlers;
 * each timer reads the flags on every tick and cancels itself, so nothing holds a timer reference.
 * Speech and the whistle depend on the "voz" and "pito" preferences, both on unless turned off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.Ent06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.exercise.Exercise7Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.exercise.Exercise8Fragment;

/**
 * Rest screen shown before exercise 8 of the Ent06 routine. It counts down the pause from
 * Ent06Act.timePause, then replaces itself with Exercise8Fragment; left goes back to Exercise7Fragment, right skips ahead to Exercise8Fragment.
 */
public class P8 extends Fragment {
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Ent06Act.timePause; also used to scale the progress
     * value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    //Temporizador
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons so a running timer cancels on its next tick instead of
     * finishing.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value from a tick that was not paused, which the continue button uses
     * to start the new timer.
     */
    private long timeRemaining = 0;
    //Siguiente
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    //Anterior
    String ejercicio0Name;
    public P8() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is spoken when going back; the rest describes the next
        // exercise, so Ent06Act's static fields must already be filled.
        ejercicio0Name = Ent06Act.ejercicio07;
        ejercicioName = Ent06Act.ejercicio08;
        ejercicioDesc = Ent06Act.desc08;
        ejercicioGif = Ent06Act.gif08;
        ejercicioVideo = Ent06Act.video08;
        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioNumer = view.findViewById(R.id.ejer8);
        ejercicioNumer.setImageResource(R.drawable.ic_ejercicios);
        ejercicioNumer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicioNumer.getLayoutParams();
        // Set before the view is attached, so the first layout uses this height.
        layoutParams.height = 100;

        // Final snapshots of the exercise data for the anonymous click listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // The countdown stops on its next tick while the detail screen is open, and only
                // the continue button restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer string makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Ent06Act.timePause);
        //CIRCLE PROGRESSBAR
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation sets where the ring begins and which way it drains.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds in int arithmetic before widening to long: 45 becomes 45000.
        long duration0 = duration*1000;

        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // timeRemaining is left as it was, so resuming continues from the paused point.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_stopt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_stopt);
                }
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so that whichever timer is running cancels on its next tick
                // instead of firing onFinish and loading Exercise8Fragment over Exercise7Fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextv= ejercicio0Name;
                    ttsManager.initQueue(nextv);
                }
                // No back-stack entry is added, so Back does not return to this rest screen.
                loadFragment(new Exercise7Fragment());
            }
        });
        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextv = ejercicioName;
                    ttsManager.initQueue(nextv);
                }
                loadFragment(new Exercise8Fragment());
            }
        });
        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_init = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_init);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each resume builds a new timer from timeRemaining, since the earlier timer
                // cancelled itself when paused.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millisUntilFinished / (duration*10) gives a percentage; with
                            // duration 45, 45000/450 = 100 at the start and 9000/450 = 20 near the
                            // end.
                            int total = (int) ((millisUntilFinished / ((duration * 10))));
                            progressBar.setProgress(total);

                            // Only ticks that are not paused write this, so the value stays valid
                            // through a pause.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // This resume path goes straight to Exercise8Fragment without the whistle or spoken name that
                    // the first timer gives.
                    public void onFinish() {
                        loadFragment(new Exercise8Fragment());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first timer covers the whole rest and ticks every 100 ms; the readout floors to
        // whole seconds, so 2999 ms shows as 2.
        CountDownTimer countDownTimer = new CountDownTimer(duration0, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int total = (int) ((millisUntilFinished / ((duration * 10))));
                    progressBar.setProgress(total);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling inside onTick skips onFinish, so a stopped countdown never moves
                    // on to Exercise8Fragment.
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle and the spoken name both default to on when the preference has never
                // been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nextv = ejercicioName;
                    ttsManager.initQueue(nextv);
                }
                progressBar.setProgress(0);
                loadFragment(new Exercise8Fragment());
            }
        };
        countDownTimer.start();

        return view;
    }

    public void onStart() {
        super.onStart();
        // Restarts only the animation, and a countdown paused by onPause waits for the continue
        // button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background or opening DetailActCls halts the countdown through the shared
        // flag.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the fragment in R.id.content_main and commits without a back-stack entry.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
