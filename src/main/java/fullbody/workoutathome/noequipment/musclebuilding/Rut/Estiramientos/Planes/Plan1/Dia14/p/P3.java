/*
 * Counts down the rest period that comes before exercise 03 of Dia14, showing that exercise's
 * title and gif in the fragment_clase_ejercicio_pause layout. The countdown's length comes from
 * Dia14.timePause. When it expires, the fragment whistles and speaks the name if the settings
 * allow, then hands content_main to M3. Pausing works through the shared flags isPaused and
 * isCanceled: every tick checks them and cancels its timer when either is set, while timeRemaining
 * records where it stopped for the continue button. The left button returns to M2 and speaks the
 * previous exercise's name, and the right button jumps ahead to M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M3;

public class P3 extends Fragment {
    /**
     * Previous exercise's name (Dia14.ejercicio02), read out only by the left button before M2 is
     * loaded.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest; the progress formula divides by duration * 10 so that a full countdown maps
     * to 100.
     */
    private int duration;

    private SharedPreferences sharedPref;
    /**
     * Any tick that finds this true cancels its timer. Pausing, opening details, onPause and both
     * navigation buttons set it, and only the continue button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on running ticks, so after a pause it holds the last shown time; 0 until the
     * first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia14.ejercicio02;
        ejercicioName = Dia14.ejercicio03;
        ejercicioDesc = Dia14.desc03;
        ejercicioGif = Dia14.gif03;
        ejercicioVideo = Dia14.video03;

        TextView subtitle = (TextView) rootView.findViewById(R.id.titulo);
        subtitle.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // ejer3 is tinted here, matching the 03 exercise data; the height is 100 pixels.
        ImageView icon = (ImageView) rootView.findViewById(R.id.ejer3);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Captured by the info listener below and passed to DetailActCls as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout layout =  (LinearLayout) rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing first keeps the countdown from expiring and loading M3 while the detail
                // screen is in front.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent fra = new Intent(getContext(), DetailActCls.class);
                fra.putExtra("titulo",titu);
                fra.putExtra("desc",des);
                fra.putExtra("gif",g);
                fra.putExtra("video",v);
                startActivity(fra);
            }
        });

        TextView textPause = (TextView) rootView.findViewById(R.id .textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar shrink toward the opposite side as time runs out.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 15 gives 15000 ms; the multiplication is done in int before
        // widening.
        long totalTime = duration * 1000;


        // pause button
        ImageView play = (ImageView) rootView.findViewById(R.id.pausa);

        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Stops the countdown at its next tick without touching timeRemaining, which
                // continue then uses.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // left button
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags first makes any further tick of the running countdown cancel
                // rather than update views of a fragment being replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M2());
            }
        });

        // right button
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Leaves the pause early for M3, where the countdown would also have led.
                loadFragment(new M3());
            }
        });

        //play button
        ImageView c =  rootView.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // The flags are cleared only after the gif restarts, and the resumed timer then
                // runs from the saved milliseconds.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeRem = timeRemaining;

                // Example: with a duration of 15 and 9000 ms saved, the first tick shows 9 and
                // progress 9000 / 150 = 60.
                new CountDownTimer(timeRem, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer has been paused or canceled
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reaching the end after a resume loads M3 silently, with no whistle or
                        // spoken name.
                        loadFragment(new M3());
                    }
                }.start();

            }
        });

        // Begins counting immediately on view creation with 100 ms ticks.
        new CountDownTimer(totalTime,100) {
            @Override
            public void onTick(long millis) {
                // Check if the timer has been paused or canceled
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, rounded down by integer division.
                    textView.setText(String.valueOf(millis / 1000));

                    // Update the progress bar
                    int progress = (int) (millis / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millis;
                } else {
                    // Cancel the timer
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Each sound cue has its own preference, and a missing key counts as enabled.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir sonido de silbato
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Cleared explicitly, because the final tick may have left a value above 0.
                progressBar.setProgress(0);

                loadFragment(new M3());
            }
        }.start();

        // Return the root view
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restores only the animation; the timer still waits for continue.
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
        // Marks the countdown paused when the fragment loses focus so it cannot expire and switch
        // fragments in the background.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main in place of the current one; the commit runs
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // Loading next Exercise in content_main
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
