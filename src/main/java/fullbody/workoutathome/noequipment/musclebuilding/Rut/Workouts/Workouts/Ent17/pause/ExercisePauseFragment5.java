/*
 * Runs the rest period between the fourth and fifth exercises of the Ent17 routine: it shows the
 * coming exercise's title and GIF, counts down Ent17Activity.timePause seconds on a progress bar
 * and a seconds label, and then swaps in M5. onCreateView wires every control and starts the
 * countdown. The timers and click handlers share isPaused, isCanceled and timeRemaining, so a flag
 * set anywhere makes the running timer cancel itself on its next tick, and continuar starts a
 * fresh timer from the last saved remaining time. Left and right leave early for M4 or M5, and the
 * "voz" and "pito" preferences gate the spoken cues and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.pause;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.Ent17Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M5;

/**
 * Rest screen shown before the fifth exercise of the Ent17 routine. It counts down
 * Ent17Activity.timePause seconds and then replaces itself with M5 in
 * R.id.content_main.
 */
public class ExercisePauseFragment5 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed once from Ent17Activity.timePause; both the total timer
     * length and the progress scale derive from it.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, info, left, right and onPause, and cleared only by continuar; any timer that
     * sees it true on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set true only by left and right, so a timer still running cannot go on updating the screen
     * after navigation.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar restarts from this value.
     * It stays 0 until the first such tick, so pressing continuar before then starts a zero-length
     * timer that finishes at once.
     */
    private long timeRemaining = 0;

    /**
     * Name of the exercise before this rest, spoken when left goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,
                false);

        // The exercise data comes from static fields of Ent17Activity, not from fragment
        // arguments, so those fields must be filled before this view is created.
        ejercicio0Name = Ent17Activity.ejercicio04;
        ejercicioName = Ent17Activity.ejercicio05;
        ejercicioDesc = Ent17Activity.desc05;
        ejercicioGif = Ent17Activity.gif05;
        ejercicioVideo = Ent17Activity.video05;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the R.id.ejer5 view by swapping its image and tinting it dark red; the edited
        // LayoutParams height of 100 pixels applies when the view is laid out.
        ImageView ejercicio5 = rootView.findViewById(R.id.ejer5);

        ejercicio5.setImageResource(R.drawable.ic_ejercicios);
        ejercicio5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejercicio5.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and pauses the countdown, which stays
                // paused after returning until continuar is pressed.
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

        TextView textpausa = rootView.findViewById(R.id.textPausa);
        textpausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timer = Ent17Activity.timePause;
        // Throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(timer);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Half a turn flips the bar, so it drains toward the opposite end as the value falls.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        final long segundos = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so cues are spoken unless it has been
                // switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    String wn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(wn);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick instead of
                // later loading M5 over the chosen screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String wn = ejercicio0Name;
                    ttsManager.initQueue(wn);
                }
                // Goes back to the previous exercise's screen.
                loadFragment(new M4());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String wn = ejercicioName;
                    ttsManager.initQueue(wn);
                }
                // Skips the rest of the pause and opens the fifth exercise at once.
                loadFragment(new M5());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String wn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeLeft = timeRemaining;
                // A new timer is needed because the old one cancels itself on its first tick after
                // isPaused or isCanceled is set. Each press of continuar starts another timer, and
                // every one of them that reaches onFinish loads M5.
                new CountDownTimer(timeLeft, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer: with duration 30 the divisor is 300,
                            // so 12000 ms left gives 40.
                            int current = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(current);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, this path plays no whistle and speaks no
                    // name before loading M5.
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Ticks every 100 ms, so a pause flag is noticed within a tenth of a second and the label
        // and bar refresh on the same ticks.
        CountDownTimer cd = new CountDownTimer(segundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2900 ms left shows "2" and the label reads
                    // "0" through the last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // progress is the percentage of the pause still left
                    int current = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(current);
                    // Saved only on unpaused ticks, so after a pause it holds the time of the last
                    // tick before it.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when "pito" is true, which is also its default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String wn = ejercicioName;
                    ttsManager.initQueue(wn);
                }
                // Empties the bar explicitly, since the last tick can leave a small value showing.
                progressBar.setProgress(0);
                loadFragment(new M5());

            }
        };
        cd.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started; onStop halts it.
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
        // Leaving the screen pauses the countdown; no onResume clears the flag, so it stays paused
        // until continuar.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in R.id.content_main with the given one. It needs
     * getActivity() to be non-null, so it must run while this fragment is attached; commit()
     * applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {

        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
