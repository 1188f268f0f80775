/*
 * Runs one timed exercise screen for slot 11 of M02Act's static exercise data: it shows the name
 * and GIF, then counts down M02Act.timeSerie seconds, updating a seconds label and a progress bar
 * every 100 ms. Pause, the info row, onPause and the arrow buttons only set isPaused or
 * isCanceled, and the running timer cancels itself on its next tick, leaving timeRemaining at the
 * last shown value. Continue clears both flags and starts a new timer from timeRemaining. A
 * finished countdown and the right button load a P12 after optional voice prompts, and the left
 * button loads a P11.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p.P12;

public class M11  extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Checked on every tick of the current timer; when true, the timer cancels itself, so any code
     * can stop the countdown just by setting it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds value shown by an active tick; continue uses it as the length of the new
     * timer.
     */
    private long timeRemaining = 0;
    /**
     * Set length in whole seconds from M02Act.timeSerie, used for the first timer (duration * 1000
     * ms) and as the progress divisor (duration * 10).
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
        ejercicio = M02Act.ejercicio11;
        desc = M02Act.desc11;
        gif = M02Act.gif11;
        video = M02Act.video11;
        // Slot 12's name, announced by the right button and by onCountdownFinish.
        ejercicioNext = M02Act.ejercicio12;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Captured by the info listener, so the detail screen gets the values present when the
        // view was built.
        String titulo_d = ejercicio;
        String desc_d = desc;
        String gif_d = gif;
        String video_d = video;
        // The ejer11 slot of the shared layout gets this icon and a 100-pixel height before the
        // first layout pass.
        ImageView plus = view.findViewById(R.id.ejer11);
        plus.setImageResource(R.drawable.ic_tool_8);
        LinearLayout info = view.findViewById(R.id.info);
        ViewGroup.LayoutParams layoutParams = plus.getLayoutParams();
        layoutParams.height = 100;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown; it resumes only through continue.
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
        // tick and finish logic as the first one, and speaks the sn_weiter string if voice is on.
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
                            // A cancelled timer is not reused; continue always creates a fresh
                            // one.
                            cancel(); // Cancel the timer if it's paused or canceled
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so the prompt plays unless the preference is stored as
                // false.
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

                // Only the flag changes; the timer ends on its next tick with timeRemaining
                // holding the last shown time.
                isPaused = true;

            }
        });

        // Left stops this set and loads a new P11, announcing pausa followed by this exercise's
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
                P11 pauseFragment = new P11();
                loadFragment(pauseFragment);
            }
        });

        // Right stops this set and loads a new P12, announcing pausa plus the next exercise's
        // name, as a finished countdown does, but with no whistle.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle the right button click event here
                isPaused = true;
                isCanceled = true;
                // Announce the pause followed by the next exercise name
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    final String ejercicio_s = ejercicioNext;
                    String fullname = pausa + ejercicio_s;
                    ttsManager.initQueue(fullname);
                }
                P12 pauseFragment = new P12();
                loadFragment(pauseFragment);
            }
        });


        // The 180-degree rotation mirrors the bar, so as progress drops it shrinks from the
        // opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached but before onCreateView returns, so it exists
        // before any click handler can use it.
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
                    // Example with duration 45: 45,000 ms left gives 45000 / 450 = 100, 9,000 ms
                    // gives 20. The label's integer division shows 8,950 ms as 8.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer if it's paused or canceled
                }


            }

            public void onFinish() {
                // Runs only when the timer ends without being cancelled by a flag.
                onCountdownFinish();
            }
        }.start();


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation restarts each time the fragment becomes visible, but the countdown
        // does not.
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
        // The timer cancels itself while the fragment is paused; since nothing clears the flag on
        // return, the user must press continue.
        isPaused = true;

    }

    /**
     * Ends the set: sets the bar to 0, plays the whistle if "pito" (default true) is on, speaks
     * pausa plus the next exercise's name if "voz" is on, then loads a new P12.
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
        P12 pauseFragment = new P12();
        loadFragment(pauseFragment);

    }

    /**
     * Swaps the given fragment into R.id.content_main through the activity's support
     * FragmentManager; it needs getActivity() to be non-null, so the fragment must still be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replacement is scheduled, not immediate, and commit() throws IllegalStateException
        // once the activity has saved its state.
        fragmentTransaction.commit(); // save the changes
    }


}
