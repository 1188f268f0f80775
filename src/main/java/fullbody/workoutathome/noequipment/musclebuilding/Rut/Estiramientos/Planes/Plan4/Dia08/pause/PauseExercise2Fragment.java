/*
 * Runs the rest countdown shown before the second exercise of Dia08, reading the names,
 * description, gif, video and pause length from static fields of Dia08. onCreateView wires the
 * buttons and starts a CountDownTimer that ticks every 100 ms; each tick refreshes the seconds
 * label and progress bar and saves timeRemaining. Pausing works only through the shared isPaused
 * and isCanceled flags: a running timer cancels itself on its next tick once either is set. The
 * continue button starts a fresh timer from timeRemaining. When the countdown ends it replaces the
 * content_main container with M2, while the left and right buttons jump to ExerciseFragment or M2
 * at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.exercise.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w.M2;

public class PauseExercise2Fragment extends Fragment {
    /**
     * ejercicio0Name holds the earlier exercise's name, spoken when the left button goes back; the
     * other four describe the upcoming exercise.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia08.timePause; it is also the divisor that
     * turns the remaining milliseconds into a percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Every timer tick reads these flags; setting either one stops the running timer at its next
     * tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last uncancelled tick, so continuar resumes from where the
     * countdown stopped.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio01;
        ejercicioName = Dia08.ejercicio02;
        ejercicioDesc = Dia08.desc02;
        ejercicioGif = Dia08.gif02;
        ejercicioVideo = Dia08.video02;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = v.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints the second indicator icon red and sets its layout height to 100 px.
        ejer.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them as extras for the detail
        // screen.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout l = v.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown; it restarts only through the
                // continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite side as its progress falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a 30 s pause gives 30000 ms.
        long total = duration * 1000;

        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference, default true, gates every spoken cue in this screen.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ((ImageView) v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before navigating so the running timer cancels itself instead
                // of reaching onFinish and loading M2 again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Goes back to the exercise screen while announcing the earlier exercise's name.
                Fragment fragment = new ExerciseFragment();
                loadFragment(fragment);
            }
        });
        ((ImageView) v.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest of the pause and moves straight to M2.
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ((ImageView) v.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer starts at the saved timeRemaining, but its bar percentage still
                // divides by the full duration, so the bar resumes at the same fill.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int perct = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(perct);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, finishing after a resume plays no whistle and speaks
                    // no name before loading M2.
                    public void onFinish() {
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built; no reference to it is kept, so
        // only the flag check in onTick can stop it.
        new CountDownTimer(total, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the full pause still left: with duration 30 and 15000 ms
                    // remaining, 15000 / 300 = 50.
                    int perct = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(perct);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays only when the "pito" preference, default true, is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts only the gif animation; a countdown stopped by onPause is not resumed here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the same flag as the pause button.
        isPaused = true;
    }

    /**
     * getActivity() must be non-null, so this needs the fragment to still be attached when a
     * button or timer calls it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
