/*
 * Runs a rest countdown between two Dia27 exercises: it shows the next exercise's name and
 * animated gif, counts down the seconds in Dia27.timePause, then whistles, speaks the name and
 * swaps in M8. The click listeners, the lifecycle callbacks and the timers share the flags
 * isPaused and isCanceled. Each timer checks both flags on every tick, stops itself once either is
 * set, and keeps its last reading in timeRemaining. The continue button later starts a fresh timer
 * from that saved value. Every screen change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens.ExerciseFragment7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens.M8;

/**
 * Rest screen shown before exercise 8 of Dia27: a countdown of Dia27.timePause seconds, then M8
 * replaces it; left goes back to ExerciseFragment7, right skips ahead to M8.
 */
public class P8 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia27.timePause; it scales both the total time and
     * the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause; a running timer cancels itself on
     * its next tick once it sees this true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, which leave this screen, so the timer stops instead of
     * also reaching onFinish and loading M8 a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is where the continue button resumes; it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 7's name, spoken when going back to ExerciseFragment7.
        ejercicio0Name =  Dia27.ejercicio07;
        // The next exercise's fields feed the title, the gif and the detail screen opened from the
        // info area.
        ejercicioName =  Dia27.ejercicio08;
        ejercicioDesc = Dia27.desc08;
        ejercicioGif = Dia27.gif08;
        ejercicioVideo = Dia27.video08;

        final TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = root.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Layout params take pixels, so this is 100 px whatever the screen density.
        imageView.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc ;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayoutInfo = root.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the gif and pauses the countdown so rest time does not run out while the
                // detail screen is in front; the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);i.putExtra("desc", des);i.putExtra("gif", g);i.putExtra("video", v);
                startActivity(i);

            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, so the screen would fail here.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite side as its value falls toward
        // 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds, computed in int and then widened; for example, 20 seconds
        // gives 20000.
        long t = duration * 1000;

        //PAUSAR

        ImageView pauseButton = root.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing only raises the flag; the timer notices on its next tick (within about
                // 100 ms), cancels itself and leaves timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

            }
        });

        //IR AL EJERCICIO ANTERIOR

        ImageView restartButton = root.findViewById(R.id.left);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised before the swap, so the countdown stops and its onFinish
                // cannot load M8 over ExerciseFragment7.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String utextFEjercicio = ejercicio0Name;
                    ttsManager.initQueue(utextFEjercicio);
                }

                loadFragment(new ExerciseFragment7());
            }
        });


        //SALTAR, IR AL SIGUIENTE EJERCICIO

        ImageView skipButton = root.findViewById(R.id.right);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String utextFEjercicio = ejercicioName;
                    ttsManager.initQueue(utextFEjercicio);
                }


                loadFragment(new M8());
            }
        });



        //CONTINUAR

        ImageView playButton = root.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                // Continue restarts the gif and clears both flags before the new timer starts,
                // because a timer that saw either flag set would cancel on its first tick.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Counts down from the saved remainder; its onFinish only loads M8, without the
                // whistle or spoken name that the first timer plays.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of rest left: with duration 20 the divisor is
                            // 200, so 20000 ms gives 100, 15000 gives 75 and 0 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());

                    }
                }.start();
            }
        });








        // The first countdown starts as soon as the view is built, ticking every 100 ms over the
        // full rest time t.
        new CountDownTimer(t, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice both default to on when the preferences were never saved.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String utextFEjercicio = ejercicioName;
                    ttsManager.initQueue(utextFEjercicio);
                }
                // Empties the bar, since the last tick may have left a small value on screen.
                progressBar.setProgress(0);
                loadFragment(new M8());

            }
        }.start();


        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a countdown stopped by onPause stays stopped until the
        // continue button is pressed.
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
        // Raising isPaused here stops the countdown whenever the fragment leaves the foreground,
        // for example when the detail activity opens.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Replaces whatever is in content_main with the given fragment; commit schedules the
        // change rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }


}
