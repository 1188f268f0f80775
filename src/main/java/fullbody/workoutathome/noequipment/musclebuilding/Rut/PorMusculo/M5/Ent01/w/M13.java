/*
 * Runs one timed exercise screen. onCreateView copies the exercise's title, description, animation
 * and video from static fields of M5_1Activity, shows them, and starts a countdown of timeSerie
 * seconds that refreshes the timer text and progress bar on each tick. The buttons and lifecycle
 * callbacks share isPaused, isCanceled and timeRemaining. Setting either flag makes a running
 * timer cancel itself at its next tick, and the continue button starts a new timer from
 * timeRemaining. Ending the countdown or pressing an arrow calls loadFragment, which swaps in P14
 * or P13 with an optional whistle and spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.M5_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.p.P14;

public class M13 extends Fragment {

    private GifImageView gifImageView;
    String desc, gif, video;
    String ejercicio, ejercicioNext;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds. Each tick divides by duration * 10, so it must be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, by onPause and by both arrows. A tick that sees it true
     * cancels its own timer instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen, used as the new timer's length
     * when the continue button is pressed. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // M5_1Activity must have filled these static fields before this fragment is created. Entry
        // 13 is this exercise and entry 14 is the one after it.
        ejercicio = M5_1Activity.ejercicio13;
        desc = M5_1Activity.desc13;
        gif = M5_1Activity.gif13;
        video = M5_1Activity.video13;
        ejercicioNext = M5_1Activity.ejercicio14;

        TextView txtTit = rootView.findViewById(R.id.titulo);
        txtTit.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Marks this exercise's ejer13 icon in the layout. The height of 100 is in pixels and is
        // set before the view is first laid out.
        ImageView ej = rootView.findViewById(R.id.ejer13);
        ej.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ej.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused stops the countdown while DetailActCls is shown. The user
                // resumes with the continue button.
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
        final String timeSerie = M5_1Activity.timeSerie;
        // parseInt throws NumberFormatException when timeSerie is null or not a whole number,
        // which ends onCreateView before any timer starts.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last shown tick. For example, paused with 12,340 ms left, the
                // new timer runs 12,340 ms and shows 12.
                long millisInFuture = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of duration. With duration 30, 15,000 ms
                            // left gives 15000 / 300 = 50, and the full 30,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // cancel() is called from inside the tick, so timeRemaining keeps the
                            // value of the last tick that ran normally.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // The voz preference counts as on when it has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoVoz);
                }

            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoVoz);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer at its next tick, so its onFinish, which would
                // load P14, is not reached after P13 replaces this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by this exercise's own name.
                    String textoVoz = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textoVoz);
                }

                P13 secondFragment = new P13();
                loadFragment(secondFragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textoVoz);
                }

                P14 secondFragment = new P14();
                loadFragment(secondFragment);
            }
        });



        // Inicializar el ProgressBar y el TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar is drawn mirrored, so it empties toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Assigning ttsManager after the listeners were set is enough, because they read the field
        // only when clicked, after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar el CountDownTimer
        long millisInFuture = duration * 1000;
        // The first timer runs the full duration, for example 30 s = 30,000 ms with a 100 ms
        // interval. It starts last because its callbacks use progressBar, textView and ttsManager.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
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
        // onStart restarts only the animation, so after returning to the screen the countdown
        // stays stopped until the continue button is pressed.
        isPaused = true;
    }

    /**
     * Clears the bar and plays the whistle if pito is on (default on). It speaks the pausa string
     * plus the next exercise's name if voz is on, then moves to P14.
     */
    private void onCountdownFinish() {
        // Acciones a realizar al finalizar el tiempo

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textoVoz = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textoVoz);
        }

        P14 secondFragment = new P14();
        loadFragment(secondFragment);

    }

    /**
     * Replaces the content of the host activity's content_main container without a back stack
     * entry, so Back does not return here. It needs the fragment attached because it calls
     * getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el administrador de fragmentos
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplazar el fragmento actual por el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Realizar la transacción
        fragmentTransaction.commit();
    }

}
