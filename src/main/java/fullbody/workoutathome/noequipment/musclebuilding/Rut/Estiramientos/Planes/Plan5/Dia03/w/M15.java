/*
 * Runs exercise 15, the last one of the Dia03 routine, as a timed screen. Its name, text,
 * animation and video come from the slot-15 fields of Dia03, and it counts down Dia03.timeSerie
 * seconds on the timer text and progress bar. Pause, info and onPause set isPaused, and the active
 * timer cancels itself at its next tick; resume continues from timeRemaining. There is no forward
 * arrow. At the end it shows and may speak the end text, may whistle, and hands over to MFinal,
 * while the left arrow goes back to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.exercise.MFinal;

public class M15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per set, taken from Dia03.timeSerie and used to scale the progress bar.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked in every onTick to cancel the running timer. It is cleared only by resume.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow before leaving this screen.
     */
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds from the last unpaused tick, used as the start of a resumed timer. It
     * is 0 until a tick runs.
     */
    private long timeRemaining = 0;

    /**
     * Unlike the earlier slots, there is no ejercicioNext, because nothing after this exercise is
     * announced by name.
     */
    String ejercicio, desc, gif, video;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once at view creation from the slot-15 fields.
        ejercicio = Dia03.ejercicio15;
        desc = Dia03.desc15;
        gif = Dia03.gif15;
        video = Dia03.video15;
        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String title = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // Sized to 100 pixels; the view is unattached, so the new height applies at first layout.
        ImageView infoImageView = view.findViewById(R.id.ejer15);
        infoImageView.setImageResource(R.drawable.ic_tool_8);
        int desiredHeight = 100; // Set the desired height here
        ViewGroup.LayoutParams layoutParams = infoImageView.getLayoutParams();
        layoutParams.height = desiredHeight;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer and animation stay stopped after the detail screen closes until resume
                // is pressed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", descText);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);

            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException on non-integer text, which stops view creation.
        duration = Integer.parseInt(Dia03.timeSerie);
        ImageView resumeButton = view.findViewById(R.id.continuar);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Clearing the flags first keeps the new timer alive past its first tick.
                isPaused = false;
                isCanceled = false;
                // Continues from the last recorded time instead of restarting the set.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Percentage of time left. With duration 40 the divisor is 400, so
                            // 20000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    // Clicks come after onCreateView returns, by which point ttsManager has been
                    // assigned below.
                    ttsManager.initQueue(voz);
                }

            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }

                // Cancellation happens in the next onTick, not here.
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up first so the still-running timer cannot trigger
                // onCountdownFinish and load MFinal after this screen is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    voz = voz+ejercicio;
                    ttsManager.initQueue(voz);
                }
                // Back returns to P15; the only forward path is the timer reaching zero.
                Fragment nextFragment = new P15();
                loadFragment(nextFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Hidden with GONE, so it takes no space and cannot be pressed.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the other side as the percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int, then widened; 40 gives 40000 ms.
        long totalDuration = duration * 1000; // Convert duration to milliseconds
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing is polled here, so it lags by up to one tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Updated each running tick for use by resume.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the countdown waits for resume.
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
        // Backgrounding pauses the count, and no onResume override restarts it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The end text replaces the seconds digits, and the animation stops because the routine is
        // over.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // Cuenta átras terminada aquí
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // The spoken cue is the end text alone, not pausa plus a name as on the earlier
            // screens.
            String voz = getResources().getString(R.string.end);
            ttsManager.initQueue(voz);
        }
        // Leaves for MFinal whether or not sound is enabled.
        Fragment nextFragment = new MFinal();
        loadFragment(nextFragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so the fragment must still be attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // This fragment is replaced in content_main, and commit applies the change later rather
        // than immediately.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
