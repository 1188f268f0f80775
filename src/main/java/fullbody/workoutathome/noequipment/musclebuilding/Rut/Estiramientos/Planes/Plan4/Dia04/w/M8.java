/*
 * Runs one timed exercise screen. It reads the eighth exercise's name, description, GIF and video
 * from static fields of Dia04, plays the GIF through Glide, and counts down Dia04.timeSerie
 * seconds on a text label and a rotated progress bar. Pausing works through two shared flags,
 * isPaused and isCanceled. A running timer checks them on each tick and cancels itself, leaving
 * the last remaining time in timeRemaining so the continue button can start a fresh timer from it.
 * When the countdown ends, the screen whistles and speaks according to the "pito" and "voz"
 * preferences and swaps itself for P9, while the arrow buttons swap in P8 or P9 at once.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p.P9;

/**
 * Timed screen for the eighth exercise of this day: a countdown, an animated GIF, voice prompts
 * and arrows that swap in P8 or P9. All exercise data is read from static fields of Dia04.
 */
public class M8 extends Fragment {

    /**
     * Created near the end of onCreateView, after the listeners that call it are registered; those
     * listeners can only fire once the view is on screen, so it is set by then.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, the arrows and onPause; a running timer cancels
     * itself on its next tick when it finds this true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons so the current timer stops before the fragment is
     * replaced; the continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written only by ticks of a running timer; it stays 0 if continue is
     * pressed before the first tick has run.
     */
    private long timeRemaining = 0;

    // Views
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    // Values
    private int duration;
    /**
     * Package-visible copies of this exercise's data, filled in onCreateView; ejercicioNext holds
     * the ninth exercise's name for the spoken announcements.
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

        // All exercise data lives in static Dia04 fields, so each screen picks its own index: this
        // one reads the 08 fields and names 09 as the next exercise.
        ejercicio = Dia04.ejercicio08;
        desc = Dia04.desc08;
        gif = Dia04.gif08;
        video = Dia04.video08;
        ejercicioNext = Dia04.ejercicio09;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicio);
        // The GIF view is kept in a field because the buttons and lifecycle methods start and stop
        // its animation.
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Create local variables to pass to the click listener
        final String titu = ejercicio;
        // The info listener captures these final copies, so the detail screen receives the values
        // read at view creation.
        final String des = desc;
        final String g = gif;
        final String v = video;

        // ejer8 is this screen's tool icon, shown with the ic_tool_8 drawable.
        ImageView instrument = rootView.findViewById(R.id.ejer8);
        instrument.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = instrument.getLayoutParams();
        // The value 100 is in raw pixels, not density-independent units, so the icon's physical
        // size varies with the screen; the params object is changed in place.
        params.height = 100; // Set the desired height in pixels

        LinearLayout clickableRegion = rootView.findViewById(R.id.info);
        // Opening the details stops the GIF and raises isPaused but not isCanceled; the timer
        // stops at its next tick, and the user resumes with continue after returning.
        clickableRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop Gif
                gifImageView.stopAnimation();
                //Pause timer
                isPaused = true;
                // Launch detail activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The four extras travel under the keys "titulo", "desc", "gif" and "video";
                // whatever reads them must use the same names.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Both preference flags read from here, "voz" for spoken prompts and "pito" for the
        // whistle, default to true when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer; a
        // value of 0 would also make the progress divisor duration * 10 zero.
        duration = Integer.parseInt(Dia04.timeSerie);

        // Handle continue button click
        ImageView continueBtn = rootView.findViewById(R.id.continuar);
        // Continue clears both flags and builds a new timer from timeRemaining instead of reusing
        // the earlier one, which cancelled itself.
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start Gif
                gifImageView.startAnimation();
                // Resume timer
                isPaused = false;
                isCanceled = false;
                // time_left_ms
                long time = timeRemaining;
                // Uses the same tick logic as the first timer; for example, with 12400 ms left the
                // label shows 12, because the division is whole-number.
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a duration of 30 the divisor is 300, so 30000 ms gives 100,
                            // 15000 gives 50 and 299 gives 0, and the bar falls from 100 to 0 over
                            // the whole exercise.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            // A pause, an arrow press or the info panel ends this timer here, and
                            // timeRemaining keeps the value from the last running tick.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // When the countdown runs out, onCountdownFinish takes over and moves the
                        // screen on to P9.
                        onCountdownFinish();
                    }
                }.start();
                // The resume prompt is spoken only while "voz" is true, which is also its default.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        // Handle pause button click
        ImageView pauseBtn = rootView.findViewById(R.id.pausa);
        // Pause only raises the flag; the timer object lives on until its next tick finds isPaused
        // set and cancels itself.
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
                // Raising isCanceled along with isPaused stops the old timer at its next tick, so
                // it no longer writes to the views of the screen being replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The left arrow announces this screen's own exercise name, not the previous
                    // one, before loading P8.
                    ttsManager.initQueue(pausa + ejer);
                }
                // The left arrow leads to P8; the right arrow and the end of the countdown lead to
                // P9.
                loadFragment(new P8());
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
                loadFragment(new P9());
            }
        });

        // Progress Total
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips the direction in which it empties as the progress
        // value falls.
        progressBar.setRotation(180f);
        // Text
        textView = rootView.findViewById(R.id.timer);
        // TTS
        ttsManager = new TTSManager();
        // getContext() is non-null here because onCreateView runs while the fragment is attached.
        ttsManager.init(getContext());
        // Countdown timer
        long time = duration * 1000;
        // The timer is started only after progressBar and textView are assigned, because onTick
        // writes to both of them.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This uses the same scale as the continue timer: the remaining milliseconds
                    // divided by duration*10 maps the full time onto 0 to 100.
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
        // onStart restarts only the GIF and leaves isPaused as it is, so after onPause the
        // countdown stays stopped until continue is pressed.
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
        // Leaving the foreground pauses the countdown through the flag, and the timer cancels
        // itself on its next tick.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // The bar is forced to zero because the last tick can leave it slightly above.
        progressBar.setProgress(0);
        // Whistle
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays only when "pito" is true, which is also its default.
            SoundPool.playWhistle(getContext());
        }
        // Voice
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(pausa + ejer);
        }
        // Running out of time lands on P9, the same screen the right arrow loads.
        loadFragment(new P9());
    }
    /**
     * Replaces whatever occupies R.id.content_main in the host activity. It needs the fragment to
     * be attached, because the result of getActivity() is dereferenced, and it makes no
     * addToBackStack call.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() only schedules the replacement; the fragment manager carries it out after the
        // current click or callback returns.
        fragmentTransaction.commit(); // save the changes
    }
}
