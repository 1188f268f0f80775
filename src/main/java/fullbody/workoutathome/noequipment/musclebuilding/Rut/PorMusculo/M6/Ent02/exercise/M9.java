/*
 * Drives the timed screen for the ninth exercise. Its name, description, GIF, video and the series
 * length come from static fields of M6_2Activity. A countdown started in onCreateView updates the
 * seconds label and the progress bar on each tick and saves the time left in timeRemaining. The
 * pause, info and arrow buttons and onPause only set flags, which the timer checks on its next
 * tick to stop itself. Continue starts a new timer from the saved time. Finishing or pressing
 * right leads to P10, and pressing left leads to P9, each optionally announced by speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.M6_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.p.P9;

public class M9 extends Fragment {

    /**
     * Assigned only near the end of onCreateView. The click handlers and onCountdownFinish use it,
     * and they run only after that point.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Shared by every timer this page creates. A true value makes the running timer cancel itself
     * on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds from the last tick before a pause. Continue counts down from it,
     * and it is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    String ejercicioNext;
    String ejercicio, desc, gif, video;
    /**
     * Whole seconds per series. It is used for the total time and for scaling progress.
     */
    private int duration;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must already hold this routine's data. ejercicioNext is only spoken
        // when leaving forward.
        ejercicio = M6_2Activity.ejercicio09;
        desc = M6_2Activity.desc09;
        gif = M6_2Activity.gif09;
        video = M6_2Activity.video09;
        ejercicioNext = M6_2Activity.ejercicio10;

        TextView titleView = view.findViewById(R.id.titulo);

        // Set a value to the TextView
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Load the GIF into the ImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titleText = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer3 = view.findViewById(R.id.ejer9);
        ejer3.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejer3.getLayoutParams();
        // Change the height of the image as desired (in pixels)
        int newHeightInPixels = 100; // Change this value as desired
        layoutParams.height = newHeightInPixels;

        LinearLayout info = view.findViewById(R.id.info);
        // The detail screen receives the title, description, GIF and video under the keys it
        // reads. The GIF and timer are paused first, so the user resumes with Continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Crear un Intent para iniciar la otra actividad (DetailActCls)
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pack the parameters into the Intent
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer string such as "45".
        duration = Integer.parseInt(M6_2Activity.timeSerie);

        ImageView button = view.findViewById(R.id.continuar);
        // A new timer is built here each time, from the value saved by the last tick. For example,
        // pausing at 8300 ms left resumes with an 8300 ms countdown.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resume the GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisecondsRemaining = timeRemaining;

                // Create a new CountDownTimer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(millisecondsRemaining, 100) {
                    // Stops this timer without updating anything once a pause or cancel flag is
                    // up, so timeRemaining keeps the last value from before the pause.
                    public void onTick(long millisUntilFinished) {
                        // Update the timer display
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // This method is called every tick (100 milliseconds).
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // For duration 45 the divisor is 450. So 45000 ms left yields 100, 22500
                        // yields 50 and 449 yields 0: the share of the series remaining.
                        int progress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progress);

                        // Update the time remaining
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Start the new timer
                countDownTimer.start();



                //Confirmación de ContinuarTimer//
                boolean voice = sharedPref.getBoolean("voz", true);

                if (voice) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView button2 = view.findViewById(R.id.pausa);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                boolean voice = sharedPref.getBoolean("voz", true);

                if (voice) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voice = sharedPref.getBoolean("voz", true);

                if (voice) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicio;

                    String text = pauseText + ejercicioText;

                    ttsManager.initQueue(text);
                }

                loadFragment(new P9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Moving forward stops this page's timer through both flags. It announces the pause text
        // followed directly by the next exercise's name, then shows P10.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voice = sharedPref.getBoolean("voz", true);

                if (voice) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicioNext;

                    String text = pauseText + ejercicioText;

                    ttsManager.initQueue(text);
                }
                loadFragment(new P10());
            }
        });

        // Both views must exist before the timer starts, since each tick writes to them. The
        // 180-degree rotation mirrors the bar's fill direction.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For duration 45 this is 45000 ms, counted down in 100 ms steps. Integer division makes
        // 44900 ms read 44 on the label.
        long totalTimeMillis = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(totalTimeMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Update the timer display
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // This method is called every tick (100 milliseconds).
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) ((millisUntilFinished) / (duration * 10));
                progressBar.setProgress(progress);

                // Update the time remaining
                timeRemaining = millisUntilFinished;
            }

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

        // Pausing the fragment raises isPaused, and nothing clears it on return except Continue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when a countdown ends unstopped. It clears the bar, then plays the whistle and speech
     * if their preferences "pito" and "voz" are on (both default to true) before loading P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean pito = sharedPref.getBoolean("pito", true);
        boolean voz = sharedPref.getBoolean("voz", true);

        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        if (voz) {
            String pauseText = getResources().getString(R.string.pausa);
            String ejercicioText = ejercicioNext;

            String text = pauseText + ejercicioText;

            ttsManager.initQueue(text);
        }

        loadFragment(new P10());
    }

    /**
     * Swaps the fragment in R.id.content_main with no back-stack entry. It needs getActivity() to
     * be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
