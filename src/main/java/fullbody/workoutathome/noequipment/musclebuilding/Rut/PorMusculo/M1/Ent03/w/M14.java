/*
 * Shows the fourteenth exercise of the M1_3Activity routine as a timed screen. Its name,
 * description, gif and video come from M1_3Activity's static fields, and it counts down from
 * timeSerie seconds. The shared flags isPaused and isCanceled are written by the buttons and
 * onPause and read by the active timer, which cancels itself on the next tick and leaves the
 * remaining milliseconds in timeRemaining for continue to resume from. A finished countdown or the
 * right arrow loads a new P15; the left arrow loads a new P14, with optional whistle and speech
 * along the way.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p.P15;

/**
 * State lives per instance, so every newly loaded fragment begins with timeRemaining at 0 and a
 * full-length countdown.
 */
public class M14 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Copied from M1_3Activity at view creation; ejercicioNext, the fifteenth exercise's name, is
     * only used in spoken announcements.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Written by pause, info and onPause and read by each tick; true makes the active timer cancel
     * itself within about one 100 ms interval.
     */
    private boolean isPaused = false;
    private int duration; // duration of the countdown in seconds
    /**
     * Raised only by the arrow buttons so the timer cannot keep writing to views after
     * replacement; continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick in milliseconds; continue starts its new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Static fields are read once here, so the screen reflects their values at creation time.
        ejercicio = M1_3Activity.ejercicio14;
        desc = M1_3Activity.desc14;
        gif = M1_3Activity.gif14;
        video = M1_3Activity.video14;
        ejercicioNext = M1_3Activity.ejercicio15;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view asynchronously, while the animation itself is driven by the
        // startAnimation and stopAnimation calls.
        Glide.with(this).load(gif).into(gifImageView);
        // The listener below sends these copies as the "titulo", "desc", "gif" and "video" extras.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // cambiar icono de implemento a usar
        ImageView tool =   view.findViewById(R.id.ejer14);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Sets a fixed 100-pixel height on the existing layout params before the view is laid out.
        int hei = 100; // icon height
        tool.getLayoutParams().height = hei;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen opens with the countdown paused, since the timer cancels on
                // its next tick after this flag is set.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc", description);
                intent.putExtra("gif",gifUrl);
                intent.putExtra("video",videoUrl);
                startActivity(intent);
            }
        });
        // Preferences are read when an event happens, so toggling "voz" or "pito" takes effect on
        // the next cue; both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeString = M1_3Activity.timeSerie;
        // timeSerie must hold a whole number of seconds; any other text makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(timeString);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Picks up where the cancelled timer stopped: at 8200 ms left with duration 20,
                // the new timer runs 8200 ms and its first tick shows 8 with progress 8200 / 200 =
                // 41.
                long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // This timer obeys the same flags, so a later pause or arrow press cancels
                        // it too.
                        if (!isPaused && !isCanceled) {
                            // update the TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // update the ProgressBar
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            // The bar value is the percentage left, computed as millis / (duration
                            // * 10): with duration 20, 20000 / 200 = 100 at the start, falling to
                            // 0 near the end.
                            progressBar.setProgress(progress);
                            // Because it is saved only on active ticks, a paused screen keeps the
                            // last displayed remaining time.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    // The resume cue is spoken only when "voz" is enabled, after the new timer has
                    // started.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The flag is set after the pause cue; the running timer stops on its next tick,
                // keeping timeRemaining for continue.
                isPaused = true;
            }

        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the active timer cancel instead of surviving the
                // fragment swap.
                isPaused = true;
                isCanceled = true;
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String speak = ejercicio;
                    ttsManager.initQueue(text+speak);
                }
                // A new P14 replaces this screen, and the announcement speaks this exercise's own
                // name.
                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String speak = ejercicioNext;
                    ttsManager.initQueue(text+speak);
                }
                // Skips ahead just as a finished countdown does: the cue names ejercicioNext and a
                // new P15 takes over.
                loadFragment(new P15());
            }
        });

        // rotation in progressbar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking progress value empties the bar from the far side.
        progressBar.setRotation(180);
        // Get the TextView
        textView = view.findViewById(R.id.timer);

        // initialize TTS
        ttsManager = new TTSManager();
        // The speech helper is built before the first timer starts and before any click can
        // happen, since all cue paths call initQueue on it.
        ttsManager.init(getContext()); // initialize TTSManager

        // Create and start a new CountDownTimer for duration seconds
        new CountDownTimer(duration *1000, 100) {
            // Ticks arrive at the 100 ms interval; the label shows millis / 1000 truncated, so
            // 4999 ms displays 4.
            @Override
            public void onTick(long millisUntilFinished) {
                // While paused or canceled, the tick only cancels the timer and leaves the label
                // and bar as they were.
                if (!isPaused && !isCanceled) {
                    // update the TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // update the ProgressBar
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Runs only when this timer reaches zero without having been cancelled by a flag.
                onCountdownFinish();

            }
        }.start();


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible; the countdown itself resumes
        // only via continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment stops both the animation and, at its next tick, the timer.
        isPaused = true;
    }
    /**
     * Shared end step for both timers: it clears the bar, optionally whistles, optionally speaks
     * the pause text joined directly to the next exercise name, then loads a new P15.
     */
    private void onCountdownFinish() {
        // reset progress Bar
        progressBar.setProgress(0);
        // PITO
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // TTS
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String speak = ejercicioNext;
            ttsManager.initQueue(text+speak);
        }
        // load next fragment
        loadFragment(new P15());
    }
    /**
     * Replaces whatever is in content_main with the given fragment, using the host activity's
     * support FragmentManager; the fragment must still be attached for getActivity() to return it.
     */
    public void loadFragment(Fragment fragment)
    {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The swap is queued by commit and applied asynchronously on the main thread.
        fragmentTransaction.commit(); // save the changes
    }

}
