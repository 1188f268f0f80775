/*
 * Drives the timed screen for the ninth exercise. It reads its texts, GIF and video from the 09
 * fields of Dia04 and announces Dia04.ejercicio10 as the next exercise. A countdown of
 * Dia04.timeSerie seconds updates a label and a progress bar, and the screen is stopped and
 * resumed through the isPaused and isCanceled flags plus the saved timeRemaining. The timer's end,
 * or the right arrow, swaps in P10, while the left arrow swaps in P9; each move can be announced
 * by text-to-speech and the end also blows a whistle, depending on the preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p.P9;

public class M9 extends Fragment {

    /**
     * Initialised only after every listener is registered; since clicks cannot arrive before
     * onCreateView returns, the listeners always find it set.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick of the current timer; once it is true, that timer cancels itself
     * instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow replaces this screen, and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisecond count written by a running tick; it starts at 0, so a continue
     * press before any tick starts a timer with no time.
     */
    private long timeRemaining = 0;

    // Views
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    // Values
    private int duration;
    /**
     * These fields are filled from Dia04 in onCreateView; ejercicioNext is the tenth exercise's
     * name, used only in spoken prompts.
     */
    String ejercicio;
    String ejercicioNext;
    String video;
    String desc;
    String gif;

    // Shared Preferences
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen takes the 09 entries of Dia04 and treats 10 as the next exercise.
        ejercicio = Dia04.ejercicio09;
        desc = Dia04.desc09;
        gif = Dia04.gif09;
        video = Dia04.video09;
        ejercicioNext = Dia04.ejercicio10;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif string into the GIF view, which the lifecycle methods and buttons
        // later start and stop.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Create local variables to pass to the click listener
        final String titu = ejercicio;
        // These final locals freeze the values for the info listener at the moment the view is
        // created.
        final String des = desc;
        final String g = gif;
        final String v = video;

        // The ejer9 view is given the ic_tool_8 drawable.
        ImageView instrument = rootView.findViewById(R.id.ejer9);
        instrument.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = instrument.getLayoutParams();
        // The 100 is a raw pixel count, so the icon keeps the same pixel height on every screen
        // density.
        params.height = 100; // Set the desired height in pixels


        LinearLayout clickableRegion = rootView.findViewById(R.id.info);
        // Tapping the info panel stops the GIF and pauses the timer, then opens the detail
        // activity; the countdown resumes only through continue.
        clickableRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop Gif
                gifImageView.stopAnimation();
                //Pause timer
                isPaused = true;
                // Launch detail activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The extras go under the keys "titulo", "desc", "gif" and "video", which any
                // reader must match exactly.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // "voz" and "pito" are both read with a default of true, so prompts and the whistle are on
        // until a stored value turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The string must parse as a whole number, and a zero here would zero the divisor used for
        // the progress value.
        duration = Integer.parseInt(Dia04.timeSerie);

        // Handle continue button click
        ImageView continueBtn = rootView.findViewById(R.id.continuar);
        // Resuming starts a brand-new timer seeded with timeRemaining, because the previous timer
        // has already cancelled itself.
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start GIF
                gifImageView.startAnimation();
                // Resume timer
                isPaused = false;
                isCanceled = false;
                // time_left_ms
                long time = timeRemaining;
                // For example, if a pause left 8300 ms, the new timer starts at 8300 ms and the
                // label reads 8.
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450, so 45000 ms maps to 100, 22500
                            // to 50 and anything under 450 to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            // Once paused or moved away from, this timer stops here, and
                            // timeRemaining keeps its last running value.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // A completed countdown calls onCountdownFinish, which moves the screen on
                        // to P10.
                        onCountdownFinish();
                    }
                }.start();
                // The resume announcement is made only while "voz" is true.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        // Handle pause button click
        ImageView pauseBtn = rootView.findViewById(R.id.pausa);
        // The pause button stops the GIF, optionally speaks a pause prompt, and sets the flag that
        // the running timer reads on its next tick.
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop Gif
                gifImageView.stopAnimation();
                // Message
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                // Pause timer
                isPaused = true;
            }
        });

        // Handle left button click
        ImageView changeleft = rootView.findViewById(R.id.left);
        changeleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause timer
                isPaused = true;
                // isCanceled is raised along with isPaused, so the old timer stops touching the
                // views of the fragment that is being replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The left arrow announces the current exercise's name, ejercicio, then swaps
                    // in P9.
                    ttsManager.initQueue(pausa + ejer);
                }
                // The left arrow leads to P9; the right arrow and the countdown's end lead to P10.
                loadFragment(new P9());
            }
        });

        // Handle right button click
        ImageView changeright = rootView.findViewById(R.id.right);
        changeright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(pausa + ejer);
                }
                loadFragment(new P10());
            }
        });

        // Progress Total
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the bar fills and empties.
        progressBar.setRotation(180f);
        // Text
        textView = rootView.findViewById(R.id.timer);
        // TTS
        ttsManager = new TTSManager();
        // getContext() returns the attached host here, because onCreateView only runs while the
        // fragment is attached.
        ttsManager.init(getContext());
        // Countdown timer
        long time = duration * 1000;
        // The first timer starts only after the progress bar and the label are assigned, because
        // every tick writes to both.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This repeats the continue timer's mapping of the remaining milliseconds onto
                    // a 0 to 100 scale.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart resumes only the animation; the countdown stays paused until continue is
        // pressed.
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
        // Moving to the background pauses the countdown through the flag, without cancelling the
        // timer directly.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // The bar is set to zero explicitly because the last tick may have left a small nonzero
        // value.
        progressBar.setProgress(0);
        // Whistle
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle sounds only while "pito" is true.
            SoundPool.playWhistle(getContext());
        }
        // Voice
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(pausa + ejer);
        }
        // The screen moves to P10, the same destination as the right arrow.
        loadFragment(new P10());
    }
    /**
     * Swaps the given fragment into R.id.content_main through the activity's support fragment
     * manager. It requires the fragment to be attached, and it does not add the transaction to the
     * back stack.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The commit is asynchronous, so the replacement happens after the calling handler
        // finishes.
        fragmentTransaction.commit(); // save the changes
    }
}
