/*
 * Presents the exercise held in Dia02's ejercicio07, desc07, gif07 and video07 fields and times it
 * for Dia02.timeSerie seconds. onCreateView fills in the view, attaches the button listeners and
 * launches the first countdown. The pause button, the info panel and onPause all stop the
 * countdown through isPaused, which each timer checks on every tick before cancelling itself, with
 * the remaining milliseconds saved in timeRemaining. The continue button creates a new timer from
 * that saved value. The left button loads P7, while the right button and the end of the countdown
 * load P8, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p.P8;

public class M7 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Checked on each tick of whichever timer is running; a pause lands within one tick.
     */
    private boolean isPaused = false;
    /**
     * Set only on left or right navigation so a leftover timer cancels itself instead of reaching
     * onCountdownFinish and loading P8 twice.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused remaining time in milliseconds; 0 before any tick, and the length of the timer
     * built by continue.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02.ejercicio07;
        desc = Dia02.desc07;
        gif = Dia02.gif07;
        video = Dia02.video07;
        ejercicioNext = Dia02.ejercicio08;
        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final values captured for the info listener's extras.
        final String titu = ejercicio, des = desc, g = gif, v = video;
        ImageView t2 = view.findViewById(R.id.ejer7);
        // Highlights step ejer7 in the indicator row; the pixel height applies because layout has
        // not happened yet.
        t2.setImageResource(R.drawable.ic_tool_8);
        t2.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Perform the action to open the detail activity
                gifImageView.stopAnimation();
                // The countdown halts while the detail screen shows and resumes only through
                // continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agrega los datos que desees pasar a la nueva actividad aquí
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Requires timeSerie to be an integer string of seconds; parseInt throws otherwise.
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView c = view.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // resume the timer
                isCanceled = false; // reset the flags
                // A pause at 21,700 ms left, for instance, gives a new 21,700 ms countdown.
                long timeRemains = timeRemaining;

                // Same per-tick handling as the first timer, started from the saved remainder.
                CountDownTimer timer = new CountDownTimer(timeRemains, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // continue the timer if not paused or canceled
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts time left to a 0..100 value: with duration 40 the divisor
                            // is 400, so 40,000 ms gives 100 and 10,000 ms gives 25.
                            int progressAesthetic = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressAesthetic);
                            // Update the time remaining in milliseconds
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A raised flag ends this timer here, leaving timeRemaining at its
                            // last unpaused value.
                            cancel(); // cancel the timer if paused or canceled
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // With no saved setting "voz" counts as true, so the prompt is spoken.
                if(sharedPref.getBoolean("voz", true)) {
                    String ponit = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ponit);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String ponit = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ponit);
                }

                // The timer sees this flag at its next tick and cancels.
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // pause the timer
                // Flags go up first so the old timer stops rather than running to its end.
                isCanceled = true; // set the flag to cancel the timer
                if(sharedPref.getBoolean("voz", true)) {
                    String ponit = getResources().getString(R.string.pausa);
                    // Speaks this exercise's own name while going back to P7.
                    ttsManager.initQueue(ponit+ejercicio);
                }
                loadFragment(new P7());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // pause the timer
                isCanceled = true; // set the flag to cancel the timer
                if(sharedPref.getBoolean("voz", true)) {
                    String ponit = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(ponit+ejercicioNext);
                }
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the opposite side as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Safe to create here, after the listeners, since no click can be handled before the view
        // is returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. 40 becomes 40,000.
        long durationAes = duration * 1000;
        CountDownTimer timer = new CountDownTimer(durationAes, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // continue the timer if not paused or canceled
                    // Truncates to whole seconds; 1,800 ms shows as 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressAesthetic = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressAesthetic);
                    // Update the time remaining in milliseconds
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // cancel the timer if paused or canceled
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        return view;
    }

    public void onStart() {
        super.onStart();
        // Resumes the gif only; the countdown paused in onPause restarts via continue.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown stops at its next tick once the screen is no longer in front.
        isPaused = true; // pause the timer
    }

    /**
     * Runs at the end of a countdown: clears the bar, whistles if "pito" (default true) is set,
     * announces the next exercise and loads P8, the same screen the right button opens.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String ponit = getResources().getString(R.string.pausa);
            ttsManager.initQueue(ponit+ejercicioNext);
        }
        loadFragment(new P8());
    }

    /**
     * The fragment must still be attached for getActivity(); the replacement in R.id.content_main
     * adds no back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
