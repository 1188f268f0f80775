/*
 * Runs the countdown screen for the twelfth exercise of Dia02, taking its name, description,
 * animation and video from static Dia02 fields. The series length comes from Dia02.timeSerie and
 * drives a seconds label and a progress bar. The isPaused and isCanceled flags are read on every
 * tick of both timers and written by the buttons and onPause. A tick that finds either flag set
 * cancels its timer, and timeRemaining holds the resume point for continue. Back switches to P12,
 * while next or the end of the count switch to P13, via loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p.P13;

public class M12 extends Fragment {
    /**
     * Set from Dia02 in onCreateView; ejercicioNext names the thirteenth exercise and is only used
     * for speech.
     */
    String ejercicio, desc, gif, ejercicioNext, video;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per series. It defines the first timer and the progress scaling.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager =null;
    /**
     * isPaused comes from pause, info and onPause; back and next also set isCanceled. Continue
     * clears both, and a tick seeing either one cancels its timer.
     */
    private boolean isPaused=false,isCanceled=false;
    /**
     * Milliseconds left at the last accepted tick, which is where continue resumes. It is zero
     * before any tick.
     */
    private long timeRemaining = 0l;

    /**
     * Empty public constructor, needed when the fragment manager re-instantiates the fragment.
     */
    public M12() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia02.ejercicio12;
        desc = Dia02.desc12;
        gif = Dia02.gif12;
        video = Dia02.video12;
        ejercicioNext = Dia02.ejercicio13;
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Copies captured by the info listener, fixed at view creation.
        String titulos = ejercicio;
        String descs = desc;
        String gifs = gif;
        String videos = video;
        ImageView imageView = root.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout params are in pixels, so the height is 100 px.
        imageView.getLayoutParams().height = 100;
        LinearLayout infoButton = root.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen pauses the count, and it stays paused after returning until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulos);
                intent.putExtra("desc",descs);
                intent.putExtra("gif",gifs);
                intent.putExtra("video", videos);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException on a non-integer string. Zero would make
        // the progress divisor zero, so the first tick would throw ArithmeticException.
        duration = Integer.parseInt(Dia02.timeSerie);
        ImageView continueButton = root.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are cleared before starting, otherwise the new timer's first tick
                // would cancel it.
                isPaused = false;
                isCanceled=false;
                // Resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(! isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales to 0..100. With duration 40, 20000 ms gives 20000 / 400 = 50,
                            // and 40000 ms gives 100.
                            int x = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(x);
                            timeRemaining = millisUntilFinished;
                        }
                        else{cancel();}
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference defaults to true when unset.
                if (sharedPref.getBoolean("voz", true)){
                    String str = "";
                    str = getResources().getString(R.string.sn_weiter) ;
                    ttsManager.initQueue(str);}
            }
        });
        ImageView pauseButon = root.findViewById(R.id.pausa);
        pauseButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String str = "";
                    str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
                // The countdown is not cancelled directly; it cancels on its next tick, and
                // timeRemaining keeps the last stored value.
                isPaused=true;
            }
        });
        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags go up first, so the running timer stops on its next tick rather than
                // continuing after navigation.
                isPaused=true;isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = "";
                    // Stepping back names this exercise, not the next one.
                    str = getResources().getString(R.string.pausa ) + ejercicio;
                    ttsManager.initQueue(str);
                }
                P12 previousPause = new P12();
                loadFragment(previousPause);
            }
        });
        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the same destination, P13, as a completed countdown.
                isPaused = true;isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(str);
                }
                P13 nextPause = new P13();
                loadFragment(nextPause);
            }
        });
        progressBar = root.findViewById(R.id.progressBar);
        // After the 180-degree rotation, the bar starts full at 100 and drains toward the opposite
        // end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Created before the first timer runs; all cues on this screen use this instance.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        long x = duration;
        // The first timer spans duration seconds in milliseconds, with a tick requested every 100
        // ms.
        new CountDownTimer(x*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // When paused or cancelled, the label, the bar and timeRemaining are left
                // untouched and the timer cancels itself.
                if(! isPaused && !isCanceled) {
                    // Truncated whole seconds: 4500 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int x = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(x);
                    timeRemaining = millisUntilFinished;
                }else{cancel();}
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return root;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The animation resumes on every start, even while the countdown is still paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment stops the count; it only restarts through continue.
        isPaused = true;
    }


    /**
     * Runs when a countdown ends. It resets the bar to 0, whistles if "pito" is on (default true),
     * speaks the next exercise if "voz" is on, then moves to P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(this.getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String str = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(str);
        }

        P13 nextPause = new P13();
        loadFragment(nextPause);
    }


    /**
     * Replaces the R.id.content_main fragment without a back-stack entry. The fragment must be
     * attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
