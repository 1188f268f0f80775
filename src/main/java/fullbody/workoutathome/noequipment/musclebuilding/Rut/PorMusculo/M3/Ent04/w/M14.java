/*
 * Drives the screen for exercise 14: the texts, GIF and video come from M3_4Activity's static
 * fields, the GIF is loaded with Glide, and a countdown of timeSerie seconds is shown as whole
 * seconds and as a bar value. Pausing works through the isPaused and isCanceled flags, which the
 * running timer checks on each tick before cancelling itself, and through timeRemaining, from
 * which continue builds a new timer. Finishing the countdown or pressing the right arrow leads to
 * P15, while the left arrow leads to P14, each optionally with a spoken cue.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P15;

public class M14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private int duration; // Duración en segundos
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every tick that runs unpaused; it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = M3_4Activity. ejercicio14;
        desc = M3_4Activity. desc14;
        gif = M3_4Activity. gif14;
        video = M3_4Activity. video14;

        // Name of exercise 15, announced before going forward.
        ejercicioNext= M3_4Activity.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info lambda as fixed values for the details screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Height 100 is in pixels, as LayoutParams heights are.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(v1 -> {

            gifImageView.stopAnimation();
            // Opening the details pauses the countdown; the live timer cancels itself on its next
            // tick, and continue resumes it.
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);

            startActivity(intent);

        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer text.
        duration = Integer.parseInt(M3_4Activity. timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(v1 -> {

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // With 8300 ms saved, the new timer counts 8300 ms and first shows 8.
            long millisInFuture = timeRemaining;
            new CountDownTimer(millisInFuture, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Time left divided by duration * 10 gives the bar value: duration 40 and
                        // 20000 ms give 20000 / 400 = 50, and the full 40000 ms give 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        // Reached on the first tick after a flag is set; this tick leaves the
                        // text, the bar and timeRemaining unchanged.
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
            // Only the flag changes; the running timer stops at its next tick and keeps the time
            // left for continue.
            isPaused = true;
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(view1 -> {
                    isPaused = true;
                    // Cancelling keeps the old timer from calling onCountdownFinish, which would
                    // load P15 after P14 is shown here.
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz", true)) {
                        String s = getResources().getString(R.string.pausa);
                        String e = ejercicio;
                        // Speaks the pause string joined to this exercise's own name, not the next
                        // one.
                        ttsManager.initQueue(s + e);
                    }
                    loadFragment(new P14());
                }
        );


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(view1 -> {
                    isPaused = true;
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz", true)) {
                        String s = getResources().getString(R.string.pausa);
                        String e = ejercicioNext;
                        ttsManager.initQueue(s + e);
                    }
                    loadFragment(new P15());
                }
        );


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Set after the click listeners are built; each listener reads ttsManager only at click
        // time, so it is ready by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long millisInFuture = duration * 1000; // Convertir segundos a milisegundos
        // This first timer starts as soon as the view is built, with no press on continue.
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
        // Restarts the GIF only; isPaused stays as it was, so a paused countdown is not resumed.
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
        // Leaving the foreground sets isPaused, so the timer cancels at its next tick and
        // timeRemaining keeps the time left.
        isPaused = true;
    }


    /**
     * Zeroes the bar, plays the whistle when "pito" is on and speaks the pause text plus the next
     * name when "voz" is on (each defaults to true), then loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.pausa);
            String e = ejercicioNext;
            ttsManager.initQueue(s + e);
        }
        loadFragment(new P15());

    }


    /**
     * Swaps the given fragment into content_main without adding to the back stack; the fragment
     * must be attached for getActivity() to be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
