/*
 * Runs the third timed step of the stretching sequence as a fragment. Title, GIF, description and
 * video come from PainEnt03's ...03 fields, and the countdown length comes from
 * PainEnt03.timeSerie. When the countdown ends, a whistle and spoken cue play and P4 replaces this
 * fragment. Pausing works only through the isPaused and isCanceled fields: the timer cancels
 * itself on the next tick that sees one set. Continue builds a new timer from timeRemaining. The
 * arrows load P3 or P4 via loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p.P4;

public class M3 extends Fragment {
    /**
     * Set from PainEnt03 when the view is created; ejercicioNext, the fourth exercise's title, is
     * spoken on finish and on the right arrow.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Seconds parsed from timeSerie; times 1000 it starts the first timer, and times 10 it divides
     * each tick's milliseconds into a percentage, so zero is not allowed.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked at the start of every tick; when true, the running timer cancels itself and leaves
     * the display as it was. Only continue sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused when an arrow navigates away, so the abandoned timer cannot later run
     * onCountdownFinish; continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's milliseconds, the starting point for continue; 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = PainEnt03.ejercicio03;
        desc = PainEnt03.desc03;
        gif = PainEnt03.gif03;
        video = PainEnt03.video03;
        ejercicioNext = PainEnt03.ejercicio04;

        TextView ejerci = view.findViewById(R.id.titulo);
        ejerci.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF once; whether it plays is controlled by startAnimation and
        // stopAnimation calls elsewhere in this class.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Pasar info palabra
        String titu = ejercicio, des = desc, g = gif, v = video;

        ImageView ejerImage = view.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, giving a 100 px icon; it is set before the first layout pass,
        // which applies it.
        view.findViewById(R.id.ejer3).getLayoutParams().height = 100;


        // Obtener leeame clicked
        LinearLayout linLayout_info = view.findViewById(R.id.info);
        // Stops the GIF and pauses the countdown, then opens DetailActCls with the captured local
        // copies titu, des, g and v under the titulo, desc, gif and video keys. The countdown
        // stays paused after returning until continue is tapped.
        linLayout_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; //Para que detenga el timer cuando pausa
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String strDuration = PainEnt03.timeSerie;
        // A non-integer timeSerie makes parseInt throw NumberFormatException here; "45", for
        // example, yields 45.
        duration = Integer.parseInt(strDuration);

        ImageView img_continuar = view.findViewById(R.id.continuar);
        img_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the timer from the remaining time, in milliseconds
                long timeToCountDown = timeRemaining;
                // A fresh timer built from timeRemaining. Both flags are cleared beforehand,
                // otherwise its own first tick would cancel it.
                new CountDownTimer(timeToCountDown, 100) {

                    @Override
                    public void onTick(long msUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division drops the fraction, so 9800 ms shows 9. For the
                            // bar, duration 45 gives a divisor of 450: 45000 ms yields 100, 22500
                            // ms yields 50.
                            textView.setText("" + msUntilFinished / 1000);

                            // Calculate the percentage of the time remaining
                            int percentage = (int) (msUntilFinished / (duration * 10));

                            // Update the progress bar with the percentage
                            progressBar.setProgress(percentage);

                            // Stored only when not paused, so a later resume picks up from the
                            // last displayed time.
                            timeRemaining = msUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs only when this resumed timer completes without a cancel; both
                        // timers share this end step.
                        onCountdownFinish();
                    }
                }.start();
                // Instrucción de voz
                boolean voz = sharedPref.getBoolean("voz", true);
                // The voz preference defaults to true when absent, so cues play unless disabled.
                if (voz) {
                    String instr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(instr);
                }
            }

        });

        ImageView img_pausa = view.findViewById(R.id.pausa);
        img_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String instr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(instr);
                }
                // The running timer sees this on its next tick and cancels itself.
                isPaused = true; //Para que detenga el timer cuando pausa
            }
        });

        ImageView img_left = view.findViewById(R.id.left);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the current timer on its next tick, so it cannot finish
                // later and load P4 on top of P3.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String instr_pause = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by this step's own title, not the next one.
                    String txtall = instr_pause + ejercicio;
                    ttsManager.initQueue(txtall);
                }
                P3 fragobj = new P3();
                loadFragment(fragobj);
            }
        });

        ImageView img_right = view.findViewById(R.id.right);
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to P4, the same target as a finished countdown, after the flags stop the
                // timer.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String instr_pause = getResources().getString(R.string.pausa);
                    String txtall = instr_pause + ejercicioNext;
                    ttsManager.initQueue(txtall);
                }

                P4 fragobj = new P4();
                loadFragment(fragobj);

            }
        });

        // Our CountDownTimer
        progressBar = view.findViewById(R.id.progressBar);
        // Turned upside down so the bar drains toward the opposite end as the percentage drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS Engine
        ttsManager = new TTSManager();
        // Initialised before the first timer starts; all initQueue calls happen after this, since
        // the listeners fire only once onCreateView has returned.
        ttsManager.init(getContext());


        // Duration is millis, 1000 = 1 sec, 10000 = 10 sec, 60 sec
        long timeToCountDown = duration * 1000;
        // Started after progressBar and textView are assigned because the ticks write to them.
        // Example: duration 45 gives 45000 ms.
        new CountDownTimer(timeToCountDown, 100) {

            @Override
            public void onTick(long msUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); //stop when pause is clicked
                } else {
                    textView.setText("" + msUntilFinished / 1000);

                    // Calculate the percentage of the time remaining
                    int percentage = (int) (msUntilFinished / (duration * 10));

                    // Update the progress bar with the percentage
                    progressBar.setProgress(percentage);

                    // Store remaining time
                    timeRemaining = msUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        // Return the view
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; a countdown stopped in onPause does not restart by itself.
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
        // The timer halts on its next tick; timeRemaining keeps the value continue will resume
        // from.
        isPaused = true; //Para que detenga el timer cuando pausa
    }

    /**
     * Common end step: zeroes the bar, whistles if pito is on (default true), speaks the pausa
     * string plus the next title if voz is on, and loads P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) SoundPool.playWhistle(getContext());  //Debe estar en ON la configuración
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String instr_pause = getResources().getString(R.string.pausa);
            String txtall = instr_pause + ejercicioNext;
            ttsManager.initQueue(txtall);
        }

        P4 fragobj = new P4();
        loadFragment(fragobj);
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity. It needs the fragment
     * to be attached, since getActivity() is dereferenced. Nothing is added to the back stack, so
     * Back does not return to this step.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
