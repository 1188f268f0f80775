/*
 * Runs one timed step of the Dia02 routine using the eighth exercise's title, description, GIF and
 * video, read from Dia02's static fields. It shows the GIF with Glide and starts a countdown of
 * Dia02.timeSerie seconds that drives a timer label and a progress bar. The pause button, the info
 * screen and onPause only set isPaused, and the running timer cancels itself on its next tick. The
 * continue button then starts a fresh timer from the saved timeRemaining. The left button replaces
 * this fragment with P8, while the right button and the end of the countdown both replace it with
 * P9, each spoken through text-to-speech when the "voz" preference is on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p.P9;

public class M8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds in one full countdown, parsed from Dia02.timeSerie; also the base of the progress
     * percentage in both timers.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * isPaused makes any running timer stop itself while keeping timeRemaining, so continue can
     * resume; isCanceled is also set when leaving for another exercise, so both flags must be
     * cleared before a new timer can tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it stays 0 until the first such
     * tick.
     */
    private long timeRemaining = 0;
    /**
     * Assigned near the end of onCreateView, after the listeners that use it are registered; this
     * works because clicks can only arrive once onCreateView has returned.
     */
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02.ejercicio08;desc = Dia02.desc08;gif = Dia02.gif08;video = Dia02.video08;
        ejercicioNext = Dia02.ejercicio09;

        TextView tt=(TextView) view.findViewById(R.id.titulo);
        tt.setText(ejercicio);

        gifImageView=(GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the info listener's anonymous class capture them; this local desc
        // shadows the field of the same name.
        final String titulo = ejercicio, desc = Dia02.desc08, gif0= Dia02.gif08, video0 = Dia02.video08;

        ImageView ejer1= (ImageView)view.findViewById(R.id.ejer8);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Layout heights are in pixels, so this icon is 100 px tall whatever the screen density.
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the exercise, and onPause sets the flag again.
                // After returning, the GIF restarts in onStart but the countdown waits for
                // continue.
                gifImageView.stopAnimation();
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
                // A new timer object is needed because the old one cancelled itself on seeing
                // isPaused. It runs only the time left: pausing at 12,400 ms resumes with 12,400
                // ms.
                new CountDownTimer(finalTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first timer, still based on the full
                            // duration, so the bar resumes where it stopped instead of refilling.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The pause flags do not stop the timer directly; they are noticed
                            // here, within about 100 ms, and the timer stops itself.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken cue comes after the restart; "voz" defaults to true, so voice is on
                // unless the user has turned it off.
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
                // Both flags are set before the swap so this fragment's timer cancels itself on
                // its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voicetxt = getResources().getString(R.string.pausa);
                    // Going back announces this fragment's own exercise name, after the pausa
                    // text.
                    String voicetxt1 = ejercicio;
                    ttsManager.initQueue(voicetxt + voicetxt1);
                }

                loadFragment(new P8());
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

                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar empty from the opposite end as progress falls from 100 toward
        // 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converted to milliseconds for the timer; 30 becomes 30,000.
        long duracion = duration * 1000; // duration is in seconds

        // Ticks every 100 ms. The label shows whole seconds by integer division, so 29,950 ms
        // shows 29.
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is milliseconds per percent. With duration 30 and 15,000 ms
                    // left, 15000 / 300 = 50.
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
        // Leaving the screen pauses the countdown, and nothing here resumes it automatically.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It empties the bar, plays the whistle when "pito" is
     * on (default true), speaks the next exercise and moves on to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}

        if(sharedPref.getBoolean("voz", true)){
            String voicetxt = getResources().getString(R.string.pausa);
            String voicetxt1 = ejercicioNext;
            ttsManager.initQueue(voicetxt + voicetxt1);
        }

        loadFragment(new P9());
    }

    /**
     * Swaps whatever is in R.id.content_main for the given fragment. getActivity() must be
     * non-null, so this works only while attached, and commit() schedules the change rather than
     * applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
