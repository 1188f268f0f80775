package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.Ent10Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w.M9;

// The pause fragment shows a countdown for the rest time before the next exercise
// and then loads that exercise.

public class P9 extends Fragment {

    /**
     * Pause length in seconds, parsed from Ent10Activity.timePause; a non-numeric value throws in
     * onCreateView.
     */
    private int duration;
    /**
     * Shows the whole seconds left and is updated by whichever countdown is running.
     */
    private TextView textView; // the countdown timer
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Package-private and filled in onCreateView. ejercicio0Name belongs to exercise 08; the other
     * four belong to exercise 09.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Created in onCreateView, so each pause screen gets its own instance.
     */
    private TTSManager ttsManager = null; //  To display or stop voice text-to-speech.

    private boolean isPaused = false; // If it is used to stop a workout.
    private boolean isCanceled = false; // If it is used to cancel a workout.
    /**
     * Updated on each tick while running, so the continue button can restart from this point. If
     * continue is pressed before any tick, it is 0.
     */
    private long timeRemaining = 0; // The time remaining in the countdown


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of exercise 08 is kept only so it can be announced when the left arrow goes
        // back to M8.
        ejercicio0Name = Ent10Activity.ejercicio08;
        // These values describe exercise 09, the one this pause leads into.
        ejercicioName = Ent10Activity.ejercicio09;
        ejercicioDesc = Ent10Activity.desc09;
        ejercicioGif = Ent10Activity.gif09;
        ejercicioVideo = Ent10Activity.video09;

        TextView forTitulo = view.findViewById(R.id.titulo); // The title of the exercise.
        // The title shows the upcoming exercise, not the one just finished.
        forTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // ejer9 is tinted with color_rojo_dark and given a height of 100 px to mark this position.
        ImageView mImageView = view.findViewById(R.id.ejer9);
        mImageView.setImageResource(R.drawable.ic_ejercicios);
        mImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        // The height is changed on the existing params object without calling setLayoutParams, so
        // it takes effect only on the next layout pass.
        params.height = 100;

        // Local copies that the info listener below captures.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // When the info button is clicked, the workout stops and the information of the current exercise are opened in DetailActCls.
        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer cancels itself on its next tick. Coming back from DetailActCls does
                // not resume it; only the continue button does.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // DetailActCls receives the exercise as these four string extras.
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // Here we start the activity.
                startActivity(intent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        // Get the shared preferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get time for the pause from the list of exercises.
        duration = Integer.parseInt(Ent10Activity.timePause);

        // Set progress in the progress circle.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotate the progressBar in angles of 180.
        progressBar.setRotation(180);

        // A new TTSManager is created for each pause screen; the voice prompts below queue speech
        // on it.
        textView = view.findViewById(R.id.timer);
        // init runs once here, before any initQueue call from the listeners or the timers.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Length of the pause countdown in milliseconds.
        final long millisInFuture = duration * 1000; // Time in the future in the countdown.

        // When the pause button is clicked, the countdown and the GIF stop.
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer cancels itself on its next tick, within
        // 100 ms.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Get from preferences if voice text to speech is enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    // Publish the text utterance over the device.
                    ttsManager.initQueue(text);
                }

            }
        });

        // When the left arrow-button is clicked, the name and the GIF of the previous exercise are shown.
        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanceled is also set so the running timer stops and cannot load M9 after the
                // user has moved to M8.
                isPaused = true;
                isCanceled = true;
                // Get from preferences if voice text to speech is enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    // This text will be displayed by voice text to speech.
                    String text = ejercicio0Name;
                    // Publish the text utterance over the device.
                    ttsManager.initQueue(text);
                }
                // Goes back to exercise 08 itself, not to a pause screen.
                loadFragment(new M8());
            }
        });

        // When the right arrow-button is clicked, the name and the GIF of the next exercise are shown.
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is stopped before M9 is loaded here, so the countdown's onFinish
                // cannot load M9 a second time.
                isPaused = true;
                isCanceled = true;
                // Get from preferences if voice text to speech will be displayed before the
                // start of the next exercise.
                if (sharedPref.getBoolean("voz", true)) {
                    // This text will be displayed by voice text to speech.
                    String text = ejercicioName;
                    // Publish the text utterance over the device.
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        // When the continue button is clicked, the countdown resumes from the remaining time.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer tick, since the old timer has already
                // cancelled itself.
                isPaused = false;
                isCanceled = false;

                // A fresh timer is started from the saved remaining time, because the old one
                // cancelled itself when paused.
                final long millisInFuture = timeRemaining;

                // Uses the same 100 ms tick as the first countdown, but counts down from
                // timeRemaining.
                new CountDownTimer(millisInFuture, 100L) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            // Integer division rounds down, so 2900 ms shows "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the pause.
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);

                            timeRemaining = millisUntilFinished;

                        } else {
                            // Paused or canceled.
                            cancel();
                        }

                    }

                    // When the count down is finished the next exercise is loaded.
                    public void onFinish() {
                        // When resuming, the end of the pause loads M9 without the whistle or
                        // voice that the first timer plays.
                        loadFragment(new M9());

                    }

                }.start();


            }
        });

        // The first countdown starts immediately with a 100 ms tick for a smooth progress bar; the
        // text shows whole seconds, rounded down.
        new CountDownTimer(millisInFuture, 100L) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the pause.
                    int progres = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progres);

                    timeRemaining = millisUntilFinished;

                } else {
                    // Paused or canceled.
                    cancel();
                }

            }

            // When the count down is finished the whistle and the voice announce the
            // next exercise, which is then loaded.
            public void onFinish() {

                // Get from preferences if the whistle a beep will be played or not before the
                // start of an exercise.
                if (sharedPref.getBoolean("pito", true)) {
                    // "pito" and "voz" both default to true, so when the setting is missing the
                    // whistle and the voice are played.
                    SoundPool.playWhistle(getContext());
                }
                // Get from preferences if voice text to speech will be displayed before the
                // start of the next exercise.
                if (sharedPref.getBoolean("voz", true)) {
                    // Create an exercise name variable.
                    String text = ejercicioName;
                    // Publish the text utterance over the device.
                    ttsManager.initQueue(text);
                }

                // Progress is set to zero explicitly because the last tick can arrive before the
                // countdown fully reaches zero.
                progressBar.setProgress(00);

                // Replacing the fragment ends this pause. loadFragment uses getActivity(), so this
                // needs the fragment to still be attached.
                loadFragment(new M9());

            }

        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts in onStart; the countdown stays paused until continue is pressed.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // This will be called every time the focus shifts away from the app.
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; it restarts only through the continue button,
        // not in onStart.
        isPaused = true;

    }

    // Set a new fragment.
    public void loadFragment(Fragment fragment) {
        // Create a FragmentManager.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Create a FragmentTransaction to begin the transaction and replace the Fragment.
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replace the FrameLayout with new Fragment.
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement, so the new fragment appears on a later pass of the
        // main thread rather than immediately.
        fragmentTransaction.commit(); // Save the changes
    }


}
