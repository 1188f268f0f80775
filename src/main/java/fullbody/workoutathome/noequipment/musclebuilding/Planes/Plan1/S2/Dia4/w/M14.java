/*
 * Runs the timed screen for exercise 14 of the day. onCreateView copies that exercise's name,
 * description, animation and video, plus exercise 15's name, out of static fields of Dia04ActTime,
 * shows them and starts a countdown with a 100 ms tick. Buttons and onPause only set the shared
 * isPaused and isCanceled flags; each tick checks them and cancels its own timer when one is set,
 * while timeRemaining carries the time left to a restart by Continue. A finished countdown passes
 * through onCountdownFinish to P15; the left and right buttons load P14 or P15 sooner.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.pause.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.pause.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {
    String ejercicio, ejercicioNext;
    String gif;
    String desc;
    String video;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Set length in seconds from Dia04ActTime.timeSerie; it gives the first timer its length and
     * scales every progress value.
     */
    private int duration;
    /**
     * Raised by pause, info, left, right and onPause and read on every tick; only Continue lowers
     * it again.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right just before this fragment is replaced; Continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Time left as of the last tick that ran while unpaused; a new timer from Continue starts
     * here, and it is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 14's data and the next exercise's name are read once, at view creation.
        ejercicio = Dia04ActTime.ejercicio14;
        desc = Dia04ActTime.desc14;
        gif = Dia04ActTime.gif14;
        video = Dia04ActTime.video14;
        ejercicioNext = Dia04ActTime.ejercicio15;

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        // Final locals so the info listener can capture them; the extras hold the values seen at
        // creation.
        String titulo = ejercicio;
        String info = desc;
        String linkGif = gif;
        String linkVideo = video;

        // Shows ic_tool_8 in the ejer14 icon slot and fixes the slot's height at 100.
        ImageView ejercicioxx = rootView.findViewById(R.id.ejer14);
        ejercicioxx.setImageResource(R.drawable.ic_tool_8);

        android.view.ViewGroup.LayoutParams layoutParams = ejercicioxx.getLayoutParams();
        // Height in pixels
        layoutParams.height = 100;

        // Details stop the animation and set isPaused; the countdown halts at its next tick and
        // resumes only through Continue.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", info);
                intent.putExtra("gif", linkGif);
                intent.putExtra("video", linkVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a positive whole number: parseInt throws NumberFormatException otherwise,
        // and duration * 10 is the divisor on every tick.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        // Starts a fresh timer for timeRemaining with both flags cleared, because the previous one
        // cancelled itself when it saw a flag.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds shown are truncated, so 4500 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining percentage. With duration 45 and 9000 ms left, 9000 / (45
                            // * 10) = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stop this timer once paused or canceled
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken only while the "voz" preference is on, which is the default.
                if (sharedPref.getBoolean("voz", true)){
                    String msg  = getResources().getString(R.string.sn_weiter);
                    String talk = msg;
                    ttsManager.initQueue(talk);
                }
            }
        });


        ImageView pause = rootView.findViewById(R.id.pausa);
        // Stops the animation and sets isPaused, so the timer and timeRemaining freeze at the next
        // tick.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String msg  = getResources().getString(R.string.sn_pause);
                    String talk = msg;
                    ttsManager.initQueue(talk);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Setting both flags first makes the running timer cancel itself rather than go on to
        // onCountdownFinish; the user hears the pausa string and this exercise's name, then P14 is
        // shown.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    String talk = msg + ejercicio;
                    ttsManager.initQueue(talk);
                }
                P14 fr = new P14();


                loadFragment(fr);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Skips ahead: announces exercise 15 and loads P15, the same target a finished countdown
        // uses.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    String talk = msg + ejercicioNext;
                    ttsManager.initQueue(talk);
                }
                P15 fr = new P15();


                loadFragment(fr);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotated bar drains from the mirrored end as the percentage falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Assigned after the listeners that use it, which works because no click can arrive before
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First run of the set, duration * 1000 ms long with a 100 ms tick; the views it writes to
        // were looked up above.
        new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stop this timer once paused or canceled
                    this.cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();



        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown stopped by onPause waits for Continue.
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
        // Stops the countdown at its next tick, as the pause button does, but says nothing.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Empties the bar, whistles under "pito", speaks the pausa string plus exercise 15's name
     * under "voz", with both on by default, then shows P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String msg  = getResources().getString(R.string.pausa);
            String talk = msg + ejercicioNext;
            ttsManager.initQueue(talk);
        }

        P15 fr = new P15();

        loadFragment(fr);

    }


    /**
     * Swaps the given fragment into R.id.content_main of the host activity; it needs an attached
     * fragment, since getActivity() must not be null.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
