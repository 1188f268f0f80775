/*
 * Runs the timed rest screen that comes before the exercise stored in Dia02ActTime's 04 fields. It
 * shows that exercise's name and GIF, counts down Dia02ActTime.timePause seconds, and then puts a
 * new M4 into content_main. The isPaused, isCanceled and timeRemaining fields carry the countdown
 * state: the click handlers and onPause write them, and every timer tick reads them. Pausing only
 * sets a flag, and the continue button starts a fresh timer from timeRemaining. The left and right
 * buttons set both flags and load M3 or M4, announcing a name through TTS when the voz preference
 * is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the 03 exercise name, which is spoken only when the left button is
     * pressed. The other four fields describe the 04 exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by the pause, info and navigation handlers and by onPause, and only the
     * continue button clears it. isCanceled is set only by the navigation buttons.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Flag to track whether the timer is canceled
    /**
     * Milliseconds left at the last tick that ran unpaused. It stays 0 until the first tick
     * arrives.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These fields are read from Dia02ActTime's static fields once per view creation, so they
        // reflect whatever that class holds at that moment.
        ejercicio0Name = Dia02ActTime.ejercicio03;
        ejercicioName = Dia02ActTime.ejercicio04;
        ejercicioDesc = Dia02ActTime.desc04;
        ejercicioGif = Dia02ActTime.gif04;
        ejercicioVideo = Dia02ActTime.video04;

        TextView textEjercicio = view.findViewById(R.id.titulo);
        textEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image1 = view.findViewById(R.id.ejer4);
        image1.setImageResource(R.drawable.ic_ejercicios);
        image1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before the view is attached, so the first layout pass
        // already uses it.
        image1.getLayoutParams().height = 100;

        // These locals are effectively final copies, which lets the anonymous click listener below
        // capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout basicLayout = view.findViewById(R.id.info);
        basicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Detener el GIF
                gifImageView.stopAnimation();
                // The flag makes the running countdown cancel itself on its next tick, so the rest
                // time does not run out while the detail screen is open. It stays stopped until
                // continue is pressed.
                isPaused = true;
                // Iniciar la actividad de detalle
                Intent secondActivityIntent = new Intent(getContext(), DetailActCls.class);
                secondActivityIntent.putExtra("titulo", titu);
                secondActivityIntent.putExtra("desc", des);
                secondActivityIntent.putExtra("gif", g);
                secondActivityIntent.putExtra("video", v);
                startActivity(secondActivityIntent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value is in seconds. Integer.parseInt throws NumberFormatException if timePause is
        // not a plain integer string, which aborts view creation.
        duration = Integer.parseInt(Dia02ActTime.timePause); // Duration in seconds
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so as progress falls from 100 to 0 the filled
        // part drains toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms for the first timer.
        long timerDuration = duration * 1000;
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF al pausar
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer is still running until its next tick sees
                // the flag and cancels, so timeRemaining keeps the value from the last unpaused
                // tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stopsNapo = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stopsNapo);
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags sends any live timer's tick handler into its cancel branch
                // instead of updating the views of a fragment that is being replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerciciiso0 = ejercicio0Name;
                    ttsManager.initQueue(ejerciciiso0);
                }
                // The voice line is queued before the swap, so the announcement of the 03 name
                // plays as M3 is shown.
                loadFragment(new M3());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerciciiso = ejercicioName;
                    ttsManager.initQueue(ejerciciiso);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuarPausa = view.findViewById(R.id.continuar);
        continuarPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pausarNapo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausarNapo);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, because its tick handler
                // cancels on either flag.
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from the remaining time
                long timerDuration1 = timeRemaining;
                // The new timer starts from timeRemaining, not from the full duration. For
                // example, pausing at 6400 ms remaining resumes with a 6400 ms timer.
                new CountDownTimer(timerDuration1, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Show seconds remaining on TextView

                            // Calculate the progress of the progressBar based on the current time remaining
                            // and the total duration of the timer in milliseconds
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The divisor duration*10 turns milliseconds into a 0–100 percentage.
                            // For duration 10 the divisor is 100, so 7500 ms left gives progress
                            // 75.
                            progressBar.setProgress(progress);

                            // Remember the time remaining when the countdown is paused
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer if it is paused or canceled
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish moves straight to M4 without the
                        // whistle, the voice line or the reset of the bar to 0.
                        loadFragment(new M4());

                    }
                }.start();
            }
        });

        // This first countdown starts during view creation, before onStart, and runs for the full
        // timerDuration.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Show seconds remaining on TextView

                    // Calculate the progress of the progressBar based on the current time remaining
                    // and the total duration of the timer in milliseconds
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // At the start, 10000 ms / 100 gives 100, so the bar begins full and falls one
                    // point every 100 ms of countdown.
                    progressBar.setProgress(progress);

                    // Remember the time remaining when the countdown is paused
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer if it is paused or canceled
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both the pito whistle and the voz announcement default to on when the preference
                // has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    // Play the sound
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerciciiso = ejercicioName;
                    ttsManager.initQueue(ejerciciiso);
                }
                // Integer division in the tick leaves the bar at 1 or more on the last tick, so it
                // is set to 0 explicitly here.
                progressBar.setProgress(0); // Make sure the progressBar is 0 when finish
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // The GIF restarts whenever the fragment becomes visible, but the countdown is not resumed
        // here.
        super.onStart();
        // Iniciar el GIF cuando el fragmento es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF si el fragmento ya no lo es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF si el fragmento se pone en segundo plano
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown at its next tick. On return it stays paused
        // until continue is pressed.
        isPaused = true;
    }

    /**
     * Needs an attached activity, because it calls getActivity(). The new fragment replaces
     * whatever is in content_main, including this one.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
