/*
 * Runs the rest countdown that precedes the exercise described by Dia28's 13-numbered fields, then
 * replaces itself with M13. It shows the upcoming title and GIF and counts Dia28.timePause seconds
 * down on a label and a progress bar. When the first timer ends it whistles and speaks the name,
 * each only if enabled in preferences. Every timer and button works through shared
 * isPaused/isCanceled flags and timeRemaining. Pausing, opening details or leaving the screen sets
 * isPaused so the timer cancels at its next tick, continue starts a new timer from the saved
 * remainder, and the arrows set both flags and load M12 or M13 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.w.M13;

public class P13 extends Fragment {

    // Initialisation
    private ProgressBar progressBar;
    /**
     * Timer label, set to whole seconds left on each tick that runs.
     */
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, used for both the total milliseconds and the progress divisor.
     */
    private int duration;
    /**
     * Checked by each tick of either timer; a set flag makes that timer cancel itself, and only
     * continue resets them.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last running tick; continue uses it as the resumed timer's length,
     * and it is 0 before any tick.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Nomber des Workuout
        ejercicio0Name = Dia28.ejercicio12;
        // The unnumbered line above stores the previous exercise's name (Dia28.ejercicio12), which
        // only the left arrow announces.
        ejercicioName = Dia28.ejercicio13;
        ejercicioDesc = Dia28.desc13;
        ejercicioGif = Dia28.gif13;
        ejercicioVideo = Dia28.video13;

        TextView tituloDia = (TextView) view.findViewById(R.id.titulo);
        tituloDia.setText(ejercicioName);

        // Gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the GIF request to this fragment's lifecycle.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Ejercicio
        ImageView ejercicio13 = (ImageView) view.findViewById(R.id.ejer13);
        ejercicio13.setImageResource(R.drawable.ic_ejercicios);
        ejercicio13.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height of 100 raw pixels, applied before the view is first laid out, so no extra layout
        // request is needed.
        ejercicio13.getLayoutParams().height = 100;

        // Final locals the info listener captures for the detail screen's extras.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif,v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details halts the GIF and the countdown; the user has to press continue
                // after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);

                startActivity(i);
            }
        });

        // Message des texte
        TextView textpausa = (TextView) view.findViewById(R.id.textPausa);
        textpausa.setText(R.string.preparate);

        // Initialisation des time
        sharedPref  = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be an integer string or parseInt throws; the total below is duration * 1000,
        // computed in int, so 45 seconds becomes 45000 ms.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so it empties toward the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Initialisation add voice text
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Durantie
        final long milliseconds = duration * 1000;
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels; timeRemaining
                // keeps the value from the last tick that ran.
                isPaused = true;
                // With no stored "voz" value the default true applies, so the spoken cue plays.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Previous exercise button
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled makes the timer cancel itself on its next tick instead of updating
                // this screen after it is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Returns to the previous exercise, M12, speaking its name first.
                loadFragment(new M12());
            }
        });

        // Weitermachen button
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Ends the pause early and opens M13, the exercise this pause leads into.
                loadFragment(new M13());
            }
        });

        // Continuieren button
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are cleared only after the speech call and GIF restart, but before the
                // timer starts, so its ticks run.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder: stopped at 9800 ms, the new timer lasts 9800
                // ms and first shows 9.
                final long millisecondos = timeRemaining;
                new CountDownTimer(millisecondos, 100) { // adjust milliseconds here
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Calculate remaining time and then % do, so plate bien
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the full pause as a percentage: duration 20 gives
                            // a divisor of 200, so 10000 ms left shows 50 and 20000 shows 100.
                            int millisUntilFinishedPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(millisUntilFinishedPercentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancel on the first tick after a pause or arrow press; a later
                            // continue always creates a new timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that ran after a resume goes to M13 without whistle or voice,
                        // unlike the first timer's finish.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        /**
         *  Countdown timer
         */
        new CountDownTimer(milliseconds, 100) { // adjust milliseconds here
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks only change the label, bar and timeRemaining while neither flag is set.
                if (!isPaused && !isCanceled) {
                    // Calculate remaining time and then % do, so plate bien
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int millisUntilFinishedPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(millisUntilFinishedPercentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // "pito" defaults to true if never stored, so the whistle is on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Sets the bar to zero before the switch, whatever value the last tick left.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a pause set in onPause still holds the countdown until continue
        // is pressed.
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
        // Stops the countdown when the screen is left; continue picks it up again from
        // timeRemaining.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment for getActivity(); the replacement takes the place of what is
        // in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
