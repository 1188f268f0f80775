/*
 * Runs the rest countdown that precedes the exercise held in Dia04's ejercicio08 fields. It shows
 * that exercise's name and GIF, counts Dia04.timePause seconds down on a text view and a progress
 * bar, and can speak prompts and play a whistle depending on stored preferences. Click handlers
 * and timer callbacks share two flags, isPaused and isCanceled: the handlers set them, and
 * whichever timer is running cancels itself on its next tick once either is true. timeRemaining
 * keeps the last ticked value so the continue button can start a fresh timer from that point. When
 * a countdown ends or the right arrow is tapped, the fragment is replaced by a new M8, and the
 * left arrow replaces it with M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w.M8;

public class P8 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info row, both arrows and onPause, and cleared only by the
     * continue button; each timer tick reads it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still ticking after the fragment is swapped stops
     * on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished written by a tick, and the starting length of the timer the
     * continue button creates; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * Name of the preceding exercise (ejercicio07), spoken only when the left arrow is tapped.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    public P8() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia04's static fields each time the view is created, so the values present at
        // that moment are shown and passed to the detail screen.
        ejercicio0Name = Dia04.ejercicio07;
        ejercicioName = Dia04.ejercicio08;
        ejercicioDesc = Dia04.desc08;
        ejercicioGif = Dia04.gif08;
        ejercicioVideo = Dia04.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer8 marker is tinted and given a height of 100, which LayoutParams treats as
        // pixels.
        ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int altura = 100;
        ejer.getLayoutParams().height = altura;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Pausing here means the countdown is held while the detail screen is open; coming
                // back does not restart it, only the continue button does.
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

        TextView texto = (TextView) view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as whole seconds, so a non-numeric string throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned by 180 degrees, so as progress falls from 100 to 0 it drains toward
        // the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of 30 gives 30000 ms for the first timer.
        long durationMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        ImageView left = view.findViewById(R.id.left);
        ImageView right = view.findViewById(R.id.right);
        ImageView fin = view.findViewById(R.id.continuar);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless that preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the swap so the running timer cancels on its next
                // tick and never reaches its onFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }

                Fragment newFragment = new M7();
                loadFragment(newFragment);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the upcoming exercise's name, not the previous one, then moves straight
                // to M8.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                Fragment newFragment = new M8();
                loadFragment(newFragment);
            }
        });

        fin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String fin = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(fin);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Example: paused at 12400 ms, the new timer runs for 12400 ms and the display
                // continues from 12.
                long temp = timeRemaining;

                new CountDownTimer(temp, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Integer division truncates, so 12400 ms shows as 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // remaining time as a percentage of the pause
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            // With a duration of 30 the divisor is 300, so 30000 ms gives 100,
                            // 15000 ms gives 50 and 299 ms gives 0.
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, this finish plays no whistle, speaks nothing and
                    // leaves the bar at its last value before loading M8.
                    public void onFinish() {
                        Fragment newFragment = new M8();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with an interval argument of
        // 100 ms.
        new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // remaining time as a percentage of the pause
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // "pito" also defaults to true, so the whistle sounds unless that preference was
                // stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Set to 0 explicitly because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                Fragment newFragment = new M8();
                loadFragment(newFragment);
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped after onPause until continue is
        // tapped.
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
        // Leaving the foreground holds the countdown, and timeRemaining keeps the resume point.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity; the fragment must still be
     * attached for getActivity() to return it, and commit schedules the change rather than
     * applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
