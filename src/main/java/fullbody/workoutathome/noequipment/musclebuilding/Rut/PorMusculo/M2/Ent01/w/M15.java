/*
 * Runs a timed exercise using M2_1Activity's "15" fields for its name, description, demo and
 * video, and counts down M2_1Activity.timeSerie seconds. When the countdown runs out, it shows and
 * speaks the end text, stops the demo and swaps in an MFinal. The left arrow returns to P15, and
 * the right arrow is hidden. isPaused and isCanceled make the running timer cancel itself on its
 * next tick, and timeRemaining holds the time left so the continue button can restart from it.
 * "voz" and "pito" gate speech and the whistle, defaulting to on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.exercise.MFinal;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Copied from M2_1Activity in onCreateView; there is no next-exercise field here.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    private int duration;

    /**
     * Set by the pause, info and left buttons and by onPause; only the continue button resets
     * them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M2_1Activity.ejercicio15;
        desc = M2_1Activity.desc15;
        gif = M2_1Activity.gif15;
        video = M2_1Activity.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int heightInPixels = 100;
        // Edits the params in place to 100 pixels; the view is not laid out yet, so the first
        // layout applies it.
        params.height = heightInPixels;

        LinearLayout cuadro = view.findViewById(R.id.info);
        cuadro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before the detail activity opens keeps the set from expiring unseen.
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

        // Parsed as whole seconds; scaled to milliseconds below and used in the progress divisor.
        duration = Integer.parseInt(M2_1Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the saved timeRemaining with a new timer, since the paused one has
                // cancelled itself.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: for a 20 s set the divisor is 200, so 5000 ms
                            // left gives 25.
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

                // Only the pause flag is set, leaving isCanceled false; the timer cancels on its
                // next tick and the saved time waits for the continue button.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags first, so the running timer cancels on its next tick, then the
                // announcement and the switch back to P15.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String var = getResources().getString(R.string.pausa);
                    String quest = ejercicio;
                    ttsManager.initQueue(var + quest);
                }

                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // With the right arrow hidden, expiry of the countdown is the only way forward to MFinal.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Set up before any click and before the first timer, because the listeners and
        // onCountdownFinish call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // E.g. timeSerie "20" gives 20000 ms for this first timer, which starts only after the
        // views and ttsManager are in place.
        long durationInMillis = duration * 1000;
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 1999 ms shows 1.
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
        // Going to the background halts the countdown; onStart resumes only the animation, leaving
        // the timer for the continue button.
        isPaused = true;
    }

    /**
     * Finishes this step: empties the bar, puts the end text in the timer label, stops the demo,
     * whistles and speaks the end text as the preferences allow, then loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String quest = getResources().getString(R.string.end);
            ttsManager.initQueue(quest);
        }

        loadFragment(new MFinal());
    }

    /**
     * Replaces content_main's fragment via the host activity, so it must run while attached;
     * commit() takes effect asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
