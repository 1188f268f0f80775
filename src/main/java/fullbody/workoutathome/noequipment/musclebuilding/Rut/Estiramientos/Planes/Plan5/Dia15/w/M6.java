/*
 * Runs one timed exercise screen. It shows the title and GIF held in Dia15's sixth set of static
 * fields, then counts down Dia15.timeSerie seconds on a label and a progress bar. When time runs
 * out it whistles, speaks the next exercise and replaces itself with a P7 in R.id.content_main.
 * The pause, info and resume buttons and onPause share the isPaused and isCanceled flags with the
 * timers, and timeRemaining carries the last ticked value into the timer that resume creates. The
 * arrows go to P6 or P7 after raising both flags, so the running timer stops rather than
 * navigating again later.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p.P7;

public class M6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read on every tick of both timers. Setting it makes the running timer cancel itself at its
     * next tick, and after that only the resume button starts counting again.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before they navigate away. Like isPaused, it stops a
     * timer at its next tick, and resume clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the length of the timer that resume
     * creates. It stays 0 until the first tick, so resuming before any tick starts a timer with no
     * time.
     */
    private long timeRemaining = 0;

    /**
     * Exercise length in seconds. It is also the divisor in the progress formula, so it must be
     * positive.
     */
    private int duration;
    String ejercicio, desc, gif,video, ejercicioNext;

    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are read from static Dia15 fields once, when the view is built, so later
        // reassignment of those fields does not reach this screen.
        ejercicio= Dia15.ejercicio06;
        desc = Dia15.desc06;
        gif = Dia15.gif06;
        video=Dia15.video06;
        ejercicioNext=Dia15.ejercicio07;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titulo = ejercicio;
        String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_tool_8);
        int height = 100;
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // LayoutParams.height is in pixels, so this 100 is not scaled for screen density.
        layoutParams.height = height;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown cancels itself at its next tick while the detail screen is open.
                // Only the resume button restarts it, because onStart restarts just the GIF.
                isPaused = true;  // Pause the timer

                // The extra keys are literal strings, so renaming one here needs the same change
                // wherever they are read.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Get the sharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a decimal integer, and
        // then the view is never created.
        duration = Integer.parseInt(Dia15.timeSerie);

        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume the GIF animation
                gifImageView.startAnimation();

                // Resume the timer
                isPaused = false;
                isCanceled = false;
                // Create a new countdown timer for the remaining time
                CountDownTimer countdown = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {  // Check if the timer is paused or canceled
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same formula as the first timer, still based on the full
                            // duration, so the bar continues from where it stopped instead of
                            // refilling.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside the tick, rather than in the pause handler,
                            // leaves timeRemaining and the display at their last values.
                            cancel();  // Cancel the timer if it's paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countdown.start();
                // Announce the resume
                if (sharedPref.getBoolean("voz", true)) {
                    String clickText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(clickText);
                }
            }
        });

        // Stop the GIF animation when Pausa button is clicked
        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the GIF animation
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String clickText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(clickText);
                }
                // Only the flag changes here; the timer notices it on its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating so the running timer cancels itself
                // instead of reaching onCountdownFinish after this fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by the current exercise's name, while the
                    // right arrow uses the next exercise's name.
                    String clickText = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(clickText);
                }
                loadFragment(new P6());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String clickText = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(clickText);
                }
                // This is the same destination as onCountdownFinish, so skipping forward and
                // letting time run out lead to the same screen.
                loadFragment(new P7());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The listeners above read this field when clicked, not when attached, so creating it
        // after them still works.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is int arithmetic before it widens to long, so a duration above about
        // 2,147,483 seconds overflows.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {  // Check if the timer is paused or canceled
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percentage of the full duration still left. With duration 30,
                    // 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on each unpaused tick so a later resume can continue from here.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();  // Cancel the timer if it's paused or canceled
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    // Start the GIF animation
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown stopped by onPause stays stopped until
        // resume is pressed.
        gifImageView.startAnimation();
    }

    // Stop the GIF animation
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Stop the GIF animation when the fragment is paused
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown as well as the animation, through the same flag
        // the pause button uses.
        isPaused = true;
    }

    // Handle sound and fragment transition when countdown finishes
    private void onCountdownFinish() {
        // Empties the bar here instead of relying on a tick that reports zero.
        progressBar.setProgress(0);
        // The pito and voz keys both default to true, so whistle and speech stay on unless a
        // stored preference turns them off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());  // Play a sound using SoundPool
        }

        // Speak the second message
        if (sharedPref.getBoolean("voz", true)) {
            String strTwo = getResources().getString(R.string.pausa)+ ejercicioNext;
            ttsManager.initQueue(strTwo);
        }

        // Navigate to the next pause fragment
        loadFragment(new P7());
    }

    /**
     * Replaces the content of R.id.content_main without addToBackStack, so Back does not return to
     * this exercise. getActivity() must be non-null, so the fragment has to be attached when this
     * runs.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction; it does not run it immediately.
        fragmentTransaction.commit(); // save the changes
    }
}
