/*
 * Runs one timed step of a guided warm-up, showing exercise 13's name and GIF taken from WaEnt09's
 * shared static fields and counting down WaEnt09.timeSerie seconds. A countdown helper updates the
 * timer text and a progress bar. The pause, info, play and arrow handlers steer it only through
 * the shared isPaused, isCanceled and timeRemaining fields. When the count ends, or an arrow is
 * tapped, the fragment may whistle and speak, then replaces itself in R.id.content_main with P13
 * or P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p.P14;

public class M13 extends Fragment {
    /**
     * Filled once in onCreateView from WaEnt09; ejercicioNext is the name spoken when moving on to
     * P14.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Created near the end of onCreateView; the click handlers and onCountdownFinish only reach it
     * later, after that has run.
     */
    private TTSManager ttsManager = null;
    /**
     * The timer is never cancelled from outside: each tick checks isPaused and isCanceled, and the
     * running timer cancels itself once either is true. timeRemaining holds the last remaining
     * milliseconds a tick saw, so play can start a new timer from that point.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = WaEnt09.ejercicio13;
        desc = WaEnt09.desc13;
        gif = WaEnt09.gif13;
        video = WaEnt09.video13;
        ejercicioNext = WaEnt09.ejercicio14;
        TextView textView2 = view.findViewById(R.id.titulo);
        textView2.setText(ejercicio);

        // use Glide to load the gif into the ImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the WaEnt09 gif value into the GifImageView; onStart starts its animation
        // afterwards.
        Glide.with(this).load(gif).into(gifImageView);

        // These locals fix the values read here so the info handler below passes exactly these
        // strings.
        String titulo = ejercicio; // Get the title of the exercise
        String description = desc; //  Get the description of the exercise
        String gifImage = gif; //  Get the GIF of the exercise
        String videoUrl = video; // Get the video of the exercise
        ImageView touch = view.findViewById(R.id.ejer13);
        touch.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = touch.getLayoutParams();
        params.height = 100;
        LinearLayout l = view.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen stops the GIF and sets isPaused, so the countdown
                // cancels on its next tick and keeps timeRemaining; tapping play resumes from
                // there.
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

        // The "voz" key gates every spoken prompt and "pito" gates the whistle; both default to
        // true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is the step length in seconds for this routine; Integer.parseInt throws
        // NumberFormatException for non-integer text, and the progress formula divides by duration
        // * 10, so it must be above zero.
        duration = Integer.parseInt(WaEnt09.timeSerie);

        // set onClickListener for button
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming clears both flags and starts a fresh timer from timeRemaining: paused
                // at 12400 ms left, the new timer starts from 12400 ms and the text shows 12.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long newTimeUntil = timeRemaining;
                new CountDownTimer(newTimeUntil, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds divided by duration * 10 gives 100 down to 0
                            // over the step: with duration 30, 15000 / 300 = 50.
                            int progressTime = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressTime);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Taken on the first tick after pause, info or an arrow sets a flag;
                            // the text, bar and timeRemaining keep their last values.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue sn_weiter is spoken only when "voz" is on, after the timer has
                // started.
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
                // Back sets both flags so this step's timer stops, speaks the pausa string joined
                // to this exercise's name, and shows P13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(string + ej);
                }
                loadFragment(new P13());
            }
        });

        // set onClickListener for button
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip mirrors the end of the countdown (stop timer, pausa plus next exercise's
                // name, show P14) but plays no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(string + ej);
                }
                loadFragment(new P14());
            }
        });

        // progressBar and textView must be assigned before the first timer below starts, since
        // every tick writes to both.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the falling progress value shrink from the opposite
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts while the view is built, for duration * 1000 ms with 100 as
        // the interval argument; timeSerie "30" gives 30000 ms and a first text of 30.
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
        // onStart runs after onCreateView, so gifImageView is set; only the animation restarts
        // here, not the countdown.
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
        // Setting isPaused stops the countdown whenever the fragment pauses; it resumes only when
        // play is tapped.
        isPaused = true;
    }

    /**
     * End-of-step path shared by both timers: empties the bar, whistles and speaks pausa plus the
     * next exercise's name if those settings are on, then shows P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            String string = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(string + ej);

        }

        loadFragment(new P14());
    }


    /**
     * Replaces whatever is in R.id.content_main with the given fragment without adding to the back
     * stack, so Back does not return to this step; getActivity() must be non-null, so the fragment
     * must still be attached.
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
