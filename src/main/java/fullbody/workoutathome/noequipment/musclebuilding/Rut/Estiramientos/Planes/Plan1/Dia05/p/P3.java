/*
 * Counts down the rest between ExerciseTimerFragment2 and ExerciseTimerFragment3, showing the
 * third exercise's title and GIF taken from static fields on Dia05. The countdown length comes
 * from Dia05.timePause. At the end the screen whistles and speaks the exercise name, subject to
 * the "pito" and "voz" preferences, and swaps content_main to ExerciseTimerFragment3. Two timers
 * and the buttons coordinate through the isPaused, isCanceled and timeRemaining fields. A set flag
 * makes the next tick cancel its timer, and continue resumes with a fresh timer from the last
 * stored timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.exercises.ExerciseTimerFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.exercises.ExerciseTimerFragment3;

/**
 * Rest screen shown before the third exercise of the day. Left goes back to ExerciseTimerFragment2,
 * right skips ahead
 * to ExerciseTimerFragment3, and the countdown ending also moves on to ExerciseTimerFragment3.
 */
public class P3 extends Fragment {

    /**
     * Displays the seconds left, truncated from millisUntilFinished / 1000, so 9999 ms shows as 9.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds parsed from Dia05.timePause. It gives both the starting milliseconds
     * and the divisor that turns the remaining time into a 0–100 progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on each tick of both timers; either one being true makes the tick cancel instead of
     * drawing. The info panel, pause and onPause set isPaused, left and right set both, and
     * continue resets both to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time, in milliseconds, written by a tick that updated the screen. It is the
     * starting point for the timer created by continue.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Set in onCreateView from Dia05. ejercicio0Name is Dia05.ejercicio02, spoken when left
     * returns to ExerciseTimerFragment2, and the others describe the exercise after this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // From the 02 exercise only the name is taken, for the left button; everything shown on
        // screen uses the 03 fields.
        ejercicio0Name = Dia05.ejercicio02;
        ejercicioName = Dia05.ejercicio03;
        ejercicioDesc = Dia05.desc03;
        ejercicioGif = Dia05.gif03;
        ejercicioVideo = Dia05.video03;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the Dia05.gif03 string. onStart and onStop then control whether
        // it animates.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer3 icon is tinted with color_rojo_dark and given a layout height of 100 pixels,
        // set directly on its layout params before the first layout pass.
        ImageView ejeri = (ImageView) v.findViewById(R.id.ejer3);
        ejeri.setImageResource(R.drawable.ic_ejercicios);
        ejeri.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejeri.getLayoutParams().height = 100;

        // Final copies that the info listener sends to DetailActCls under the extras titulo, desc,
        // gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        final LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Showing the detail screen sets isPaused, so the countdown cancels on its next
                // tick and needs continue to resume after returning.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = (TextView) v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // The voz and pito flags are read from the default shared preferences, each defaulting to
        // true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value in Dia05.timePause that is not a whole number makes Integer.parseInt throw
        // NumberFormatException here, and no countdown starts.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar flipped, so its filled part sits at the opposite
        // end.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        // Each screen instance gets its own TTSManager. All prompts below are queued through
        // initQueue and only when voz is true.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int arithmetic and then widened; a 15 second rest gives 15000 ms.
        long timeRunning = duration * 1000;

        ImageView replay = (ImageView) v.findViewById(R.id.pausa);
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause stops the animation and sets the flag without touching the timer directly.
                // The timer cancels itself on the following tick, keeping timeRemaining at the
                // last displayed value.
                gifImageView.stopAnimation();
                isPaused = true;
                if ( sharedPref.getBoolean("voz", true) ) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set so the old timer stops rather than finishing and loading
                // ExerciseTimerFragment3
                // over the newly chosen screen.
                isCanceled = true;
                // The previous exercise's name is spoken as the user goes back to
                // ExerciseTimerFragment2.
                if ( sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseTimerFragment2());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Skipping forward announces the coming exercise and loads ExerciseTimerFragment3
                // right away, without the whistle played at the natural end of the rest.
                if ( sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new ExerciseTimerFragment3());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( sharedPref.getBoolean("voz", true) ) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This resumes from the last ticked value. If continue is pressed before any tick
                // has stored timeRemaining, it is 0 and the timer finishes at once, moving on to
                // ExerciseTimerFragment3.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 maps the time left to percent. For
                            // duration 30, 7500 ms left gives 7500 / 300 = 25, and the full 30000
                            // ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // This resumed timer's finish only loads ExerciseTimerFragment3. It has none
                    // of the whistle, speech or progress reset done by the first timer's onFinish.
                    @Override
                    public void onFinish() {
                        loadFragment(new ExerciseTimerFragment3());
                    }
                }.start();
            }
        });

        // The initial countdown begins when the view is created and runs the full rest, with 100
        // passed as the tick interval.
        new CountDownTimer(timeRunning, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The whistle and the spoken name each check their own preference before the bar
                // is cleared to 0 and ExerciseTimerFragment3 is loaded.
                if(sharedPref.getBoolean("pito",true))
                    SoundPool.playWhistle(getContext());
                if ( sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment3());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Becoming visible restarts only the GIF. A countdown stopped by onPause stays stopped
        // until continue starts a new one.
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
        // Marking the screen paused when it leaves the foreground makes the countdown cancel at
        // its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main in a fresh transaction. commit queues the swap,
     * so it happens after the current handler finishes.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
