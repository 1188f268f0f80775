/*
 * Shows a rest countdown before a day's tenth exercise: it reads that exercise's name,
 * description, GIF and video, plus the pause length in seconds, from static fields on Dia01. It
 * then runs a 100 ms ticking timer that updates a seconds label and a reversed progress bar. The
 * isPaused and isCanceled flags are shared by every click handler and timer, and are checked only
 * inside onTick, so setting them stops a running timer at its next tick. When the timer ends the
 * fragment moves on to M10; the arrows jump to M9 or M10, and Continue restarts counting from the
 * last ticked remainder.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M9;

public class P10 extends Fragment {

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds; it is the divisor base in the progress formula, so a value of 0
     * would make that division throw on the first tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, arrow and onPause paths; cleared only by Continue, so nothing else
     * resumes counting.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick; Continue starts its new timer from this value,
     * and it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the previous exercise, spoken only when the left arrow goes back to M9.
        ejercicio0Name = Dia01.ejercicio09;
        ejercicioName = Dia01.ejercicio10;
        ejercicioDesc = Dia01.desc10;
        ejercicioGif = Dia01.gif10;
        ejercicioVideo = Dia01.video10;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer10 icon with color_rojo_dark; the height set next is in pixels, not dp.
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;

        // Final copies captured by the info listener, so the detail screen gets the values read
        // when the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                gifImageView.stopAnimation();
                // Opening the detail screen also stops the countdown; coming back restarts the GIF
                // in onStart, but the timer stays stopped until Continue is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains in the other direction as the progress value falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, e.g. 30 s gives 30000.
        long time = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken cues use the "voz" preference, which defaults to on when it is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled also stops the timer before this fragment is replaced, so a later
                // tick cannot update views or load another fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
            }
        });

        ImageView contin = view.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Continue clears both flags and starts a fresh timer, because a timer that has
                // cancelled itself is not restarted; its length is timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long time2 = timeRemaining;
                new CountDownTimer(time2, 100) {
                    @Override
                    public void onTick(long timeUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(timeUntilFinished / 1000));
                            // Progress is a 0–100 percentage: ms / (seconds * 10). With a 30 s
                            // pause and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (timeUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every tick so a later pause can resume from here.
                            timeRemaining = timeUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer only loads M10 when it ends; it plays no whistle and
                        // speaks no name, unlike the first timer.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with no user action.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long timeUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(timeUntilFinished / 1000));
                    int progress = (int) (timeUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = timeUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle uses the "pito" preference, which defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The last tick can leave a small value, so the bar is set to 0 by hand before
                // moving on.
                progressBar.setProgress(0);
                loadFragment(new M10());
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
        // Setting the flag here stops the countdown at its next tick when the fragment leaves the
        // foreground, and it stays stopped until Continue.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in the host activity's content_main container with the given
     * one.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
