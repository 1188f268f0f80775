/*
 * Runs one timed exercise screen. onCreateView reads the exercise's title, description, animation
 * and video from static fields of Time02Act, shows them, and starts a countdown of
 * Time02Act.timeSerie seconds that updates the timer text and progress bar every 100 ms. Pausing
 * works through shared flags rather than by holding a timer reference: the pause button, the info
 * panel and onPause set isPaused, the running timer cancels itself on its next tick, and Continue
 * starts a fresh timer from the last saved timeRemaining. When the countdown ends, or a side
 * button is pressed, the fragment may speak an announcement and then replaces itself in
 * content_main with a new P8 or P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P9;

public class M8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the exercise in seconds, parsed from Time02Act.timeSerie and used both for the
     * start time and as the 100% mark of the progress bar.
     */
    private int duration;
    String ejercicio, desc, gif, video,ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every timer tick; once true, the current timer stops itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving for another fragment, and cleared only by Continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; Continue starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields of Time02Act are read once here, so values assigned after the
        // fragment is created are not picked up; ejercicioNext is only used in spoken
        // announcements.
        ejercicio = Time02Act.ejercicio08;
        desc = Time02Act.desc08;
        gif = Time02Act.gif08;
        video = Time02Act.video08;
        ejercicioNext = Time02Act.ejercicio09;
        TextView textViewE = view.findViewById(R.id.titulo);
        textViewE.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Snapshot of the exercise data handed to the detail screen as intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView eqImg = view.findViewById(R.id.ejer8);
        eqImg.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params5 = eqImg.getLayoutParams();
        // LayoutParams height is in pixels, not dp.
        params5.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown through the flag, so the exercise does
        // not keep running behind DetailActCls; the user resumes with Continue.
        info.setOnClickListener(new View.OnClickListener() {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a whole number of seconds; Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Time02Act.timeSerie);

        ImageView buttonContinue = view.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, so its first tick passes the
                // check instead of cancelling at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long resumeTime = timeRemaining;
                new CountDownTimer(resumeTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the full duration still left: millis / (duration * 1000) *
                            // 100 reduces to millis / (duration * 10). With duration 30, 15000 ms
                            // left gives 15000 / 300 = 50.
                            int percent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percent);
                            // Saved on every tick, so a later Continue resumes within one 100 ms
                            // interval of where the pause happened.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // With either flag set the timer stops itself here, leaving the text,
                            // bar and timeRemaining at their last running values.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // voz defaults to true, so speech stays on until the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                isPaused = true;
            }
        });

        ImageView buttonSiguiente = view.findViewById(R.id.left);
        buttonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // itself on its next tick rather than counting on.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn  = getResources().getString(R.string.pausa);
                    String sn2  = ejercicio;
                    // The pausa string and the current exercise name are joined with no separator.
                    ttsManager.initQueue(sn +sn2);
                }
                loadFragment(new P8());
            }
        });

        // Announces the next exercise and moves to P9, like the natural end of the countdown but
        // without the whistle.
        ImageView buttonAnterior = view.findViewById(R.id.right);
        buttonAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn  = getResources().getString(R.string.pausa);
                    String sn2  = ejercicioNext;
                    ttsManager.initQueue(sn + sn2);
                }
                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored while the percentage falls from 100 to
        // 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts, so onCountdownFinish and the buttons find a ready
        // manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full length in milliseconds; for example, 30 seconds gives 30000.
        long timeInMilliseconds = duration * 1000;
        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percent);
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

    public void onStart() {
        super.onStart();
        // The animation restarts when the fragment becomes visible again, but the countdown stays
        // paused until Continue, because onPause set isPaused.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the workout, and it does not resume on its own.
        isPaused = true;
    }


    /**
     * Called by whichever timer reaches zero; the whistle is controlled by the pito preference
     * (default true), and the spoken next exercise plus the move to P9 match the right button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn  = getResources().getString(R.string.pausa);
            String sn2  = ejercicioNext;
            ttsManager.initQueue(sn + sn2);
        }
        loadFragment(new P9());
    }

    /**
     * Swaps content_main in the host activity's fragment manager; getActivity() returns null once
     * the fragment is detached, so this must run while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
