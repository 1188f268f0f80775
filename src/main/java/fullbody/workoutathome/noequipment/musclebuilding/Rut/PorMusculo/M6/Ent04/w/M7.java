/*
 * Shows the seventh exercise of the routine with a countdown timer. Its title, description, GIF
 * and video come from slot 07 of M6_4Activity's static fields, and the next title from slot 08. A
 * timer ticking every 100 ms updates a seconds label and a percentage bar; pause, info and onPause
 * raise isPaused so the timer cancels at its next tick, and Continue starts another timer from
 * timeRemaining. Finishing the count or pressing the right arrow moves to P8, while the left arrow
 * moves to P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p.P8;

public class M7 extends Fragment {

    /**
     * Filled from M6_4Activity's 07 and 08 fields in onCreateView.
     */
    String ejercicio, desc, gif, video,
            ejercicioNext;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set length in seconds, parsed from timeSerie; a zero value would make the progress division
     * fail.
     */
    private int duration;
    /**
     * Read by every tick; once either flag is true the timer cancels itself. Continue clears both,
     * and only the arrows set isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Last remaining time written by a live tick, which is where Continue resumes.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M6_4Activity.ejercicio07;
        desc = M6_4Activity.desc07;
        gif = M6_4Activity.gif07;
        video = M6_4Activity.video07;

        ejercicioNext = M6_4Activity.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView exercise7 = view.findViewById(R.id.ejer7);
        // Marks indicator ejer7; because the view is not yet laid out, the 100 px height is used
        // at the first layout pass.
        exercise7.setImageResource(R.drawable.ic_tool_8);
        exercise7.getLayoutParams().height = 100;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Opening the details stops the GIF and pauses the count until Continue is
                // pressed.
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

        // Defaults of true keep the voice and whistle cues on unless they are stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a decimal integer.
        duration = Integer.parseInt(M6_4Activity.timeSerie);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                
                isPaused = false;
                isCanceled = false;

                // New count starts where the last tick left off, e.g. 5200 ms left resumes a 5.2 s
                // countdown.
                long timeRemainingOld = timeRemaining;

                new CountDownTimer(timeRemainingOld, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A paused or cancelled flag makes this timer cancel itself rather than
                        // touch the views.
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

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);

                }
            }
        });

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // Stops the count indirectly; the timer cancels when its next tick reads this
                // flag.
                isPaused = true;

            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Both flags end the running timer on its next tick after the fragment is
                // replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }

                // Leaves backward to P7 without the whistle or the next-exercise cue.
                loadFragment(new P7());

            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Same announcement as the natural end of the count, without the whistle.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                loadFragment(new P8());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the fill is drawn from the opposite end as it shrinks.
        progressBar.setRotation(180);

        // textView and progressBar are both set before the first timer starts writing to them.
        textView = view.findViewById(R.id.timer);
        // Assigned after the listeners are wired, which is fine because they use it only on click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // e.g. a 20 s set gives 20000 ms.
        final long durationMillis = this.duration * 1000;

        new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Truncated seconds: 19999 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For duration 20, 20000 / 200 gives 100 at the start and 10000 / 200 gives 50
                    // halfway.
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
        // Backgrounding pauses the count; Continue must be pressed to resume it.
        isPaused = true;
    }

    /**
     * Common end of both timers: it clears the bar, plays the whistle if 'pito' is on, speaks the
     * next title if 'voz' is on, then loads P8.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        loadFragment(new P8());

    }

    /**
     * Replaces the content_main fragment in the host activity; it needs an attached fragment
     * because getActivity() returns null when detached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }
}
