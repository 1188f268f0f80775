/*
 * Runs one timed exercise of the Dia13 plan, taking the name, description, GIF, video and series
 * length from static fields of Dia13 and counting that length down while the GIF plays. The
 * isPaused and isCanceled flags are shared by the click listeners, lifecycle callbacks and timers.
 * A running timer checks them on every 100 ms tick and cancels itself once either is set, leaving
 * the last seen time in timeRemaining. The continue button starts a fresh timer from that saved
 * time. Whistle and spoken cues follow the "pito" and "voz" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.pause.ExercisePauseFragment14;

/**
 * Timed exercise screen for the thirteenth entry of Dia13; on finish or right arrow it moves to
 * ExercisePauseFragment14, on left arrow it reopens P13.
 */
public class M13 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds, parsed from Dia13.timeSerie; it scales both the initial timer and
     * the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause; a timer sees it only on its next
     * tick, so counting stops within about 100 ms rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by continue; either flag alone is enough to make a
     * ticking timer cancel itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear; it stays 0 until the
     * first tick.
     */
    private long timeRemaining = 0;
    /**
     * Filled in onCreateView from Dia13's thirteenth entries; ejercicioNext comes from the
     * fourteenth and is used only for the spoken cue.
     */
    String ejercicio, desc, gif, video,  ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Ejercicio
        ejercicio = Dia13.ejercicio13;
        desc = Dia13.desc13;
        gif = Dia13.gif13;
        video = Dia13.video13;

        String titulo = ejercicio;

        // The next exercise's name is spoken after the pausa string when the timer ends or the
        // right arrow is tapped.
        ejercicioNext = Dia13.ejercicio14;

        TextView textViewJobCategory = view.findViewById(R.id.titulo);
        textViewJobCategory.setText(titulo);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads whatever source gif holds into the view; playback is started in onStart and
        // stopped on pause, info or stop.
        Glide.with(this).load(gif).into(gifImageView);

        // Para la info del ejercicio
        String finalDesc = desc;
        // Local copies captured by the info listener, so it sends the values read at creation even
        // if the fields change later.
        String finalGif = gif;
        String finalVideo = video;

        ImageView img1 = view.findViewById(R.id.ejer13);
        img1.setImageResource(R.drawable.ic_tool_8);
        //Set height of imageView
        int Height = 100;
        int finalHeight1 = Height;
        // LayoutParams height is in pixels, so the icon is fixed at 100 px whatever the screen
        // density; no relayout is needed because the view is not laid out yet.
        img1.getLayoutParams().height = finalHeight1;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the countdown cancels
        // itself on its next tick and stays stopped until continue is tapped.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Cambiar el tiempo de ejercicios
        duration = Integer.parseInt(Dia13.timeSerie);
        ImageView continuarImg = view.findViewById(R.id.continuar);


        // Resumes by starting a new timer for timeRemaining milliseconds instead of the full
        // duration; the paused timer has cancelled itself through the flags.
        continuarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the canceled state when continuar is clicked
                long remainingDuration = timeRemaining; // Usar el tiempo restante en lugar de la duración completa
                new CountDownTimer(remainingDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check if the timer should continue
                            // Whole seconds left, truncated: 14999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the milliseconds per percent, so this gives the
                            // percentage of time left: with duration 30, 15000 ms left gives 15000
                            // / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // Cancel the timer if paused or a left/right button was clicked
                            this.cancel();
                        }
                    }


                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Code executed when the button is clicked after pause
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView pausarImage = view.findViewById(R.id.pausa);
        pausarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Code executed when the button is clicked
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                // Only isPaused is set here; continue clears both flags either way.
                isPaused = true;
            }
        });

        ImageView atrs = view.findViewById(R.id.left);
        atrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the screen is replaced, so the running timer stops
                // updating and cancels itself on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The cue is the pausa string followed directly by the current exercise name,
                    // with no separator added here.
                    String curr = pausa + ejer;
                    ttsManager.initQueue(curr);
                }
                // Left replaces this screen in content_main with P13.
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        ImageView fwr = view.findViewById(R.id.right);
        fwr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    String curr = pausa + ejer;
                    ttsManager.initQueue(curr);
                }
                // Right skips the rest of the countdown and opens the same pause screen that
                // onCountdownFinish opens.
                Fragment fragment = new ExercisePauseFragment14();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so the falling progress value drains from the
        // opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the timer starts, so it exists by the time any tap or timer callback uses
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 becomes 30000; each 100 ms tick refreshes the label,
        // the bar and timeRemaining.
        long durationInMillis = duration * 1000;
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check if the timer should continue
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Cancel the timer if paused or a left/right button was clicked
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF when the fragment becomes visible again, for example after
        // returning from the detail screen; the countdown stays paused until continue.
        super.onStart();
        // Start the GIF animation when the fragment starts
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation if the fragment is stopped
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation if the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the screen sets isPaused, so the countdown cancels itself and does not restart
        // on its own when the screen returns.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, plays the whistle if "pito" allows, speaks pausa plus the next exercise
        // if "voz" allows, then opens the fourteenth pause screen.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            String curr = pausa + ejer;
            ttsManager.initQueue(curr);
        }
        Fragment fragment = new ExercisePauseFragment14();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in content_main without adding to the back stack, so system Back
        // does not undo this step; it must run while the fragment is attached, as getActivity() is
        // dereferenced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
