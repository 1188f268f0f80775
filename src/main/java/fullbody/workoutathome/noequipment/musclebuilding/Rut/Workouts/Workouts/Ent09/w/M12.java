/*
 * Shows one timed workout step whose title, description, gif and video come from the number-12
 * static fields of Ent09Activity, and moves on to P13 when its time runs out. onCreateView
 * inflates the layout and wires the info, continue, pause, left and right buttons. It then starts
 * a CountDownTimer of Ent09Activity.timeSerie seconds that ticks every 100 ms. The buttons, the
 * tick callbacks and the lifecycle methods share isPaused, isCanceled and timeRemaining: setting
 * either flag makes a running timer cancel itself on its next tick, and continue starts a fresh
 * timer from timeRemaining. Screen changes go through loadFragment, and spoken cues go through
 * TTSManager when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.Ent09Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.p.P13;

public class M12 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause, and cleared only by continue.
     * A running timer checks it on every tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before leaving, so a timer that is still ticking
     * stops instead of writing to this screen's views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused. Continue starts its new timer
     * from this value, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Series length in whole seconds, also used as the base of the progress scaling in onTick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicioNext, ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // ejercicio13 is read only to be announced when leaving toward P13.
        ejercicio = Ent09Activity.ejercicio12;
        desc = Ent09Activity.desc12;
        gif = Ent09Activity.gif12;
        video = Ent09Activity.video12;
        ejercicioNext = Ent09Activity.ejercicio13;
        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the info click handler pass the values that were read when the view was
        // built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView pic = view.findViewById(R.id.ejer12);
        pic.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels directly on the layout params, before the view is first laid
        // out.
        pic.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen also pauses this one: the gif stops, and the next tick
                // cancels the timer.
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
        // Integer.parseInt throws NumberFormatException unless timeSerie holds a plain integer
        // string, so it must be set before this fragment is created.
        duration = Integer.parseInt((Ent09Activity.timeSerie));

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue clears both flags and starts a new timer from timeRemaining. Any
                // earlier timer cancels itself on its first tick after a pause. For example, a
                // pause stored at 12400 ms resumes counting from 12400.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are truncated, so 12400 ms shows "12".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one hundredth of the total milliseconds, so the
                            // value runs from 100 down to 0. With duration 30, 30000 / 300 = 100
                            // at the start and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or cancel is noticed only here, up to 100 ms after the flag
                            // is set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so cues are spoken unless the preference was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                // Only the flag changes here. The timer stops itself on its next tick, leaving
                // timeRemaining at the last value it stored.
                isPaused = true;
            }
        });

        ImageView l = view.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before switching, so the timer still running stops on its
                // next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa) +ejercicio;
                    ttsManager.initQueue(s);
                }
                // Left announces the current ejercicio name and shows P12.
                loadFragment(new P12());
            }
        });

        ImageView ri = view.findViewById(R.id.right);
        ri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa) +ejercicioNext;
                    ttsManager.initQueue(s);
                }
                // Right shows P13, the same screen that onCountdownFinish opens.
                loadFragment(new P13());
            }
        });

        // Initialize progressBar and textView
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar mirrored, so it empties toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // These fields are assigned after the listeners, but the listeners read them only when
        // they run. The timer start below must stay after these assignments.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int before widening to long: 30 seconds becomes 30000 ms.
        long ms = duration * 1000;
        new CountDownTimer(ms, 100) {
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
        // Only the animation resumes here. After a pause the countdown stays stopped until
        // continue is pressed.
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
        // A running timer cancels itself on its next tick, which keeps timeRemaining for continue.
        isPaused = true;
    }

    /**
     * Called when a timer completes. It empties the bar, plays the whistle unless "pito" is off
     * (on by default), announces ejercicioNext if "voz" is on, then shows P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(s);
        }

        loadFragment(new P13());
    }

    /**
     * Swaps whatever fragment occupies R.id.content_main for the given one. getActivity() must be
     * non-null, so the fragment has to be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
