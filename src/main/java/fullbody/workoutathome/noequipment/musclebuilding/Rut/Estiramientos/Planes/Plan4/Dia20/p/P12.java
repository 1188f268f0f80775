/*
 * Runs a timed rest screen before one Dia20 exercise. It copies that exercise's name, description,
 * GIF and video from the Dia20 static fields ejercicio12, desc12, gif12 and video12. It shows the
 * GIF, a seconds readout and a progress bar that drains as the pause runs out. The pause length is
 * Dia20.timePause in seconds. When the countdown ends, the screen may whistle and speak the
 * exercise name, then replaces itself with M12. The pause button, the arrows, the info panel and
 * onPause set flags that make the running timer cancel itself, and the continue button starts a
 * new timer from the saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w.M12;

public class P12 extends Fragment {


    /**
     * Shared by the load step, the lifecycle callbacks and the click handlers, which all start or
     * stop its animation.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds. Integer.parseInt throws NumberFormatException if
     * Dia20.timePause is not a plain integer.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;

    /**
     * Name of the preceding exercise, spoken when the left arrow returns to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    private TTSManager ttsManager = null;
    /**
     * Written by the click handlers and onPause, and read by every timer tick. If either flag is
     * true, the current timer calls cancel() on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button restarts from this
     * value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Dia20's static fields are read once here, so whatever they hold at view creation is what
        // this screen shows and speaks.
        ejercicio0Name = Dia20.ejercicio11;
        ejercicioName = Dia20.ejercicio12;
        ejercicioDesc = Dia20.desc12;
        ejercicioGif = Dia20.gif12;
        ejercicioVideo = Dia20.video12;

        TextView text = root.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this exercise's icon (id ejer12) by tinting it dark red and setting its height to
        // 100 pixels directly on the existing layout params.
        ImageView icon = root.findViewById(R.id.ejer12);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;


        //activity detalle
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout layoutInfo = root.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the countdown on its next tick before the detail screen opens. Nothing
                // resumes it on return until the continue button is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // The detail activity receives the exercise under the extra keys titulo, desc, gif
                // and video.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        //activity detalle


        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Settings txt audio
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //temporizador

        duration = Integer.parseInt(Dia20.timePause);

        // get views
        progressBar = root.findViewById(R.id.progressBar);
        // The bar is flipped by 180 degrees, so the falling progress value appears to drain toward
        // the opposite end.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Countdown length in milliseconds
        final long mTimeLeftInMill = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The voz preference defaults to true, so voice prompts play unless the key is
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausado);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set so that any running timer stops updating the views and
                // cancels itself on its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String parte2 = ejercicio0Name;
                    ttsManager.initQueue(parte2);
                }
                // Goes back to M11 after speaking the previous exercise's name.
                loadFragment(new M11());
            }
        });

        ImageView right = root.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String parte2 = ejercicioName;
                    ttsManager.initQueue(parte2);
                }
                // Skips the rest of the pause and moves on to M12 after speaking this exercise's
                // name.
                loadFragment(new M12());
            }
        });

        ImageView pausar = root.findViewById(R.id.continuar);

        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pausado = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausado);
                }


                // Both flags are cleared before the new timer is created, so its first tick does
                // not cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the last unpaused tick. If none has run yet, this is 0.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;


                new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the whole pause. With duration 30
                            // the divisor is 300, so 15000 ms left gives 50 and 30000 ms gives
                            // 100.
                            long process = (millisUntilFinished / (duration * 10));
                            progressBar.setProgress((int) process);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {


                        // The resumed timer goes straight to M12, without the whistle and voice
                        // prompt that the first timer plays.
                        loadFragment(new M12());

                    }
                }.start();
            }
        });
        //play pausar

        new CountDownTimer(mTimeLeftInMill, 100) {
            // This first countdown starts as soon as the view is built. It runs for duration ×
            // 1000 ms in 100 ms steps.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // millisUntilFinished    The amount of time until finished.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    long process = (millisUntilFinished / (duration * 10));
                    progressBar.setProgress((int) process);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The pito preference also defaults to true, so the whistle plays unless it is
                // stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    String parte2 = ejercicioName;
                    ttsManager.initQueue(parte2);
                }

                // Empties the bar, because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);

                loadFragment(new M12());

            }

        }.start();

        return root;
    }//onCreateView

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown stopped by onPause stays stopped until the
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
        // Leaving the screen marks it paused, so the running timer cancels itself on its next
        // tick.
        isPaused = true;
    }


    //Transaction Fragment
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        // getActivity() must be non-null here, so this needs the fragment to be attached. The new
        // fragment replaces whatever sits in content_main.
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction rather than running it immediately.
        fragmentTransaction.commit();
    }
}
