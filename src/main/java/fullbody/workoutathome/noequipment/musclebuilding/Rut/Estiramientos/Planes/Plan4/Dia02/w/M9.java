/*
 * Runs the ninth exercise of the Dia02 routine as a timed screen, with title, description, GIF and
 * video taken from Dia02's static fields. A countdown of Dia02.timeSerie seconds updates a label
 * and a progress bar every 100 ms and records timeRemaining. The pause, info and lifecycle paths
 * only raise isPaused, so the timer cancels itself, and the continue button starts a new timer
 * from timeRemaining. The left button loads P9, while the right button and the natural end of the
 * countdown load P10, with optional speech and whistle cues controlled by the "voz" and "pito"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p.P9;

public class M9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Full countdown length in seconds; every progress value is a percentage of this, including
     * after a resume.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Shared by every timer this fragment starts: a true value on either flag makes the next tick
     * cancel that timer, and continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by unpaused ticks, so it holds the resume point; it is 0 until the first tick
     * runs.
     */
    private long timeRemaining = 0;
    /**
     * The listeners below use this, which is safe only because it is assigned before onCreateView
     * returns and any click can happen.
     */
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02.ejercicio09;desc = Dia02.desc09;gif = Dia02.gif09;video = Dia02.video09;
        ejercicioNext = Dia02.ejercicio10;

        TextView tt=(TextView) view.findViewById(R.id.titulo);
        tt.setText(ejercicio);

        gifImageView=(GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener, which needs final locals; desc here hides the field.
        final String titulo = ejercicio, desc = Dia02.desc09, gif0= Dia02.gif09, video0 = Dia02.video09;

        ImageView ejer1= (ImageView)view.findViewById(R.id.ejer9);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // A raw pixel height, not density-scaled.
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stops on its next tick and stays stopped after returning from the
                // detail screen until continue is tapped.
                isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif0);
                i.putExtra("video", video0);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView comeback = view.findViewById(R.id.continuar);
        comeback.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                final long finalTimeRemaining = timeRemaining;
                // The earlier timer cancelled itself, so resuming needs a fresh one counting only
                // the remainder, e.g. 8,200 ms if paused at 8.2 s.
                new CountDownTimer(finalTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 rather than by the remainder keeps the bar
                            // continuous. With duration 40 and 8,200 ms left, 8200 / 400 = 20.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause requests are honoured here, at most about one tick interval
                            // after the flag is set.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true when never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String voicetxt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voicetxt);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voicetxt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voicetxt);
                }
                isPaused = true;
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Raising both flags before replacing the fragment lets the old timer stop itself
                // on its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voicetxt = getResources().getString(R.string.pausa);
                    // Announces the current exercise name rather than a neighbouring one.
                    String voicetxt1 = ejercicio;
                    ttsManager.initQueue(voicetxt + voicetxt1);
                }

                loadFragment(new P9());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voicetxt = getResources().getString(R.string.pausa);
                    String voicetxt1 = ejercicioNext;
                    ttsManager.initQueue(voicetxt + voicetxt1);
                }

                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar visibly drains from the other side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The timer works in milliseconds; 45 seconds becomes 45,000.
        long duracion = duration * 1000; // duration is in seconds

        // Every 100 ms, the label shows millisUntilFinished / 1000 truncated, so 44,900 ms reads
        // 44.
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent left: with duration 45 and 22,500 ms remaining, 22500 / 450 = 50.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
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
        // Restarts only the GIF, for example after the detail screen; the countdown waits for
        // continue.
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
        // A stopped or backgrounded screen leaves the countdown paused until the user taps
        // continue.
        isPaused = true;
    }

    /**
     * Shared end step for both timers: zero the bar, optional whistle (default on), speak the next
     * exercise, then load P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}

        if(sharedPref.getBoolean("voz", true)){
            String voicetxt = getResources().getString(R.string.pausa);
            String voicetxt1 = ejercicioNext;
            ttsManager.initQueue(voicetxt + voicetxt1);
        }

        loadFragment(new P10());
    }

    /**
     * Replaces the content of R.id.content_main. It needs an attached fragment because
     * getActivity() is dereferenced, and commit() applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
