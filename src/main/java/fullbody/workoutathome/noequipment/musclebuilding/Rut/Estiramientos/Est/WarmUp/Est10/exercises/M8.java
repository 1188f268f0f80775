/*
 * Runs one timed step of a warm-up sequence: it shows the eighth exercise's name and animated
 * image, counts down for the number of seconds in WaEnt10.timeSerie, then hands over to the next
 * screen. onCreateView wires the buttons and starts the first countdown. Each countdown ticks
 * every 100 ms and writes the time left into timeRemaining, which the continue button reads to
 * start a fresh countdown after a pause. Pausing works only through the isPaused and isCanceled
 * flags, which a ticking countdown checks before cancelling itself. Finishing, or pressing the
 * left or right arrow, replaces the fragment in content_main through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p.P9;

public class M8 extends Fragment {
    /**
     * Copied from static fields of WaEnt10 in onCreateView; ejercicioNext is the name announced
     * when moving forward.
     */
    String ejercicio, gif, desc, video, ejercicioNext;

    /**
     * Countdown length in seconds; the progress bar also uses it as the base of its divisor.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Stop flags that every running countdown reads on each tick; nothing cancels a countdown from
     * outside, so these must be set before pausing or navigating away.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the most recent tick, kept so a resumed countdown continues where
     * the paused one stopped.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Read from static fields when the view is created, so the screen reflects whatever
        // WaEnt10 holds at that moment.
        ejercicio = WaEnt10.ejercicio08;
        desc = WaEnt10.desc08;
        gif = WaEnt10.gif08;
        video = WaEnt10.video08;

        ejercicioNext = WaEnt10.ejercicio09;


        TextView t = view.findViewById(R.id.titulo);
        t.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif location into the GifImageView; the start and stop calls elsewhere
        // only drive its animation.
        Glide.with(this)
                .load(gif).into(gifImageView);

        // Effectively final copies, so the info click listener can capture them.
        String title = ejercicio;
        String descText = desc;
        String gifUrl = gif ;
        String videoUrl = video;

        ImageView tool = view.findViewById(R.id.ejer8);
        tool.setImageResource(R.drawable.ic_tool_8);


        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // Height in pixels, set on the view's existing layout params object.
        layoutParams.height = 100;



        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Opening the details screen sets isPaused, so the countdown cancels itself on its
                // next tick and waits for continue.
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
        // parseInt throws NumberFormatException unless timeSerie is a plain integer; for example
        // "30" gives a 30-second countdown.
        duration = Integer.parseInt(time);

        ImageView imageView = view.findViewById(R.id.continuar);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                // Both flags are cleared before the new countdown starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;


                // Start a new CountDownTimer with the remaining time.
                long remainingTime = timeRemaining;
                // New countdown of timeRemaining ms with 100 ms ticks; the paused countdown
                // already cancelled itself when it saw isPaused.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Update countdown text.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Progress out of 100: with duration 30 the divisor is 300, so 30000 ms
                        // left shows 100 and 15000 ms shows 50.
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

                // The voz preference, on by default, gates every spoken cue in this class.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    String voz = weiter ;
                    // ttsManager is assigned later in onCreateView, but before any click can
                    // arrive, so it is set by the time this runs.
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

                // Only raises the flag; the countdown cancels itself on its next tick, which
                // leaves timeRemaining at that tick's value.
                isPaused = true;
            }
        });

        ImageView imageViewL = view.findViewById(R.id.left);

        imageViewL.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the running countdown
                // cancels itself instead of reaching onFinish and loading P9 over the new screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Going back announces the current exercise's name after the pausa string,
                    // then loads P8.
                    String voz = pausa + ejercicio;
                    ttsManager.initQueue(voz);
                }

                Fragment fragment = new P8();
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
                    // Going forward announces the next exercise's name, then loads P9, the same
                    // target as a finished countdown.
                    String voz = pausa + ejercicioNext;
                    ttsManager.initQueue(voz);
                }

                Fragment fragment = new P9();
                loadFragment(fragment);

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills from the opposite end while its value falls from
        // 100 toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // For example, a duration of 30 gives 30000 ms.
        long countdownDuration = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(countdownDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same tick logic as the resume countdown; both write timeRemaining.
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
        // Only the animation restarts here; a countdown stopped by onPause stays stopped until
        // continue is pressed.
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
        // Leaving the screen stops the countdown through the flag, so it cannot finish and
        // navigate while the fragment is in the background.
        isPaused = true;
    }

    /**
     * Reached only from a countdown's onFinish. It clears the bar, plays the whistle if the pito
     * preference is on (default true), announces the next exercise and moves on to P9.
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

        Fragment fragment = new P9();
        loadFragment(fragment);
    }



    public void loadFragment(Fragment fragment)
    {
        // Replaces whatever fills content_main in the host activity; getActivity() is dereferenced
        // directly, so the fragment must still be attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
