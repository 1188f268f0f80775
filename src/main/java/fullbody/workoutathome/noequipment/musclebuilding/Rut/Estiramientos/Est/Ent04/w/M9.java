/*
 * Runs one timed exercise screen: it shows slot 09 of WEnt04, counts down timeSerie seconds and
 * then hands the container over to the next screen. A countdown updates the seconds text and the
 * progress bar. Pausing works through the isPaused and isCanceled flags, which the timer checks on
 * every tick before it cancels itself. timeRemaining keeps the last ticked value, so continuar can
 * start a fresh timer from that point. The buttons, the lifecycle callbacks and the timers all
 * share these fields. Spoken cues go through TTSManager while the "voz" preference is on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p.P10;

/**
 * Timed screen for exercise 09 of the WEnt04 sequence. When time runs out it moves on to P10, and
 * the back button returns to P9.
 */
public class M9 extends Fragment {
    /**
     * Created and initialised in onCreateView before the view is returned, so every click handler
     * and timer callback finds it set.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set length in whole seconds, parsed from WEnt04.timeSerie. It scales both the starting total
     * and the progress divisor, so it has to be a positive integer.
     */
    private int duration;
    /**
     * Either flag makes a running timer cancel itself on its next tick. Only continuar clears
     * both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, used as the start value of a resumed timer. It stays 0
     * until the first tick, so resuming before any tick starts a timer with nothing left.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The labels and media are read from WEnt04 slot 09. The next exercise name comes from
        // slot 10 so it can be announced before P10 is shown.
        ejercicio = WEnt04.ejercicio09;
        desc = WEnt04.desc09;
        gif = WEnt04.gif09;
        video = WEnt04.video09;
        ejercicioNext = WEnt04.ejercicio10;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener. They hold the values loaded above.
        String titu = ejercicio,des = desc, g = gif, v = video;
        ImageView ejer = view.findViewById(R.id.ejer9);
        // Marks slot ejer9 in the shared layout's progress row as this exercise's place.
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100; // Set the desired height in pixels

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Abrir la otra actividad
                gifImageView.stopAnimation();
                // Opening the detail screen also stops the countdown. On return it stays stopped
                // until continuar is pressed.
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(WEnt04.timeSerie);
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a new timer from timeRemaining rather than from the full set length.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Whole seconds left, truncated: 14950 ms shows 14.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Percent left. With duration 30 the divisor is 300, so 30000 ms gives 100
                        // and 15000 ms gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Saved on each tick so that a later continuar resumes from here.
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // "voz" defaults to true, so cues are spoken unless the preference has been turned
                // off.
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
                // The flag is set after the cue is queued. The timer sees it on its next tick and
                // cancels.
                isPaused = true;
            }
        });

        // Botón de atrás del temporizador
        ImageView izqui = view.findViewById(R.id.left);
        izqui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the current timer stop on its next tick, even after
                // this fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    String sname = s + name;
                    ttsManager.initQueue(sname);
                }
                // Going back reloads P9 and announces the current exercise's own name.
                loadFragment(new P9());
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
                // Skipping forward behaves like finishing: it announces the next exercise and
                // loads P10, but plays no whistle.
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties toward the opposite end as progress falls.
        progressBar.setRotation(180);

        // textView and progressBar must be assigned before the timer below starts, because its
        // onTick writes to both.
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown over the whole set, duration times 1000 ms; for example 30 s gives
        // 30000. Its callbacks match the ones in continuar.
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

    /**
     * Restarts only the GIF. The countdown is not resumed here; continuar does that.
     */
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

    /**
     * Sets isPaused so that a timer still running cancels itself on its next tick while the screen
     * is away.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs once, when the countdown reaches zero. It plays the whistle if the "pito" preference is
     * on (default true), speaks the next name if "voz" is on (default true), then loads P10.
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
            // The pausa string and the name are joined with no separator added.
            String sname = s + name;
            ttsManager.initQueue(sname);
        }

        loadFragment(new P10());
    }

    /**
     * Replaces whatever is in content_main without adding a back-stack entry, so system back does
     * not return here. It uses getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
