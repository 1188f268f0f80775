/*
 * Runs the last timed exercise of the routine. It reads exercise 15's name, description, GIF and
 * video from static fields of Tabata07Act and counts down Tabata07Act.timeSerie seconds on a
 * reversed progress bar and a seconds label. The pause button, the info header and onPause set
 * isPaused, so the running timer cancels itself on its next tick and leaves the milliseconds still
 * to go in timeRemaining for continue to resume from. Right is hidden, since no exercise follows,
 * and left cancels the timer and goes back to P15. When time runs out it shows and may speak the
 * end string, whistles if enabled, and loads MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.exercise.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * There is no next-exercise name here, because finishing leads to MFinal instead of another
     * exercise.
     */
    String ejercicio, gif, desc, video;
    /**
     * Assigned near the end of onCreateView; the listeners read it only when clicked, and by then
     * it is set.
     */
    private TTSManager ttsManager = null;
    /**
     * Each tick checks this flag and cancels its timer when the flag is true, which is how pause
     * stops the countdown.
     */
    private boolean isPaused = false;
    /**
     * Set only by left, just before leaving for P15; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks and 0 before the first one, so continue at that moment starts
     * a zero-length timer.
     */
    private long timeRemaining = 0L;
    /**
     * Whole seconds parsed from Tabata07Act.timeSerie; a value that is not an integer makes
     * parseInt throw and no view is created.
     */
    private int duration;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // These static fields are read once here, so they must be filled before the fragment is
        // created.
        ejercicio = Tabata07Act.ejercicio15;
        desc = Tabata07Act.desc15;
        gif = Tabata07Act.gif15;
        video = Tabata07Act.video15;

        TextView titleTextView = view.findViewById(R.id.titulo);
        String title = ejercicio;
        titleTextView.setText(title);

        // Load the GIF using Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies let the anonymous listener capture the values as they are now.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Find the ImageView by its ID
        ImageView imageView = view.findViewById(R.id.ejer15);

        // Set the image resource to the ImageView
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Get the layout parameters of the ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // A LayoutParams height is in pixels, so this is 100 px on every screen; changing the
        // view's own params before layout is enough.
        int desiredHeight = 100;

        // Set the height on the layout parameters
        layoutParams.height = desiredHeight;

        // Set click listener on the header LinearLayout
        LinearLayout headerLayout = view.findViewById(R.id.info);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the timer, so continue is needed after
                // returning.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // Holds the "voz" and "pito" switches read below; each counts as true if never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


/////////////////////////////////////////TIMER/////////////////////////////////////////////

        duration = Integer.parseInt(Tabata07Act.timeSerie);

        ImageView continueImage = view.findViewById(R.id.continuar);
        continueImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle the continue button click here
                gifImageView.startAnimation();
                // Clearing the flags lets the new timer run; the previous one has already stopped
                // on a paused tick.
                isPaused = false;
                isCanceled = false;

                // Create a new CountDownTimer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Hundredths of the series left: with duration 30 the divisor is 300,
                            // so 30000 ms gives 100 and 15000 gives 50.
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

                // Spoken after the timer starts, using the localized resume string.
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
                // Takes effect on the running timer's next tick, up to 100 ms later.
                isPaused = true;

            }
        });

        // Find the left ImageView by its ID
        ImageView leftImage = view.findViewById(R.id.left);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set first so the timer stops on its next tick and cannot reach
                // onCountdownFinish and load MFinal after this navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.pausa);
                    // Announces the current exercise's name after the rest prompt, with no
                    // separator between the two strings.
                    String vamos = ejercicio;
                    String execise = start + vamos;
                    ttsManager.initQueue(execise);
                }

                loadFragment(new P15());
            }
        });

        // Find the right ImageView by its ID
        ImageView rightImage = view.findViewById(R.id.right);
        // GONE also removes the view from layout, so it takes no space and needs no listener.
        rightImage.setVisibility(View.GONE);

        // Rotated by 180 degrees so that as the value falls it empties toward the opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotate the progress bar by 180 degrees
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds gives 30000 ms, refreshed every 100 ms.
        long millisInFuture = duration * 1000; // Convert duration to milliseconds
        long delay = 100;
        new CountDownTimer(millisInFuture, delay) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This first timer uses the full duration; later ones started by continue use
                // timeRemaining.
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
        // Moving to the background pauses the countdown until continue is pressed.
        isPaused = true;
    }

    /**
     * Ends the whole routine instead of going to a rest screen, so the finish text and spoken
     * message come from R.string.end.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The seconds label is replaced with the end text, since the last tick may have left a
        // nonzero number.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String festig = getResources().getString(R.string.end);
            ttsManager.initQueue(festig);
        }

        // MFinal replaces this fragment whatever the preferences are.
        loadFragment(new MFinal());

    }

    /**
     * Swaps content_main for the given fragment; it needs a non-null getActivity(), so it works
     * only while the fragment is attached, and commit schedules the change rather than applying it
     * at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
