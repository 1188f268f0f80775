/*
 * Runs the final timed exercise of the workout day: it reads exercise 15's name, description, GIF
 * and video from static fields of Dia02ActTime, plays the GIF and counts timeSerie seconds down on
 * a text view and a progress bar. The click handlers and lifecycle callbacks set the shared
 * isPaused and isCanceled flags, and the running timer cancels itself on the next tick that sees
 * one. There is no next exercise, so the next button is hidden; when the count ends the screen
 * shows the end text and swaps MFinal into content_main. Back swaps in P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * Unlike the earlier screens there is no ejercicioNext, since nothing follows this exercise.
     */
    String ejercicio, desc, gif, video;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Checked on each timer tick; either flag set makes the running timer cancel itself on that
     * tick.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by an unpaused tick; continue builds its new timer from
     * this, so it is 0 until a tick runs.
     */
    private long timeRemaining = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        this.ejercicio = Dia02ActTime.ejercicio15;
        desc = Dia02ActTime.desc15;
        gif = Dia02ActTime.gif15;
        video = Dia02ActTime.video15;


        // Show the exercise name in the TextView
        TextView txtTitu = fragmentView.findViewById(R.id.titulo);
        txtTitu.setText(ejercicio);

        // access the GifImageView for showing the exercise animation
        gifImageView = fragmentView.findViewById(R.id.gifImageView);

        // Load the exercise GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);



        // Copies held for the info listener, which passes them to DetailActCls as intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // access the ImageView for showing the ejercicio
        ImageView imageView = fragmentView.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Measured in raw pixels; setting it before the first layout means no extra layout request
        // is needed.
        int desiredHeight = 100; // Desired height in pixels
        imageView.getLayoutParams().height = desiredHeight;

        LinearLayout info = fragmentView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pauses both the GIF and the countdown while the details are open; only continue
                // restarts the count.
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


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds for the countdown; the string must be a plain integer, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        ImageView imagenContinuar = fragmentView.findViewById(R.id.continuar);

        imagenContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer runs only for what was left, so the text and bar continue from
                // their paused values.
                long remainingTime = timeRemaining;
                // resume the countdown from the remaining time
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the time remaining when it ticks
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the countdown if paused or canceled
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    // Spoken only when the voz preference is on, which is the default if it was
                    // never saved.
                    ttsManager.initQueue(msg);
                }

            }
        });

        ImageView imagePause = fragmentView.findViewById(R.id.pausa);
        imagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                //text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }

                isPaused = true;

            }
        });

        ImageView imageBack = fragmentView.findViewById(R.id.left);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting isCanceled keeps the old timer from finishing later and loading MFinal
                // over the screen that back opens.
                isPaused = true;
                isCanceled = true;

                //text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed directly by this exercise's name.
                    ttsManager.initQueue(msg + ejercicio);
                }

                Fragment fragment = new P15();
                loadFragment(fragment);

            }
        });

        ImageView imageNext = fragmentView.findViewById(R.id.right);
        // GONE removes the button from the layout entirely, since there is no later exercise to
        // skip to.
        imageNext.setVisibility(View.GONE); //Hide the button


        // access the progress bar
        progressBar = fragmentView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill drains toward the opposite side as progress drops.
        progressBar.setRotation(180);
        // access the text view
        textView = fragmentView.findViewById(R.id.timer);

        //Text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timeSerie of 60 gives 60000.
        int TIME = duration * 1000;

        // create a countdowntimer
        new CountDownTimer(TIME, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // set the progress bar progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the time remaining when it ticks
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown if paused or canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached once the time runs out with no tick having canceled the timer.
                onCountdownFinish();
            }
        }.start();

        return fragmentView;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; a countdown halted by onPause waits for continue.
        super.onStart();
        //gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //gif
        gifImageView.stopAnimation();
        // Stops the countdown at its next tick when the screen goes to the background; returning
        // does not resume it.
        isPaused = true; // Pause the timer
    }

    /**
     * Ending for the last exercise: unlike the earlier screens it also sets the end text and stops
     * the GIF before moving to MFinal.
     */
    private void onCountdownFinish() {
        // called when the countdown is finished
        progressBar.setProgress(0);

        // The timer text shows the end string in place of the seconds count.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();


        if (sharedPref.getBoolean("pito", true)) {
            //Whistle
            SoundPool.playWhistle(getContext());
        }

        //text to speech
        if (sharedPref.getBoolean("voz", true)) {
            // The voice cue is the end string alone, with no exercise name, since none follows.
            String msg = getResources().getString(R.string.end);
            ttsManager.initQueue(msg);
        }

        // Leaves the exercise sequence for MFinal rather than another preview screen.
        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs getActivity() to be non-null, so the fragment must be attached; the transaction is
        // not added to the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
