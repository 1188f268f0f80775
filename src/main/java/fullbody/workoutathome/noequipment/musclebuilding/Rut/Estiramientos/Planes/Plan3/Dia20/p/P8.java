/*
 * Runs a timed rest screen before the exercise held in Dia20's ejercicio08, desc08, gif08 and
 * video08 fields, then hands over to the M8 fragment. onCreateView fills the view, wires the
 * buttons and starts a countdown of Dia20.timePause seconds that drives the timer text and
 * progress bar. The click listeners and every timer share isPaused, isCanceled and timeRemaining.
 * Pause, skip, info and onPause set the flags, a running timer cancels itself on its next tick,
 * and continue starts a fresh timer from timeRemaining. All navigation goes through loadFragment,
 * which swaps the content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.exercise.StretchTimerFragment7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.exercise.M8;

public class P8 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia20.timePause; it is part of the divisor in the
     * progress formula, so it must be above zero.
     */
    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while neither flag was set; it stays 0 until
     * the first such tick, and continue starts its new timer from it.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,
                false);

        // Slot 07 is read as the previous exercise and slot 08 as the current one, once at
        // creation, so later changes to Dia20's fields don't reach this screen.
        ejercicio0Name = Dia20.ejercicio07;
        ejercicioName = Dia20.ejercicio08;
        ejercicioDesc = Dia20.desc08;
        ejercicioGif = Dia20.gif08;
        ejercicioVideo = Dia20.video08;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer8 indicator with the exercise icon tinted dark red and a layout height of
        // 100 pixels; editing the params directly works because the freshly inflated view hasn't
        // been laid out yet.
        ImageView i = (ImageView) view.findViewById(R.id.ejer8);
        i.setImageResource(R.drawable.ic_ejercicios);
        i.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        i.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Stopping the GIF and setting isPaused halts the countdown on its next tick while
                // the detail screen is open; it stays stopped until continue is pressed.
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

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Retrieve preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer string; for
        // "30" the rest lasts 30 seconds.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the other end as the remaining
        // percentage falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timeInMilliseconds = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }

            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well as isPaused makes the running timer cancel itself on
                // its next tick instead of counting on after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio);
                }
                // Back goes to the previous exercise, StretchTimerFragment7, so the voice announces
                // that exercise's
                // name rather than the current one.
                loadFragment(new StretchTimerFragment7());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                loadFragment(new M8());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Continue speaks the resume prompt, restarts the GIF and clears both flags before
                // the new timer starts; otherwise its first tick would see them and cancel it.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Integer division gives the percent of the rest still left: with
                            // duration 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms
                            // gives 50.
                            int percentageDone = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentageDone);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();

            }
        });

        new CountDownTimer(timeInMilliseconds, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int percentageDone = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentageDone);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Both "pito" and "voz" default to true, so the whistle and the spoken exercise
                // name play unless the user has stored false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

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
        // Setting isPaused makes the running timer cancel itself on its next tick, so the rest
        // doesn't run out in the background; the user resumes with continue.
        isPaused = true;
    }

    /**
     * Replaces whatever content_main holds with the given fragment, without adding to the back
     * stack; getActivity() is dereferenced, so this must run only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction tranction=getActivity().getSupportFragmentManager().beginTransaction();
        tranction.replace(R.id.content_main,fragment);
        tranction.commit();
    }

}
