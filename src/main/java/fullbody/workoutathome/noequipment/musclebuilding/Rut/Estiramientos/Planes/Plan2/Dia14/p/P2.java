/*
 * Runs the rest countdown that comes before the second exercise of the Dia14 plan. It fills the
 * pause screen with that exercise's title, GIF and details, all read from static fields on Dia14.
 * It then counts down Dia14.timePause seconds on a progress bar and a number. The flags isPaused
 * and isCanceled are read on every 100 ms tick, and a set flag makes the running timer cancel
 * itself. timeRemaining keeps the last ticked value so the continue button can start a fresh timer
 * from that point. The prev and next buttons leave through loadFragment to M1 or M2, and a
 * countdown that runs out also moves to M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w.M2;

public class P2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia14.timePause; it is also the base of the
     * progress divisor, so it must parse to a positive integer.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Name of the exercise before this pause; it is spoken when the user goes back.
     */
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, navigation and onPause paths; the timer that is running cancels
     * itself on its next tick once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by prev and next and cleared by continue; on a tick it has the same effect as
     * isPaused.
     */
    private boolean isCanceled = false;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Milliseconds left at the last tick, starting at 0; the timer that the continue button
     * creates starts from this length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio01 is the exercise this pause follows and the 02 fields describe the one it
        // leads into; they are read once for each view creation.
        ejercicio0Name = Dia14.ejercicio01;
        ejercicioName = Dia14.ejercicio02;
        ejercicioDesc = Dia14.desc02;
        ejercicioGif = Dia14.gif02;
        ejercicioVideo = Dia14.video02;

        // Code to set the data to the views
        final TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer2 = rootView.findViewById(R.id.ejer2);

        // Set the ImageView with plan exercise icon and color
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it fully in the red resource colour, marking
        // the second slot of the plan row.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Set ImageView size
        ejer2.getLayoutParams().height = 100;

        // Final copies are captured by the info click listener and passed on as intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details stops the GIF and halts the countdown at its next tick;
                // coming back does not resume it, because onStart only restarts the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls reads these four extra keys to show the same exercise.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        final TextView percent = rootView.findViewById(R.id.textPausa);

        percent.setText(R.string.preparate);

        // The "voz" (speech) and "pito" (whistle) flags live in the default preferences; every
        // check below treats a missing key as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Timer
        duration = Integer.parseInt(Dia14.timePause);

        // Progress bar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes its fill run in the opposite direction on screen.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Initializing the TTS
        ttsManager = new TTSManager();
        // The TTS must be initialised here, before any listener or timer callback calls initQueue.
        ttsManager.init(getContext());

        // Calculate total time in milliseconds
        long time = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing stops the animation and sets the flag, which cancels the timer;
                // timeRemaining keeps the value from the last tick.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView prev = rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is swapped, so the countdown cancels
                // instead of firing its own navigation later.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise by name before M1 is shown.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());
            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping the rest announces the upcoming exercise, then opens it straight
                    // away.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }
                // The flags are cleared before the new timer starts, because its first tick reads
                // them and would cancel at once otherwise.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The countdown resumes from the last ticked remaining time with the same tick
                // logic; its finish only navigates, with no whistle or speech.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update UI elements with the current time remaining
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the time remaining variable
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed rest that runs out goes straight to the exercise.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Example: timePause "30" gives 30000 ms. At 29500 ms the label shows 29, and progress is
        // 29500 / 300 = 98; at 15000 ms it is 50, so the bar falls from about 100 to 0.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer is never cancelled from outside; each tick checks the flags and stops
                // itself here.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update UI elements with the current time remaining
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the time remaining variable
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle marks the end of the rest unless "pito" has been turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise that is about to begin.
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick can leave a small value, so the bar is cleared explicitly before
                // leaving.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a halted countdown waits for the continue button.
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
        // Leaving the foreground also halts the countdown at its next tick, so the rest does not
        // run out in the background.
        isPaused = true;
    }

    /**
     * Swaps whatever fills content_main in the host activity for the given screen; commit
     * schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
