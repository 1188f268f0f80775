/*
 * Runs the final exercise of the Dia03 sequence. It shows exercise 15's data, counts down
 * Dia03.timeSerie seconds and lets the user pause, resume, open details or step back to P15.
 * Control of the countdown passes through the shared isPaused and isCanceled flags, which the
 * active timer reads on every tick before cancelling itself, and timeRemaining holds the point
 * where continuar restarts. The right arrow is hidden because there is no next exercise. At zero,
 * onCountdownFinish shows and speaks the end text and loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.exercises.MFinal;

public class M15 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * There is no next-exercise name, because no announcement of a following exercise is made from
     * this screen.
     */
    String ejercicio,desc, gif, video;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds, also used to scale progress.
     */
    private int duration;
    private boolean isPaused = false; // Variable to track if timer is paused
    private boolean isCanceled = false; // Variable to track if timer is canceled
    /**
     * Written only by unflagged ticks, so it reflects where the countdown stood just before the
     * pause.
     */
    private long timeRemaining = 0; // Variable to store the time remaining for resuming the timer

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The index-15 static fields of Dia03 must be set before this view is created.
        ejercicio = Dia03.ejercicio15;
        desc = Dia03.desc15;
        gif = Dia03.gif15;
        video = Dia03.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Start loading the GIF image using Glide
        Glide.with(this).load(gif).into(gifImageView);

        String titleText = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView equipoView = view.findViewById(R.id.ejer15);
        equipoView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = equipoView.getLayoutParams();
        // Height of 100 pixels set directly on the existing params; it applies at the first layout
        // pass.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Set the click listener
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses only, without cancelling, so continuar can resume after DetailActCls
                // returns.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt fails with NumberFormatException on non-digit text. "60" makes a one-minute
        // countdown.
        duration = Integer.parseInt(Dia03.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false; // Resume timer
                isCanceled = false;
                // The resumed timer runs for the saved milliseconds, for example 12400 ms if the
                // last unflagged tick reported that.
                long timerDuration = timeRemaining; // used previously remaining time from the pause
                new CountDownTimer(timerDuration, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            //Timer tick
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration 60 gives a divisor of 600: 60000 ms shows 100, 30000 ms
                            // shows 50.
                            int progress = (int) (millisUntilFinished / ((duration) * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Store remaining time for resume
                        }else {
                            // Self-cancellation is the only stop, since the timer object is not
                            // stored.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on by default; stored false turns it off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // The timer notices the flag on its next tick and stops; timeRemaining keeps its
                // last value.
                isPaused = true; // Pause timer
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // Pause timer
                // Both flags stop the countdown here before P15 replaces this screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ag = getResources().getString(R.string.pausa);
                    String ejerciciop = ejercicio;
                    ttsManager.initQueue(ag+ejerciciop);
                }
                // Open a different fragment
                loadFragment(new P15());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        // Removed from the layout, so no next-exercise action exists on the last screen.
        siguiente.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Mirrored so the bar empties from the other end as the value drops.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int, then widened to long.
        long timerDuration = duration * 1000;
        // The initial countdown begins as soon as the view is built, sharing the flags with any
        // later resumed timer.
        new CountDownTimer(timerDuration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / ((duration) * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Store remaining time for resume
                }else {
                    cancel();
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
        // After DetailActCls closes this restarts the GIF, while the countdown waits for
        // continuar.
        gifImageView.startAnimation(); // Start the GIF animation when the fragment is visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation when the fragment is not visible
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown, and it resumes only through continuar.
        isPaused = true;
    }

    /**
     * Ends the whole sequence: it clears the bar, shows the end text, stops the GIF, whistles if
     * "pito" is on, speaks the end text if "voz" is on, and replaces the screen with MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String ng = getResources().getString(R.string.end);
            ttsManager.initQueue(ng);
        }
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // Works only while the fragment is attached, as the manager comes from getActivity().
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The swap is queued and runs later, not within this call.
        transaction.commit();
    }
}
