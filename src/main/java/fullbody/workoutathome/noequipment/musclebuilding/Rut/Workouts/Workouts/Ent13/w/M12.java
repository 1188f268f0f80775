/*
 * Runs one timed exercise screen in the Ent13 sequence. onCreateView reads exercise 12's title,
 * description, gif and video from static fields on Ent13Activity, takes exercise 13's name for
 * announcements, and starts a countdown of timeSerie seconds. The timers, the buttons and the
 * lifecycle callbacks share isPaused, isCanceled and timeRemaining. A running timer checks the two
 * flags on each tick and cancels itself, and continue starts a fresh timer from timeRemaining.
 * Finishing the countdown or pressing right replaces this fragment with P13, and pressing left
 * replaces it with P12; each step may whistle or speak, depending on the "pito" and "voz"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p.P13;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Filled from Ent13Activity's static fields in onCreateView; ejercicioNext is never displayed,
     * only spoken by right and by onCountdownFinish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; every tick of a
     * running timer reads it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which both leave this screen; continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining-millisecond value stored by a tick, which continue resumes from; it stays 0
     * until the first tick, so a continue before any tick starts a 0 ms timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These statics must already be set on Ent13Activity when the view is created; nothing
        // here checks them for null.
        ejercicio = Ent13Activity.ejercicio12;
        desc = Ent13Activity.desc12;
        gif = Ent13Activity.gif12;
        video = Ent13Activity.video12;
        ejercicioNext = Ent13Activity.ejercicio13;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide.with(this) ties the load to this fragment's lifecycle, so the request stops when
        // the fragment is destroyed.
        Glide.with(this).load(gif).into(gifImageView);
        // The info listener captures these locals, which hold the values read just above.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer12 = view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer12.getLayoutParams();
        // The height is in pixels, and it is set before the first layout pass, so that pass uses
        // it.
        params.height = 100;
        LinearLayout enter = view.findViewById(R.id.info);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the gif and sets isPaused, so the running timer cancels itself on its next
                // tick; after DetailActCls closes, the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is in seconds: it becomes duration*1000 ms below and the divisor duration*10
        // in the progress formula. parseInt throws NumberFormatException on non-numeric text, and
        // the value must be positive because it is a divisor.
        duration = Integer.parseInt(Ent13Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts, so its ticks pass the check
                // in onTick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last value a tick stored, not from the full duration.
                long remainingMillis = timeRemaining;
                new CountDownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 29950 ms shows 29, and the final second
                            // shows 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress in hundredths of the full run: with duration 30, 15000 ms
                            // left gives 15000 / 300 = 50, and the full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // No reference to this timer is kept, so it can only stop itself,
                            // here, once a flag is set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so speech stays on until the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String unan = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but clicks only arrive after
                    // that method has returned, so the field is set by then.
                    ttsManager.initQueue(unan);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only sets the flag; the timer notices on its next tick and cancels, and
                // timeRemaining keeps the last stored value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String unan = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(unan);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so this screen's timer stops at its next tick after the
                // fragment is replaced; the announcement names this exercise, not the next one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String p = ejercicio;
                    ttsManager.initQueue(pause + p);
                }
                // Left goes to P12, while right and onCountdownFinish both go to P13.
                loadFragment(new P12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same as onCountdownFinish, minus the whistle: it announces
                // ejercicioNext and loads P13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String pn = ejercicioNext;
                    ttsManager.initQueue(pause + pn);
                }
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as progress falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts, because onFinish and the click handlers call
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example, 30 becomes 30000.
        long totalDuration = duration * 1000;
        // This first run repeats the tick body of continue's timer, so any change to the display
        // or the progress formula must be made in both.
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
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
        };
        // Started only after textView, progressBar and ttsManager are assigned, since the tick and
        // finish callbacks use all three.
        countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible, including after DetailActCls
        // closes; the countdown stays stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown through the shared flag, and nothing on return
        // clears that flag.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It forces the bar to 0 whatever the last tick left,
     * whistles if "pito" (default true), announces the next exercise if "voz", then loads P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String pause = getResources().getString(R.string.pausa);
            String p = ejercicioNext;
            // The pausa string and the next name are joined with no separator between them.
            ttsManager.initQueue(pause+p);
        }
        loadFragment(new P13());
    }
    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return here. getActivity() returns null once the fragment is detached, and commit only
     * schedules the change.
     */
    public void  loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
