/*
 * Runs one timed exercise screen for slot 12 of M02Act's static exercise data: it shows the name
 * and GIF, then counts down M02Act.timeSerie seconds, refreshing a seconds label and a progress
 * bar every 100 ms. The pause button, the info row, onPause and the arrow buttons stop the
 * countdown only by setting isPaused or isCanceled, which the running timer checks on each tick
 * before cancelling itself. timeRemaining keeps the last shown time, and continue starts a new
 * timer from it. A finished countdown and the right button load a P13 after optional voice
 * prompts, and the left button loads a P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p.P13;

public class M12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Shared stop signal for the current timer: each tick reads it and cancels the timer when it
     * is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; the only countdown state that carries over to the
     * timer that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds per set from M02Act.timeSerie; the first timer runs duration * 1000 ms and
     * progress divides by duration * 10.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String ejercicioNext;
    String video;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data is taken from the routine activity
        ejercicio = M02Act.ejercicio12;
        desc = M02Act.desc12;
        gif = M02Act.gif12;
        video = M02Act.video12;
        // Slot 13's name, used in the right button and finish announcements.
        ejercicioNext = M02Act.ejercicio13;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // These copies are captured by the info listener, so the extras carry the values present
        // at view creation.
        String titulo_d = ejercicio;
        String desc_d = desc;
        String gif_d = gif;
        String video_d = video;
        // Only the ejer12 slot of the shared layout gets this icon and a 100-pixel height, set
        // before the view is laid out.
        ImageView plus = view.findViewById(R.id.ejer12);
        plus.setImageResource(R.drawable.ic_tool_8);
        LinearLayout info = view.findViewById(R.id.info);
        ViewGroup.LayoutParams layoutParams = plus.getLayoutParams();
        layoutParams.height = 100;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details stops the countdown on its next tick; the user resumes it
                // with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo_d );
                intent.putExtra("desc", desc_d);
                intent.putExtra("gif", gif_d);
                intent.putExtra("video", video_d);
                startActivity(intent);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration of one set in seconds
        duration = Integer.parseInt(M02Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue clears both flags, starts a new 100 ms timer from timeRemaining with the same
        // tick and finish logic as the first one, and speaks the sn_weiter string when voice is
        // on.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remain = timeRemaining;

                // Resume the countdown from the remaining time
                new CountDownTimer(remain, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the UI with the remaining time, convert the millisUntilFinished to sec and display it
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the progress and update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Percentage calculation
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The cancelled timer is dropped; continue never reuses it.
                            cancel(); // Cancel the timer if it's paused or canceled
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // With "voz" absent the default true applies, so the prompt plays.
                if (sharedPref.getBoolean("voz", true)) {
                    String sunWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sunWeiter);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle the pause button click event here
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }

                // Setting the flag is enough; the timer cancels itself within one 100 ms tick.
                isPaused = true;

            }
        });

        // Left stops this set and loads a new P12, announcing pausa followed by this exercise's
        // name.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle the left button click event here
                isPaused = true;
                isCanceled = true;
                // Announce the pause followed by the exercise name
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    final String ejercicio_s = ejercicio;
                    String fullname = pausa + ejercicio_s;
                    ttsManager.initQueue(fullname);
                }
                P12 pauseFragment = new P12();
                loadFragment(pauseFragment);
            }
        });

        // Right stops this set and loads a new P13 with the same announcement as a finished
        // countdown, but without the whistle.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Announce the pause followed by the next exercise name
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    final String ejercicio_s = ejercicioNext;
                    String fullname = pausa + ejercicio_s;
                    ttsManager.initQueue(fullname);
                }
                P13 pauseFragment = new P13();
                loadFragment(pauseFragment);
            }
        });


        // The rotation mirrors the bar so the falling progress value empties it from the other
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached but before the view is returned, so it is set
        // before any handler runs.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the UI with the remaining time, convert the millisUntilFinished to sec and display it
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress and update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Percentage calculation
                    // Example with duration 20: 20,000 ms gives 20000 / 200 = 100 and 5,000 ms
                    // gives 25. The label's integer division shows 4,950 ms as 4.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer if it's paused or canceled
                }


            }

            public void onFinish() {
                // Runs only when the timer reaches zero without a flag having cancelled it.
                onCountdownFinish();
            }
        }.start();


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts when the fragment becomes visible; the countdown does
        // not.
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
        // The countdown stops while the fragment is paused and stays stopped until continue,
        // because nothing clears this flag on return.
        isPaused = true;

    }

    /**
     * Ends the set: sets the bar to 0, whistles if "pito" (default true) is on, speaks pausa plus
     * the next exercise's name if "voz" is on, then loads a new P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Handle Whistle
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Announce the pause followed by the next exercise name
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            final String ejercicio_s = ejercicioNext;
            String fullname = pausa + ejercicio_s;
            ttsManager.initQueue(fullname);
        }
        P13 pauseFragment = new P13();
        loadFragment(pauseFragment);

    }

    /**
     * Puts the given fragment into R.id.content_main through the activity's support
     * FragmentManager; getActivity() must be non-null, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the change instead of applying it at once, and it throws
        // IllegalStateException if the activity's state has already been saved.
        fragmentTransaction.commit(); // save the changes
    }


}
