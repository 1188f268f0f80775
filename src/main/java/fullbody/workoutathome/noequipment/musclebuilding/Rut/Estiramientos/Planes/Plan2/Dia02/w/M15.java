/*
 * Runs the timed screen for exercise 15, which has no following exercise. It reads title,
 * description, GIF and video from Dia02's static fields, shows the GIF and counts down
 * Dia02.timeSerie seconds while updating the timer text and progress bar. Pause, info and onPause
 * only set isPaused, which makes the running countdown cancel itself at its next tick; continue
 * starts a new countdown from timeRemaining. The right arrow is hidden, and when time runs out the
 * screen shows and speaks the end string, then replaces itself with MFinal. The left arrow
 * switches to P15 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p.P15;

public class M15 extends Fragment {
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, the left arrow and onPause; checked on every tick of the running
     * countdown, which cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow here, since the right arrow is hidden; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last normal tick, used by continue as the start of its new
     * countdown; 0 before the first tick.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Only exercise 15's values are read; with no next title, no prompt in this class names a
        // following exercise.
        ejercicio = Dia02.ejercicio15;
        desc = Dia02.desc15;
        gif = Dia02.gif15;
        video = Dia02.video15;

        final TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies that the info listener sends to DetailActCls.
        final String ejercicio = this.ejercicio;
        final String desc = this.desc;
        final String gif = this.gif;
        final String video = this.video;

        ImageView mImageView = view.findViewById(R.id.ejer15);
        mImageView.setImageResource(R.drawable.ic_tool_8);

        int limit=100; // Limiting the size to 100px.
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        params.height = limit;

        LinearLayout mTextView = view.findViewById(R.id.info);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown pauses while the detail screen is open and stays stopped after
                // return until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio);
                myIntent.putExtra("desc", desc);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);
                startActivity(myIntent);
            }
        });

        // Initialing duration
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds as text; it must parse to a positive integer because duration * 10 divides every
        // progress value.
        duration = Integer.parseInt(Dia02.timeSerie);

        // Initialing the continue button
        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue the timer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // New countdown from timeRemaining, 100 ms interval, with the same tick and finish
                // logic as the first one.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: with duration 20 and 5000 ms remaining,
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken continue prompt unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        // Initialing the pause button
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The countdown stops at its next tick; timeRemaining keeps the last normal value
                // for continue.
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the countdown at its next tick so it does not update views after
                // P15 replaces this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    ttsManager.initQueue(pausa + text);
                }
                // P15 pairs with this same exercise, whose title was just announced.
                loadFragment(new P15());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        // GONE hides the arrow and removes its space from the layout; no listener is attached
        // because there is no following exercise screen.
        rightButton.setVisibility(View.GONE);

        // Initialing the progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the fill runs from the other end as time drops.
        progressBar.setRotation(180);

        // Initialing the text view
        textView = view.findViewById(R.id.timer);
        // Set up before the countdown starts, since its finish and the handlers queue speech on
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the timer
        new CountDownTimer(duration * 1000, 100) {
            // The first countdown lasts duration * 1000 ms with 100 ms ticks; 20 seconds become
            // 20000 ms.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Makes the running countdown cancel at its next tick when the screen is left; onStart
        // later restarts only the GIF.
        isPaused = true;
    }


    /**
     * Ends the workout screen: the timer text shows the end string instead of a number, and the
     * GIF stops before the whistle and prompt.
     */
    private void onCountdownFinish() {
        // Update the progress bar and text view
        progressBar.setProgress(0);
        String text = getResources().getString(R.string.end);
        textView.setText(text);
        gifImageView.stopAnimation();


        // Whistle unless "pito" is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String textfinal = getResources().getString(R.string.end);
            // The same end string is spoken, and then this screen is replaced with MFinal from
            // this package.
            ttsManager.initQueue(textfinal);
        }
        // Go to the final
        loadFragment(new MFinal());

    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() provides the fragment manager;
        // content_main's current fragment is replaced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
