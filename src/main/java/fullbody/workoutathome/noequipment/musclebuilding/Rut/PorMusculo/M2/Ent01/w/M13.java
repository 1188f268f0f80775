/*
 * Runs one timed exercise: it shows the name and animated demo taken from static fields of
 * M2_1Activity, counts down M2_1Activity.timeSerie seconds, then replaces itself with a P14 in
 * content_main. All timers and buttons share three fields. isPaused and isCanceled make a running
 * timer cancel itself on its next tick. timeRemaining keeps the last active tick so the continue
 * button can start a fresh timer from there. Voice cues and the whistle follow the "voz" and
 * "pito" preferences, which count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Set length in whole seconds; it is scaled by 1000 for the timer and by 10 as the progress
     * divisor.
     */
    private int duration;

    /**
     * Either flag makes the active timer call cancel() on its next tick; only the continue button
     * clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick; the continue button's timer starts from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M2_1Activity.ejercicio13;
        desc = M2_1Activity.desc13;
        gif = M2_1Activity.gif13;
        video = M2_1Activity.video13;
        ejercicioNext = M2_1Activity.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Changing the params in place makes the icon 100 pixels tall; the view has not been laid
        // out yet, so the first layout uses the new height.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int heightInPixels = 100;
        params.height = heightInPixels;

        LinearLayout cuadro = view.findViewById(R.id.info);
        cuadro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing first keeps the countdown from running out while the detail screen is
                // open; the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(M2_1Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer starts from timeRemaining because the old one cancelled itself on
                // seeing the pause flag; its callbacks match the first timer's.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the set in milliseconds, so this
                            // gives the percent left: with duration 30 and 15000 ms remaining,
                            // 15000 / 300 = 50.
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
                    String quest = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(quest);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String quest = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(quest);
                }

                // Only isPaused is set, so the timer cancels on its next tick and timeRemaining
                // keeps the last shown value for resuming.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of updating views of a replaced fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String var = getResources().getString(R.string.pausa);
                    String quest = ejercicio;
                    ttsManager.initQueue(var + quest);
                }

                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the left button, but it announces ejercicioNext and goes to P14,
                // the same place an expired countdown leads.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String var = getResources().getString(R.string.pausa);
                    String quest = ejercicioNext;
                    ttsManager.initQueue(var + quest);
                }

                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar so its shrinking fill recedes from the opposite
        // end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before any tap is possible and before the first timer, since the button
        // listeners and onCountdownFinish call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer starts last, once progressBar, textView and ttsManager are assigned,
        // because its callbacks use all three.
        long durationInMillis = duration * 1000;
        new CountDownTimer(durationInMillis, 100) {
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
        // Leaving the foreground pauses the countdown like the pause button does; onStart restarts
        // only the animation, so the timer waits for the continue button.
        isPaused = true;
    }

    /**
     * Called when a countdown expires: empties the bar, whistles and announces the next exercise
     * as the preferences allow, then moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String var = getResources().getString(R.string.pausa);
            String quest = ejercicioNext;
            ttsManager.initQueue(var + quest);
        }

        loadFragment(new P14());
    }

    /**
     * Swaps the given fragment into content_main through the host activity, so it needs the
     * fragment attached; commit() applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
