/*
 * Shows the rest countdown before the fifth exercise of this day, then moves on to the exercise
 * screen M5. When the view is created, the exercise fields are copied from Dia18, and a 100 ms
 * CountDownTimer starts driving the seconds label and a reversed progress bar. The shared isPaused
 * and isCanceled flags let the pause button, the info panel, the skip buttons and onPause stop
 * whichever timer is running at its next tick. timeRemaining carries the last shown value into the
 * new timer that the continue button creates. The voice and whistle cues depend on the "voz" and
 * "pito" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the previous exercise, spoken when the user steps back to M4.
     */
    String ejercicio0Name;

    /**
     * Checked by every timer tick; once true, the timer cancels itself instead of updating the
     * screen.
     */
    private boolean isPaused = false;
    /**
     * Raised by the skip buttons before they replace this fragment, and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Stays 0 until a timer has ticked unpaused, and afterwards holds the last remaining
     * milliseconds shown.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 04 precedes this rest and exercise 05 follows it; the title, description, GIF
        // and video all belong to 05.
        ejercicio0Name = Dia18.ejercicio04;
        ejercicioName = Dia18.ejercicio05;
        ejercicioDesc = Dia18.desc05;
        ejercicioGif = Dia18.gif05;
        ejercicioVideo = Dia18.video05;

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer5);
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
        // Tapping the info panel pauses the countdown and opens the detail screen with the four
        // values captured above. Returning does not restart the timer.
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
        // The rest length is stored as text in whole seconds. A value that is not a plain integer
        // makes parseInt throw.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The half-turn flips the bar's direction so it drains from the other side.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20-second rest gives 20000 ms for the first timer.
        long durationMilliSeconds = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        // Stops the GIF and flags the pause. The countdown itself ends on the next 100 ms tick,
        // which keeps timeRemaining at the value still on screen.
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
        // Canceling first stops the old timer's ticks once this fragment is replaced. The previous
        // exercise is announced before returning to M4.
        left.setOnClickListener(v1 -> {
            isPaused = true;
            isCanceled = true;
            // Voz
            if (sharedPref.getBoolean("voz", true)) {
                String name = ejercicio0Name;
                ttsManager.initQueue(name);
            }
            loadFragment(new M4());
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Announces the upcoming exercise and loads M5 at once, cutting the rest short.
        right.setOnClickListener(v1 -> {
            isPaused = true;
            isCanceled = true;
            // Voz
            if (sharedPref.getBoolean("voz", true)) {
                String name = ejercicioName;
                ttsManager.initQueue(name);
            }
            loadFragment(new M5());
        });

        // One tap da un start inmediato
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resumes from timeRemaining, not the full duration: a 20-second rest paused at 7 s
        // continues from 7 s.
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
                        // Progress is a percentage of the full rest. With 20 s, durationMillis /
                        // 100 is 200 ms per percent, so 7000 ms left shows 35.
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
                    // Unlike the first timer, a resumed one moves on to M5 with no whistle and no
                    // spoken name.
                    loadFragment(new M5());
                }
            }.start();
        });

        // Create a new CountDownTimer
        new CountDownTimer(durationMilliSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Runs from the full duration as soon as the view is built, using the same
                // pause-and-cancel check as the resumed timer.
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
                    // Each cue is played unless its preference is turned off; both preferences
                    // default to true.
                    SoundPool.playWhistle(getContext());
                }

                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Reset the progress bar
                progressBar.setProgress(0);

                // The exercise screen for the fifth exercise replaces this rest screen.
                loadFragment(new M5());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation follows visibility, starting here and stopping in onStop.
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
        // Marks the countdown as paused when the fragment loses focus. onStart only restarts the
        // animation, so continue is the only way to resume the timer.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main in the host activity. getActivity() must return the
        // attached activity here, or the call fails.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
