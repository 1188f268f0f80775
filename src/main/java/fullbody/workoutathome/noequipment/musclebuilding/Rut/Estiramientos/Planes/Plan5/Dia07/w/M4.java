/*
 * Runs the fourth exercise of the Dia07 day as a fragment. It loads the step 04 name, description,
 * GIF and video and exercise 05's name from Dia07's static fields, then starts counting down while
 * its view is built. The two flags are the only link between the buttons and the timers: each tick
 * cancels its own timer once isPaused or isCanceled is set. Pause, Info and onPause set isPaused;
 * Left and Right set both. Play begins a new timer from timeRemaining, and all step changes go
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.pause.PauseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.pause.PauseFragment5;

/**
 * One timed exercise step of the day. It runs a countdown of Dia07.timeSerie seconds, then
 * replaces itself in R.id.content_main with PauseFragment5. Left goes to PauseFragment4 and right
 * goes to PauseFragment5.
 */
public class M4 extends Fragment {
    /**
     * Set up near the end of onCreateView and used only inside click handlers, which run after
     * that.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * From Dia07's step 04 fields, with ejercicioNext from ejercicio05. Left announces ejercicio;
     * Right and the finish path announce ejercicioNext.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Step length in seconds from Dia07.timeSerie, also used to scale remaining milliseconds into
     * a 0 to 100 progress value.
     */
    private int duration;
    /**
     * Tested by each tick of any timer started here. Only Play sets both back to false.
     */
    private boolean isPaused = false, isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Remaining milliseconds from the last tick that ran unpaused, which Play starts from. It
     * holds 0 until the first tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per onCreateView; this screen does not follow later changes to Dia07.
        ejercicio = Dia07.ejercicio04;
        desc = Dia07.desc04;
        gif = Dia07.gif04;
        video = Dia07.video04;
        ejercicioNext = Dia07.ejercicio05;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide puts the gif value into the view. onStart, Play and the pause paths then start and
        // stop the animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the Info handler, which can only use effectively final locals. They
        // keep the values read above.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String vid = video;

        ImageView image = v.findViewById(R.id.ejer4);
        // ic_tool_8 goes into the ejer4 view, and its existing params object receives a height of
        // 100 pixels.
        image.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = 100;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        // Info sets isPaused and opens DetailActCls. The timer stops on its next tick, so
        // continuing after return needs Play.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timeSerie is not a plain integer, stopping
        // view creation.
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView btnPlay = v.findViewById(R.id.continuar);
        // The old timer is not resumed; it stopped itself after the pause. Play clears the flags
        // and starts a new one from timeRemaining.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingDuration = timeRemaining;

                new CountDownTimer(remainingDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the step left, as a percentage. With duration 45 the
                            // divisor is 450, so 45000 ms gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Written only while running, so the next Play picks up from the last
                            // displayed time.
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

                // Voice cues are governed by voz, which defaults to on when never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView btnPause = v.findViewById(R.id.pausa);

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Pause changes only the flag, and timeRemaining still holds the last tick's
                // value.
                isPaused = true;
            }
        });

        ImageView btnLeft = v.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are raised before replacing the fragment, so this step's timer cancels
                // itself instead of finishing.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // Announces the pausa string immediately followed by the current exercise
                    // name.
                    ttsManager.initQueue(text + ejer);
                }

                loadFragment(new PauseFragment4());
            }
        });

        ImageView btnRight = v.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejerNext = ejercicioNext;
                    // Right names the next exercise, as the finish path does.
                    ttsManager.initQueue(text + ejerNext);
                }

                loadFragment(new PauseFragment5());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The rotated bar empties from the opposite end as progress falls toward 0.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Made after the listeners are attached. This is fine because clicks only arrive once
        // onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        long interval = 100;

        // Multiplied in int and widened to long; 45 seconds gives 45000 ms.
        long countDownInterval = duration * 1000;
        // This timer starts while the view is still being built. Its ticks use progressBar and
        // textView, which are set just above.
        new CountDownTimer(countDownInterval, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Seconds are truncated toward zero: 8999 ms shows 8.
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
        }.start();

        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only. After onPause, isPaused is still set, so the countdown waits for
        // Play.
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
        // Pausing the fragment stops the countdown on its next tick, and Play later resumes from
        // timeRemaining.
        isPaused = true;
    }

    /**
     * This runs when a timer ends without being cancelled. It resets the bar, plays the whistle
     * and announces the next exercise if those preferences are on (both default to true), then
     * moves to PauseFragment5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejerNext = ejercicioNext;
            ttsManager.initQueue(text + ejerNext);
        }

        loadFragment(new PauseFragment5());
    }

    public void loadFragment(Fragment fragment){
        // getActivity() has to return the host here. No back stack entry is added, so Back does
        // not return to this step, and commit schedules the replace rather than applying it at
        // once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment );
        ft.commit();
    }

}
