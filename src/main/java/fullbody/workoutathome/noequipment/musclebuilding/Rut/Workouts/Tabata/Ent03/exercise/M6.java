/*
 * Runs one timed exercise of the Tabata 03 session. It takes exercise 06's name, text, GIF and
 * video from static fields of Tabata03Act, shows the name and the GIF, and counts down
 * Tabata03Act.timeSerie seconds on a label and a progress bar. Each timer tick checks the shared
 * isPaused and isCanceled flags and cancels itself if either is set. The continue button starts a
 * fresh timer from timeRemaining. When the countdown ends, or left or right is pressed, the
 * fragment may speak a cue and then replaces itself in R.id.content_main with a pause fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.Tabata03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.pause.TabataPauseFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.pause.TabataPauseFragment;

public class M6 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    @Override
    public View onCreateView(

            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Exercise 06 is shown and ejercicio07 is held as the next name, but that name is only
        // spoken in cues; it does not choose the fragment loaded next.
        ejercicio = Tabata03Act.ejercicio06;
        desc = Tabata03Act.desc06;
        gif = Tabata03Act.gif06;
        video = Tabata03Act.video06;
        ejercicioNext = Tabata03Act.ejercicio07;

        //Set Title
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        //Set Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These locals are captured by the info listener, so the detail screen receives the values
        // the fields held at this point.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Only the ejer6 marker in the shared layout gets the tool icon, and its height is set
        // straight through the layout params in pixels.
        ImageView tool = view.findViewById(R.id.ejer6);
        tool.setImageResource(R.drawable.ic_tool_8);
        tool.getLayoutParams().height = 100;

        LinearLayout l = view.findViewById(R.id.info);
        // Opening the detail screen also sets isPaused, so the running timer cancels on its next
        // tick and timeRemaining keeps where it stopped.
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Every spoken cue is gated by the "voz" key and the whistle by "pito". Both count as on
        // when never stored, because true is passed as the default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //timer
        duration = Integer.parseInt(Tabata03Act.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume the animation
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; if either stayed set, that
                // timer's first tick would cancel it straight away.
                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer
                long remainingTime = timeRemaining;
                // The stopped timer is not restarted; a new one runs for whatever the last live
                // tick stored in timeRemaining.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing works by polling, so a stop takes effect on the next 100 ms tick
                        // rather than at the moment of the click.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar falls from 100 to 0. With duration 20 the start is 20000 /
                            // (20 * 10) = 100, and 10000 ms left gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Resuming speaks only the sn_weiter string, and only when voice is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String intro1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(intro1);
                }
            }
        });

        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the animation and pause the countdown timer
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String intro1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(intro1);
                }
                // Only the flag changes here. The remaining time is already in timeRemaining from
                // the last tick before the timer cancels itself.
                isPaused = true;
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set, so this fragment's timer stops touching its views once the
                // fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String intro1 = getResources().getString(R.string.pausa);
                    String pre = ejercicio;
                    String concat = pre;
                    // The cue is the pausa string followed directly by the current exercise name,
                    // with no separator added here.
                    ttsManager.initQueue(intro1 + concat);
                }
                // Left goes to TabataPauseFragment6, while right and the end of the countdown both
                // go to TabataPauseFragment.
                loadFragment(new TabataPauseFragment6());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String intro1 = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    String concat = next;
                    // Right announces the next exercise (ejercicio07) rather than the current one.
                    ttsManager.initQueue(intro1 + concat);
                }
                loadFragment(new TabataPauseFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite end as the progress value
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The progress bar, label and TTS manager are all assigned before the timer below starts,
        // because its callbacks and the button listeners use them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened to long; 20 seconds gives 20000
        // ms.
        long convertir = duration * 1000;
        // Start the countdown timer
        new CountDownTimer(convertir, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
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

    /**
     * Only the animation restarts here. A countdown halted by onPause stays halted until the
     * continue button is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the animation when the fragment starts
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation when the fragment stops
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen sets isPaused, so the timer halts on its next tick with timeRemaining
     * kept for resuming.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    //Audio
    private TTSManager ttsManager = null;

    //Timer
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this flag, and continue clears it; onPause and info set
     * only isPaused.
     */
    private boolean isCanceled = false;
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Shared end of the countdown: the bar is reset to 0, the whistle plays if enabled, the pausa
     * cue plus the next exercise name is spoken, and then TabataPauseFragment replaces this one.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String intro1 = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            String concat = next;
            ttsManager.initQueue(intro1 + concat);
        }
        loadFragment(new TabataPauseFragment());
    }

    // Variable to store the remaining time
    private long timeRemaining = 0;
    /**
     * Filled from Tabata03Act in onCreateView and read by the listeners and onCountdownFinish.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    /**
     * Replaces the contents of R.id.content_main in the host activity without adding the
     * transaction to the back stack. getActivity() must be non-null, so the fragment has to still
     * be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
