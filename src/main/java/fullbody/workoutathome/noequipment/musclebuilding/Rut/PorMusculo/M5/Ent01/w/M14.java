/*
 * Drives the timed screen for exercise 14. onCreateView takes the exercise data from static fields
 * of M5_1Activity, fills the title and animation, and starts a countdown of timeSerie seconds
 * whose ticks write the seconds left and a progress value. Pause, info, onPause and the arrows set
 * shared flags that make the active timer cancel itself. The continue button starts a replacement
 * timer from timeRemaining, the last recorded value. When the countdown runs out or an arrow is
 * pressed, loadFragment puts P15 or P14 into the activity's content_main container.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.p.P15;

public class M14 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Passed unchanged to DetailActCls as the titulo, desc, gif and video extras.
     */
    String desc, gif, video;
    String ejercicio, ejercicioNext;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds parsed from M5_1Activity.timeSerie. The progress formula divides by duration *
     * 10, so zero is not allowed.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons and lowered only by the continue button. Like isPaused, it
     * makes the next tick cancel its timer.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every tick that reaches the screen. It is 0 until the first such tick, and the
     * continue button uses it as the length of the next timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 14 is the exercise shown here and slot 15 the next one. M5_1Activity must have set
        // them before this fragment builds its view.
        ejercicio = M5_1Activity.ejercicio14;
        desc = M5_1Activity.desc14;
        gif = M5_1Activity.gif14;
        video = M5_1Activity.video14;
        ejercicioNext = M5_1Activity.ejercicio15;

        TextView txtTit = rootView.findViewById(R.id.titulo);
        txtTit.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Highlights this exercise's ejer14 icon with a height of 100 pixels, set before the first
        // layout pass.
        ImageView ej = rootView.findViewById(R.id.ejer14);
        ej.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ej.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is paused before DetailActCls opens, and onPause keeps it paused.
                // Only the continue button restarts it.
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
        // A null or non-numeric timeSerie makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared so the new timer's ticks update the screen rather than
                // cancelling it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, with 8,700 ms recorded at the pause, the replacement timer counts
                // 8,700 ms down and first shows 8.
                long millisInFuture = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45, 45,000 ms left gives 45000 / 450 = 100, and 9,000
                            // ms left gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer cancels itself here, which leaves timeRemaining at the
                            // last value shown.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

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
                // The flag alone stops the countdown: the running timer cancels at its next tick
                // and timeRemaining keeps the value the continue button resumes from.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the running timer at its next tick so its onFinish, which loads P15,
                // cannot follow the move to P14.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textoVoz);
                }

                P14 secondFragment = new P14();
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
                    // Announces the next exercise's name before loading P15, the same target the
                    // countdown reaches at its end.
                    String textoVoz = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textoVoz);
                }

                P15 secondFragment = new P15();
                loadFragment(secondFragment);
            }
        });



        // Inicializar el ProgressBar y el TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it drains from the other side.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // The listeners above read the ttsManager field only when clicked, so creating it here is
        // early enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar el CountDownTimer
        long millisInFuture = duration * 1000;
        // The first countdown covers the full duration, for example 20 s = 20,000 ms at 100 ms
        // intervals. Its ticks rely on progressBar and textView, which are assigned just above.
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
        // Stops the countdown when the fragment leaves the foreground. onStart resumes only the
        // animation.
        isPaused = true;
    }

    /**
     * Empties the bar and whistles when pito is on. It speaks pausa plus the next exercise's name
     * when voz is on, then loads P15. Both preferences default to on.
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

        P15 secondFragment = new P15();
        loadFragment(secondFragment);

    }

    /**
     * Swaps the given fragment into content_main without a back stack entry, so Back does not
     * return to this screen. getActivity() requires the fragment to be attached.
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
