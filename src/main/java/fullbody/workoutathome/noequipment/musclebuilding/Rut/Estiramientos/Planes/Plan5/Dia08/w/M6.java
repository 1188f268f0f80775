/*
 * Drives the timed screen for the Dia08 exercise whose fields end in 06, announcing the 07
 * exercise as the next one. Exercise text, GIF and video come from Dia08 statics; a countdown of
 * Dia08.timeSerie seconds updates a reversed progress bar and a seconds label every 100 ms. Button
 * presses set the shared isPaused and isCanceled flags, which the active timer checks on each tick
 * before cancelling itself, and timeRemaining lets the continue button start a new timer where the
 * old one stopped. Finishing or pressing forward leads to StretchPauseFragment7, and back leads to
 * StretchPauseFragment6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.pause.StretchPauseFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.pause.StretchPauseFragment7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise, parsed once from Dia08.timeSerie; both the timer length and the
     * progress divisor come from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick; any of pause, info, back, forward or onPause sets it, and only continue
     * resets it.
     */
    private boolean isPaused = false;
    private GifImageView gifImageView;
    /**
     * Set just before the fragment is replaced by back or forward, so the old timer stops rather
     * than calling onCountdownFinish later.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each accepted tick; stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    public M6() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflator, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflator.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All five values are read from Dia08 when the view is created, not when the class is
        // constructed.
        ejercicio = Dia08.ejercicio06;
        desc = Dia08.desc06;
        gif = Dia08.gif06;
        video = Dia08.video06;
        ejercicioNext = Dia08.ejercicio07;

        TextView txtString = (TextView) rootView.findViewById(R.id.titulo);
        txtString.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejer6 = (ImageView) rootView.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);

        // Local copies captured by the info listener.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        // Get the layout parameters of the ImageView
        ViewGroup.LayoutParams layoutParams = ejer6.getLayoutParams();
        // Height in pixels, applied to the layout params object the view already holds.
        layoutParams.height = 100;

        LinearLayout infoButton = rootView.findViewById(R.id.info);
        // Pauses the countdown and stops the GIF before launching the detail screen with the
        // exercise title, description, GIF and video under the keys shown.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the GIF animation
                gifImageView.stopAnimation();
                // Set isPaused to true
                isPaused = true;

                // Start the DetailActCls activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        // Get a reference to the default shared preferences for this context
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie throws here and the view is never created.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are reset first; otherwise the new timer's first tick would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume timer using the time remaining
                long millisInFuture = timeRemaining;
                // Starts from timeRemaining, so if the user paused at 12400 ms left the new timer
                // runs for 12400 ms, not the full duration.
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The cancel check comes first so a paused or abandoned screen stops
                        // writing to its views.
                        if (isPaused || isCanceled) {
                            // Cancel the timer if it's paused or canceled
                            cancel();
                        } else {
                            // Update UI with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share in hundredths of the total; with
                            // duration 20, 10000 ms left gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Store the remaining time for later use
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Text-to-speech for continuing exercise
                if (sharedPref.getBoolean("voz", true)) {
                    String finishRep = getResources().getString(R.string.sn_weiter);
                    String text = finishRep;
                    ttsManager.initQueue(text);
                }
            }
        });


        // The timer is not touched directly; it notices isPaused on its next tick.
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause GIF animation and timer
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String finishRep = getResources().getString(R.string.sn_pause);
                    String text = finishRep;
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the current timer before the replacement fragment is
                // loaded.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String text = pauseText + ejercicio;
                    ttsManager.initQueue(text);
                }

                // Back goes to the pause screen that comes before this exercise.
                Fragment fragmentNext = new StretchPauseFragment6();
                loadFragment(fragmentNext);
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward behaves like an early finish but without the whistle or the bar reset.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String text = pauseText + ejercicioNext;
                    ttsManager.initQueue(text);
                }

                // Same target as onCountdownFinish.
                Fragment fragmentNext = new StretchPauseFragment7();
                loadFragment(fragmentNext);
            }
        });

        // Assigned before timer.start, since onTick uses both views.
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Built after the click listeners are attached; those listeners run only later on user
        // clicks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds, not seconds: duration 20 gives 20000.
        long timeInSeconds = duration * 1000; // Convert duration to milliseconds
        CountDownTimer timer = new CountDownTimer(timeInSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same flag check as in the resume timer, so either timer stops the same way.
                if (isPaused || isCanceled) {
                    // Cancel the timer if it's paused or canceled
                    cancel();
                } else {
                    // Update UI with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining time for later use
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown begins as soon as the view is built, before the fragment is visible.
        timer.start();

        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the timer waits for the continue button because isPaused is
        // left as it was.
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
        // Ensures the countdown halts on the next tick when another activity covers the screen.
        isPaused = true;
    }

    /**
     * Called by whichever timer finishes first; sets the bar to zero, whistles if the "pito"
     * setting is on, announces the next exercise if "voz" is on, then loads StretchPauseFragment7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Missing settings count as enabled because the default passed is true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String finishText = getResources().getString(R.string.pausa);
            String text = finishText + ejercicioNext;
            ttsManager.initQueue(text);
        }
        // A new instance is created each time rather than reused.
        Fragment fragmentNext = new StretchPauseFragment7();
        loadFragment(fragmentNext);
    }

    /**
     * Requires the fragment to be attached, because it reaches the manager through getActivity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
