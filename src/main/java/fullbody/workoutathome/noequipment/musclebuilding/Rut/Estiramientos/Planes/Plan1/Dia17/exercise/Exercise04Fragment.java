/*
 * Presents the fourth Dia17 exercise with its title, GIF and a countdown of Dia17.timeSerie
 * seconds. The countdown and the play, pause, info, back and forward handlers share isPaused,
 * isCanceled and timeRemaining. Every tick first checks the two flags and cancels itself if either
 * is set. Otherwise it writes the seconds, the bar value and timeRemaining. Play starts a new
 * timer from timeRemaining. The spoken cues use a TTSManager created in onCreateView, gated by the
 * "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p.P5;

/**
 * Screen for the fourth Dia17 exercise: back goes to P4, and forward or the
 * end of the countdown goes to P5.
 */
public class Exercise04Fragment extends Fragment {

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Values come from Dia17's fourth-exercise fields, and ejercicioNext from Dia17.ejercicio05
     * for the cue spoken before P5.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Number of seconds for this exercise. Multiplied by 1000 it is the first timer's length, and
     * multiplied by 10 it is the progress divisor.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Only ticks write this field, so it holds the remaining milliseconds at the last tick that
     * passed the flag check.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        TextView myTextView = (TextView) view.findViewById(R.id.titulo);
        ejercicio = Dia17.ejercicio04;
        desc = Dia17.desc04;
        gif = Dia17.gif04;
        video = Dia17.video04;
        ejercicioNext = Dia17.ejercicio05;
        myTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info intent reads these final locals rather than the fields.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Here ejer4 gets the ic_tool_8 icon and a height of 100 pixels. The params are edited
        // before the first layout.
        ImageView image = view.findViewById(R.id.ejer4);
        image.setImageResource(R.drawable.ic_tool_8);
        final ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = 100;

        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused while the detail screen is open. Coming back does not
                // resume it, so play is required.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detail =new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);

                startActivity(detail);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails with NumberFormatException on text that is not an integer. A value of
        // zero would leave onTick dividing by zero.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView plays = view.findViewById(R.id.continuar);
        plays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Play always creates a new timer over the saved milliseconds. With timeRemaining
                // still 0, as before any tick, that timer starts at zero.
                long timeRemaining2 = timeRemaining;

                new CountDownTimer(timeRemaining2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checking the flags on each tick is how a timer gets stopped here. The
                        // tick that sees a flag cancels and leaves timeRemaining as it was.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0. For duration 20 the divisor is
                            // 200: 20000 ms gives 100, 5000 ms gives 25, and 4999 ms truncates to
                            // 24.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String sname = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sname);
                }
            }
        });

        ImageView pauses = view.findViewById(R.id.pausa);
        pauses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String sname = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sname);
                }
                // Only isPaused is raised here, and play later lowers it again together with
                // isCanceled.
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating, so the running timer stops at its next
                // tick instead of reaching onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String sname = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed directly by the exercise name:
                    // the current exercise on back and the next one on forward.
                    ttsManager.initQueue(sname + ejercicio);
                }
                loadFragment(new P4());
            }
        });

        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String sname = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sname + ejercicioNext);
                }
                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the direction in which the bar empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // The manager is assigned before the first countdown starts, so initQueue in
        // onCountdownFinish and in the click handlers always has an instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts right away. Later pauses and resumes go through the flags and
        // the play handler.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment starts. The countdown stays paused until play.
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
        // Raising isPaused here stops the active timer at its next tick.
        isPaused = true;
    }

    /**
     * End-of-time path: it clears the bar, plays the optional whistle and voice cue, then moves on
     * to P5.
     */
    private void onCountdownFinish() {
        // The bar is set to 0 explicitly because the last tick may have left a small nonzero value
        // before the finish.
        progressBar.setProgress(0);
        boolean pito = sharedPref.getBoolean("pito", true);
        if(pito){
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz){
            String sname = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sname + ejercicioNext);
        }
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment inside content_main of the host activity and commits without a back
        // stack entry. The fragment must still be attached so that getActivity() is not null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
