/*
 * Runs one timed exercise step. onCreateView reads this exercise's name, description, animation
 * and video, plus the next exercise's name, from static fields of M7_4Activity. It shows the
 * animation with Glide and starts a countdown of M7_4Activity.timeSerie seconds. The buttons and
 * the timer callbacks share isPaused, isCanceled and timeRemaining: buttons only raise flags, a
 * running timer cancels itself on its next tick, and continuar starts a fresh timer from the
 * stored remaining time. When a timer ends, onCountdownFinish whistles, announces the next
 * exercise and swaps in a P11; the left and right buttons swap in P10 or P11 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p.P11;

public class M10 extends Fragment {
    //Fill variables from target activity
    String ejercicio, desc;
    String ejercicioNext;
    String gif;
    String video;

    //class variables
    private GifImageView gifImageView;
    /**
     * isPaused stops the timer at its next tick but keeps timeRemaining for a resume; isCanceled
     * is raised only by the left and right buttons, and continuar clears both.
     */
    private boolean isPaused = false, isCanceled = false;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Step length in whole seconds; it must parse as a positive number, since every tick divides
     * by duration * 10.
     */
    private int duration;
    /**
     * Milliseconds left as stored by the last tick that was neither paused nor canceled; it stays
     * 0 until such a tick runs, so continuar pressed earlier starts from 0.
     */
    private long timeRemaining = 0;
    //TextToSpeech instance
    private TTSManager ttsManager = null;

    public M10() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Get elements from activity
        ejercicio = M7_4Activity.ejercicio10;
        desc = M7_4Activity.desc10;
        gif = M7_4Activity.gif10;
        video = M7_4Activity.video10;
        ejercicioNext = M7_4Activity.ejercicio11;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

//send elements to detail activity
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ic = view.findViewById(R.id.ejer10);
        ic.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ic.getLayoutParams();
        // LayoutParams height is in pixels; it is set before the view is attached, so the first
        // layout pass already uses 100.
        params.height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details freezes both the animation and the countdown; the user
                // resumes with continuar.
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

        // text to speech
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Configure Timer
        duration = Integer.parseInt(M7_4Activity.timeSerie);

        //Action Buttons
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the stored value: a pause at 12340 ms left starts a new 12340 ms
                // countdown.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds left, rounded down: 9950 ms shows "9".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full step: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping happens here rather than in the buttons, so a pause or
                            // navigation takes hold at the next tick, requested every 100 ms.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken only when the "voz" preference is true or unset, the same gate used by
                // every announcement here.
                if (sharedPref.getBoolean("voz", true)) {
                    String main_text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(main_text);
                }

            }
        });

        ImageView pau = view.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String main_text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(main_text);
                }

                isPaused = true;
            }
        });

        //Action buttons
        ImageView lef = view.findViewById(R.id.left);
        lef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes this timer cancel itself on its next tick instead of
                // running on to onCountdownFinish and loading another fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces R.string.pausa followed by this exercise's own name, while the
                    // right button and the finish announce the next one.
                    String main_text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(main_text);
                }

                loadFragment(new P10());
            }
        });

        ImageView rig = view.findViewById(R.id.right);
        rig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String main_text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(main_text);
                }

                loadFragment(new P11());
            }
        });


        //Prepare animation timer
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored and empties from the other end as the
        // percentage falls.
        progressBar.setRotation(180);
        // These views and ttsManager are assigned before the first timer starts because its ticks
        // and onCountdownFinish use them; the click listeners only run after onCreateView returns.
        textView = view.findViewById(R.id.timer);

        // initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Begin Animation timer
        long startTime = duration * 1000;
        // First countdown, with the same tick logic and shared flags as the timer started by
        // continuar.
        new CountDownTimer(startTime, 100) {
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
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // After an onPause this restarts only the animation; the countdown waits until continuar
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
        // Leaving the foreground stops the countdown on its next tick, so time does not run down
        // while the user is away.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last tick may have left a small nonzero percentage.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textoPausa = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textoPausa);
        }

        // Goes to P11, the same target as the right button.
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment){
        // Needs the fragment to be attached, because getActivity() is dereferenced; the replace is
        // committed without addToBackStack, so Back does not return to this step.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
