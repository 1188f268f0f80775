/*
 * Runs a rest countdown before the fourth exercise, then replaces the content_main container with
 * M4. The exercise data comes from static fields of M6_3Activity, and the rest length comes from
 * its timePause. A CountDownTimer ticking every 100 ms updates a seconds label and a progress bar,
 * and stores the time left in timeRemaining. The pause, info and arrow buttons and onPause all set
 * isPaused, so the running timer cancels itself on its next tick. The proceed button starts a new
 * timer from timeRemaining, and the arrows jump to M3 or M4, speaking an exercise name when the
 * "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w.M4;

public class P4 extends Fragment {
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Every tick of a running timer reads this flag and cancels the timer, so the countdown stops
     * within one 100 ms tick, not at once.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, together with isPaused, so the timer cannot finish and load
     * a second fragment after the arrow has already replaced this one.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last tick that was not cancelled, so proceed resumes from
     * the value the label last showed.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Takes the name of exercise three for the left-arrow announcement and the details of
        // exercise four for this screen, so M6_3Activity must have filled these static fields
        // before this view is created.
        ejercicio0Name = M6_3Activity.ejercicio03;
        ejercicioName = M6_3Activity.ejercicio04;
        ejercicioDesc = M6_3Activity.desc04;
        ejercicioGif = M6_3Activity.gif04;
        ejercicioVideo = M6_3Activity.video04;

        TextView titulo;
        titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are read at the first measure, so changing the height in pixels here takes
        // effect without a requestLayout call.
        ejer4.getLayoutParams().height = 100;
        
        // The final copies fix the values at view creation for the anonymous click listener below.
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and the countdown; coming back does not
                // resume them, and only proceed restarts the timer.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo2);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // Set Text for Pause Fragment
        textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);

        // Init default shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get pause time in seconds from the activity
        duration = Integer.parseInt(M6_3Activity.timePause);

        // Count Down Timer tick interval 100 ms
        int COUNT_DOWN_INTERVAL = 100;

        // Circular ProgressBar with Reverse Direction
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // textView is reused here: after the preparate text goes into textPausa, the field points
        // at the timer label, so every later setText changes only the countdown.
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convert seconds to milliseconds
        long PAUSE_TIME = duration * 1000;

        // Pause Button
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // getBoolean returns true when "voz" was never stored, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

            }
        });
        //irAEjer03
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace so that the pending timer stops on its
                // next tick instead of running on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The left arrow speaks the previous exercise's name because it returns to M3.
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right arrow skips the rest of the pause and opens M4 at once, speaking this
                // exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P4.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        // Proceed Button
        ImageView proceed = view.findViewById(R.id.continuar);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; if no tick has run yet, that value is still 0.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division floors the seconds, so 4999 ms left shows "4".
                            textView.setText((millisUntilFinished / 1000) + "");
                            // Progress Bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // The resumed timer only moves to M4 when it ends; it plays no whistle and
                    // speaks nothing, unlike the first timer.
                    public void onFinish() {
                        loadFragment(new M4()); // goto next Exercise
                    }
                }.start();
            }
        });

        // duration is Integer.parseInt of M6_3Activity.timePause, which throws
        // NumberFormatException unless that string is a decimal integer; 30 gives 30 * 1000 =
        // 30000 ms.
        new CountDownTimer(PAUSE_TIME, COUNT_DOWN_INTERVAL) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText((millisUntilFinished / 1000) + "");

                    // Progress Bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // millisUntilFinished / (duration * 10) gives the share of the pause still
                    // left, in hundredths; with duration 30 and 15000 ms left, 15000 / 300 = 50.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // This runs only if no flag cancelled the timer; the whistle plays when "pito" is on
            // (true by default), then the name is spoken before the switch to M4.
            public void onFinish() {
                // get sound status
                if (sharedPref.getBoolean("pito", true)) {
                    // Play Sound After Finish Timer
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P4.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave a small value on the bar, so it is cleared to 0 before
                // the fragment changes.
                progressBar.setProgress(0);
                loadFragment(new M4()); // goto next Exercise
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF; isPaused stays set after onPause, so the countdown waits
        // for proceed.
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
        // Setting isPaused makes the timer stop when the fragment leaves the foreground, and
        // timeRemaining keeps the point where it stopped.
        isPaused = true;
    }


    /**
     * getActivity() must be non-null, so this works only while the fragment is attached; commit
     * schedules the replace asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
