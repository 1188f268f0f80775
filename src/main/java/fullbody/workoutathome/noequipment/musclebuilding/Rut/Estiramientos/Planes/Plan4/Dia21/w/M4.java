/*
 * Runs one timed exercise screen of the Dia21 day, using the fourth exercise's title, description,
 * GIF and video from static Dia21 fields. A countdown of Dia21.timeSerie seconds ticks every 100
 * ms and updates a seconds label and a progress bar. Pausing never stops a timer directly. The
 * buttons, the info panel and onPause set isPaused or isCanceled, and the running timer cancels
 * itself on its next tick, after saving the time left in timeRemaining. Continue starts a fresh
 * timer from that value. When time runs out, or an arrow is pressed, the fragment is replaced by
 * P4 or P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p.P5;

public class M4 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Whole exercise length in seconds. It is parsed once in onCreateView and used both for the
     * first timer and as the scale of the progress value.
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every timer this fragment creates shares these flags: while either one is true, the next
     * tick cancels that timer instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran. The continue button restarts the countdown
     * from here, and the value stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Load the exercise data from Dia21 and show the title
        ejercicio = Dia21.ejercicio04;
        desc = Dia21.desc04;
        gif = Dia21.gif04;
        video = Dia21.video04;
        ejercicioNext = Dia21.ejercicio05;
        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide is bound to this fragment, so the image load follows the fragment's lifecycle.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Create a copy of the fields to be used in the click listener
        final String xTitulo = ejercicio;
        final String xDesc = desc;
        final String xGif = gif;
        final String xVideo = video;


        // Mark the current exercise in the progress strip
        ImageView tool = rootView.findViewById(R.id.ejer4);
        tool.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this is 100 px on any screen density. Changing the
        // view's own params object before the first layout pass is enough for it to apply.
        int newHeight = 100;
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        params.height = newHeight;
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and onPause sets the same flag.
                // The timer only runs again when continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", xTitulo);
                intent.putExtra("desc", xDesc);
                intent.putExtra("gif", xGif);
                intent.putExtra("video", xVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
        // the screen fails to build in that case.
        duration = Integer.parseInt(Dia21.timeSerie); // Duration in seconds
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume the countdown
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                long startingTime = timeRemaining;
                // Create a new CountdownTimer with the remaining time
                new CountDownTimer(startingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The flags are read only here, so a pause takes effect within one 100 ms
                        // tick, and the saved timeRemaining lags by at most that much.
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the time left as a share of the whole: with a 40 s
                            // exercise, 40000 / 400 = 100 at the start and 10000 / 400 = 25 with
                            // ten seconds left. The label above truncates, so 9900 ms shows 9.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            // Save the current time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Countdown finished, reset the progress bar
                        onCountdownFinish();
                    }
                }.start();
                // A preference with no stored value counts as enabled, so speech is on by default.
                // The "pito" whistle setting works the same way.
                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(frase);
                }
            }
        });
        rootView.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the arrows, pause leaves isCanceled false; either flag alone is enough to
                // stop the timer.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(frase);
                }
                isPaused = true;
            }
        });
        rootView.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap so this screen's timer stops at its next tick
                // instead of running on and reaching onCountdownFinish after the fragment is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String frase = ejercicio;
                    // The pause phrase is joined directly to the current exercise name, with no
                    // separator added here.
                    ttsManager.initQueue(pausa+frase);
                }
                // The left arrow steps back to P4, while the right arrow and the end of the timer
                // both move on to P5.
                loadFragment(new P4());
            }
        });
        rootView.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String frase = ejercicioNext;
                    ttsManager.initQueue(pausa+frase);
                }
                loadFragment(new P5());
            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its filled part is anchored at the opposite
        // edge as progress falls toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // The TTS manager is created after the listeners are registered, which works because
        // clicks can only arrive once onCreateView has returned. The timer only speaks through
        // onCountdownFinish, when the manager already exists.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // This first timer covers the full length, e.g. 40 s gives 40000 ms. textView and
        // progressBar are assigned above because its ticks write to them.
        long startingTime = duration * 1000; // Use the original duration value
        new CountDownTimer(startingTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    // Save the current time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Countdown finished, reset the progress bar
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        // The GIF restarts whenever the fragment becomes visible again, for example after
        // returning from the detail screen. isPaused is left as it is, so the countdown stays
        // stopped until continue is pressed.
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation and pause the countdown when the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown the same way the pause button does, but
        // without speaking.
        isPaused = true;
    }
    /**
     * Called from either timer's onFinish. It empties the bar, plays the whistle and speaks the
     * next exercise name if the preferences allow, then moves on to P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String frase = ejercicioNext;
            ttsManager.initQueue(pausa+frase);
        }
        // Go to the rest screen before the next exercise
        loadFragment(new P5());

    }
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this needs an attached fragment.
        // commit() schedules the replacement rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
