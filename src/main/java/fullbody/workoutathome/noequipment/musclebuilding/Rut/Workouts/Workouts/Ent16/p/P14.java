/*
 * Runs a timed rest screen before the exercise whose name, description, GIF and video come from
 * Ent16Activity's ejercicio14, desc14, gif14 and video14 fields. onCreateView inflates the view,
 * wires the buttons and starts a countdown. Every 100 ms the countdown updates a seconds label and
 * a progress bar, and when it ends it swaps this fragment for M14. Pausing, opening details,
 * navigating and onPause only raise isPaused or isCanceled, and the timer's next tick sees the
 * flag and cancels itself. Continue then starts a new timer from timeRemaining, which the last
 * active tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w.M14;

public class P14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds from Ent16Activity.timePause; it gives the start time and also
     * divides the remaining time in the progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Name of the previous entry (ejercicio13), announced when the left button goes back to M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    private TTSManager ttsManager = null;
    String ejercicioDesc, ejercicioVideo, ejercicioGif;
    /**
     * Read on each tick, so the live timer cancels itself within roughly one 100 ms tick after the
     * flag is raised.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, which leave this screen; lowered again by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last tick that ran with both flags clear; continue
     * resumes from it, and it is 0 until such a tick has happened.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView  = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent16Activity.ejercicio13;
        ejercicioName = Ent16Activity.ejercicio14;
        ejercicioDesc = Ent16Activity.desc14;
        ejercicioGif = Ent16Activity.gif14;
        ejercicioVideo = Ent16Activity.video14;

        final TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this screen's own position indicator (ejer14) with the tinted icon and a fixed
        // height of 100 pixels.
        ImageView ejer0_1 = rootView.findViewById(R.id.ejer14);
        ejer0_1.setImageResource(R.drawable.ic_ejercicios);
        ejer0_1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer0_1.getLayoutParams().height = 100;

        // Values captured for the detail listener, fixed at view creation time.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout DetalleBtn = rootView.findViewById(R.id.info);
        DetalleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and pauses the countdown before DetailActCls opens; on return only
                // the animation resumes, and the count waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }

        });

        final TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails with NumberFormatException on non-numeric text, and a result of zero
        // would leave the progress formula dividing by zero.
        duration = Integer.parseInt(Ent16Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar empty toward the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened to long; 45 seconds becomes 45000 ms.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa= rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The running timer is not touched here; its next tick sees isPaused, cancels, and
                // leaves timeRemaining for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts depend on the voz preference, treated as on when it is absent.
                if (sharedPref.getBoolean("voz",true)) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the live timer cancel on its next tick rather than keep
                // counting while the screen changes.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String ej_left = ejercicio0Name;
                    ttsManager.initQueue(ej_left);
                }
                // Returns to M13, the previous entry's screen, and speaks that entry's name.
                loadFragment(new M13());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String ej_right = ejercicioName;
                    ttsManager.initQueue(ej_right);
                }
                // Ends the rest early and opens M14, speaking the current name.
                loadFragment(new M14());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                // With both flags cleared the new timer's ticks run; the earlier timer has already
                // cancelled itself.
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining, so a pause at 8300 ms continues from 8300 ms; its
                // onFinish loads M14 without the whistle or spoken name.
                final CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(final long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {

                            long sec = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(sec));
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                };
                timer.start();
            }
        });

        // Countdown started right away for the whole rest period, ticking every 100 ms.
        final CountDownTimer timer = new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(final long millisUntilFinished) {
                // Once a flag is seen this timer cancels and is never reused; continue creates its
                // replacement.
                if(!isPaused && !isCanceled) {

                    // Whole seconds by truncation: 4999 ms shows 4.
                    long sec = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(sec));
                    // Scales remaining time to 0 to 100: with duration 20 the divisor is 200, so
                    // 20000 ms gives 100 and 5000 ms gives 25.
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle needs pito and the announcement needs voz, each on by default; the
                // name spoken is that of the entry about to begin.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicio_01 = ejercicioName;
                    ttsManager.initQueue(ejercicio_01);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; isPaused, raised by onPause, stays set until continue
        // clears it.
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
        // Going to the background pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main; getActivity() must be non-null, so call this only while
     * the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
