/*
 * Runs one timed exercise of the Dia19 routine, reading its data from Dia19's static fields, which
 * must be set before this fragment is created. A countdown of Dia19.timeSerie seconds updates the
 * seconds label and a progress bar. When it ends, the screen whistles, announces the next exercise
 * and loads P10. Every control stops or resumes the countdown only through the isPaused and
 * isCanceled flags and the last remaining time, and each timer checks the flags on every tick and
 * cancels itself once either is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P9;

public class M9 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Copied from Dia19 in onCreateView; ejercicioNext is only spoken, as the cue before P10.
     */
    String ejercicio,desc,gif,video;
    String ejercicioNext;
    private int duration;
    /**
     * True after pause, info, an arrow press or onPause; a running timer sees it on its next tick
     * and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the arrows, so a timer left behind by a replaced screen cannot
     * reach onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every accepted tick and 0 before the first one; continue builds its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia19.ejercicio09;
        desc = Dia19.desc09;
        gif = Dia19.gif09;
        video = Dia19.video09;
        ejercicioNext= Dia19.ejercicio10;
        TextView titulo1 = view.findViewById(R.id.titulo);
        titulo1.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final locals, so the info listener below can capture them.
        String titu=ejercicio, des=desc, g=gif, v=video;
        ImageView setIcon = view.findViewById(R.id.ejer9);
        setIcon.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = setIcon.getLayoutParams();
        // Writing the height into the existing LayoutParams takes effect on the next layout pass.
        layoutParams.height = 100;
        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The info screen pauses the countdown; coming back does not resume it, so the
                // user has to press continue.
                isPaused= true;
                Intent ventana = new Intent(getContext(), DetailActCls.class);
                ventana.putExtra("titulo", titu);
                ventana.putExtra("desc", des);
                ventana.putExtra("gif", g);
                ventana.putExtra("video", v);
                startActivity(ventana);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String s = Dia19.timeSerie;
        // Throws NumberFormatException if Dia19.timeSerie is not a whole number; it drives both
        // timer length and the progress scale.
        duration = Integer.parseInt(s);
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer runs only for what was left at the last tick, not for the full
                // duration.
                long time = timeRemaining;
                new CountDownTimer(time,
                        100
                ) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the total milliseconds, so for 40
                            // seconds the bar reads 20000 / 400 = 50 halfway through.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true when it was never saved.
                if(sharedPref.getBoolean("voz", true)){
                    String intro_text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(intro_text);
                }
            }
        });
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String salida = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(salida);
                }
                // Set after the spoken cue; the timer stops on its next tick, not at once.
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags go up before the transaction, so this screen's timer cancels itself
                // instead of later calling onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    ttsManager.initQueue(pausa + text);
                }
                loadFragment(new P9());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String pausa2 = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    ttsManager.initQueue(pausa2 + text);
                }
                // Same flags as the left arrow; this path skips the whistle that onCountdownFinish
                // plays.
                loadFragment(new P10());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // Both views must be assigned before the first timer below starts, because its ticks write
        // to them.
        textView = view.findViewById(R.id.timer);
        // creates a new Text-To-Speech engine
        ttsManager = new TTSManager();
        // Initialised after the listeners are set; those listeners and onCountdownFinish only run
        // after onCreateView has returned.
        ttsManager.init(getContext());
        // Converts seconds to milliseconds, so a timeSerie of "30" gives 30000.
        long time = duration * 1000;
        new CountDownTimer(time,
                100
        ) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Restarts only the animation; the countdown stays paused until continue is pressed.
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
        // Whenever the fragment leaves the foreground, the countdown pauses.
        isPaused= true;
    }

    /**
     * Called only from the timers' onFinish. It sets the bar to 0, whistles if "pito" is on (true
     * by default), speaks the cue for the next exercise if "voz" is on, then loads P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(pausa + text);
        }
        loadFragment(new P10());
    }
    /**
     * Swaps content_main for the given fragment. commit is asynchronous and throws
     * IllegalStateException after the activity has saved its state, and getActivity() is null once
     * the fragment is detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
