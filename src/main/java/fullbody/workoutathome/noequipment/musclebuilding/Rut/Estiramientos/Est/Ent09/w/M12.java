/*
 * Runs one timed exercise step of a sequence. It shows the step's title and animated GIF, read
 * from WEnt09's static fields, counts down WEnt09.timeSerie seconds, and then swaps itself for a
 * new P13 in the content_main container. The countdown, the continue, pause, back and forward
 * buttons and onPause all share the isPaused, isCanceled and timeRemaining fields. Setting either
 * flag makes the running timer cancel itself on its next 100 ms tick, and continue starts a fresh
 * timer from the last saved remaining time. Spoken cues go through TTSManager when "voz" is on,
 * and a whistle plays at the end when "pito" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.WEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p.P13;

public class M12 extends Fragment {

    /**
     * Length of the step in whole seconds, parsed from WEnt09.timeSerie. It sets both the starting
     * time of the first timer and the scale of the progress bar.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager  = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, onPause and both navigation buttons. Each timer checks it on every tick
     * and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, so a timer still running when the fragment is
     * replaced stops itself. Continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran. Continue uses it as the length of the
     * resumed timer, so the count carries on instead of restarting.
     */
    private long timeRemaining = 0;

    String gif;
    String video;
    String desc;
    String ejercicio;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Pulls this step's texts and media from WEnt09's index-12 fields. ejercicioNext is used
        // only to name the following step in spoken cues.
        ejercicio = WEnt09.ejercicio12;
        desc      = WEnt09.desc12;
        gif       = WEnt09.gif12;
        video     = WEnt09.video12;
        ejercicioNext = WEnt09.ejercicio13;

        TextView tTitulo = view.findViewById(R.id.titulo);
        tTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies handed to the detail screen as intent extras when info is tapped.
        final String titu = ejercicio;
        final String des  = desc;
        final String g    = gif;
        final String v    = video;

        // Marks this step's entry (ejer12) with the ic_tool_8 icon and a height of 100 pixels; the
        // new height applies when the view is first laid out.
        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Opening the detail activity pauses the step: the GIF stops and the flag makes
                // the timer cancel on its next tick. Tapping continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number.
        duration = Integer.parseInt(WEnt09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Clears both flags before building the new timer, otherwise it would cancel
                // itself on its first tick, then counts down from timeRemaining rather than the
                // full duration.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeInMillisecond = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(timeInMillisecond, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows whole seconds left, rounded down (40999 ms shows 40). The
                            // progress step divides by duration*10, so a 45 s step with 36000 ms
                            // left gives 36000 / 450 = 80.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // remaining time as a percentage of the full duration
                            final int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Saved only on ticks that were not cancelled, so it holds the time at
                            // the moment of the pause.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // "voz" defaults to true when never set, so cues are spoken unless the user turned
                // them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag stops the countdown: the running timer cancels itself on its next
                // tick, up to 100 ms later.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Both flags are set before the fragment is replaced so this fragment's timer
                // stops rather than counting on in the background.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voice  = getResources().getString(R.string.pausa);
                    String text   = voice + ejercicio;
                    ttsManager.initQueue(text);
                }
                // Goes to P12 and announces this step's own name, while the forward button and
                // onCountdownFinish announce the next name and go to P13.
                loadFragment(new P12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voice  = getResources().getString(R.string.pausa);
                    String text   = voice + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set, but before any click can reach them, since clicks
        // are dispatched only after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run covers the full duration, e.g. 45 s gives 45000 ms, ticking every 100 ms.
        long timeInMillisecond = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(timeInMillisecond, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // remaining time as a percentage of the full duration
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Starts as soon as the view is created, not when the fragment becomes visible.
        countDownTimer.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF follows visibility: started in onStart, stopped in onStop and onPause.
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
        // Leaving the screen pauses the countdown as well; it resumes only when continue is
        // tapped, not in onStart.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Called only from the timers' onFinish. It empties the bar, plays the whistle and speaks
        // the next step's name when "pito" and "voz" allow (both default to true), then moves on
        // to P13.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String voice    = getResources().getString(R.string.pausa);
            String text     = voice + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main without adding to the back stack.
        // getActivity() must be non-null, so call this only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
