/*
 * Runs one timed exercise step. It shows the exercise held in EstMusc03's 08 fields, counts down
 * EstMusc03.timeSerie seconds on a label and a progress bar, and then replaces itself with a new
 * P9. The pause, continue, info, left and right buttons and onPause share the isPaused, isCanceled
 * and timeRemaining fields with the running CountDownTimer. On every 100 ms tick the timer checks
 * those flags and cancels itself once either is set. Continuing starts a fresh timer from
 * timeRemaining, and spoken cues go through TTSManager only while the "voz" preference is on,
 * which it is by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.frags;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p.P9;

public class M8 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Copied from EstMusc03's static fields in onCreateView; ejercicio and ejercicioNext are also
     * appended to the spoken cue when leaving this step.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;

    private SharedPreferences sharedPref;

    /**
     * Countdown length in whole seconds; it is also the base for turning the remaining
     * milliseconds into a 0–100 progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, left and right buttons and by onPause; a timer that sees it true on
     * a tick cancels itself instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, and cleared again together with isPaused by the
     * continue button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the views; continue restarts from this
     * value, and it stays 0 until such a tick has happened.
     */
    private long timeRemaining = 0;

    public M8() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = EstMusc03.ejercicio08;
        desc = EstMusc03.desc08;
        gif = EstMusc03.gif08;
        video = EstMusc03.video08;

        ejercicioNext = EstMusc03.ejercicio09;

        TextView textView1 = rootView.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        final LinearLayout btnSearch = rootView.findViewById(R.id.info);
        btnSearch.setOnClickListener(new View.OnClickListener()
        {public void onClick(View v)
        {
            gifImageView.stopAnimation();
            // Pausing here makes the countdown stop on its next tick while the detail screen is
            // open; it only resumes through the continue button.
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio);
            intent.putExtra("desc", desc);
            intent.putExtra("gif", gif);
            intent.putExtra("video", video);
            startActivity(intent);
        }});

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timeSerie is not a plain integer
        // string, so the view is never returned in that case.
        duration = Integer.parseInt(EstMusc03.timeSerie);

        final ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener()
            {public void onClick(View v)
            {
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it at once.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, the full time is 30000 ms; with 12000 ms left this
                            // gives 12000 / 300 = 40, so the bar stays relative to the whole
                            // duration even after resuming.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Only this timer instance stops; resuming always builds a new one
                            // from timeRemaining.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = M8.this.getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        final ImageView btnPausa = rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener()
        {public void onClick(View v)
        {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String text = M8.this.getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
            isPaused = true;
        }});

        final ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener()
        {public void onClick(View v)
        {
            isPaused = true;
            // Both flags go up so the running timer cancels on its next tick instead of later
            // reaching onCountdownFinish and loading another fragment.
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = M8.this.getResources().getString(R.string.pausa);
                String ejercicio = M8.this.ejercicio;
                // The cue is the pausa string followed directly by the current exercise name, with
                // no separator added.
                ttsManager.initQueue(text + ejercicio);
            }
            Fragment fragment = new P8();
            loadFragment(fragment);
        }});

        final ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener()
        {public void onClick(View v)
        {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = M8.this.getResources().getString(R.string.pausa);
                String ejercicioNext = M8.this.ejercicioNext;
                // Announces the following exercise, matching what onCountdownFinish says when the
                // time runs out.
                ttsManager.initQueue(text + ejercicioNext);
            }
            Fragment fragment = new P9();
            loadFragment(fragment);
        }});

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is drawn turned by 180 degrees, so it empties from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The listeners above only touch ttsManager when clicked, so creating it here, after they
        // are attached, is enough.
        ttsManager.init(getContext());
        // For example, 30 seconds becomes 30000 ms, counted down in 100 ms steps.
        long timeInMillis = duration * 1000;
        new CountDownTimer(timeInMillis, 100) {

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
            public void onFinish() { onCountdownFinish(); }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen halts the countdown as well; onStart restarts only the GIF, so the
        // timer waits for the continue button.
        isPaused = true;
    }

    /**
     * Reached only from a timer's onFinish. It empties the bar, whistles if "pito" is on (default
     * true), announces the next exercise if "voz" is on, and then loads a new P9, the same target
     * as the right button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = this.getResources().getString(R.string.pausa);
            String texto = text+ejercicioNext;
            ttsManager.initQueue(texto);
        }
        Fragment fragment = new P9();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() returns null while the fragment is detached, so this must only run while
        // the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
