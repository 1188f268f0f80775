/*
 * Runs the rest countdown shown before exercise 03 of Dia14 by filling the
 * fragment_clase_ejercicio_pause layout from Dia14's static 02 and 03 fields. A timer of
 * Dia14.timePause seconds starts at once; when it runs out it whistles, speaks the exercise name
 * and swaps content_main to M2. The button listeners, lifecycle callbacks and countdowns share
 * isPaused, isCanceled and timeRemaining. A tick that sees either flag asks its timer to cancel,
 * and the continue button builds a fresh timer from the last remembered milliseconds. The left and
 * right buttons leave early for M1 or M2.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.exerciseTimer.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M2;

public class P2 extends Fragment {
    /**
     * Name of the exercise before this one (Dia14.ejercicio01); it is spoken only when the left
     * button goes back to M1.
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
     * Rest length in whole seconds, parsed from Dia14.timePause; it is also the base of the
     * divisor that turns milliseconds left into a 0-100 progress value.
     */
    private int duration;private SharedPreferences sharedPref;
    /**
     * Set by the info and pause buttons, by onPause and by both navigation buttons; every running
     * countdown checks it on each tick and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it starts at 0 and becomes the
     * length of the timer the continue button creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia14.ejercicio01;
        ejercicioName = Dia14.ejercicio02;
        ejercicioDesc = Dia14.desc02;
        ejercicioGif = Dia14.gif02;
        ejercicioVideo = Dia14.video02;

        TextView subtitle = (TextView) rootView.findViewById(R.id.titulo);
        subtitle.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The icon id follows the exercise index (ejer2 for the 02 data), and the height of 100 is
        // in pixels, set on the layout params before the first layout pass.
        ImageView icon = (ImageView) rootView.findViewById(R.id.ejer2);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Final locals captured by the info listener, so the detail screen receives these values
        // under the keys titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout layout =  (LinearLayout) rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is flagged as paused before the detail screen opens, so it cancels
                // on its next tick instead of running out behind it; the continue button resumes
                // from timeRemaining.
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

        // Integer.parseInt throws NumberFormatException when timePause is not a plain decimal
        // integer, so view creation fails on such a value.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar fills and drains from the opposite end to its default.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Worked example: a timePause of "10" gives 10 * 1000 = 10000 ms, computed in int and then
        // widened to long.
        long totalTime = duration * 1000;


        // pause button
        ImageView play = (ImageView) rootView.findViewById(R.id.pausa);

        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Only the flag stops the countdown, and timeRemaining keeps the value of the last
                // running tick so continue can pick up from there.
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
                // Both flags are set before the fragment is replaced, so any later tick of this
                // countdown cancels instead of writing to this fragment's views.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M1());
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
                // Skips the rest of the pause and goes straight to M2, the same place the finished
                // countdown leads.
                loadFragment(new M2());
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
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks through; the cancelled timer is
                // not revived, and a new one starts from timeRemaining.
                isPaused = false;
                isCanceled = false;

                long timeRem = timeRemaining;

                // Example: paused at 4200 ms with a duration of 10, the new timer first shows 4
                // and progress 42, because the divisor stays based on the full duration.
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
                        // Unlike the first countdown, this finish neither whistles nor speaks; it
                        // only moves on to M2.
                        loadFragment(new M2());
                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is created and ticks every 100 ms.
        new CountDownTimer(totalTime,100) {
            @Override
            public void onTick(long millis) {
                // Check if the timer has been paused or canceled
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds rounded down: 7300 ms shows 7, and
                    // anything under 1000 ms shows 0.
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
                // Both sound settings count as on when the key was never stored; pito controls the
                // whistle and voz the spoken name.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir sonido de silbato
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The last tick can leave a small nonzero value, so the bar is cleared before the
                // switch.
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        }.start();

        // Return the root view
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped until the continue button
        // clears isPaused.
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
        // Leaving the foreground, for example when the detail screen opens, pauses the countdown
        // so it does not finish and switch fragments unseen.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in the host activity's content_main container, this one
     * included; commit() schedules the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // Loading next Exercise in content_main
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
