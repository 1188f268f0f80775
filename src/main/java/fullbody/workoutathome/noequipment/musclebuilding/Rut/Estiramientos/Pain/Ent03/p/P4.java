/*
 * Shows a timed rest screen before the exercise held in PainEnt03's ejercicio04, desc04, gif04 and
 * video04 fields, then hands over to M4. onCreateView reads those static fields, wires the buttons
 * and starts a countdown of PainEnt03.timePause seconds. Every 100 ms the countdown updates a
 * label and a progress bar and records the time left in timeRemaining. The flags isPaused and
 * isCanceled are shared by the listeners, both timers and onPause; each tick checks them and
 * cancels its own timer once either is set, so the count is stopped by setting a flag. The
 * continue button starts a fresh timer from timeRemaining, and every way off the screen goes
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w.M4;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Holds the "voz" and "pito" switches, both read with a default of true, so spoken and whistle
     * cues play unless they have been turned off.
     */
    private SharedPreferences sharedPref;
    /**
     * Created in onCreateView; every spoken cue on this screen goes through its initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * Name of the previous exercise, spoken when the left button goes back to M3.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Set by pause, info, both navigation buttons and onPause; only the continue button clears it,
     * and while it is true a running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for M3 or M4, so a timer left running behind the new fragment cancels
     * itself on its next tick.
     */
    private boolean isCanceled = false;

    /**
     * Rest length in whole seconds; it is also the divisor in the progress formula, so it must be
     * positive.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick taken while not paused; the continue button restarts the
     * count from here.
     */
    private long timeRemaining = 0;
    /**
     * Kept as a field so onStart, onStop and onPause can start and stop the animation.
     */
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The data comes from static fields of PainEnt03, so those fields must be filled before
        // this view is created.
        ejercicio0Name = PainEnt03.ejercicio03;
        ejercicioName = PainEnt03.ejercicio04;
        ejercicioDesc = PainEnt03.desc04;
        ejercicioGif = PainEnt03.gif04;
        ejercicioVideo = PainEnt03.video04;

        final TextView copy = view.findViewById(R.id.titulo);
        copy.setText(ejercicioName);

        final GifImageView gifImageView   = view.findViewById(R.id.gifImageView);
        this.gifImageView = gifImageView;

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer4 marker red and sets its height to 100 pixels.
        final ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;


        final LinearLayout info = view.findViewById(R.id.info);
        // Final copies so that the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the count. After returning it stays paused
                // until continue is pressed, because onStart restarts only the animation.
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

        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(PainEnt03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the shrinking bar from the opposite side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                // Speaks the pause cue only if "voz" is on; the timer stops itself on its next
                // tick.
                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before leaving, so the running timer cancels itself instead
                // of ticking on behind the new fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skipping ahead speaks the current exercise name and replaces this screen with M4
                // at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks through.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded timeRemaining with the same 100 ms tick. Unlike
                // the first timer, its finish plays no whistle and speaks no name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millis / (duration * 10) gives the share left out of 100. For
                            // example, with duration 20, a tick at 12345 ms shows "12" and sets
                            // progress to 61.
                            int progressValue = (int) (millisUntilFinished / (duration* 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Detener el temporizador si está en pausa o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // duration * 1000 is computed in int and then widened to long.
        long startTimeInMillis = duration * 1000;

        new CountDownTimer(startTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once a flag is set, this timer cancels itself, leaving timeRemaining at the last
                // value stored here.
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration* 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detener el temporizador si está en pausa o cancelado
                }
            }

            @Override
            public void onFinish() {

                // Reproduce el sonido de silbato al finalizar la cuenta regresiva
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;

    }
    /**
     * Restarts only the animation; the countdown stays as the flags left it.
     */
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
    /**
     * Leaving the screen, for example for the detail activity, stops the countdown at its next
     * tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Establece la bandera de pausa a true
    }
    /**
     * Swaps the given fragment into the activity's content_main container. No back stack entry is
     * added, so Back does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
