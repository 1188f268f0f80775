package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed screen for exercise 9 of this day. It counts down Dia06ActTime.timeSerie seconds, then
 * hands off to P10. The left button goes to P9 and the right button to P10.
 */
public class M9 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String titu;
        String des;
        String g;
        String v;

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data is read from static fields on Dia06ActTime. They must already be filled in
        // before this fragment is created.
        ejercicio = Dia06ActTime.ejercicio09;
        desc = Dia06ActTime.desc09;
        gif = Dia06ActTime.gif09;
        video = Dia06ActTime.video09;
        ejercicioNext = Dia06ActTime.ejercicio10;
        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These locals copy the fields so the anonymous click listener below can capture them.
        titu = ejercicio;
        des = desc;
        g = gif;
        v = video;

        ImageView img = view.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams meParams = img.getLayoutParams();
        // This height is in pixels, not dp. It is set before the first layout pass, so it takes
        // effect without a requestLayout call.
        meParams.height = 100;

        LinearLayout li = view.findViewById(R.id.info);
        li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opening the detail screen pauses the countdown. The timer stops on its next
                // tick, and resuming needs the continue button.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie throws NumberFormatException here. A value of 0 makes the
        // progress division below throw ArithmeticException.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This resumes from the last value saved by a tick. If the button is pressed
                // before any tick ran, the timer starts at 0 and finishes at once.
                long remainingTime = timeRemaining; // Initialize with remaining time

                // Each resume creates a new timer. The old one has already cancelled itself,
                // because the pause flags were set before it could tick again.
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Pausing is never done by holding a timer reference. The flags are
                        // checked on every tick, so a pause takes effect within 100 ms.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of time left. For example, duration 30
                            // gives a divisor of 300, so 30000 ms shows 100 and 1500 ms shows 5.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String dict = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView. It is already set by the
                    // time any click can run this.
                    ttsManager.initQueue(dict);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();
            //Pausa
            if (sharedPref.getBoolean("voz", true)) {
                String pauseText = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(pauseText);
            }
            isPaused = true;


        });


        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(view12 -> {

            isPaused = true;
            // isCanceled stops the running timer on its next tick. Without it, onFinish could fire
            // after the user has moved on and navigate a second time.
            isCanceled = true;

            //Previous
            if (sharedPref.getBoolean("voz", true)) {
                String prev = getResources().getString(R.string.pausa);
                ttsManager.initQueue(prev + ejercicio);
            }
            loadFragment(new P9());

        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(view13 -> {

            isPaused = true;
            isCanceled = true;

            //next
            if (sharedPref.getBoolean("voz", true)) {
                String next = getResources().getString(R.string.pausa);
                ttsManager.initQueue(next + ejercicioNext);
            }
            loadFragment(new P10());

        });


        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int before widening to long. For example, 30 seconds gives
        // 30000 ms.
        long countDownMillis = duration * 1000; // Convert seconds to milliseconds

        // Create a CountDownTimer with countdown interval of 100ms and countdown duration based on the duration in seconds
        CountDownTimer timer = new CountDownTimer(countDownMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Update the TextView
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress based on time remaining
                    progressBar.setProgress(progress); // Update the ProgressBar
                    timeRemaining = millisUntilFinished; // Update the remaining time
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the countdown timer
        timer.start();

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
        // The timer keeps running in the background, so the flag makes it cancel itself while the
        // screen is hidden. onStart only restarts the GIF, not the countdown.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }



    /**
     * This runs only when a countdown reaches zero without being paused or cancelled. "pito" and
     * "voz" both default to on when unset.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String dict = getResources().getString(R.string.pausa);
            ttsManager.initQueue(dict + ejercicioNext);
        }
        loadFragment(new P10());

    }

    /**
     * This needs the fragment to be attached, because getActivity() is null otherwise. commit() is
     * asynchronous, so the replacement happens after the current callback returns.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}
