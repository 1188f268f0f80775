/*
 * Shows one timed exercise of the M7_5Activity routine and then hands off to a break fragment.
 * onCreateView reads the exercise data from static fields of M7_5Activity and wires the info,
 * play, pause, left and right controls. It then starts a countdown of timeSerie seconds that
 * updates the timer text, the progress bar and timeRemaining every 100 ms. Pausing only sets
 * isPaused: the running timer sees the flag on its next tick and cancels itself, and play starts a
 * fresh timer from timeRemaining. Reaching the end, or pressing left or right, replaces this
 * fragment in content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.M7_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.p.P9;

/**
 * Exercise screen for the eighth exercise. It runs a countdown of timeSerie seconds, then moves
 * on to break fragment P9. The left and right buttons jump to P8 or P9.
 */
public class M8 extends Fragment {

    /**
     * Created in onCreateView after the click listeners are attached but before the view is
     * returned, so it is set by the time any button can be pressed.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;

    /**
     * Shared by every timer this fragment starts. Each onTick cancels its own timer when either
     * flag is set, so a single flag write stops whichever timer is running.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last unpaused tick. Play resumes from this value, so it can
     * lag real time by up to one 100 ms tick.
     */
    private long timeRemaining = 0;

    /**
     * Copied from the M7_5Activity statics in onCreateView; ejercicioNext is the name spoken when
     * moving on to P9.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // ejercicio vars
        ejercicio = M7_5Activity.ejercicio08;
        // These static fields must already be filled when this fragment is created, because the
        // title, the GIF and the detail screen all read them here.
        desc = M7_5Activity.desc08;
        gif = M7_5Activity.gif08;
        video = M7_5Activity.video08;
        //titulo ejercicio
        ejercicioNext = M7_5Activity.ejercicio09;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // gifs
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // These are effectively final local copies, so the anonymous info listener can capture
        // them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imageView = rootView.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not dp.
        imageView.getLayoutParams().height = 100;
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, so when the user returns they
                // have to press play to resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // shared pref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // serie timer
        duration = Integer.parseInt(M7_5Activity.timeSerie);
        // play button
        ImageView playButton = rootView.findViewById(R.id.continuar);
        // duration, parsed just above, comes from Integer.parseInt, which throws
        // NumberFormatException if timeSerie is not a plain integer. Play clears both flags so
        // that the new timer's ticks are not cancelled at once.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the time left at the last tick before the pause. A new timer is
                // needed because the previous one cancelled itself.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update UI with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update progress bar with remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // progress is the remaining share out of 100: with duration 30 and
                            // 15000 ms left, 15000 / (30 * 10) = 50. Integer division truncates,
                            // so 14999 ms gives 49.
                            progressBar.setProgress(progress);
                            // Save remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // señal voz
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });
        // stop button
        ImageView stopButton = rootView.findViewById(R.id.pausa);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Play audio
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // Pause timer
                isPaused = true;
            }
        });
        // left button
        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well as isPaused makes the running timer cancel on its
                // next tick, instead of later reaching onCountdownFinish and loading P9 over P8.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Unlike the right button, this announces the current exercise, ejercicio,
                    // rather than ejercicioNext.
                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new P8());
            }
        });
        // right button
        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P9());
            }
        });
        // circle animation
        progressBar = rootView.findViewById(R.id.progressBar);
        // Mirrors the bar so that it drains from the other end as progress falls toward 0.
        progressBar.setRotation(180);
        // set timer
        textView = rootView.findViewById(R.id.timer);
        // TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // serie time
        long startTime = duration * 1000;
        // The first run starts from the full duration right away: a timeSerie of 45 gives 45 *
        // 1000 = 45000 ms, ticking every 100 ms.
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update UI with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update progress bar with remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Save remaining time
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    // lifecycle
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; after onPause the countdown stays stopped until play is
        // pressed.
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
        // Stops the timer on its next tick when the fragment leaves the foreground, while
        // timeRemaining keeps the point to resume from.
        isPaused = true;
    }

    //whistle
    private void onCountdownFinish() {
        // Forces the bar to 0, since the last tick may have left it at a small value above that.
        progressBar.setProgress(0);
        // play whistle
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // play audio
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        // load break fragment
        loadFragment(new P9());
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while
        // attached. The replace removes whatever fragment sits in content_main, including this
        // one.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
