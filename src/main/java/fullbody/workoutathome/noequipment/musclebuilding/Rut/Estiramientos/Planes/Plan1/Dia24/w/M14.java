/*
 * Drives the countdown screen for a single exercise of the Dia24 plan, using static Dia24 entry 14
 * for its name, description, gif and video and entry 15's name as the next exercise. The view
 * starts a timer of Dia24.timeSerie seconds at once, updating the timer text, the progress bar and
 * timeRemaining every 100 ms tick. Pause, info, the arrows and onPause only raise isPaused or
 * isCanceled, and each timer cancels itself when its next tick sees a flag. continuar clears both
 * flags and starts a new timer from timeRemaining. The arrows load P14 or P15, and the end of the
 * countdown whistles, announces the next exercise and loads P15, subject to the "pito" and "voz"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.p.P15;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * ejercicioNext is the name of entry 15, used only in the spoken cue before P15 is loaded.
     */
    String ejercicio, desc, gif, video,ejercicioNext;
    /**
     * Listeners use this field only on click, after the end of onCreateView has created and
     * initialised it.
     */
    private TTSManager ttsManager = null;
    /**
     * A running timer reads this on every tick and cancels itself when it is true. Only continuar
     * sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons as this fragment is replaced; continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last unpaused tick, and the starting point for the timer
     * continuar creates. It is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise, from Dia24.timeSerie; used for the first timer's length and as the
     * divisor of the progress value.
     */
    private int duration;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the root view of the fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Load the exercise data and set up the views

        ejercicio = Dia24.ejercicio14;
        desc = Dia24.desc14;
        gif = Dia24.gif14;
        video = Dia24.video14;
        ejercicioNext = Dia24.ejercicio15;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Assign it to a final variable
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        final ImageView ejerImageView = rootView.findViewById(R.id.ejer14);
        ejerImageView.setImageResource(R.drawable.ic_tool_8);
        ejerImageView.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Stops the gif and flags the timer as paused before opening DetailActCls with the four
        // extras. The timer is not restarted on return.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Create an Intent to launch the exercise detail screen
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException from parseInt would propagate out of onCreateView if timeSerie is
        // not an integer string.
        duration  = Integer.parseInt(Dia24.timeSerie);

        // Get the continuar button from the rootView
        ImageView continuar = rootView.findViewById(R.id.continuar);

        // Set an OnClickListener for the continuar button
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                String toSpeak;
                // Create a new CountDownTimer with the time remaining and an interval of 100ms
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause requests arrive only as flags, so this check on each tick is what
                        // actually stops the timer.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the timer text and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives remaining time as a percentage of the duration: with duration
                            // 20, 10000 ms left gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Call the onCountdownFinish method
                        onCountdownFinish();
                    }
                };

                // Start the CountDownTimer
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)){
                    toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                String toSpeak;
                if (sharedPref.getBoolean("voz", true)) {
                    toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick once
                // P14 has replaced this screen.
                isCanceled = true;
                String toSpeak;
                if (sharedPref.getBoolean("voz", true)) {
                    toSpeak = getResources().getString(R.string.pausa);
                    toSpeak += ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                // Load the fragment
                loadFragment(new P14());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                String toSpeak;
                if (sharedPref.getBoolean("voz", true)) {
                    toSpeak = getResources().getString(R.string.pausa);
                    toSpeak += ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                // Load the fragment
                loadFragment(new P15());

            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it shrink from the other side as the percentage falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The TTS manager exists before either timer can finish, so onCountdownFinish can always
        // queue speech.
        ttsManager.init(getContext());
        // Create a new CountDownTimer with the duration and an interval of 100ms
        long millisInFuture = duration * 1000; // Convert seconds to milliseconds
        // Started right away with the full duration, for example 20 s as 20000 ms; continuar
        // creates any later timers.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the timer text and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Call the onCountdownFinish method
                onCountdownFinish();
            }
        };

        // Start the CountDownTimer
        countDownTimer.start();

        // Return the rootView
        return rootView;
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
        // Flagging pause here halts the countdown when the fragment leaves the foreground. onStart
        // restarts the gif but not the timer.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer: it zeroes the bar, whistles unless "pito" is false,
     * speaks the next exercise unless "voz" is false, then loads P15.
     */
    private void onCountdownFinish() {
        // Set the progress of the progressBar to 0
        progressBar.setProgress(0);

        // Play the whistle if enabled
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        String toSpeak;
        if (sharedPref.getBoolean("voz", true)) {
            toSpeak = getResources().getString(R.string.pausa);
            toSpeak += ejercicioNext;
            ttsManager.initQueue(toSpeak);
        }
        // Load the fragment
        loadFragment(new P15());
    }
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main without a back stack entry. It relies on
        // getActivity() being non-null, which holds only while the fragment is attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
