/*
 * Runs a timed exercise screen. onCreateView reads the exercise's name, description, GIF and video
 * from static fields of M5_5Activity and shows them. It then starts a countdown of
 * M5_5Activity.timeSerie seconds that drives a number label and a progress bar. Pause, info and
 * the onPause lifecycle step only set isPaused, and the running timer cancels itself on its next
 * tick; continuar then starts a fresh timer from the last remaining time that was saved. The left
 * and right arrows, or the countdown reaching zero, hand the container to a P8 or P9 fragment
 * through loadFragment, with an optional spoken cue and whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.countdown;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.M5_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p.P9;

public class M8 extends Fragment {
    String video, gif, ejercicio, desc, ejercicioNext;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Stop flags read by every timer's onTick. No reference to a timer is kept, so the buttons
     * cannot stop it directly; setting either flag makes the timer cancel itself at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick, written by whichever timer is running; continuar
     * resumes from this value, and it stays 0 until the first tick arrives.
     */
    private long timeRemaining = 0;

    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, parsed from M5_5Activity.timeSerie; parseInt throws
     * NumberFormatException if that string is not a plain integer.
     */
    private int duration;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static values are read once here, so later changes to M5_5Activity's fields do not
        // reach this screen; entry 09's name is kept as ejercicioNext for the spoken cue when
        // moving forward.
        ejercicio = M5_5Activity.ejercicio08;
        desc = M5_5Activity.desc08;
        gif = M5_5Activity.gif08;
        video = M5_5Activity.video08;
        ejercicioNext = M5_5Activity.ejercicio09;

        TextView titleText = view.findViewById(R.id.titulo);
        titleText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener, so the detail screen gets the values read at
        // this point.
        String title = ejercicio;
        String description = desc;
        String gifURL = gif;
        String videoURL = video;

        // Sets the tool icon on the ejer8 view; the height of 100 is in pixels, and editing the
        // returned params before the first layout pass takes effect without a setLayoutParams
        // call.
        ImageView tool8 = view.findViewById(R.id.ejer8);
        tool8.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams parametrostool8 = tool8.getLayoutParams();
        parametrostool8.height = 100;

        LinearLayout infoFull = view.findViewById(R.id.info);
        infoFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the exercise: the flag makes the running timer
                // cancel at its next tick, and nothing restarts it on return until continuar is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent inform = new Intent(getContext(), DetailActCls.class);
                inform.putExtra("titulo",title);
                inform.putExtra("desc",description);
                inform.putExtra("gif",gifURL);
                inform.putExtra("video",videoURL);
                startActivity(inform);
            }
        });

        // Default preferences hold the "voz" switch that gates every spoken cue and the "pito"
        // switch that gates the whistle; both count as on when the key is missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(M5_5Activity.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built from the saved remaining time, because the old one has
                // already cancelled itself. For example, pausing with 12,400 ms left restarts a
                // 12,400 ms countdown, and the label then shows 12.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is the remaining time as a percentage of the full length. With
                        // duration 30 the divisor is 300, so 30,000 ms gives 100, 15,000 gives 50
                        // and 299 gives 0, because integer division truncates.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // ttsManager is assigned further down in onCreateView; that is enough here because
                // no click can be delivered before onCreateView returns.
                if (sharedPref.getBoolean("voz",true)) {
                    String sentence = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sentence);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String sentence = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sentence);
                }
                isPaused = true;
            }
        });
        
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer stops at its next tick instead of
                // counting on behind the new fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String sentence = getResources().getString(R.string.pausa);
                    // This cue appends the current exercise name to the R.string.pausa text, while
                    // the right arrow and the natural finish append the next exercise's name.
                    sentence += ejercicio;
                    ttsManager.initQueue(sentence);
                }

                Fragment fragmentNext = new P8();
                loadFragment(fragmentNext);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String sentence = getResources().getString(R.string.pausa);
                    sentence += ejercicioNext;
                    ttsManager.initQueue(sentence);
                }

                Fragment fragmentNextPause = new P9();
                loadFragment(fragmentNextPause);
                
            }
        });

        // Rotated 180 degrees so the bar empties from the opposite side as the value falls from
        // 100 toward 0.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long timeLeftInMillis = duration * 1000;
        // Started last because onTick writes to textView and progressBar, which are only looked up
        // just above.
        new CountDownTimer(timeLeftInMillis, 100) {
            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    /**
     * Only the GIF restarts here, not the countdown; the timer needs continuar.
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

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen also pauses the countdown, so on return the timer stays stopped with
        // the last remaining time saved in timeRemaining.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero. It empties the bar, plays the whistle and the next-exercise
     * cue if they are enabled, then moves on to P9, the same target as the right arrow.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String sentence = getResources().getString(R.string.pausa);
            sentence += ejercicioNext;
            ttsManager.initQueue(sentence);
        }

        Fragment fragmentNext = new P9();
        loadFragment(fragmentNext);
    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() must be
     * non-null, so this works only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
