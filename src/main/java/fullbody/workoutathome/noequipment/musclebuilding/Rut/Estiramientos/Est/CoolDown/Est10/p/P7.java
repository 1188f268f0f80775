/*
 * Rest screen shown before the seventh exercise of this cool-down routine. It takes the exercise
 * name, description, GIF and video from static fields of CoolEnt10, shows them, and counts down
 * the rest time given by CoolEnt10.timePause. Buttons, lifecycle callbacks and both timers share
 * the isPaused and isCanceled flags: each tick of a running timer checks them and cancels the
 * timer, and timeRemaining holds the last tick so play can restart from it. A finished countdown
 * or a left or right press replaces this fragment in content_main with M6 or M7, with optional
 * spoken announcements.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w.M7;

public class P7 extends Fragment{

    /**
     * Speech helper set up in onCreateView; initQueue is called only when the "voz" preference is
     * true.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Name of the previous exercise, announced when the left button returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Raised by the pause, info, left and right buttons and by onPause; any running timer cancels
     * itself on the next tick once this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, which also change fragment; the play button
     * clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; the resumed timer from the play button starts
     * here.
     */
    private long timeRemaining;
    /**
     * Rest length in seconds; it sets the millisecond total and scales each tick to the progress
     * bar.
     */
    private int duration;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 06 is the previous exercise and 07 the one this rest leads into.
        ejercicio0Name = CoolEnt10.ejercicio06;
        ejercicioName = CoolEnt10.ejercicio07;
        ejercicioDesc = CoolEnt10.desc07;
        ejercicioGif = CoolEnt10.gif07;
        ejercicioVideo = CoolEnt10.video07;

        TextView title = (TextView) v.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide places the GIF named by ejercicioGif into the view; the animation is controlled by
        // the buttons and lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView myImageView = (ImageView) v.findViewById(R.id.ejer7);
        myImageView.setImageResource(R.drawable.ic_ejercicios);
        myImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN);
        // Pixel height written to the layout parameters before the view is attached, so it applies
        // at the first layout pass.
        myImageView.getLayoutParams().height=100;

        // Copies captured by the info listener, holding the values read above.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String vid = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details also pauses the countdown; play must be pressed afterwards
                // to continue.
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

        // Integer.parseInt throws NumberFormatException for a non-numeric timePause, aborting view
        // creation.
        duration = Integer.parseInt(CoolEnt10.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar empty from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "15" gives duration 15 and durat 15000 ms.
        long durat = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag is enough to stop the timer on its next tick while
                // timeRemaining keeps the time left.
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
                // Raising both flags before switching fragments makes the current timer cancel on
                // its next tick instead of reaching onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise name, matching the M6 screen loaded next.
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping the rest speaks the upcoming exercise before M7 is shown.
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M7());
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
                // With both flags cleared, the new timer's ticks update the display again.
                isPaused = false;
                isCanceled = false;

                // create a new CountDownTimer with the remaining time
                CountDownTimer cd;
                // The resumed timer counts from timeRemaining with the same 100 interval; its
                // onFinish goes straight to M7 with no whistle, spoken name or progress reset.
                cd = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // stop the timer if it is paused or canceled
                            cancel();
                        } else {
                            // update the timer and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer: remaining milliseconds over
                            // duration times ten.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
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
                    // Dividing by duration*10 maps the remaining time onto 100 down to 0; for
                    // duration 15, 4500 ms left gives 4500 / 150 = 30.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored on each running tick so a later play press resumes from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name are on by default when "pito" and "voz" have
                // never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // set the progress bar to 0
                progressBar.setProgress(0);

                // Advances to M7 after the rest has run out.
                loadFragment(new M7());
            }
        };

        // start the CountDownTimer
        cd.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause needs the play button to
        // resume.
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
        // Leaving the foreground raises the shared pause flag, so the countdown cancels on its
        // next tick rather than running while hidden.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main for the given one; getActivity() is dereferenced, so the
     * fragment must still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
