/*
 * Runs the ninth timed exercise step of the M2_4Activity routine the same way as the other steps.
 * It reads the 09 fields from M2_4Activity, plays the GIF and counts down timeSerie seconds on a
 * label and a rotated progress bar. A pause, a tap on info, an arrow or onPause sets isPaused or
 * isCanceled, and the running timer cancels itself on its next tick once either is true. The
 * continue button starts a new timer from timeRemaining. At the end of the set, or on the right
 * arrow, it announces ejercicio10 and swaps in P10, and the left arrow swaps in P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p.P9;

public class M9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set length in seconds; dividing remaining milliseconds by duration * 10 makes the bar start
     * at 100 for a full set.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read on each tick; when true the timer cancels itself, and it is cleared only by the
     * continue button.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer outliving the swap skips its updates and cancels.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved at each unpaused tick and used as the resumed timer's length; 0
     * before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Filled from M2_4Activity in onCreateView; ejercicioNext names the exercise announced before
     * P10.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must be set by M2_4Activity before this view is created; ejercicio10
        // is the following step's name.
        ejercicio = M2_4Activity.ejercicio09;
        desc = M2_4Activity.desc09;
        gif = M2_4Activity.gif09;
        video = M2_4Activity.video09;
        ejercicioNext = M2_4Activity.ejercicio10;

        TextView tittle = view.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The gif value is loaded into the view by Glide, and onStart starts its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener below as final locals holding the values just read.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejerImageView9 = (ImageView) view.findViewById(R.id.ejer9);
        ejerImageView9.setImageResource(R.drawable.ic_tool_8);
        // The height goes into the layout params in pixels before attachment, so the first layout
        // uses it.
        ejerImageView9.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View infoView) {

                // Viewing details pauses the countdown through isPaused; the timer cancels on its
                // next tick and waits for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                // Extras are keyed titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // Retrieve sharedPref object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Retrieve the duration (in seconds) from the activity
        duration = Integer.parseInt(M2_4Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The earlier timer has cancelled itself, so a new one is made; the flags are
                // cleared first so its first tick keeps running.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer from where it left off
                long millisInFuture = timeRemaining;

                // Sized by timeRemaining: with duration 40, resuming at 20000 ms shows 20 on the
                // label and 20000 / 400 = 50 on the bar.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished /
                                    (duration * 10)); //(duration * (1000 / 100))
                            progressBar.setProgress(progress);

                            // Save the remaining time so the timer can resume after a pause
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken prompts depend on the voz preference, true if unset; resuming says
                // sn_weiter.
                if (sharedPref.getBoolean("voz",true)){

                    String sn = getResources()
                            .getString(R.string.sn_weiter);

                    ttsManager.initQueue(sn);

                }

            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag set below is picked up by the timer within one 100 ms tick, which then
                // cancels and leaves timeRemaining at its last value.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)){

                    String sn = getResources()
                            .getString(R.string.sn_pause);

                    ttsManager.initQueue(sn);

                }

                isPaused = true;

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stopping the timer prevents it from ticking on, or finishing and loading P10,
                // after this step is gone.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){

                    String pausa = getResources()
                            .getString(R.string.pausa);

                    String textSpeech =
                            ejercicio;

                    // The back direction announces this step's own name after the pausa text
                    // before P9 is loaded.
                    ttsManager.initQueue(pausa + textSpeech);

                }

                P9 fragment =
                        new P9();
                loadFragment(fragment);

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Skipping ahead matches a finished countdown except that no whistle plays.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){

                    String pausa = getResources()
                            .getString(R.string.pausa);

                    String textSpeech =
                            ejercicioNext;

                    ttsManager.initQueue(pausa + textSpeech);
                }

                P10 fragment =
                        new P10();
                loadFragment(fragment);

            }

        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // Rotate the ProgressBar 180 degrees
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached but before the view is returned, which is
        // before any tap can read it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full-set timer ticking every 100 ms: duration 40 starts at 40000 ms, label 40 and bar
        // 40000 / 400 = 100, reaching 25 at 10000 ms.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                // Either flag makes the tick cancel the timer without updating the label or bar.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished /
                            (duration * 10));  //(duration * (1000 / 100))
                    progressBar.setProgress(progress);

                    // Save the remaining time so the timer can resume after a pause
                    timeRemaining = millisUntilFinished;
                } else {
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

        // Restarts only the GIF; the countdown stays stopped until continue is tapped.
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

        // Pauses the countdown when the fragment leaves the foreground, with no spoken prompt.
        isPaused = true;
    }

    /**
     * Invoked only from the timers' onFinish: it empties the bar, whistles if pito is set (true
     * when unset), speaks pausa plus ejercicioNext if voz is set, and swaps in P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)){

            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz",true)){

            String pausa = getResources()
                    .getString(R.string.pausa);

            String textSpeech =
                    ejercicioNext;

            ttsManager.initQueue(pausa + textSpeech);
        }

        P10 fragment =
                new P10();
        loadFragment(fragment);
    }

    /**
     * Replaces the contents of content_main; the commit is scheduled, not immediate, and nothing
     * goes on the back stack.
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
