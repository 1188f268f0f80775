/*
 * Runs one timed exercise of the M4_5Activity routine. It shows exercise 08's name and GIF, counts
 * down M4_5Activity.timeSerie seconds, then replaces itself with P9. onCreateView starts one
 * countdown. The pause, info and arrow buttons and onPause stop it by raising the shared isPaused
 * or isCanceled flags, which the timer checks on every tick before cancelling itself. The resume
 * button builds a new timer from timeRemaining, the value saved by the last unpaused tick. Voice
 * prompts and the whistle play only when the "voz" and "pito" preferences are on, and a missing
 * key counts as on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p.P9;

public class M8 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; a running countdown reads it on its next tick
     * and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, which leave this screen; the resume button clears
     * it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until the first tick and is the
     * length of any timer the resume button creates.
     */
    private long timeRemaining = 0;
    String ejercicio, ejercicioNext, desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds; it sets the first timer's length and is the divisor in the
     * progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from static fields of M4_5Activity, so they must be filled before this fragment is
        // built; the name in slot 09 is used only for spoken prompts when moving on.
        ejercicio = M4_5Activity.ejercicio08;
        desc = M4_5Activity.desc08;
        gif = M4_5Activity.gif08;
        video = M4_5Activity.video08;

        ejercicioNext = M4_5Activity.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info button sends these copies, taken when the view was built, to DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView herr = view.findViewById(R.id.ejer8);
        herr.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = herr.getLayoutParams();
        int newWidth = 100;
        // Sets the icon's height to 100 pixels on its existing layout params object.
        params.height = newWidth;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown while DetailActCls is shown; coming back does
                // not restart it, only the resume button does.
                isPaused = true;
                Intent _info = new Intent(getContext(), DetailActCls.class);
                _info.putExtra("titulo",titu);
                _info.putExtra("desc",des);
                _info.putExtra("gif",g);
                _info.putExtra("video",v);
                startActivity(_info);
            }
        });

        // Obtener una referencia a las SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = M4_5Activity.timeSerie;
        // parseInt throws NumberFormatException unless timeSerie is a plain integer, and the value
        // must be above zero because the progress formula divides by duration times 10.
        duration = Integer.parseInt(timeSerie);

        ImageView next = view.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last tick: a 30 s exercise paused at 12400 ms restarts as a
                // 12400 ms countdown.
                long duration = timeRemaining;

                CountDownTimer timer = new CountDownTimer(duration, 100){
                    @Override
                    public void onTick(long l) {
                        // The flags are checked on every tick, so a paused or cancelled timer
                        // stops here instead of counting on.
                        if (isPaused || isCanceled)  {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            // Remaining time as a percentage of the full length: with duration 30,
                            // l = 30000 gives 30000 / 300 = 100 and l = 15000 gives 50; integer
                            // division drops fractions.
                            int progress = (int) (l / (M8.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView parar = view.findViewById(R.id.pausa);
        parar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the fragment is replaced, so the running countdown
                // cancels on its next tick rather than running on.
                isPaused = true;
                isCanceled  = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    // The spoken text is the pausa string followed directly by this exercise's
                    // name, with no separator added.
                    ttsManager.initQueue(pause+name);
                }
                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled  = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(pause+name);
                }
                // Same target as onCountdownFinish, so skipping forward and running out both lead
                // to P9.
                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so as progress falls from 100 to 0 it empties
        // from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 30 to 30000; this local hides the field, so the
        // tick code reads M8.this.duration.
        long duration = this.duration * 1000;
        CountDownTimer timer = new CountDownTimer(duration, 100){
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled)  {
                    cancel();
                } else {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (M8.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Counting begins as soon as the view is built, before onStart runs.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown paused by onPause waits for the resume button.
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
        // Pausing on leaving the foreground keeps timeRemaining at its last tick value.
        isPaused = true;
    }

    /**
     * Runs when a countdown reaches its end: it empties the bar, plays the whistle and the next
     * name if enabled, and loads P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
        SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(pause+name);
        }
        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment){
        // getActivity() returns null once the fragment is detached, so this needs an attached
        // fragment; commit schedules the replacement instead of running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
