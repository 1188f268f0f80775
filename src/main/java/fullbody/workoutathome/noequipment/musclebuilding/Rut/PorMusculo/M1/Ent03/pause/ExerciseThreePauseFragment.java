/*
 * Runs a timed rest before the third exercise of the routine. While a countdown drains a progress
 * bar, it shows that exercise's name and animation, read from static fields of M1_3Activity.
 * onCreateView wires every control and starts the first timer; the timers, click handlers and
 * lifecycle callbacks share only the isPaused, isCanceled and timeRemaining fields. No handler
 * stops a timer directly: it sets a flag, and the timer's next tick cancels it, while
 * timeRemaining keeps the last ticked value so Continue can start a fresh timer from there. Each
 * way forward or back goes through loadFragment to swap in another step.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M3;

/**
 * Rest screen shown before exercise 3. It mirrors the exercise 2 pause, but back goes to
 * M2 and the next step is M3.
 */
public class ExerciseThreePauseFragment extends Fragment {

    /**
     * Animated preview of the upcoming exercise; onStart and onStop run and halt it with the
     * fragment's visibility, and the pause, info and Continue handlers toggle it too.
     */
    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from M1_3Activity.timePause; it scales both the starting
     * milliseconds and the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, onPause and both navigation arrows; a running timer
     * reads it on each tick and takes its cancel branch when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left or right arrow; Continue clears it along with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; Continue builds its new timer from
     * this value.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left arrow is pressed;
     * the other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once when the view is built, so later reassignment of these static fields does
        // not reach a screen already shown.
        ejercicio0Name = M1_3Activity.ejercicio02;
        ejercicioName = M1_3Activity.ejercicio03;
        ejercicioDesc = M1_3Activity.desc03;
        ejercicioGif = M1_3Activity.gif03;
        ejercicioVideo = M1_3Activity.video03;

        TextView tvNomEjercicio = view.findViewById(R.id.titulo);
        tvNomEjercicio.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer3 slot with the exercise icon in the dark red tint; the layout height is
        // set in raw pixels.
        ImageView intercambiar = view.findViewById(R.id.ejer3);
        intercambiar.setImageResource(R.drawable.ic_ejercicios);
        intercambiar.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        intercambiar.getLayoutParams().height = 100;

        // Local copies that the anonymous info listener captures for the intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout infoDialog = view.findViewById(R.id.info);
        infoDialog.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the detail screen pauses the countdown; nothing resumes it on
                        // return except the Continue button.
                        gifImageView.stopAnimation();
                        isPaused = true;

                        Intent intent = new Intent(ExerciseThreePauseFragment.this.getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v);
                        startActivity(intent);

                    }
                }
        );

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer; "30"
        // gives 30 seconds and so 30000 ms below.
        duration = Integer.parseInt(M1_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees flips it, so the fill drains from the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // One text-to-speech helper serves every voice prompt here; each prompt is queued only
        // when the "voz" preference, default true, is on.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = (duration * 1000);
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that the running timer takes its cancel branch on its next
                // tick instead of updating this screen.
                isPaused = true;
                isCanceled = true;

                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M2());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping speaks the upcoming exercise's name and jumps straight to M3 without
                // the whistle.
                isPaused = true;
                isCanceled = true;

                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Continue does not resume the old timer; it clears both flags and starts a new
                // one from timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                    new CountDownTimer(millisInFuture, 100) {
                        public void onTick(long millisUntilFinished) {
                            if (isPaused || isCanceled) {
                                cancel();
                            } else {
                                long secondsLeft = millisUntilFinished / 1000;
                                textView.setText(String.valueOf(secondsLeft));
                                // Percentage of the pause left: with duration 30, 15000 ms left
                                // gives 15000 / 300 = 50, and the full 30000 ms gives 100.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            }
                        }

                        // Unlike the first timer's finish, this one plays no whistle and speaks no
                        // name before loading M3.
                        public void onFinish() {
                            loadFragment(new M3());
                        }
                    }.start();
            }
        });

        // First countdown, started as soon as the view is built, asking for ticks every 100 ms and
        // using the same flag checks as the Continue timer.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long secondsLeft = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsLeft));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Updated only on unpaused ticks, so it holds the value that was shown when
                    // the pause was requested.
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // The whistle plays only if the "pito" preference, default true, is on; the next
                // exercise's name is then queued for speech.
                boolean getWhistle = sharedPref.getBoolean("pito", true);
                if (getWhistle) {
                    SoundPool.playWhistle(getContext());
                }
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar explicitly, since the last tick leaves it at whatever value it
                // last computed rather than 0.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown stopped by onPause stays stopped until
        // Continue is pressed.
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
        // Leaving the foreground pauses the countdown through the flag, the same path the pause
        // button takes.
        isPaused = true;

    }

    /**
     * Replaces whatever sits in R.id.content_main of the host activity. getActivity() must be
     * non-null, so the fragment has to still be attached, and commit() schedules the change rather
     * than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
