/*
 * Runs one timed exercise step. It shows the title and GIF from WEnt04's entry 11, counts down
 * WEnt04.timeSerie seconds on a text label and a reversed progress bar, and then whistles,
 * announces the next exercise and replaces itself with P12. The buttons and the timer callbacks
 * share isPaused, isCanceled and timeRemaining. A tick that finds either flag set cancels its
 * timer, and continue starts a new timer from timeRemaining. Left and right stop the timer and
 * switch to P11 or P12. Info pauses and opens DetailActCls. Voice prompts follow the "voz"
 * preference and the whistle follows "pito", both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.WEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p.P12;

public class M11 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds, parsed from WEnt04.timeSerie, and also the base of the progress
     * divisor.
     */
    private int duration;
    private boolean isPaused = false;
    /**
     * Only left and right set this; onTick reads both flags, so a running timer stops at its next
     * tick, not at once.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear; continue restarts from
     * here, so it is 0 until a first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * ejercicioNext is announced by the right button and when the countdown finishes.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = WEnt04.ejercicio11;
        desc = WEnt04.desc11;
        gif = WEnt04.gif11;
        video = WEnt04.video11;
        ejercicioNext = WEnt04.ejercicio12;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies hand the info listener the values read just above.
        String titu = ejercicio,des = desc, g = gif, v = video;
        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Edits the params object in place before the view is attached, so the first layout pass
        // uses this 100 px height.
        params.height = 100; // Set the desired height in pixels

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Abrir la otra actividad
                gifImageView.stopAnimation();
                // Pausing keeps the countdown from running while DetailActCls is shown; the user
                // resumes with continue.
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
        // timeSerie must parse as an integer or parseInt throws NumberFormatException, and it must
        // be positive because onTick divides by duration * 10; "30" gives 30 000 ms.
        duration = Integer.parseInt(WEnt04.timeSerie);
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a fresh timer from timeRemaining, not from duration; the flags are
                // cleared first so this timer's own ticks do not cancel it.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Maps time left to 100 down to 0: with duration 30 the divisor is 300, so
                        // 30 000 ms gives 100 and 15 000 ms gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Stored only after the flag check, so a cancelling tick leaves the last
                        // shown value for continue.
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView pausarButton = view.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                // Only the flag is set; the timer cancels itself at its next tick and
                // timeRemaining keeps its value.
                isPaused = true;
            }
        });

        // Botón de atrás del temporizador
        ImageView izqui = view.findViewById(R.id.left);
        izqui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled too stops the timer at its next tick instead of letting it
                // run on after the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    // The pausa string is joined to the name with no separator; left announces
                    // this exercise, and right and finish announce the next one.
                    String sname = s + name;
                    ttsManager.initQueue(sname);
                }
                loadFragment(new P11());
            }
        });

        // Botón siguiente del temporizador
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    String sname = s + name;
                    ttsManager.initQueue(sname);
                }
                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar's value falls from 100 toward 0, and the 180 degree turn makes it shrink from
        // the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Created after the listeners are set; that works because clicks only arrive after
        // onCreateView returns, and the timer starts below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built and uses the same tick and
        // finish logic as the continue timer.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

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
        // isPaused stops the timer at its next tick; nothing restarts it when the fragment
        // returns, so the user must press continue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when a timer expires: it zeroes the bar, whistles, announces the next exercise and
     * moves on to P12.
     */
    private void onCountdownFinish() {
        // Set progress to 0 when time has run out
        progressBar.setProgress(0);

        // Play the whistle sound
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            String sname = s + name;
            ttsManager.initQueue(sname);
        }

        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this must run while it is
        // attached; commit schedules the replacement of content_main rather than running it at
        // once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
