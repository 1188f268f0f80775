/*
 * Runs the timed screen for exercise 15, the last one of the day, so it has no next exercise and
 * hides the right button. onCreateView loads that exercise's data from static fields of
 * Dia04ActTime, shows it and starts a countdown that ticks every 100 ms. Buttons and onPause set
 * the shared isPaused and isCanceled flags, and each tick cancels its own timer when either flag
 * is set; timeRemaining lets Continue restart from where the time stopped. When the countdown
 * ends, onCountdownFinish shows and speaks the end text and loads MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.pause.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M15 extends Fragment {
    String ejercicio;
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
     * divides every progress value.
     */
    private int duration;
    /**
     * Raised by pause, info, left and onPause; each tick that sees it cancels its timer, and only
     * Continue lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left button before the screen is replaced; Continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Time left as of the last unpaused tick, which is where Continue restarts; it is 0 until the
     * first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once at view creation; no next-exercise name is needed here.
        ejercicio = Dia04ActTime.ejercicio15;
        desc = Dia04ActTime.desc15;
        gif = Dia04ActTime.gif15;
        video = Dia04ActTime.video15;

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        // Final copies for the info listener to capture, fixed at creation time.
        String titulo = ejercicio;
        String info = desc;
        String linkGif = gif;
        String linkVideo = video;

        // Shows ic_tool_8 in the ejer15 icon slot and fixes the slot's height at 100.
        ImageView ejercicioxx = rootView.findViewById(R.id.ejer15);
        ejercicioxx.setImageResource(R.drawable.ic_tool_8);

        android.view.ViewGroup.LayoutParams layoutParams = ejercicioxx.getLayoutParams();
        // Height in pixels
        layoutParams.height = 100;

        // Opening details halts the animation and the countdown; only Continue restarts them.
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
        // Has to be a positive whole number: parseInt throws NumberFormatException on other text,
        // and duration * 10 is the divisor on every tick.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        // A new timer for timeRemaining replaces the one that cancelled itself after a flag was
        // set.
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
                            // Truncated seconds, so 999 ms shows 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining percentage. With duration 20 and the full 20000 ms left,
                            // 20000 / 200 = 100.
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
        // Stops the animation and sets isPaused, freezing the timer and timeRemaining at its next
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
        // The flags stop the running timer before it can reach onCountdownFinish; the user hears
        // the pausa string and this exercise's name, then P15 is shown.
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
                P15 fr = new P15();


                loadFragment(fr);
            }
        });

        // Last exercise of the day: no next exercise
        ImageView right = rootView.findViewById(R.id.right);
        // GONE also removes the button from layout; no listener is attached to it.
        right.setVisibility(View.GONE);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the mirrored end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Created after the listeners that call it, which works because clicks arrive only once
        // onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First run of the set, lasting duration * 1000 ms, with the views it updates already
        // looked up.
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
        // Restarts just the animation; a countdown paused by onPause waits for Continue.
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
        // Pauses the countdown as the pause button does, without a spoken cue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Finishing the day empties the bar, shows the end string, stops the animation, whistles under
     * "pito", speaks the end string under "voz", then replaces the screen with MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String msg  = getResources().getString(R.string.end);
            String talk = msg;
            ttsManager.initQueue(talk);
        }

        MFinal fr = new MFinal();

        loadFragment(fr);

    }


    /**
     * Puts the given fragment into R.id.content_main of the host activity; getActivity() must be
     * non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
