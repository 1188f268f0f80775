/*
 * Runs one timed exercise step in a workout sequence. It takes the eighth exercise's name,
 * description, image and video from static fields of M3_4Activity, then counts down for
 * M3_4Activity.timeSerie seconds before replacing itself in content_main with a P9. The flags
 * isPaused and isCanceled are shared by every countdown and button, and a running countdown checks
 * them on its next tick. timeRemaining keeps the last time shown so the continue button can start
 * a fresh countdown from there. Spoken cues depend on the "voz" preference and the whistle on
 * "pito", both true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.timer;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.M3_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P9;

public class M8 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read on every tick of every countdown started here. Once it is true, that countdown calls
     * cancel() instead of updating the screen, so pausing drops the timer and resuming builds a
     * new one.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused only when leaving through the arrows, so a tick arriving
     * before the new fragment takes over just cancels.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Milliseconds left as of the last tick that updated the screen. The continue button starts
     * its new countdown from this value.
     */
    private long timeRemaining = 0;
    String gif, desc, ejercicio, video, ejercicioNext;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M3_4Activity.ejercicio08;
        desc = M3_4Activity.desc08;
        gif = M3_4Activity.gif08;
        video = M3_4Activity.video08;
        ejercicioNext = M3_4Activity.ejercicio09;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // These local copies are what the info listener sends to the detail screen as extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView tools = view.findViewById(R.id.ejer8);
        tools.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are in pixels, so the icon becomes 100 px tall.
        tools.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and returning does not resume it; the
                // user has to press continue.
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
        // parseInt throws NumberFormatException unless timeSerie is a plain integer. For example,
        // "30" gives a 30-second countdown.
        duration = Integer.parseInt(M3_4Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from the remaining time
                long timeRemainingCopy = timeRemaining;
                // A new timer is needed because the old one cancelled itself on its first tick
                // after the pause. Clearing both flags first keeps this one from doing the same.
                new CountDownTimer(timeRemainingCopy,100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress falls from about 100 to 0. With duration 30 and 15000 ms
                            // left, 15000 / 300 = 50, and the text above shows 15000 / 1000 = 15
                            // (seconds are truncated).
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else cancel();
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Only the flag is raised here. The countdown stops when its next tick, at most
                // 100 ms later, sees it.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting the flags before the swap makes the old countdown cancel on its next
                // tick, so it cannot run on to onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the pausa string plus the current exercise name; the right arrow
                    // and the finish use the next name instead.
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P8());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Assigned after the listeners are attached but before any click or tick can run, so every
        // speaking handler finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize a new CountDownTimer instance
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        // Starts the first countdown as soon as the view exists, ticking every 100 ms over
        // duration * 1000 ms (30000 ms for a 30-second set).
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else cancel();
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the image restarts here. A countdown stopped by onPause stays stopped until
        // continue is pressed.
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
        // Also halts the countdown at its next tick, so the set does not run on while the screen
        // is away.
        isPaused = true;
    }

    /**
     * Called when a countdown reaches zero. It empties the bar, whistles if allowed, announces the
     * next exercise and moves on to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        loadFragment(new P9());
    }

    /**
     * Swaps the given fragment into content_main. getActivity() must be non-null, so this only
     * works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
