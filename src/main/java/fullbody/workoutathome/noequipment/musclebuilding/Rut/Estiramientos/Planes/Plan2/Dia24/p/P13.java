/*
 * Runs the rest countdown between Dia24 exercises 12 and 13. onCreateView shows exercise 13's name
 * and GIF in the pause layout and starts a timer with 100 ms ticks that writes the seconds left,
 * the bar progress and timeRemaining. The isPaused and isCanceled flags link all listeners and
 * timers: pause, info, the arrows and onPause set them, and any running timer cancels itself on
 * its next tick while one is set. Continue clears both and starts a new timer from timeRemaining.
 * A finishing timer or the right arrow calls loadFragment with M13, while the left arrow loads
 * ExerciseTimerFragment12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.exercise.ExerciseTimerFragment12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.w.M13;

/**
 * Rest screen shown before exercise 13 of Dia24. A countdown of Dia24.timePause seconds runs, then
 * the fragment is replaced by M13. The left arrow goes back to ExerciseTimerFragment12 and the
 * right arrow skips ahead
 * to M13.
 */
public class P13 extends Fragment {
    /**
     * Shows exercise 13's GIF. Its animation starts in onStart and on continue, and stops on
     * pause, info, onStop and onPause.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia24.timePause. It sets the first timer's span and the progress
     * divisor.
     */
    private int duration;
    /**
     * Speaks exercise names and the pause and continue cues, each gated on the "voz" preference.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons and reset by continue.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last remaining time recorded by an active tick, and is the span continue restarts
     * with. It is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is exercise 12's name, spoken when the left arrow returns to it.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio12;
        ejercicioName = Dia24.ejercicio13;
        ejercicioDesc = Dia24.desc13;
        ejercicioGif = Dia24.gif13;
        ejercicioVideo = Dia24.video13;

        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The GIF string from Dia24.gif13 is loaded by Glide in the background.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer13 icon in the shared layout with a red tint and a height of 100
        // pixels.
        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // The info listener captures these locals, so it sends the values read when the view was
        // created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Viewing details acts as a pause: the timer stops on its next tick and continue
                // must restart it.
                gifImageView.stopAnimation();
                isPaused = true;

                // The detail activity gets the exercise through the titulo, desc, gif and video
                // extras.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Supplies the "voz" and "pito" switches, each read with true as the default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException; "20" yields 20
        // seconds.
        duration = Integer.parseInt(Dia24.timePause);

        // Initialize the progress bar, text view, counter and TTS manager
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the side the bar fills from.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, 20 seconds becomes 20000 ms.
        final long millisInFuture = duration * 1000;

        ImageView playPause = view.findViewById(R.id.pausa);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag is enough: the next tick cancels the timer and leaves
                // timeRemaining for continue.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops this screen's timer on its next tick, so its finish
                // cannot also load M13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseTimerFragment12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The right arrow announces exercise 13 and skips the rest of the pause.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // With both flags down, the new timer's ticks update the screen. Earlier cancelled
                // timers remain stopped.
                isPaused = false;
                isCanceled = false;

                // Continue builds a new timer from the saved time; stopped at 8300 ms left, it
                // counts 8300 ms.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            // Actualiza el contador y el progreso de la barra de progreso

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // The value is the percent of the rest still to go, worked through in
                            // the first timer below.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante en la variable timeRemaining
                            timeRemaining = millisUntilFinished;
                        }else {
                            // When paused or cancelled, the timer stops itself here.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish goes straight to M13 without the whistle or the spoken name
                        // that the first timer's finish gives.
                        loadFragment(new M13());
                    }

                }.start();
            }
        });

        // Begins counting the full rest as soon as the view is created.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are truncated on display: 4700 ms left shows "4".
                if(!isPaused && !isCanceled){
                    // Actualiza el contador y el progreso de la barra de progreso

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // With duration 20 the divisor is 200, so 20000 ms gives 100, 10000 gives 50
                    // and 150 gives 0.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante en la variable timeRemaining
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" preference controls the end-of-rest whistle.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    // Speaks exercise 13's name as the screen switches.
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a paused countdown stays paused.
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
        // Stops the countdown through the flag when the fragment leaves the foreground, and
        // continue resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment frag){
        // Requires an attached fragment, since getActivity() returns null after detach.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Without addToBackStack, the back button does not bring this rest screen back.
        fragmentTransaction.replace(R.id.content_main, frag);
        fragmentTransaction.commit();
    }
}
