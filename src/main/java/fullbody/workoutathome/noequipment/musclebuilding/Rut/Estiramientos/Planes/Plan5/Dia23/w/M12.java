/*
 * Runs one timed exercise screen for the entries numbered 12 in Dia23's static fields. It shows
 * that exercise's title and GIF, then counts down Dia23.timeSerie seconds on a text label and a
 * rotated progress bar. The flags isPaused and isCanceled are shared by every button handler, both
 * countdown timers and onPause. Setting either flag makes a running timer cancel itself on its
 * next tick, while timeRemaining keeps the last ticked value so Continue can start a fresh timer
 * from there. Back swaps in P12; Forward and the end of the countdown swap in P13, optionally
 * speaking first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p.P13;

public class M12 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Stays null until the end of onCreateView; the click handlers read it only when pressed, by
     * which time it has been built.
     */
    private TTSManager ttsManager = null;
    /**
     * Filled from Dia23 in onCreateView; ejercicioNext is the name spoken when leaving forward,
     * either by button or when the countdown ends.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private boolean isPaused = false;
    /**
     * Both flags are read on every tick; setting either one does not stop a timer at once, it
     * makes that timer call cancel() on its next tick.
     */
    private boolean isCanceled = false; // Boolean variable to indicate cancellation
    /**
     * Milliseconds left at the last tick that ran unpaused; it starts at 0 and is the amount
     * Continue restarts from.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // ejercicioNext takes entry 13, the same index as the P13 fragment that Forward and the
        // finish path open.
        ejercicio = Dia23.ejercicio12;
        desc = Dia23.desc12;
        gif = Dia23.gif12;
        video = Dia23.video12;
        ejercicioNext = Dia23.ejercicio13;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif).into(gifImageView);

        // Store the string values in final variables
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Marks this exercise's slot, ejer12, with the ic_tool_8 icon and a 100-pixel height; the
        // params object is edited in place and is used at the view's first layout, since the
        // inflated view is not attached yet.
        ImageView eleccion = view.findViewById(R.id.ejer12);
        eleccion.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = eleccion.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the countdown the same way Pause does, though silently, so
        // when the user returns the timer stays stopped until Continue. The four extras are keyed
        // titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        sharedPref =
                PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value of "30" gives 30 seconds; a string that is not a decimal integer makes parseInt
        // throw NumberFormatException here.
        duration = Integer.parseInt(Dia23.timeSerie); // Set the desired duration in seconds

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume the countdown timer when the button is clicked
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would see them set and cancel it.
                isPaused = false;
                isCanceled = false;

                // Continue the countdown timer from the remaining time
                long remainingTime = timeRemaining;
                // A new timer is built from timeRemaining on each press; if Continue is pressed
                // before any tick has run, that value is still 0.
                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 14999 ms left shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result is the share of the full duration still left, in
                            // hundredths. With duration 30 the divisor is 300, so 30000 ms gives
                            // 100, 15000 gives 50 and 299 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Text to Speech
                Boolean voz = sharedPref.getBoolean("voz",true);
                // voz defaults to true, so speech plays unless the preference was stored as false.
                if (voz) {
                    String momento = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(momento);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the countdown timer when the button is clicked
                gifImageView.stopAnimation();

                // Text to Speech
                Boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    String momento = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(momento);
                }

                // Only the flag changes here. The running timer stops on its next tick, and
                // timeRemaining keeps the value from the last tick before that.
                isPaused = true;
            }
        });

        ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the old timer cancel itself on its next tick instead of
                // writing to views of a fragment that is being replaced.
                isPaused = true; // Pause the countdown timer
                isCanceled = true; // Set isCanceled to true to indicate cancellation

                // Text to Speech
                Boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    String momento = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    // R.string.pausa and the name are joined with no separator added; Back
                    // announces the current exercise, not the next one.
                    ttsManager.initQueue(momento + name);
                }

                // Navigate to P12
                loadFragment(new P12());
            }
        });

        ImageView forwardButton = view.findViewById(R.id.right);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the countdown timer
                isCanceled = true; // Set isCanceled to true to indicate cancellation

                // Text to Speech
                Boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    String momento = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    // The next exercise's name is spoken; the same announcement and destination
                    // are used by onCountdownFinish.
                    ttsManager.initQueue(momento + name);
                }

                // Navigate to P13
                loadFragment(new P13());
            }
        });

        // The bar and label must be looked up before the first timer starts below, because its
        // ticks write to them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate the progressBar by 180 degrees
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached but before any of them can be clicked, so their
        // ttsManager calls find it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long durationMilliseconds = duration * 1000; // Convert duration to milliseconds
        // The first countdown runs the full duration; 30 seconds becomes 30000 ms, computed in int
        // arithmetic before it is widened to long.
        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(durationMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save the remaining time
                } else {
                    cancel(); // Cancel the timer if paused or canceled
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
        // Runs each time the fragment becomes visible again, including on return from the detail
        // screen, but this restarts only the GIF, not the countdown.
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
        // Pause the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        // Nothing sets isPaused back to false when the fragment resumes, so the countdown stays
        // stopped until Continue is pressed.
        isPaused = true; // Pause the countdown timer when the fragment is paused
    }

    /**
     * Reached from the onFinish of either timer. It sets the bar to 0, since the last tick may
     * have left it above 0, and whistles if pito (default true) is set. It then speaks the next
     * name if voz is set and moves to P13, the same as Forward.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Play Alarm
        Boolean pito = sharedPref.getBoolean("pito",true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        // Text to Speech
        Boolean voz = sharedPref.getBoolean("voz",true);
        if (voz) {
            String momento = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(momento + name);
        }

        // Navigate to P13
        loadFragment(new P13());
    }

    /**
     * Replaces whatever is in content_main with the given fragment and commits, with no back-stack
     * entry. getActivity() must be non-null, so the fragment has to be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
