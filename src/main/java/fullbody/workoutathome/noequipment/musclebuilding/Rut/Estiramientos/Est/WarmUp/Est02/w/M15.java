/*
 * Runs the last exercise screen of the sequence, using WaEnt02's fields numbered 15. Like M13 and
 * M14, it counts down timeSerie seconds on a label and progress bar, and pause, info, back and
 * onPause stop the timer through the isPaused and isCanceled flags, which each tick checks. The
 * forward button is hidden, so the screen can be left forward only by finishing the countdown.
 * When the countdown ends, the screen shows and speaks the end text, stops the gif and loads
 * MFinal. Going back leads to P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.exercise.MFinal;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    /**
     * There is no next-exercise name here, since no later exercise follows.
     */
    String ejercicio;
    String desc,gif,video;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds from WaEnt02.timeSerie; it sets the first timer's length and scales progress to 0 to
     * 100.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any running timer cancels itself on its next tick when either flag is true; only continuar
     * clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last value reported by a tick that was not canceled; resume starts a new timer from it.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fields numbered 15 supply this screen's title, description, gif and video.
        ejercicio = WaEnt02.ejercicio15;
        desc = WaEnt02.desc15;
        gif = WaEnt02.gif15;
        video = WaEnt02.video15;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Captured by the info listener and passed to DetailActCls as extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;


        // Highlights slot ejer15 with ic_tool_8 at a height of 100 pixels.
        ImageView ejerNo = view.findViewById(R.id.ejer15);
        ejerNo.setImageResource(R.drawable.ic_tool_8);
        ejerNo.getLayoutParams().height = 100;

        LinearLayout fixedLayout = view.findViewById(R.id.info);
        fixedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details stops the countdown on its next tick; it resumes only
                // through continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Parsing fails with NumberFormatException if timeSerie is not an integer.
        duration =Integer.parseInt(WaEnt02.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts so that its ticks are not
                // canceled.
                isPaused = false;
                isCanceled = false;
                // For example, if the last tick reported 5300 ms, the new timer runs 5300 ms and
                // shows 5.
                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 30 the divisor is 300: 30000 gives 100, 6000 gives 20, and
                        // anything below 300 gives 0.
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
                // The resume cue is spoken only when "voz" is on, which is the default.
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
                // The flag is checked on the next tick, so the countdown stops then.
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop this screen's timer before the replacement, so onFinish cannot
                // later load MFinal on top of P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterStr = getResources().getString(R.string.pausa);
                    String etr = ejercicio;
                    // Speaks the pausa string joined directly to this exercise's name.
                    ttsManager.initQueue(weiterStr + etr);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        // There is no next button on the last exercise; the countdown's finish is the only way
        // forward.
        rightButton.setVisibility(View.GONE);



        progressBar = view.findViewById(R.id.progressBar);
        // The mirrored bar empties toward the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize text-to-speech
        ttsManager = new TTSManager();
        // Listeners that speak run only on clicks after this method returns, by which time the
        // manager exists.
        ttsManager.init(getContext());

        // Initialize and start the countdown timer
        long millisInFuture = duration * 1000;
        // The first run lasts duration*1000 ms; with duration 30 it starts at 30000.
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

        // The countdown begins before the view is shown.
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts on start; the countdown remains paused if onPause set the flag.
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
        // Leaving the screen pauses the countdown without resuming it later.
        isPaused = true;
    }

    /**
     * Unlike the earlier screens, it also writes the end string into the timer label and stops the
     * gif, because there is no next exercise. It whistles if "pito" is on, speaks the end string
     * if "voz" is on, and then loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String weiterStr = getResources().getString(R.string.end);
            ttsManager.initQueue(weiterStr);
        }

        // Automatically load the next fragment
        Fragment nextFragment = new MFinal();
        loadFragment(nextFragment);
    }

    /**
     * Needs an attached activity for the fragment manager. It replaces content_main with no back
     * stack entry, and the commit is applied later.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
