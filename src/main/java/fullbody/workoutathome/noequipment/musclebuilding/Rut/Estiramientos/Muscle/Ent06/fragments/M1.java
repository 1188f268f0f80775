package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p.P2;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act.*;

/**
 * First exercise screen. It runs a countdown of the series time, speaks cues when voice is
 * enabled, and moves on to the next screen when the countdown ends or is skipped.
 */
public class M1 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String desc;
    String gif;
    String video;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the current countdown, saved on each tick so that Continue can restart
     * from that point after a pause.
     */
    private long timeRemaining=0;
    String ejercicio;
    String ejercicioNext;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The screen's content is fixed to exercise one; the next exercise's name is used only in
        // the spoken cue.
        ejercicio = ejercicio01;
        desc = desc01;
        gif = gif01;
        video = video01;
        ejercicioNext = ejercicio02;

        TextView tittle = view.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // The fixed size is in pixels, not dp.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height= 100;



        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the timer; the next tick sees the flag and
                // cancels the countdown.
                isPaused = true;

                Intent intent = new android.content.Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The series time must be a whole number of seconds written as text; any other value
        // throws here.
        duration = Integer.parseInt(timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming creates a fresh timer from the saved remainder. The old one has already
                // cancelled itself, because pausing set the flag before this click.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long startTimeMillis = timeRemaining;
                new CountDownTimer(startTimeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress bar runs from 100 down to 0. For example, a 30 s series
                            // with 15000 ms left gives 15000 / 300 = 50. A series time of 0 would
                            // divide by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice cues default to on when the setting has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String peti= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(peti);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String peti= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(peti);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String peti= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(peti);
                }
                isPaused = true;
            }
        });
        // Skipping sets the cancel flag so the running timer stops at its next tick and does not
        // call the finish step a second time.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa= getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa+ejercicioNext);
                }
                Fragment f = new P2();
                loadFragment(f);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so that it drains in the opposite direction as the count falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The speech manager must exist before any click handler uses it. The handlers are set
        // earlier in this method but can only run after it returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds. The product is computed in int before widening, which
        // is fine for normal series lengths.
        long startTimeMillis = duration * 1000;

        new CountDownTimer(startTimeMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {

                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));


                    int progress = (int) (millisUntilFinished / (duration * 10));


                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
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
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, so it cancels on the next tick and does not
        // finish in the background.
        isPaused = true;

    }

    /**
     * Runs only when the timer reaches zero uninterrupted. It plays the whistle if enabled,
     * announces the rest and the next exercise, and then moves to the next screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa+ejercicioNext);
        }
        Fragment f = new P2();
        loadFragment(f);
    }



    /**
     * Replaces this fragment in the activity's container. getActivity must not be null, so this
     * must not be called after the fragment is detached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
