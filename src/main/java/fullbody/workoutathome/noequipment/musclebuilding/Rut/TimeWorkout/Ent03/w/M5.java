/*
 * Runs the timed screen for the fifth exercise. It reads the exercise's name, description, GIF and
 * video from static fields of Time03Act, shows them, and counts down Time03Act.timeSerie seconds
 * with a bar and a seconds label. All of its timers share the isPaused, isCanceled and
 * timeRemaining fields. A tick that finds either flag set cancels its own timer, and the continue
 * button starts a new timer from the last saved remaining time. When a countdown ends,
 * onCountdownFinish whistles and speaks according to the "pito" and "voz" preferences and then
 * replaces this fragment with P6; the arrow buttons jump to P5 or P6 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p.P6;

public class M5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * The exercise fields come from the fifth set of Time03Act fields, and ejercicioNext from the
     * sixth; ejercicioNext is the name spoken when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Every running timer checks these two stop flags on each tick, so setting either one stops
     * the active timer within about one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last tick that ran with both flags clear; it stays 0
     * until that first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Time03Act.ejercicio05;
        desc = Time03Act.desc05;
        gif = Time03Act.gif05;
        video = Time03Act.video05;
        ejercicioNext = Time03Act.ejercicio06;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView tool = rootView.findViewById(R.id.ejer5);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // The view has not been laid out yet, so editing the existing params object is enough and
        // the new height applies at first layout.
        layoutParams.height = 100; // Establece la altura en píxeles

        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail screen stops the countdown only through the flag, so on return the
        // user resumes with the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie holds a whole number of seconds as text; text that is not a plain integer
        // makes parseInt throw while the view is being built.
        duration = Integer.parseInt(Time03Act.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer is needed because a timer that saw a flag has cancelled itself. For
                // example, if the last tick before a pause saw 12,340 ms left, the new timer runs
                // for 12,340 ms.
                long totalTime = timeRemaining;

                CountDownTimer resumedTimer = new CountDownTimer(totalTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador ha sido pausado o cancelado, detenlo
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                resumedTimer.start();

                // Both preferences default to true, so speech plays until the user turns it off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView pause = rootView.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag changes here; the running timer cancels on its next tick and
                // leaves timeRemaining at the value last shown.
                isPaused = true;

            }
        });


        ImageView left = rootView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set both isPaused and isCanceled to true to stop the current timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The left arrow speaks the pausa string joined to this exercise's name, while
                    // the right arrow and the finish path use the next exercise's name.
                    String extraText = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    String combinedText = extraText + text;
                    ttsManager.initQueue(combinedText);
                }

                loadFragment(new P5());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set both isPaused and isCanceled to true to stop the current timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String extraText = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    String combinedText = extraText + text;
                    ttsManager.initQueue(combinedText);
                }

                // P6 is also where onCountdownFinish goes, so skipping ahead lands in the same
                // place as a finished countdown, only without the whistle.
                loadFragment(new P6());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate the progress bar by 180 degrees

        textView = rootView.findViewById(R.id.timer);
        // Every listener above calls ttsManager, and clicks are only delivered after this method
        // returns, so creating it here comes soon enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //timer
        long totalTime = duration * 1000;

        // Starts the full-length countdown, computed just above as duration × 1000: timeSerie "30"
        // gives 30,000 ms, in 100 ms ticks.
        new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // progress is the share of time left in whole percent. With duration 30 the
                    // divisor is 300, so 15,000 ms left gives 50 and 299 ms left gives 0.
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador ha sido pausado o cancelado, detenlo
                    cancel();
                }
            }

            public void onFinish() {
                // Timer has finished, call onCountdownFinish
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible again; the countdown stays
        // stopped until continue is tapped.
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
        // Leaving the screen, whether for the detail activity or elsewhere, stops the countdown
        // through the same flag the pause button sets.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is cleared here because the last tick can leave it above zero: with duration 30,
        // 350 ms left still shows 1.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String extraText = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            String combinedText = extraText + text;
            ttsManager.initQueue(combinedText);
        }

        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // The transaction adds no back stack entry, so Back does not return to this exercise;
        // commit applies the replacement asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
