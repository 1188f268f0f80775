/*
 * Runs a timed rest countdown before an exercise: it shows that exercise's title and GIF, counts
 * down with a text timer and a reversed progress bar, and then replaces itself with an M9 fragment
 * when time runs out. All setup happens in onCreateView, which reads the exercise data from static
 * fields of Dia21, reads the pause length from Dia21.timePause and starts the first timer at once.
 * The isPaused and isCanceled flags and timeRemaining are shared by the button listeners, the
 * lifecycle callbacks and every timer. Pausing freezes the displayed time, and continue starts a
 * fresh timer from timeRemaining. Spoken prompts depend on the "voz" preference and the end
 * whistle on "pito", both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.exercises.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.exercises.M9;

public class P9 extends Fragment {

    /**
     * Default preferences, read again at each prompt, so a change to "voz" or "pito" applies to
     * the next prompt.
     */
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Pause length in whole seconds. The timers use it both for their start value and to scale
     * progress.
     */
    private int duration;

    /**
     * Set by the pause button, the info panel, navigation and onPause. A timer tick that sees it
     * set calls cancel() instead of updating the view.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons just before they leave. Continue clears it along
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue restarts from this value,
     * and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the name spoken by the previous button, and ejercicioName is the exercise
     * shown and announced here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    public P9() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Index 08 supplies only the name announced when going back. The 09 fields describe the
        // exercise this screen displays.
        ejercicio0Name = Dia21.ejercicio08;
        ejercicioName = Dia21.ejercicio09;
        ejercicioDesc = Dia21.desc09;
        ejercicioGif = Dia21.gif09;
        ejercicioVideo = Dia21.video09;
        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // The ejer9 image gets the exercise icon tinted with color_rojo_dark. SRC_IN keeps the
        // icon's shape and replaces its colors with the tint.
        ImageView img = (ImageView) v.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;  // Set the desired height in pixels

        // Captured by the info listener, which passes them to DetailActCls under the keys
        // "titulo", "desc", "gif" and "video".
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details also pauses the countdown, so after returning the user must
                // press continue to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String durationStr = Dia21.timePause;

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(durationStr);

        progressBar = v.findViewById(R.id.progressBar);
        // With the bar turned 180 degrees, it shrinks toward the opposite side as the remaining
        // time drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds. For example, a timePause of "15" gives 15000.
        long millisInFuture = duration * 1000;

        ImageView pausar = v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer is not stopped directly. Its next tick sees the flag and calls
                // cancel(), which leaves timeRemaining at the value saved before the pause.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }

            }
        });

        ImageView previous = v.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so ticks from the running
                // timer no longer write to this view.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise's name (ejercicio08), not the one shown
                    // here.
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new M8());
            }
        });

        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skips the rest of the pause and goes straight to M9 after announcing the
                // upcoming exercise.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }

                loadFragment(new M9());

            }
        });

        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }

                // Clearing both flags lets the new timer's ticks update the view. Ticks from an
                // earlier timer already hit cancel() while the flags were set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Each press starts a new timer from timeRemaining. Its onFinish only loads M9,
                // without the whistle or name announcement of the first timer.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if ((!isPaused) && (!isCanceled)) {
                            // Integer division truncates, so 4999 ms left shows as 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share in hundredths of the full pause. For
                            // example, with a duration of 15 and 6000 ms left, 6000 / 150 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created and covers the full pause,
        // ticking every 100 ms.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if ((!isPaused) && (!isCanceled)) {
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
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }

                // The last tick's value is not necessarily 0, so the bar is cleared before
                // switching.
                progressBar.setProgress(0);

                loadFragment(new M9());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // GIF playback follows visibility: it starts on onStart and stops on onStop and onPause.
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
        // Leaving the foreground also freezes the countdown. Nothing resumes it automatically, so
        // the user must press continue.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main of the host activity. It calls getActivity(), so it
     * only works while this fragment is attached.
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
