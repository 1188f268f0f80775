/*
 * Runs the ninth timed step of the same warm-up sequence: it shows the exercise's name and
 * animated image, counts down for the seconds in WaEnt10.timeSerie and then moves on to P10.
 * onCreateView wires the buttons and starts the first countdown, which ticks every 100 ms and
 * records the time left in timeRemaining. The continue button starts a new countdown from that
 * value. Pause, info, the arrows and onPause stop a countdown only by setting isPaused or
 * isCanceled, which the countdown checks on each tick before cancelling itself. loadFragment swaps
 * the next screen into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.exercises;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.WaEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p.P9;

public class M9 extends Fragment {
    /**
     * Filled from WaEnt10's ninth-exercise fields; ejercicioNext holds the tenth exercise's name
     * for the spoken cue.
     */
    String ejercicio, gif, desc, video, ejercicioNext;

    /**
     * Seconds per countdown; also the base of the progress divisor.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Flags shared by every countdown this fragment starts; each countdown cancels itself on the
     * first tick after either flag is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Last tick's milliseconds left; the continue button resumes from this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Static fields are read once, when the view is built.
        ejercicio = WaEnt10.ejercicio09;
        desc = WaEnt10.desc09;
        gif = WaEnt10.gif09;
        video = WaEnt10.video09;

        ejercicioNext = WaEnt10.ejercicio10;



        TextView t = view.findViewById(R.id.titulo);
        t.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from the gif location; the animation itself is started and
        // stopped in the lifecycle methods and click handlers.
        Glide.with(this)
                .load(gif).into(gifImageView);

        // Effectively final locals captured by the info click listener below.
        String title = ejercicio;
        String descText = desc;
        String gifUrl = gif ;
        String videoUrl = video;

        ImageView tool = view.findViewById(R.id.ejer9);

        // Puts the ic_tool_8 drawable on the ejer9 view.
        tool.setImageResource(R.drawable.ic_tool_8);


        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // Height in pixels, written into the view's current layout params.
        layoutParams.height = 100;




        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // The details screen pauses the countdown through the flag; it stays paused until
                // continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);


            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        String time =WaEnt10.timeSerie;
        // NumberFormatException if timeSerie is not an integer string; "20" gives 20 seconds.
        duration = Integer.parseInt(time);


        ImageView imageView = view.findViewById(R.id.continuar);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before the new countdown's first tick, or it would
                // cancel itself immediately.
                isCanceled = false;



                // Start a new CountDownTimer with the remaining time.
                long remainingTime = timeRemaining;
                // Starts from the saved milliseconds rather than the full duration, so a resumed
                // step keeps its progress.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Update countdown text.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Value out of 100: with duration 20 the divisor is 200, so 20000 ms left
                        // shows 100 and 5000 ms shows 25.
                        int progressPercentage = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progressPercentage);

                        // Save the remaining time.
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // Spoken cues need the voz preference, which defaults to true when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    String voz = weiter ;
                    // ttsManager is assigned further down in onCreateView, before any click can be
                    // handled.
                    ttsManager.initQueue(voz);
                }

            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);

        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

                // The flag stops the countdown at its next tick; timeRemaining keeps the value
                // from that tick.
                isPaused = true;
            }
        });

        ImageView imageViewL = view.findViewById(R.id.left);

        imageViewL.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                isPaused = true;
                // Setting both flags first keeps the old countdown from finishing later and
                // loading P10 over the new screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces the current exercise while going back to P9.
                    String voz = pausa + ejercicio;
                    ttsManager.initQueue(voz);
                }

                Fragment fragment = new P9();
                loadFragment(fragment);

            }
        });

        ImageView imageViewR = view.findViewById(R.id.right);

        imageViewR.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces the next exercise while going forward to P10, the same target as a
                    // finished countdown.
                    String voz = pausa + ejercicioNext;
                    ttsManager.initQueue(voz);
                }

                Fragment fragment = new P10();
                loadFragment(fragment);

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills from the opposite end as its value drops toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // For example, 20 seconds gives 20000 ms.
        long countdownDuration = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(countdownDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Identical tick logic to the resume countdown; whichever countdown is running
                // updates timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Update countdown text.
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                int progressPercentage = (int) ((millisUntilFinished) / (duration * 10));
                progressBar.setProgress(progressPercentage);

                // Save the remaining time.
                timeRemaining = millisUntilFinished;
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
    public void onStart()
    {
        super.onStart();
        // Restarts only the animation; the countdown resumes only through the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }




    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Pausing through the flag keeps a background countdown from finishing and replacing
        // fragments.
        isPaused = true;


    }



    /**
     * Called from onFinish. It zeroes the bar, whistles if pito is on (default true), speaks the
     * next exercise if voz is on and loads P10.
     */
    private void onCountdownFinish() {

        // Perform actions when countdown finishes.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String voz = pausa + ejercicioNext;
            ttsManager.initQueue(voz);
        }

        Fragment fragment = new P10();
        loadFragment(fragment);
    }





    public void loadFragment(Fragment fragment)
    {
        // Swaps the given fragment into content_main of the host activity; this needs a non-null
        // getActivity(), so the fragment must be attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
