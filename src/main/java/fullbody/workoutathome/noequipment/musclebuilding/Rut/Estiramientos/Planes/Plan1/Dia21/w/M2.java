/*
 * Runs one timed exercise screen. It shows the second exercise from Dia21's static fields, loads
 * its gif with Glide, and starts a countdown of Dia21.timeSerie seconds as soon as the view is
 * built. Each tick updates a seconds label and a flipped progress bar, and records the time left
 * in timeRemaining. Pause, info, the arrows and onPause only set flags, and the timer cancels
 * itself on the next tick that sees one; continue builds a fresh timer from timeRemaining. A
 * finished countdown or the right arrow swaps in a P3 fragment, and the left arrow swaps in a P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p.P3;

public class M2 extends Fragment {
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Exercise length in whole seconds. It sizes the first timer and divides every progress value,
     * so it must be above zero.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String desc,ejercicio,ejercicioNext,gif,video;
    private GifImageView gifImageView;

    /**
     * Checked on each tick: when set, the timer cancels itself instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that updated the screen. Continue restarts from here, and
     * the value stays 0 until such a tick.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio =   Dia21.ejercicio02;
        desc =   Dia21.desc02;
        gif =   Dia21.gif02;
        video =   Dia21.video02;
        // The next exercise's name is kept for the cue spoken when this screen moves on.
        ejercicioNext = Dia21.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio ;
        final String des = desc ;
        final String ima = gif;
        final String vid = video;

        ImageView herramientas = view.findViewById(R.id.ejer2);
        herramientas.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = herramientas.getLayoutParams();
        // Height in pixels, written into the existing params before the view is first laid out.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing first makes the running timer cancel on its next tick. Returning from
                // the detail screen does not resume it; only continue does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", ima);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie is a plain integer string.
        duration = Integer.parseInt(Dia21.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Time left as a share of the full length: with duration 30, 15000 ms
                            // gives 15000 / 300 = 50, and 30000 ms gives 100.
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
                };

                timer.start();

                // The "voz" preference defaults to true, so cues are spoken until it is stored as
                // false.
                if (sharedPref.getBoolean("voz", true) ) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true) ) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting both flags makes the current timer cancel itself on its next tick
                // instead of running on behind the new fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) ) {
                    String sn_pausa = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by this screen's own exercise name.
                    ttsManager.initQueue(sn_pausa+ejercicio);
                }

                loadFragment(new P2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) ) {
                    String sn_pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_pausa+ejercicioNext);
                }

                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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
        };

        // Started only after textView, progressBar and ttsManager are assigned, because onTick and
        // onCountdownFinish use them.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; a countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Makes the countdown cancel on its next tick once the fragment is no longer in the
        // foreground.
        isPaused = true;
    }

    /**
     * Runs from either timer's onFinish. It empties the bar, whistles when "pito" (default true)
     * is set, speaks the next exercise when "voz" is set, then moves on to a new P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true) ) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true) ) {
            String sn_pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sn_pausa+ejercicioNext);
        }

        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the activity's content_main container. getActivity() is
        // dereferenced, so the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
