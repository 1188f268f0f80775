/*
 * Runs the fifteenth exercise, the last step of this day's sequence, with the same countdown,
 * pause and resume scheme as the earlier steps. The title and media come from Dia24 statics, and
 * the set lasts Dia24.timeSerie seconds. Both timers share the isPaused/isCanceled flags and
 * timeRemaining. There is no forward arrow here. When the count ends, the screen shows and speaks
 * the end text and then swaps in MFinal; the left arrow still goes back to P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * No next-exercise title is kept, since nothing follows this step.
     */
    String ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Taken from the fifteenth set of Dia24 statics each time the view is created.
        ejercicio = Dia24.ejercicio15;
        desc = Dia24.desc15;
        gif = Dia24.gif15;
        video = Dia24.video15;


        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Snapshots sent as extras when the info area is tapped.
        String finalTitulo = ejercicio,
                finalDesc = desc,
                finalGif = gif,
                finalVideo = video;

        ImageView ejerImage = view.findViewById(R.id.ejer15);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // Sets a pixel height, not a density-scaled value.
        ejerImage.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses the count until continuar is pressed.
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
        // Whole seconds. The parseInt above throws NumberFormatException on text that is not an
        // integer.
        duration = timeInSeconds;

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags before the new timer starts keeps its first tick from
                // cancelling it.
                isCanceled = false; // Reset the cancel flag
                // Continues from timeRemaining, the milliseconds recorded by the last tick that
                // ran unpaused.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Pauses take effect on the following tick, up to 100 ms after the click.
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

                // Voice stays on unless the voz preference is saved as false.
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
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stops the running timer before moving back to P15.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // This exercise's title is appended directly to the pausa text.
                    texto += ejercicio;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden because this is the final step; ending the count is the only way forward.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);

        // Set the progress bar to start at the top
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager(); // Initialize TTSManager
        // Built before any click or finish can call initQueue on it.
        ttsManager.init(getContext()); // Pass the context to initialize TTS engine

        long timeInSeconds1 = duration;
        // The first countdown starts immediately, e.g. 40 s gives 40000 ms, using long arithmetic.
        new CountDownTimer((timeInSeconds1 * 1000), 100) {
            public void onTick(long millisUntilFinished) {
                // Mirrors the resume timer; both write the shared timeRemaining.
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
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Zero until the first unpaused tick records a value.
     */
    private long timeRemaining = 0;

    @Override
    public void onStart() {
        super.onStart();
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
        // A paused count stays paused after the fragment returns.
        isPaused = true;
    }

    /**
     * Runs at the end of whichever timer reaches zero, so it completes the whole day rather than
     * one step.
     */
    private void onCountdownFinish() {
        // Reset the progress bar and timer text
        progressBar.setProgress(0);
        // Also stops the animation before the replacement, so the last frame stays still.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Play the whistle if enabled
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());


        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the end string instead of a next title, since no exercise follows.
            String texto = getResources().getString(R.string.end);
            ttsManager.initQueue(texto);
        }
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // The commit is scheduled without a back-stack entry and needs getActivity() to be
        // non-null.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
