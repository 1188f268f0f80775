/*
 * Runs the timed rest before the thirteenth exercise of this routine, showing a preview of that
 * exercise while a countdown of M1_1Activity.timePause seconds plays. The exercise's text, GIF and
 * video all come from static fields of M1_1Activity. Every way off this screen swaps M11 or M12
 * into content_main through loadFragment. The timers, the click listeners and onPause share the
 * isPaused, isCanceled and timeRemaining fields. A listener raises a flag, and the running timer
 * cancels itself on its next tick. The continue button then starts a new timer from the last
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.M1_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w.M12;

public class P12 extends Fragment {

    /**
     * Rest length in whole seconds. It is also the base of the divisor used for the progress
     * value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Set by pause, info, both arrows and onPause. Once it is true, any running timer cancels
     * itself at its next 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, which leave this screen. Like isPaused, it makes a running
     * timer cancel itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. The continue button starts its timer from this
     * value.
     */
    private long timeRemaining = 0L;

    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, spoken when the left arrow returns to it. The
        // other fields describe the exercise that follows this rest.
        ejercicio0Name = M1_1Activity.ejercicio11;
        ejercicioName = M1_1Activity.ejercicio12;
        ejercicioDesc = M1_1Activity.desc12;
        ejercicioGif = M1_1Activity.gif12;
        ejercicioVideo = M1_1Activity.video12;

        TextView textEjercicio = view.findViewById(R.id.titulo);
        textEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer12 marker by tinting its icon dark red and setting its height to 100
        // pixels.
        ImageView bolita = view.findViewById(R.id.ejer12);
        bolita.setImageResource(R.drawable.ic_ejercicios);
        bolita.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        bolita.getLayoutParams().height = 100;

        // Copies sent to DetailActCls as the titulo, desc, gif and video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen also pauses the rest. The countdown stops at its next
                // tick and only the continue button resumes it.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a whole decimal
        // number, so the view would not be created.
        duration = Integer.parseInt(M1_1Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar drains the opposite way to its default fill.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long totalTimeMillis = duration * 1000;

        final ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues play unless the "voz" preference is stored as false. The same check
                // gates every spoken line here.
                if (sharedPref.getBoolean("voz", true)){
                    String sPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sPause);
                }
            }
        });

        ImageView leftArrow = view.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before leaving, so this screen's countdown cancels rather
                // than running on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Back goes to the previous exercise, M11, and announces it by name.
                loadFragment(new M11());
            }
        });

        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and goes straight to exercise M12.
                loadFragment(new M12());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String sWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sWeiter);
                }
                // Clearing both flags lets the new timer below update the text and the bar.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first countdown, reaching zero here loads M12 without the whistle
                    // or the spoken name.
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();

            }
        });

        // The initial countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(totalTimeMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales the time left to a value from 100 down to 0. With a 30 s rest, 30000
                    // / (30 * 10) gives 100 at the start, and 15000 / 300 gives 50 halfway. The
                    // text above shows whole seconds rounded down, so 29950 ms shows "29".
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // timeRemaining keeps the value from the last unpaused tick, which is where
                    // the continue button resumes.
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays unless "pito" is false, and then the next exercise's name is
                // spoken.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, because the last tick may have left a small value showing.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is set in onCreateView, which runs before onStart, so the GIF restarts
        // whenever the fragment becomes visible again.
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
        // Leaving the screen also pauses the countdown, which then resumes only through the
        // continue button.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces this fragment in the activity's content_main container. The fragment must still be
     * attached for getActivity to return the host.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
