/*
 * Shows the fifteenth and final cool-down exercise of CoolEnt04 as a countdown of timeSerie
 * seconds that updates a seconds label, a progress bar and timeRemaining on each tick. Pause,
 * info, back and onPause set the shared isPaused or isCanceled flags, which the running timer
 * checks on each tick before cancelling itself, and continuar starts a new timer from
 * timeRemaining. There is no following exercise, so the forward button is hidden. Back returns to
 * P15, and when the countdown completes the screen shows and speaks the end string, stops the
 * animation and hands over to MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.CoolEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.p.P15;

public class M15 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Fields for the current exercise only, copied from CoolEnt04 in onCreateView; no
     * next-exercise name is kept because nothing follows.
     */
    String desc;
    String gif;
    String video;
    String ejercicio;
    /**
     * Exercise length in seconds from CoolEnt04.timeSerie; it gives the first timer's span and the
     * base of the progress percentage.
     */
    private int duration;
    /**
     * Read for the voz and pito keys, each defaulting to true, before speaking or whistling.
     */
    private SharedPreferences sharedPref;

    // Flag to indicate if the counter is paused
    private boolean isPaused = false;

    // Flag to indicate if the counter is canceled
    private boolean isCanceled = false;

    // Remaining time in milliseconds
    private long timeRemaining = 0;

    /**
     * Set up in onCreateView before the first timer starts, so listeners and onCountdownFinish
     * find it assigned.
     */
    private TTSManager ttsManager = null;


    /**
     * Listeners are attached first and the initial countdown starts only after progressBar,
     * textView and ttsManager are assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Entry fifteen of CoolEnt04 fills this screen, read once per view creation.
        ejercicio = CoolEnt04.ejercicio15;
        desc = CoolEnt04.desc15;
        gif = CoolEnt04.gif15;
        video = CoolEnt04.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The animation is loaded once; onStart, the buttons and onCountdownFinish later start or
        // stop it.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener for the DetailActCls extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer14 = view.findViewById(R.id.ejer15);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        // The local is named ejer14 but refers to the ejer15 view; it gets the icon and a height
        // of 100 pixels before layout.
        ejer14.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GIF and pause the counter
                gifImageView.stopAnimation();
                // The flag makes the running timer cancel on its next tick while the info activity
                // is shown.
                isPaused = true;

                // Start the new Activity
                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie makes parseInt throw; "20" gives a 20000 ms first countdown.
        duration = Integer.parseInt(CoolEnt04.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start or resume the progress bar and GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the counter from where it was paused or canceled
                long millisInFuture = timeRemaining;
                // Resuming reuses the 100 ms tick interval and starts from the saved
                // timeRemaining.
                long countDownInterval = 100;

                // Start the counter with the remaining time
                new CountDownTimer(millisInFuture, countDownInterval) {
                    // Only ticks with both flags clear update the views; any other tick cancels
                    // this timer.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the text view and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left as millisUntilFinished / (duration * 10); with duration
                            // 20, 10000 ms gives 50 and 199 ms gives 0.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the counter if it is paused or canceled
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // sn_weiter is spoken after the resumed timer starts, when voz is on or unset.
                if(sharedPref.getBoolean("voz", true)) {
                    String engine = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(engine);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the progress bar and GIF
                gifImageView.stopAnimation();
                // sn_pause is spoken first when voz allows, and the flag then stops the counter at
                // the next tick.
                if(sharedPref.getBoolean("voz", true)) {
                    String engine = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(engine);
                }
                isPaused = true;
            }
        });

        // Si presiona back
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags stop the current timer at its next tick so it cannot finish and
                // trigger MFinal after the screen is replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the pausa string joined directly to this exercise's name.
                    String actual = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(actual);
                }

                // Back navigation replaces this screen with P15.
                Fragment fragment = new P15 ();
                loadFragment(fragment);

            }
        });

        // Last exercise: no forward button
        ImageView right = view.findViewById(R.id.right);
        // GONE also removes the button from layout, so it takes no space and gets no listener.
        right.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        // Mirrored by rotation; the value runs from 100 down toward 0 as the countdown proceeds.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A fresh speech helper per view, initialised with this fragment's context.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Set the total duration of the progress bar in milliseconds
        long millisInFuture = duration * 1000;
        // Set the interval at which the progress bar is updated
        long countDownInterval = 100;

        // Start the progress bar when the fragment is created
        new CountDownTimer(millisInFuture, countDownInterval) {
            // First timer over duration * 1000 ms; the label shows seconds left by integer
            // division, so 7500 ms shows 7.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the text view and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start millisUntilFinished is about duration * 1000, which maps to
                    // 100.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the counter if it is paused or canceled
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Start the GIF animation when the fragment is started
        super.onStart();
        // Only the GIF restarts; a counter stopped by onPause resumes through continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // Stop the GIF animation when the fragment is stopped
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Stop the GIF animation when the fragment is paused
        super.onPause();
        gifImageView.stopAnimation();
        // The flag stops the timer when the fragment is paused, and timeRemaining keeps where it
        // stopped.
        isPaused = true;
    }

    /**
     * Finish path for the final exercise: it zeroes the bar, shows the end text, stops the
     * animation, plays the whistle and end cue if enabled, then loads MFinal.
     */
    private void onCountdownFinish() {
        // Counter has finished
        progressBar.setProgress(0);
        // The label shows the end string in place of the last seconds value.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        boolean sound = sharedPref.getBoolean("pito", true);
        boolean voice = sharedPref.getBoolean("voz", true);

        if(sound) {
            SoundPool.playWhistle(getContext());
        }

        if(voice) {
            // The end string is spoken on its own, since there is no next exercise to announce.
            String siguiente = getResources().getString(R.string.end);

            ttsManager.initQueue(siguiente);
        }

        // Unlike the other exercise screens, completion goes to MFinal rather than to another
        // exercise.
        Fragment fragment = new MFinal();
        loadFragment(fragment);

    }

    /**
     * Replaces the content of R.id.content_main with no back-stack entry; getActivity() must be
     * non-null when called, and commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
