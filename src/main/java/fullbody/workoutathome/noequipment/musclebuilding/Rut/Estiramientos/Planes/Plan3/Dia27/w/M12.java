/*
 * Runs one timed exercise screen as a fragment: it shows the exercise held in the Dia27 fields
 * numbered 12, counts down Dia27.timeSerie seconds while updating a seconds label and a progress
 * bar, then moves on to P13. The flags isPaused and isCanceled are shared by all listeners,
 * onPause and both timers. The listeners only set the flags, and each timer's onTick checks them
 * and cancels itself. While running, a timer keeps timeRemaining current so the continue button
 * can start a fresh timer from it. Voice cues and the whistle depend on the "voz" and "pito"
 * default preferences, and each navigation goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P13;

public class M12 extends Fragment {

    /**
     * Seconds per countdown, parsed in onCreateView; both timers and the progress formula depend
     * on it.
     */
    private int duration = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Current exercise data plus the name numbered 13, which is announced when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * A running timer only sees this on its next tick, about 100 ms later, and then cancels
     * itself.
     */
    private boolean isPaused = false;
    /**
     * Set just before navigating away so a still-ticking timer stops instead of updating this
     * fragment's views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; the continue button starts a new timer from it,
     * so it is 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater
                .inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia27.ejercicio12;
        desc = Dia27.desc12;
        gif = Dia27.gif12;
        video = Dia27.video12;

        ejercicioNext = Dia27.ejercicio13;

        TextView title = (TextView) v.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the anonymous listener capture the values as they are now.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v2 = video;

        ImageView im = (ImageView) v.findViewById(R.id.ejer12);
        im.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so this is 100 px whatever the screen density.
        im.getLayoutParams().height = 100;

       LinearLayout info = (LinearLayout) v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The countdown pauses while the detail activity is in front; only the continue
                // button restarts it.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);

                startActivity(i);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException, and no view is
        // returned.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView resume = v.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                //EVENT CONTINUAR

                gifImageView.startAnimation();

                // Both flags are cleared so the new timer's ticks count as live; the cancelled
                // timer is replaced, not restarted.
                isPaused = false;
                isCanceled = false;
                // Create a new CountDownTimer to start the countdown again
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the UI with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share left on a 0 to 100 scale: for duration 30, 15000 ms left gives
                            // 15000 / 300 = 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the time remaining so that it can be resumed later
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached on the first tick after a pause or navigation; timeRemaining
                            // keeps the last live value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The default of true means speech is on until the preference is explicitly turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    CharSequence text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text.toString());
                }

            }
        });

        ImageView pauseBtn = v.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //EVENT PAUSE

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    CharSequence text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text.toString());
                }
                // No timer reference is kept, so this flag is the only way to stop the countdown.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flags are set before replacing the fragment so the running timer cancels on its
                // next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prefix = getResources().getString(R.string.pausa);
                    String exerciseName = ejercicio;
                    // The R.string.pausa prefix and the name are joined with no separator added.
                    CharSequence text = prefix + exerciseName;
                    ttsManager.initQueue(text.toString());
                }
                loadFragment(new P12());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prefix = getResources().getString(R.string.pausa);
                    // Forward moves announce the exercise numbered 13, matching the P13 screen
                    // loaded below.
                    String exerciseName = ejercicioNext;
                    CharSequence text = prefix + exerciseName;
                    ttsManager.initQueue(text.toString());
                }
                loadFragment(new P13());
            }
        });


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated so the bar drains the other way as progress falls from 100 toward 0.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // Created before any click can arrive, since clicks reach the listeners only after the
        // view is returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Runs duration * 1000 ms with 100 ms ticks; the label shows whole seconds left, rounded
        // down.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the UI with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the time remaining so that it can be resumed later
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the timer
        countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays paused after onPause until continue is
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
        // Leaving the foreground stops the countdown on its next tick; nothing resumes it
        // automatically.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Update the UI when the countdown is finished
        progressBar.setProgress(0);
        // Like "voz", "pito" defaults to true, so the whistle plays unless turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String prefix = getResources().getString(R.string.pausa);
            String exerciseName = ejercicioNext;
            CharSequence text = prefix + exerciseName;
            ttsManager.initQueue(text.toString());
        }

        loadFragment(new P13());
    }

    /**
     * Used by both arrow buttons and onCountdownFinish; getActivity() needs the fragment attached,
     * and no back stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        // Create a FragmentManager to manage the fragments
        FragmentManager manager = getActivity().getSupportFragmentManager();

        // Start a FragmentTransaction to modify the fragment
        FragmentTransaction transaction = manager.beginTransaction();

        // Replace the current fragment with the new fragment
        transaction.replace(R.id.content_main, fragment);

        // Commit the transaction to apply the changes
        transaction.commit();
    }
}
