/*
 * Shows exercise 15, the last of this series: it fills the title and GIF from M3_4Activity's
 * static fields and counts down timeSerie seconds on a text view and a rotated progress bar. The
 * running timer reads isPaused and isCanceled on each tick and cancels itself once either is set,
 * keeping timeRemaining so continue can start a new timer. Only a back arrow is shown, leading to
 * P15, and the end of the countdown shows and speaks an end message, then loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.M3_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.timer.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private int duration; // Duración en segundos
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left at the last unpaused tick, and the starting point for the continue button; 0 until
     * a tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = M3_4Activity. ejercicio15;
        desc = M3_4Activity. desc15;
        gif = M3_4Activity. gif15;
        video = M3_4Activity. video15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Final locals that the info click lambda captures for the details screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Icon and a 100-pixel height on the ejer15 view.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(v1 -> {

            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);

            startActivity(intent);

        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie text that is not an integer makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(M3_4Activity. timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(v1 -> {

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // For example, 5600 ms saved gives a new 5600 ms timer that first shows 5.
            long millisInFuture = timeRemaining;
            new CountDownTimer(millisInFuture, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // duration 20 and 10000 ms left give 10000 / 200 = 50; the full 20000 ms
                        // give 100, falling to 0 at the end.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        // The tick after a flag is set cancels this timer and leaves the views and
                        // timeRemaining as they were.
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            if (sharedPref.getBoolean("voz", true)) {
                String s = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(s);
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();

            if (sharedPref.getBoolean("voz", true)) {
                String s = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(s);
            }
            isPaused = true;
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(view1 -> {
                    isPaused = true;
                    // isCanceled as well keeps the current timer from finishing and loading MFinal
                    // after P15 has been shown.
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz", true)) {
                        String s = getResources().getString(R.string.pausa);
                        String e = ejercicio;
                        ttsManager.initQueue(s + e);
                    }
                    loadFragment(new P15());
                }
        );


        ImageView right = view.findViewById(R.id.right);
        // No following exercise, so the forward arrow is hidden and MFinal is reached only when
        // the countdown ends.
        right.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners exist; they read ttsManager only when clicked, by which time
        // it is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long millisInFuture = duration * 1000; // Convertir segundos a milisegundos
        // Starts counting as soon as the view is built.
        new CountDownTimer(millisInFuture, 100) { // Actualizar cada 100 milisegundos

            @Override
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
        // Restarts the animation only; a paused countdown needs the continue button.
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
        // Pausing here lets the timer cancel itself at its next tick while the fragment is out of
        // the foreground.
        isPaused = true;
    }


    /**
     * Unlike the earlier exercises, this shows the end text and stops the GIF, speaks the end
     * string when "voz" is on (default true) after a whistle when "pito" is on (default true), and
     * moves to MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
             String s = getResources().getString(R.string.end);
            ttsManager.initQueue(s);
        }
        loadFragment(new MFinal());

    }


    /**
     * Replaces the content_main container's fragment; it needs the fragment attached so
     * getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
