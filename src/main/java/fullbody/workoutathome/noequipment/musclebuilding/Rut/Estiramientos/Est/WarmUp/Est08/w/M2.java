/*
 * Runs one timed exercise screen of the Est08 warm-up. It shows the exercise stored at index 02 of
 * WaEnt08's static fields, plays its GIF and counts down WaEnt08.timeSerie seconds on a text label
 * and a progress bar. The pause, continue, info, previous and next controls and onPause work
 * through the shared isPaused, isCanceled and timeRemaining fields. A running timer cancels itself
 * on the first tick that sees either flag, and continue starts a new timer from the last recorded
 * remaining time. A finished countdown or the next button replaces this fragment with P3, previous
 * loads P2, and the spoken cues and whistle depend on the "voz" and "pito" preferences, both
 * defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p.P3;

public class M2 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Series length in seconds, parsed from WaEnt08.timeSerie; it also sets the divisor that turns
     * remaining time into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; every timer reads it on each tick and cancels
     * itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the previous and next buttons and cleared again by continue; it stops a timer the
     * same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that got past the flag check; continue restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String video;
    String gif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Get the exercise data from WaEnt08
        ejercicio = WaEnt08.ejercicio02;
        desc = WaEnt08.desc02;
        gif = WaEnt08.gif02;
        video = WaEnt08.video02;
        // The name of the following exercise, spoken when moving forward to P3.
        ejercicioNext = WaEnt08.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif string into the GifImageView, whose animation onStart
        // and the buttons then start and stop.
        Glide.with(this).load(gif).into(gifImageView);

        //Attach data to each information reference
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView infoimg = view.findViewById(R.id.ejer2);

        infoimg.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = infoimg.getLayoutParams();
        // Sets the height in pixels on the existing layout params, before the view is first laid
        // out.
        params.height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening details pauses the countdown, which stops on its next tick; nothing resumes it
        // on return except the continue button. The intent carries the copies titu, des, g and v
        // taken above.
        linearLayout.setOnClickListener(v1 -> {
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string; the
        // first timer's total of duration * 1000 shows the value is in seconds.
        duration = Integer.parseInt(WaEnt08.timeSerie);

        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(v12 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false; // Reinicializar la bandera al continuar la cuenta regresiva
            // Resumes from timeRemaining with ticks every 100 ms; its tick and finish logic match
            // the initial timer below.
            new CountDownTimer(timeRemaining, 100) {

                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                        return;
                    }
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps remaining time onto 0 to 100 of the full series, e.g. duration 30 gives
                    // a divisor of 300, so 30000 ms yields 100 and 15000 ms yields 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored only after the flag check, so a pause leaves the value that was last
                    // shown.
                    timeRemaining = millisUntilFinished;
                }

                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            // The cue goes to ttsManager, which is assigned further down in onCreateView, before
            // any click can be delivered.
            if (sharedPref.getBoolean("voz",true)) {
                String continuo = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(continuo);
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(v13 -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz",true)) {
                String pause = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(pause);
            }
            // The timer is not cancelled directly here; it stops itself on its next tick when it
            // reads this flag.
            isPaused = true;
        });

        ImageView left = view.findViewById(R.id.left);
        // Sets both flags so the running timer cancels itself instead of counting on. It announces
        // this fragment's own exercise name and loads P2.
        left.setOnClickListener(v14 -> {
            isPaused = true;
            isCanceled = true; // Activar la bandera de cancelación
            if (sharedPref.getBoolean("voz",true)) {
                String pause = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pause + ejercicio);
            }
            loadFragment(new P2());
        });

        ImageView right = view.findViewById(R.id.right);
        // Same as previous, but it announces ejercicioNext and loads P3, the same destination as a
        // finished countdown.
        right.setOnClickListener(v15 -> {
            isPaused = true;
            isCanceled = true; // Activar la bandera de cancelación
            if (sharedPref.getBoolean("voz",true)) {
                String pause = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pause + ejercicioNext);
            }
            loadFragment(new P3());
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress value drains the bar from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached; they read the field only when clicked, so they
        // use this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown covers the full series (duration * 1000 ms, 100 ms ticks) and starts
        // as soon as the view is built.
        new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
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
        // Leaving the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, optionally whistles and announces ejercicioNext, then moves on to P3.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String next = getResources().getString(R.string.pausa);
                ttsManager.initQueue(next + ejercicioNext);
        }
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() supplies the fragment manager;
        // the given fragment replaces whatever content_main holds.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
