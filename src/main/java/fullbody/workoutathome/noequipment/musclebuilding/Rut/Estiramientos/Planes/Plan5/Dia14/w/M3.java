/*
 * Runs the third exercise of the day as a timed step, taking its name, description, GIF and video
 * plus the fourth exercise's name from Dia14's static fields. A countdown of Dia14.timeSerie
 * seconds updates a seconds label and a progress bar every 100 ms and stores the remaining time in
 * timeRemaining. The pause, info and lifecycle paths stop it only by setting isPaused, which the
 * running timer checks on each tick. The continue button builds a fresh timer from timeRemaining.
 * Going left reloads P3, going right or finishing loads P4, with optional speech and, on finish,
 * an optional whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p.P4;

public class M3 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Checked on each tick of the active countdown; setting it makes that timer cancel on its
     * following tick.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused only when navigating away; cleared again by the continue
     * button.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent tick, the starting length for a resumed
     * countdown; 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds per series, reused when converting remaining milliseconds to a progress
     * percentage.
     */
    private int duration;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 03 data and the slot 04 name are snapshotted from Dia14 at view creation.
        ejercicio = Dia14.ejercicio03;
        desc = Dia14.desc03;
        gif = Dia14.gif03;
        video = Dia14.video03;
        ejercicioNext = Dia14.ejercicio04;

        TextView nameE = root.findViewById(R.id.titulo);
        nameE.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies held in effectively final locals so the info listener can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView image1 = root.findViewById(R.id.ejer3);


        image1.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, applied before attachment so the initial layout uses it.
        image1.getLayoutParams().height = 100;

        LinearLayout infor = root.findViewById(R.id.info);
        infor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details pauses both the GIF and the countdown; timeRemaining keeps its
                // value for resuming.
                gifImageView.stopAnimation();
                // Stop the timer
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Source of the "voz" and "pito" switches, both treated as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String time = Dia14.timeSerie;

        // Non-numeric timeSerie throws NumberFormatException; "45" yields a 45 second series.
        duration = Integer.parseInt(time);

        ImageView ima =  root.findViewById(R.id.continuar);
        ima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Start the timer
                isPaused = false;
                isCanceled = false;
                // A pause at 8300 ms resumes with an 8300 ms timer rather than the full series.
                long millisInFuture = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds by truncation: 8300 ms shows "8".
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining share of the series as a percentage: with duration 45,
                            // 9000 / 450 = 20.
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

                // Safe ordering: ttsManager is created in onCreateView before any click can be
                // delivered.
                if (sharedPref.getBoolean("voz", true)) {
                    String introduction = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(introduction);
                }

            }
        });

        ImageView ima2 =  root.findViewById(R.id.pausa);
        ima2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String introduction = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(introduction);
                }
                // Stop the timer
                isPaused = true;
            }
        });


        ImageView ima3 =  root.findViewById(R.id.left);
        ima3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the live countdown on its next tick after the fragment is
                // swapped out.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String introduction = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(introduction);
                }
                loadFragment(new P3());
            }
        });

        ImageView ima4 =  root.findViewById(R.id.right);
        ima4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Matches the announcement made by onCountdownFinish before moving to P4.
                    String introduction = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(introduction);
                }
                loadFragment(new P4());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotation reverses the bar's direction so it empties from the other side as progress
        // drops.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Full length in milliseconds, 45 seconds giving 45000, ticking every 100 ms.
        long millisInFuture = duration * 1000;


        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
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
        // Counting begins as soon as the view exists; animation is handled in onStart.
        timer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // isPaused is untouched here, so a countdown halted by onPause needs the continue button
        // to restart.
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
        // Leaving the foreground stops the GIF and flags the countdown, preserving timeRemaining.
        gifImageView.stopAnimation();
        // Stop the timer
        isPaused = true;
    }

    /**
     * Invoked from either timer's onFinish: clears the bar, optionally whistles and announces the
     * next exercise, then loads P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String introduction = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(introduction);
        }

        // Navigate to the next fragment
        loadFragment(new P4());
    }

    /**
     * Replaces this fragment in content_main; the commit is asynchronous and needs an attached
     * activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
