/*
 * Runs the countdown shown before the exercise held in Dia14's 07 fields, using the shared
 * Dia14.timePause length in seconds. onCreateView sets up the buttons and starts a timer whose
 * ticks refresh the seconds text and the progress bar, and record the milliseconds left in
 * timeRemaining. Every way of stopping, whether the pause button, the detail screen, onPause or
 * navigation, only sets isPaused or isCanceled, and the running timer cancels itself on its next
 * tick. The continue button starts a new timer from timeRemaining. When a countdown ends, or the
 * user skips, loadFragment swaps in M6 or M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Built in onCreateView; the pause, resume, skip and finish cues are all queued through it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds parsed from Dia14.timePause; the same value sets the first timer's length and
     * the progress divisor.
     */
    private int duration;
    /**
     * Read by every timer callback: once true, whichever countdown is running cancels on its next
     * tick rather than touching the views.
     */
    private boolean isPaused = false;
    /**
     * Set only when navigating to M6 or M7, so no timer keeps ticking after the fragment is
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent live tick; the continue button resumes from it, and it
     * stays 0 if pressed before any tick.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, the 06 entry, which is announced when the back button
        // returns to M6.
        ejercicio0Name = Dia14.ejercicio06;
        ejercicioName = Dia14.ejercicio07;
        ejercicioDesc = Dia14.desc07;
        ejercicioGif = Dia14.gif07;
        ejercicioVideo = Dia14.video07;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView); // Get the GifImageView object
        // Glide loads ejercicioGif into the view, while the lifecycle methods and the buttons
        // start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer7);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // The height is given in pixels on the params object the view already holds.
        params.height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and pauses the countdown; the user
                // resumes it with continue afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                // The exercise is passed to DetailActCls as the extras titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String ejerciciosStr = Dia14.timePause;
        // A timePause that is not an integer string makes parseInt throw, and zero is ruled out
        // because each tick divides by duration * 10.
        duration =Integer.parseInt(ejerciciosStr);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager(); ttsManager.init(getContext());

        // For example, a timePause of 20 gives 20000 ms for the first countdown.
        long timeInMilliseconds = duration * 1000;

        ImageView playBtn = view.findViewById(R.id.pausa); //pause
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer cancels on its next tick, so timeRemaining
                // keeps the last ticked value for continue.
                isPaused = true; // set isPaused to true
                // voz defaults to true, so speech is on unless it has been switched off in
                // preferences.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView left1Btn = view.findViewById(R.id.left); //previous
        left1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the swap so the running timer stops instead of
                // updating a replaced view.
                isPaused = true; // set isPaused to true
                isCanceled = true; // set isCanceled to true
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                M6 fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView rightBtn = view.findViewById(R.id.right); //forward
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // set isPaused to true
                isCanceled = true; // set isCanceled to true
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Forward ends the pause early and opens M7, speaking this exercise's name.
                M7 fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                // Both flags are cleared so the new timer's ticks are not cancelled straight away.
                isPaused = false;
                isCanceled = false;

                // The new timer resumes from the saved remainder, so the text and bar carry on
                // from where they stopped.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish goes straight to M7, with no whistle or spoken name, unlike the
                    // first timer's finish.
                    public void onFinish() {
                        M7 fragment = new M7();
                        loadFragment(fragment); // load the next fragment
                    }
                }.start();
            }
        });

        // The first countdown starts when the view is created, runs for the full duration and asks
        // for a tick every 100 ms.
        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused|| isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20, the divisor is 200, so 20000 ms left gives 100, 10000
                    // gives 50 and 150 gives 0 after integer division.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The whistle depends on the pito preference, which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Cleared explicitly, because the final tick may have left the bar slightly above
                // 0.
                progressBar.setProgress(0);
                M7 fragment = new M7();
                loadFragment(fragment); // load the next fragment
            }
        }.start();
        return view;
    }

    /**
     * The GIF animates again each time the fragment becomes visible; the countdown stays paused
     * until continue is pressed.
     */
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
        // Going to the background pauses the countdown as well as the animation.
        isPaused = true; // set isPaused to true
    }

    /**
     * Replaces the content_main fragment and commits without a back-stack entry; it needs the
     * fragment to still be attached to its activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
