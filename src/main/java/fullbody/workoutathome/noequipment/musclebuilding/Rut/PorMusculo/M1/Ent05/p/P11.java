package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.M1_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w.M11;

/**
 * Rest screen shown between exercise M10 and M11: it counts down the pause, then moves on to M11
 * by itself.
 */
public class P11 extends Fragment {
    /**
     * ejercicio0Name belongs to M10, the screen before this pause. The other four fields describe
     * M11, which this pause previews.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * This is the whole pause length in seconds. It is the 100% base for the progress bar, so
     * every percentage below depends on it.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This is the last remaining time written by a tick. It is 0 until the first tick runs, so
     * Continue pressed before then starts a timer of 0 ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The exercise before this pause. Its name is spoken when the user goes back to M10.
        ejercicio0Name = M1_5Activity.ejercicio10;
        // The pause previews M11. Its name is the title here, and it is spoken when the pause ends
        // or the user skips forward.
        ejercicioName = M1_5Activity.ejercicio11;
        ejercicioDesc = M1_5Activity.desc11;
        ejercicioGif = M1_5Activity.gif11;
        ejercicioVideo=M1_5Activity.video11;
        // Set Exercise Name
        TextView name = (TextView) view.findViewById(R.id.titulo);
        name.setText(ejercicioName);
        // Load Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Load thumbnail
        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Only the height is changed. Nothing here calls requestLayout, so it takes effect at the
        // first layout pass.
        params.height = 100; // height in pixels

        // Info for the detail screen
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;
        // titu, des, g and v are effectively final locals, which the anonymous listener needs. The
        // extras carry the values the screen was built with.
        LinearLayout infoLayout=view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first. On return it stays paused until
        // Continue is pressed.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        // Set pause text
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Preferences for sound
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Initialize progress bar and timer based on pause duration
        duration = Integer.parseInt(M1_5Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it shrink from the other end as the remaining
        // percentage falls.
        progressBar.setRotation(180); // rotate 180 degrees
        textView = view.findViewById(R.id.timer);

        // Initialize TTS for speaking text
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convert duration from seconds to milliseconds
        long durationInMillis = duration * 1000;

        // Pause button (speak "Pause" on click)
        ImageView PausaButton = view.findViewById(R.id.pausa);
        PausaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Stop the timer

                String mensaje1;
                // "voz" defaults to true, so voice prompts play unless the user has turned them
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    mensaje1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje1);
                }
            }
        });

        // Back button (speak ejercicio0Name and load previous fragment)
        ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are only checked inside onTick. The running timer stops itself within
                // one 100 ms tick, before it can reach onFinish and load a second fragment.
                isPaused = true; // Stop the timer
                isCanceled = true; // Cancel the timer

                String mensaje1;
                if (sharedPref.getBoolean("voz", true)) {
                    mensaje1 = ejercicio0Name;
                    ttsManager.initQueue(mensaje1);
                }

                // A new M10 instance is created with no arguments attached. Going back announces
                // M10's name, not this pause.
                Fragment someFragment = new M10(); // Previous fragment
                loadFragment(someFragment);
            }
        });

        // Forward button (speak ejercicioName and load next fragment)
        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Stop the timer
                isCanceled = true; // Cancel the timer

                String mensaje1;
                if (sharedPref.getBoolean("voz", true)) {
                    mensaje1 = ejercicioName;
                    ttsManager.initQueue(mensaje1);
                }

                // Skipping forward announces M11 but plays no whistle, unlike the end of the
                // countdown.
                Fragment nextFragment = new M11(); // Next fragment
                loadFragment(nextFragment);
            }
        });

        // Continue button (speak "Continue" and resume timer)
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mensaje1;
                if (sharedPref.getBoolean("voz", true)) {
                    mensaje1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje1);
                }

                // Clearing both flags lets this new timer tick. The old timer has already
                // cancelled itself on an earlier tick.
                gifImageView.startAnimation();
                // Resume timer
                isPaused = false; // Resume the timer
                isCanceled = false; // Reset cancel flag

                // Resume from the time left when paused
                long durationInMillis = timeRemaining;

                // This timer resumes from the last ticked value, not from the full pause. For
                // example, paused at 12000 ms with duration 30, the bar resumes near 12000 / 300 =
                // 40.
                new CountDownTimer(durationInMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Timer ticking
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage of the whole pause still left. For example,
                            // with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Store remaining time for resume
                        }
                    }

                    // This onFinish only loads M11. The whistle and the spoken name are queued
                    // only by the first timer's onFinish.
                    public void onFinish() {
                        // Timer finished -> Load next fragment
                        Fragment nextFragment = new M11();
                        loadFragment(nextFragment);
                    }
                }.start();
            }
        });

        // Countdown timer (runs for the duration unless paused or canceled)
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Timer ticking
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // The resume point is saved on every tick, so Continue restarts from at most
                    // 100 ms off.
                    timeRemaining = millisUntilFinished; // Store remaining time for resume
                }
            }

            // Only the first timer reaches this when it runs to the end without a pause, so only
            // that path plays the whistle and the voice prompt.
            public void onFinish() {
                // "pito" defaults to true. The whistle plays first, then the name of the exercise
                // that comes next is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                String mensaje1;
                if (sharedPref.getBoolean("voz", true)) {
                    mensaje1 = ejercicioName;
                    ttsManager.initQueue(mensaje1);
                }

                // Timer finished -> Load next fragment
                progressBar.setProgress(0);
                Fragment nextFragment = new M11(); // After finishing the timer, move to next fragment
                loadFragment(nextFragment);
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        // onStart also runs when returning from DetailActCls. isPaused is still true then, so only
        // the GIF moves until Continue is pressed.
        super.onStart();
        // The GIF is restarted on each onStart, but the countdown is not. A timer paused by
        // onPause stays paused until Continue.
        gifImageView.startAnimation(); // Restart the GIF animation when the fragment starts
    }

    @Override
    public void onStop() {
        // Only the animation stops here. onPause has already set isPaused, so the countdown is
        // halted too.
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation when the fragment is stopped
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown on its next tick, so it cannot switch fragments
        // while the screen is in the background.
        isPaused = true; // Stop the timer
    }

    // Replaces the main content with the given fragment
    public void loadFragment(Fragment someFragment) {
        // getActivity() is used without a check, so this must run while the fragment is attached.
        // commit() after the activity has saved its state throws IllegalStateException.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
