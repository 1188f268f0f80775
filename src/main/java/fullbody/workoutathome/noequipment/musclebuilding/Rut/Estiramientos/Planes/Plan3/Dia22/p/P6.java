/*
 * Runs the rest countdown shown before the exercise stored in Dia22's 06 fields. It reads that
 * exercise's name, description, GIF and video from static fields on Dia22, and the rest length
 * from Dia22.timePause. onCreateView builds the screen and starts a countdown whose ticks update a
 * seconds label and a progress bar. The click handlers and onPause share the isPaused, isCanceled
 * and timeRemaining fields with the timers to halt and resume them. When a countdown ends or the
 * user skips forward, loadFragment swaps in M6; stepping back swaps in M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M6;

public class P6 extends Fragment {

    private int duration;
    /**
     * ejercicio0Name holds the previous exercise's name (the 05 field), which is spoken when
     * stepping back; the other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Every tick of every timer reads isPaused and isCanceled; when either is set, the tick calls
     * cancel() instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds from the last tick that ran, and the continue button starts
     * its new timer from this value. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    public P6() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia22.ejercicio05;
        ejercicioName = Dia22.ejercicio06;
        ejercicioDesc = Dia22.desc06;
        ejercicioGif= Dia22.gif06;
        ejercicioVideo=Dia22.video06;
        TextView textViewTitulo = root.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView iconImageView = root.findViewById(R.id.ejer6);
        iconImageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer6 icon red and sets its layout height to 100 pixels.
        iconImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconImageView.getLayoutParams().height = 100;
        // Copied into final locals so the detail click handler sends the values read at this
        // point.
        final String tituloDetail = ejercicioName;
        final String descDetail = ejercicioDesc;
        final String gifDetail = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout linearLayoutVideo = root.findViewById(R.id.info);
        linearLayoutVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first makes the countdown reach its cancel branch on the next tick while
                // the detail activity is open; the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloDetail);
                intent.putExtra("desc", descDetail);
                intent.putExtra("gif", gifDetail);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = (PreferenceManager.getDefaultSharedPreferences(getContext()));
        // timePause must parse as a whole number of seconds; otherwise parseInt throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite end as progress
        // falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds; for example, a timePause of "30" gives 30000.
        long timer = duration * 1000;
        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts default to on when the "voz" preference has never been saved, and
                // every handler here uses that same default.
                if (sharedPref.getBoolean("voz", true)) {
                    String welcomeScreenShownPref = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(welcomeScreenShownPref);
                }
            }
        });
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before returning to its screen, M5.
                    String welcomeScreenShownPref = ejercicio0Name;
                    ttsManager.initQueue(welcomeScreenShownPref);
                }

                loadFragment(new M5());
            }
        });
        ImageView cancel = root.findViewById(R.id.right);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags sends any running timer into its cancel branch on the next
                // tick rather than letting it keep counting.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String welcomeScreenShownPref = ejercicioName;
                    ttsManager.initQueue(welcomeScreenShownPref);
                }
                loadFragment(new M6());
            }
        });
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String welcomeScreenShownPref = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(welcomeScreenShownPref);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes with a fresh timer from the saved timeRemaining; its ticks use the same
                // flag checks and progress formula as the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Scales the remaining time to 0–100. With a duration of 30, the start
                            // gives 30000 / 300 = 100, and halfway gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one moves to M6 without a whistle
                        // or a spoken name.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The initial countdown ticks every 100 ms, so the label and the bar refresh several times
        // per displayed second.
        new CountDownTimer(timer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the value, so 14999 ms shows as 14.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle defaults to on when the "pito" preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String welcomeScreenShownPref = ejercicioName;
                    ttsManager.initQueue(welcomeScreenShownPref);
                }
                // Clears the bar before the transaction replaces this screen, because the last
                // tick may have left a small nonzero value.
                progressBar.setProgress(0);

                loadFragment(new M6());
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop tie the GIF animation to visibility only; they leave the countdown
        // flags untouched.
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
        // Leaving the foreground also pauses the countdown. Nothing here restarts it
        // automatically, so the user must press continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the host activity, which must provide a
        // support fragment manager. commit() schedules the change rather than applying it
        // immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
