/*
 * Shows the fourth exercise of a workout day as a timed set. It loads the name, description,
 * animation and video from Dia02ActTime, plays the animation, and counts down on a label and a
 * progress bar. The first timer, any timer restarted by continuar, and every handler share the
 * isPaused and isCanceled flags; each tick cancels its own timer once either is set. The left
 * button loads P4, while the right button or a finished countdown loads P5, always through
 * loadFragment. The "voz" and "pito" preferences control the spoken cues and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M4 extends Fragment {

    /**
     * ejercicioNext is the fifth exercise's name, used only in forward announcements.
     */
    String ejercicio, desc, gif,video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * The handlers signal through these flags, and the active timer checks them on each tick and
     * cancels itself.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * The last unpaused remaining time in milliseconds, which continuar resumes from; it is 0
     * until a tick records a value.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds from timeSerie. It drives the first timer's length and the percent conversion
     * on every tick.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02ActTime.ejercicio04;
        desc = Dia02ActTime.desc04;
        gif = Dia02ActTime.gif04;
        video = Dia02ActTime.video04;
        ejercicioNext = Dia02ActTime.ejercicio05;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Loads the gif into gifImageView, whose animation the other methods start and stop.
        Glide.with(this).load(gif).into(gifImageView);

        // Copy the final values to a local variable
        final String intentShow = ejercicio;
        final String intentDesc = desc;
        final String intentGif = gif;
        final String intentVideo = video;

        ImageView equipo = rootView.findViewById(R.id.ejer4);
        equipo.setImageResource(R.drawable.ic_tool_8);
        // The height of 100 is in pixels and is applied before the first layout pass.
        equipo.getLayoutParams().height = 100;

        LinearLayout infoDetail = rootView.findViewById(R.id.info);
        infoDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown for the detail screen; it stays stopped on return until
                // continuar is tapped.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", intentShow);
                intent.putExtra("desc", intentDesc);
                intent.putExtra("gif", intentGif);
                intent.putExtra("video", intentVideo);

                startActivity(intent);
            }
        });

        // get a reference to the SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Any value that is not a whole number makes parseInt throw NumberFormatException; "20"
        // gives a 20-second set.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts again from timeRemaining, so a set paused with 5600 ms left continues at
                // 5600 ms. The flags are reset first so this timer is not cancelled on its first
                // tick.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncated to whole seconds, so 5600 ms reads 5.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 20000 ms gives 100 and 5000
                            // ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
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

                // Checked per tap with true as the default, so an unset key still produces speech.
                if (sharedPref.getBoolean("voz", true)) {
                    String messageToRead =getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(messageToRead);
                }
            }
        });


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String messageToRead =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(messageToRead);
                }

                // Stops the countdown on the next tick, leaving timeRemaining at the value that
                // tick last saved.
                isPaused = true;

            }
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // stop the countdown timer
                isPaused = true;
                // Both flags are raised before leaving so any live timer cancels itself and does
                // not touch the views of a replaced fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Concatenates the pausa string and this exercise's name directly.
                    String messageToRead =getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(messageToRead);
                }

                loadFragment(new P4());
            }
        });

        ImageView rigthButton = rootView.findViewById(R.id.right);
        rigthButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // stop the countdown timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the fifth exercise, matching the message spoken when the set ends
                    // on its own.
                    String messageToRead =getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(messageToRead);
                }

                loadFragment(new P5());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Built before the view is returned, so every click handler that calls initQueue finds it
        // ready.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Full-length first run in milliseconds, with a 100 ms tick interval.
        new CountDownTimer(duration * 1000, 100) {
            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation when the fragment is visible again, not the countdown.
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
        // Pausing the countdown here stops it on its next tick while the fragment is in the
        // background.
        isPaused = true;
    }

    /**
     * Run when a timer reaches zero. It zeroes the bar, plays the whistle and speaks the next
     * exercise if allowed, then loads P5, matching the right button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(this.getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String messageToRead =getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(messageToRead);
        }

        loadFragment(new P5());
    }

    /**
     * Uses the attached activity's FragmentManager to put the given fragment into content_main, so
     * it must only run while getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }
}
