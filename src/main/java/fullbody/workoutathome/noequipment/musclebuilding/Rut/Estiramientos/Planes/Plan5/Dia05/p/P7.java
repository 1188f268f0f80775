/*
 * Shows a "get ready" pause before Dia05's seventh exercise and counts down Dia05.timePause
 * seconds, updating a second label and a progress bar. When the count ends it replaces itself with
 * ExerciseTimerFragment7 inside R.id.content_main. The buttons and timers cooperate only through
 * the isPaused, isCanceled and timeRemaining fields: a button raises a flag, and the active timer
 * reads it each tick and cancels itself. Pressing continue clears the flags and launches a new
 * timer from the last stored remaining time. Spoken cues use TTSManager and the whistle uses
 * SoundPool, each behind a preference that is on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.fragments.ExerciseTimerFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.fragments.ExerciseTimerFragment7;

/**
 * Rest screen shown before the seventh exercise of Dia05. It counts down Dia05.timePause seconds,
 * then replaces itself with ExerciseTimerFragment7. The left arrow goes back to
 * ExerciseTimerFragment6 and the right arrow skips ahead to
 * ExerciseTimerFragment7.
 */
public class P7 extends Fragment {

    /**
     * Built in onCreateView before any handler can run; all voice output on this screen uses it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the sixth exercise, announced when going back; the remaining fields
     * describe the seventh and are refreshed from Dia05 each time the view is created.
     */
    String ejercicio0Name,ejercicioName,  ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    /**
     * Pause length in seconds from Dia05.timePause. A value of 0 would make duration * 10 zero and
     * turn the progress division into an ArithmeticException.
     */
    private int duration;
    private TextView textView;
    private boolean isPaused = false; // Flag to track pause state

    private boolean isCanceled = false;
    /**
     * Last remaining time written by an unpaused tick, in milliseconds. If nothing was written
     * before a pause, it is still 0 when continue reads it.
     */
    private long timeRemaining = 0; // Variable to store remaining time


    /**
     * Loads the seventh exercise's data, attaches every control's handler and starts the initial
     * countdown before returning the inflated layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia05.ejercicio06;
        ejercicioName = Dia05.ejercicio07;
        ejercicioDesc = Dia05.desc07;
        ejercicioGif = Dia05.gif07;
        ejercicioVideo = Dia05.video07;

        TextView tituloApp = v.findViewById(R.id.titulo);
        tituloApp.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);
        // The GIF address in ejercicioGif is handed to Glide, which fills the animated view.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = v.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the R.id.ejer7 icon in color_rojo_dark and gives it a 100 px layout height.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Set the desired size in pixels
        int newSizeInPixels = 100;
        // Get the current layout parameters of the ImageView
        ViewGroup.LayoutParams layoutParams1 = imageView.getLayoutParams();
        // Update the height in the layout parameters
        layoutParams1.height = newSizeInPixels;

        // Local copies fix what the info handler passes to DetailActCls under the keys "titulo",
        // "desc", "gif" and "video".
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped directly; it notices isPaused on its next tick and
                // cancels, leaving timeRemaining for a later resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pause = v.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException when timePause is not a decimal integer.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so it empties from the other end as progress drops.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calculate the total duration for the progress bar
        long totalDuration = (duration) * 1000; // in milliseconds

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only raises the flag and stops the GIF; the countdown cancels itself once it
                // checks isPaused.
                isPaused = true;
                // Speech plays only while the "voz" preference is true, and true is assumed when
                // it was never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags first makes the still-running countdown cancel on its next
                // tick after this fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces Dia05.ejercicio06, the exercise being returned to.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseTimerFragment6());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // A skip lands on ExerciseTimerFragment7 directly, with no whistle.
                loadFragment(new ExerciseTimerFragment7());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                // Both flags must be false or the new timer would cancel on its first tick.
                isPaused = false;
                isCanceled = false;
                // Continue the timer from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or canceled
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the current timer
                        } else {
                            // Update the text view with the remaining seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the percentage remaining and set it to the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // A resumed countdown ends silently, with no whistle or voice, and simply
                    // loads ExerciseTimerFragment7.
                    public void onFinish() {
                        loadFragment(new ExerciseTimerFragment7());
                    }
                }.start();
            }
        });

        // Counts down duration * 1000 ms in 100 ms steps. Each step either cancels on a raised
        // flag or refreshes the label, the bar and timeRemaining.
        new CountDownTimer(totalDuration, 100) { // Update the progress bar every 100ms
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the current timer
                } else {
                    // Update the text view with the remaining seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the percentage remaining and set it to the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Dividing by duration * 10 yields the percent remaining. For duration 30 and
                    // 9000 ms left, 9000 / 300 = 30, while the label shows 9000 / 1000 = 9
                    // seconds.
                    progressBar.setProgress(progress);
                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // When the timer is finished, call any necessary actions
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle plays unless the "pito" preference is false; the default is true.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Forced to 0 so the bar is empty regardless of the final tick's value.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment7());

            }
        }.start();


        return v;
    }


    /**
     * Resumes the GIF on each start, but not the countdown; a paused timer restarts only through
     * the continue button.
     */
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

    /**
     * Any time the fragment leaves the foreground, isPaused makes the countdown stop at its next
     * tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Commits a replace of R.id.content_main with the given fragment. It relies on getActivity(),
     * so it must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
