/*
 * Times one stretch exercise, slot 04 of Dia28, and hands off to the next screen. onCreateView
 * copies the slot's data and the next exercise's name from Dia28, shows the title and animated
 * GIF, and starts a countdown of Dia28.timeSerie seconds. Timers and buttons coordinate only
 * through isPaused, isCanceled and timeRemaining. A set flag makes a timer cancel itself at its
 * next tick, and continuar resumes by starting a new timer from timeRemaining. The end of the
 * countdown and the right button both go forward to P5, while left goes to P4, each via
 * loadFragment with optional voice cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P5;

/**
 * One timed step of the Dia28 stretch routine. It shows exercise 04 for Dia28.timeSerie seconds
 * and then goes to P5. Left returns to P4.
 */
public class StretchStep4Fragment extends Fragment {

    private GifImageView gifImageView;
    /**
     * Set once from Dia28's 04 fields and ejercicio05; ejercicioNext appears only in the forward
     * spoken cue.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Whole seconds parsed from Dia28.timeSerie; it sets the first timer's length and is the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Every timer checks this on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave the step; cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each tick; 0 before the first tick, so continuar pressed that early starts a
     * timer of 0 ms.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The values come from static Dia28 fields at view creation, so the day's data must
        // already be loaded into them.
        ejercicio = Dia28.ejercicio04;
        desc = Dia28.desc04;
        gif = Dia28.gif04;
        video = Dia28.video04;
        ejercicioNext = Dia28.ejercicio05;
        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);
        
    gifImageView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(gif).into(gifImageView);
        // Final copies for the info button's anonymous listener, fixed at their current values.
        final String titulo = ejercicio;
        final  String descripcion = desc;
        final String gifs = gif;
        final  String videoss = video;
        // Puts ic_tool_8 in the ejer4 slot and sets its height to 100 pixels on its existing
        // LayoutParams, before layout happens.
        ImageView img = view.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen opens with the countdown paused; when it closes, onStart
                // resumes the GIF, while the timer waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifs);
                intent.putExtra("video", videoss);

                startActivity(intent);
            }
        });
        // Initialised before any listener can fire, since the listeners read sharedPref and
        // duration.
        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a decimal integer
        // string; "60" yields 60 seconds.
        duration = Integer.parseInt(Dia28.timeSerie);
        ImageView continuar =view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer is built from timeRemaining because the paused one cancelled itself;
                // clearing both flags first keeps the new timer alive.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reiniciar la bandera de cancelación

                // Continuar desde el tiempo restante
                long millisInFuture = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) { // intervalo de 100 ms
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress equals remaining time over duration*10: with duration 60
                            // the divisor is 600, so 60000 ms gives 100, 30000 ms gives 50 and 599
                            // ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // The resume phrase plays only if voz is on, and voz counts as on when never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

            }
        });
        ImageView pausa =view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech is optional, but the flag always pauses the timer at its next tick and
                // keeps timeRemaining for continuar.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String topause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(topause);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flagging both stops the running timer, so it cannot reach onFinish and load P5
                // after P4 has been shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                // The backward cue speaks this step's own exercise name.
                String next = ejercicio;
                ttsManager.initQueue(pausa + (next));
            }
                // Start the pause fragment
                Fragment ExercisePauseFragment = new P4();
                loadFragment(ExercisePauseFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Matches onCountdownFinish's speech and P5 navigation, but skips the whistle and
                // the progress reset.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                String next = ejercicioNext;
                ttsManager.initQueue(pausa + (next));
            }
                // Start the pause fragment
                Fragment ExercisePauseFragment = new P5();
                loadFragment(ExercisePauseFragment);
            }
        });
        // Assigned before timer.start, because onTick updates textView and progressBar.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the decreasing value empty the bar from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The countdown covers the whole step: duration 60 gives 60000 ms in 100 ms ticks.
        long millisInFuture = duration*1000;
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) { // intervalo de 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated: 59500 ms shows 59, and the final second shows 0.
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
        };
        timer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause or the info button resumes only via
        // continuar.
        gifImageView.startAnimation(); // Reanudar el GIF
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Pausar el GIF
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausar el GIF
        // Pausing the fragment flags the timer, which cancels at its next tick.
        isPaused = true;
    }
    /**
     * End of the countdown: empties the bar, whistles if pito is on, announces ejercicioNext if
     * voz is on (both count as on when unset), then loads P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pausa + (next));
        }
        Fragment ExercisePauseFragment = new P5();
        loadFragment(ExercisePauseFragment);
    }

    /**
     * Replaces the fragment in content_main without a back stack entry, so Back does not return
     * here; getActivity() requires the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
