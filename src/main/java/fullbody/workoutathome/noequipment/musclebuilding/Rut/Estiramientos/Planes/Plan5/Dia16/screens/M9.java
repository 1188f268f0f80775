/*
 * Runs one timed exercise screen of the Dia16 stretching sequence. It reads the ninth exercise's
 * name, description, GIF and video from Dia16's static fields, displays them, and counts down
 * Dia16.timeSerie seconds in 100 ms ticks. The timers and click handlers coordinate only through
 * the shared isPaused and isCanceled flags and through timeRemaining. A tick that sees a flag set
 * cancels its own timer, and Continue later builds a new timer from the saved remainder.
 * Completing the count or pressing right loads a new P10, and pressing left reloads a new P9, with
 * spoken cues gated by the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p.P9;

public class M9 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Assigned near the end of onCreateView, after the listeners are registered; the listeners
     * read the field only when clicked, so it is set by then.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's remaining milliseconds. It stays 0 until the first tick and is the
     * starting value of the timer that Continue creates.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Taken from Dia16's 09 fields; ejercicioNext is the 10 name announced on moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia16.ejercicio09;
        desc = Dia16.desc09;
        gif = Dia16.gif09;
        video = Dia16.video09;
        ejercicioNext = Dia16.ejercicio10;

        TextView tittle = rootView.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies, so the anonymous info listener captures the values read at this point.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;

        ImageView iconoHerramientas = rootView.findViewById(R.id.ejer9);
        iconoHerramientas.setImageResource(R.drawable.ic_tool_8);
        // Sets the icon's height to 100 pixels in its inflated layout params.
        iconoHerramientas.getLayoutParams().height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Opening the detail screen halts the GIF and raises
                                                // isPaused, so the countdown cancels on its next
                                                // tick until Continue is pressed.
                                                gifImageView.stopAnimation();
                                                isPaused=true;
                                                Intent intent = new Intent(getContext(), DetailActCls.class);
                                                intent.putExtra("titulo", titu);
                                                intent.putExtra("desc", des);
                                                intent.putExtra("gif", g);
                                                intent.putExtra("video", v);
                                                startActivity(intent);
                                            }
                                        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie has to be a whole number of seconds. Non-numeric text throws
        // NumberFormatException, and a value of zero would make the progress calculation divide by
        // zero.
        duration = Integer.parseInt(Dia16.timeSerie);

        ImageView buttonContinue = rootView.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down from timeRemaining rather than from the full duration; if paused at
                // 8,300 ms, this timer starts at 8,300.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division drops the fraction: 9,999 ms shows as 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10, one percent of the total in milliseconds,
                            // maps the time left onto 100 to 0. For duration 40 with 10,000 ms
                            // left, 10000 / 400 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled state ends this timer on its next tick,
                            // leaving timeRemaining at the last value written.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView buttonPause = rootView.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(text);
                }
                // Only the flag changes; the running timer reacts on its next tick, within about
                // 100 ms.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes any running timer cancel on its next tick instead of
                // continuing to update this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicio;

                    // Announces the pausa string joined with the current exercise's name.
                    ttsManager.initQueue(text+ej);
                }

                // Loads a new P9 in place of this screen.
                loadFragment(new P9());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;

                    ttsManager.initQueue(text+ej);
                }

                // Moves on to a new P10, the same destination as a completed countdown.
                loadFragment(new P10());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so that the shrinking progress value empties the bar from the
        // opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown over the whole duration, started immediately; for duration 40 it begins
        // at 40,000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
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
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the timer remains paused until Continue.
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
        // Going to the background pauses the countdown, which cancels on its next tick.
        isPaused = true;
    }

    /**
     * Zeroes the bar, whistles if "pito" is on (default true), speaks the next exercise if "voz"
     * is on, then shows P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String text = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;

            ttsManager.initQueue(text+ej);
        }
        loadFragment(new P10());
    }

    /**
     * Puts the given fragment into R.id.content_main. It requires an attached fragment, because
     * getActivity() is dereferenced without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
