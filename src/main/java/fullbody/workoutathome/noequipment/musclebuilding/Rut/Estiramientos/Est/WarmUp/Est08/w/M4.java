/*
 * Runs one timed exercise screen of the Est08 warm-up for the exercise at index 04 of WaEnt08's
 * static fields. It displays the name, plays the GIF and counts down WaEnt08.timeSerie seconds on
 * a label and a progress bar. The controls and onPause share the isPaused, isCanceled and
 * timeRemaining fields. A running timer cancels itself on the first tick that sees a set flag, and
 * continue restarts counting from the stored remaining time. Completion or the next button
 * replaces this fragment with P5, previous loads P4, and spoken cues and the whistle follow the
 * "voz" and "pito" preferences, both defaulting to true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p.P5;

public class M4 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Series length in seconds from WaEnt08.timeSerie; it also feeds the divisor for the progress
     * value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; every timer tests it each tick and cancels
     * itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by previous and next, reset by continue; it ends a timer the same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last tick that passed the flag check; the resume point for
     * continue.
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
        ejercicio = WaEnt08.ejercicio04;
        desc = WaEnt08.desc04;
        gif = WaEnt08.gif04;
        video = WaEnt08.video04;
        // The following exercise's name, spoken when moving on to P5.
        ejercicioNext = WaEnt08.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the GIF from the gif string into the view animated by onStart and the
        // buttons.
        Glide.with(this).load(gif).into(gifImageView);

        //Attach data to each information reference
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView infoimg = view.findViewById(R.id.ejer4);

        infoimg.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = infoimg.getLayoutParams();
        // A pixel height applied to the existing layout params before the view is laid out.
        params.height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening details pauses the countdown, which stops on its next tick; only continue
        // restarts it. The intent carries the copies titu, des, g and v.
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
        // A non-integer timeSerie makes Integer.parseInt throw NumberFormatException; the timer
        // total of duration * 1000 shows the unit is seconds.
        duration = Integer.parseInt(WaEnt08.timeSerie);

        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(v12 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false; // Reinicializar la bandera al continuar la cuenta regresiva
            // Continues from timeRemaining with 100 ms ticks, using the same tick and finish logic
            // as the initial timer.
            new CountDownTimer(timeRemaining, 100) {

                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                        return;
                    }
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as 0 to 100 of the series, e.g. with duration 40 the divisor
                    // is 400, so 40000 ms gives 100 and 10000 ms gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Written after the flag check, so a pause retains the last shown value.
                    timeRemaining = millisUntilFinished;
                }

                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            // ttsManager gets its instance later in onCreateView, before any click is delivered.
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
            // The timer is not cancelled here; it ends itself on its next tick after reading this
            // flag.
            isPaused = true;
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are set so the running timer cancels itself rather than counting on. It
        // announces this fragment's own exercise and loads P4.
        left.setOnClickListener(v14 -> {
            isPaused = true;
            isCanceled = true; // Activar la bandera de cancelación
            if (sharedPref.getBoolean("voz",true)) {
                String pause = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pause + ejercicio);
            }
            loadFragment(new P4());
        });

        ImageView right = view.findViewById(R.id.right);
        // As with previous, but it announces ejercicioNext and loads P5, the same target as a
        // completed countdown.
        right.setOnClickListener(v15 -> {
            isPaused = true;
            isCanceled = true; // Activar la bandera de cancelación
            if (sharedPref.getBoolean("voz",true)) {
                String pause = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pause + ejercicioNext);
            }
            loadFragment(new P5());
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the shrinking progress value drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Set after the listeners are registered; they look up the field on click, so they reach
        // this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The initial countdown spans the whole series (duration * 1000 ms, 100 ms ticks) and
        // begins immediately.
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
        // Restarts just the GIF; a countdown halted by onPause stays halted until continue.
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
        // Moving to the background pauses the countdown through the shared flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, optionally whistles and announces ejercicioNext, then moves to P5.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String next = getResources().getString(R.string.pausa);
                ttsManager.initQueue(next + ejercicioNext);
        }
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Works only while attached, since getActivity() supplies the fragment manager; whatever
        // content_main shows is replaced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
