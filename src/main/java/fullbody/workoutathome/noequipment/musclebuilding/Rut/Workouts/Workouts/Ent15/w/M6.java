/*
 * Runs the sixth timed exercise of the Ent15 workout. It reads that exercise's title, GIF,
 * description and video from Ent15Activity statics and counts timeSerie seconds down on a label
 * and a progress bar, then replaces itself with P7. The button handlers and the fragment lifecycle
 * share state with the timers through two flags and timeRemaining. A tick cancels its timer when
 * either flag is set, and continue starts a new timer from the saved remainder. The left arrow
 * goes to P6 and the right arrow to P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.Ent15Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.pause.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p.P7;

public class M6 extends Fragment {

    /**
     * Values for exercise slot 06, plus the 07 name that is spoken when moving forward.
     */
    String ejercicio;
    String gif;
    String video;
    String desc;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set length in seconds, used for both the first timer and the progress divisor.
     */
    private int duration;
    private boolean isPaused = false;
    /**
     * Distinguishes leaving the screen by an arrow from a plain pause; either one stops the
     * current timer.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick; it is still 0 if continue is tapped before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Ent15Activity must have filled these statics before this view is created.
        ejercicio = Ent15Activity.ejercicio06;
        desc = Ent15Activity.desc06;
        gif = Ent15Activity.gif06;
        video = Ent15Activity.video06;
        ejercicioNext = Ent15Activity.ejercicio07;
        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the anonymous info listener for the detail Intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView equipo = rootView.findViewById(R.id.ejer6);
        equipo.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and takes effect at the first layout.
        equipo.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the countdown until continue is tapped.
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
        // parseInt throws on a non-numeric timeSerie, so creating the view would fail.
        duration = Integer.parseInt(Ent15Activity.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are reset so the new timer is not cancelled on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the remainder: a last unpaused tick at 20100 ms gives a 20100 ms
                // timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String ini = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ini);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets only isPaused; isCanceled stays false, so continue can resume from
                // timeRemaining.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String fin = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(fin);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up before the replacement, so the old timer never reaches onFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the current exercise name when going back, unlike the forward
                    // paths.
                    String fin = getResources().getString(R.string.pausa);
                    String exc = ejercicio;
                    ttsManager.initQueue(fin + exc);
                }

                // No whistle plays on this path, because onCountdownFinish is skipped.
                loadFragment(new P6());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String fin = getResources().getString(R.string.pausa);
                    String exc = ejercicioNext;
                    ttsManager.initQueue(fin + exc);
                }

                loadFragment(new P7());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Half-turn rotation mirrors the bar as it drains.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Assigned before any listener can fire, since clicks only come after the view is
        // returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With duration 20, the first timer runs 20000 ms and ticks every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 7800 ms shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage left: with duration 20, 5000 ms gives 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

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
        // Leaving the foreground pauses the countdown, and it stays paused until continue is
        // tapped.
        isPaused = true;
    }

    /**
     * Called only when a timer runs out uncancelled. It empties the bar, optionally whistles
     * (pito) and speaks the next exercise (voz), then moves to P7.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String fin = getResources().getString(R.string.pausa);
            String exc = ejercicioNext;
            ttsManager.initQueue(fin + exc);
        }

        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {

        // Needs an attached fragment for getActivity(); commit schedules the swap of content_main
        // rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
