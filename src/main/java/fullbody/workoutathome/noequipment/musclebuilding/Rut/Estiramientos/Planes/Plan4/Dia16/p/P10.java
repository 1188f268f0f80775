/*
 * Runs the rest countdown before the tenth exercise of the Dia16 routine and shows that exercise's
 * name and animated gif, both read from static fields of Dia16. onCreateView wires the buttons and
 * starts a timer of Dia16.timePause seconds. When the timer runs out it whistles, speaks the
 * exercise name and replaces this fragment with M10. Neither timer is kept in a field, so the
 * buttons and onPause stop them only by raising isPaused or isCanceled; each tick cancels its own
 * timer once it sees a flag. Continuar clears the flags and starts a new timer from timeRemaining,
 * the last value a tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.exercisetimer.M9;

/**
 * The flag and counter fields are shared by the first timer, any resumed timer, the click handlers
 * and the lifecycle callbacks.
 */
public class P10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds; it also serves as the divisor that turns remaining
     * milliseconds into a percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, back, forward and onPause. A running timer sees it on its next tick
     * and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and forward, and cleared again by Continuar.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every live tick. It starts at 0, so pressing Continuar before any tick has run
     * gives the new timer 0 ms.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P10() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The preceding exercise, spoken only by the back button; the other four fields describe
        // the upcoming exercise.
        ejercicio0Name = Dia16.ejercicio09;
        ejercicioName = Dia16.ejercicio10;
        ejercicioDesc = Dia16.desc10;
        ejercicioGif  = Dia16.gif10;
        ejercicioVideo  = Dia16.video10;

        TextView titulo= view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the gif source; playback is driven by the startAnimation and
        // stopAnimation calls in this class.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Agrega icon
        ImageView tick = view.findViewById(R.id.ejer10);
        // Highlights this exercise's slot in the row of icons with a dark red SRC_IN tint.
        tick.setImageResource(R.drawable.ic_ejercicios);
        tick.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),PorterDuff.Mode.SRC_IN);
        // Height is in pixels and is set on the existing params before the view is laid out, so no
        // extra layout request is made.
        tick.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //Pone onClick para ir a leer descripcion de ejercicio
        LinearLayout layoutDesc = view.findViewById(R.id.info);

        layoutDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stopping the gif and pausing the countdown keeps the rest from expiring while
                // the detail screen is open. The user must press Continuar to resume.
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

        //Poner texto Preparate
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, or parseInt throws NumberFormatException.
        duration = Integer.parseInt(Dia16.timePause);

        //set custom progress bar to show the remaining time
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of 30 gives 30000 ms.
        long millisInFuture = (duration) * 1000;

        //Button Pause
        ((ImageView)view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the pause flag is raised, so timeRemaining keeps the last ticked value for
                // Continuar.
                gifImageView.stopAnimation();

                isPaused = true;

                // Speech is on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String haceloContinuo = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(haceloContinuo);
                }
            }});

        //Button Back
        ((ImageView)view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                // Both flags are raised so the running timer cancels itself instead of carrying on
                // after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise before M9 replaces this fragment.
                    String next_exercise = ejercicio0Name;
                    ttsManager.initQueue(next_exercise);
                }

                loadFragment(new M9());
            }});

        //Button Forward
        ((ImageView)view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise, the same words the finished countdown would
                    // speak.
                    String next_exercise = ejercicioName;
                    ttsManager.initQueue(next_exercise);
                }
                loadFragment(new M10());
            }});

        //Button Continuar
        ((ImageView)view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String haceloContinuo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(haceloContinuo);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the earlier one cancelled itself when the pause
                // flag was seen.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 30 and 15000 ms left, 15000 / 300 = 50, so
                            // the bar shows 50.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer, this one moves straight to M10 without a whistle
                        // or speech.
                        loadFragment(new M10());
                    }
                }.start();
            }});

        //Tiempo del CounDownTimer
        new CountDownTimer(millisInFuture, 100) {
            // Starts as soon as the view is created and ticks every 100 ms.
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The value runs from 100 at the start (30000 / 300) down toward 0.
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle is on unless the "pito" preference has been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String next_exercise = ejercicioName;
                    ttsManager.initQueue(next_exercise);
                }

                // The last tick can leave the bar above zero, so it is cleared explicitly.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. A paused countdown stays paused until Continuar is pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main. getActivity() must be non-null, meaning the fragment
     * must still be attached. commit() applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {

        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
