/*
 * Runs the countdown pause shown before one exercise of the FlexEnt01 routine, using the name,
 * description, GIF and video stored in FlexEnt01's static fields. A CountDownTimer ticking every
 * 100 ms counts down FlexEnt01.timePause seconds, updating the text and a reversed progress bar,
 * then replaces this fragment with M11. The pause button, info panel and onPause only set
 * isPaused; the running timer sees it on its next tick and cancels itself, and timeRemaining keeps
 * the last tick so continuar can start a fresh timer from there. The left and right arrows stop
 * the timer and jump to M10 or M11, and the "voz" and "pito" preferences decide whether
 * text-to-speech and a whistle are played.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.FlexEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w.M11;

public class P11 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from FlexEnt01.timePause; it sets the starting time and
     * scales the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the name of the exercise before this pause (FlexEnt01.ejercicio10), spoken
     * when going back; the other four describe the exercise that follows.
     */
    String  ejercicio0Name, ejercicioName,  ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager  = null;
    private GifImageView gifImageView;
    /**
     * Both flags are polled by each running timer's onTick, and setting either one stops that
     * timer at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick, the starting point for continuar; it stays 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = FlexEnt01.ejercicio10;
        ejercicioName = FlexEnt01.ejercicio11;
        ejercicioDesc = FlexEnt01.desc11;
        ejercicioGif = FlexEnt01.gif11;
        ejercicioVideo= FlexEnt01.video11;
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView =  v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the R.id.ejer11 view of the shared layout with the red exercise icon at a height
        // of 100 pixels.
        ImageView iconNext = v.findViewById(R.id.ejer11);
        iconNext.setImageResource(R.drawable.ic_ejercicios);
        iconNext.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconNext.getLayoutParams().height = 100;

        // Final copies that the anonymous click listener below can capture.
        final String titu = ejercicioName;
        final String des =  ejercicioDesc;
        final String g = ejercicioGif;
        final String v0 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and the countdown while the detail screen is open; on return the
                // user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v0);
                startActivity(intent);
            }});

        TextView titlePause = v.findViewById(R.id.textPausa);
        titlePause.setText(R.string.preparate);

        // Get the SharedPreferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePauseString  = FlexEnt01.timePause;

        // Convert the string to an integer
        duration = Integer.parseInt(timePauseString);

        progressBar = v.findViewById(R.id.progressBar);
        // The bar drains from full to 0, so turning it 180 degrees makes it empty in the opposite
        // direction.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long DurationInMillis = duration * 1000;

        ImageView pauseButton = v.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String txt_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt_pause);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of ticking on for a replaced fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name while going back to M10.
                    String nx = ejercicio0Name;
                    ttsManager.initQueue(nx);
                }
                M10 start = new M10();
                loadFragment(start);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name and skips the rest of the pause.
                    String nx = ejercicioName;
                    ttsManager.initQueue(nx);
                }
                M11 start = new M11();
                loadFragment(start);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String txt_continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt_continuar);
                }
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown timer
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // The bar value is the hundredths of duration still left: with duration
                        // 30, 15000 ms gives 15000 / 300 = 50, and the start gives 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                    public void onFinish() {
                        M11 start = new M11();
                        loadFragment(start);
                    }
                }.start();
            }
        });

        new CountDownTimer(DurationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Shows whole seconds, truncated, so 29950 ms is displayed as "29".
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Store the remaining time
            }

            public void onFinish() {
                // "pito" also defaults to true, so the whistle plays unless it is switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nx = ejercicioName;
                    ttsManager.initQueue(nx);
                }
                // The last tick can leave a small nonzero value (duration 1 at 99 ms gives 9), so
                // the bar is cleared explicitly.
                progressBar.setProgress(0);
                M11 start = new M11();
                loadFragment(start);
            }
        }.start();

        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; isPaused stays set, so after onPause the countdown stays
        // stopped until continuar is pressed.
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
        // Leaving the screen stops the countdown through the same flag the pause button uses.
        isPaused = true;
    }
    /**
     * Replaces whatever sits in R.id.content_main without adding to the back stack; getActivity()
     * is dereferenced, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
