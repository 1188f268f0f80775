/*
 * Shows the rest countdown before the fourth exercise of this day, then moves on to the exercise
 * screen M4. The exercise data is read from static fields of Dia18 when the view is built. A
 * CountDownTimer ticking every 100 ms updates the seconds label and a reversed progress bar. The
 * pause button, the info panel and onPause set the shared isPaused flag, so the running timer
 * cancels itself on its next tick while timeRemaining keeps the last value, and the continue
 * button starts a new timer from that value. The left and right buttons jump to M3 or M4, and the
 * voice and whistle cues follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the previous exercise, spoken when the user steps back to M3.
     */
    String ejercicio0Name;

    /**
     * Set by pause, info, the skip buttons and onPause; each running timer checks it on every tick
     * and cancels itself once it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip buttons, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Starts at 0 and is updated only while a timer ticks unpaused, so it always holds the last
     * value shown on screen.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 03 comes before this rest; exercise 04 follows it and is the one named,
        // described and animated here.
        ejercicio0Name = Dia18.ejercicio03;
        ejercicioName = Dia18.ejercicio04;
        ejercicioDesc = Dia18.desc04;
        ejercicioGif = Dia18.gif04;
        ejercicioVideo = Dia18.video04;

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        // The local copies above are captured by the listener. Opening the details pauses the
        // countdown, and nothing resumes it on return except the continue button.
        LinearLayout detail = rootView.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause holds a whole number of seconds as text; parseInt throws NumberFormatException
        // if it is not a plain integer.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        // One speech helper per view; every initQueue call below speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converted to milliseconds for the timer, so for example 30 seconds becomes 30000.
        long durationMilliSeconds = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        // Only raises the flag. The running timer sees it on its next tick and cancels, which
        // leaves timeRemaining at the last value shown.
        pause.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            isPaused = true;

            // Voz
            if (sharedPref.getBoolean("voz", true)) {
                String phrase = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(phrase);
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Flags the timer as canceled before replacing this fragment, so its pending ticks stop
        // updating the old views. It then speaks the previous exercise and returns to M3.
        left.setOnClickListener(v1 -> {
            isPaused = true;
            isCanceled = true;
            // Voz
            if (sharedPref.getBoolean("voz", true)) {
                String name = ejercicio0Name;
                ttsManager.initQueue(name);
            }
            loadFragment(new M3());
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Same as the left button, but it announces the upcoming exercise and skips the rest of
        // the pause by going straight to M4.
        right.setOnClickListener(v1 -> {
            isPaused = true;
            isCanceled = true;
            // Voz
            if (sharedPref.getBoolean("voz", true)) {
                String name = ejercicioName;
                ttsManager.initQueue(name);
            }
            loadFragment(new M4());
        });

        // One tap da un start inmediato
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining rather than the full
        // duration. A 30-second rest paused at 12 s therefore resumes at 12 s.
        continuar.setOnClickListener(view -> {

            // Voz
            if (sharedPref.getBoolean("voz", true)) {
                String phrase = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(phrase);
            }

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Update the TextView to show the time remaining in seconds
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Get the duration of the timer when it was started
                        int durationMillis = duration * 1000;

                        // Update the ProgressBar to show the remaining time as a percentage
                        int progress = (int) (millisUntilFinished / (durationMillis / 100));
                        // durationMillis / 100 is the number of milliseconds per percent. With 30
                        // s that is 300, so 15000 ms left gives 50, and the bar runs from 100 down
                        // to 0.
                        progressBar.setProgress(progress);

                        // Store the remaining time so the timer can be resumed
                        timeRemaining = millisUntilFinished;
                    } else {
                        // The timer is paused or canceled, so cancel the timer
                        cancel();

                    }
                }

                @Override
                public void onFinish() {
                    // A resumed timer goes straight to M4, without the whistle or the spoken name
                    // that the first timer plays.
                    loadFragment(new M4());
                }
            }.start();
        });

        // Create a new CountDownTimer
        new CountDownTimer(durationMilliSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same tick logic as the resumed timer. This first run starts from the full rest
                // duration as soon as the view is created.
                if (!isPaused && !isCanceled) {
                    // Update the TextView to show the time remaining in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Get the duration of the timer when it was started
                    int durationMillis = duration * 1000;

                    // Update the ProgressBar to show the remaining time as a percentage
                    int progress = (int) (millisUntilFinished / (durationMillis / 100));
                    progressBar.setProgress(progress);

                    // Store the remaining time so the timer can be resumed
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer is paused or canceled, so cancel the timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The timer has finished

                // Pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and the spoken name are each skipped when their preference is
                    // false; both default to on.
                    SoundPool.playWhistle(getContext());
                }

                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Reset the progress bar
                progressBar.setProgress(0);

                loadFragment(new M4());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is visible, and onStop halts it again.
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
        // Leaving the screen also pauses the countdown, and onStart restarts only the animation,
        // so the timer resumes only through the continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment inside the host activity's content_main container. getActivity() must
        // be non-null, so this expects the fragment to still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
