/*
 * Runs one timed step of a warm-up sequence: it shows exercise 13 from WaEnt04's static fields,
 * counts down WaEnt04.timeSerie seconds and then moves on to P14. A countdown ticks every 100 ms
 * and writes whole seconds to the timer text, a progress value to a rotated bar and the remaining
 * time to timeRemaining. The pause button, the info panel, the arrows and onPause never touch the
 * timer directly. They set isPaused or isCanceled, and the next tick sees a flag and cancels its
 * own timer. Continuar builds a fresh timer from timeRemaining. Spoken cues and the whistle depend
 * on the "voz" and "pito" preferences, and each arrow and the end of the countdown replace
 * content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.WaEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p.P14;

/**
 * State lives in instance fields shared by the click listeners and the timer callbacks, so the two
 * flags and timeRemaining are the only link between a stopped timer and the one continuar creates.
 */
public class M13 extends Fragment {

    /**
     * Filled in onCreateView from WaEnt04's index-13 fields; ejercicioNext takes index 14 and is
     * used only in spoken announcements.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; every live timer checks it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows and cleared by continuar; on a tick it has the same effect as
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick, in milliseconds; stays 0 until the first
     * such tick.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in seconds; it sizes the first timer and scales the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // WaEnt04's static fields are read when the view is built, so they must already hold this
        // routine's data.
        ejercicio = WaEnt04.ejercicio13;
        desc = WaEnt04.desc13;
        gif = WaEnt04.gif13;
        video = WaEnt04.video13;
        ejercicioNext = WaEnt04.ejercicio14;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final local copies are what the anonymous info listener captures and sends as extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView tool = view.findViewById(R.id.ejer13);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // Sets a 100-pixel height on the existing params object of the ejer13 image.
        params.height = 100;

        LinearLayout m_info = view.findViewById(R.id.info);
        m_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and nothing resumes it on return
                // except continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timeSerie is not a plain integer; it runs
        // before either timer is created because both read duration.
        duration = Integer.parseInt(WaEnt04.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old timer cancelled itself on its first tick after pausing, so continuing
                // starts a new one from timeRemaining; if no tick has run yet, that value is still
                // 0.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the canceled flag

                // Resume the CountDownTimer from the last value
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress
                            progressBar.setProgress(progress);

                            // Save the current timer value
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A tick that finds either flag set cancels this timer instead of
                            // updating the views, so timeRemaining keeps the last value shown.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "weiter" cue is queued after the timer starts and only when "voz", default
                // true, is on.
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String an = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(an);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String an = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(an);
                }
                // Only isPaused is set here; isCanceled stays false, but either flag stops the
                // timer on its next tick.
                isPaused = true;

            }
        });

        ImageView leftArrow = view.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before leaving so this screen's timer cancels itself on its
                // next tick rather than updating views.
                isCanceled = true;
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String an = getResources().getString(R.string.pausa);
                    // Names this exercise's own title because the left arrow goes to P13;
                    // R.string.pausa and the title are joined with no separator.
                    String title = ejercicio;
                    ttsManager.initQueue(an + title);
                }
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String an = getResources().getString(R.string.pausa);
                    // Names the next exercise and goes to P14, the same target the finished
                    // countdown uses.
                    String title = ejercicioNext;
                    ttsManager.initQueue(an + title);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });
        // Initialize ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // With the bar flipped, the falling progress value empties it from the opposite end.
        progressBar.setRotation(180); // Rotate by 180 degrees

        textView = view.findViewById(R.id.timer);

        // Created before the view is returned, so it exists before any click or timer callback can
        // queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize and start the countdown timer
        long totalTimeInMillis = duration * 1000; // total time in milliseconds
        // Runs duration * 1000 ms in 100 ms ticks; a duration of 30 gives 30000 ms.
        new CountDownTimer(totalTimeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 29999 ms displays as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30 the divisor is 300: 30000 ms gives 100, 15000 gives 50, so
                    // the value falls from 100 toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress
                    progressBar.setProgress(progress);

                    // Save the current timer value
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // onFinish does not check the flags; it goes straight to onCountdownFinish.
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // GIF playback follows visibility: started here, stopped in onStop and onPause.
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
        // onResume is not overridden, so after the screen returns the countdown stays stopped
        // until continuar is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, whistles if "pito" is on, announces the next title if "voz" is on, then
        // replaces the screen with P14.
        progressBar.setProgress(0);
        boolean whistle = sharedPref.getBoolean("pito", true);
        boolean voice = sharedPref.getBoolean("voz", true);
        if (whistle) {
            SoundPool.playWhistle(getContext());
        }
        if (voice) {
            String an = getResources().getString(R.string.pausa);
            String title = ejercicioNext;
            ttsManager.initQueue(an + title);
        }

        Fragment fragment = new P14();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this needs the fragment to still be attached;
        // commit() schedules the replacement of content_main rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
