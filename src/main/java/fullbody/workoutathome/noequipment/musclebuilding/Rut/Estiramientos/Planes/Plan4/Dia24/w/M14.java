/*
 * Drives the fourteenth exercise of this day. It takes the title, description, animation and video
 * from Dia24 statics and times the set for Dia24.timeSerie seconds. Two timers run the same tick
 * logic: the first starts in onCreateView, and each continuar press starts another from
 * timeRemaining. They share the pause flags, which any click or onPause can set to make the live
 * timer cancel itself on its next tick. Finishing or the right arrow leads to P15, and the left
 * arrow to P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.p.P15;

public class M14 extends Fragment {

    String ejercicio, desc, gif, video;

    /**
     * Name of exercise fifteen; used only for the spoken "next" prompt.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fields are filled from the fourteenth set of Dia24 statics when the view is created, not
        // at construction.
        ejercicio = Dia24.ejercicio14;
        desc = Dia24.desc14;
        gif = Dia24.gif14;
        video = Dia24.video14;


        ejercicioNext = Dia24.ejercicio15;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        // Glide loads the gif address into this view; its animation is then toggled by lifecycle
        // and button handlers.
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info listener and placed into the detail Intent.
        String finalTitulo = ejercicio,
                finalDesc = desc,
                finalGif = gif,
                finalVideo = video;

        ImageView ejerImage = view.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // A raw pixel value; it does not scale with density.
        ejerImage.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen leaves the countdown paused; returning does not restart it.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitulo);
                i.putExtra("desc", finalDesc);
                i.putExtra("gif", finalGif);
                i.putExtra("video", finalVideo);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the timer duration in seconds from Dia24.timeSerie.
        int timeInSeconds = Integer.parseInt(Dia24.timeSerie);
        // Whole seconds; also the base of the progress percentage.
        duration = timeInSeconds;

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Clearing the flags first is required, since the new timer checks them on every
                // tick.
                isPaused = false;
                isCanceled = false; // Reset the cancel flag
                // Resumes with the milliseconds saved by the last unpaused tick; a paused timer
                // stops writing this value.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // A set flag stops this timer from its own tick, so the handlers never
                        // need a reference to it.
                        if (isPaused || isCanceled) {
                            // If paused or canceled, cancel the timer
                            cancel();
                        } else {

                            // Update the countdown number
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken after the timer is started, so speech setup does not delay the count.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The bar and the number freeze at the last tick's values while paused.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled along with isPaused stops the running timer before the screen
                // changes.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // Appends this exercise's name to the pausa text.
                    texto += ejercicio;
                    ttsManager.initQueue(texto);
                }
                // Backward leads to P14; forward and the finish path lead to P15.
                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Cancel the timer
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    texto += ejercicioNext;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);

        // Set the progress bar to start at the top
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Any click handler that speaks runs later than this, so ttsManager is set by then.
        ttsManager = new TTSManager(); // Initialize TTSManager
        ttsManager.init(getContext()); // Pass the context to initialize TTS engine

        long timeInSeconds1 = duration;
        // Lasts duration * 1000 ms, e.g. 20 s gives 20000 ms, using long arithmetic because
        // timeInSeconds1 is a long.
        new CountDownTimer((timeInSeconds1 * 1000), 100) {
            public void onTick(long millisUntilFinished) {
                // Same checks as the resume timer; keeping the two alike is what lets pause and
                // resume share timeRemaining.
                if (isPaused || isCanceled) {
                    // If paused or canceled, cancel the timer
                    cancel();
                } else {

                    // Update the countdown number
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }

        }.start();

        return view;
    }

    private GifImageView gifImageView;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pausa, info, both arrows and onPause; cleared only by continuar.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written only by unpaused ticks; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView has already assigned gifImageView by this point.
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
        // The count does not resume on its own after the fragment comes back to the foreground.
        isPaused = true;
    }

    /**
     * Resets the bar, whistles unless pito is saved as false, speaks the next title if voz allows,
     * then shows P15.
     */
    private void onCountdownFinish() {

        // Reset the progress bar
        progressBar.setProgress(0);

        // Play the whistle if enabled
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());


        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            texto += ejercicioNext;
            ttsManager.initQueue(texto);
        }
        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment because getActivity() is dereferenced; the transaction is
        // committed without a back-stack entry.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
