/*
 * Drives exercise 09 as a timed screen. The first timer starts in onCreateView, and every later
 * timer comes from the continue button. Each tick either updates the seconds text, progress bar
 * and timeRemaining, or cancels its timer when isPaused or isCanceled is set. Pause, info and
 * onPause set only isPaused, so continue can resume. Back, forward and a finished countdown
 * announce a name by voice when enabled, then replace the fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.pause.ExercisePauseFragment3;

/**
 * One step of the Ent04 routine. It shows exercise 09, runs a countdown of Ent04Act.timeSerie
 * seconds, and then replaces itself with P10. Back goes to ExercisePauseFragment3 and forward goes to P10.
 */
public class M9 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Seconds per series from Ent04Act.timeSerie. The tick formula divides by duration * 10, so it
     * must not be zero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Filled from Ent04Act's exercise 09 fields, with ejercicioNext from exercise 10.
     */
    String ejercicio,  desc, gif, video, ejercicioNext ;
    /**
     * Checked on every tick. Once set, the timer that sees it calls cancel().
     */
    private boolean isPaused = false;
    /**
     * Only back and forward set it, and continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Updated only while the countdown runs unpaused. Continue restarts from this value, which is
     * 0 before the first tick.
     */
    private long timeRemaining = 0; // Keeps track of remaining time
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    public M9() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Static fields read at view creation, so Ent04Act must have populated them first.
        ejercicio = Ent04Act.ejercicio09;
        desc = Ent04Act.desc09;
        gif = Ent04Act.gif09;
        video = Ent04Act.video09;
        ejercicioNext = Ent04Act.ejercicio10;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF's animation is toggled by the lifecycle callbacks and the pause, info and
        // continue buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Values captured by the info listener, fixed at view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;


        // Gives the ejer9 indicator the ic_tool_8 drawable and a 100-pixel layout height.
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        ejer9.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // isPaused halts the countdown while DetailActCls shows the title, description, GIF and
        // video passed as extras.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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
        // NumberFormatException if timeSerie is not an integer string. For example, "40" gives 40
        // seconds.
        duration = Integer.parseInt(Ent04Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Unpause the countdown
                isCanceled = false; // Reset the canceled flag

                // Use remaining time when the countdown was paused
                long remainingTime = timeRemaining;
                // Resumes from the last ticked remainder. For example, 5600 ms left gives a
                // 5.6-second timer. A second press while running adds another timer alongside the
                // first.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 40 the divisor is 400, so 40000 ms gives progress 100
                            // and 4000 ms gives 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update remaining time
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The voice cue runs when voz is true or missing.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaks the pause cue when voice is on, then raises isPaused. The timer cancels
                // itself on its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags keeps the old timer from finishing and loading P10 after this
                // navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio = M9.this.ejercicio;
                    ttsManager.initQueue(pausa + ejercicio);
                }
                // Goes back to ExercisePauseFragment3, the step belonging to this exercise. The announcement above
                // names the current exercise.
                loadFragment(new ExercisePauseFragment3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the timer the same way, announces ejercicioNext and goes to P10, matching
                // a finished countdown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNext = M9.this.ejercicioNext;
                    ttsManager.initQueue(pausa + ejercicioNext);

                }
                loadFragment(new P10());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);

        // Invierte el sentido del progreso
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Created before the first timer starts and before any click can fire, so later voice
        // calls find it initialized.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and widened to long. For example, 40 seconds gives 40000 ms, ticking
        // every 100 ms.
        long time = duration * 1000;
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Only update if not paused and not canceled
                    // Integer division, so 2500 ms shows "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update remaining time
                } else {
                    // If paused or canceled, stop the countdown
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown stopped by onPause needs continue to resume.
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
        // Raising isPaused stops the countdown on its next tick whenever the fragment pauses.
        gifImageView.stopAnimation();
        isPaused = true; // Set paused state to true
    }

    /**
     * Runs from a timer's onFinish. It empties the bar, whistles if pito is true or missing,
     * speaks the pausa text followed by the next exercise name if voz is true or missing, then
     * moves to P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
            if (sharedPref.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                String ejercicio = this.ejercicioNext;
                ttsManager.initQueue(pausa + ejercicio);
        }
        loadFragment(new P10());
    }

    /**
     * Replaces the content_main fragment and commits. This requires the fragment to be attached,
     * since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
