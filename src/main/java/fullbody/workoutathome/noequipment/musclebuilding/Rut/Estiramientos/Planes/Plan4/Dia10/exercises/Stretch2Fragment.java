/*
 * Runs one timed stretch from the Dia10 list. It shows exercise 02's title and animation and
 * counts down Dia10.timeSerie seconds on a text timer and a progress bar. When the count ends, or
 * on the right arrow, it replaces itself with a new P3; the left arrow loads a new P2. Pause,
 * resume, navigation and fragment pause all work through the isPaused and isCanceled flags: a tick
 * that sees either flag cancels its own timer, and timeRemaining keeps the last ticked value so
 * the continue button can start a fresh timer from there. Spoken cues and the whistle depend on
 * the "voz" and "pito" preferences, which both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p.P3;

public class Stretch2Fragment extends Fragment {

    /**
     * Started in onStart and on resume; stopped in onStop, in onPause, by the pause button and
     * before the detail screen opens.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info row, both arrows and onPause. A running timer does not
     * stop at once: its next tick sees the flag and cancels it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows, so a timer still ticking after navigation stops
     * instead of writing to views of a replaced fragment. The continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display. The continue button builds
     * its new timer from this value; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Stretch length in seconds. It sets the first timer's length (duration * 1000) and is the
     * base of the progress divisor (duration * 10).
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise data comes from static fields of Dia10: the 02 entries belong to this step,
        // and only the 03 name is kept, for the announcement when moving on.
        ejercicio = Dia10.ejercicio02;
        desc = Dia10.desc02;
        gif = Dia10.gif02;
        video = Dia10.video02;
        ejercicioNext = Dia10.ejercicio03;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif) // Here you can pass either Url, File, Resource id or byte[]
                .into(gifImageView);

        // Values captured here become extras for the detail screen when the info row is tapped.
        final String titulo = ejercicio;
        final String desc01 = desc;
        final String gif01 = gif;
        final String video01 = video;

        // Mark the current exercise in the progress row
        ImageView tool = (ImageView) view.findViewById(R.id.ejer2);
        // Highlights this step's slot (ejer2) in the shared row with the ic_tool_8 icon, and sets
        // that slot's layout height to 100 px.
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams p = tool.getLayoutParams();
        p.height = 100;

        LinearLayout r = (LinearLayout) view.findViewById(R.id.info);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the workout: the gif stops and the next tick cancels
                // the timer. Coming back does not resume the count, because onStart only restarts
                // the animation.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Every voice and whistle check below reads this default preferences file. It is set
        // before any button can fire.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The string must parse as an int or this throws NumberFormatException; for example "30"
        // gives a 30-second countdown.
        duration = Integer.parseInt(Dia10.timeSerie);

        final ImageView vwWeiter = (ImageView) view.findViewById(R.id.continuar);
        vwWeiter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resume clears both flags and starts a new timer over timeRemaining, since the
                // earlier timer cancelled itself on its first tick after the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimerButton = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Same mapping as the first timer: 12000 ms left of a 30-second
                            // stretch gives 12000 / 300 = 40.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            // A flagged tick skips the display update, so timeRemaining keeps the
                            // last shown value for the next resume.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that runs out follows the same finish path as the first
                        // one.
                        onCountdownFinish();
                    }
                };
                countDownTimerButton.start();
                // "voz" defaults to true, so the resume cue goes to the TTS manager unless the
                // user has switched voice off.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
            }
        });

        final ImageView vwPausa = (ImageView) view.findViewById(R.id.pausa);
        vwPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pause only stops the gif and raises the flag. The timer is stopped by its own
                // next tick, which then leaves the display unchanged.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
                isPaused = true;
            }
        });

        final ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced so that the old timer cancels
                // itself on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the current exercise (ejercicio) after the
                    // R.string.pausa prefix; going forward and finishing announce ejercicioNext.
                    String str = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(str);
                }
                // Stepping back puts a new P2 in this fragment's place.
                loadFragment(new P2());
            }
        });

        final ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(str);
                }
                loadFragment(new P3());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is drawn rotated by 180 degrees, so it empties toward the opposite end as the
        // value falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // init TTS
        ttsManager = new TTSManager();
        // Created before onCreateView returns, so the button handlers and onCountdownFinish, which
        // all run later, find it set.
        ttsManager.init(getContext());

        // Instantiating CountDownTimer class
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000,100) {

            // First run of the countdown: duration * 1000 ms with a tick interval of 100. It is
            // built after textView and progressBar are found, because every tick writes to both.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, rounded down: 29999 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of the stretch still to go: for a 30-second stretch, 15000 ms gives
                    // 15000 / 300 = 50, so the value falls from 100 toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the CountDownTimer
        countDownTimer.start();

        // Return the View
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a paused count stays paused until the continue button is
        // tapped.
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
        // Leaving the screen pauses the count the same way the pause button does, through the flag
        // checked on the next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is emptied here rather than left at the last tick's value.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" has been set to false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String str = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(str);
        }
        // A natural finish moves forward like the right arrow, to a new P3.
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // No back-stack entry is added, so this fragment is not kept for the back button.
        fragmentTransaction.commit(); // save the changes
    }
}
