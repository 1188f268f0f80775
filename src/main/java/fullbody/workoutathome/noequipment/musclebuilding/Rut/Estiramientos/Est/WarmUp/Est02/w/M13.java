/*
 * Runs one timed exercise screen of a sequence. It shows the title and gif from WaEnt02's fields
 * numbered 13, counts down timeSerie seconds on a label and progress bar, and when time runs out
 * it whistles, announces the next exercise and replaces itself with P14. The pause, resume, info,
 * previous and next controls and onPause share the isPaused and isCanceled flags and
 * timeRemaining. No listener holds the running timer: each timer checks the flags on every tick
 * and cancels itself, and resume starts a fresh timer from timeRemaining.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P14;

public class M13 extends Fragment {

    /**
     * Shared by the lifecycle callbacks and the click listeners, which start and stop its
     * animation.
     */
    private GifImageView gifImageView;
    String ejercicio, ejercicioNext;
    String desc,gif,video;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the exercise in seconds, parsed from WaEnt02.timeSerie. It sets the first timer's
     * length and also scales every tick's progress to a 0 to 100 range.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause, and cleared only by continuar; any running timer
     * cancels itself on its next tick while either flag is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The millisUntilFinished from the latest tick that was not canceled. Resume starts its new
     * timer from this value, and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data comes from WaEnt02's static fields each time the view is built;
        // ejercicioNext is only spoken, when the screen moves forward.
        ejercicio = WaEnt02.ejercicio13;
        desc = WaEnt02.desc13;
        gif = WaEnt02.gif13;
        video = WaEnt02.video13;
        ejercicioNext = WaEnt02.ejercicio14;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only supplies the gif content; playback is driven by the startAnimation and
        // stopAnimation calls in the lifecycle methods and listeners.
        Glide.with(this).load(gif).into(gifImageView);


        // These locals are captured by the info listener, so the detail screen gets the values
        // read when the view was created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;


        // Marks this exercise's slot, ejer13, in the shared layout with ic_tool_8 and sets its
        // height to 100 pixels.
        ImageView ejerNo = view.findViewById(R.id.ejer13);
        ejerNo.setImageResource(R.drawable.ic_tool_8);
        ejerNo.getLayoutParams().height = 100;

        LinearLayout fixedLayout = view.findViewById(R.id.info);
        fixedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown: the running timer cancels itself on
                // its next tick, and the user must tap continuar after coming back.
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

        // Must be loaded before any timer or listener reads the "voz" or "pito" preference.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // parseInt throws NumberFormatException if timeSerie is not a decimal integer, and view
        // creation fails with it.
        duration =Integer.parseInt(WaEnt02.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it.
                isCanceled = false;
                // Resume continues from the last tick, not from the full duration. For example,
                // with duration 30 and a last tick of 12400 ms, the new timer runs 12400 ms, and
                // at that value the label shows 12 and the bar 41.
                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Dividing by duration*10 equals millis*100/(duration*1000), a percentage
                        // of the full time. With duration 30: 30000 gives 100, 15000 gives 50, and
                        // 299 gives 0 by integer division.
                        int progress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();
                // "voz" reads as true when it was never stored, so voice cues play unless it is
                // explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterStr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterStr);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseStr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseStr);
                }
                // Pausing only sets the flag; the running timer stops on its next tick, and
                // timeRemaining keeps that timer's last tick.
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before the fragment is replaced, so this screen's timer
                // cancels on its next tick instead of reaching onFinish and loading P14 over the
                // chosen screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterStr = getResources().getString(R.string.pausa);
                    String etr = ejercicio;
                    // Speaks the pausa string directly followed by the current exercise name; the
                    // next button uses the following exercise name instead.
                    ttsManager.initQueue(weiterStr + etr);
                }
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterStr = getResources().getString(R.string.pausa);
                    String etr = ejercicioNext;
                    ttsManager.initQueue(weiterStr + etr);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // A rotation of 180 degrees draws the bar mirrored, so it empties toward the opposite side
        // as progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize text-to-speech
        ttsManager = new TTSManager();
        // The speech manager is created after the listeners are attached, which works because
        // listeners run only on later clicks, after this method returns.
        ttsManager.init(getContext());

        // Initialize and start the countdown timer
        long millisInFuture = duration * 1000;
        // The first run lasts duration*1000 ms, for example 30000 for 30 seconds; a tick reporting
        // 29900 shows 29 and progress 99.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) ((millisUntilFinished) / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The countdown starts while the view is still being built, before onStart starts the gif.
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the gif. After onPause has set the flag, the countdown stays
        // stopped until continuar is tapped.
        gifImageView.startAnimation(); // Start the GIF animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown through the flag, and nothing resumes it
        // automatically.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches its end without being canceled. It empties the bar, whistles if
     * "pito" is on (true by default), announces the next exercise and moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
          SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String weiterStr = getResources().getString(R.string.pausa);
            String etr = ejercicioNext;
            ttsManager.initQueue(weiterStr + etr);
        }

        // Automatically load the next fragment
        Fragment nextFragment = new P14();
        loadFragment(nextFragment);
    }

    /**
     * Replaces whatever is in content_main without adding a back stack entry. The fragment must be
     * attached, because getActivity() supplies the fragment manager, and commit() only schedules
     * the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
