/*
 * Counts down the first exercise of Dia19 in whole seconds, with a looping GIF, a draining
 * progress bar and optional voice and whistle prompts. It then replaces itself with P2 in the
 * activity's content_main container. Every timer instance shares the isPaused, isCanceled and
 * timeRemaining fields: pausing only raises a flag, the running timer cancels itself on its next
 * tick, and resuming starts a new timer from the last recorded remaining time. Finishing the
 * countdown and the skip button both announce the next exercise and load P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p.P2;

public class ExerciseTimerFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raising either flag stops the running timer at its next 100 ms tick, because the tick
     * handler cancels itself rather than being cancelled from outside.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; the resume button starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * Exercise length in seconds, parsed from Dia19.timeSerie. It must be a positive whole number,
     * because parseInt rejects anything else and zero would make the progress divisor zero.
     */
    private int duration;

    String ejercicio, ejercicioNext, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment always shows exercise 01 and names exercise 02 as the next one.
        ejercicio = Dia19.ejercicio01;
        desc = Dia19.desc01;
        gif = Dia19.gif01;
        video = Dia19.video01;
        ejercicioNext = Dia19.ejercicio02;
        TextView text1 = view.findViewById(R.id.titulo);
        text1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copied into effectively final locals so the info click handler sends the values read
        // when the view was created.
        String title = ejercicio, description = desc, gifName = gif, videoName = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in raw pixels, not dp, and it takes effect at the first layout
        // because the view is not attached yet.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; the user resumes with the
                // continue button after returning.
                isPaused = true;
                Intent detailActCls = new Intent(getContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", title);
                detailActCls.putExtra("desc", description);
                detailActCls.putExtra("gif", gifName);
                detailActCls.putExtra("video", videoName);
                startActivity(detailActCls);
            }
        });

        // The "voz" key, true when unset, gates every spoken prompt, and "pito" gates the end
        // whistle.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia19.timeSerie);
        
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming builds a fresh timer from timeRemaining. For a 30 s exercise paused at
                // 12,400 ms left, the new timer runs 12,400 ms and shows 12 at once.
                long initialDuration = timeRemaining;
                new CountDownTimer(initialDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of time remaining on a 0 to 100 scale. With a
                            // duration of 30, the divisor is 300, so 30,000 ms gives 100 and
                            // 15,000 ms gives 50.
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
                    String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created later in onCreateView, but it already exists by the
                    // time any click can run.
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // The left control behaves exactly like pause: it stops the GIF, speaks the pause prompt
        // and flags the timer to stop.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the timer still running
                // stops at its next tick instead of updating views that are being removed.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text1 + text2);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty from the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The initial timer starts as soon as the view is built, before onStart, and ticks every
        // 100 ms.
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
        // Leaving the foreground, for example when the detail screen opens, pauses the countdown.
        // onStart restarts only the GIF, so the timer waits for the continue button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to empty, whatever value the last tick reported.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text1 + text2);
        }
        // This needs the fragment to be attached, because getResources() and getActivity() inside
        // loadFragment depend on it.
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // It uses the activity's fragment manager, so this fragment replaces itself in
        // content_main rather than nesting P2 inside it.
        FragmentManager sfm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = sfm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
