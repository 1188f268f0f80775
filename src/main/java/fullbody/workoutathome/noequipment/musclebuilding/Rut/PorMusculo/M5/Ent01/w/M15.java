/*
 * Shows the timed screen for exercise 15, which has no following exercise. It reads its data from
 * static fields of M5_1Activity, shows title and animation, and counts down timeSerie seconds into
 * the timer text and progress bar. Buttons and lifecycle callbacks stop the countdown through the
 * isPaused and isCanceled flags, and the continue button restarts it from timeRemaining. The right
 * arrow is hidden. When the countdown ends, the screen shows and speaks the end string, then
 * loadFragment replaces it with MFinal. The left arrow loads P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.exercise.MFinal;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    String desc, gif, video;
    /**
     * Only the current exercise name is kept, since no next exercise is announced from this
     * screen.
     */
    String ejercicio;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds from M5_1Activity.timeSerie. It must be positive because ticks divide by duration *
     * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only by the left arrow and cleared only by the continue button. Either flag makes the
     * next tick cancel its timer.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value shown, 0 before the first tick. It is the length of the timer
     * started by the continue button.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads slot 15. M5_1Activity must have filled these fields before this fragment is
        // created.
        ejercicio = M5_1Activity.ejercicio15;
        desc = M5_1Activity.desc15;
        gif = M5_1Activity.gif15;
        video = M5_1Activity.video15;

        TextView txtTit = rootView.findViewById(R.id.titulo);
        txtTit.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Highlights the ejer15 icon with a height of 100 pixels, set before the view is laid out.
        ImageView ej = rootView.findViewById(R.id.ejer15);
        ej.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ej.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before DetailActCls opens keeps the countdown stopped until the continue
                // button is pressed.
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
        // Throws NumberFormatException if timeSerie is null or not a whole number.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, paused with 4,560 ms left, the new timer counts 4,560 ms and shows
                // 4.
                long millisInFuture = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 60, 30,000 ms left gives 30000 / 600 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling inside the tick keeps timeRemaining at the last value
                            // shown.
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
                // The running timer cancels at its next tick and leaves timeRemaining for the
                // continue button.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stops the running timer at its next tick, so its onFinish cannot load MFinal
                // after P15 replaces this screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textoVoz);
                }

                P15 secondFragment = new P15();
                loadFragment(secondFragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // With GONE the arrow takes no space and cannot be tapped, so the only ways forward are
        // the countdown's end.
        right.setVisibility(View.GONE);



        // Inicializar el ProgressBar y el TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        // Mirrors the bar so it empties from the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created after the listeners but before the countdown, whose onFinish speaks through it.
        ttsManager.init(getContext());

        // Configurar el CountDownTimer
        long millisInFuture = duration * 1000;
        // The first countdown runs the full duration, for example 40 s = 40,000 ms at 100 ms
        // intervals.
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
        // onStart restarts only the animation, so the countdown waits for the continue button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Acciones a realizar al finalizar el tiempo

        progressBar.setProgress(0);
        // The end string replaces the seconds in the timer text and the animation is stopped
        // before moving on.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // pito and voz both default to on when never saved.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textoVoz = getResources().getString(R.string.end);
            ttsManager.initQueue(textoVoz);
        }

        // MFinal replaces this screen here, where M13 and M14 load the next exercise's screen.
        MFinal secondFragment = new MFinal();
        loadFragment(secondFragment);

    }

    /**
     * Puts the fragment into content_main without a back stack entry. It needs an attached
     * fragment because of getActivity().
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
