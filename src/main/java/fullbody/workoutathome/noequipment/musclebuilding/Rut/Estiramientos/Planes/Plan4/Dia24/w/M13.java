/*
 * Runs one timed step of this day's routine: it shows the thirteenth exercise's title and
 * animation from static fields on Dia24, then counts down Dia24.timeSerie seconds on a text view
 * and a rotated progress bar. Pause and resume work through the shared isPaused/isCanceled flags
 * and timeRemaining. A click only flips a flag, the running timer cancels itself on its next tick,
 * and continuar starts a fresh timer from the last saved milliseconds. At the end of the count, or
 * on an arrow press, it may whistle and speak, then replaces itself in content_main with P13 or
 * P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.p.P14;

public class M13 extends Fragment {

    String ejercicio, desc, gif, video;

    /**
     * Title of the following exercise, spoken by the right arrow and when the countdown ends.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Every view looked up below must exist in this shared layout, or findViewById returns
        // null and the next call on it throws.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation, so later changes to these Dia24 statics do not reach a
        // screen already shown.
        ejercicio = Dia24.ejercicio13;
        desc = Dia24.desc13;
        gif = Dia24.gif13;
        video = Dia24.video13;

        ejercicioNext = Dia24.ejercicio14;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        // Kept in a field because onStart, onStop, onPause and the click handlers all start or
        // stop its animation.
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener sends these snapshots as Intent extras.
        String finalTitulo = ejercicio,
                finalDesc = desc,
                finalGif = gif,
                finalVideo = video;

        ImageView ejerImage = view.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so this is 100 px on every screen density.
        ejerImage.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the exercise: the timer sees isPaused on its
                // next tick and cancels, and only continuar resumes it.
                gifImageView.stopAnimation();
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
        // The parseInt above throws NumberFormatException if timeSerie is not a plain integer, so
        // view creation fails there.
        duration = timeInSeconds;

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                // Both flags are cleared before the new timer exists, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false; // Reset the cancel flag
                // Starts from timeRemaining, written by the last tick that ran unpaused, so the
                // count continues within one 100 ms tick of where it stopped.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // A pause takes effect here rather than where the flag is set, so the
                        // display can lag the click by up to one tick.
                        if (isPaused || isCanceled) {
                            // If paused or canceled, cancel the timer
                            cancel();
                        } else {

                            // Update the countdown number
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // ms / (duration * 10) equals ms * 100 / (duration * 1000), the
                            // percentage of the full time still left. With duration 30 and 15000
                            // ms left it is 15000 / 300 = 50, and integer division turns 299 ms
                            // into 0.
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Both timers finish through the same method, so ending after a resume behaves
                    // like ending uninterrupted.
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // The default of true keeps voice prompts on until the voz preference is saved as
                // false.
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
                // Only the flag changes; the running timer stops on its next tick and
                // timeRemaining keeps its last value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the old timer stop before this fragment is replaced; isCanceled
                // is cleared again only by continuar.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // Joined without a separator, so any spacing must come from the pausa string.
                    texto += ejercicio;
                    ttsManager.initQueue(texto);
                }
                // Backward goes to P13 and names this exercise; forward and the finish path go to
                // P14 and name the next one.
                loadFragment(new P13());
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
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);

        // Set the progress bar to start at the top
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners that use it, which is enough because they read ttsManager
        // only when clicked.
        ttsManager = new TTSManager(); // Initialize TTSManager
        ttsManager.init(getContext()); // Pass the context to initialize TTS engine

        long timeInSeconds1 = duration;
        // The first run starts as soon as the view is built: timeSerie "30" gives 30 * 1000 =
        // 30000 ms, computed in long because timeInSeconds1 is a long.
        new CountDownTimer((timeInSeconds1 * 1000), 100) {
            public void onTick(long millisUntilFinished) {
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
     * Milliseconds left as of the last unpaused tick; 0 until the first tick writes it.
     */
    private long timeRemaining = 0;

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so gifImageView is set; after a pause this restarts only the
        // animation, not the countdown.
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
        // Leaving the foreground pauses the count as well, so coming back needs a continuar press.
        isPaused = true;
    }

    /**
     * Reached once by each timer that runs to its end: the whistle plays unless pito is saved as
     * false, the next exercise is announced, and P14 takes over.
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
        loadFragment(new P14());
    }

    /**
     * Replaces whatever sits in content_main without adding to the back stack; getActivity() must
     * be non-null, so this needs the fragment attached, and commit() schedules the change rather
     * than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
