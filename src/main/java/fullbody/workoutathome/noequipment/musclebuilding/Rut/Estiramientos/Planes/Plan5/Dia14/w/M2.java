/*
 * Runs one timed exercise of a day's routine. It reads the second exercise's name, description,
 * GIF and video from static fields of Dia14, shows the name and animated GIF, and counts down
 * Dia14.timeSerie seconds. Each tick updates a seconds label and a progress bar and records the
 * remaining milliseconds. The buttons stop or resume the count only through the shared isPaused
 * and isCanceled flags, never through a timer reference. The left and right buttons and the end of
 * the countdown replace this fragment in content_main with P2 or P3, optionally speaking an
 * exercise name and playing a whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p.P3;

public class M2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Read on every tick of whichever countdown is running; once true, that timer cancels itself
     * on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set alongside isPaused only just before leaving for another fragment; the continue button
     * clears both.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick, used as the length of the countdown the continue
     * button builds; stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Series length in whole seconds, also the divisor that turns remaining milliseconds into a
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

        // Slot 02 values are copied from Dia14's static fields when the view is created; later
        // changes to Dia14 are not picked up.
        ejercicio = Dia14.ejercicio02;
        desc = Dia14.desc02;
        gif = Dia14.gif02;
        video = Dia14.video02;
        ejercicioNext = Dia14.ejercicio03;

        TextView nameE = root.findViewById(R.id.titulo);
        nameE.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final local copies so the anonymous click listener below can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView image1 = root.findViewById(R.id.ejer2);


        image1.setImageResource(R.drawable.ic_tool_8);
        // Layout param height is in pixels and is set before the view is attached, so the first
        // layout pass uses it.
        image1.getLayoutParams().height = 100;

        LinearLayout infor = root.findViewById(R.id.info);
        infor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and flags the countdown to cancel,
                // leaving timeRemaining for a later resume.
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

        // Holds the "voz" and "pito" switches, each read with a default of true when the key is
        // absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String time = Dia14.timeSerie;

        // Throws NumberFormatException unless timeSerie is a plain decimal integer; "30" gives a
        // 30 second series.
        duration = Integer.parseInt(time);

        ImageView ima =  root.findViewById(R.id.continuar);
        ima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Start the timer
                isPaused = false;
                isCanceled = false;
                // Resumes from the last tick, not the full series: paused at 12400 ms, the new
                // timer runs 12400 ms.
                long millisInFuture = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 12400 ms shows "12".
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percentage of the full series left: with duration 30, 15000 / (30 *
                            // 10) = 50.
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

                // ttsManager is already set here, because click listeners only run after
                // onCreateView has returned.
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
                // Flagging both makes the running countdown cancel on its next tick once this
                // fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String introduction = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(introduction);
                }
                loadFragment(new P2());
            }
        });

        ImageView ima4 =  root.findViewById(R.id.right);
        ima4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Same announcement the countdown finish makes before loading P3.
                    String introduction = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(introduction);
                }
                loadFragment(new P3());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar drains from the opposite end as progress falls toward 0.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Full series in milliseconds, ticking every 100 ms; 30 seconds gives 30000.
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
        // The count starts at view creation, while the GIF is started separately in onStart.
        timer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Stop the timer
        isPaused = true;
    }

    /**
     * Reached from onFinish of either countdown: zeroes the bar, whistles and speaks when enabled,
     * then always moves on to P3.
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
        loadFragment(new P3());
    }

    /**
     * Puts the given fragment in content_main in place of this one; commit runs asynchronously and
     * getActivity() must be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
