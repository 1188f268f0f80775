/*
 * Runs one timed exercise of the Ent15 workout. It shows the fourth exercise's title and GIF,
 * taken from static fields of Ent15Activity, and counts down timeSerie seconds on a text readout
 * and a progress bar, then hands the screen to a P5 fragment. Every timer and button shares the
 * isPaused and isCanceled flags: each tick checks them and cancels its own timer once either is
 * set. Resuming builds a new timer from timeRemaining. Leaving by either arrow, or by the end of
 * the countdown, goes through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.pause.P5;

public class M4 extends Fragment {

    /**
     * Set once in onCreateView; ejercicioNext is only spoken, when moving forward.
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
     * Set length in seconds; it is also the base of the progress percentage.
     */
    private int duration;
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows, so the old timer stops instead of reaching onFinish
     * after this fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Ent15Activity must fill these statics before this fragment is built; slot 04 is this
        // exercise and 05 is the one announced next.
        ejercicio = Ent15Activity.ejercicio04;
        desc = Ent15Activity.desc04;
        gif = Ent15Activity.gif04;
        video = Ent15Activity.video04;
        ejercicioNext = Ent15Activity.ejercicio05;
        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these locals, so the detail screen gets the values read when
        // the view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView equipo = rootView.findViewById(R.id.ejer4);
        equipo.setImageResource(R.drawable.ic_tool_8);
        equipo.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details counts as a pause: the timer cancels on its next tick and only
                // the continue button restarts it.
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
        // timeSerie must be a decimal integer string, or parseInt throws NumberFormatException
        // before the view is returned.
        duration = Integer.parseInt(Ent15Activity.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, so its first tick does not
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining rather than the full set: if the last tick before
                // pausing saw 12400 ms, the new timer runs for 12400 ms.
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

                // The voz preference defaults to true when unset, so spoken cues are on by
                // default.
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
                // isCanceled makes the running timer cancel itself on its next tick, so it never
                // calls onCountdownFinish from a replaced fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the current exercise, while the right arrow and the end
                    // of the countdown announce ejercicioNext.
                    String fin = getResources().getString(R.string.pausa);
                    String exc = ejercicio;
                    ttsManager.initQueue(fin + exc);
                }

                // Both arrows skip onCountdownFinish, so no whistle plays.
                loadFragment(new P4());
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

                loadFragment(new P5());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created before any click can happen, because the listeners above only use ttsManager
        // after the view is shown.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run uses the full set: with duration 30 it counts 30000 ms and ticks every 100
        // ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The shown seconds are truncated: 4900 ms left displays 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the set: with duration 30, 15000 ms left
                    // gives 15000 / 300 = 50.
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
        // The countdown pauses when the fragment leaves the foreground and does not resume on its
        // own.
        isPaused = true;
    }

    /**
     * Called only by a timer that ends without being cancelled. It empties the bar, plays the
     * whistle if pito (default true) is on, announces the next exercise if voz is on, and moves to
     * P5.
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

        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {

        // Needs the fragment to be attached, since getActivity() is used directly; commit
        // schedules the replacement rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
