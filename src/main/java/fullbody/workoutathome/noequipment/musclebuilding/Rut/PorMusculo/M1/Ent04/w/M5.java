/*
 * Runs one timed exercise screen. onCreateView reads the exercise's name, description, gif and
 * video from M1_4Activity's static fields, shows them, and starts a countdown of timeSerie
 * seconds. Each tick updates the seconds text and the progress bar and stores the milliseconds
 * left in timeRemaining. The isPaused and isCanceled flags, set by buttons and onPause, make a
 * running timer cancel itself on its next tick, and the continue button starts a new timer from
 * timeRemaining. When time runs out or a side button is pressed, loadFragment replaces
 * content_main with P6 or P5, with an optional whistle and spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.M1_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p.P6;

public class M5 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Set by the stop button, the info panel, both side buttons and onPause, and cleared only by
     * the continue button. A running timer checks it on every tick and cancels itself, so
     * timeRemaining keeps its last value.
     */
    private boolean isPaused = false;
    String ejercicio;
    String desc;
    String gif;
    private int duration;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled, and 0 until the first tick
     * runs. The continue button uses it as the length of the resumed timer.
     */
    private long timeRemaining = 0;
    String video;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static values are read once per view creation; ejercicio06 is kept only for the
        // spoken cue that names the next exercise.
        ejercicio = M1_4Activity.ejercicio05;
        desc = M1_4Activity.desc05;
        gif = M1_4Activity.gif05;
        video = M1_4Activity.video05;
        ejercicioNext = M1_4Activity.ejercicio06;
        TextView textViewTitle = (TextView) view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        String titu =ejercicio;
        String des =desc;
        String g =gif;
        String v =video;

        // Marks this exercise's slot in the layout's row of indicators with the ic_tool_8 icon and
        // a height of 100 pixels. The params change before the first layout pass, so the new
        // height is used without another layout request.
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer5.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the countdown at its next tick. It resumes only
                // through the continue button, because onStart restarts the gif but not the timer.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string, or parseInt throws NumberFormatException out
        // of onCreateView. The value is both the timer length in seconds and the basis of the
        // progress divisor.
        duration = Integer.parseInt(M1_4Activity.timeSerie);

        ImageView btnNext = (ImageView) view.findViewById(R.id.continuar);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from the saved milliseconds rather than the full duration. For example,
                // pausing with 12,400 ms left starts a new 12,400 ms timer; with duration 30 its
                // first progress value is 12400 / 300 = 41.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                    cancel();
                                } else {
                                    // Update the countdown timer
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    int time = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(time);

                                    // Save the remaining time
                                    timeRemaining = millisUntilFinished;
                                }
                            }
                            @Override
                            public void onFinish() {
                                onCountdownFinish();
                            }
                        }.start();

                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });


        ImageView btnStop = (ImageView) view.findViewById(R.id.pausa);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

                isPaused = true;

            }
        });

        ImageView btnPause = (ImageView) view.findViewById(R.id.left);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the timer of this screen
                // stops ticking. The spoken cue names the current exercise, and the screen moves
                // to P5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String texto= getResources().getString(R.string.pausa);
                    String nextPausa = ejercicio;
                    ttsManager.initQueue(texto+nextPausa);
                }
                loadFragment( new P5());
            }
        });

        ImageView btnNextPausa = (ImageView) view.findViewById(R.id.right);
        btnNextPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String texto= getResources().getString(R.string.pausa);
                    String nextPausa = ejercicioNext;
                    ttsManager.initQueue(texto+nextPausa);
                }
                loadFragment( new P6());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees because its value falls as time runs down, which flips the
        // direction the fill shrinks.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts the full countdown at once: duration seconds times 1000, ticking every 100 ms.
        // With timeSerie "30" it runs 30,000 ms, and a tick at 29,950 ms shows 29 because of
        // integer division.
        new CountDownTimer(duration * 1000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the countdown timer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Dividing by duration * 10 gives the share of the full duration left,
                            // on a 0–100 scale: 15,000 ms of 30 s is 15000 / 300 = 50. A resumed
                            // timer uses the same divisor, so the bar continues from where it
                            // stopped.
                            int time = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(time);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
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
        // Leaving the foreground flags the timer to cancel itself on its next tick, so the count
        // does not run out and switch fragments while this screen is not in front.
        isPaused = true;
    }

    /**
     * Called from a timer's onFinish. It clears the bar and plays the whistle when "pito" is true
     * (the default). It speaks the pause cue with the next exercise's name when "voz" is true,
     * then moves to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String texto= getResources().getString(R.string.pausa);
            String nextPausa = ejercicioNext;
            ttsManager.initQueue(texto+nextPausa);
        }
        loadFragment( new P6());
    }

    /**
     * Swaps the activity's content_main container to the given fragment in a new transaction. The
     * transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
