/*
 * Coordinates its timers and buttons through isPaused, isCanceled and timeRemaining. Each timer
 * re-reads the two flags on every 100 ms tick and cancels itself when either is set, while
 * unpaused ticks keep timeRemaining current. Pause, the info panel and onPause only set isPaused,
 * so stopping waits for the next tick, and Continue later starts a fresh timer from the saved
 * remainder. The right button loads PauseFragment5 straight away, speaking the next exercise's
 * name as the countdown's end does.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.pause.PauseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.pause.PauseFragment5;

/**
 * One timed exercise screen in the Dia12 sequence. It shows entry 04, counts down Dia12.timeSerie
 * seconds, then replaces itself with PauseFragment5. The left button goes back to PauseFragment4.
 */
public class M4 extends Fragment {
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager;
    private SharedPreferences sharedPref;
    /**
     * The buttons stop a countdown only through these flags, since no listener keeps a reference
     * to the timer it started.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written only by unpaused ticks and read by Continue as the new timer's length. It is 0
     * before the first tick.
     */
    private long timeRemaining = 0;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    /**
     * The null ttsManager is replaced near the end of onCreateView. Every use is inside a listener
     * or onCountdownFinish, which cannot run earlier.
     */
    public M4() {
        // Required empty public constructor
        ttsManager = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The content comes from the static fields in Dia12 with suffix 04, and the "next" name
        // comes from suffix 05. These suffixes must match the PauseFragment4/PauseFragment5 targets
        // below.
        ejercicio = Dia12.ejercicio04;
        // These are read once per view creation, so the screen shows whatever the Dia12 statics
        // hold at that moment.
        desc = Dia12.desc04;
        gif = Dia12.gif04;
        video = Dia12.video04;
        ejercicioNext =Dia12.ejercicio05;

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView =rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals let the anonymous info listener capture these strings.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = rootView.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height in layout params is in pixels, and it is set before the first layout pass so no
        // requestLayout is needed.
        imageView.getLayoutParams().height = 100;

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // isPaused makes the running timer cancel within one tick while DetailActCls is
                // shown. timeRemaining keeps the spot Continue will resume from.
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
        // Dia12.timeSerie must be a non-zero whole number of seconds. Integer.parseInt throws
        // NumberFormatException on anything else, and onTick divides by duration*10.
        duration = Integer.parseInt(Dia12.timeSerie);

        // Continuar
        ImageView continuarImg = rootView.findViewById(R.id.continuar);
        continuarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the cancel flag

                // A fresh timer is needed because the paused one has cancelled itself. Pausing
                // with 5,300 ms left starts a 5,300 ms timer here.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are truncated, so 5,300 ms shows as 5.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0. With duration 45 the divisor is
                            // 450, so 45,000 ms gives 100 and 5,300 ms gives 11.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Reproduce el audio
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        // Pausa
        ImageView pausaImg = rootView.findViewById(R.id.pausa);
        pausaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The countdown stops when the running timer next sees this flag, within one 100
                // ms tick, leaving timeRemaining at that tick's value.
                isPaused = true;
            }
        });

        // Go previous
        ImageView leftImg = rootView.findViewById(R.id.left);
        leftImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before the swap so the running timer cancels itself on its
                // next tick.
                isPaused = true;
                isCanceled = true; // Set the cancel flag
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String name_ej = ejercicio;
                    // The spoken text is the pause string followed by this screen's own exercise
                    // name.
                    ttsManager.initQueue(pausa + name_ej);
                }
                Fragment fragment = new PauseFragment4();
                loadFragment(fragment);
            }
        });

        // Go next
        ImageView rightImg = rootView.findViewById(R.id.right);
        rightImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags first keeps the old countdown from continuing once
                // PauseFragment5 has replaced this screen.
                isCanceled = true; // Set the cancel flag
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String name_ej = ejercicioNext;
                    ttsManager.initQueue(pausa + name_ej);
                }
                Fragment fragment = new PauseFragment5();
                loadFragment(fragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so as progress falls it empties from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Built after the listeners are attached, which is safe because none of them can fire
        // before this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication, widened afterwards: 45 seconds becomes 45,000 ms.
        long timerDuration = duration * 1000;

        // This countdown starts immediately on view creation. Any later one comes from Continue.
        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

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
        // Only the gif resumes here. isPaused from onPause stays set until Continue is pressed.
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
        // Leaving the screen stops the countdown the same way Pause does, but without a voice
        // prompt.
        isPaused = true;
    }

    /**
     * This runs only when a timer reaches zero unpaused and uncancelled. It plays the optional
     * whistle and voice, then moves to PauseFragment5.
     */
    private void onCountdownFinish() {
        // The last tick can leave a value such as 1 (with duration 45 and 450 ms left), so the bar
        // is zeroed explicitly.
        progressBar.setProgress(0);

        // Reproduce pito
        if (sharedPref.getBoolean("pito", true)) {
            // "pito" also defaults to true when the preference has never been written.
            SoundPool.playWhistle(getContext());
        }

        // Reproduce el audio
        if (sharedPref.getBoolean("voz", true)) {
            String descans = getResources().getString(R.string.pausa);
            String name_ej = ejercicioNext;
            ttsManager.initQueue(descans + name_ej);
        }

        // Navigate to the next exercise
        Fragment fragment = new PauseFragment5();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // This requires the fragment to still be attached, since getActivity() returns null after
        // detachment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The replacement adds no back-stack entry, so Back will not return here. commit runs the
        // change asynchronously.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
