/*
 * Runs exercise 15, the final timed step of this warm-up, with the same countdown, pause, info and
 * back handling as the earlier steps. Its data comes from WaEnt09's fields for 15. It has no next
 * exercise: the right arrow is hidden, and finishing shows and speaks the end string before
 * replacing the screen with MFinal. The timers change state only through the isPaused, isCanceled
 * and timeRemaining fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.WaEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p.P15;

public class M15 extends Fragment {
    /**
     * Only the current exercise is stored, since nothing follows this step.
     */
    String ejercicio, desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Built near the end of onCreateView; only later click handlers and onCountdownFinish use it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back and onPause; the running timer cancels itself on its next tick when
     * either is true. timeRemaining keeps the last remaining milliseconds a tick saw, as the start
     * for play.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = WaEnt09.ejercicio15;
        desc = WaEnt09.desc15;
        gif = WaEnt09.gif15;
        video = WaEnt09.video15;
        TextView textView2 = view.findViewById(R.id.titulo);
        textView2.setText(ejercicio);

        // use Glide to load the gif into the ImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads this step's gif value into the view; onStart begins the animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Locals fix these values for the info handler's extras.
        String titulo = ejercicio; // Get the title of the exercise
        String description = desc; //  Get the description of the exercise
        String gifImage = gif; //  Get the GIF of the exercise
        String videoUrl = video; // Get the video of the exercise
        ImageView touch = view.findViewById(R.id.ejer15);
        touch.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = touch.getLayoutParams();
        params.height = 100;
        LinearLayout l = view.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen stops the GIF and sets isPaused, so the countdown
                // halts with timeRemaining kept.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo); // Pass the title of the exercise to DetailActCls
                i.putExtra("desc", description); // Pass the description of the exercise to DetailActCls
                i.putExtra("gif", gifImage); // Pass the GIF of the exercise to DetailActCls
                i.putExtra("video", videoUrl); // Pass the video of the exercise to DetailActCls
                startActivity(i);
            }
        });

        // The "voz" and "pito" settings both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Step length in seconds; non-integer text makes parseInt throw NumberFormatException, and
        // a value above zero is needed because ticks divide by duration * 10.
        duration = Integer.parseInt(WaEnt09.timeSerie);

        // set onClickListener for button
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play clears both flags and starts a new timer from the saved remaining time;
                // 5300 ms saved shows 5 first.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long newTimeUntil = timeRemaining;
                new CountDownTimer(newTimeUntil, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the remaining time to 100 down to 0 of the step: with
                            // duration 40, 20000 / 400 = 50.
                            int progressTime = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressTime);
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
                // The resume cue is spoken only when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }
            }
        });

        // set onClickListener for button
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
                isPaused = true;
            }
        });

        // set onClickListener for button
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back stops the timer through both flags, announces pausa with this exercise's
                // name, and shows P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(string + ej);
                }
                loadFragment(new P15());
            }
        });

        // last exercise: no next button
        ImageView right = view.findViewById(R.id.right);
        // No forward skip exists here; the step ends only through the countdown or the back arrow.
        right.setVisibility(View.GONE);

        // Assigned before the first timer starts, since each tick writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the falling progress shrink from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts the step's countdown of duration * 1000 ms with 100 as the interval argument;
        // timeSerie "40" gives 40000 ms.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressTime = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressTime);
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
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation, not the countdown.
        gifImageView.startAnimation(); // Start the GIF animation when the Fragment becomes visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation when the Fragment is no longer visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pause the GIF animation if the Activity is brought to the background
        // The countdown stops while the fragment is paused and waits for play.
        isPaused = true;
    }

    /**
     * End of the routine: clears the bar, shows the end text, stops the GIF, whistles and speaks
     * the end string if enabled, then replaces this step with MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation(); // Stop the GIF animation when the timer is finished
        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            String end = getResources().getString(R.string.end);
            ttsManager.initQueue(end);
        }

        loadFragment(new MFinal());
    }


    /**
     * Swaps the given fragment into R.id.content_main without a back stack entry; the fragment
     * must still be attached, because getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        // get the support fragment manager
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();

        // replace the main container with the target fragment
        transaction.replace(R.id.content_main, fragment);

        // commit the fragment transaction
        transaction.commit();
    }
}
