/*
 * Runs the rest countdown before the third exercise of Dia08, taking the exercise data and pause
 * length from static fields of Dia08. onCreateView wires the buttons and starts a CountDownTimer
 * that ticks every 100 ms; each tick updates the seconds label and bar and stores timeRemaining.
 * Pause, info, navigation and onPause all stop the countdown only by setting isPaused or
 * isCanceled, which the running timer checks on its next tick. Continuing builds a new timer from
 * timeRemaining. The countdown ends by replacing content_main with M3; the left button returns to
 * M2 and the right one skips ahead to M3.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w.M3;

public class PauseExercise3Fragment extends Fragment {
    /**
     * ejercicio0Name is the second exercise's name, announced when going back with the left
     * button; the rest describe the third exercise.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds from Dia08.timePause, used both for the total time and as the
     * percentage divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Shared with every timer instance; either flag being true makes the current timer cancel
     * itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each uncancelled tick, so it holds the milliseconds the continue button resumes
     * from.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio02;
        ejercicioName = Dia08.ejercicio03;
        ejercicioDesc = Dia08.desc03;
        ejercicioGif = Dia08.gif03;
        ejercicioVideo = Dia08.video03;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = v.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the third indicator icon with a red tint and sets its layout height to 100
        // px.
        ejer.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Captured by the info listener and passed to DetailActCls as the "titulo", "desc", "gif"
        // and "video" extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout l = v.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is paused before the detail screen opens and stays paused until
                // continuar is pressed.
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
        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException while the
        // view is created.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar empty toward the other side.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: 20 s becomes 20000 ms for the first timer.
        long total = duration * 1000;

        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken cues depend on the "voz" preference, which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ((ImageView) v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags first keeps the still-running timer from reaching onFinish
                // and replacing the new fragment with M3.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Returns to M2 and speaks the second exercise's name.
                Fragment fragment = new M2();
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

                // Skips the remaining pause and opens M3 directly.
                Fragment fragment = new M3();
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

                // Resumes from timeRemaining; since the percentage still divides by the full
                // duration, the bar continues from the fill it had when paused.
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

                    // Finishing after a resume goes to M3 without the whistle or the spoken name
                    // used by the first timer.
                    public void onFinish() {
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Started once per view creation and held by no field, so a pause can stop it only through
        // the flag check in onTick.
        new CountDownTimer(total, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share of the full pause in percent: with duration 20 and 5000 ms
                    // left, 5000 / 200 = 25.
                    int perct = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(perct);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle depends on the "pito" preference, default true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Only the animation restarts here; a countdown paused in onPause waits for the continue
        // button.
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
        // Marks the countdown paused so the running timer cancels on its next tick while the
        // fragment is not in front.
        isPaused = true;
    }

    /**
     * Needs an attached fragment, since getActivity() is dereferenced directly; the new fragment
     * replaces whatever is in content_main.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
