/*
 * Shows one timed exercise with its title, an animated GIF and a countdown, then hands over to P6
 * when the time runs out. onCreateView takes the exercise texts from static fields of Dia01,
 * registers the button listeners and starts the first countdown. All countdowns share isPaused,
 * isCanceled and timeRemaining: each tick checks the flags and cancels the timer when either is
 * set, and otherwise saves the remaining time. Because pause, info, onPause and the arrows only
 * raise flags, the continue button resumes by starting a new timer from timeRemaining. Spoken
 * prompts follow the "voz" preference and the end whistle follows "pito", both defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.p.P6;

public class M5 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Exercise length in seconds from Dia01.timeSerie; duration * 10 is the divisor that maps
     * remaining milliseconds onto 0–100.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, onPause and both arrows and cleared only by continue; any timer still
     * running cancels itself on its next tick while this or isCanceled is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Flag to indicate if the timer has been canceled
    private long timeRemaining = 0; // Store the remaining time when paused
    /**
     * Copied from Dia01 when the view is created; ejercicio is spoken by the left arrow, and
     * ejercicioNext by the right arrow and the finish step.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Fixed to the fifth set of Dia01 fields.
        ejercicio = Dia01.ejercicio05;
        desc = Dia01.desc05;
        gif = Dia01.gif05;
        video = Dia01.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // The sixth name is the one announced before P6 is loaded.
        ejercicioNext = Dia01.ejercicio06;


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills gifImageView from the gif value; the animation is then started and stopped
        // through the view by the lifecycle methods and buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies captured by the anonymous info listener.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer5 = view.findViewById(R.id.ejer5);

        // Establecer una imagen
        ejer5.setImageResource(R.drawable.ic_tool_8);

        // cambiar el tamaño de la imagen
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        // Sets the height in the existing LayoutParams object to 100 raw pixels.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the exercise; timeRemaining still holds the last tick's
                // value for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailActivity = new Intent(getContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", title);
                detailActivity.putExtra("desc", description);
                detailActivity.putExtra("gif", gifUrl);
                detailActivity.putExtra("video", videoUrl);
                startActivity(detailActivity);
            }
        });

        // Supplies the "voz" and "pito" switches; a missing key counts as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerie = Dia01.timeSerie;
        // parseInt throws NumberFormatException on a non-numeric timeSerie, which aborts view
        // creation.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the isCanceled flag
                // Restart the timer if it was paused
                long timeRemaining = M5.this.timeRemaining;
                // A fresh timer is needed because a paused one has already cancelled itself. For
                // example, after a pause at 8,300 ms left, this timer counts down from 8,300.
                new CountDownTimer(timeRemaining, 100) {
                    // Código para actualizar el temporizador
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer if it is paused or canceled
                        } else {
                            // Code to update the timer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 5,000 ms left gives 25 and
                            // the full 20,000 ms gives 100; the fraction is dropped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saves the remainder on every live tick so that a later pause resumes
                            // from it.
                            M5.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    // Same end-of-exercise step as the first timer.
                    public void onFinish() {
                        // Call a separate method to update the UI
                        onCountdownFinish();
                    }
                }.start();
                // ttsManager is assigned later in onCreateView, before any click can occur.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                // Only the flag changes here; the timer stops at its next tick with timeRemaining
                // at its last value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels and cannot run onCountdownFinish
                // after this fragment is replaced by P5.
                isCanceled = true; // Set isCanceled flag to true
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String speech = pausa + ejercicio;
                    ttsManager.initQueue(speech);
                }
                loadFragment(new P5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set isCanceled flag to true
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces the following exercise and loads P6, the same target as the finish
                    // step.
                    String speech = pausa + ejercicioNext;
                    ttsManager.initQueue(speech);
                }
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Set up after the listeners are registered, since they use it only on click.
        ttsManager.init(getContext());
        // Seconds to milliseconds: for example, 20 becomes 20,000.
        long timern = duration * 1000;
        // The first countdown starts immediately with 100 ms ticks and shares its flags and fields
        // with the timer started by continue.
        new CountDownTimer(timern, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if it is paused or canceled
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update timeRemaining
                }
            }

            public void onFinish() {
                // Call a separate method to update the UI
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation starts on onStart and stops on onStop and onPause.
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
        // Stops the timer through the flag; nothing restarts it on resume, so continue has to be
        // pressed.
        isPaused = true;
    }

    /**
     * Zeroes the bar, whistles if "pito" is on, speaks the next exercise if "voz" is on, and then
     * replaces this fragment with P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String speech = pausa + ejercicioNext;
            ttsManager.initQueue(speech);
        }

        loadFragment(new P6());

    }

    /**
     * Swaps the given fragment into content_main and commits; this needs an attached fragment, so
     * that getActivity() is not null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
