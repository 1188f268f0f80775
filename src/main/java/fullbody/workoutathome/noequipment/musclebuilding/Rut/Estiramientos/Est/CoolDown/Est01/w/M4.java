/*
 * Runs one timed cool-down exercise screen from the 04-suffixed CoolEnt01 fields, treating the 05
 * title as the upcoming exercise. The GIF plays while CoolEnt01.timeSerie seconds count down on a
 * label and a progress bar. The timer, the button handlers and the lifecycle callbacks share
 * isPaused and isCanceled: when either is set, the timer calls cancel() at its next tick, and
 * resume starts a new timer from timeRemaining. Time running out or a tap on right leads to a new
 * P5, and left leads to a new P4. Voice and whistle follow the "voz" and "pito" default
 * preferences, on unless saved as false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p.P5;

public class M4 extends Fragment {

    String ejercicio, desc, gif, video;
    String ejercicioNext;

    private SharedPreferences sharedPref;
    /**
     * Whole seconds per set from CoolEnt01.timeSerie, also used to scale the bar.
     */
    private int duration;
    /**
     * True after pause, info, skip or onPause, and false again only after resume. Ticks that see
     * it true call cancel() and draw nothing.
     */
    private boolean isPaused = false;
    private TTSManager ttsManager = null;
    /**
     * Turned on only by left and right, so a timer left running after the swap stops drawing;
     * resume turns it off.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Last drawn remaining time in milliseconds, from which resume builds its timer. It is 0 until
     * the first tick draws.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01.ejercicio04;
        desc = CoolEnt01.desc04;
        gif = CoolEnt01.gif04;
        video = CoolEnt01.video04;
        ejercicioNext = CoolEnt01.ejercicio05;

        TextView textInfo = view.findViewById(R.id.titulo);
        textInfo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Effectively final copies for the info listener, sent to the detail screen as extras.
        String titu, des, g, v;
        titu = ejercicio;
        des = desc;
        g = gif;
        v = video;

        ImageView tool = view.findViewById(R.id.ejer4);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // The 100 is raw pixels, set on this indicator's present layout params after it receives
        // the ic_tool_8 drawable.
        layoutParams.height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looking at the details pauses the countdown, and it stays paused on return until
                // resume is tapped.
                gifImageView.stopAnimation();
                isPaused = true;


                final Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);


            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String value = CoolEnt01.timeSerie;
        // Parsed as seconds. Non-numeric text makes Integer.parseInt throw NumberFormatException
        // while creating the view.
        duration = Integer.parseInt(value);

        ImageView continuarB = view.findViewById(R.id.continuar);
        continuarB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The old timer called cancel() when it saw a flag, so each resume creates a new
                // one. Example: paused at 5300 ms left, the new timer begins at 5300.
                long remainingTime = timeRemaining;
                // Start the countdown timer again
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining milliseconds to 0 to 100 with integer division.
                            // Example: duration 40 gives a divisor of 400, so 40000 ms left is
                            // 100, 10000 is 25 and 399 is 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Timer is paused or canceled, no need to update the UI
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Call the countdown finish action here
                    }
                };

                countDownTimer.start();

                // Voice
                if (sharedPref.getBoolean("voz", true)) {
                    // The resume cue is spoken when "voz" is true or absent.
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);

                }
            }
        });

        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown timer
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausar);

                }

                // Only the flag is set. The timer calls cancel() at its next tick, and
                // timeRemaining holds the last drawn value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are raised before the swap so the old timer stops drawing into this
                // fragment's views.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    // Joined with no separator; the pausa resource supplies any spacing. Left
                    // names the current exercise.
                    ttsManager.initQueue(pausa + next);

                }

                // Loads a new P4 in place of this screen, with no back-stack entry.
                loadFragment(new P4());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as left, but it names the next exercise and loads P5, matching
                // onCountdownFinish apart from the whistle and the bar reset.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pausa + next);

                }

                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turned so the bar empties toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Assigned before the first timer starts. The listeners use it only on click, once
        // onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, with 100 passed as the tick interval argument; 40 seconds gives
        // 40000.
        long milliseconds = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Timer is paused or canceled, no need to update the UI
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Call the countdown finish action here
            }
        };

        // The countdown starts here once per view; all later timers come from resume.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts the GIF only. A countdown paused by onPause stays stopped until resume.
        super.onStart();
        // Start the GIF animation when the fragment is visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation when the fragment is not visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation and pause the timer when the fragment is paused
        gifImageView.stopAnimation();

        // At its next tick the timer calls cancel(), so the countdown halts and timeRemaining is
        // kept.
        isPaused = true;
    }

    /**
     * Reached at zero. It resets the bar, may whistle and announce the next title, then goes to
     * P5.
     */
    private void onCountdownFinish() {
        // Action to be performed when the countdown finishes
        progressBar.setProgress(0);

        // No whistle only when "pito" was saved as false.
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pausa + next);
        }

        loadFragment(new P5());
    }

    /**
     * Puts the fragment into R.id.content_main without addToBackStack, so back does not come back
     * here. Call it only while attached, since it uses getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Replacing the fragment
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        transaction.commit();
    }
}
