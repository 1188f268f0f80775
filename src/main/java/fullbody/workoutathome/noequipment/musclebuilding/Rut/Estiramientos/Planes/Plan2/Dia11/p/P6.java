/*
 * Shows a rest countdown before the seventh exercise of Dia11, plays that exercise's GIF and, by
 * default, announces what comes next by speech. The exercise data comes from static Dia11 fields.
 * A CountDownTimer ticks every 100 ms to update a whole-seconds label and a percentage progress
 * bar, storing the time left in timeRemaining. The pause, info, back and skip controls and onPause
 * set the shared isPaused or isCanceled flags, and a running timer cancels itself on its next tick
 * when it sees either one. The continue button clears both flags and starts a new timer from
 * timeRemaining. When a countdown ends, or the user skips or goes back, loadFragment puts M6 or M7
 * into the activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w.M6;

/**
 * Pause Fragment
 * This fragment is a component of the app that represents a divide between each exercise
 */
public class P6 extends Fragment {

    /**
     * ejercicio0Name holds the name of exercise 06 from Dia11 and is spoken only when going back;
     * the other four fields describe exercise 06 and feed the title, the GIF and the detail
     * screen.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every timer tick checks these flags, and once either is true the timer cancels itself, so
     * the controls stop a countdown only by setting them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, which the continue button uses as the length of
     * its new timer; it is 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        /*
         * Initialization of resources and assigning them to their respective components
         * */
        ejercicio0Name = Dia11.ejercicio05;
        ejercicioName = Dia11.ejercicio06;
        ejercicioDesc = Dia11.desc06;
        ejercicioGif = Dia11.gif06;
        ejercicioVideo = Dia11.video06;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the Dia11 source, and playback is then driven by startAnimation
        // and stopAnimation in the lifecycle methods and click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImage = v.findViewById(R.id.ejer6);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer6 indicator with the dark red color; the height set next is in pixels,
        // because layout params use pixel units.
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioImage.getLayoutParams().height = 100;

        // These final copies let the anonymous click listener capture the values read above for
        // the detail intent.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details freezes the GIF and the countdown; returning restarts only
                // the GIF in onStart, so the countdown waits for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent info = new Intent(getContext(), DetailActCls.class);
                info.putExtra("titulo", titulo);
                info.putExtra("desc", desc);
                info.putExtra("gif", gif);
                info.putExtra("video", video);
                startActivity(info);
            }
        });

        TextView currentExerciseName = v.findViewById(R.id.textPausa);
        currentExerciseName.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The rest length in whole seconds; parseInt throws NumberFormatException if
        // Dia11.timePause is not numeric, and the value must be non-zero because the progress
        // formula divides by duration * 10.
        duration = Integer.parseInt(Dia11.timePause); // in seconds

        progressBar = v.findViewById(R.id.progressBar);
        // Rotates the bar by 180 degrees, so it is drawn mirrored while its value falls toward 0.
        progressBar.setRotation(180); // initial rotation

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        final long totalTime = duration * 1000; // convert to milliseconds

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sets isPaused; the timer cancels at its next tick, and timeRemaining keeps
                // the time left for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                /* TTS */
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick; the previous
                // exercise name is then spoken if voz is on, and M5 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                /* TTS */
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest: it stops the timer the same way, speaks the upcoming exercise
                // name and replaces this fragment with M6.
                isPaused = true;
                isCanceled = true;
                /* TTS */
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M6());
            }
        });

        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* TTS */
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                // The flags are cleared before the new timer starts, because if either were still
                // true its first tick would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start a new countdown timer with the remaining time
                long remainingTime = timeRemaining;

                // Counts down from the saved timeRemaining in 100 ms ticks and updates the display
                // in the same way as the first timer.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the percentage of time left: millis / (duration * 10) equals
                            // millis * 100 / (duration * 1000). With duration 30 and 15000 ms
                            // left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // update time remaining
                        } else {
                            // Pause or cancel the timer
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // When the resumed timer ends, it plays no whistle and speaks nothing; it
                        // only loads M6.
                        loadFragment(new M6());
                    }

                }.start();
            }
        });

        /*
         * Update the progressbar duration value each 0.1 seconds
         * */
        new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {

                // An active tick shows whole seconds, so 12900 ms reads 12, and it also updates
                // the bar and records the time left.
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // update time remaining
                } else {
                    // Because the timer stops here and not in the click handlers, a pause takes
                    // effect at the next tick.
                    cancel(); // pause or cancel the countdown timer
                }
            }

            // This runs only when the first countdown ends uninterrupted. The whistle plays if the
            // pito preference is on, and the next exercise name is spoken if voz is on; both
            // default to true when unset.
            public void onFinish() {
                /*
                 * When the progress reaches 0, check if the whistle sound is enabled
                 * */
                if (sharedPref.getBoolean("pito", true)) {
                    /*
                     * Plays the whistle sound when the progress reaches 0
                     * */
                    SoundPool.playWhistle(getContext());
                }
                /* TTS */
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                progressBar.setProgress(0); // This ensures the progress bar has reached 0
                loadFragment(new M6());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but the countdown does not,
        // because isPaused stays true until continue is pressed.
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
        // Leaving the screen sets isPaused, so the timer cancels itself at its next tick and
        // cannot reach onFinish in the background.
        isPaused = true;
    }

    /*
     * Replaces the current fragment with the specified fragment
     * */
    public void loadFragment(Fragment fragment) {
        // This uses getActivity(), so it must only be called while the fragment is attached;
        // commit schedules the replacement of whatever fragment is in content_main to run later.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
