/*
 * Runs one timed exercise screen that shows exercise slot 05 from WEnt07 with its GIF, counts down
 * WEnt07.timeSerie seconds, and then moves to the P6 fragment. The countdown is a CountDownTimer
 * that reads the shared isPaused and isCanceled flags on each tick. When either flag is set, the
 * timer cancels itself. Pausing, the info screen, navigation and onPause stop it only through
 * these flags. The continuar button resumes by starting a new timer from timeRemaining. Spoken
 * cues and the whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.WEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p.P6;

public class M5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds. The first timer's length (duration * 1000 ms) and the
     * progress divisor both come from it.
     */
    private int duration;
    String ejercicio, ejercicioNext, desc, gif, video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * A running timer sees this only on its next tick and then cancels itself, so stopping is not
     * instant.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not paused. It stays 0 until the first tick,
     * and continuar uses it as the length of its new timer.
     */
    private long timeRemaining = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // Slot 05 supplies this screen's content, and slot 06's name is what gets announced when
        // moving on.
        ejercicio = WEnt07.ejercicio05;
        desc = WEnt07.desc05;
        gif = WEnt07.gif05;
        video = WEnt07.video05;
        ejercicioNext = WEnt07.ejercicio06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies that the info listener captures, holding the values present when the view
        // is created.
        String titulop = ejercicio, descp = desc, gifp = gif, videop = video;
        ImageView helpButton = rootView.findViewById(R.id.ejer5);
        helpButton.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = helpButton.getLayoutParams();
        // Sets a raw pixel height, not dp. Changing the params here in onCreateView takes effect
        // at the first layout.
        layoutParams.height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. It is not resumed on return, only by
                // continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulop );
                intent.putExtra("desc",descp );
                intent.putExtra("gif",gifp );
                intent.putExtra("video",videop );
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(WEnt07.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The earlier timer cancelled itself on its last tick, so resuming builds a new
                // timer for what remained rather than restarting the old one.
                final long remainingDuration = timeRemaining; // Store the remaining duration

                new CountDownTimer(remainingDuration, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Check if the timer should be paused or canceled
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 14999 ms left shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a percentage. With duration 30 the divisor is 300, so 30000 ms
                            // gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Save the remaining time
                        }
                    }

                    public void onFinish() {
                        // Do something when the countdown is finished
                        onCountdownFinish();
                    }
                }.start();

                // "voz" counts as true when the preference was never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(words);
                }
            }
        });

        ImageView pausaBtn = rootView.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(words);
                }

                // Only the flag is set. The timer cancels on its next tick, and the timeRemaining
                // saved before that becomes the resume point.
                isPaused = true; // Set the isPaused flag to true
            }
        });

        ImageView prevButton = rootView.findViewById(R.id.left);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Set the isPaused flag to true
                // Both flags cancel the timer in the same way, and continuar clears both.
                isCanceled = true; // Set the isCanceled flag to true to end the timer
                if (sharedPref.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.pausa);
                    // The pausa string is followed by this exercise's own name.
                    words = words+ejercicio;
                    ttsManager.initQueue(words);
                }
                // Back goes to P5, while the next button and the natural finish both go to P6.
                loadFragment(new P5());
            }
        });

        ImageView nextButton = rootView.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Set the isPaused flag to true
                isCanceled = true; // Set the isCanceled flag to true to end the timer
                if (sharedPref.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.pausa);
                    words = words+ejercicioNext;
                    ttsManager.initQueue(words);
                }
                loadFragment(new P6());
            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are attached but before any of them can run. continuar,
        // pausa, the arrows and onCountdownFinish all call it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts only after progressBar and textView are looked up, because onTick writes to both.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                // Check if the timer should be paused or canceled
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Save the remaining time
                }
            }

            public void onFinish() {
                // Do something when the countdown is finished
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, including after DetailActCls closes, even
        // though the countdown stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pause the GIF playback when the fragment is stopped
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the GIF playback when the fragment is paused
        gifImageView.stopAnimation();
        // Stops the countdown through the flag while the fragment is not in front. Only continuar
        // restarts it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, so it is cleared here.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // "pito" also counts as true when unset.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String words = getResources().getString(R.string.pausa);
            words = words+ejercicioNext;
            ttsManager.initQueue(words);
        }

        // Same destination as the next button.
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment occupies content_main. getActivity() must be non-null here,
        // so the fragment has to be attached, and commit schedules the change rather than applying
        // it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
