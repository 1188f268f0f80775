/*
 * Drives one timed exercise step. It shows the ninth exercise from static fields of M3_4Activity
 * and counts down M3_4Activity.timeSerie seconds, then replaces itself in content_main with a P10.
 * The arrow buttons lead to P9 and P10. Every countdown and button shares isPaused and isCanceled,
 * and a countdown that sees either one set on a tick cancels itself. timeRemaining holds the
 * milliseconds left at the last visible tick, and continue resumes from that point with a new
 * countdown. Spoken cues follow the "voz" preference and the whistle follows "pito", each
 * defaulting to true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p.P9;

public class M9 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked on each tick; when true, the countdown cancels itself instead of drawing. That is
     * why resuming means starting another timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, alongside isPaused, so a late tick cancels rather than
     * updating a screen being replaced.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Updated on every visible tick and used as the starting length of the countdown that continue
     * creates.
     */
    private long timeRemaining = 0;
    String gif, desc, ejercicio, video, ejercicioNext;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M3_4Activity.ejercicio09;
        desc = M3_4Activity.desc09;
        gif = M3_4Activity.gif09;
        video = M3_4Activity.video09;
        // The next exercise's name feeds the cues spoken by the right arrow and by
        // onCountdownFinish.
        ejercicioNext = M3_4Activity.ejercicio10;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // The info listener passes these copies to the detail screen as its four extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView tools = view.findViewById(R.id.ejer9);
        tools.setImageResource(R.drawable.ic_tool_8);
        // Sets the icon height to 100 pixels through its layout params.
        tools.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // The countdown stops while the details are open and does not restart on return
                // until continue is pressed.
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
        // Must parse as a whole number of seconds or NumberFormatException is thrown. For example,
        // "45" gives a 45-second set.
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
                // The paused timer already cancelled itself, so a new one is built here. Both
                // flags are cleared just before so it is not cancelled on its first tick.
                new CountDownTimer(timeRemainingCopy,100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress goes from about 100 down to 0. With duration 45 and 9000 ms
                            // left, 9000 / 450 = 20, while the text shows 9000 / 1000 = 9.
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
                // Raising the flag is enough; the running countdown cancels on its next 100 ms
                // tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the swap so the old countdown cancels itself instead
                // of later reaching onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces pausa followed by the current exercise's name.
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P9());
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
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar shrink from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Assigned before any click or tick can happen, so every handler that speaks can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize a new CountDownTimer instance
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        // The first countdown starts immediately, covering duration * 1000 ms in 100 ms ticks
        // (45000 ms for a 45-second set).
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
        // Resumes only the animation. A countdown halted by onPause needs the continue button.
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
        // Raising isPaused here stops the countdown on its next tick while the fragment is not in
        // front.
        isPaused = true;
    }

    /**
     * Called when a countdown ends. It zeroes the bar, whistles if "pito" allows, speaks the next
     * exercise's name and loads P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        loadFragment(new P10());
    }

    /**
     * Replaces content_main's contents with the given fragment. This requires an attached
     * fragment, since getActivity() must not be null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
