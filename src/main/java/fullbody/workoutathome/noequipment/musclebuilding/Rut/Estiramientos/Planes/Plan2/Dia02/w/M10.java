/*
 * Runs one timed exercise screen for the tenth exercise of Dia02. It reads that exercise's name,
 * description, animation and video from static fields of Dia02, shows them, and counts down
 * Dia02.timeSerie seconds while updating a seconds label and a progress bar. The isPaused and
 * isCanceled flags are shared by both timers and every button. A running timer cancels itself on
 * the first tick that finds either flag set, which leaves timeRemaining as the point to resume
 * from. Continue starts a fresh timer from that point; back, next or the end of the count replace
 * this fragment with P10 or P11 through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p.P11;

public class M10 extends Fragment {
    /**
     * Copied from Dia02 in onCreateView; ejercicioNext holds the following exercise's name, which
     * is only used in spoken announcements.
     */
    String ejercicio, desc, gif, ejercicioNext, video;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds. It sets the first timer's span and the scale of the progress
     * computation.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager =null;
    /**
     * isPaused is set by pause, info and onPause; isCanceled is also set when leaving by back or
     * next. Continue clears both, and any tick that sees either flag set cancels its timer.
     */
    private boolean isPaused=false,isCanceled=false;
    /**
     * Milliseconds left at the last accepted tick, which continue resumes from. It stays 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0l;
    private SharedPreferences sharedPref;

    /**
     * Public no-argument constructor, so the fragment manager can recreate the fragment.
     */
    public M10() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia02.ejercicio10;
        desc = Dia02.desc10;
        gif = Dia02.gif10;
        video = Dia02.video10;
        ejercicioNext = Dia02.ejercicio11;
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies taken at view creation for the info listener below.
        String titulos = ejercicio;
        String descs = desc;
        String gifs = gif;
        String videos = video;
        ImageView imageView = root.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout height is in pixels, so this is 100 px, not dp.
        imageView.getLayoutParams().height = 100;
        LinearLayout infoButton = root.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen pauses the countdown. Coming back does not resume it;
                // only the continue button does.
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
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string. A
        // zero value would make the progress division throw ArithmeticException on the first tick.
        duration = Integer.parseInt(Dia02.timeSerie);
        ImageView continueButton = root.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled=false;
                // Resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(! isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0..100. With duration 30, 15000 ms
                            // gives 15000 / 300 = 50, and the full 30000 ms gives 100.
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
                // The "voz" preference defaults to true, so cues are spoken unless the user turned
                // them off.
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
                // The countdown is not stopped here directly; the running timer cancels itself on
                // its next tick, and timeRemaining keeps the last value it stored.
                isPaused=true;
            }
        });
        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the timer still running stops on its
                // next tick instead of counting on after this fragment is replaced.
                isPaused=true;isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = "";
                    // Stepping back announces this exercise's own name rather than the next one.
                    str = getResources().getString(R.string.pausa ) + ejercicio;
                    ttsManager.initQueue(str);
                }
                P10 previousPause = new P10();
                loadFragment(previousPause);
            }
        });
        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors back but moves forward to P11, the same destination
                // onCountdownFinish uses.
                isPaused = true;isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(str);
                }
                P11 nextPause = new P11();
                loadFragment(nextPause);
            }
        });
        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar, full at 100 when the count starts, drain from the
        // opposite end as the value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Created here, before the first timer starts; the listeners and onCountdownFinish all
        // speak through this one instance.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        long x = duration;
        // The first run covers the whole series: duration seconds converted to milliseconds, with
        // a tick requested every 100 ms.
        new CountDownTimer(x*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // While paused or cancelled, nothing is shown and timeRemaining is not touched;
                // the timer cancels itself.
                if(! isPaused && !isCanceled) {
                    // Whole seconds, truncated: 29950 ms shows 29.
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
        // The animation restarts whenever the fragment becomes visible, even if the countdown is
        // still paused.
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
        // Leaving the screen pauses the countdown, and returning does not restart it.
        isPaused = true;
    }


    /**
     * Runs when a timer reaches zero. It empties the bar, plays the whistle if "pito" is on
     * (default true), announces the next exercise if "voz" is on, then shows P11.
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

        P11 nextPause = new P11();
        loadFragment(nextPause);
    }


    /**
     * Replaces whatever occupies R.id.content_main without adding a back-stack entry.
     * getActivity() is dereferenced, so the fragment must still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();

    }

}
