/*
 * Runs the timed screen for the ninth exercise, taking its title, description, GIF and video from
 * Dia19 and showing the tenth exercise's name as the next one. A countdown of Dia19.timeSerie
 * seconds updates a label and a progress bar. Pause, info and onPause stop it by raising isPaused,
 * which the timer checks on each tick before it cancels itself. Continue rebuilds the timer from
 * timeRemaining. Left goes to a new P9, while right and the end of the countdown go to a new P10,
 * with optional spoken cues and a whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P9;

public class M9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise from Dia19.timeSerie; both the timer length (duration * 1000 ms) and
     * the progress scale depend on it.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Tick-level stop signal: once it is true, the next tick of the live timer calls cancel, so
     * the stop lags by up to one interval.
     */
    private boolean isPaused = false;

    /**
     * Raised by left and right before navigation and reset by continue; it cancels the timer
     * exactly as isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick, so a resumed timer starts from the last shown value.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia19.ejercicio09;
        desc = Dia19.desc09;
        gif = Dia19.gif09;
        video = Dia19.video09;
        ejercicioNext = Dia19.ejercicio10;
        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Only loads the GIF; starting and stopping its animation is done through gifImageView in
        // the listeners and lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);

        // The anonymous info listener reads these final copies of the strings loaded above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        int id=R.drawable.ic_tool_8;
        ImageView imageView = rootView.findViewById(R.id.ejer9);
        imageView.setImageResource(id);
        // Height in raw pixels: 100 px regardless of density.
        imageView.getLayoutParams().height = 100;


        ((LinearLayout) rootView.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details also halts the countdown through isPaused. DetailActCls receives
                // title, description, GIF and video under "titulo", "desc", "gif" and "video".
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);

                startActivity(detail);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException if timeSerie is not an integer string; "45" gives a 45000 ms first
        // run.
        duration = Integer.parseInt(Dia19.timeSerie);

        //ImageView continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by starting a new timer at timeRemaining. The flags must be cleared
                // before start, or its first tick would cancel it again.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress = remaining ms / (duration * 10), running from 100 down to
                            // 0; with duration 45 and 9000 ms left, 9000 / 450 = 20.
                            int progress = (int)(millisUntilFinished / (duration * 10));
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
                }.start();
                // Spoken cue only when "voz" is true, its default when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        //ImageView pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        //ImageView left
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags stop the live timer on its next tick so it no longer touches this screen's
                // views after the swap.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The back cue names this exercise; the forward cues in right and
                    // onCountdownFinish name ejercicioNext.
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P9());
            }
        });

        //ImageView right
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P10());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Half-turn rotation mirrors the bar, so the fill shrinks toward the far end as progress
        // drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Assigned before onCreateView returns, so any click listener that speaks already has it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial countdown over the full duration, ticking every 100 ms; the label and bar are
        // found above, before it starts.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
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
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the countdown waits for the continue button because isPaused
        // stays set after onPause.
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
        // Same pause effect as the pause button, without speech.
        isPaused = true;
    }

    /**
     * Completion path: empties the bar, whistles when "pito" is true or missing, speaks the pausa
     * string plus the next exercise's name when "voz" allows, then shows P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text = text + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P10());
    }


    public void loadFragment(Fragment fragment) {

        // getActivity() must be non-null here, so this only works while attached; the given
        // fragment replaces what occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment).commit();
    }
}
