/*
 * Runs one timed exercise screen: it shows the second exercise's name and animated image from the
 * static fields of PainEnt05, counts down the series time from PainEnt05.timeSerie, and swaps in a
 * new P3 fragment when the countdown ends. The countdown and the pause, continue, info and
 * navigation controls share the isPaused, isCanceled and timeRemaining fields. A control that
 * stops the run only sets a flag, and the running timer cancels itself on its next tick. Continue
 * starts a fresh timer from the last saved remaining time. Spoken cues go through a TTSManager and
 * depend on the "voz" preference, and the end whistle depends on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.PainEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p.P3;

public class M2 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in whole seconds from PainEnt05.timeSerie; it also scales the progress value,
     * so it must be non-zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;

    /**
     * Set by the pause and info controls, by onPause and by both navigation buttons; only onTick
     * reads it, so a stop takes effect at the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written by each tick that is not cancelled; it stays 0 until the first
     * such tick, and continue restarts from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //actualizar nombre ejercicio y img
        ejercicio = PainEnt05.ejercicio02;
        desc = PainEnt05.desc02;
        gif = PainEnt05.gif02;
        video = PainEnt05.video02;
        ejercicioNext = PainEnt05.ejercicio03;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Passing variable to lambda expression
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // LayoutParams height is in pixels, not dp.
        params.height = 100; // Change the height of the ImageView
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Marks the run paused before opening DetailActCls with the four extras; on return onStart
        // restarts the animation, but the countdown stays stopped until continue is pressed.
        linearLayout.setOnClickListener(view1 -> {
            // Stop animation
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie throws NumberFormatException here, before any timer exists.
        duration = Integer.parseInt(PainEnt05.timeSerie);

        ImageView imageView2 = view.findViewById(R.id.continuar);
        imageView2.setOnClickListener(view21 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Continue resumes by starting a new timer from timeRemaining rather than restarting
            // the old one.
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is the percentage of time left, ms left / (duration * 10); e.g.
                        // duration 30 with 12000 ms left gives 12000 / 300 = 40.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Saving the value here is what lets continue pick up from the last tick
                        // after a pause.
                        timeRemaining = millisUntilFinished;
                    }
                }
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }
        });

        ImageView imageView3 = view.findViewById(R.id.pausa);
        // Pause only sets the flag; the timer sees it on its next tick, so timeRemaining keeps the
        // value from the tick before that.
        imageView3.setOnClickListener(view3 -> {
            // Stop animation
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
            isPaused = true;
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are set so this fragment's timer stops at its next tick instead of running on
        // after the swap; the cue is the pause text followed by the current exercise name, then a
        // new P2 replaces this fragment.
        left.setOnClickListener(v1 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa)+ejercicio;
                ttsManager.initQueue(text);
            }
            loadFragment(new P2());
        });

        ImageView right = view.findViewById(R.id.right);
        // Same as the left button, but it speaks the next exercise name and opens P3, the same
        // target the countdown ends on.
        right.setOnClickListener(v2 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa)+ejercicioNext;
                ttsManager.initQueue(text);
            }
            loadFragment(new P3());
        });

        // get the progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value falls toward 0.
        progressBar.setRotation(180);

        // get the text view
        textView = view.findViewById(R.id.timer);

        // set up text-to-speech
        ttsManager = new TTSManager();
        // ttsManager, textView and progressBar are assigned after the listeners that use them;
        // clicks can only arrive once onCreateView has returned, and all three are set before the
        // first timer below starts.
        ttsManager.init(getContext());

        // start the timer
        new CountDownTimer(duration * 1000, 100) {
            // First run: duration * 1000 ms with a 100 ms tick interval, e.g. timeSerie "30" gives
            // 30000 ms.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, truncated: 12999 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;

    }


    // Start animation
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation when the fragment becomes visible again; the countdown is
        // not resumed here.
        gifImageView.startAnimation();
    }

    // Stop animation
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop animation
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown at its next tick; it resumes only through
        // continue.
        isPaused = true;
    }

    /**
     * Called from onFinish: it clears the bar, plays the whistle unless "pito" is off, speaks the
     * pause text with the next exercise name, then replaces this fragment with a new P3. It uses
     * getContext and getResources, so the fragment must still be attached.
     */
    private void onCountdownFinish() {
        // Reset progress bar
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P3());
    }

    /**
     * Replaces whatever is in the host activity's content_main container; getActivity must be
     * non-null, so call this only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {

        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction on the main thread rather than running it immediately.
        fragmentTransaction.commit(); // save the changes

    }
}
