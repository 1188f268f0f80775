/*
 * Runs one timed step of a warm-up sequence. It shows the exercise whose name, description, GIF
 * and video come from the fifth set of static fields in WaEnt02, and it names the sixth set as the
 * next exercise. onCreateView wires the buttons and starts a countdown of WaEnt02.timeSerie
 * seconds that redraws the timer text and progress bar every 100 ms. Every timer and button shares
 * the fields isPaused, isCanceled and timeRemaining. A running timer cancels itself on the first
 * tick that sees either flag set, and continue later resumes from timeRemaining. When the
 * countdown ends, or an arrow is pressed, the fragment replaces itself with P5 or P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P6;

public class M5 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds, parsed from WaEnt02.timeSerie, where a non-numeric value
     * makes parseInt throw. It also scales the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the info and pause buttons, both arrows and onPause. A running countdown cancels
     * itself on its next tick while this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before they leave this screen. It stops a timer exactly as
     * isPaused does, and continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue starts a new countdown
     * from this value.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = WaEnt02.ejercicio05;
        desc = WaEnt02.desc05;
        gif = WaEnt02.gif05;
        video = WaEnt02.video05;
        ejercicioNext = WaEnt02.ejercicio06;
        TextView textEjercicio = v.findViewById(R.id.titulo);
        textEjercicio.setText(ejercicio);

        //GIF
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF named in WaEnt02. Starting and stopping its animation is then left
        // to the buttons and lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies of the fields, handed to the detail screen as Intent extras.
        final String title = ejercicio;
        final String description = desc;
        final String gifNew = gif;
        final String videoUrl = video;

        // Marks this exercise's slot, ejer5, with the ic_tool_8 icon.
        ImageView image = v.findViewById(R.id.ejer5);
        image.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        // Ajustar tamaño de la vista
        lp.height = 100;
        //fin gif

        LinearLayout Action = v.findViewById(R.id.info);
        Action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details freezes both the GIF and the countdown. After returning,
                // nothing runs until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifNew);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        // The click handlers and onCountdownFinish read these settings. "voz" gates spoken cues
        // and "pito" gates the whistle, and both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Progress Bar
        duration = Integer.parseInt(WaEnt02.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long tiempo = timeRemaining;
                // The new timer covers only the saved remaining time. The progress formula still
                // divides by the full duration, so the bar picks up where it stopped.
                new CountDownTimer(tiempo, 100) {
                    public void onTick(long millisUntilFinished) {
                        // A tick counts only while both flags are clear. Otherwise cancel() ends
                        // this timer, and timeRemaining keeps the value from the previous tick.
                        if (!isPaused && !isCanceled) {
                            // Update the Timer TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the Progress Bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the remaining share of the duration in hundredths. For
                            // 30 s it is 30000 / 300 = 100 at the start and 15000 / 300 = 50
                            // halfway. With duration 0 the divisor is 0, and the division throws
                            // ArithmeticException.
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the countdown timer
                            cancel();
                        }
                    }


                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Animacion gif
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer reads this flag only on its next tick, so it stops then and not at
                // once.
                isPaused = true;

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer
                isPaused = true;
                // Both flags are raised so that this screen's countdown stops ticking once the
                // screen is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the pausa string followed by the current exercise name, then loads
                    // P5.
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P5());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the next exercise with the same text that onCountdownFinish
                    // speaks.
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P6());
            }
        });

        // These views are looked up before the first timer is created because its ticks write to
        // them.
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // The listeners above use ttsManager although it is only assigned here. This works because
        // no click can run before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds become milliseconds, computed in int before it is widened to long.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        // The first countdown starts as soon as the view is built, with no user action.
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the Timer TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the Progress Bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown timer
                    cancel();
                }
            }

            public void onFinish() {
                // Perform actions when the countdown is finished
                onCountdownFinish();
            }
        }.start();


        return v;

    }


    // Implement lifecycle methods to start and stop animation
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
        // Leaving the screen pauses the countdown as well. The user must press continue to resume
        // from timeRemaining.
        isPaused = true;
    }


    /**
     * Ends the exercise by emptying the bar, optionally whistling, speaking the next name and
     * moving to P6, which is also where the right arrow leads.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces content_main in the host activity. getActivity() is dereferenced, so this needs the
     * fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement rather than performing it immediately.
        transaction.commit();
    }
}
