/*
 * Runs one timed exercise screen in the day's sequence. It shows the second exercise from
 * Dia04ActTime, counts down Dia04ActTime.timeSerie seconds and then swaps in the pause fragment
 * P3. The countdown updates the seconds label and the progress bar only while isPaused and
 * isCanceled are both clear, and it cancels itself on the first tick after either flag is set. The
 * continue button starts a new countdown from the saved timeRemaining. The left and right buttons
 * jump to P2 or P3, and voice cues and the whistle depend on the "voz" and "pito" preferences,
 * which both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds, parsed from Dia04ActTime.timeSerie. It sets both the
     * starting countdown and the progress scale.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * ejercicio, desc, gif and video describe the exercise on screen; ejercicioNext is only
     * spoken, when moving on to the following pause.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by continue,
     * so the countdown stays stopped until the user taps continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    // Variable to store the time left in the timer
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 02 fills this screen and exercise 03 is the one announced next. The static
        // fields are read once here, so later changes to Dia04ActTime do not reach this view.
        ejercicio = Dia04ActTime.ejercicio02 ; desc = Dia04ActTime.desc02 ; gif = Dia04ActTime.gif02 ; video = Dia04ActTime.video02 ; ejercicioNext=Dia04ActTime.ejercicio03;
        TextView titulo =  view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Gif para animar
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Desc y Linea Info
        String title = ejercicio ; String descText = desc ; String gifUrl = gif ; String videoUrl = video;
        ImageView ejer = view.findViewById(R.id.ejer2); ejer.setImageResource(R.drawable.ic_tool_8); ejer.getLayoutParams().height=100;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details stops the animation and sets isPaused, so the countdown halts at its
        // next tick. Coming back does not clear the flag, so time resumes only from continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Duration
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws if timeSerie is not a plain integer, and a value of 0 would make the
        // progress divisor zero.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        // Inicializa el boton continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reinicia el timer desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one hundredth of the total in milliseconds, so this
                            // gives the percentage of time left: with duration 30 and 15000 ms
                            // left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing works through this branch: the timer checks the flags itself
                            // and cancels on the first tick after either is set, leaving
                            // timeRemaining at its last value.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // sound continue
                if (sharedPref.getBoolean("voz",true)){
                    String vozWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(vozWeiter);
                }
            }
        });

        // Inicializa el boton de Pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pause only stops the animation, queues the pause phrase and raises isPaused; the
        // countdown then stops itself on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // sound pausa
                if (sharedPref.getBoolean("voz",true)){
                    String vozPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(vozPausa);
                }
                isPaused = true;
            }
        });

        // Boton para ir a la Pausa Anterior
        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Goes back to P2, the pause before this exercise. Both flags stop this countdown, and the
        // cue joins the pausa string with this exercise's name.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // sound previous act x sec pause
                if (sharedPref.getBoolean("voz",true)){
                    String vozPausa = getResources().getString(R.string.pausa);
                    String actText = ejercicio;
                    ttsManager.initQueue(vozPausa + actText);
                }
                loadFragment(new P2());
            }
        });

        // Boton para ir a la Pausa Siguiente
        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Skips ahead to P3 as a finished countdown would, but without the whistle, announcing the
        // next exercise after the pausa string.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // sound siguiente act x sec pause
                if (sharedPref.getBoolean("voz",true)){
                    String vozPausa = getResources().getString(R.string.pausa);
                    String actText = ejercicioNext;
                    ttsManager.initQueue(vozPausa + actText);
                }
                loadFragment(new P3());
            }
        });

        // Inicializa el progressBar y countDonwTimer
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties toward the opposite side as the percentage falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Built after the listeners are attached. This works because each use of ttsManager is in
        // a click or timer callback that runs after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long millisOfTime = duration * 1000;
        new CountDownTimer(millisOfTime, 100) {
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
        // Raising isPaused here also stops the countdown when the screen loses focus, so the
        // remaining time waits for continue.
        isPaused = true;
    }

    // Handle the countdown finish event
    private void onCountdownFinish() {
        // Called from onFinish of either countdown. It empties the bar, plays the whistle if pito
        // is on, speaks the next exercise if voz is on, then replaces this screen with P3.
        progressBar.setProgress(0);
        // sound whistle
        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        // sound Pausa 3
        if (sharedPref.getBoolean("voz",true)){
            String vozPausa = getResources().getString(R.string.pausa);
            String actText = ejercicioNext;
            ttsManager.initQueue(vozPausa + actText);
        }
        loadFragment(new P3());
    }

    // Load the different fragments when we click
    public void loadFragment(Fragment fragment) {
        FragmentManager fm;
        FragmentTransaction ft;
        // Swaps the fragment in the host activity's content_main container without a back stack
        // entry. The fragment must still be attached, since getActivity() is dereferenced
        // directly.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
