/*
 * Shows one timed HIIT exercise. It copies this exercise's name, description, gif and video, and
 * the next exercise's name, from static fields of Hiit03Act when the view is created, then starts
 * a countdown of timeSerie seconds. The timers and the buttons coordinate through isPaused,
 * isCanceled and timeRemaining. Buttons and lifecycle callbacks only set flags, a running timer
 * cancels itself when a tick sees them, and continue launches a new timer from the last saved
 * time. Finishing or pressing right may whistle and speak before swapping in a new P6, while
 * pressing left swaps in a new P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.Hiit03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.p.P6;

//Recuerda cambiar las vistas de ejer5

public class M5 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds, parsed from Hiit03Act.timeSerie; it is also the divisor base for
     * the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause button, the info panel and onPause, and cleared only by continue; timers
     * test it every tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when the left or right button leaves this exercise, so a running timer stops
     * instead of touching replaced views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last running tick, which continue resumes from; it is 0 before
     * any tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;


    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        ejercicio = Hiit03Act.ejercicio05;
        desc = Hiit03Act.desc05;
        gif = Hiit03Act.gif05;
        video = Hiit03Act.video05;
        ejercicioNext = Hiit03Act.ejercicio06;


        final TextView textViewEjercicio = rootView.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        // The info click listener captures these finals, fixing the values as they were at view
        // creation.
        final String titulo = ejercicio;
        final String description = desc;
        final String tutorial = gif;
        final String videoLink = video;

        ImageView imageView = rootView.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8); // Set the drawable resource ID
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The view's own params object is altered before its first layout, so the change takes
        // effect; the raw value's physical size depends on screen density.
        layoutParams.height = 100; // Set the desired height in pixels

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the countdown; the timer stops itself on its next tick
                // until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", tutorial);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        // "voz" controls speech and "pito" the whistle, each defaulting to true; they are looked
        // up at each use rather than stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // Initialize sharedPref
        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string, and
        // the view is then not created.
        duration = Integer.parseInt(Hiit03Act.timeSerie);


        // Get the continuar button
        ImageView continuarButton = rootView.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time, e.g. a pause at 21700 ms left gives a 21700 ms
                // timer; pressing continue before any tick gives 0 ms.
                final long totalTimeInMillis = timeRemaining;
                new CountDownTimer(totalTimeInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update timeRemaining
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Pause Button
        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only raises the flag; the timer keeps its last time in timeRemaining and
                // cancels on its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });

        // Left button
        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the old timer cancels instead of reaching onFinish and
                // navigating a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String instruction = ejercicio;
                    // The pausa string and the current exercise name are joined without a
                    // separator into one queued utterance.
                    ttsManager.initQueue(title + instruction);
                }
                loadFragment(new P5());
            }
        });

        // Right button
        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String instruction = ejercicioNext;
                    ttsManager.initQueue(title + instruction);
                }
                // This is the same destination as onCountdownFinish, so skipping and completing
                // both end on a new P6.
                loadFragment(new P6());
            }
        });

        textView = rootView.findViewById(R.id.timer);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate the ProgressBar 180 degrees


        // It is created after the listeners are attached, which works because they read the field
        // only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds, e.g. timeSerie "20" gives 20000 ms.
        final long totalTimeInMillis = duration * 1000;
        new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of the full duration left, as a percent: ms / (duration*10) equals
                    // ms*100 / (duration*1000); e.g. duration 20 with 5000 ms left gives 5000/200
                    // = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer ends itself here, so a pause or cancel takes effect at the next
                    // tick, not instantly.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif animation restarts; a countdown paused by onPause waits for continue.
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
        // Leaving the screen, e.g. for DetailActCls, pauses the countdown, and returning does not
        // resume it.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish: it zeroes the bar, may whistle and announce the next
     * exercise, then swaps in a new P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Set the ProgressBar to 0
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String title = getResources().getString(R.string.pausa);
            String instruction = ejercicioNext;
            ttsManager.initQueue(title + instruction);
        }
        loadFragment(new P6());
    }


    // Replaces the main content with the given fragment
    public void loadFragment(Fragment fragment) {
        // Puts the fragment into the host activity's content_main container; commit schedules the
        // swap rather than performing it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
