/*
 * Runs the rest break before an exercise whose title, description, animation and video come from
 * Dia05's "09" fields. It counts down Dia05.timePause seconds on a label and a rotated progress
 * bar. When the count ends it whistles, speaks the exercise name and replaces itself with an M9
 * fragment. Pausing, opening the info screen and onPause set isPaused, which the timer reads on
 * each tick to cancel itself, and each tick stores timeRemaining. The continue button builds a new
 * timer from that stored value, and the left and right buttons set isCanceled and jump to M8 or M9
 * at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.fragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.fragments.M9;

public class P9 extends Fragment {
    
    /**
     * Copied from Dia05's static fields in onCreateView; ejercicio0Name is the "08" entry, spoken
     * when going back with the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Whole seconds of rest from Dia05.timePause; it also divides the tick value for the
     * percentage, so it must be positive.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;


    /**
     * Read by every tick of both timers: once either flag is set, the next tick, at most 100 ms
     * later, cancels that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the most recent tick, the starting length for a timer created by
     * the continue button.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia05.ejercicio08;
        ejercicioName = Dia05.ejercicio09;
        ejercicioDesc = Dia05.desc09;
        ejercicioGif = Dia05.gif09;
        ejercicioVideo = Dia05.video09;
        TextView tv_ejercicioName = view.findViewById(R.id.titulo);
        tv_ejercicioName.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the image request to this fragment's lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioNum = view.findViewById(R.id.ejer9);
        ejercicioNum.setImageResource(R.drawable.ic_ejercicios);
        ejercicioNum.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and takes effect on the next layout pass.
        ejercicioNum.getLayoutParams().height = 100;
        // Effectively final locals so the anonymous click listener can capture them; they keep the
        // values from this call.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoClick = view.findViewById(R.id.info);
        infoClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details pauses the break; after returning, onStart restarts only the
                // animation, and continue must be tapped to resume counting.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a whole number makes parseInt throw NumberFormatException and
        // view creation fails.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite end as the percentage drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int and then widened to long; for example 45 seconds gives 45000 ms.
        final long total = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so spoken cues play unless it has been
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String textContent = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textContent);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick rather
                // than keep counting after the replace.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textContent = ejercicio0Name;
                    ttsManager.initQueue(textContent);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the remaining rest and goes to M9, speaking the name of the exercise that
                // follows.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textContent = ejercicioName;
                    ttsManager.initQueue(textContent);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textContent = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textContent);
                }
                // Flags are cleared first; otherwise the new timer's first tick would find them
                // set and cancel it immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Picks up from the last saved tick; a 45 s break paused at 20000 ms resumes as a
                // 20000 ms timer.
                long cron = timeRemaining;
                CountDownTimer continuar = new CountDownTimer(cron, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the full break: with duration 45 the divisor is
                            // 450, so 20000 ms gives 44.
                            int percent = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(percent);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M9());
                    }
                };
                continuar.start();
            }
        });

        // Initial countdown, started straight away when the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(total, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 45 and 22500 ms left, 22500 / 450 gives 50, the bar half full.
                    int percent = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(percent);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless the preference is stored as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textContent = ejercicioName;
                    ttsManager.initQueue(textContent);
                }

                // Clears whatever the last tick left on the bar before switching fragments.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the timer is resumed solely by the continue button.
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
        // Going to the background pauses the countdown too, so the user must tap continue to carry
        // on.
        isPaused = true;
    }
    /**
     * Swaps the given fragment into the host activity's content_main container; it needs the
     * fragment attached so getActivity() returns the host, and commit only queues the change.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.content_main, fragment);
        mFragmentTransaction.commit();
    }
}
