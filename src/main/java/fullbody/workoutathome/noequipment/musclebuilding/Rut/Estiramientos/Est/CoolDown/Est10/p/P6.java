/*
 * Rest screen shown before the sixth exercise of this cool-down routine. It reads the exercise
 * name, description, GIF and video from static fields of CoolEnt10, shows them, and runs a
 * countdown whose length comes from CoolEnt10.timePause. The flags isPaused and isCanceled are
 * shared by every button, the lifecycle callbacks and both timers: a running timer checks them on
 * each tick and cancels itself, while timeRemaining keeps the last tick so the play button can
 * restart from there. When a countdown ends, or the user presses left or right, the fragment
 * replaces itself in content_main with M5 or M6, optionally announcing names by speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.CoolEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w.M6;

public class P6 extends Fragment{

    /**
     * Text-to-speech helper created in onCreateView; every announcement goes through initQueue and
     * is skipped when the "voz" preference is false.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Name of the previous exercise, spoken when the user goes back with the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set by the pause, info, left and right buttons and by onPause; a running timer cancels
     * itself at its next tick once this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which also switch fragments; cleared again by the
     * play button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent running tick; the play button starts its new timer from
     * this value.
     */
    private long timeRemaining;
    /**
     * Rest length in seconds, used both to build the millisecond total and to scale ticks to the
     * progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 05 is the previous exercise and 06 the one this rest leads into.
        ejercicio0Name = CoolEnt10.ejercicio05;
        ejercicioName = CoolEnt10.ejercicio06;
        ejercicioDesc = CoolEnt10.desc06;
        ejercicioGif = CoolEnt10.gif06;
        ejercicioVideo = CoolEnt10.video06;

        TextView title = (TextView) v.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the GIF location held in ejercicioGif into the view; starting and stopping
        // the animation is left to the lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView myImageView = (ImageView) v.findViewById(R.id.ejer6);
        myImageView.setImageResource(R.drawable.ic_ejercicios);
        myImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN);
        // Height is set in pixels on the layout parameters; the view is not attached yet, so the
        // value takes effect at the first layout pass.
        myImageView.getLayoutParams().height=100;

        // Local copies captured by the info listener, holding the values read above.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String vid = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown, so the user must press play
                // to continue after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        final TextView text = (TextView) v.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, which
        // would abort view creation.
        duration = Integer.parseInt(CoolEnt10.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar so it drains from the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "20" gives duration 20 and durat 20000 ms.
        long durat = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer stops itself on its next tick and
                // timeRemaining keeps the time left for resuming.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pau = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pau);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before replacing the fragment so the running timer cancels at
                // its next tick rather than running on to onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, matching the M5 screen loaded next.
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping the rest announces the upcoming exercise before M6 is shown.
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M6());
            }
        });

        ImageView playButton = v.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String pau = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pau);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the text and progress bar.
                isPaused = false;
                isCanceled = false;

                // create a new CountDownTimer with the remaining time
                CountDownTimer cd;
                // The resumed timer starts from timeRemaining with the same 100 interval; its
                // onFinish loads M6 directly, without the whistle, the spoken name or the progress
                // reset done by the first timer.
                cd = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // stop the timer if it is paused or canceled
                            cancel();
                        } else {
                            // update the timer and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer: remaining milliseconds divided by
                            // duration times ten.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                };

                // start the new CountDownTimer
                cd.start();
            }
        });

        // create the CountDownTimer object
        CountDownTimer cd = new CountDownTimer(durat, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // stop the timer if it is paused or canceled
                    cancel();
                } else {
                    // update the timer and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining milliseconds divided by duration*10 runs from 100 down to 0; for
                    // duration 20, 8000 ms left gives 8000 / 200 = 40.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every running tick so the play button can resume from here after a
                    // pause.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Both the whistle and the spoken name default to on when the "pito" and "voz"
                // preferences have never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // set the progress bar to 0
                progressBar.setProgress(0);

                // Moves on to M6 once the rest has run out.
                loadFragment(new M6());
            }
        };

        // start the CountDownTimer
        cd.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF; if onPause had set isPaused, the countdown stays stopped until
        // play is pressed.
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
        // Going to the background pauses the countdown through the shared flag, so it cancels at
        // its next tick instead of counting down while hidden.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main with the given one; getActivity() is
     * dereferenced, so this relies on the fragment still being attached when called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
