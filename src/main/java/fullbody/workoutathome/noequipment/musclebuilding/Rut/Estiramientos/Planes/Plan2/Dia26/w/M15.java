/*
 * Shows the last timed exercise, from Dia26's fields numbered 15, and counts down Dia26.timeSerie
 * seconds. It works like the earlier steps: isPaused, isCanceled and timeRemaining are shared
 * between the buttons and the timers, so pausing cancels the running timer on its next tick and
 * continue restarts from the saved remainder. There is no next exercise, so the right button is
 * hidden. onCountdownFinish shows and speaks the end text and loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p.P15;

public class M15 extends Fragment {

    /**
     * Unlike the earlier steps there is no ejercicioNext, because nothing follows this exercise.
     */
    String gif,desc,ejercicio,video;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every timer cancels itself on the first tick that sees this true. Continue is the only place
     * it is reset.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last unpaused tick. It starts at 0, is only written in onTick, and
     * seeds the timer that continue creates.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia26.ejercicio15;
        desc = Dia26.desc15;
        gif = Dia26.gif15;
        video = Dia26.video15;

        TextView tvtitulo = view.findViewById(R.id.titulo);
        tvtitulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final snapshots captured by the info listener for the detail screen extras.
        final String titulo = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The ejer15 icon gets a fixed height of 100 pixels, set before the view is first laid
        // out.
        ejer.getLayoutParams().height = 100;

        LinearLayout verdetalle = view.findViewById(R.id.info);
        verdetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is paused while DetailActCls is shown. On return, onStart restarts
                // only the GIF, and the timer waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent quickintent = new Intent(getContext(), DetailActCls.class);
                quickintent.putExtra("titulo", titulo);
                quickintent.putExtra("desc", desc1);
                quickintent.putExtra("gif", gif1);
                quickintent.putExtra("video", video1);
                startActivity(quickintent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a nonzero integer: parseInt throws on other text, and the
        // progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continue starts its timer from the last saved remainder, so the countdown
                // carries on instead of restarting.
                long timeRemainingMillis = timeRemaining;

                new CountDownTimer(timeRemainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Each percent of the full run is duration * 10 milliseconds. With
                            // duration 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping here leaves timeRemaining at the last unpaused value, ready
                            // for continue.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true and is re-read on each click.
                boolean getvoz = sharedPref.getBoolean("voz", true);
                if (getvoz) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean getvoz = sharedPref.getBoolean("voz", true);
                if (getvoz) {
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
                // Raising both flags makes the running timer cancel on its next tick before this
                // exercise's P15 replaces the fragment.
                isPaused = true;
                isCanceled = true;

                boolean getvoz = sharedPref.getBoolean("voz", true);
                if (getvoz) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }

                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // GONE hides the right button and frees its layout space, since no exercise follows this
        // one.
        right.setVisibility(View.GONE);

        // Inicialización del ProgressBar y el TextView
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The manager must be ready before the first timer runs, because onCountdownFinish and the
        // buttons speak through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        // The first timer writes to textView and progressBar on every tick, so both are looked up
        // above it. durationMillis is duration times 1000.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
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
        isPaused = true;
    }

    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // Besides emptying the bar, the last step shows the end text and stops the GIF, because no
        // further exercise follows.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // The whistle and the end announcement are queued before the fragment is replaced, while
        // its context and resources are still reachable.
        boolean getpito = sharedPref.getBoolean("pito", true);
        if (getpito){
            SoundPool.playWhistle(getContext());
        }

        boolean getvoz = sharedPref.getBoolean("voz", true);
        if (getvoz){
            String pausa = getResources().getString(R.string.end);
            ttsManager.initQueue(pausa);
        }

        // MFinal replaces this fragment instead of another exercise step.
        loadFragment(new MFinal());

    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached so getActivity() is non-null. commit schedules the
        // swap of content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
