/*
 * Runs the timed rest screen shown before the fourth exercise of this day. It reads that
 * exercise's name, description, GIF and video from static fields of Dia09, shows the GIF, and
 * counts down Dia09.timePause seconds on a 100 ms tick, updating a seconds label and a progress
 * bar. When the countdown ends it can play a whistle and speak the exercise name, then it replaces
 * itself with M4. The pause, info, previous and next controls and onPause stop the countdown only
 * through the shared isPaused and isCanceled flags, which each tick checks before cancelling its
 * own timer. timeRemaining keeps the last ticked value so the continue control can start a new
 * timer from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w.M4;

public class P4 extends Fragment {

    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia09.timePause; it is also the base of the
     * progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, the navigation controls and onPause; a running timer sees it only at its
     * next tick and then cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next controls, so the countdown left behind stops at its next
     * tick instead of running on after the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue control uses it as the
     * new timer's length.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise, which is spoken when the user steps back to
        // M3.
        ejercicio0Name = Dia09.ejercicio03;
        ejercicioName = Dia09.ejercicio04;
        ejercicioDesc = Dia09.desc04;
        ejercicioGif = Dia09.gif04;
        ejercicioVideo = Dia09.video04;

        TextView ejercicioTxt = (TextView)v.findViewById(R.id.titulo);
        ejercicioTxt.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = v.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer4 marker red and sets its height to 100; layout params take pixel values.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        imageView.getLayoutParams().height = 100;
        // Final copies let the anonymous click listener capture these values as they are at this
        // point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout infoBtn = (LinearLayout)v.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the animation and pausing the countdown before opening DetailActCls
                // keeps the rest time from running out while the detail screen is in front;
                // continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }});

        TextView ejercicioPausaTxt = (TextView)v.findViewById(R.id.textPausa);
        ejercicioPausaTxt.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string, and
        // the value must be above zero because the progress formula divides by duration*10.
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView)v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds; for example, a timePause of 30 gives 30000.
        final long millis = duration*1000;

        ImageView pausa = (ImageView)v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only isPaused is set here, so continue can resume. The voice cue is skipped when
                // the voz preference is false, and that preference defaults to on.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView prev = (ImageView)v.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well makes the running timer cancel at its next tick
                // rather than reach onFinish after this fragment is gone.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M3());
            }
        });

        ImageView next = (ImageView)v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skipping ahead goes straight to M4, the same screen the countdown reaches when
                // it ends.
                loadFragment(new M4());
            }
        });

        ImageView restart = (ImageView)v.findViewById(R.id.continuar);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts so its ticks run; an earlier
                // timer that saw either flag set has already cancelled itself.
                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Remaining time as a percentage; with duration 30, 15000 ms gives
                            // 15000/300 = 50.
                            int progress = (int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // Unlike the first timer, this ending plays no whistle or voice cue before
                        // moving to M4.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, so the rest begins counting
        // when the screen appears.
        new CountDownTimer(millis, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 2900 ms remaining shows 2.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    // This is recorded only while the timer runs, so a pause leaves the last
                    // unpaused value for continue to resume from.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays unless the pito preference is false; it defaults to on.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Clears the bar explicitly, since the last tick may have left a non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }

        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started; onStop halts it.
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
        // Leaving the foreground pauses the countdown through the shared flag. Returning does not
        // restart it; only the continue control does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, because getActivity() is used; the replacement
        // removes this fragment from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
