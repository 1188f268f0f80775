/*
 * Drives the timed screen for exercise 14 of the Ent13 sequence. onCreateView loads that
 * exercise's title, description, gif and video from static fields on Ent13Activity, keeps exercise
 * 15's name for spoken cues, and starts a countdown of timeSerie seconds. Pause, continue,
 * navigation and lifecycle code share isPaused, isCanceled and timeRemaining. A running timer
 * checks the flags every tick and cancels itself, and continue starts a new timer from the saved
 * remainder. When the countdown ends, or right is pressed, the fragment is replaced with P15; left
 * replaces it with P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p.P15;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Read from Ent13Activity in onCreateView; ejercicioNext is only used in the spoken cues of
     * right and onCountdownFinish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; every tick of a
     * running timer reads it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two navigation buttons and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * The last remainder saved by a tick, from which continue restarts; it is 0 until the first
     * tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The matching statics on Ent13Activity must be set before this view is inflated; none of
        // them is checked for null.
        ejercicio = Ent13Activity.ejercicio14;
        desc = Ent13Activity.desc14;
        gif = Ent13Activity.gif14;
        video = Ent13Activity.video14;
        ejercicioNext = Ent13Activity.ejercicio15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The load is tied to this fragment through Glide.with(this).
        Glide.with(this).load(gif).into(gifImageView);
        // The info listener captures these locals, which hold the values read just above.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer14.getLayoutParams();
        // The value is in pixels and is applied at the view's first layout.
        params.height = 100;
        LinearLayout enter = view.findViewById(R.id.info);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the gif and marks the countdown paused before DetailActCls opens; the user
                // resumes with continue.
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
        // Seconds per exercise, which must be a positive integer: parseInt rejects non-numeric
        // text with NumberFormatException, and the value is used as a divisor in onTick.
        duration = Integer.parseInt(Ent13Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both flags so the new timer runs, whichever button set them.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Picks up where the last tick left off, not at the full duration.
                long remainingMillis = timeRemaining;
                new CountDownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are shown truncated, so 999 ms reads as 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the run left: with duration 40, 10000 ms gives 10000 /
                            // 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer is not stored anywhere, so this self-cancel is the only
                            // way it stops early.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech is on unless the "voz" preference has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String unan = getResources().getString(R.string.sn_weiter);
                    // ttsManager is set before onCreateView returns, and clicks come only after
                    // that.
                    ttsManager.initQueue(unan);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag changes here; the countdown halts at its next tick and keeps its
                // remainder in timeRemaining.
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
                // Stops the timer through both flags, announces this exercise with the pausa
                // prefix, and leaves the screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String p = ejercicio;
                    ttsManager.initQueue(pause + p);
                }
                // Left leads to P14, while right and the finished countdown both lead to P15.
                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves like the end of the countdown, minus the whistle: it speaks
                // ejercicioNext and loads P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String pn = ejercicioNext;
                    ttsManager.initQueue(pause + pn);
                }
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before any timer can reach onFinish, which calls initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: 40 becomes 40000.
        long totalDuration = duration * 1000;
        // Uses the same tick logic as continue's timer, so keep the two in step.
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
        // Starts last, once every view and ttsManager that the callbacks touch has been assigned.
        countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation when the fragment is visible again; the timer resumes only
        // through continue.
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
        // Pauses the countdown through the shared flag whenever the fragment goes to the
        // background.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It empties the bar, whistles if "pito" (default true),
     * announces the next exercise if "voz", then loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String pause = getResources().getString(R.string.pausa);
            String p = ejercicioNext;
            // The pausa text and the next name are concatenated with no separator.
            ttsManager.initQueue(pause+p);
        }
        loadFragment(new P15());
    }
    /**
     * Replaces content_main without a back-stack entry and schedules the change through commit;
     * getActivity() must still be non-null, so the fragment has to be attached.
     */
    public void  loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
