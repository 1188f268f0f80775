/*
 * Runs one timed exercise of the Ent16 workout as a fragment. It reads the title, description, GIF
 * and video from static fields of Ent16Activity, shows the title and animated GIF, and counts down
 * Ent16Activity.timeSerie seconds on a text label and a rotated progress bar. The isPaused and
 * isCanceled flags are shared by every timer instance and button handler. A running timer checks
 * them on each tick and cancels itself once either is set, while timeRemaining keeps the last
 * ticked value so Continue can start a fresh timer from there. Finishing swaps in MFinal, and Back
 * swaps in P15; spoken cues follow the "voz" preference and the whistle follows "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p.P15;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, Details, Back and onPause, and cleared only by Continue; once it is true no
     * running timer resumes by itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by Back, together with isPaused, so a timer that is still ticking after the
     * fragment is replaced cancels itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it stays 0 until the first tick, so
     * Continue pressed before any tick starts a timer of length 0.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must already be filled in by Ent16Activity when this view is
        // created.
        ejercicio = Ent16Activity.ejercicio15;
        desc= Ent16Activity.desc15;
        gif=Ent16Activity.gif15;
        video=Ent16Activity.video15;

        TextView titulo =view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only supplies the image; the animation itself is started and stopped by the
        // lifecycle methods and the button handlers.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies of the values read at view creation, captured by the Details listener
        // below.
        String titleText = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imgV = view.findViewById(R.id.ejer15);
        imgV.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imgV.getLayoutParams();
        // Height in pixels, written into the view's existing params object before its first layout
        // pass.
        layoutParams.height = 100;

        LinearLayout btnDetails = view.findViewById(R.id.info);
        btnDetails.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details counts as a pause: the running timer cancels on its next
                // tick, and the user must press Continue after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Get the shared preferences for the current context
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie holds the exercise length in whole seconds. parseInt throws
        // NumberFormatException on non-integer text, and the tick code divides by duration * 10,
        // so the value must be positive.
        duration = Integer.parseInt(Ent16Activity.timeSerie);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A paused timer has already cancelled itself, so each Continue builds a new one
                // that starts from timeRemaining.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percent of duration. For example, with duration
                            // 30 and 15000 ms left, 15000 / 300 = 50. This matches the ProgressBar
                            // default max of 100 unless the layout sets another.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags are checked once per tick, so a pause takes effect within
                            // one 100 ms interval.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        final ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text1);
                }

                isPaused = true;
            }
        });

        ImageView btnBack = view.findViewById(R.id.left);
        btnBack.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // The exercise name is appended directly to the string resource, with no
                    // separator.
                    ttsManager.initQueue(text + eje);
                }

                // Go back to the pause screen of this exercise
                loadFragment(new P15());
            }
        });
        ImageView btnForward = view.findViewById(R.id.right);
        // The forward button is hidden, so the only ways on are Back to P15 or the timer finishing
        // into MFinal.
        btnForward.setVisibility(View.GONE);


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar's direction on screen.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Text to speech
        ttsManager = new TTSManager();
        // ttsManager is created after the listeners are registered. Clicks can only arrive after
        // onCreateView returns, so no handler sees it null.
        ttsManager.init(getContext());

        // Seconds to milliseconds: for example, 30 becomes 30000, counted down in 100 ms ticks.
        final long totalTimeInMillis = duration * 1000;
        new CountDownTimer(totalTimeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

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
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown. onStart restarts the GIF on return, but the
        // timer stays stopped until Continue is pressed.
        isPaused = true;
    }

    /**
     * Called from onFinish of whichever timer ran out. It empties the bar, shows and optionally
     * speaks the end text, stops the GIF, optionally whistles, then replaces this fragment with
     * MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        loadFragment(new MFinal());
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment. The fragment must be
     * attached to an activity, and commit only schedules the swap, which runs after the current
     * callback returns.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
