/*
 * Runs the last timed exercise step, for entry 15 of WEnt03: it shows that entry's name and GIF
 * and counts down WEnt03.timeSerie seconds on a text timer and a progress bar. Buttons and onPause
 * control the countdown only through the isPaused and isCanceled flags and the timeRemaining
 * field, with each local timer cancelling itself on a tick once a flag is set, and continue
 * restarting from timeRemaining. There is no forward step: the right button is hidden. The left
 * button goes to P15, and a finished countdown shows and speaks the end text before loading
 * MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.WEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.exercise.MFinal;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds for this exercise, from WEnt03.timeSerie. Progress divides by duration*10, so 45
     * gives 450.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left and onPause, and cleared only by continue. A tick that finds it
     * true cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left button before leaving, and reset by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is the starting length for the timer that
     * continue creates. It is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // With no next exercise here, only entry 15's own fields are copied from WEnt03.
        ejercicio = WEnt03.ejercicio15;
        desc = WEnt03.desc15;
        gif = WEnt03.gif15;
        video = WEnt03.video15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // The info listener sends these locals to DetailActCls as extras.
        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        // The new 100-pixel height is written into the params of a view not yet laid out, so it
        // takes effect at the first layout.
        ViewGroup.LayoutParams params = ejer15.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown, which cancels at its next tick, and
                // continue later resumes from timeRemaining.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });
        // "voz" and "pito" default to true when they are not stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not an integer string makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(WEnt03.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Restablecer la variable isCanceled en false al comenzar un nuevo temporizador
                isCanceled = false;
                // A fresh timer replaces the one that cancelled itself. From 21,300 ms it runs
                // 21.3 s on the same progress scale, because the divisor is still based on the
                // full duration.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 45 (divisor 450): 22,500 ms left gives 50 and
                            // 45,000 ms gives 100.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned below in onCreateView, which has finished before any
                    // click is delivered.
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                // The countdown halts at its next tick, and timeRemaining keeps the value last
                // shown.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised so the current countdown cancels itself instead of
                // continuing after the replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // The pausa string is followed directly by this exercise's name, with no
                    // separator added.
                    msg += ejercicio;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // There is no following exercise, so the right button is removed from the layout. GONE
        // also frees the space it took.
        right.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar fill and drain from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicializar el temporizador-------------
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // The stop has to come from inside the tick, since no field keeps this timer.
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return view;
    }
    /**
     * Reached from the onFinish of either timer. It empties the bar, shows the end text and stops
     * the GIF, then gives the optional whistle and spoken end message before MFinal replaces this
     * screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.end);
            ttsManager.initQueue(msg);
        }
        loadFragment(new MFinal());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on its own, but the countdown waits for continue.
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
        // Going to the background pauses the countdown, which then stops at its next tick.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main. getActivity() is dereferenced, so the fragment must be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
