/*
 * Runs one timed exercise screen of the Dia18 sequence. onCreateView reads the exercise texts, GIF
 * and video from static Dia18 fields, wires the buttons, and starts a countdown of Dia18.timeSerie
 * seconds. The countdown and every button share the isPaused, isCanceled and timeRemaining fields.
 * A tick that sees either flag set cancels its own timer, and the continue button starts a fresh
 * timer from the saved time. When time runs out, or next is pressed, the fragment replaces itself
 * with P3. The previous button replaces it with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.p.P3;

public class M2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds for this exercise, parsed from Dia18.timeSerie. It sets both the starting time
     * and the divisor of the progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both navigation buttons. Each tick checks it and cancels the
     * running timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through previous or next, so a timer still pending stops on its next
     * tick. The continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. The continue button restarts from
     * this value.
     */
    private long timeRemaining = 0;

     String video;
     String ejercicio;
     String gif;
     String desc;
     String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes exercise 02 and the name of exercise 03 from the static Dia18 fields, so those
        // must be filled before this fragment is created.
        ejercicio = Dia18.ejercicio02;
        desc = Dia18.desc02;
        gif = Dia18.gif02;
        video = Dia18.video02;
        ejercicioNext=Dia18.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies let the anonymous info listener capture the values.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Marks this step's indicator view ejer2 with ic_tool_8 and writes a height of 100 pixels
        // into its existing layout params object.
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and pauses the countdown. The timer
                // cancels itself on its next tick, and the user resumes later with the continue
                // button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timeSerie is not a whole number. A
        // value of zero would make the progress division in onTick divide by zero.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming builds a new timer from timeRemaining instead of restarting the old
                // one. Both flags are cleared first so the new timer's ticks do not cancel it at
                // once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent of the full time still left. With duration
                            // 30, 15000 ms left gives 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Voice prompts are on unless the "voz" preference is stored as false.
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        // Set the click listener for the pause button
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                    // Only the flag is set here. The running timer is cancelled by its next tick,
                    // which also leaves timeRemaining at the last unpaused value.
                    isPaused = true;
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replace, so the timer still running for this
                // fragment cancels itself on its next tick instead of updating views.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Speaks the pausa string followed by the current exercise's name, then goes
                    // back to P2.
                    String textToSpeak = getResources().getString(R.string.pausa) +ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P2());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Forward navigation announces the next exercise's name, the same prompt
                    // onCountdownFinish gives.
                    String textToSpeak = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P3());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it drains from the opposite end as the
        // percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Start the countdown timer
        ttsManager = new TTSManager ();
        // The speech manager is created after the listeners are attached. Listeners read the field
        // only when clicked, so it is in place by then.
        ttsManager.init(getContext());
        // duration * 1000 is computed in int and only then widened to long. A duration of 30 gives
        // 30000 ms.
        long millisInFuture = duration * 1000;

        // progressBar and textView were looked up just above, so the first ticks, every 100 ms,
        // can write to them.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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

    // Lifecycle methods that handle the GIF
    @Override
    public void onStart() {
        super.onStart();
        // Resume the GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pause the GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the GIF
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the flag. onStart later restarts only
        // the GIF, so the timer resumes only through the continue button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroes the bar and plays the whistle unless "pito" is stored as false. It speaks the
        // next exercise's name when voice is on, then moves to P3.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String textToSpeak = getResources().getString(R.string.pausa)+ ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main and adds nothing to the back stack. getActivity()
        // is used directly, so this needs the fragment still attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
