/*
 * Runs one timed exercise of a Tabata routine. It reads exercise 01's name, description, GIF and
 * video, plus exercise 02's name, from static fields of Tabata07Act, then shows the title and the
 * animated GIF and counts down Tabata07Act.timeSerie seconds on a reversed progress bar and a
 * seconds label. Pause, left, the info header and onPause all set isPaused, which makes the
 * running timer cancel itself on its next tick while timeRemaining keeps the last value; continue
 * starts a fresh timer from timeRemaining. When time runs out, or when right is pressed, it may
 * whistle and speak the rest prompt with the next exercise's name, then replaces itself with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.Tabata07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.p.P2;

public class M1 extends Fragment {

    /**
     * Assigned after the click listeners are registered but before the first timer starts, so both
     * the ticks and the listeners find it set.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicioNext is the following exercise's name, appended to the spoken rest prompt; the
     * other four describe this exercise and are passed to the detail screen.
     */
    String ejercicioNext, gif, desc, video, ejercicio;
    /**
     * Created near the end of onCreateView; the listeners read this field only when clicked, and
     * by then it is set.
     */
    private TTSManager ttsManager = null;
    /**
     * Every tick of every timer checks this flag, and once it is true the next tick cancels that
     * timer instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until the first tick, so continue
     * pressed before then starts a zero-length timer.
     */
    private long timeRemaining = 0L;
    /**
     * Series length in whole seconds; Integer.parseInt throws NumberFormatException if
     * Tabata07Act.timeSerie is not a plain integer, and then no view is returned.
     */
    private int duration;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // The static fields must already be filled when this fragment is created, since they are
        // read only once here.
        ejercicio = Tabata07Act.ejercicio01;
        desc = Tabata07Act.desc01;
        gif = Tabata07Act.gif01;
        video = Tabata07Act.video01;
        ejercicioNext = Tabata07Act.ejercicio02;


        TextView titleTextView = view.findViewById(R.id.titulo);
        String title = ejercicio;
        titleTextView.setText(title);

        // Load the GIF using Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies let the anonymous click listener below capture these values as they are at
        // creation time.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Find the ImageView by its ID
        ImageView imageView = view.findViewById(R.id.ejer1);

        // Set the image resource to the ImageView
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Get the layout parameters of the ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // LayoutParams heights are in pixels, so this is 100 px at every screen density; editing
        // the view's own params object before its first layout is enough for the change to apply.
        int desiredHeight = 100;

        // Set the height on the layout parameters
        layoutParams.height = desiredHeight;

        // Set click listener on the header LinearLayout
        LinearLayout headerLayout = view.findViewById(R.id.info);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the countdown, so on return the user must press
                // continue to resume.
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

        // Default shared preferences hold the "voz" switch for spoken prompts and the "pito"
        // switch for the whistle; both read as true when never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


/////////////////////////////////////////TIMER/////////////////////////////////////////////

        duration = Integer.parseInt(Tabata07Act.timeSerie);

        ImageView continueImage = view.findViewById(R.id.continuar);
        continueImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle the continue button click here
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer tick; a timer still running from before
                // would also see them cleared.
                isPaused = false;
                isCanceled = false;

                // Create a new CountDownTimer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the series left, in hundredths: with
                            // duration 20 the divisor is 200, so 20000 ms left gives 100, 10000
                            // gives 50 and 150 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken right after the new timer starts, using the localized resume string.
                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(start);
                }

            }
        });

        // Find the pause ImageView by its ID
        ImageView pauseImage = view.findViewById(R.id.pausa);
        pauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle the pause button click here
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(start);
                }
                // The running timer sees this only on its next tick, up to 100 ms later.
                isPaused = true;

            }
        });

        // Find the left ImageView by its ID
        ImageView leftImage = view.findViewById(R.id.left);
        // Left behaves like pause here: it stops the GIF, speaks the pause string and halts the
        // timer without changing screens.
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle the left button click here
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(start);
                }
                isPaused = true;

            }
        });

        // Find the right ImageView by its ID
        ImageView rightImage = view.findViewById(R.id.right);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before navigating, so the timer cancels on its next tick
                // instead of reaching onCountdownFinish and loading P2 a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.pausa);
                    String vamos = ejercicioNext;
                    // The rest prompt and the next name are joined with no separator, so any
                    // spacing must come from the string resource.
                    String execise = start + vamos;
                    ttsManager.initQueue(execise);
                }

                loadFragment(new P2());


            }
        });

        // Rotating by 180 degrees mirrors the bar, so as the value falls from 100 to 0 it empties
        // toward the opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotate the progress bar by 180 degrees
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 gives 20000 ms, refreshed every 100 ms.
        long millisInFuture = duration * 1000; // Convert duration to milliseconds
        long delay = 100;
        new CountDownTimer(millisInFuture, delay) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This first timer runs from the full duration; only continue creates later ones
                // from timeRemaining.
                if (!isPaused && !isCanceled) { // Check if the countdown should continue and not canceled
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel(); // Stop the countdown timer
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown, and nothing restarts it until continue is
        // pressed.
        isPaused = true;
    }


    /**
     * Normal end of the series: the bar is zeroed, the whistle and the spoken prompt each depend
     * on their own preference, and P2 always follows.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.pausa);
            String vamos = ejercicioNext;
            String execise = start + vamos;
            ttsManager.initQueue(execise);
        }

        loadFragment(new P2());

    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() must be
     * non-null, so this works only while the fragment is attached, and commit schedules the change
     * rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
