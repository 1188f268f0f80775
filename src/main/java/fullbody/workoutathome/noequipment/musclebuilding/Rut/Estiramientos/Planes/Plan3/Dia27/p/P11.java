/*
 * Runs the timed rest screen shown before the eleventh exercise of day 27. It reads that
 * exercise's name, description, GIF and video from static fields of Dia27, counts down
 * Dia27.timePause seconds and then replaces itself with M11. The countdown timers and the pause,
 * continue, back, skip and info buttons share three fields. isPaused and isCanceled are checked by
 * any running timer on every 100 ms tick, and timeRemaining is updated on each tick so continue
 * can start a fresh timer from where the last one stopped. Lifecycle callbacks only drive the GIF
 * animation and raise the pause flag.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M11;

public class P11 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia27.timePause; it is also the base of the
     * progress divisor.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, back, skip and onPause; a timer that sees it true cancels itself on
     * its next tick, so stopping lags by up to 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; continue uses it as the length
     * of the replacement timer.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this rest (Dia27.ejercicio10), spoken when the back button is
     * used.
     */
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data comes from static Dia27 fields, so they must already be filled before
        // this view is built.
        ejercicio0Name = Dia27.ejercicio10;
        ejercicioName = Dia27.ejercicio11;
        ejercicioDesc = Dia27.desc11;
        ejercicioGif = Dia27.gif11;
        ejercicioVideo = Dia27.video11;

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Use Glide to load the GIF
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the eleventh slot of the exercise row: the generic exercise icon tinted dark red
        // with a fixed height of 100 pixels.
        ImageView preload11 = rootView.findViewById(R.id.ejer11);
        preload11.setImageResource(R.drawable.ic_ejercicios);
        preload11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        preload11.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout links = rootView.findViewById(R.id.info);
        // Opening the details pauses the countdown and GIF; on return the rest stays paused until
        // continue is pressed, since no callback restarts a timer.
        links.setOnClickListener(new View.OnClickListener() {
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

        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // "voz" (default true) gates every spoken prompt and "pito" (default true) gates the
        // whistle; both are read at click or finish time.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia27.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Mirrors the bar so it drains toward the opposite end as the progress value falls.
        progressBar.setRotation(180); // Rotate 180 degrees

        textView = rootView.findViewById(R.id.timer); // Initialize textView
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Total rest in milliseconds; a 20 s pause gives 20000.
        long duration0 = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only raises the flag; the running timer cancels itself on its next tick and
        // timeRemaining keeps the last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    String desText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(desText);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Returns to the previous exercise screen M10 and announces its name; both flags are
        // raised so the timer left behind stops at its next tick.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Set the flag to true to stop the CountDownTimer
                if (sharedPref.getBoolean("voz",true)){
                    String desText = ejercicio0Name;
                    ttsManager.initQueue(desText);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Skips the rest of the countdown and jumps to M11 without the whistle, announcing the
        // upcoming exercise.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Set the flag to true to stop the CountDownTimer
                if (sharedPref.getBoolean("voz",true)){
                    String desText = ejercicioName;
                    ttsManager.initQueue(desText);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resumes by starting a new timer from timeRemaining; the flags are cleared first so its
        // first tick is not cancelled.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)){
                    String desText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(desText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;  // Reset the flag
                // This local shadows the field, which is why the progress formula below reaches
                // the field as P11.this.duration.
                long duration = timeRemaining;
                CountDownTimer timer0 = new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {   // Check if isCanceled is true
                            cancel();
                        } else {
                            // Update progress bar and countdown text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining share of the full rest in percent: with a 20 s rest and
                            // 5000 ms left, 5000 / (20 * 10) = 25.
                            int progress = (int) (millisUntilFinished / (P11.this.duration * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish goes to M11 without the whistle or
                        // the spoken name.
                        loadFragment(new M11());
                    }
                };
                timer0.start();
            }
        });

        // Initial countdown, started as soon as the view is built; it drives the same text, bar
        // and timeRemaining as the continue timer.
        new CountDownTimer(duration0, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checked before any update so a stopped timer never overwrites the display; shown
                // seconds are truncated, so 1999 ms reads 1.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update progress bar and countdown text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // On a natural end: optional whistle, optional spoken name of the exercise about
                // to start, an empty bar, then M11.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    String desText = ejercicioName;
                    ttsManager.initQueue(desText);
                }
                progressBar.setProgress(0); // Update progress bar to 0 when countdown finishes
                loadFragment(new M11());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF when the fragment becomes visible again; the countdown is not
        // resumed here.
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground raises isPaused, so the running timer cancels on its next tick.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps whatever fills content_main for the given fragment; the fragment must be attached,
     * because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
